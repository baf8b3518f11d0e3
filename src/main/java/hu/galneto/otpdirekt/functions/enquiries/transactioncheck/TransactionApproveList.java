/*
 * Shows the result of checking one approved transaction: init takes the transaction id from the
 * fragment arguments, getInputForItemsLoad wraps that id in the 097 request, and getItemsCallToMW
 * sends it and keeps the response's whole message. setListItems turns each returned record into a
 * list item, and onListItemsLoaded then shows the kept message as an alert. The detail view is
 * built from the checked item's record that is already loaded, so the detail-load hooks return
 * null or do nothing.
 */
package hu.galneto.otpdirekt.functions.enquiries.transactioncheck;

import android.view.View;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_097_TransactionCheck;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBListAncestorFragment;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionApproveList extends SBListAncestorFragment<Input_097_TransactionCheck, TransactionCheckListItem> {

    /**
     * Id of the transaction to check; it is read in init and sent as the only request parameter.
     */
    String transactionId;

    /**
     * Stays null until the first non-empty response or an explicit set; later responses are
     * appended to it, not swapped in.
     */
    ArrayList<TransactionCheckListItem> listItems;

    /**
     * Message text from the last middleware response; it stays null until getItemsCallToMW has
     * run, and only then does onListItemsLoaded show an alert.
     */
    String popupMessage = null;

    @Override
    public void init() {
        try {
            // Only a thrown exception, such as a missing arguments bundle, falls back to "0"; a
            // bundle without the key leaves null here.
            transactionId = getArguments().getString("transactionId");
        } catch (Exception e) {
            transactionId = "0";
        }
    }

    @Override
    public ArrayList<TransactionCheckListItem> getListItems() {
        return this.listItems;
    }

    @Override
    public boolean setListItems(OutputAncestor output) {
        Output_TRANZAKCIOKLEKERDEZESE out = (Output_TRANZAKCIOKLEKERDEZESE) output;
        // A null or empty record list returns false and leaves listItems untouched; two records,
        // for example, append two items and return true.
        if (out.getRecords() != null && out.getRecords().size() > 0) {
            if (listItems == null) {
                listItems = new ArrayList<>();
            }
            for (Record_TRANZAKCIOKLEKERDEZESE rec : out.getRecords()
                    ) {
                listItems.add(new TransactionCheckListItem(rec, getActivity()));
            }
            return true;
        }
        return false;
    }

    @Override
    public void setListItems(ArrayList<TransactionCheckListItem> listItems) {
        this.listItems = listItems;
    }

    @Override
    public void onListItemsLoaded() {
        if (popupMessage != null) {
            // Shows the stored response message after loading, so the user sees whatever text the
            // check returned.
            GUIUtil.showAlert(getActivity(), popupMessage, this.getActivity().getSupportFragmentManager());
        }
    }


    @Override
    public List<?> getDetailsComponentsForCheckedItem() {
        // Holds either the bare views (wide layout) or a title plus a nested list of views (mobile
        // layout), hence the raw type.
        List list = new ArrayList<>();
        SBTitledTextView transactionId = new SBTitledTextView(getActivity());
        transactionId.setComponentId("transactionId");
        // Each title is looked up by key, with the Hungarian text as fallback when the key has no
        // value.
        transactionId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactionId", "Tranzakció azonosító"));
        SBTitledTextView initialAccount = new SBTitledTextView(getActivity());
        initialAccount.setComponentId("initialAccount");
        initialAccount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.initialAccount", "Indító számlaszám"));
        SBTitledTextView dateOfTransaction = new SBTitledTextView(getActivity());
        dateOfTransaction.setComponentId("date");
        dateOfTransaction.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.date", "Rögzítés dátuma"));
        SBTitledTextView transactionName = new SBTitledTextView(getActivity());
        transactionName.setComponentId("transactionName");
        transactionName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactionName", "Tranzakció megnevezése"));
        SBTitledTextView transactionState = new SBTitledTextView(getActivity());
        transactionState.setComponentId("transactionState");
        transactionState.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactionState", "Tranzakció állapota"));
        SBTitledTextView amount = new SBTitledTextView(getActivity());
        amount.setComponentId("amount");
        amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.amount", "Összeg"));
        SBTitledTextView targetAccount = new SBTitledTextView(getActivity());
        targetAccount.setComponentId("oppositeAccount");
        targetAccount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.oppositeAccount", "Ellenoldali számlaszám"));
        SBTitledTextView narration = new SBTitledTextView(getActivity());
        narration.setComponentId("narration");
        narration.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.narration", "Közlemény"));
        SBTitledTextView beneficiary = new SBTitledTextView(getActivity());
        beneficiary.setComponentId("beneficiaryName");
        beneficiary.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.beneficiaryName", "Kedvezményezett neve"));
        // With no checked item the views keep only their titles, and the optional fields below are
        // then filtered on their unset values.
        if (getCheckedItem() != null) {
            Record_TRANZAKCIOKLEKERDEZESE rec = getCheckedItem().getRecord_tranzakciolekerdezese();
            transactionId.setValue(rec.getTransactionId());
            initialAccount.setValue(FormatUtil.formatAccountNumber(rec.getInitialAccount()));
            dateOfTransaction.setValue(DateUtil.inputDateFormat(rec.getDate()));
            transactionName
                    .setValue(GUIUtil.getValue("mw.funkcio." + rec.getTransactionName(), rec.getTransactionName()));
            transactionState.setValue(rec.getTransactionState());

            // the beneficiary name may arrive under either parameter key
            String beneficiaryS = (String) rec.getParameters().get("kedvezmenyezett neve");
            // The second key is tried when the first one is missing or holds an empty string.
            if (beneficiaryS == null || "".equals(beneficiaryS)) {
                beneficiaryS = (String) rec.getParameters().get("kedvezmenyezett_neve");
            }
            beneficiary.setValue(beneficiaryS);

            // A null or zero sum hides the amount view and sets no value; otherwise, for example,
            // a sum of 1500 is shown as the formatted amount, a space, and the currency that
            // TransactionCheckList derives from the record.
            if (rec.getSum() == null || rec.getSum().doubleValue() == 0.0) {
                amount.setVisibility(View.GONE);
            } else {
                amount.setValue(FormatUtil.formatAmount(rec.getSum(), false) + " "
                        + TransactionCheckList.getDevizanem(rec));
            }
            targetAccount.setValue(FormatUtil.formatAccountNumber(rec.getTargetAccount()));
            narration.setValue(rec.getNarration());
        }
        // The isMobile resource picks the layout: phones get a plain title and a grouped sub-list,
        // other devices get an underlined title and a flat list.
        if (this.getResources().getBoolean(R.bool.isMobile)) {
            SBTextView capitalTitle = new SBTextView(getActivity());
            capitalTitle.setComponentId("capitalTitle");
            capitalTitle.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactiondetails",
                    "Tranzakció részletei"));
            list.add(capitalTitle);

            List subList =new ArrayList<>();

            // The five fixed fields are always listed in this order; the optional ones follow.
            subList.add(initialAccount);
            subList.add(transactionId);
            subList.add(dateOfTransaction);
            subList.add(transactionState);
            subList.add(transactionName);
            // Optional fields are added only when their value is non-null, non-empty and not "-",
            // the marker for no value.
            if ((targetAccount.getValue() != null) && (!targetAccount.getValue().equals(""))
                    && (!targetAccount.getValue().equals("-")))
                subList.add(targetAccount);

            if ((amount.getValue() != null) && (!amount.getValue().equals("")) && (!amount.getValue().equals("-")))
                subList.add(amount);

            if ((narration.getValue() != null) && (!narration.getValue().equals(""))
                    && (!narration.getValue().equals("-")))
                subList.add(narration);

            if ((beneficiary.getValue() != null) && (!beneficiary.getValue().equals(""))
                    && (!beneficiary.getValue().equals("-")))
                subList.add(beneficiary);
            list.add(subList);
        } else {
            // Same fields and filters as the mobile branch, but added straight to the top-level
            // list under an underlined title.
            SBUnderLinedCapitalTextView capitalTitle = new SBUnderLinedCapitalTextView(getActivity());
            capitalTitle.setComponentId("capitalTitle");
            capitalTitle.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactiondetails",
                    "Tranzakció részletei"));
            list.add(capitalTitle);

            list.add(initialAccount);
            list.add(transactionId);
            list.add(dateOfTransaction);
            list.add(transactionState);
            list.add(transactionName);
            if ((targetAccount.getValue() != null) && (!targetAccount.getValue().equals(""))
                    && (!targetAccount.getValue().equals("-")))
                list.add(targetAccount);
            if ((amount.getValue() != null) && (!amount.getValue().equals("")) && (!amount.getValue().equals("-")))
                list.add(amount);

            if ((narration.getValue() != null) && (!narration.getValue().equals(""))
                    && (!narration.getValue().equals("-")))
                list.add(narration);
            if ((beneficiary.getValue() != null) && (!beneficiary.getValue().equals(""))
                    && (!beneficiary.getValue().equals("-")))
                list.add(beneficiary);
        }
        return list;
    }

    @Override
    public Input_097_TransactionCheck getInputForItemsLoad() {
        return new Input_097_TransactionCheck(transactionId);
    }

    @Override
    public OutputAncestor getItemsCallToMW(Input_097_TransactionCheck input) {
        OutputAncestor output = OTPCommunicationFactory.communicationInstance().call_097_transactionCheck(input);
        // The message is taken from every response, so onListItemsLoaded shows the text of the
        // latest call.
        popupMessage = output.getWholeMessage();
        return output;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title",
                "Jóváhagyott tranzakció");
    }

    @Override
    public InputAncestor getInputForDetailsLoad() {
        // No separate details request exists; details come from the record already loaded for the
        // list.
        return null;
    }

    @Override
    public OutputAncestor getDetailsCallToMW(InputAncestor input) {
        return null;
    }

    @Override
    public void setDetailsItem(OutputAncestor output) {

    }
}
