/*
 * Shows GenericRecycleViewItem objects in an ArrayAdapter-backed list, each row with an image and
 * four corner texts; empty texts are hidden. getView inflates a row only when no recycled view is
 * given. It stores a ViewHolder as the row's tag and reads it back on reuse. Text sizes are taken
 * when a row is first inflated. Content is filled for the requested position on every call.
 */
package hu.galneto.otpdirekt.framework.customGUI.listUI;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;

import java.util.List;

public class GenericRecycleViewAdapter<T extends GenericRecycleViewItem> extends ArrayAdapter<T>
{
    protected SBTextSize upperleftSize;
    protected SBTextSize lowerleftSize;
    protected SBTextSize upperrightSize;
    protected SBTextSize lowerrightSize;
    public GenericRecycleViewAdapter(Context context, int resource,int textViewResourceId, T[] objects){
        super(context,resource,textViewResourceId,objects);
    }
    public GenericRecycleViewAdapter(Context context, int resource,int textViewResourceId, List<T> objects){
        super(context,resource,textViewResourceId,objects);
    }
    /**
     * These fields are overwritten with item 0's sizes the next time getView inflates a row while
     * item 0 is non-null.
     */
    public void setListItemTextSizes(SBTextSize upperleftSize, SBTextSize lowerleftSize,SBTextSize upperrightSize, SBTextSize lowerrightSize) {
        this.lowerleftSize = lowerleftSize;
        this.upperleftSize = upperleftSize;
        this.upperrightSize = upperrightSize;
        this.lowerrightSize = lowerrightSize;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row always uses listitem_default, whatever resource was passed to the
            // constructor.
            convertView = inflater.inflate(R.layout.listitem_default, null);

            vh = new ViewHolder();
            vh.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            vh.lowerleftTextView = (SBTextView)convertView.findViewById(R.id.textlowerleft);
            vh.upperleftTextView = (SBTextView)convertView.findViewById(R.id.textupperleft);
            vh.upperrightTextView = (SBTextView)convertView.findViewById(R.id.textupperright);
            vh.lowerrightTextView = (SBTextView)convertView.findViewById(R.id.textlowerright);

            // text sizes are taken from the first item
            T item = getItem(0);
            if(item != null){
                this.lowerleftSize = item.getLowerLeftSize();
                this.upperleftSize = item.getUpperLeftSize();
                this.lowerrightSize = item.getLowerRightSize();
                this.upperrightSize = item.getUpperRightSize();

                if(this.lowerleftSize != null)
                    vh.lowerleftTextView.setTextSize(this.lowerleftSize);
                if(this.upperleftSize != null)
                    vh.upperleftTextView.setTextSize(this.upperleftSize);
                if(this.lowerrightSize != null)
                    vh.lowerrightTextView.setTextSize(this.lowerrightSize);
                if(this.upperrightSize != null)
                    vh.upperrightTextView.setTextSize(this.upperrightSize);
            }
            // The holder is stored as the tag so later calls can skip the lookups. The else branch
            // assumes every convertView came from this method.
            convertView.setTag(vh);
        }
        else {
            vh = (ViewHolder)convertView.getTag();
        }

        GenericRecycleViewItem item = getItem(position);
        // Image and texts are set on every call, including for recycled rows, so content left from
        // an earlier position is overwritten.
        vh.imageView.setImageDrawable(item.getImage());
        vh.lowerleftTextView.setText(item.getLowerLeft());
        setVisibilityByString(item.getLowerLeft(),vh.lowerleftTextView);
        vh.upperleftTextView.setText(item.getUpperLeft());
        setVisibilityByString(item.getUpperLeft(),vh.upperleftTextView);
        vh.upperrightTextView.setText(item.getUpperRight());
        setVisibilityByString(item.getUpperRight(),vh.upperrightTextView);
        vh.lowerrightTextView.setText(item.getLowerRight());
        setVisibilityByString(item.getLowerRight(),vh.lowerrightTextView);
        return convertView;
    }

    /**
     * Same rule as in GenericListAdapter: null or "" hides the view with GONE, and any other text
     * shows it.
     */
    private void setVisibilityByString(Spanned item, SBTextView sbTextView) {
        if(item != null && !item.toString().equals("")){
            sbTextView.setVisibility(View.VISIBLE);
        } else {
            sbTextView.setVisibility(View.GONE);
        }
    }

    protected static class ViewHolder{
        ImageView imageView;
        SBTextView lowerleftTextView;
        SBTextView upperleftTextView;
        SBTextView upperrightTextView;
        SBTextView lowerrightTextView;
    }
}
