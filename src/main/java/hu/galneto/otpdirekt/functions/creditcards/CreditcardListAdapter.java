/*
 * Shows credit card list items in the four text slots of GenericListAdapter's view holder. The
 * constructors pass an array or a list of items to the base adapter. setListItemTextSizes stores
 * the four sizes and redraws the list. onBindViewHolder always fills the lower-left text and fills
 * the other three only when the row layout has them.
 */
package hu.galneto.otpdirekt.functions.creditcards;

import android.content.Context;
import android.widget.CompoundButton;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListAdapter;
import hu.galneto.otpdirekt.framework.customGUI.listUI.onRecyclerViewItemClick;

import java.util.List;

public class CreditcardListAdapter extends GenericListAdapter<CreditcardListItem> {

    SBTextSize upperleftSize;
    SBTextSize lowerleftSize;
    SBTextSize upperrightSize;
    SBTextSize lowerrightSize;
    private Context context;


    private List<CreditcardListItem> creditcardListItems;
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener;


    /**
     * Both constructors pass the arguments to the base class in the order context, objects,
     * layout, click listener.
     */
    public CreditcardListAdapter(Context context, int layout, CreditcardListItem[] objects,  onRecyclerViewItemClick itemClick) {
        super(context, objects, layout, itemClick);
    }

    public CreditcardListAdapter(Context context, int layout, List<CreditcardListItem> objects,  onRecyclerViewItemClick itemClick) {
        super(context, objects, layout, itemClick);
    }

    @Override
    public void setListItemTextSizes(SBTextSize upperleftSize, SBTextSize lowerleftSize, SBTextSize upperrightSize, SBTextSize lowerrightSize) {
        // Stores the sizes and then calls notifyDataSetChanged, which rebinds every visible row.
        this.upperleftSize = upperleftSize;
        this.lowerleftSize = lowerleftSize;
        this.upperrightSize = upperrightSize;
        this.lowerrightSize = lowerrightSize;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GenericListAdapter.ViewHolder holder, int position) {
        CreditcardListItem itemImpl = objects.get(position);
        // The lower-left view is used without a null check, and the item's getLowerLeft must be
        // non-null because toString is called on it.
        String aux = itemImpl.getLowerLeft().toString();
        holder.lowerleftTextView.setText(aux);
        // The other three views may be missing from the row layout, so each is filled only when it
        // exists.
        if(holder.upperleftTextView!=null)
            holder.upperleftTextView.setText(itemImpl.getUpperLeft());
        if(holder.upperrightTextView!=null)
            holder.upperrightTextView.setText(itemImpl.getUpperRight());
        if(holder.lowerrightTextView!=null)
            holder.lowerrightTextView.setText(itemImpl.getLowerRight());
    }
}
