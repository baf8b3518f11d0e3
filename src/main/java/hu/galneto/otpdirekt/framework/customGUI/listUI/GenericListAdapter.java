/*
 * Shows a list of GenericListItem objects in a RecyclerView, one row per item, with four corner
 * texts per row. A text whose value is null or empty is hidden. Taps on a row are passed to the
 * click callback as the row's current adapter position. onCreateViewHolder inflates the chosen
 * layout and its ViewHolder looks up the views once. onBindViewHolder then fills those views for
 * each position. removeAt changes the backing list and tells the RecyclerView which rows moved.
 */
package hu.galneto.otpdirekt.framework.customGUI.listUI;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GenericListAdapter<T extends GenericListItem> extends RecyclerView.Adapter<GenericListAdapter.ViewHolder>
{
    protected List<T> objects;
    protected onRecyclerViewItemClick onRecyclerViewItemClick;
    private Context context;
    protected SBTextSize upperleftSize;
    protected SBTextSize lowerleftSize;
    protected SBTextSize upperrightSize;
    protected SBTextSize lowerrightSize;
    private int resource;

    public GenericListAdapter(Context context, T[] objects, onRecyclerViewItemClick onRecyclerViewItemClick){
        this(context,objects,-1, onRecyclerViewItemClick);
    }

    public GenericListAdapter(Context context, T[] objects,int resource, onRecyclerViewItemClick onRecyclerViewItemClick){
        this.context = context;
        // A resource of -1 picks the default row layout; any other value is used as the layout as
        // given. That layout must contain the four text ids the ViewHolder looks up.
        this.resource = resource == -1 ? R.layout.listitem_default : resource;
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
        // The array is copied into a new ArrayList so that removeAt can shrink it. A bare
        // Arrays.asList list is fixed-size, and remove on it throws UnsupportedOperationException.
        this.objects = new ArrayList<>(Arrays.asList(objects));
    }
    public GenericListAdapter(Context context, List<T> objects, onRecyclerViewItemClick onRecyclerViewItemClick){
        this(context,objects,-1, onRecyclerViewItemClick);
    }

    public GenericListAdapter(Context context, List<T> objects,int resource,onRecyclerViewItemClick onRecyclerViewItemClick){
        this.context = context;
        this.resource = resource == -1 ? R.layout.listitem_default : resource;
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
        // The caller's list is kept as is, not copied. removeAt therefore changes the caller's
        // list, and that list must allow removal.
        this.objects = objects;
    }

    public void setListItemTextSizes(SBTextSize upperleftSize, SBTextSize lowerleftSize,SBTextSize upperrightSize, SBTextSize lowerrightSize) {
        this.lowerleftSize = lowerleftSize;
        this.upperleftSize = upperleftSize;
        this.upperrightSize = upperrightSize;
        this.lowerrightSize = lowerrightSize;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context,resource, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenericListAdapter.ViewHolder holder, int position) {
        final GenericListItem item = objects.get(position);

        holder.lowerleftTextView.setText(item.getLowerLeft());
        setVisibilityByString(item.getLowerLeft(),holder.lowerleftTextView);
        holder.upperleftTextView.setText(item.getUpperLeft());
        setVisibilityByString(item.getUpperLeft(),holder.upperleftTextView);
        holder.upperrightTextView.setText(item.getUpperRight());
        setVisibilityByString(item.getUpperRight(),holder.upperrightTextView);
        holder.lowerrightTextView.setText(item.getLowerRight());
        setVisibilityByString(item.getLowerRight(),holder.lowerrightTextView);
        // The position is read when the click happens, not when the row is bound. After removeAt
        // shifts rows, a tap still reports the row's current index. During a removal animation
        // that index can be RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRecyclerViewItemClick.onClickItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * A non-null, non-empty text makes the view VISIBLE; null or "" sets it GONE so it takes no
     * space. For example, an item with no lower-right text shows a row with only three texts.
     */
    private void setVisibilityByString(Spanned item, SBTextView sbTextView) {
        if(item != null && !item.toString().equals("")){
            sbTextView.setVisibility(View.VISIBLE);
        } else {
            sbTextView.setVisibility(View.GONE);
        }
    }

    public GenericListItem getItem(int position){
        return objects.get(position);
    }

    /**
     * Example: with 5 items, removeAt(1) leaves 4. It animates the removal of row 1, then marks 4
     * items from position 1 as changed so the shifted rows are rebound.
     */
    public void removeAt(int position) {
        objects.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, objects.size());
    }

    /**
     * Holds the views found in one inflated row so they are not looked up again on every bind.
     * findViewById returns null for an id missing from the layout. Binding would then fail on any
     * of the four text views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public CheckBox checkBox;
        public SBTextView upperleftTextView;
        public SBTextView upperrightTextView;
        public SBTextView lowerleftTextView;
        public SBTextView lowerrightTextView;

        public ViewHolder(View itemview){
            super(itemview);
            lowerleftTextView = (SBTextView)itemview.findViewById(R.id.textlowerleft);
            upperleftTextView = (SBTextView)itemview.findViewById(R.id.textupperleft);
            upperrightTextView = (SBTextView)itemview.findViewById(R.id.textupperright);
            lowerrightTextView = (SBTextView)itemview.findViewById(R.id.textlowerright);
            checkBox = (CheckBox)itemview.findViewById(R.id.checkBoxTransactionSign);
        }
    }
}
