/*
 * Shows the profile's accounts as checkbox rows, leaving out any whose kcode is SZEM, and lets the
 * user pick at most three of them. The starting selection and its count come from the caller. Each
 * toggle updates the container, adjusts counter and, unless the server is simulated, rewrites both
 * stored sets for the selected profile. The listener is then called so the host can reapply the
 * enabled or dimmed state to rows already on screen through ViewHolder.changeStatus, because bind
 * sets that state only when a row is bound.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsAccountAdapter extends RecyclerView.Adapter<SettingsAccountAdapter.ViewHolder> {

    private List<SettingsAccountListFragment.AccountContainer> accountList;
    private boolean enable;
    private int counter;
    private AccountCheckChangedListener listener;
    private Context context;
    private boolean hasChanged = false;

    public SettingsAccountAdapter(Context context, List<SettingsAccountListFragment.AccountContainer> accountList, AccountCheckChangedListener listener, int counter) {
        this.context = context;
        this.accountList = new ArrayList<>();
        // Keeps the caller's container objects themselves, so selection changes made here also
        // show in the caller's list.
        for (int i = 0; i < accountList.size(); i++) {
            if (!accountList.get(i).getSzamla().getKcode().equals("SZEM")) {
                this.accountList.add(accountList.get(i));
            }
        }
        this.counter = counter;
        this.enable = counter < 3;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(context, R.layout.settings_account_item, null);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SettingsAccountListFragment.AccountContainer accountContainer = accountList.get(position);
        final Szamla account = accountContainer.getSzamla();
        boolean selected = accountContainer.isSelected();
        // The old listener is detached before setChecked, or a recycled holder's previous listener
        // would fire and change counter and the stored sets for the wrong row.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selected);
        // A checked box stays active so it can always be cleared. An unchecked one is dimmed to
        // half alpha and disabled once three are picked: for example, counter 3 makes enable
        // false.
        holder.checkBox.setAlpha(selected || enable ? 1.0f : 0.5f);
        holder.checkBox.setEnabled(selected || enable);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                EQLLogger.log(account.getName() + " - " + account.getAccountNumber() + ": " + isChecked);
                // The holder's position is read at click time rather than the position captured
                // when the row was bound.
                accountList.get(holder.getAdapterPosition()).setSelected(isChecked);
                if (isChecked) {
                    counter++;
                } else {
                    counter--;
                }
                hasChanged = true;
                enable = counter < 3;

                if (!WebServiceCall.isSimulateServer()) {
                    // Both sets are rebuilt from every selected entry rather than patched, so each
                    // save holds the whole current selection.
                    Set<String> accountSet = new HashSet<>();
                    Set<String> idAccountSet = new HashSet<>();
                    int id = 0;
                    for (SettingsAccountListFragment.AccountContainer accountContainer : accountList) {
                        if (accountContainer.isSelected()) {
                            Szamla szamla = accountContainer.getSzamla();
                            accountSet.add(szamla.getAccountNumber() + "|" + szamla.getName());
                            // The id is the rank among selected entries in list order; for
                            // example, if the second and fourth rows are selected, they get ids 0
                            // and 1.
                            idAccountSet.add(szamla.getAccountNumber() + "|" + id);
                            id++;
                        }
                    }
                    String haz = Identity.getSelectedProfile().getHaz();
                    RegistrationSharedPreferences.saveAccountsToLogin(context, haz, accountSet);
                    RegistrationSharedPreferences.saveAccountsIdToLogin(context, haz, idAccountSet);
                }
                // Other visible rows still show the old enabled state until the listener refreshes
                // them.
                listener.accountCheckChanged();
            }
        });
        holder.accountName.setText(account.getName());
        holder.accountNumber.setText(FormatUtil.formatAccountNumber(account.getAccountNumber()));
    }

    @Override
    public int getItemCount() {
        return accountList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;
        protected CheckBox checkBox;
        protected TextView accountName;
        protected TextView accountNumber;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);
            accountName = (TextView) rootView.findViewById(R.id.accountName);
            accountNumber = (TextView) rootView.findViewById(R.id.accountNumber);
        }

        public void changeStatus() {
            if (rootView == null) {
                return;
            }
            // Reapplies the bind rule to a row already on screen, using the adapter's latest
            // enable value.
            final boolean selected = checkBox.isChecked();
            checkBox.setAlpha(selected || enable ? 1.0f : 0.5f);
            checkBox.setEnabled(selected || enable);
        }
    }

    /**
     * True after any toggle since the adapter was created, even if the box was later toggled back.
     */
    public boolean hasChanged() {
        return hasChanged;
    }

    public interface AccountCheckChangedListener {
        void accountCheckChanged();
    }
}
