/*
 * Binds TransactionSignListItem rows to RecyclerView holders, filling the four corner texts and
 * keeping each row's checkbox in step with the parent TransactionSignList. Checkbox toggles are
 * reported to that list through listItemSelected, and the checked state on bind is read back from
 * its selected ids. setParentFragment must be called before any row with a checkbox is bound,
 * since binding reads transactionSignList.
 */
package hu.galneto.otpdirekt.functions.enquiries.transactionsign;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListAdapter;
import hu.galneto.otpdirekt.framework.customGUI.listUI.onRecyclerViewItemClick;

import java.util.List;

/**
 * Adapter class implementation extends the {@link GenericListAdapter} to describe the "data part"
 * view
 * creation scheme
 * for {@link RecyclerView} layout management.
 * <br>It binds the {@link TransactionSignListItem} data set to the rows of the list.
 *
 * @see GenericListAdapter
 */
public class TransactionSignAdapter extends GenericListAdapter<TransactionSignListItem> {

    SBTextSize upperleftSize;
    SBTextSize lowerleftSize;
    SBTextSize upperrightSize;
    SBTextSize lowerrightSize;
    private TransactionSignList transactionSignList;

    public TransactionSignAdapter(Context context, int resourceId, TransactionSignListItem[] objects, onRecyclerViewItemClick recyclerViewItemClick) {
        super(context, objects, resourceId, recyclerViewItemClick);
    }

    public TransactionSignAdapter(Context context, int resourceId, List<TransactionSignListItem> objects, onRecyclerViewItemClick recyclerViewItemClick) {
        super(context, objects, resourceId, recyclerViewItemClick);
    }

    /**
     * In this implementation we don't check the text lengths for the {@link SBTextSize} cases
     */
    @Override
    public void setListItemTextSizes(SBTextSize upperleftSize, SBTextSize lowerleftSize, SBTextSize upperrightSize, SBTextSize lowerrightSize) {
        this.lowerleftSize = lowerleftSize;
        this.upperleftSize = upperleftSize;
        this.upperrightSize = upperrightSize;
        this.lowerrightSize = lowerrightSize;
        // Triggers a rebind of all rows after the sizes change.
        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final TransactionSignListItem listItem = objects.get(position);
        if (holder.checkBox != null) {
            // The listener is replaced before setChecked, so a change fired while restoring state
            // is reported for this row's item, not for the item the recycled holder showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    transactionSignList.listItemSelected(listItem, b);
                }
            });
            // Selection is looked up by getId, the record's transaction id, so the checkbox
            // reflects the parent's selection set rather than the item's own checked flag.
            if (transactionSignList.getSelectedTransactions().contains(listItem.getId())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        holder.lowerleftTextView.setText(listItem.getLowerLeft());
        holder.upperleftTextView.setText(listItem.getUpperLeft());

        holder.upperrightTextView.setText(listItem.getUpperRight());
        holder.lowerrightTextView.setText(listItem.getLowerRight());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it follows the row if items
                // moved after binding.
                onRecyclerViewItemClick.onClickItem(holder.getAdapterPosition());
            }
        });
    }

    public void setParentFragment(TransactionSignList transactionSignList) {
        this.transactionSignList = transactionSignList;
    }
}
