/*
 * Lists the selected profile's session accounts so the user can choose which are kept for login.
 * init takes the account list from the session. onCreateView wraps each account in an
 * AccountContainer, marked selected when its number is a key in the profile's stored map, counts
 * those, and hands the list and the count to SettingsAccountAdapter. The fragment is the adapter's
 * listener, and after each toggle it walks the visible rows so their checkboxes pick up the
 * adapter's new enabled state.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsAccountListFragment extends SmartBankFragment implements SettingsAccountAdapter.AccountCheckChangedListener {

    private RecyclerView recyclerView;
    private SettingsAccountAdapter adapter;
    private List<Szamla> szamlaList;
    private int counter;
    private List<AccountContainer> accountList;
    String appId = "";
    String haz = "";

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.settings.externalBalance", "Külső egyenleg beállítása");
    }

    @Override
    public void onStart() {
        super.onStart();
        Session.refreshList();
    }

    @Override
    public void init() {
        // szamlaList must be set here before onCreateView builds the containers from it.
        szamlaList = Session.getSzamlak().getSzamlak();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.settings_accounts_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.accountList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        accountList = new ArrayList<>();
        // Also resets and recomputes counter, which the next line passes to the adapter, so this
        // call must come first.
        accountList = setAccountDataList();
        adapter = new SettingsAccountAdapter(getActivity(), accountList, SettingsAccountListFragment.this, counter);
        recyclerView.setAdapter(adapter);

        recyclerView.setNestedScrollingEnabled(false);

        haz = Identity.getSelectedProfile().getHaz();
        appId = RegistrationSharedPreferences.getAppId(getActivity());
        return view;
    }

    private void setAccountData() {
        HashMap<String, String> accounts = RegistrationSharedPreferences.getAccountsToLogin(getActivity(), Identity.getSelectedProfile().getHaz());
        accountList = new ArrayList<>();
        counter = 0;
        // Builds the same list as setAccountDataList, but holds the account list's monitor while
        // iterating.
        synchronized (szamlaList) {
            for (Szamla account : szamlaList) {
                boolean contains = accounts.containsKey(account.getAccountNumber());
                if (contains) {
                    counter++;
                }
                accountList.add(new AccountContainer(account, contains));
            }
        }
    }

    private List<AccountContainer> setAccountDataList() {
        HashMap<String, String> accounts = RegistrationSharedPreferences.getAccountsToLogin(getActivity(), Identity.getSelectedProfile().getHaz());
        accountList = new ArrayList<>();
        counter = 0;
        for (Szamla account : szamlaList) {
            // Matching is by account number against the stored map's keys; values are not read.
            // For example, with keys {A, C} and accounts A, B, C, counter ends at 2 and only B
            // starts unchecked.
            boolean contains = accounts.containsKey(account.getAccountNumber());
            if (contains) {
                counter++;
            }
            accountList.add(new AccountContainer(account, contains));
        }
        return accountList;
    }

    /**
     * Pairs an account with its checkbox state; the adapter changes selected in place, so this
     * fragment's list follows the user's picks.
     */
    public class AccountContainer {
        private Szamla szamla;
        private boolean selected;

        public AccountContainer(Szamla szamla, boolean selected) {
            this.szamla = szamla;
            this.selected = selected;
        }

        public Szamla getSzamla() {
            return szamla;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    @Override
    public void accountCheckChanged() {
        // Only visible rows are updated here; rows bound later get the same rule from
        // onBindViewHolder.
        int startPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int endPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        for (int i = startPos; i <= endPos; i++) {
            SettingsAccountAdapter.ViewHolder holder = (SettingsAccountAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            holder.changeStatus();
        }
    }

    @Override
    public boolean needCollapsingToolbar() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
