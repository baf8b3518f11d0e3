/*
 * Shows the customer's time deposits as a list and, for the checked one, a details panel with two
 * possible actions. Items come from the 007 call and become DepositListItem rows; checking a row
 * triggers the 004 call keyed by its contract id, and setDetailsItem stores that output before the
 * detail rows are built from it. The break button and the return button each build an
 * Input_DepositCancel for the checked record, false for break and true for return. Each hands it
 * to the shared ApprovalWorkflowClass. The workflow answers through approvalWorkflowResult, which
 * opens a result page filled from the response codes. Both actions also raise the static isBroken
 * flag.
 */
package hu.galneto.otpdirekt.functions.deposits.depositlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_004_TimeDepositDetails;
import hu.galneto.otpdirekt.communication.input.Input_007_TimeDeposits;
import hu.galneto.otpdirekt.communication.input.Input_DepositCancel;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_004;
import hu.galneto.otpdirekt.communication.output.output_007.Output_007;
import hu.galneto.otpdirekt.communication.output.output_007.Record_007;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBListAncestorFragment;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class DepositList extends SBListAncestorFragment<Input_007_TimeDeposits, DepositListItem>
        implements ApprovalWorkflowCallback {
/**
 * Spacing passed to GUIUtil.getDp and used as the top padding of every detail row except the
 * first.
 */
private static final int PADDING = 16;
    /**
     * Static, so it is shared by all instances; both deposit actions set it to true and nothing in
     * this class sets it back to false.
     */
    public static boolean isBroken = false;
    /**
     * Null until the first non-empty load; setListItems(OutputAncestor) appends to it, while
     * setListItems(ArrayList) replaces it outright.
     */
    ArrayList<DepositListItem> listItems;
    /**
     * Details of the checked deposit from the 004 call, stored by setDetailsItem; the details
     * builder dereferences it, so it must be set before the details are built.
     */
    Output_004 output;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFM = getFragmentManager();
        // Both button handlers call this helper, so they depend on onCreate having run before any
        // click.
        approvalWorkflowClass = new ApprovalWorkflowClass(this);
    }

    private FragmentManager mFM;

    @Override
    public ArrayList<DepositListItem> getListItems() {
        return listItems;
    }

    @Override
    public boolean setListItems(OutputAncestor obj) {
        // Casting a null obj does not throw, so the null check on the next line still guards the
        // getter calls.
        Output_007 output = (Output_007) obj;
        // Returns false for a null response, a null record list or an empty one, and leaves
        // listItems as it was.
        if (obj != null && output.getLekotesek() != null && output.getLekotesek().size() > 0) {
            if (listItems == null) {
                listItems = new ArrayList<DepositListItem>();
            }

            // Each record becomes one item appended after any items already held; for example,
            // three records added to an empty list give three items in response order.
            for (Record_007 record :output.getLekotesek()){
                listItems.add(new DepositListItem(record));
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setListItems(ArrayList<DepositListItem> items) {
        this.listItems = items;
    }

    @Override
    public void setDetailsItem(OutputAncestor obj) {
        output = (Output_004) obj;
    }

    @Override
    public List<?> getDetailsComponentsForCheckedItem() {
        // Builds the details for the currently checked item: the deposit record gives the dates
        // and the renewal flag, the stored 004 output gives contract, amounts, rate and status,
        // and Session.selectedAccount gives the account name and balance.
        Record_007 depositRecord = (getCheckedItem()).getDepositRecord();

        // The returned list mixes kinds: its first element is the list of eleven text rows,
        // followed by the break button and, only when the record renews, the return button.
        List<Object> listOfComponentLists = new ArrayList<>();
        List<Object> listOfSbComponents = new ArrayList<>();

        SBTitledTextView accountName = new SBTitledTextView(getActivity());
        accountName.setComponentId("accountName");
        accountName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.accountName", "Számla elnevezése"));
        accountName.setValue(Session.selectedAccount.getName());

        SBTitledTextView availableBalance = new SBTitledTextView(getActivity());
        availableBalance.setComponentId("availableBalance");
        availableBalance.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.availableBalance", "Rendelkezésre álló egyenleg"));
        availableBalance.setValue(Session.selectedAccount.getBalanceStringWithCurrency());

        SBTitledTextView contractNumber = new SBTitledTextView(getActivity());
        contractNumber.setComponentId("contractNumber");
        contractNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.contractNumber", "Szerződésszám"));
        contractNumber.setValue(output.getSzerzodes_azonosito_out());

        SBTitledTextView capitalAmount = new SBTitledTextView(getActivity());
        capitalAmount.setComponentId("capitalAmount");
        capitalAmount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.capitalAmount", "Tőkeösszeg"));
        // The amount is followed by the currency mark converted from the three-letter code in the
        // 004 output.
        capitalAmount.setValue(FormatUtil.formatAmount(output.getToke_osszege(), false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(output.getDevizanem()));

        SBTitledTextView status = new SBTitledTextView(getActivity());
        status.setComponentId("status");
        status.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.status", "Státusz"));
        status.setValue(output.getStatusz());

        SBTitledTextView depositType = new SBTitledTextView(getActivity());
        depositType.setComponentId("depositType");
        depositType.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.depositType", "Lekötés típusa"));
        depositType.setValue(output.getKonstrukcio_megnevezese());

        SBTitledTextView currentGrossRate = new SBTitledTextView(getActivity());
        currentGrossRate.setComponentId("currentGrossRate");
        currentGrossRate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.currentGrossRate", "Aktuális bruttó kamatláb"));
        // The rate is shown as returned with a percent sign appended, with no number formatting.
        currentGrossRate.setValue(output.getKamatlab() + "%");

        SBTitledTextView startingDate = new SBTitledTextView(getActivity());
        startingDate.setComponentId("beginningDate");
        startingDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.beginningDate", "Kezdeti dátum"));
        startingDate.setValue(DateUtil.inputDateFormat(depositRecord.getKezdeti_datum()));

        SBTitledTextView expiryTurnoverDay = new SBTitledTextView(getActivity());
        expiryTurnoverDay.setComponentId("expiryTurnoverDayDate");
        expiryTurnoverDay.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.expiryTurnoverDayDate", "Lejárat/fordulónap dátuma"));
        expiryTurnoverDay.setValue(DateUtil.inputDateFormat(depositRecord.getLejarati_datum()));

        SBTitledTextView preemptedInterest = new SBTitledTextView(getActivity());
        preemptedInterest.setComponentId("preemptionRate");
        preemptedInterest.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.preemptionRate", "Előjegyzett kamat"));
        // The accrued interest goes through Double.valueOf before formatting and then gets the
        // same currency mark as the capital amount.
        preemptedInterest.setValue(FormatUtil.formatAmount(Double.valueOf(output.getElhatarolt_kamat()), false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(output.getDevizanem()));

        SBTextView depositAgain = new SBTextView(getActivity());
        depositAgain.setComponentId("depositAgain");
        int topMargin = getResources().getDimensionPixelSize(R.dimen.component_textviewmargin_top);
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.component_textviewmargin_bottom);
        depositAgain.setPadding(getResources().getDimensionPixelSize(R.dimen.component_defaultmargin_left), topMargin,
                getResources().getDimensionPixelSize(R.dimen.component_defaultmargin_right), bottomMargin);
        // The renewal flag from the 004 output picks which of two sentences this text row shows.
        if (output.getUjraLekotik()) {
            depositAgain.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.depositAgain", "A betét újra lekötésre kerül."));
        } else {
            depositAgain.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.depositNotAgain", "A betét nem kerül újra lekötésre."));
        }

        // One spacing value is computed once and used as the top padding of each row after the
        // first, so the first row sits flush and the rest have equal gaps.
        int padding = GUIUtil.getDp(getActivity(), PADDING);
        accountName.setPadding(0, 0, 0, 0);
        availableBalance.setPadding(0, padding, 0, 0);
        contractNumber.setPadding(0, padding, 0, 0);
        capitalAmount.setPadding(0, padding, 0, 0);
        status.setPadding(0, padding, 0, 0);
        depositType.setPadding(0, padding, 0, 0);
        currentGrossRate.setPadding(0, padding, 0, 0);
        startingDate.setPadding(0, padding, 0, 0);
        expiryTurnoverDay.setPadding(0, padding, 0, 0);
        preemptedInterest.setPadding(0, padding, 0, 0);
        depositAgain.setPadding(0, padding, 0, 0);

        listOfSbComponents.add(accountName);
        listOfSbComponents.add(availableBalance);
        listOfSbComponents.add(contractNumber);
        listOfSbComponents.add(capitalAmount);
        listOfSbComponents.add(status);
        listOfSbComponents.add(depositType);
        listOfSbComponents.add(currentGrossRate);
        listOfSbComponents.add(startingDate);
        listOfSbComponents.add(expiryTurnoverDay);
        listOfSbComponents.add(preemptedInterest);
        listOfSbComponents.add(depositAgain);

        listOfComponentLists.add(listOfSbComponents);

        // Both buttons are built on every call, but only the break button is always added to the
        // result.
        SBButton recirculateButton = new SBButton(getActivity(), SBButton.Type.BLUE);
        recirculateButton.setComponentId("recirculate");
        recirculateButton.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.recirculate", "Visszavezetés"));

        SBButton breakSavingButton = new SBButton(getActivity(), SBButton.Type.BLUE);
        breakSavingButton.setComponentId("breakOpen");
        breakSavingButton.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.breakOpen", "Feltörés"));

        breakSavingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The confirmation text joins two looked-up messages with a blank line between
                // them.
                String dialogMessage = GUIUtil.getValue("mobilalkalmazas.ui.depositlist.confirm", "Felhívjuk szíves figyelmét, hogy ezzel a művelettel a feltörés összege az üzletszabályzat szerinti nyitva tartási idő alatt azonnal visszakerül a látra szóló számlára. Nyitva tartási időn kívüli időszakban a lakossági ügyfelek részére nyújtott OTPdirekt szolgáltatásokról szóló Hirdetményben meghatározott betétek feltörése esetén a feltört összeg a rendelkezésre álló egyenlegbe azonnal jóváírásra kerül. A betét tényleges feltörése a következő banki munkanapon történik meg. Egyéb betétek esetében a következő banki munkanapon kerül jóváírásra a feltört betét összege a látra szóló számlára.")
                        + "\n\n" + GUIUtil.getValue("mobilalkalmazas.ui.depositlist.sureBreakSaving", "Biztos abban, hogy feltöri lekötött betétjét?");

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                isBroken = true;
                // Ok hands over to BothClickListener, which starts the break request; Cancel, and
                // the back key because the dialog is cancelable, only close the dialog.
                alertDialogBuilder
                        .setMessage(dialogMessage)
                        .setCancelable(true)
                        .setPositiveButton(GUIUtil.getValue("mobilalkalmazas.ui.common.ok", "Ok"), new BothClickListener())
                        .setNegativeButton(GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "Mégse"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                ;

                AlertDialog alertDialog = alertDialogBuilder.create();
                // The dialog buttons can only be fetched once the dialog has been created and
                // shown, so their text color is set in the show listener rather than on the
                // builder.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button negativeButton = (((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE));
                        negativeButton.setTextColor(getResources().getColor(R.color.blue));
                        Button positiveButton = (((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
                        positiveButton.setTextColor(getResources().getColor(R.color.blue));
                    }
                });
                alertDialog.show();
            }
        });

        recirculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.sureRecirculateSaving", "Biztos abban, hogy visszavezeti lekötött betétjét?");
                // Nothing is sent until the user confirms in the decision alert.
                GUIUtil.showDecisionAlert(getActivity(), message, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The checked item is read again at confirm time, so the request uses
                        // whatever item is checked at that moment.
                        Record_007 depositRecord = (getCheckedItem()).getDepositRecord();

                        // The true flag marks this as the return request; the break path builds
                        // the same input type with false.
                        Input_DepositCancel input = new Input_DepositCancel(depositRecord, true);

                        isBroken = true;
                        // The workflow helper runs the request and reports back through
                        // approvalWorkflowResult.
                        approvalWorkflowClass.createWorkflowTaskFragment(input);
                    }
                }, getActivity().getSupportFragmentManager());
            }
        });

        listOfComponentLists.add(breakSavingButton);

        // The return button is offered only when the record says the deposit renews.
        if (depositRecord.isUjralekotesrekerul()) {
            listOfComponentLists.add(recirculateButton);
        }

        return listOfComponentLists;
    }

    @Override
    public Input_007_TimeDeposits getInputForItemsLoad() {
        // The list request carries no parameters.
        return new Input_007_TimeDeposits();
    }

    @Override
    public InputAncestor getInputForDetailsLoad() {
        // The details request is keyed by the checked item's id, which DepositListItem takes from
        // the record's contract id.
        return new Input_004_TimeDepositDetails((getCheckedItem()).getId());
    }

    @Override
    public OutputAncestor getItemsCallToMW(Input_007_TimeDeposits input) {
        OutputAncestor result = OTPCommunicationFactory.communicationInstance().call_007_timeDeposits(input);
        return result;
    }

    @Override
    public OutputAncestor getDetailsCallToMW(InputAncestor input) {
        // The cast matches what getInputForDetailsLoad builds; any other input type passed here
        // would throw ClassCastException.
        OutputAncestor result = OTPCommunicationFactory.communicationInstance().call_004_timeDepositDetails((Input_004_TimeDepositDetails) input);
        return result;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.deposits.depositlist", "Lekötött betétek");
    }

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

    /**
     * Builds the result screen after a break or return request finishes and swaps it into the host
     * activity, which must be an SBInnerFrameActivity or the cast at the end fails.
     */
    public void gotoResultPage(OutputAncestor obj) {
        SmartBankFragment resultPage = new SBDeafultResultPage();

        Bundle args = new Bundle();
        args.putString("TR_ID", obj.getTransactionId());
        args.putString("message", obj.getWholeMessage());
        args.putString("title", GUIUtil.getValue("mobilalkalmazas.ui.deposits.breakOpen.title", "Betét feltörés"));
        // Both result buttons are requested by OR-ing their ids into one int, so the ids are meant
        // to be distinct bit flags; for instance ids 1 and 2 would be stored as 3.
        args.putInt("buttonIds", SBDeafultResultPage.ResultButton.Deposits.getId() | SBDeafultResultPage.ResultButton.Transactions.getId());
        args.putInt("transferType", SBDeafultResultPage.TransferType.DEPOSIT_LIST.getId());
        // Only the first default message decides the outcome; if the list is empty no resultType
        // is stored and the message stays the whole message.
        List<String> defaultMessages = obj.getDefaultMessages();
        if (defaultMessages.size() > 0) {
            switch (defaultMessages.get(0)) {
                // SIKER keeps the whole message. ALAIRASSZUKSEGES and PARKOLAS both map to
                // PARKOLO, and any other code maps to SIKERTELEN. Each of those replaces the
                // message with the cut message list.
                case "SIKER":
                    args.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());

                    break;
                case "ALAIRASSZUKSEGES":
                    args.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                    args.putString("message", FormatUtil.cutMessage(obj.getMessages()));
                    break;
                case "PARKOLAS":
                    args.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                    args.putString("message", FormatUtil.cutMessage(obj.getMessages()));
                    break;
                default:
                    args.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
                    args.putString("message", FormatUtil.cutMessage(obj.getMessages()));
            }
        }
        resultPage.setArguments(args);
        ((SBInnerFrameActivity) getActivity()).switchContent(resultPage);
    }

    @Override
    public boolean returnToAccountsIfWrongChosen() {
        return true;
    }

    /**
     * One listener type serves both dialog and view clicks, and either entry point runs the same
     * break request.
     */
    private class BothClickListener implements DialogInterface.OnClickListener, View.OnClickListener {

        @Override
        public void onClick(View v) {
            onClick();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onClick();
        }

        /**
         * Builds the break request for the item checked at click time, with false as the second
         * argument, and hands it to the workflow helper.
         */
        private void onClick() {
            isBroken = true;

            Record_007 depositRecord = (getCheckedItem()).getDepositRecord();

            Input_DepositCancel input = new Input_DepositCancel(depositRecord, false);

            approvalWorkflowClass.createWorkflowTaskFragment(input);
        }
    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor obj, int trLen, int maxRetry) {
        // Returns true whatever output and counts are passed in.
        return true;
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_007;
    }

    /**
     * Field initializers run at construction, before onCreate, so this null is replaced by the
     * helper created there.
     */
    private ApprovalWorkflowClass approvalWorkflowClass = null;

    @Override
    public FragmentManager getCustomFragmentManager() {
        // Returns the fragment's own manager for the workflow helper on each call.
        return getFragmentManager();
    }

    @Override
    public void approvalWorkflowResult(OutputAncestor obj) {
        // Every workflow result, whichever action started it, goes to the same result page
        // builder.
        gotoResultPage(obj);
    }

}
