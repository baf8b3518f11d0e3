/*
 * Lists the user's bills from the EBPP bill-list call, pairs each bill with its service provider,
 * and builds the detail view and action buttons for the checked bill. Items come either from a
 * result already fetched and handed to the four-argument constructor (isFromLogin), or from a
 * fresh middleware call in getItemsCallToMW that setListItems then turns into CsekkrendezoListItem
 * rows. Providers are matched by identifier against providerList, which getCurrentProvider loads
 * lazily from CsekkrendezoPreferences and getProviderList refreshes from a provider-list call.
 * getDetailsComponentsForCheckedItem sets currentCsekkrendezo and currentSzolgaltato, and the
 * button listeners read them later, so the details must be built before any payment button acts.
 * Buttons lead to CsekkrendezoThreeStep, a PDF download task or an external app launch.
 */
package hu.galneto.otpdirekt.functions.transfers.csekkrendezo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_SZAMLALISTA;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_SZOLGALTATOLISTA;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Csekkrendezo;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Document;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_SZAMLALISTA;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_SZOLGALTATOLISTA;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Szolgaltato;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCallFunctions;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SBAlertDialog;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBListAncestorFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.payment.OnDetailItemClickedListener;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Input_EBPP_SZAMLALISTA is the input type for loading the list, and CsekkrendezoListItem is the
 * row type that the base list fragment shows.
 */
public class CsekkrendezoList extends SBListAncestorFragment<Input_EBPP_SZAMLALISTA, CsekkrendezoListItem> {

    /**
     * Compared with a bill's getSzolgaltatoazonosito in processButtons to choose the title of the
     * download button.
     */
    private static final String TETTYE_PROVIDER_ID = "3";
    /**
     * A bill whose provider id equals this gets an extra view button in processButtons, whatever
     * its status.
     */
    private static final String VODAFONE_PROVIDER_ID = "5";
    /**
     * Package name used both for the launch intent and for the store link fallback in
     * getViewButtonOnClickListener.
     */
    private static final String VODAFONE_APPNAME = "hu.mito.android.vodafone";
    /**
     * Value in dp, turned into pixels by GUIUtil.getDp; it is halved to 8 dp for the top padding
     * of the mobile section titles.
     */
    private static final int PADDING = 16;
    /**
     * Request code passed to requestPermissions when the download button needs storage permission.
     */
    public static final int STORAGE_REQUEST = 6969;
    /**
     * Set only by getItemsCallToMW when the bill-list answer is an error; onListItemsLoaded shows
     * it only if the user is also registered.
     */
    private String popupMessage = null;
    /**
     * Copied from the bill-list output in setListItems whenever that output is non-null; it starts
     * out false.
     */
    private boolean isRegistered = false;
    /**
     * Provider of the checked bill; it can be null when the bill's provider id matches nothing in
     * providerList.
     */
    private Szolgaltato currentSzolgaltato;
    private List<Szolgaltato> providerList;
    /**
     * Checked bill, reset on each details build and passed to CsekkrendezoThreeStep by
     * call3StepFragment.
     */
    private Csekkrendezo currentCsekkrendezo;
    /**
     * True only after the four-argument constructor; it makes the fragment reuse the given output
     * and input instead of calling the middleware.
     */
    private boolean isFromLogin = false;
    /**
     * Input supplied with a prefetched result; getInputForItemsLoad returns it only while
     * isFromLogin is true.
     */
    private Input_EBPP_SZAMLALISTA input;
    private ArrayList<CsekkrendezoListItem> csekkrendezoListItems;
    /**
     * Prefetched bill-list output, returned as is by getItemsCallToMW in the isFromLogin case.
     */
    private OutputAncestor ancestor;
    /**
     * Notified after the base class has handled a row click, when one was given to the
     * constructor.
     */
    protected OnDetailItemClickedListener mOnDetailItemClickedListener;

    public CsekkrendezoList() {
        super();
    }

    /**
     * Builds the rows at once from the given bills; a bill whose provider id has no match in
     * providerList gets a null provider.
     */
    public CsekkrendezoList(List<Csekkrendezo> items, List<Szolgaltato> providerList, OutputAncestor ancestor, Input_EBPP_SZAMLALISTA input) {
        super();
        this.ancestor = ancestor;
        csekkrendezoListItems = new ArrayList<CsekkrendezoListItem>();
        this.providerList = providerList;
        isFromLogin = true;
        this.input = input;
        for (Csekkrendezo csekkrendezo : items) {
            String id = csekkrendezo.getSzolgaltatoazonosito();
            csekkrendezoListItems.add(new CsekkrendezoListItem(csekkrendezo, getCurrentProvider(id)));
        }
    }

    /**
     * Leaves the item list null and isFromLogin false, so the rows come later from the middleware
     * call and setListItems.
     */
    public CsekkrendezoList(OnDetailItemClickedListener onDetailItemClickedListener) {
        this.mOnDetailItemClickedListener = onDetailItemClickedListener;
    }

    @Override
    public void listItemClick(int position) {
        super.listItemClick(position);
        if (mOnDetailItemClickedListener != null) {
            mOnDetailItemClickedListener.onDetailItemClicked();
        }
    }

    @Override
    public String getTitle() {
        // The payment title is used only inside an SBInnerFrameActivity whose context says it was
        // opened from a detail screen; in every other case the service title is used.
        if ((getActivity() instanceof SBInnerFrameActivity) && SBInnerFrameActivity.getContext().isFromDetail()) {
            return GUIUtil.getValue("mobilalkalmazas.ui.payment.title", "Számlafizetés");
        } else {
            return GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.konsznev.csekkrendezo",
                    "CsekkRendező");
        }
    }

    @Override
    protected String getNoResultMessage() {
        return GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.youHaveNoBill", "Önnek jelenleg nincs fizetendő számlája");
    }

    @Override
    public void init() {
        // Fire-and-forget background task: it stores the first account of the getInputType type as
        // the initial account, which accountsContainsSelected compares against later, and init
        // does not wait for it.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (Session.getSzamlak() != null) {
                    List<Szamla> szamlak = Session.getSzamlak().getSzamlak(getInputType());
                    if (szamlak != null && szamlak.size() > 0) {
                        Identity.setIsInitialAccount(szamlak.get(0).getAccountNumber());
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // On any exception the list becomes empty but non-null, so getCurrentProvider will not try
        // to reload it from preferences.
        try {
            providerList = CsekkrendezoPreferences.getProviderList();
        } catch (Exception e) {
            e.printStackTrace();
            providerList = new ArrayList<Szolgaltato>();
        }
    }

    @Override
    public ArrayList<CsekkrendezoListItem> getListItems() {
        return csekkrendezoListItems;
    }

    @Override
    public boolean setListItems(OutputAncestor ancestor) {
        // Refreshes providerList before the bills are mapped; this blocks the current thread until
        // the provider call returns.
        getProviderList();

        // Casting a null output is allowed, so the null checks below still guard every use of
        // outputSzamlalista.
        Output_EBPP_SZAMLALISTA outputSzamlalista = (Output_EBPP_SZAMLALISTA) ancestor;
        // In the isFromLogin case the rows were already built by the constructor, so only the
        // registration flag is read here.
        if (!isFromLogin) {
            if (ancestor != null && outputSzamlalista.getSzamlak() != null
                    && outputSzamlalista.getSzamlak().size() > 0) {
                // New rows are appended to any rows the list already holds.
                if (csekkrendezoListItems == null) {
                    csekkrendezoListItems = new ArrayList<CsekkrendezoListItem>();
                }
                for (Csekkrendezo csekkrendezo : outputSzamlalista.getSzamlak()) {
                    String id = csekkrendezo.getSzolgaltatoazonosito();
                    csekkrendezoListItems.add(new CsekkrendezoListItem(csekkrendezo, getCurrentProvider(id)));
                }
            } else {
                // An empty or missing bill list reports no items and leaves isRegistered
                // unchanged.
                return false;
            }
        }
        if (ancestor != null) {
            isRegistered = outputSzamlalista.isRegisteredForCsekkRendezo();
        }
        // True only when at least one row exists; for example, a prefetched result with zero bills
        // gives false even though isRegistered was updated.
        return csekkrendezoListItems != null && csekkrendezoListItems.size() != 0;
    }

    @Override
    public boolean isRegistered() {
        return isRegistered;
    }

    @Override
    protected void showRegMessage() {
        // Converts the 16 dp padding into pixels for the current screen density.
        int PAD = GUIUtil.getDp(getActivity(), PADDING);
        TextView tv = new TextView(getActivity());
        tv.setPadding(PAD, 0, PAD, 0);
        tv.setText(GUIUtil.getValue("mobilalkalmazas.wtebpp.no.reg",
                "Csekkrendező szolgáltatásunkkal egyszerűen, gyorsan"
                        + " megtekintheti és kifizetheti közüzemi és egyéb számláit. A számlák érkezéséről és a fizetési határidő"
                        + " közeledtéről kérésének megfelelően az Ön által beállított módon értesítést is küldünk. A számlák fizetése az Ön kezében"
                        + " van, csak akkor történik meg, ha Ön úgy akarja."
                        + " Szolgáltatásunkra az internetbankban tud regisztrálni."));
        tv.setGravity(Gravity.CENTER);
        // The text is added to the rootView inherited from the base fragment.
        rootView.addView(tv);
    }

    @Override
    public void onListItemsLoaded() {
        // An error alert is shown only if the load produced a message and the user is registered;
        // shownPopup records which case occurred.
        if (popupMessage != null && isRegistered()) {
            GUIUtil.showAlert(getActivity(),
                    popupMessage, getAlertCancelButtonListener(), getActivity().getSupportFragmentManager());
            shownPopup = true;
        } else {
            shownPopup = false;
        }
    }

    @Override
    public void setListItems(ArrayList<CsekkrendezoListItem> items) {
        csekkrendezoListItems = items;
    }

    @Override
    public List<?> getDetailsComponentsForCheckedItem() {

        int PAD = GUIUtil.getDp(getActivity(), PADDING);

        // Cleared first so that, with no checked row, the fields stay empty and processButtons is
        // skipped.
        currentCsekkrendezo = null;
        if (getCheckedItem() != null) {
            currentCsekkrendezo = getCheckedItem().getCsekkrendezo();
        }
        if (currentCsekkrendezo != null) {
            // When no row is checked, currentSzolgaltato keeps whatever value it had before.
            currentSzolgaltato = getCurrentProvider(currentCsekkrendezo.getSzolgaltatoazonosito());
        }

        List<Object> results = new ArrayList<Object>();
        SBTitledTextView serviceProviderName = new SBTitledTextView(getActivity());
        serviceProviderName.setComponentId("serviceProviderName");
        serviceProviderName.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.providerName", "Szolgáltató neve"));

        SBTitledTextView serviceProviderAddress = new SBTitledTextView(getActivity());
        serviceProviderAddress.setComponentId("serviceProviderAddress");
        serviceProviderAddress.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.providerAddress", "Szolgáltató címe"));

        SBTitledTextView serviceProviderTelephone = new SBTitledTextView(getActivity());
        serviceProviderTelephone.setComponentId("serviceProviderTelephone");
        serviceProviderTelephone.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.phoneNumber", "Szolgáltató telefonszáma"));

        SBTitledTextView serviceName = new SBTitledTextView(getActivity());
        serviceName.setComponentId("serviceName");
        serviceName.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.serviceName", "Szolgáltatás megnevezése"));

        SBTitledTextView billName = new SBTitledTextView(getActivity());
        billName.setComponentId("billName");
        billName.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.billName", "Számla elnevezése"));

        SBTitledTextView billNumber = new SBTitledTextView(getActivity());
        billNumber.setComponentId("billNumber");
        billNumber.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.billNumber", "Számla sorszáma"));

        SBTitledTextView billAmount = new SBTitledTextView(getActivity());
        billAmount.setComponentId("billAmount");
        billAmount.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.billAmount", "Számla összege"));

        SBTitledTextView createDate = new SBTitledTextView(getActivity());
        createDate.setComponentId("accountDate");
        createDate.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.createDate", "Számla kelte"));

        SBTitledTextView paymentDeadline = new SBTitledTextView(getActivity());
        paymentDeadline.setComponentId("paymentDeadLine");
        paymentDeadline.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.paymentDeadline", "Fizetési határidő"));

        SBTitledTextView paymentMode = new SBTitledTextView(getActivity());
        paymentMode.setComponentId("paymentMode");
        paymentMode.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.paymentMethod", "Fizetés módja"));

        SBTitledTextView status = new SBTitledTextView(getActivity());
        status.setComponentId("status");
        status.setTitle(GUIUtil.getValue(
                "mobilalkalmazas.wtebpp.status", "Státusz"));

        // The first field of each section gets no top padding and the following fields get PAD.
        serviceProviderName.setPadding(0, 0, 0, 0);
        serviceName.setPadding(0, 0, 0, 0);
        serviceProviderAddress.setPadding(0, PAD, 0, 0);
        serviceProviderTelephone.setPadding(0, PAD, 0, 0);
        billName.setPadding(0, PAD, 0, 0);
        billNumber.setPadding(0, PAD, 0, 0);
        billAmount.setPadding(0, PAD, 0, 0);
        paymentDeadline.setPadding(0, PAD, 0, 0);
        paymentMode.setPadding(0, PAD, 0, 0);
        status.setPadding(0, PAD, 0, 0);

        // The values are filled only when both the bill and its provider are known; with an
        // unmatched provider id, even the bill fields show only their titles.
        if (currentCsekkrendezo != null && currentSzolgaltato != null) {
            serviceProviderName.setValue(currentSzolgaltato.getNev());
            serviceProviderAddress.setValue(currentSzolgaltato.getCim());
            serviceProviderTelephone.setValue(currentSzolgaltato.getTelefon());
            serviceName.setValue(currentCsekkrendezo.getSzolgaltatasnev());
            billName.setValue(currentCsekkrendezo.getSzamlanev());
            billNumber.setValue(currentCsekkrendezo.getSorszam());
            billAmount.setValue(currentCsekkrendezo.getOsszeg());
            createDate.setValue(currentCsekkrendezo.getSzamlakelte());
            paymentDeadline.setValue(currentCsekkrendezo.getFizetesihatarido());
            paymentMode.setValue(currentCsekkrendezo.getFizetesmodja());
            status.setValue(currentCsekkrendezo.getStatusz());
        }

        // On mobile, results alternates a section title with a nested list of its fields;
        // otherwise every title and field is a flat element, so results holds mixed Object types.
        if (getResources().getBoolean(R.bool.isMobile)) {
            SBTextView invoicingTitle = new SBTextView(getActivity(), SBTextView.Type.GREEN);
            invoicingTitle.setComponentId("invoicingTitle");
            invoicingTitle.setTitle(GUIUtil.getValue(
                    "mobilalkalmazas.wtebpp.szamlakibocsato", "Számlakibocsátó"));
            invoicingTitle.setPadding(0, GUIUtil.getDp(getActivity(), PADDING / 2), 0, 0);
            results.add(invoicingTitle);

            List<SBTitledTextView> invoicingResults = new ArrayList<SBTitledTextView>();
            invoicingResults.add(serviceProviderName);
            invoicingResults.add(serviceProviderAddress);
            invoicingResults.add(serviceProviderTelephone);
            results.add(invoicingResults);

            SBTextView accountInfoTitle = new SBTextView(getActivity(), SBTextView.Type.GREEN);
            accountInfoTitle.setComponentId("accountInformationTitle");
            accountInfoTitle.setTitle(GUIUtil.getValue(
                    "mobilalkalmazas.wtebpp.billData", "Számla adatok"));
            accountInfoTitle.setPadding(0, GUIUtil.getDp(getActivity(), PADDING / 2), 0, 0);
            results.add(accountInfoTitle);

            List<SBTitledTextView> accountInfoData = new ArrayList<SBTitledTextView>();
            accountInfoData.add(serviceName);
            accountInfoData.add(billName);
            accountInfoData.add(billNumber);
            accountInfoData.add(billAmount);
            accountInfoData.add(createDate);
            accountInfoData.add(paymentDeadline);
            accountInfoData.add(paymentMode);
            accountInfoData.add(status);
            results.add(accountInfoData);
        } else {
            SBUnderLinedCapitalTextView invoicingTitle = new SBUnderLinedCapitalTextView(
                    getActivity());
            invoicingTitle.setComponentId("invoicingTitle");
            invoicingTitle.setTitle(GUIUtil.getValue(
                    "mobilalkalmazas.wtebpp.szamlakibocsato", "Számlakibocsátó"));
            results.add(invoicingTitle);
            results.add(serviceProviderName);
            results.add(serviceProviderAddress);
            results.add(serviceProviderTelephone);

            SBUnderLinedCapitalTextView accountInfoTitle = new SBUnderLinedCapitalTextView(
                    getActivity());
            accountInfoTitle.setComponentId("accountInformationTitle");
            accountInfoTitle.setTitle(GUIUtil.getValue(
                    "mobilalkalmazas.wtebpp.billData", "Számla adatok"));
            results.add(accountInfoTitle);
            results.add(serviceName);
            results.add(billName);
            results.add(billNumber);
            results.add(billAmount);
            results.add(createDate);
            results.add(paymentDeadline);
            results.add(paymentMode);
            results.add(status);
        }

        // Buttons are appended after all detail fields, and only for a checked bill.
        if (currentCsekkrendezo != null) {
            processButtons(results, currentCsekkrendezo);
        }
        return results;
    }

    @Override
    public Input_EBPP_SZAMLALISTA getInputForItemsLoad() {
        // Reuses the prefetched input so the load matches the output handed to the constructor.
        if (isFromLogin && input != null) {
            return input;
        }
        return new Input_EBPP_SZAMLALISTA(false);
    }

    @Override
    public InputAncestor getInputForDetailsLoad() {
        // not needed
        return null;
    }

    @Override
    public OutputAncestor getItemsCallToMW(Input_EBPP_SZAMLALISTA input) {
        // With a prefetched result no network call is made and the stored ancestor is returned.
        if (!isFromLogin) {
            Output_EBPP_SZAMLALISTA output = OTPCommunicationFactory.communicationInstance()
                    .call_EBPP_SZAMLALISTA(input);
            // The error text is kept for onListItemsLoaded; the output is still returned so
            // setListItems can read it.
            if (output.isError()) {
                popupMessage = output.getWholeMessage();
            }
            output.isRegisteredForCsekkRendezo();

            return output;
        } else {
            return ancestor;
        }
    }

    @Override
    public OutputAncestor getDetailsCallToMW(InputAncestor input) {
        // not needed
        return null;
    }

    @Override
    public void setDetailsItem(OutputAncestor ancestor) {
        // not needed
    }

    /**
     * Buttons are added in a fixed order: transfer, card and mark-paid, each only for status "Nem
     * rendezett", then download and view. For example, an unpaid bill that allows transfer and
     * card payment, while the session has no cards, gets only the transfer and mark-paid buttons.
     */
    private void processButtons(List<Object> results, Csekkrendezo csekkrendezo) {
        if (csekkrendezo.getStatusz().equals("Nem rendezett")) {
            if (csekkrendezo.isFizetesutalassal()) {
                SBButton transferPaymentButton = new SBButton(getActivity(), hu.galneto.otpdirekt.framework.customGUI.components.SBButton.Type.BLUE);
                transferPaymentButton.setComponentId("transferPaymentButton");
                transferPaymentButton.setTitle(GUIUtil.getValue(
                        "mobilalkalmazas.wtebpp.pay.transfer", "Fizetés átutalással"));
                transferPaymentButton
                        .setOnClickListener(getTransferPaymentButtonOnClickListener());
                results.add(transferPaymentButton);
            }
        }
        // Card data comes from the session; the card button needs a non-null result with at least
        // one card.
        Output_OTPUGYFELKARTYALEKERDEZES cards = Session.getCards();
        if (csekkrendezo.getStatusz().equals("Nem rendezett")) {
            if (csekkrendezo.isFizeteskartyaval() && cards != null && cards.getKartyak().size() != 0) {
                SBButton paymentByCreditCardButton = new SBButton(getActivity(),  hu.galneto.otpdirekt.framework.customGUI.components.SBButton.Type.BLUE);
                paymentByCreditCardButton.setComponentId("paymentByCreditCardButton");
                paymentByCreditCardButton.setTitle(GUIUtil.getValue(
                        "mobilalkalmazas.wtebpp.pay.card", "Fizetés bankkártyával"));
                paymentByCreditCardButton
                        .setOnClickListener(getPaymentByCreditCardButtonOnClickListener());
                results.add(paymentByCreditCardButton);
            }
        }

        if (csekkrendezo.getStatusz().equals("Nem rendezett")) {
            // The white buttons are inflated from the white_button layout rather than built with a
            // Type like the blue ones.
            SBButton markForPaidButton = (SBButton) View.inflate(getActivity(), R.layout.white_button,
                    null);
            markForPaidButton.setComponentId("markForPaidButton");
            markForPaidButton.setTitle(GUIUtil.getValue(
                    "mobilalkalmazas.wtebpp.markPaid", "Fizetettnek jelölés"));
            markForPaidButton
                    .setOnClickListener(getMarkForPaidButtonOnClickListener());
            results.add(markForPaidButton);
        }
        // The download button needs the document flag, a non-null document and the PDF flag all at
        // once.
        if (csekkrendezo.isDokumentum() && null != csekkrendezo.getDocument() && csekkrendezo.isPdfDocument()) {
            SBButton downloadButton = (SBButton) View.inflate(getActivity(), R.layout.white_button, null);
            downloadButton.setComponentId("downloadButton");
            // The title depends only on the provider id; every other provider gets the download
            // label.
            if (csekkrendezo.getSzolgaltatoazonosito().equals(TETTYE_PROVIDER_ID)) {
                downloadButton.setTitle(GUIUtil.getValue("", "Számla megtekintése"));
            } else {
                downloadButton.setTitle(GUIUtil.getValue("mobilalkalmazas.wtebpp.download", "Letöltés"));
            }
            // The bill's PDF document is captured by the listener when the button is built.
            downloadButton.setOnClickListener(getDownloadButtonOnClickListener(csekkrendezo.getPdfDocument()));
            results.add(downloadButton);
        }
        // Added for this provider id whatever the bill's status is.
        if (csekkrendezo.getSzolgaltatoazonosito().equals(VODAFONE_PROVIDER_ID)) {
            SBButton viewButton = (SBButton) View.inflate(getActivity(), R.layout.white_button,
                    null);
            viewButton.setComponentId("viewButton");
            viewButton.setTitle(GUIUtil.getValue("mobilalkalmazas.wtebpp.button.vodafone", "Megtekintés"));
            viewButton
                    .setOnClickListener(getViewButtonOnClickListener());
            results.add(viewButton);
        }
    }

    /**
     * Runs the provider-list call on the thread pool but waits for it with get(), so the caller is
     * held until the call returns. It returns at once, leaving providerList as it is, when the
     * fragment is not attached. Callers are setListItems and the refresh button of the error
     * dialog, both off the main thread.
     */
    private void getProviderList() {
        if (!isAdded()) {
            return;
        }
        try {
            // Loads the provider list in the background and waits for the result, caching it on success
            new AsyncTask<Void, Void, Output_EBPP_SZOLGALTATOLISTA>() {

                @Override
                protected Output_EBPP_SZOLGALTATOLISTA doInBackground(Void... params) {
                    OutputAncestor output = OTPCommunicationFactory
                            .communicationInstance().call_EBPP_SZOLGALTATOLISTA(
                                    new Input_EBPP_SZOLGALTATOLISTA());
                    if (!output.isError() && ((Output_EBPP_SZOLGALTATOLISTA) output).getSzolgaltatok() != null && ((Output_EBPP_SZOLGALTATOLISTA) output).getSzolgaltatok().size() > 0) {
                        providerList = ((Output_EBPP_SZOLGALTATOLISTA) output).getSzolgaltatok();
                        CsekkrendezoPreferences.saveProviderList(providerList, getActivity());
                    }
                    return (Output_EBPP_SZOLGALTATOLISTA) output;
                }

                @Override
                protected void onPostExecute(Output_EBPP_SZOLGALTATOLISTA result) {
                    // An error answer opens a dialog, on the main thread. Its refresh button runs
                    // this method again, and its cancel button switches to the Accounts page.
                    if (result.isError()) {
                        showAlert(result.getWholeMessage());
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            providerList = new ArrayList<>();
        } catch (ExecutionException e) {
            e.printStackTrace();
            providerList = new ArrayList<>();
        }
    }

    /**
     * When providerList is null it first tries the cached list, then the list read through the
     * activity; any exception leaves an empty list. A linear scan then returns the first provider
     * whose non-null id equals id, or null.
     */
    private Szolgaltato getCurrentProvider(String id) {
        if (providerList == null) {
            try {
                providerList = CsekkrendezoPreferences.getProviderList();
                if (providerList == null) {
                    providerList = CsekkrendezoPreferences.getProviderList(getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                providerList = new ArrayList<>();
            }

        }
        for (Szolgaltato szolgaltato : providerList) {
            if (szolgaltato.getAzonosito() != null && szolgaltato.getAzonosito().equals(id)) {
                return szolgaltato;
            }
        }
        return null;
    }

    /**
     * Sets the accounts of the normal transfer type for SmartBankFragment, checks the
     * WTEBPPFIZETESUTALASSAL right, and opens the three-step flow as a transfer payment only when
     * every check passes.
     */
    private View.OnClickListener getTransferPaymentButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Szamla> szamlak = Session.getSzamlak().getSzamlak(InputType.INPUT_029NORMAL);
                SmartBankFragment.setAccounts(szamlak);
                if (isValid("WTEBPPFIZETESUTALASSAL")) {
                    call3StepFragment(true, false);
                }
            }
        };
    }

    /**
     * Runs three checks in order, and each failure shows an alert and returns false: no accounts
     * (its button switches to the Accounts page), no account with the given function right when
     * function is non-null (its button does nothing), and the initial account not among the
     * accounts. getSzamlak is inherited from the base class.
     */
    private boolean isValid(String function) {
        if (getSzamlak() == null) {
            GUIUtil.showAlert(
                    getActivity(),
                    GUIUtil.getValue(
                            "mobilalkalmazas.ui.components.accountselector.noaccountforfunction",
                            "Nincs olyan számla, amelyik engedélyezve van a szolgáltatás használatára."),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Accounts);
                        }
                    }, getActivity().getSupportFragmentManager());
            return false;
        }
        if (function != null) {
            List<Szamla> szamlak = getSzamlak();
            boolean isValid = false;
            // Any single account with the right is enough; the loop does not stop at the first
            // match.
            for (int a = 0; a < szamlak.size(); a++) {
                if (WebServiceCallFunctions.isRightForFunction(szamlak.get(a), function)) {
                    isValid = true;
                }
            }

            if (!isValid) {
                GUIUtil.showAlert(
                        getActivity(),
                        GUIUtil.getValue(
                                "mobilalkalmazas.ui.components.accountselector.noaccountforfunction",
                                "Nincs olyan számla, amelyik engedélyezve van a szolgáltatás használatára."),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }, getActivity().getSupportFragmentManager());
                return false;
            }
        }

        // Compares against the initial account that init stored in Identity.
        if (!accountsContainsSelected(getSzamlak())) {
            GUIUtil.showAlert(
                    getActivity(),
                    GUIUtil.getValue(
                            "mobilalkalmazas.ui.components.accountselector.wrongaccountforfunction",
                            "A kiválasztott számlán az adott tranzakció nem engedélyezett. Ezért az alkalmazás automatikusan másik számlát jelölt ki. Kérjük, hogy a művelet indítása előtt feltétlenül ellenőrizze a kiválasztott számlát!"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After the wrong-account alert, the three-step flow still opens, with
                            // both flags false.
                            call3StepFragment(false, false);
                        }
                    }, getActivity().getSupportFragmentManager());
            return false;
        }
        return true;
    }

    /**
     * Matches by account number; when no initial account is stored, the null number equals nothing
     * and the result is false.
     */
    private boolean accountsContainsSelected(List<Szamla> accounts) {
        String accountNumber = Identity.getIsInitialAccount();
        for (Szamla szamla : accounts) {
            if (szamla.getAccountNumber().equals(accountNumber)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the card-payment account type and passes a null function, so only the account-presence
     * and selected-account checks apply.
     */
    private View.OnClickListener getPaymentByCreditCardButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Szamla> szamlak = Session.getSzamlak().getSzamlak(InputType.Input_EBPP_FIZETES_KARTYAVAL);
                SmartBankFragment.setAccounts(szamlak);
                if (isValid(null)) {
                    call3StepFragment(false, false);
                }
            }
        };
    }

    /**
     * Skips isValid entirely and opens the three-step flow in mark-as-paid mode with the
     * mark-payment account type.
     */
    private View.OnClickListener getMarkForPaidButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Szamla> szamlak = Session.getSzamlak().getSzamlak(InputType.Input_EBPP_FIZETES_EGYEB);
                SmartBankFragment.setAccounts(szamlak);
                call3StepFragment(false, true);
            }
        };
    }

    /**
     * From API 23 onward, a missing storage permission only triggers the request, and that click
     * starts no download; on older versions, or when permission is already held, the download
     * starts at once.
     */
    private View.OnClickListener getDownloadButtonOnClickListener(final Document document) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
                    } else {
                        downloadPdfDocument(document);
                    }
                } else {
                    downloadPdfDocument(document);
                }
            }
        };
    }

    /**
     * The task receives this fragment and the chosen document and runs on the thread pool.
     */
    private void downloadPdfDocument(Document document) {
        new DownloadDocumentAsyncTask(this, document).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Passes the bill and provider selected by the last details build as parcelables, together
     * with the two mode flags, then shows the three-step fragment with this fragment as its back
     * target.
     */
    private void call3StepFragment(boolean isTransferPayment, boolean isMarkForPaid) {
        CsekkrendezoThreeStep threeStep = new CsekkrendezoThreeStep();
        Bundle bundle = new Bundle();
        bundle.putParcelable("csekkrendezo", currentCsekkrendezo);
        bundle.putParcelable("szolgaltato", currentSzolgaltato);
        bundle.putBoolean("isTransferPayment", isTransferPayment);
        bundle.putBoolean("isMarkForPaid", isMarkForPaid);
        threeStep.setArguments(bundle);
        ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(threeStep, this);
    }

    /**
     * Also used by init to choose which accounts supply the initial account.
     */
    @Override
    public InputType getInputType() {
        return InputType.Input_EBPP_FIZETES_UTALASSAL;
    }

    /**
     * False for a null or empty provider list; otherwise true when any provider id equals id.
     */
    private boolean hasProvider(String id) {
        if (providerList == null || providerList.size() == 0) {
            return false;
        }
        for (Szolgaltato szolgaltato : providerList) {
            if (szolgaltato.getAzonosito().equals(id)) {
                return true;
            }
        }
        return false;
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
    protected boolean goBackIfListEmpty() {
        return true;
    }
    /**
     * Any exception raised while showing the dialog, for example without an attached activity, is
     * only logged.
     */
    private void showAlert(String message) {
        try {
            GUIUtil.showAlert(getActivity(), "", message, GUIUtil.getValue(
                            "mobilalkalmazas.ui.common.refresh", "Frissít"),
                    getAlertRefreshButtonListener(), GUIUtil.getValue(
                            "mobilalkalmazas.ui.threestep.cancel", "Mégsem"),
                    getAlertCancelButtonListener(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the listener for the refresh button of the provider-list error dialog.
     */
    private DialogInterface.OnClickListener getAlertRefreshButtonListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Off the main thread, as getProviderList waits for the answer.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        getProviderList();
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }
    /**
     * Cancel button of the provider-list error dialog; it switches the inner frame activity to the
     * Accounts page.
     */
    private DialogInterface.OnClickListener getAlertCancelButtonListener(final SBAlertDialog sbAlertDialog) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
            }
        };
    }
    /**
     * View-based cancel used by the bill-list alert in onListItemsLoaded; it does nothing when the
     * fragment has no activity.
     */
    private View.OnClickListener getAlertCancelButtonListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                }
            }
        };
    }
    /**
     * When the package is not installed the launch intent is null and starting it throws, which
     * leads to the catch: without a network it shows the no-network error, otherwise it opens the
     * store listing.
     */
    private View.OnClickListener getViewButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager packageManager = getActivity().getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(VODAFONE_APPNAME);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    if (!WSUtil.isNetworkAvailable(getActivity())) {
                        GUIUtil.showNoNetworkError(getActivity(),
                                getActivity().getSupportFragmentManager());
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The market scheme opens the store page for the same package name that
                        // was used for the launch intent.
                        i.setData(Uri.parse("market://details?id=" + VODAFONE_APPNAME));
                        startActivity(i);
                    }
                }
            }
        };
    }
}
