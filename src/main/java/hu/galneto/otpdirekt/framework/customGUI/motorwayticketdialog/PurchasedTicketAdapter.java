package hu.galneto.otpdirekt.framework.customGUI.motorwayticketdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.PurchasedMotorwayTicket;

import java.util.ArrayList;

public class PurchasedTicketAdapter extends ArrayAdapter<PurchasedMotorwayTicket> {
    public PurchasedTicketAdapter(Context context, ArrayList<PurchasedMotorwayTicket> tickets) {
        // Resource id 0 is passed because getView inflates ticket_item itself.
        super(context, 0, tickets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflated against the parent for layout params but not attached, because the ListView
            // adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ticket_item, parent, false);
        }
        // Get the data item for this position
        PurchasedMotorwayTicket ticket = getItem(position);
        // Lookup view for data population
        TextView tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
        TextView txType = (TextView) convertView.findViewById(R.id.tvType);
        TextView txvalidFrom = (TextView) convertView.findViewById(R.id.tvValidFrom);
        // Hidden on every bind, not only on inflate, so a recycled row never shows it.
        txvalidFrom.setVisibility(View.GONE);

        TextView txvalidTo = (TextView) convertView.findViewById(R.id.tvValidTo);
        // Populate the data into the template view using the data object
        tvCategory.setText(ticket.getKategoria());
        // An empty county falls back to the ticket type. getCounty() must not return null, or this
        // throws.
        if(ticket.getCounty().equals(""))
            txType.setText(ticket.getTipus());
        else
            txType.setText(ticket.getCounty());
        txvalidTo.setText(ticket.getValidTo());
        // Return the completed view to render on screen
        return convertView;
    }
}
