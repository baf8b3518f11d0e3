/*
 * Binds a list of accounts to a spinner. The closed spinner uses a compact row with the name and
 * formatted account number, and drop-down rows use a fuller layout that adds the balance. Both
 * methods reuse recycled rows, caching child lookups in a ViewHolder stored as the view's tag.
 * Drop-down rows also shrink the account-number text for long numbers.
 */
package hu.galneto.otpdirekt.framework.customGUI.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.List;

public class AccountAdapter extends ArrayAdapter<Szamla> {

    public AccountAdapter(Context context, int resource,
                          List<Szamla> szamlak) {
        super(context, resource, szamlak);
    }

    public AccountAdapter(Context context, int textViewResourceId,
                          Szamla[] szamlak) {
        super(context, textViewResourceId, szamlak);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AccountAdapter.ViewHolder holder;
        // A null convertView means a fresh row is inflated and its children are looked up once;
        // otherwise the holder is taken from the recycled row's tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = vi.inflate(R.layout.accountselector_spinnerchosenitem, null);

            holder = new AccountAdapter.ViewHolder();
            holder.nameTextView = view.findViewById(R.id.name);
            holder.accountNumberTextView = view.findViewById(R.id.accountnumber);

            view.setTag(holder);


        } else {
            holder = (AccountAdapter.ViewHolder) convertView.getTag();
            view = convertView;

        }


        Szamla szamla = getItem(position);

        holder.nameTextView.setText(szamla.getName());
        // The raw account number is formatted for display; only the formatted string reaches the
        // view.
        holder.accountNumberTextView.setText(FormatUtil.formatAccountNumber(szamla.getAccountNumber()));

        return view;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        AccountAdapter.ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = vi.inflate(R.layout.accountselector_spinneritemview, null);

            holder = new AccountAdapter.ViewHolder();
            holder.nameTextView = view.findViewById(R.id.name);
            holder.accountNumberTextView = view.findViewById(R.id.accountnumber);
            holder.balanceTextView = view.findViewById(R.id.balance);

            view.setTag(holder);


        } else {
            holder = (AccountAdapter.ViewHolder) convertView.getTag();
            view = convertView;

        }


        Szamla szamla = getItem(position);

        holder.nameTextView.setValue(szamla.getName());
        holder.accountNumberTextView.setText(FormatUtil.formatAccountNumber(szamla.getAccountNumber()));
        holder.balanceTextView.setText(szamla.getBalanceStringWithCurrency());

        // getDimension returns pixels, so the value is applied with COMPLEX_UNIT_PX. For example,
        // if the dimension resolves to 30px and the raw number has 24 characters, the text is set
        // to 28px.
        float size = parent.getContext().getResources().getDimension(R.dimen.textsize_accountnumber);

        // The length test uses the raw, unformatted number. Because size is recomputed from the
        // dimension on every call, a recycled row never keeps a smaller size from an earlier item.
        if (szamla.getAccountNumber().length() > 16)
            size-=2;

        holder.accountNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        return view;
    }


    /**
     * balanceTextView is filled only for rows inflated in getDropDownView; in rows from getView it
     * stays null.
     */
    private static class ViewHolder {
        SBTextView nameTextView;
        SBTextView accountNumberTextView;
        SBTextView balanceTextView;
    }
}
