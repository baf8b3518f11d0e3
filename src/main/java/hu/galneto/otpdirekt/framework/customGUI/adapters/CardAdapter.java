/*
 * Binds card records to a spinner, following the same recycled-row and ViewHolder pattern as the
 * account spinner. The closed spinner shows the card type name and formatted card number, and
 * drop-down rows add a balance. Balances come from a separate list that is read by the same
 * position as the cards.
 */
package hu.galneto.otpdirekt.framework.customGUI.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.List;

public class CardAdapter extends ArrayAdapter<Record_OTPUGYFELKARTYALEKERDEZES> {

    /**
     * Parallel to the card list: the entry at index i is shown for card i. It must be in the same
     * order and at least as long as the card list, or balances.get throws
     * IndexOutOfBoundsException for the missing positions.
     */
    private List<String> balances;


    public CardAdapter(Context context, int resource, List<Record_OTPUGYFELKARTYALEKERDEZES> kartyak, List<String> balances) {
        super(context, resource, kartyak);
        this.balances = balances;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CardAdapter.ViewHolder holder;
        // A fresh row is inflated and its children cached only when nothing can be recycled;
        // otherwise the cached holder comes from the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = vi.inflate(R.layout.accountselector_spinnerchosenitem, null);

            holder = new CardAdapter.ViewHolder();
            holder.nameTextView = view.findViewById(R.id.name);
            holder.accountNumberTextView = view.findViewById(R.id.accountnumber);

            view.setTag(holder);


        } else {
            holder = (CardAdapter.ViewHolder) convertView.getTag();
            view = convertView;

        }


        Record_OTPUGYFELKARTYALEKERDEZES kartya = getItem(position);

        holder.nameTextView.setText(kartya.getKartyatipusnev());
        // The card number is formatted before display.
        holder.accountNumberTextView.setText(FormatUtil.formatCardNumber(kartya.getKartyaszam()));

        return view;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        CardAdapter.ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = vi.inflate(R.layout.accountselector_spinneritemview, null);

            holder = new CardAdapter.ViewHolder();
            holder.nameTextView = view.findViewById(R.id.name);
            holder.accountNumberTextView = view.findViewById(R.id.accountnumber);
            // Only drop-down rows look up the balance view; in rows built by getView the holder's
            // balanceTextView stays null.
            holder.balanceTextView = view.findViewById(R.id.balance);

            view.setTag(holder);


        } else {
            holder = (CardAdapter.ViewHolder) convertView.getTag();
            view = convertView;

        }


        Record_OTPUGYFELKARTYALEKERDEZES kartya = getItem(position);

        holder.nameTextView.setValue(kartya.getKartyatipusnev());
        holder.accountNumberTextView.setText(FormatUtil.formatCardNumber(kartya.getKartyaszam()));
        // Indexed by the same position as getItem, which is why both lists must be kept aligned.
        holder.balanceTextView.setText(balances.get(position));

        return view;
    }


    private static class ViewHolder {
        SBTextView nameTextView;
        SBTextView accountNumberTextView;
        SBTextView balanceTextView;
    }
}
