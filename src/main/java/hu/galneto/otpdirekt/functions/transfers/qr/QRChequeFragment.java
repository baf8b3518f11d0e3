/*
 * Runs the QR bill payment flow as a three-step screen in which the user pays a scanned bill with
 * a bank card or switches to a domestic transfer. onCreateView takes the card list from the
 * arguments, step one builds a card selector plus two read-only blocks with the "p1" ID prefix,
 * and setStepOneValuesFromArguments fills them from the QRData argument. Step two rebuilds the
 * same blocks with an empty prefix and fills them again. It also resets and fills the static PDF
 * row list that other code reads through getqrCheckuePdfList. fetchTransferData then turns the
 * scanned QR string, the chosen card and the sum into the card payment request.
 */
package hu.galneto.otpdirekt.functions.transfers.qr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_QRSZAMLAFIZETESKARTYAS;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.FrameInterface;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCardSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.DummySBFragment;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;
import hu.galneto.otpdirekt.util.QRUtil;
import hu.galneto.qr.client.CaptureActivity;
import hu.galneto.qr.client.CaptureActivityParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment for paying cheques with QR codes
 *
 */

public class QRChequeFragment extends SBThreeStepAncestorFragment {

    /**
     * Component ID suffixes for the provider block; each is appended to a prefix, so step one uses
     * IDs such as "p1AMOUNT" and step two uses plain "AMOUNT".
     */
    public static final String ID_GRANTEE_NAME = "GRANTEE_NAME";
    public static final String ID_NARRATION = "NARRATION";
    public static final String ID_DUEDATE = "DUEDATE";
    public static final String ID_AMOUNT = "AMOUNT";
    public static final String ID_ACCOUNT = "ACCOUNT";



    /**
     * Argument key of a boolean flag; when true, setStepOneValuesFromArguments skips the
     * expired-due-date alert.
     */
    public static final String NO_DUEDATEERROR = "DUEDATEERROR_FOR_QR_CHEQUE";
    /**
     * Suffix of the amount field in the beneficiary summary block, kept apart from ID_AMOUNT
     * because both blocks show the sum.
     */
    public static final String AMOUNT_END = "beneficiaryData|amount";
    /**
     * Card list for the selector, read from the arguments in onCreateView and carried through
     * saved state and into the domestic transfer redirect.
     */
    private Output_OTPUGYFELKARTYALEKERDEZES cards;
    private QRData qrdata = null;
    /**
     * Created only in step one and only when cards is non-null, so fetchTransferData and step two
     * depend on step one having had a card list.
     */
    SBCardSelector initialCardSelector = null;
    /**
     * Static, so the value is shared by every instance and outlives this fragment; step one sets
     * it to true.
     */
    public static boolean isFromQrReading;

    public static boolean isFromQrReading() {
        return isFromQrReading;
    }

    public void setFromQrReading(boolean isFrom) {
        QRChequeFragment.isFromQrReading = isFrom;
    }

    /**
     * Static rows for the PDF receipt, shared across instances; step two replaces the list before
     * adding rows, so earlier payments leave no rows behind.
     */
    private static List<PdfRow> qrCheckuePdfList = new ArrayList<>();

    public static List<PdfRow> getqrCheckuePdfList() {
        return qrCheckuePdfList;
    }

    /**
     * Appends one title/value row to the shared static list and returns that same list rather than
     * a copy.
     */
    @Override
    protected List<PdfRow> addPdfRow(String titleString, String valueString) {

        PdfRow row = new PdfRow(titleString, valueString);

        qrCheckuePdfList.add(row);

        return qrCheckuePdfList;
    }

    /**
     * Starts false and is never changed within this class.
     */
    private static boolean isPdfEnabled = false;

    public static boolean isPdfEnabled() {
        return isPdfEnabled;
    }

    /**
     * The card list is read before calling super so that it is ready when the base class builds
     * step one; getArguments() must be non-null here.
     */
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        cards = getArguments().getParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR");

        return super.onCreateView(layoutinflater, viewgroup, bundle);
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_002;
    }

    /**
     * Builds the card payment request from the raw QR string, the selected card's number and the
     * scanned sum. It needs initialCardSelector (step one had cards) and qrdata (set from the
     * arguments or restored state).
     */
    @Override
    protected InputAncestorWithMobilToken fetchTransferData() {
        Record_OTPUGYFELKARTYALEKERDEZES initialCard = (Record_OTPUGYFELKARTYALEKERDEZES) initialCardSelector.getValue();
        String kartyaszam = initialCard.getKartyaszam();
        Input_QRSZAMLAFIZETESKARTYAS input = new Input_QRSZAMLAFIZETESKARTYAS(qrdata.getQRString(), kartyaszam, qrdata.getSum());

        return input;
    }

    /**
     * Stores qrdata and cards under the same keys restoreInstanceCustom reads, so both survive
     * recreation.
     */
    @Override
    protected void saveInstanceCustom(Bundle bundle) {
        bundle.putParcelable("qrdata", qrdata);
        bundle.putParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR", cards);
    }

    @Override
    protected void restoreInstanceCustom(Bundle bundle) {
        qrdata = bundle.getParcelable("qrdata");
        cards = bundle.getParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR");
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.qrtransfers.qrcheck", "QR számlafizetés");
    }

    /**
     * Offers no templates, which matches the no-op setFieldsFromTemplate below.
     */
    @Override
    public List<TemplateAncestor> getTemplates() {
        return new ArrayList<>();
    }

    /**
     * Sets the inherited isChequeReading flag and the static isFromQrReading flag, and records the
     * analytics screen. It adds the card selector only when a card list arrived; the data blocks
     * are built either way, with the "p1" prefix.
     */
    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout leftSide, LinearLayout rightSide) {
        List<Object> components = new ArrayList<>();
        isChequeReading = true;
        isFromQrReading = true;
        PiwikHelper.getInstance().trackScreen(getContext(), "csekkbeolvasas", "utalas_input");

        if (cards != null) {

            initialCardSelector = new SBCardSelector(getActivity(), cards.getKartyak(), getSzamlak());
            initialCardSelector.setComponentId("p1isCardNumber");
            initialCardSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.threestep.accountdata.cardnumber", "Terhelendő kártyaszám"));
            components.add(initialCardSelector);
        }

        generateCommonDataFor("p1", components);

        return components;
    }

    /**
     * Builds two groups, each with a heading from addSeparatorLine: a beneficiary summary with
     * fixed name and account texts plus the amount, and a provider block left empty.
     * setDataForComponents later fills the provider block by looking fields up as prefix + ID_*.
     */
    private void generateCommonDataFor(String prefix, List<Object> components) {
        List<SBComponent> subcomponents = new ArrayList<>();
        // The heading is added before subcomponents joins components, so on mobile it sits in the
        // outer list just ahead of the group.
        addSeparatorLine(prefix + "beneficiaryAccountData", components, subcomponents, GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.beneficiaryDataAndAmount", "Kérjük ellenőrizze az adatokat!"));


        SBTitledTextView granteeName = new SBTitledTextView(getActivity());
        granteeName.setComponentId(prefix + "beneficiaryData|beneficiaryName");
        granteeName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.beneficiaryName", "Kedvezményezett neve"));
        granteeName.setValue(GUIUtil.getValue("mobilalkalmazas.ui.common.penztarszolgNev", "OTP Pénztárszoláltató"));
        subcomponents.add(granteeName);


        SBTitledTextView granteeAccountNumber = new SBTitledTextView(getActivity());
        granteeAccountNumber.setComponentId(prefix + "beneficiaryData|account");
        granteeAccountNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.beneficiaryAccountNumber", "Kedvezményezett számlaszáma"));
        granteeAccountNumber.setValue(GUIUtil.getValue("mobilalkalmazas.ui.common.penztraszolgSzamlaszam", "11112222-33334444"));
        subcomponents.add(granteeAccountNumber);

        // Its value is set later by setDataForComponents under prefix + AMOUNT_END.
        SBTitledTextView granteeAmount = new SBTitledTextView(getActivity());
        granteeAmount.setComponentId(prefix + AMOUNT_END);
        granteeAmount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.paymentAmount", "Kedvezményezett számlaszáma"));
        subcomponents.add(granteeAmount);

        // Each group is added as a nested list inside the mixed List<Object> that the three-step
        // base class renders.
        components.add(subcomponents);






        List<SBComponent> subcomponents2 = new ArrayList<>();
        addSeparatorLine(prefix + "providerDataTitle", components, subcomponents2, GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.szamlaAdatok", "Kérjük ellenőrizze az adatokat!"));


        SBTitledTextView granteeName2 = new SBTitledTextView(getActivity());
        granteeName2.setComponentId(prefix + ID_GRANTEE_NAME);
        granteeName2.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.serviceProviderName", "Szolgáltató neve"));
        subcomponents2.add(granteeName2);


        SBTitledTextView granteeAccountNumber2 = new SBTitledTextView(getActivity());
        granteeAccountNumber2.setComponentId(prefix + ID_ACCOUNT);
        granteeAccountNumber2.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.serviceProviderAccountNumber", "Számlaszám"));
        subcomponents2.add(granteeAccountNumber2);

        SBTitledTextView granteeAmount2 = new SBTitledTextView(getActivity());
        granteeAmount2.setComponentId(prefix + ID_AMOUNT);
        granteeAmount2.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.paymentAmount", "Összeg"));
        subcomponents2.add(granteeAmount2);

        SBTitledTextView narration2 = new SBTitledTextView(getActivity());
        narration2.setComponentId(prefix + ID_NARRATION);
        narration2.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.paymentOrCheckIdentifier", "mobilalkalmazas - Közlemény"));
        subcomponents2.add(narration2);

        SBTitledTextView dueDate2 = new SBTitledTextView(getActivity());
        dueDate2.setComponentId(prefix + ID_DUEDATE);
        dueDate2.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.duedate", "mobilalkalmazas - bef. határidő"));
        subcomponents2.add(dueDate2);
        components.add(subcomponents2);
    }

    /**
     * Finds each field by prefix + ID and fills or hides it from the QR data. The sum goes into
     * both amount fields, formatted without currency. The account number is set only when present
     * and is hidden when isTelekomPayment holds. Narration is hidden when null or empty. The due
     * date is hidden when generateTheDate returns null. All the looked-up components must exist in
     * pageComponents, so this must run after generateCommonDataFor with the same prefix.
     */
    private void setDataForComponents(List<?> pageComponents, String prefix, QRData data) {
        SBComponent granteeAmount = SBComponentGenerator.getSBComponentById(pageComponents, prefix + ID_AMOUNT);

        granteeAmount.setValue(FormatUtil.formatAmount(Double.valueOf(data.getSum()),false));
        granteeAmount = SBComponentGenerator.getSBComponentById(pageComponents, prefix + AMOUNT_END);
        granteeAmount.setValue(FormatUtil.formatAmount(Double.valueOf(data.getSum()),false));
        SBComponent granteeAccountNumber = SBComponentGenerator.getSBComponentById(pageComponents, prefix + ID_ACCOUNT);

        if (data.getBeneficiaryAccountNumber() != null)
            granteeAccountNumber.setValue(FormatUtil.formatAccountNumber(data.getBeneficiaryAccountNumber()));

        if (isTelekomPayment())
            granteeAccountNumber.getView().setVisibility(View.GONE);

        SBComponent granteeName = SBComponentGenerator.getSBComponentById(pageComponents, prefix + ID_GRANTEE_NAME);
        if (data.getBeneficiaryName() != null)
            granteeName.setValue(data.getBeneficiaryName());

        SBComponent narration = SBComponentGenerator.getSBComponentById(pageComponents, prefix + ID_NARRATION);
        if (data.getNarration() != null && data.getNarration().length() > 0)
            narration.setValue(data.getNarration());
        else
            narration.getView().setVisibility(View.GONE);

        SBComponent dueDate = SBComponentGenerator.getSBComponentById(pageComponents, prefix + ID_DUEDATE);
        Date duedate = data.generateTheDate();
        if (duedate != null)
            dueDate.setValue(DateUtil.inputDateFormat(duedate));
        else
            dueDate.getView().setVisibility(View.GONE);

        // domesticTransferButton is null until extraButtonsForStepOne has run, hence the check.
        if (isTelekomPayment() && domesticTransferButton != null)
            domesticTransferButton.setVisibility(View.GONE);
    }


    /**
     * Builds the review step. It resets the shared PDF rows, then adds rows for the card number,
     * the transaction date from the QR data and the amount with currency. It shows the card, the
     * linked account's balance and the current time. It then rebuilds the common blocks with an
     * empty prefix and fills them from qrdata.
     */
    @Override
    public List<Object> getComponentArraysListForStepTwo() {


        List<Object> components = new ArrayList<>();

        List<SBComponent> subcomponents3 = new ArrayList<>();
        qrCheckuePdfList = new ArrayList<>();

        PiwikHelper.getInstance().trackScreen(getContext(), "csekkbeolvasas", "utalas_ellenorzo");

        addSeparatorLine("checkDataText", components, subcomponents3, GUIUtil.getValue("mobilalkalmazas.ui.threestep.accountdata.phone", "Kérjük ellenőrizze az adatokat!"));

        SBTitledTextView initialCardNumber = new SBTitledTextView(getActivity());
        initialCardNumber.setComponentId("accountNumber");
        initialCardNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.initialcard", "Kártya száma"));
        // Reads the card chosen in step one, so initialCardSelector must exist.
        final String kartyaszam = ((Record_OTPUGYFELKARTYALEKERDEZES) initialCardSelector.getValue()).getKartyaszam();
        initialCardNumber.setValue(FormatUtil.formatCardNumber(kartyaszam));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.initialcard", "Kártya száma"), FormatUtil.formatCardNumber(kartyaszam));

        subcomponents3.add(initialCardNumber);

        Szamla tmpSzamla = null;

        // Finds the session account whose number matches the selected card's account number; the
        // loop does not break, so the last match is used.
        for (Szamla sz : Session.getSzamlak().getSzamlak()) {


            if (sz.getAccountNumber().equals(((Record_OTPUGYFELKARTYALEKERDEZES) initialCardSelector.getValue()).getSzamlaszam())) {
                tmpSzamla = sz;
            }

        }

        SBTitledTextView accountBalance = new SBTitledTextView(getActivity());
        accountBalance.setComponentId("availableBalance|currency");
        accountBalance.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.threestep.accountdata.amount", "Rendelkezésre álló egyenleg"));
        accountBalance.setValue(tmpSzamla.getBalanceStringWithCurrency());
        subcomponents3.add(accountBalance);


        SBTitledTextView transactionDate = new SBTitledTextView(getActivity());
        transactionDate.setComponentId("transactionDate");
        transactionDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.threestep.accountdata.transactiondate", "Tranzakció időpontja"));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.threestep.accountdata.transactiondate", "Tranzakció időpontja"), String.valueOf(DateUtil.textMonth(qrdata.getDateString())));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.paymentAmount", "Összeg"),FormatUtil.formatAmountWithCurrency((double)qrdata.getSum(),false,currency));
        // The screen shows the current time, while the PDF row above uses the date string from the
        // QR data.
        transactionDate.setValue(new Date());
        subcomponents3.add(transactionDate);
        components.add(subcomponents3);


        // The empty prefix keeps these IDs apart from the "p1" ones still held by step one.
        generateCommonDataFor("", components);

        setDataForComponents(components, "", qrdata);

        return components;


    }

    /**
     * On mobile the heading is a bold, large text added to the outer components list; otherwise it
     * is an underlined capitalised text put first inside the group's subcomponents.
     */
    private void addSeparatorLine(String componentID, List<Object> components, List<SBComponent> subcomponents, String text) {

        if (isMobile) {

            SBTextView sbTextView = new SBTextView(getActivity());
            sbTextView.setComponentId(componentID);
            sbTextView.setValue(text);
            sbTextView.setBold((FrameInterface) getActivity());
            sbTextView.setTextSize(SBTextSize.LARGE);
            components.add(sbTextView);


        }


        if (!isMobile) {
            SBUnderLinedCapitalTextView underLinedTextView = new SBUnderLinedCapitalTextView(getActivity());
            underLinedTextView.setComponentId(componentID);
            underLinedTextView.setValue(text);
            subcomponents.add(underLinedTextView);

        }

    }


    /**
     * Applies the QRData passed under "PARCELABLE_QR_STRING" to the step-one fields, which relies
     * on pageComponentList already holding the "p1" components. It may show an expiry alert, and
     * it handles the case where there is no card to pay with.
     */
    @Override
    protected void setStepOneValuesFromArguments(Bundle arguments) {
        if (arguments.getParcelable("PARCELABLE_QR_STRING") != null) {

            QRData data = arguments.getParcelable("PARCELABLE_QR_STRING");
            qrdata = data;

            setDataForComponents(pageComponentList, "p1", data);
            Date duedate = data.generateTheDate();

            if (duedate != null) {

                // Adds one day (1000 * 3600 * 24 = 86,400,000 ms, which fits in an int), so the
                // alert appears only once now is more than a day past the due date.
                Date duedateplusOneDays = new Date(duedate.getTime() + 1000 * 3600 * 24);
                Boolean dueDateError = arguments.getBoolean(NO_DUEDATEERROR);
                if (dueDateError == null)
                    dueDateError = false;
                Date now = new Date();

                // Due to operator precedence, the alert needs an expired date, no NO_DUEDATEERROR
                // flag, and either a non-TELEKOM payment or a TELEKOM payment with at least one
                // card. A TELEKOM payment without cards therefore gets only the no-card alert
                // below.
                if (duedateplusOneDays.compareTo(now) < 0 && !dueDateError && (isTelekomPayment() && initialCardSelector != null && (initialCardSelector.getNumberOfCards() > 0) || (!isTelekomPayment()))) {
                    String alertText = GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.duedate.expired", "Figyelem, A számla befizetési határideje lejárt!");
                    GUIUtil.showAlert(getActivity(), alertText, getCustomFragmentManager());

                }

            }
        }

        // With no usable card, a TELEKOM payment shows an alert whose click returns to the
        // Accounts page; any other payment is sent straight to the domestic transfer screen.
        if (initialCardSelector == null || initialCardSelector.getNumberOfCards() <= 0) {
            if (isTelekomPayment()) {
                String alertText = GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.telekom.nobankcard", "Bankkarty szukseges telekomos fizeteshez");
                View.OnClickListener onClicklistener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                    }
                };

                GUIUtil.showAlert(getActivity(), alertText, onClicklistener, getCustomFragmentManager());
            } else
                goOnDomestic();
        }

        // Empties the argument bundle, so any later read of these arguments finds no QR data or
        // flag.
        arguments.clear();

    }

    /**
     * qrdata must be set before this is called; the comparison is constant-first, so a null type
     * simply gives false.
     */
    private boolean isTelekomPayment() {
        return "TELEKOM".equals(qrdata.getQrcodetype());
    }

    /**
     * Remembered so that setDataForComponents can hide the transfer option for TELEKOM payments.
     */
    private SBButton domesticTransferButton;

    /**
     * Adds two buttons: one that redirects to domestic transfer with the same QR data, and a
     * cancel button that returns to the Accounts page.
     */
    @Override
    protected List<SBButton> extraButtonsForStepOne() {
        List<SBButton> list = new ArrayList<>();
        final SBButton domesticTransferButton = new SBButton(getActivity());
        domesticTransferButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.buttonPayWithTransfer", "Átutalással fizetés"));
        domesticTransferButton.setComponentId("atutalasgomb");
        list.add(domesticTransferButton);
        domesticTransferButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goOnDomestic();

            }
        });
        this.domesticTransferButton = domesticTransferButton;

        final SBButton backButton = new SBButton(getActivity());
        backButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "mégse"));
        backButton.setComponentId("megsegombujcheck");
        backButton.setBackgroundResource(R.drawable.sbbuttongreybgstates);
        list.add(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
            }
        });
        return list;
    }

    /**
     * Passes qrdata and cards to the domestic transfer page under the same keys this fragment
     * reads, so that page receives the scanned bill and the card list.
     */
    private void goOnDomestic() {

        SBInnerFrameActivity frame = (SBInnerFrameActivity) getActivity();
        Bundle params = new Bundle();
        params.putParcelable("PARCELABLE_QR_STRING", qrdata);
        params.putParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR", cards);
        frame.switchToPage(MenuEnum.DomesticTransfer, params);
    }

    /**
     * Returns to step one and refills the "p1" fields from qrdata, so the amounts, visibility and
     * due date shown there match the scanned bill again.
     */
    @Override
    protected void modifyButtonFunctionOnSecondPage() {
        gotoPreviousStep(true);
        setDataForComponents(pageComponentList, "p1", qrdata);
    }


    /**
     * Swaps a placeholder fragment into the content frame and then starts the QR capture activity
     * for a result. The scan comes back to the frame activity under REQUEST_QR_CHEQUE.
     * commitAllowingStateLoss lets the swap run even after the activity's state has been saved.
     */
    public static void startQRReading(SBInnerFrameActivity frame) {

        frame.setTitleWithStyle(GUIUtil.getValue("mobilalkalmazas.ui.menu.qrtransfers.qrcheck", "QR számlafizetés"));
        DummySBFragment dummy = new DummySBFragment();
        FragmentTransaction ft = frame.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, dummy);
        frame.setmContent(dummy);
        ft.commitAllowingStateLoss();

        CaptureActivityParams params = QRUtil.generateDefaultActivityParams(frame);
        Intent intent = new Intent(frame, CaptureActivity.class);
        intent.putExtra("CaptureActivity_PARAMS_INTENT_STRING", params);
        frame.startActivityForResult(intent, SBInnerFrameActivity.REQUEST_QR_CHEQUE);
    }

    /**
     * The logo on the second step acts like the modify button: it goes back to step one and
     * refills its fields.
     */
    @Override
    protected SBInnerFrameActivity.LogoClickListener getSecondStepLogoClickListener() {
        SBInnerFrameActivity.LogoClickListener logoClickListener = new SBInnerFrameActivity.LogoClickListener() {

            @Override
            public void onLogoClick() {
                modifyButtonFunctionOnSecondPage();
            }
        };
        return logoClickListener;
    }

    @Override
    public String getInfoTextForStepOne() {
        return GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.paymentInfo", "mobilalkalmazas.ui.qrCheck.paymentInfo");
    }

    @Override
    public String getInfoTextForStepTwo() {
        return GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.paymentInfo", "mobilalkalmazas.ui.qrCheck.paymentInfo");
    }

    @Override
    protected String getForwardButtonText() {
        return GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.payWithCard", "Kártyával fizetek");
    }

    @Override
    public void setFieldsFromTemplate(int position, TemplateAncestor template, boolean isFromTextfield) {

    }

    /**
     * Alerts in this fragment are shown through the standard fragment manager.
     */
    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public boolean isAccountSelector() {
        return false;
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        return false;
    }
}
