/*
 * Shows the profile's accounts in a list that can be reordered by dragging and renamed by tapping.
 * The constructor arranges the accounts in the saved order. A touch on a row's drag handle passes
 * the row to OnStartDragListener, and onItemMove keeps the in-memory order in step with the drag.
 * Nothing is stored until saveCurrentState writes the order under the profile's haz. A rename is
 * sent through AccountnameChangeAsyncTask and copied into the session's accounts only when that
 * task reports success.
 */
package hu.galneto.otpdirekt.functions.other.settings.accountsort;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.functions.enquiries.accountdetails.AccountnameChangeAsyncTask;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountSortListAdapter extends RecyclerView.Adapter<AccountSortListAdapter.ViewHolder> implements ItemTouch {

    private Context context;
    private List<Szamla> accounts;
    private OnStartDragListener onStartDragListener;

    public AccountSortListAdapter(Context context, List<Szamla> accounts, OnStartDragListener onStartDragListener) {
        this.context = context;
        this.onStartDragListener = onStartDragListener;
        String userId = Identity.getSelectedProfile().getHaz();
        this.accounts = new ArrayList<>();
        // Starts in the order saved for the current profile. Saved numbers with no matching
        // account are dropped, and unsaved accounts go to the end. The copy keeps the moves below
        // from reordering the list that getSortedAccounts returns.
        this.accounts.addAll(AccountSortSharedPreferences.getSortedAccounts(context, userId, accounts));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(context, R.layout.account_sort_item, null);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Szamla account = accounts.get(position);
        holder.accountName.setText(account.getName());
        holder.accountNumber.setText(FormatUtil.formatAccountNumber(account.getAccountNumber()));
        holder.dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag starts as soon as the handle is pressed, not after a long press;
                // returning false leaves the event unconsumed.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    onStartDragListener.onStartDrag(holder);
                }
                return false;
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account number and name are the ones captured when the row was bound.
                showRenamePopup(account.getAccountNumber(), account.getName());
            }
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removing and reinserting the item matches notifyItemMoved for any two positions.
        // Example: for [A,B,C] with 0 to 2, a move gives [B,C,A].
        accounts.add(toPosition, accounts.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public View rootView;
        public TextView accountName;
        public TextView accountNumber;
        public ImageView dragView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            accountName = (TextView) itemView.findViewById(R.id.accountName);
            accountNumber = (TextView) itemView.findViewById(R.id.accountNumber);
            dragView = (ImageView) itemView.findViewById(R.id.dragView);
        }

        @Override
        public void onItemSelected() {
            // Highlights the row while the drag helper holds it.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, which removes the drag highlight.
            itemView.setBackgroundColor(0);
        }
    }

    public void saveCurrentState() {
        // Nothing is written when the server is simulated or the list is empty; otherwise the
        // session account list is also replaced by the sorted one.
        AccountSortSharedPreferences.saveAccountNumberList(context, Identity.getSelectedProfile().getHaz(), accounts);
    }

    private void showRenamePopup(final String accountNumber, final String oldName) {
        View root = View.inflate(context, R.layout.account_rename, null);
        final EditText renameEditText = (EditText) root.findViewById(R.id.etRename);
        renameEditText.setText(oldName);
        // Places the cursor after the last character of the current name.
        renameEditText.setSelection(renameEditText.getText().toString().length());

        AlertDialog renameDialog = new AlertDialog.Builder(context)
                .setView(root)
                .setTitle(GUIUtil.getValue("mobilalkalmazas.ui.settings.account.rename.title", "Számlaelnevezés"))
                .setPositiveButton(GUIUtil.getValue("mobilalkalmazas.ui.common.ok", "Rendben"), getRenamePopupOkOnClickListener(renameEditText, accountNumber, oldName))
                .setNegativeButton(GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "Mégse"), null)
                .create();
        // Shows the soft keyboard together with the dialog so the user can type at once.
        renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        renameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The buttons are recoloured here because the dialog creates them only when it is
                // shown.
                Button negButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                negButton.setTextColor(context.getResources().getColor(R.color.blue));
                Button posButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                posButton.setTextColor(context.getResources().getColor(R.color.blue));
            }
        });
        renameDialog.show();
    }

    private DialogInterface.OnClickListener getRenamePopupOkOnClickListener(final EditText renameEditText, final String accountNumber, final String oldName) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String newName = renameEditText.getText().toString();
                // The comparison is exact, so a change only in case or spacing still sends a
                // rename; an unchanged name closes the dialog without a call.
                if (!oldName.equals(newName)) {
                    new AccountnameChangeAsyncTask(context, accountNumber, newName, new AccountnameChangeAsyncTask.AsyncResponse() {
                        @Override
                        public void processFinish(OutputAncestor output) {
                            // The local name changes only after the server reports success, so a
                            // failed call leaves the list as it was.
                            if (output.isSiker()) {
                                saveAccountName(accountNumber, newName);
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        };
    }

    private void saveAccountName(String accountNumber, String newName) {
        List<Szamla> szamlak = Session.getSzamlak().getSzamlak();
        // Only the first account with a matching number is renamed.
        for (Szamla szamla : szamlak) {
            if (szamla.getAccountNumber().equals(accountNumber)) {
                szamla.setName(newName);
                break;
            }
        }
        // Rebinds every row so that the new name shows.
        notifyDataSetChanged();
        Session.getSzamlak().setSzamlak(szamlak);
    }
}
