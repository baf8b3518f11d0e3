/*
 * Shows a list of future transfers and the details of the one the user picks, filling in the
 * callbacks of the generic list fragment. The list comes from the 005SO call: setListItems turns
 * each response record into a FutureTransfersListItem tagged with the response currency. The 006SO
 * call loads the checked item's details; setDetailsItem stores them and
 * getDetailsComponentsForCheckedItem turns them into titled rows. That last method reads both
 * output and transactions, so a details response and a list response (or a restored state) must be
 * in place first. The transactions response is written to and read from the saved-state bundle
 * under the same key.
 */
package hu.galneto.otpdirekt.functions.transfers.futuretransfers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_005SO_FutureTransfers;
import hu.galneto.otpdirekt.communication.input.Input_006SO_FutureTransferDetails;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.futuretransfers.Output_005SO;
import hu.galneto.otpdirekt.communication.output.futuretransfers.Output_006SO;
import hu.galneto.otpdirekt.communication.output.futuretransfers.Record_005SO;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListAdapter;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBListAncestorFragment;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class FutureTransfersFragment extends SBListAncestorFragment<Input_005SO_FutureTransfers, FutureTransfersListItem> {

    /**
     * Last 005SO response. Its currency labels the list amounts and the detail amount, and it is
     * saved across fragment recreation.
     */
    private Output_005SO transactions;
    /**
     * Details of the checked transfer, set by setDetailsItem; getDetailsComponentsForCheckedItem
     * dereferences it directly.
     */
    Output_006SO output;
    /**
     * Starts null and stays null until a non-empty list response or the list setter fills it.
     */
    ArrayList<FutureTransfersListItem> listItems;
    /**
     * Top padding of every detail row except the first, which uses 30.
     */
    private final int PADDING = 60;
    @Override
    public void init() {

    }

    @Override
    public boolean isProgressDialog() {
        return true;
    }

    @Override
    public boolean needsReverseList() {
        return false;
    }

    @Override
    public boolean returnToAccountsIfWrongChosen() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only transactions is restored here, using the key written in onSaveInstanceState;
        // anything else is left to the superclass.
        if(savedInstanceState != null) {
            transactions = savedInstanceState.getParcelable("transactions");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public ArrayList<FutureTransfersListItem> getListItems() {
        return listItems;
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_005SO;
    }

    @Override
    public boolean setListItems(OutputAncestor output) {
        // The cast expects a 005SO response; any other output type throws ClassCastException.
        transactions = (Output_005SO) output;
        // A null or empty record list returns false and leaves listItems as it was.
        if(transactions.getRecords() != null && transactions.getRecords().size() > 0) {
            // The list is created once and then appended to, so items from an earlier call stay in
            // front of the new ones.
            if(listItems == null) {
                listItems = new ArrayList<>();
            }
            for(final Record_005SO rec : transactions.getRecords()) {
                FutureTransfersListItem futureTransfersViewElement = null;
                // Null records are skipped, but the method still returns true if every record was
                // null.
                if(rec != null) {
                    futureTransfersViewElement = new FutureTransfersListItem(rec);
                    // Every item gets the currency of the whole response, not a per-record value.
                    futureTransfersViewElement.setDeviza(transactions.getCurrency());
                    listItems.add(futureTransfersViewElement);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void setListItems(ArrayList<FutureTransfersListItem> input) {
        listItems = input;
    }

    @Override
    public void setDetailsItem(OutputAncestor output) {
        // Expects a 006SO response; the stored value is read later when the detail rows are built.
        this.output = (Output_006SO) output;
    }

    @Override
    public List<?> getDetailsComponentsForCheckedItem() {
        List<Object> rows = new ArrayList<>();
        SBTitledTextView tv1 = new SBTitledTextView(getActivity());
        // The first row gets a smaller top gap (30) than the others (PADDING, 60).
        tv1.setPadding(0, 30, 0, 0);
        tv1.setComponentId("benefAccount");
        tv1.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.headers.targetAccount", "Kedv. számlaszáma"));
        String account = output.getTargetAccount();
        // A 13-character account gets "117" put in front to make 16 characters, e.g.
        // "1234567890123" becomes "1171234567890123"; other lengths and null are passed through
        // unchanged.
        if(account != null && account.length() == 13) {
            account = "117" + account;
        }
        account = FormatUtil.formatAccountNumberByDash(getActivity(), account);
        tv1.setValue(account);

        SBTitledTextView tv2 = new SBTitledTextView(getActivity());
        tv2.setPadding(0, PADDING, 0, 0);
        tv2.setComponentId("benefName");
        tv2.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.granteeName", "Kedv. neve"));
        tv2.setValue(output.getGranteeName());

        SBTitledTextView tv3 = new SBTitledTextView(getActivity());
        tv3.setPadding(0, PADDING, 0, 0);
        tv3.setComponentId("amount");
        tv3.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.transferAmount", "Átutalás összege"));
        // The currency comes from the list response in transactions, not from the details output.
        tv3.setValue(FormatUtil.formatAmount(output.getTransferAmount(), false) + " " + transactions.getCurrency());

        SBTitledTextView tv4 = new SBTitledTextView(getActivity());
        tv4.setPadding(0, PADDING, 0, 0);
        tv4.setComponentId("narration");
        tv4.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.message", "Közlemény"));
        String narration1 = output.getNarration1();
        String narration2 = output.getNarration2();
        String narration3 = output.getNarration3();
        // Joins the three parts, skipping nulls: the second starts a new line and the third
        // follows after a space. For example "A","B","C" gives "A\nB C"; with only the second part
        // set it gives "\nB"; with all three null it gives "".
        String narration = "";
        if(narration1 != null) {
            narration = narration.concat(narration1);
        }
        if(narration2 != null) {
            narration = narration.concat("\n" + narration2);
        }
        if(narration3 != null) {
            narration = narration.concat(" " + narration3);
        }
        tv4.setValue(narration);

        SBTitledTextView tv5 = new SBTitledTextView(getActivity());
        tv5.setPadding(0, PADDING, 0, 0);
        tv5.setComponentId("firsttransferdate");
        tv5.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.firstTransferDate", "Első átutalás dátuma"));
        tv5.setValue(output.getFirstDate());

        SBTitledTextView tv6 = new SBTitledTextView(getActivity());
        tv6.setPadding(0, PADDING, 0, 0);
        tv6.setComponentId("lasttransferdate");
        tv6.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.lastTransferDate", "Utolsó átutalás dátuma"));
        // A missing last date shows the localized fallback label instead of a date.
        tv6.setValue((output.getLastDate() == null)? GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.details.lastTransferDate.error", "Visszavonásig") : output.getLastDate());

        SBTitledTextView tv7 = new SBTitledTextView(getActivity());
        tv7.setPadding(0, PADDING, 0, 0);
        tv7.setComponentId("transfertype");
        tv7.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.transferType", "Átutalás típusa"));
        tv7.setValue(output.getTransferType());

        SBTitledTextView tv9 = new SBTitledTextView(getActivity());
        tv9.setPadding(0, PADDING, 0, 0);
        tv9.setComponentId("transfermode");
        tv9.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.transferMode", "Átutalás módja"));
        tv9.setValue(output.getTransferMode());

        SBTitledTextView tv10 = new SBTitledTextView(getActivity());
        tv10.setPadding(0, PADDING, 0, 0);
        tv10.setComponentId("transferfrequency");
        tv10.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.transferFrequency", "Átutalás gyakorisága"));
        tv10.setValue(output.getTransferFrequency());

        SBTitledTextView tv11 = new SBTitledTextView(getActivity());
        tv11.setPadding(0, PADDING, 0, 0);
        tv11.setComponentId("status");
        tv11.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.status", "Státusz"));
        tv11.setValue(output.getStatus());

        // On mobile all ten rows go into one nested list that is a single entry of the result;
        // otherwise each row is its own entry, in the same order.
        if(getResources().getBoolean(R.bool.isMobile)) {
            List<Object> subRows = new ArrayList<Object>();
            subRows.add(tv1);
            subRows.add(tv2);
            subRows.add(tv3);
            subRows.add(tv4);
            subRows.add(tv5);
            subRows.add(tv6);
            subRows.add(tv7);
            subRows.add(tv9);
            subRows.add(tv10);
            subRows.add(tv11);
            rows.add(subRows);
        } else {
            rows.add(tv1);
            rows.add(tv2);
            rows.add(tv3);
            rows.add(tv4);
            rows.add(tv5);
            rows.add(tv6);
            rows.add(tv7);
            rows.add(tv9);
            rows.add(tv10);
            rows.add(tv11);
        }

        return rows;
    }

    @Override
    public Input_005SO_FutureTransfers getInputForItemsLoad() {
        return new Input_005SO_FutureTransfers();
    }

    @Override
    public InputAncestor getInputForDetailsLoad() {
        // The details request is keyed by the checked item's id, which is the record's assignment
        // id.
        Input_006SO_FutureTransferDetails input = new Input_006SO_FutureTransferDetails(getCheckedItem().getId());
        return input;
    }

    @Override
    public OutputAncestor getItemsCallToMW(Input_005SO_FutureTransfers input) {
        // Fetches the list through the shared communication instance and returns its response
        // unchanged.
        return OTPCommunicationFactory.communicationInstance().call_005SO_FutureTransfers(input);
    }

    @Override
    public OutputAncestor getDetailsCallToMW(InputAncestor input) {
        // The cast expects the input built by getInputForDetailsLoad.
        return OTPCommunicationFactory.communicationInstance().call_006SO_FutureTransfers((Input_006SO_FutureTransferDetails) input);
    }

    @Override
    public int getListItemResource() {
        return R.layout.listitem_default_styled;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.transfers.futuretransfers", "Jövőbeli utalások");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateView; both must use the same key.
        outState.putParcelable("transactions", transactions);
    }

    @Override
    protected GenericListAdapter<FutureTransfersListItem> getListAdapter() {
        // The adapter is built once, from whatever getListItems returns at that moment, and then
        // reused.
        if(listAdapter == null) {
            listAdapter = new FutureTransfersListAdapter(getActivity(), getListItems(), getListItemResource(), this);
        }
        return listAdapter;
    }
}
