/*
 * Runs a three-step QR webshop card payment. Step one lists the selected account's bank cards in a
 * selector and shows the shop name, amount, currency and shop comment taken from a WebshopData in
 * the fragment arguments. fetchTransferData then turns the chosen card and the QR's POS ID,
 * transaction ID and comment into an Input_060B. Step two shows that request with the account
 * details and records each shown row in a static PDF row list. Cards are loaded once on a
 * background task into the shared cards list, which the selector, account changes and saved
 * instance state all read or refill. startQRReading opens the QR capture activity for a result
 * under REQUEST_QR_WEBSHOP.
 */
package hu.galneto.otpdirekt.functions.purchase.qrwebshop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_060B;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBObjectSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;
import hu.galneto.otpdirekt.util.QRUtil;
import hu.galneto.qr.client.CaptureActivity;
import hu.galneto.qr.client.CaptureActivityParams;

import java.util.ArrayList;
import java.util.List;

public class QRWebshopFragment extends SBThreeStepAncestorFragment {

    /**
     * Created in getComponentArraysListForStepOne; onPostExecute, onAccountChanged and
     * fetchTransferData all use it, so they need step one to have been built first.
     */
    private SBObjectSelector<Record_OTPUGYFELKARTYALEKERDEZES> initialCardSelector;


    /**
     * Static, so every instance of the fragment shares one row list; step two clears it before
     * adding rows, and getQrWebshopList hands out this same list object to callers.
     */
    private static List<PdfRow> qrWebshopList = new ArrayList<>();
    public static List<PdfRow> getQrWebshopList() {
        return qrWebshopList;
    }

    @Override
    protected List<PdfRow> addPdfRow(String label, String data) {
        PdfRow row = new PdfRow(label, data);
        qrWebshopList.add(row);
        return qrWebshopList;
    }

    @Override
    protected InputAncestorWithMobilToken fetchTransferData() {



        // An unselected card gives an empty string. The selector's value is the card number text
        // (ObjectSpinnerAdapter.getItem), whose dashes are removed, so "1111-2222" is sent as "11112222".
        String card = initialCardSelector.getValue() != null ? initialCardSelector.getValue().toString().replace("-", "") : "";
        // The POS ID, transaction ID and provider comment come from the QR data stored by
        // setStepOneValuesFromArguments.
        InputAncestorWithMobilToken input = new Input_060B(card, qrWebshopData.getPosID(),qrWebshopData.getTransactionID(), qrWebshopData.getProviderComment());

        return input;
    }

    @Override
    public InputType getInputType() {
        return InputType.Input_060B;
    }

    @Override
    protected void setStepOneValuesFromArguments(Bundle arguments) {


        // qrWebshopData is set only when the arguments carry a WebshopData under
        // PARCELABLE_QR_STRING; otherwise it keeps its previous value. Components are looked up by
        // the ids assigned in getComponentArraysListForStepOne, so those ids must stay in step.
        if (arguments.getParcelable(WebshopData.PARCELABLE_QR_STRING) != null) {
            qrWebshopData = arguments.getParcelable(WebshopData.PARCELABLE_QR_STRING);
            SBComponent shopName = SBComponentGenerator.getSBComponentById(pageComponentList, "p1shopName");
            if (qrWebshopData .getProviderName() != null) {
                // Each field is written only if non-null; otherwise the label keeps the empty
                // string it was built with.
                shopName.setValue(qrWebshopData.getProviderName());
            }
            SBComponent qrPayValue = SBComponentGenerator.getSBComponentById(pageComponentList, "p1payAmount");
            if (qrWebshopData.getAmount() != null) {
               // formatAmount receives the amount as the raw string from the QR data.
               qrPayValue.setValue(FormatUtil.formatAmount(qrWebshopData.getAmount(),false));
            }
            SBComponent payAmountCurrencyValue = SBComponentGenerator.getSBComponentById(pageComponentList, "p1devizanem");
            if (qrWebshopData.getExchange() != null) {
                payAmountCurrencyValue.setValue(qrWebshopData.getExchange());
            }
            SBComponent providerComment = SBComponentGenerator.getSBComponentById(pageComponentList, "p1shopComment");
            if (qrWebshopData.getProviderComment() != null) {
               providerComment.setValue(qrWebshopData.getProviderComment());
            }
        }
    }

    /**
     * Holds the parsed QR data, which fetchTransferData and step two both read.
     */
    private WebshopData qrWebshopData;
    /**
     * Set by the background task once the session has cards, and saved and restored with instance
     * state, so step one starts a new load only while it is false.
     */
    private boolean isCardLoaded = false;

    /**
     * Shows a progress dialog, gathers cards off the UI thread, then fills the selector back on
     * the UI thread.
     */
    private class CardWorkflowTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in doInBackground and read in onPostExecute, so the background thread never
         * writes to the shared cards list.
         */
        private final List<Record_OTPUGYFELKARTYALEKERDEZES> loadedCards = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Void result) {
            GUIUtil.hideProgressDialog();
            if (isCardLoaded) {
                // doInBackground collected the cards separately; they are copied into cards here
                // and handed to the selector explicitly.
                cards.clear();
                cards.addAll(loadedCards);
                initialCardSelector.setItems(cards);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            Session.getCards();
            loadedCards.clear();
            // Cards are copied only if the session card list exists and is non-empty; otherwise
            // isCardLoaded stays false and the next step-one build starts another load. The check
            // uses the session card list, while the cards copied are the selected account's bank
            // cards.
            if (Session.getCards() != null && Session.getCards().getKartyak() != null && Session.getCards().getKartyak().size() != 0) {
                isCardLoaded = true;
                List<Record_OTPUGYFELKARTYALEKERDEZES> creditCards = Session.selectedAccount.getBankkartyak();
                for (Record_OTPUGYFELKARTYALEKERDEZES card : creditCards) {
                    loadedCards.add(card);
                }
            }
            return null;
        }
    }

    /**
     * Backing list shared by reference with the selector; onPostExecute and onAccountChanged
     * refill it, and it is saved and restored as a parcelable ArrayList.
     */
    private List<Record_OTPUGYFELKARTYALEKERDEZES> cards = new ArrayList<>();

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout content, LinearLayout buttons) {

        // Skipped when cards were loaded before or restored from saved state.
        if (!isCardLoaded) {
            new CardWorkflowTask().execute();
        }

        PiwikHelper.getInstance().trackScreen(getContext(), "qr_webshop", "fizetos");

        // The result holds two groups: the card selector on its own, then the four shop labels.
        List<Object> result = new ArrayList<Object>();

        List<Object> initialCardList = new ArrayList<Object>();
        // The selector receives the cards list before the task has filled it; onPostExecute later
        // calls setItems with the loaded cards.
        initialCardSelector = new SBObjectSelector<Record_OTPUGYFELKARTYALEKERDEZES>(getActivity(), cards);
        initialCardSelector.setComponentId("p1isInitialCard");
        initialCardSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.initialcard", "Terhelendő kártyaszám"));
        initialCardList.add(initialCardSelector);

        result.add(initialCardList);

        List<Object> trdata = new ArrayList<Object>();

        SBTitledTextView shopNameLabel = new SBTitledTextView(this.getActivity());
        shopNameLabel.setComponentId("p1shopName");
        shopNameLabel.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrwebshop.providerName", "Bolt (szolgáltató) neve"));
        // Labels start empty; setStepOneValuesFromArguments fills them by component id.
        shopNameLabel.setValue("");
        trdata.add(shopNameLabel);


        SBTitledTextView payValueLabel = new SBTitledTextView(this.getActivity());
        payValueLabel.setComponentId("p1payAmount");
        payValueLabel.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrwebshop.amount", "Fizetendő összeg"));
        payValueLabel.setValue("");
        trdata.add(payValueLabel);

        SBTitledTextView payAmountCurrencyLabel = new SBTitledTextView(this.getActivity());
        payAmountCurrencyLabel.setComponentId("p1devizanem");
        payAmountCurrencyLabel.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrwebshop.currency", "Devizanem"));
        payAmountCurrencyLabel.setValue("");
        trdata.add(payAmountCurrencyLabel);

        SBTitledTextView providerCommentLabel = new SBTitledTextView(this.getActivity());
        providerCommentLabel.setComponentId("p1shopComment");
        providerCommentLabel.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrwebshop.onlineNarration", "On-line áruház megjegyzése"));
        providerCommentLabel.setValue("");
        trdata.add(providerCommentLabel);



        result.add(trdata);

        return result;
    }

    @Override
    public List<Object> getComponentArraysListForStepTwo() {

        // Cleared first so that rebuilding step two does not duplicate rows from an earlier pass.
        qrWebshopList.clear();
        // The cast expects the step's input to be the Input_060B built by fetchTransferData; any
        // other type throws ClassCastException.
        Input_060B transferData = (Input_060B) inputAncestor;
        List<Object> result = new ArrayList<Object>();

        View v = View.inflate(getActivity(), R.layout.qr_webshop_second_page, null);
        TextView fromTitle = (TextView) v.findViewById(R.id.fromTitle);

        fromTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.from.title", "Honnan"));
        TextView selectedAccountName = ((TextView) v.findViewById(R.id.accountName));
        TextView selectedAccountNumber = ((TextView) v.findViewById(R.id.accountNumber));
        TextView selectedAccountBalance = ((TextView) v.findViewById(R.id.accountBalance));

        SBTitledTextView fromCardNumber = (SBTitledTextView) v.findViewById(R.id.fromCardNumber);

        TextView transferDataTitle = (TextView) v.findViewById(R.id.transferDataTitle);
        transferDataTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.vignette.purchaseDetails", "Vásárlás adatai"));

        SBTitledTextView providerName = (SBTitledTextView) v.findViewById(R.id.providerName);
        SBTitledTextView amount = (SBTitledTextView) v.findViewById(R.id.amount);
        SBTitledTextView onlineComment = (SBTitledTextView) v.findViewById(R.id.onlineComment);

        fromCardNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.initialcard", "Kártya száma"));
        fromCardNumber.setValue(FormatUtil.formatCardNumber(transferData.getIsInitialCard()));

        selectedAccountName.setText(Session.selectedAccount.getName());
        selectedAccountNumber.setText(FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
        selectedAccountBalance.setText(Session.selectedAccount.getBalanceStringWithCurrency());
        // The card row is always added, and the next three rows only when their value is non-null,
        // so the PDF list holds one to four rows in this order.
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.initialcard", "Terhelendő kártyaszám"), FormatUtil.formatCardNumber(transferData.getIsInitialCard()));

        providerName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrwebshop.providerName", "Bolt (szolgáltató) neve"));
        if (qrWebshopData.getProviderName() != null) {
            providerName.setValue(qrWebshopData.getProviderName());
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.qrwebshop.providerName", "Bolt (szolgáltató) neve"), qrWebshopData.getProviderName());
        } else {
            // An absent value hides its view and adds no PDF row.
            providerName.setVisibility(View.GONE);
        }

        amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrwebshop.amount", "Fizetendő összeg"));
        if (qrWebshopData.getAmount() != null) {
            // The amount string must be a plain decimal number: "1500.5" parses to 1500.5, while a
            // value such as "1 500" makes parseDouble throw NumberFormatException.
            double amVal = Double.parseDouble(qrWebshopData.getAmount());
            amount.setValue(FormatUtil.formatAmountWithCurrency(amVal, false, qrWebshopData.getExchange()));
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.qrwebshop.amount", "Fizetendő összeg"), FormatUtil.formatAmountWithCurrency(amVal, false, qrWebshopData.getExchange()));
        } else {
            amount.setVisibility(View.GONE);
        }

        onlineComment.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrwebshop.onlineNarration", "On-line áruház megjegyzése"));
        if (qrWebshopData.getProviderComment() != null) {
            onlineComment.setValue(qrWebshopData.getProviderComment());
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.qrwebshop.onlineNarration", "On-line áruház megjegyzése"),qrWebshopData.getProviderComment());
        } else {
            onlineComment.setVisibility(View.GONE);
        }

        result.add(v);

        return result;
    }


    @Override
    protected boolean isTransactionsButtonNeeded() {
        return false;
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public String getTitle() {
        return "QR webshop";
    }

    @Override
    public String getInfoTextForStepOne() {
        return null;
    }

    @Override
    public String getInfoTextForStepTwo() {
        return null;
    }

    @Override
    public List<TemplateAncestor> getTemplates() {
        return null;
    }

    @Override
    public void setFieldsFromTemplate(int selectedTemplate, TemplateAncestor template, boolean updateHm) {

    }

    @Override
    protected void onAccountChanged(Szamla acc, int customData) {
        cards.clear();
        // Reads the bank cards from Session.selectedAccount rather than from acc; the list is
        // cleared first so cards from the previous account do not remain.
        List<Record_OTPUGYFELKARTYALEKERDEZES> aaccCards  = Session.selectedAccount.getBankkartyak();

        for (Record_OTPUGYFELKARTYALEKERDEZES lcard : aaccCards) {
            cards.add(lcard);
        }

        // initialCardSelector must already exist, so this relies on step one having been built.
        initialCardSelector.setItems(cards);
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        return false;
    }

    @Override
    protected void saveInstanceCustom(Bundle outState) {
        outState.putBoolean("isCardLoaded", isCardLoaded);
        // The cast holds because cards is always an ArrayList; each card must be Parcelable for
        // the bundle to write it.
        outState.putParcelableArrayList("cards", (ArrayList<? extends Parcelable>) cards);
    }

    @Override
    protected void restoreInstanceCustom(Bundle savedInstanceState) {
        // A missing key gives false, which makes step one start a fresh load.
        isCardLoaded = savedInstanceState.getBoolean("isCardLoaded");
        ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> savedCards = savedInstanceState.getParcelableArrayList("cards");
        if (savedCards != null) {
            // Appends to the current list, so restored cards are added to whatever it already
            // holds.
            cards.addAll(savedCards);
        }
    }

    public static void startQRReading(SBInnerFrameActivity activity) {
        PiwikHelper.getInstance().trackScreen(activity, "qr_webshop", "beolvasas_kamera");
        CaptureActivityParams params = QRUtil.generateDefaultActivityParams(activity);
        Intent intent = new Intent(activity, CaptureActivity.class);
        // The params are stored under this literal extra key, so any reader must use the same
        // string; the outcome returns to the activity's onActivityResult with REQUEST_QR_WEBSHOP.
        intent.putExtra("CaptureActivity_PARAMS_INTENT_STRING", params);
        activity.startActivityForResult(intent, SBInnerFrameActivity.REQUEST_QR_WEBSHOP);
    }
}
