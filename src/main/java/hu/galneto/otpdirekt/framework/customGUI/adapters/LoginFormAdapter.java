/*
 * Pager adapter over a fixed list of prebuilt views, where each page object is the view itself.
 * destroyItem leaves views attached, and instantiateItem detaches a view that is already in the
 * container before adding it again at index 0, so a view is never added twice.
 */
package hu.galneto.otpdirekt.framework.customGUI.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LoginFormAdapter extends PagerAdapter {

    private List<View> views;

    public LoginFormAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    /**
     * Views are left in the container; instantiateItem detaches and re-adds them when their page
     * is needed again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every page be re-instantiated on notifyDataSetChanged.
        return POSITION_NONE;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no views there is no page to add, so null is returned.
        if (views.size() == 0)
            return null;
        View view = views.get(position);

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
}
