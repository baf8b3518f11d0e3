/*
 * Shows a list of purchased motorway tickets in a dialog, with a title and two buttons.
 * PurchasedTicketAdapter renders each row from the list the caller passes in. Both constructors
 * inflate the same layout and look up the title, the buttons and the list, so the setters work on
 * any instance once it is constructed. Callers attach the click handlers afterwards, and the
 * four-argument constructor also relabels both buttons.
 */
package hu.galneto.otpdirekt.framework.customGUI.motorwayticketdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.PurchasedMotorwayTicket;

import java.util.ArrayList;

public class SBListDialog extends Dialog{
    TextView title;
    private Button neutralButton;
    private Button cancelButton;

    public void setNeutralButtonListener(View.OnClickListener listener){
        neutralButton.setOnClickListener(listener);
    }

    public void setCancelButtonListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it, so a String argument
     * binds here and writes into the layout's own title view.
     */
    public void setTitle(String txt){
        title.setText(txt);
    }


    public SBListDialog(@NonNull Context context, ArrayList<PurchasedMotorwayTicket> list) {
        super(context);
        // The layout must be set before any findViewById call, because those calls search it.
        setContentView(R.layout.sblistdialog);

        title = findViewById(R.id.title);
        neutralButton = findViewById(R.id.neutralButton);
        cancelButton = findViewById(R.id.cancelButton);

        PurchasedTicketAdapter adapter =  new PurchasedTicketAdapter(context, list);

        ListView listView = findViewById(R.id.list_ticket);
        listView.setAdapter(adapter);

    }

    public SBListDialog(@NonNull Context context, ArrayList<PurchasedMotorwayTicket> list, String cancel, String neutral) {
        super(context);
        setContentView(R.layout.sblistdialog);

        findViewById(R.id.sbListDialog);

        title = findViewById(R.id.title);
        neutralButton = findViewById(R.id.neutralButton);
        cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setText(cancel);
        neutralButton.setText(neutral);

        PurchasedTicketAdapter adapter =  new PurchasedTicketAdapter(context, list);

        ListView listView = findViewById(R.id.list_ticket);
        listView.setAdapter(adapter);

    }
}
