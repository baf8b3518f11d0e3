/*
 * Pager adapter that shows a replaceable list of views as a looping sequence: it reports 256 pages
 * and maps each position to a view with modulo. Because several positions share one view,
 * instantiateItem moves an attached view to the front instead of adding it again. setNeedToClear
 * makes the next instantiateItem empty the container once, for example after setViewsToShow swaps
 * the list.
 */
package hu.galneto.otpdirekt.framework.customGUI.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {

    /**
     * Stays false until setNeedToClear(true) is called, and is reset after one clear.
     */
    boolean needToClear=false;
    List<View> viewsToShow;


    public ViewPageAdapter(List<View> viewsToShow){
        this.viewsToShow=viewsToShow;
    }

    public void setViewsToShow(List<View> viewsToShow){
        this.viewsToShow=viewsToShow;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An empty list gives no page object, and the modulo below would otherwise divide by zero.
        if (viewsToShow.size() == 0)
            return null;


        if (needToClear) {
            container.removeAllViews();
            needToClear=false;
        }
        // With 3 views, position 7 gives 7 % 3 = 1, the second view.
        position = position % viewsToShow.size();
        View view = viewsToShow.get(position);

        // Detach the view if it is already attached, then re-add it at the front
        boolean contained = false;
        int indexOfChild = 0;
        for (; indexOfChild < container.getChildCount(); indexOfChild++) {
            View child = container.getChildAt(indexOfChild);
            if (view == child) {
                contained = true;
                break;
            }
        }
        if (contained) {
            container.removeViewAt(indexOfChild);
        }
        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    // Fixed large page count; positions wrap around the views via modulo
    @Override
    public int getCount() {
        return 256;
    }

    public void setNeedToClear(boolean needToClear){
        this.needToClear=needToClear;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
  //nothing
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged, so a list swapped in
        // with setViewsToShow appears.
        return POSITION_NONE;
    }
}
