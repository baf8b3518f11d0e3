/*
 * Lists mailbox items by passing the context, the items, the row layout and the click callback
 * unchanged to GenericListAdapter.
 */
package hu.galneto.otpdirekt.functions.mailbox;

import android.content.Context;

import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListAdapter;
import hu.galneto.otpdirekt.framework.customGUI.listUI.onRecyclerViewItemClick;

import java.util.List;

public class MailboxAdapter extends GenericListAdapter<MailboxListItem> {

    public MailboxAdapter(Context context, List<MailboxListItem> items, int templateResId, onRecyclerViewItemClick onItemClick) {
        super(context, items, templateResId, onItemClick);
    }
}
