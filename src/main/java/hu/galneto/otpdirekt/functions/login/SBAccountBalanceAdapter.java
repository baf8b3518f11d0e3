/*
 * Feeds the login screen's RecyclerView with account balance rows and works in two modes. The
 * item-count constructor creates empty placeholder rows and sets the loading flag, so binding
 * leaves those rows as they were inflated. refreshData then swaps in the real list, fills in the
 * account names, clears the flag and redraws every row. Names and displayed numbers both use the
 * account number with "117" put in front.
 */
package hu.galneto.otpdirekt.functions.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SBAccountBalanceAdapter extends RecyclerView.Adapter<SBAccountBalanceAdapter.ViewHolder> {

    private List<SBAccountBalance> balances;
    private LoginFragment fragment;
    private boolean isLoading;

    /**
     * Mutates the given balance objects; a number with no entry in accountNames gets a null name,
     * which binding later shows as a single space.
     */
    public SBAccountBalanceAdapter(LoginFragment fragment, List<SBAccountBalance> balances, HashMap<String, String> accountNames) {
        this.fragment = fragment;
        this.balances = balances;
        isLoading = false;
        for (SBAccountBalance accountBalance : this.balances) {
            accountBalance.setAccountName(accountNames.get("117" + accountBalance.getAccountNumber()));
        }
    }

    /**
     * Placeholder mode: itemCount empty rows let the list show the right number of rows before the
     * data arrives.
     */
    public SBAccountBalanceAdapter(LoginFragment fragment, int itemCount) {
        this.fragment = fragment;
        isLoading = true;
        balances = new ArrayList<>();
        for(int i = 0; i<itemCount;i++) {
            balances.add(new SBAccountBalance("", "", "", "", ""));
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up on the
     * next bind.
     */
    public void refreshData(List<SBAccountBalance> balances, HashMap<String, String> accountNames) {
        this.balances = balances;
        isLoading = false;
        for (SBAccountBalance accountBalance : this.balances) {
            accountBalance.setAccountName(accountNames.get("117" + accountBalance.getAccountNumber()));
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        View view = View.inflate(fragment.getActivity(), R.layout.login_account_balance_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // While loading, rows are not filled in, so placeholder rows keep whatever the inflated
        // layout shows.
        if (isLoading) {
            return;
        }

        SBAccountBalance balance = balances.get(position);
        String balanceFormatted = "";
        String valuta = "";
        String balanceReal = "";
        balanceFormatted = FormatUtil.formatAccountNumber("117"+balance.getAccountNumber());
        valuta = balance.getDeviza();
        // An empty or missing currency is treated as HUF.
        if (valuta == null || valuta.equals("")) valuta = "HUF";
        // Fallback order is balance, then available credit line, then credit balance; for example,
        // balance "" and available credit "1500" display 1500.
        balanceReal = balance.getBalance();
        if (balanceReal == null || balanceReal.equals("")) balanceReal = balance.getFelhasznalhato_hitelkeret();
        if (balanceReal == null || balanceReal.equals("")) balanceReal = balance.getHitelBalance();
        // The parse is only a check: a null or non-numeric value, such as "" when all three
        // sources are empty, throws and is replaced by a blank.
        try {
            Double.valueOf(balanceReal);
        } catch (Exception e) {
            EQLLogger.log("balance error");
            balanceReal = " ";
        }
        String accountName = balance.getAccountName();
        if (accountName == null || accountName.equals("")) {
            accountName = " ";
        }

        viewHolder.accountName.setText(accountName);
        viewHolder.accountNumber.setText(balanceFormatted);
        // The second argument is true for every currency other than HUF.
        viewHolder.balance.setText(FormatUtil.formatAmount(balanceReal, !valuta.equals("HUF")));
        viewHolder.devizanem.setText(FormatUtil.formatCurrencyFrom3DigitToMark(valuta));
    }

    @Override
    public int getItemCount() {
        return balances.size();
    }

    /**
     * Looks up the row's four text views once, so binding does not search the view tree again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;
        protected TextView accountName;
        protected TextView accountNumber;
        protected TextView balance;
        protected TextView devizanem;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            accountName = (TextView) view.findViewById(R.id.accountName);
            accountNumber = (TextView) view.findViewById(R.id.accountNumber);
            balance = (TextView) view.findViewById(R.id.balance);
            devizanem = (TextView) view.findViewById(R.id.devizanem);
        }
    }
}
