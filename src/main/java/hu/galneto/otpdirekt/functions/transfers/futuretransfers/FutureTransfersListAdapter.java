/*
 * Binds FutureTransfersListItem rows through the generic list adapter. Its two constructors take
 * the items as an array or as a list and pass them to the superclass unchanged. It replaces how
 * the four corner text sizes are set, and it has a helper that shows or hides a text view
 * depending on its text.
 */
package hu.galneto.otpdirekt.functions.transfers.futuretransfers;

import android.content.Context;
import android.text.Spanned;
import android.view.View;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListAdapter;
import hu.galneto.otpdirekt.framework.customGUI.listUI.onRecyclerViewItemClick;

import java.util.List;

public class FutureTransfersListAdapter extends GenericListAdapter<FutureTransfersListItem> {

    public FutureTransfersListAdapter(final Context context, final FutureTransfersListItem[] mlis, final int listitemId, final onRecyclerViewItemClick listener) {
        super(context, mlis, listitemId, listener);
    }

    public FutureTransfersListAdapter(final Context context, final List<FutureTransfersListItem> mlis, final int listitemId, final onRecyclerViewItemClick listener) {
        super(context, mlis, listitemId, listener);
    }


    /**
     * Stores the four sizes in the inherited fields and then calls notifyDataSetChanged, so rows
     * already on screen are bound again with the new sizes.
     */
    @Override
    public void setListItemTextSizes(final SBTextSize upperleft, final SBTextSize lowerleft, final SBTextSize upperright, final SBTextSize lowerright) {
        this.lowerleftSize = lowerleft;
        this.upperleftSize = upperleft;
        this.upperrightSize = upperright;
        this.lowerrightSize = lowerright;
        notifyDataSetChanged();
    }

    /**
     * Sets the view to GONE when the text is null, or equals "", and to VISIBLE otherwise.
     */
    private void setVisibilityByString(final Spanned s, final SBTextView tv) {
        if(s == null || s.equals("")) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

}
