/*
 * Builds and drives the three-step domestic forint transfer screen. Step one collects amount,
 * beneficiary account and name or a secondary identifier, narration, value date, template saving
 * and optional payment-request extras. Step two renders a read-only summary and fills the shared
 * PDF row list, and fetchTransferData turns the form into the request object. Step one can be
 * prefilled from a scanned cheque, a QR bill, a history item, a transaction check item, a scanned
 * request string or a template, and each source sets flags that later hooks read to lock fields or
 * skip steps. When MBeanUtil's AFIR switch is on, the secondary-identifier controls are added,
 * account changes and large identifier transfers trigger background queries, and the switch state
 * travels through Session so onResume can reapply it.
 */
package hu.galneto.otpdirekt.functions.transfers.domestic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_029NORMAL;
import hu.galneto.otpdirekt.communication.input.Input_DomesticForintTransfer;
import hu.galneto.otpdirekt.communication.input.Input_PROXYIDLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_QRSZAMLAFIZETESUTALAS;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_PROXYIDLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBeanValue;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TransferTemplate;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.output_002.Record_002;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.enquiries.accounthistory.AccountHistoryListItem;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckListItem;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.functions.transfers.chequescanning.CheckData;
import hu.galneto.otpdirekt.functions.transfers.qr.QRData;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MBeanUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Subclass of SBThreeStepAncestorFragment whose base class calls the overridden hooks (step
 * builders, fetchTransferData, canGoForward, template callbacks, instance save and restore); the
 * fields below hold the widgets and source flags those hooks share.
 */
public class DomesticTransferFragment extends SBThreeStepAncestorFragment {



    /**
     * Static, so every instance of this fragment shares one list; getComponentArraysListForStepTwo
     * replaces it with a fresh empty list before adding summary rows, so it holds the rows of the
     * last summary built.
     */
    private static List<PdfRow> domesticPdfList = new ArrayList();

    /**
     * Returns the live list itself, so a caller sees rows added later and any change it makes
     * shows up here too.
     */
    public static List<PdfRow> getdomesticPdfList() {
        return domesticPdfList ;
    }


    /**
     * Appends one label/value pair to the shared static list and returns that same list; step two
     * calls it once per summary row, in display order.
     */
    @Override
    protected List<PdfRow> addPdfRow(String label, String value){
        PdfRow row = new PdfRow(label,value);
        domesticPdfList.add(row);
        return domesticPdfList;
    }

    /**
     * Step-one widgets are created in getComponentArraysListForStepOne and stay null until then,
     * so methods that use them directly need step one built first.
     */
    SBTitledEditText amountEdit;

    SBTitledEditText accountEdit;

    SBTitledEditText oppositeEdit;
    SBTitledEditText narrationEdit;
    SBSwitchDateSelector dateEdit;

    /**
     * Secondary-identifier widgets; they join the page only when the AFIR switch is on, and
     * setVisibilities toggles them against accountEdit and oppositeEdit.
     */
    SBSwitch secondaryIDSwitch;
    SBTextView secondaryIDTextView;
    SBCustomItemSelector secondaryIDSelector;
    SBCustomItemSelector secondaryPhoneCodeSelector;
    SBTitledEditText secondaryIDIdentifierEdit;
    SBTextView secondaryIDTextViewPlease;

    /**
     * Switch plus text field for saving the form as a template; fetchTransferData reads both.
     */
    SBSwitchEditText sbSwitchEditText;

    /**
     * Static and reset to false by init; set true when a cheque or QR bill prefills the form,
     * after which fetchTransferData tags the transfer with "CSEKKBEFIZETES" and both step screens
     * are reported to analytics.
     */
    public static boolean isCheckRead;
    /**
     * Set only by the QR bill branch; at the end of setStepOneValuesFromArguments it makes
     * disableFields lock everything except the date.
     */
    private boolean mReadOnly;
    /**
     * Set when a scanned request string is parsed; checkIfFromQRAfir then also locks the template
     * selector, date and secondary switch and hides the template saver.
     */
    private boolean mReadOnlyFromAfirQR;
    /**
     * True exactly when the arguments carry CHECK_DATA_P_STR, as computed by setIsWebShopQr.
     */
    private boolean isWebShopQR = false;
    private boolean isRequestQROrDeeplink = false;

    /**
     * Switch that shows or hides the nine payment-request extra fields below; for request scans it
     * is shown but locked.
     */
    SBSwitch additionalDatas;

    SBCustomItemSelector isFizetesiHelyzetAzonosito;
    SBTitledEditText isMerchDevID;
    SBTitledEditText isShopId;
    SBTitledEditText isInvoiceId;
    SBTitledEditText isCustomerId;
    SBTitledEditText isCredTranId;
    SBTitledEditText isLoyaltyId;
    SBTitledEditText isNavCheckId;
    SBTitledEditText isLatestDtTm;


    /**
     * Parsed SCAN_RESULT; non-null only after a successful parse in setStepOneValuesFromArguments,
     * and that non-null state decides whether the extras reach the request and the summary.
     */
    RequestData simpleRequestData;

    @Override
    public InputType getInputType() {
        return InputType.INPUT_029NORMAL;
    }


    /**
     * Set for QR bills and read in canGoForwardLogic.
     */
    boolean needsNarrationBefore2ndStep = false;
    /**
     * These three flags are recomputed from the arguments by the set methods; needTemplateStep
     * skips the template step when any of them is true.
     */
    boolean fromHistory = false;
    boolean fromTransactionCheck = false;
    boolean fromRequest=false;
    /**
     * QR bill data; when non-null, fetchTransferData sends the QR string instead of the form
     * fields and the second-page button returns to the QR cheque page.
     */
    private QRData qrdata = null;
    Handler mHandler = new Handler();
    /**
     * Copies the AFIR switch once at creation; IsAccountUsableTask later overwrites it with
     * whether the chosen account allows secondary identifiers, and it is saved and restored with
     * instance state.
     */
    boolean isProxy=isAFIREnabled();
    /**
     * Last value read from the secondary switch in switchChanged; saved and restored with instance
     * state.
     */
    boolean isProxySwitchValue=false;
    /**
     * replaceCharInString sets a position to '1' and checkIfFromQRAfir disables the matching
     * field; checkIfFromQRAfir reads positions 0 to 12, so the string must keep at least 13
     * characters.
     */
    private String fromAfirQRFiledsToDisable = "0000000000000"; //0: amount,1: account,2: opposite,3: narration,4: isFizetesiHelyzetAzonosito,5: isMerchDevID,6: shopId,7: invoiceId,8: customerId,9: credTranId,10: loyaltyId,11: NavCheck,12: LatestDtTm
    /**
     * Position of the Hungarian entry in the allowed country-code list, used as the default
     * phone-code selection.
     */
    int indexOfHungary = MBeanUtil.getIndexOfHungary();
    /**
     * Full secondary-identifier value taken from a template or transaction check; the text watcher
     * compares the field against it.
     */
    String retrievedNumber="";
    /**
     * Local part of a stored phone identifier after its country prefix, or a whole non-phone value
     * waiting to be written; the selector listeners append or write it, and it is cleared once the
     * user edits the field away from retrievedNumber.
     */
    String retrieveNum="";
    /**
     * Key of the selected identifier type ("PHONENO", "EMAIL" or "TAXNO"); starts empty, so no
     * phone-specific branch runs until a type is chosen.
     */
    String selectedProxy="";
    /**
     * Key of the selected country code; written into the identifier field when the type is
     * PHONENO.
     */
    String selectedCountryCode="";

   /**
    * Set from the account query result in IsAccountUsableTask.
    */
   private boolean isSelectedAccountCanUseForSecondaryId = false;

    String TAG = "DomesticTransfer";



    /**
     * Reads the AFIR switch from MBeanUtil on each call, so callers get the current value rather
     * than the copy stored in isProxy.
     */
    private boolean isAFIREnabled() {
        return MBeanUtil.getFraudAfirSwitchMbeanValue();
    }

    /**
     * Card data passed along with a QR bill; saved with instance state and forwarded to the QR
     * cheque page.
     */
    private Output_OTPUGYFELKARTYALEKERDEZES cards = null;

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.transfers.domestictransfer", "Belföldi forint átutalás");
    }

    /**
     * Runs super.init and resets the static isCheckRead, so a value left by an earlier instance
     * does not tag this transfer as a cheque payment.
     */
    @Override
    public void init() {
        super.init();
        isCheckRead = false;
        Bundle extra = getArguments();
        if(extra != null && extra.getString("SCAN_RESULT") != null){
            if (!extra.getString("SCAN_RESULT").toLowerCase().startsWith(Constants.REQUEST_QR_PREFIX_1)) {
                if (extra.getString("SCAN_RESULT").toLowerCase().startsWith(Constants.REQUEST_QR_PREFIX_2)) {
                } else {
                }
            }
        }

    }

    /**
     * fromHistory becomes true only when the arguments carry an account history item; missing
     * arguments or any exception while reading leave it false.
     */
    private void setFromHistory() {
        try {
            Bundle extra = getArguments();
            Log.wtf(TAG, "fromHistory() -> Bundle extra: " + extra);
            if (extra != null) {
                AccountHistoryListItem ahlicpe = extra.getParcelable("PARCELABLE_HISTORY_LIST_ITEM");
                Log.wtf(TAG, "fromHistory() -> Bundle from arguments: " + extra);
                if (ahlicpe == null) {
                    fromHistory = false;
                } else {
                    fromHistory = true;
                }
            } else {
                fromHistory = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fromHistory = false;
        }
    }

    /**
     * Sets fromRequest to true when arguments exist and building RequestData from SCAN_RESULT does
     * not throw; it never sets the flag back to false, and setStepOneValuesFromArguments parses
     * its own copy.
     */
    private void setFromRequest() {
        try {


            Bundle extra = getArguments();
            if (extra != null) {
                RequestData rdt = new RequestData(extra.getString("SCAN_RESULT"));
                fromRequest = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as setFromHistory, keyed on a transaction check item.
     */
    private void setFromTransactionCheck() {
        try {

            Bundle extra = getArguments();
            if (extra != null) {
                TransactionCheckListItem tcli = extra.getParcelable("PARCELABLE_TRANSACTION_CHECK_LIST_ITEM");
                if (tcli == null) {
                    fromTransactionCheck = false;
                } else {
                    fromTransactionCheck = true;
                }
            } else {
                fromTransactionCheck = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fromTransactionCheck = false;
        }
    }

    /**
     * Same pattern again: isWebShopQR follows whether CHECK_DATA_P_STR is present.
     */
    private void setIsWebShopQr() {
        try {
            Bundle extra = getArguments();
            if (extra != null) {
                CheckData checkData = extra.getParcelable("CHECK_DATA_P_STR");
                if (checkData == null) {
                    isWebShopQR = false;
                } else {
                    isWebShopQR = true;
                }
            } else {
                isWebShopQR = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isWebShopQR = false;
        }
    }

    /**
     * Builds the single step-one component group. Source flags are computed first because the
     * template selector call depends on them; then each widget is created, its listeners wired and
     * it is added to list1, with the secondary-identifier block included only when AFIR is on. The
     * method ends with the extras hidden and checkIfFromQRAfir applying any disable mask already
     * in place.
     */
    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout ll, LinearLayout mll) {
        List<Object> createContent = new ArrayList();


        List<Object> list1 = new ArrayList();
        // These must run before addTemplateSelectorToList so the web-shop and request cases pass
        // this fragment instead of null.
        setIsWebShopQr();
        setFromHistory();
        setFromRequest();
        setFromTransactionCheck();
        if (isWebShopQR || fromRequest) {
            addTemplateSelectorToList(list1, this);
        } else {
            addTemplateSelectorToList(list1, null);
        }
        // Reports the input screen to analytics for cheque and web-shop scans only.
        if(isWebShopQR || isCheckRead){
            PiwikHelper.getInstance().trackScreen(getContext(),"csekkbeolvasas","utalas_input");
        }

        // Each allowed code becomes an item keyed by the code value and labelled with name then
        // code, e.g. name N and value V give key V and label "N V".
        List<MBeanValue> allowedPhoneCodesByHungary = MBeanUtil.getAllowedCountryCodes();
        List<CustomItem> countryCodes = new ArrayList<>();

        for(MBeanValue value : allowedPhoneCodesByHungary){
            CustomItem item = new CustomItem(value.getValue(),value.getName() + " " + value.getValue());
            countryCodes.add(item);
        }

        amountEdit = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.AMOUNT);

        amountEdit.setComponentId("p1isTransferAmount");
        if(isMobile)amountEdit.setComponentOrientation(LinearLayout.HORIZONTAL);
        amountEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount", "Átutalás összege"));
        amountEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount.ph", "Szükséges"));
        amountEdit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT);

        secondaryIDSwitch=new SBSwitch(getActivity());
        secondaryIDSwitch.setComponentId("p1secondaryidswitch");
        // Title choice: low or medium density screens get the variant with a line break, and a
        // font scale above 1 then replaces either title with the shorter text because that check
        // runs last.
        if(isSmallOrMediumScreen()) {
            secondaryIDSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.switch.small", "Másodlagos azonosító \nmegadása"));
        }
        else{
            secondaryIDSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.switch", "Másodlagos azonosító megadása"));
        }
        if(isFontSetToLarge()) {
            secondaryIDSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.switch.small", "Másodlagos azonosítóra"));

        }
        secondaryIDSwitch.setPadding(0,30,0,20);
        secondaryIDSwitch.setValue(false);
        // Every toggle goes through switchChanged, which updates visibilities, stores the state
        // and resets the date.
        secondaryIDSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton sbSwitch, boolean isChecked) {

                    switchChanged(isChecked);
            }

        });



        secondaryIDTextView=new SBTextView(getActivity());
        secondaryIDTextView.setComponentId("p1secondarytext");
        secondaryIDTextView.setPadding(15,20,15,20);
        secondaryIDTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.switch.text","Másodlagos azonosító megadásával kizárólag azonnali átutalás kezdeményezhető, mely esetben a kedvezményezett neve és számlaszáma nem adható meg. Értéknapos átutalás csak számlaszám megadásával indítható."));

        accountEdit = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.ACCOUNT);
        accountEdit.setComponentId("p1isTargetAccount");
        accountEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.destinationaccount", "Milyen számlaszámra"));
        accountEdit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_ACCOUNT);
        accountEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.beneficiary.ph", "Szükséges"));
        accountEdit.getValueEditText().setEnabled(true);

        oppositeEdit = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.OPPOSITE);
        oppositeEdit.setComponentId("p1isGranteeName");
        oppositeEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.beneficiary", "Kedvezményezett neve"));
        oppositeEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.beneficiary.ph", "Szükséges"));
        oppositeEdit.getValueEditText().setMaxLines(1);
        oppositeEdit.getValueEditText().setSingleLine();
        oppositeEdit.getValueEditText().setMaxLength(32);

        // The item keys are the values compared against "PHONENO" and "TAXNO" elsewhere in this
        // class and sent as the identifier type.
        List<CustomItem> secondaryIdList=new ArrayList<>();
        secondaryIdList.add(new CustomItem("PHONENO", GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.phoneno","Telefonszám") ));
        secondaryIdList.add(new CustomItem("EMAIL",GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.email","E-mail")));
        secondaryIdList.add(new CustomItem("TAXNO",GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.taxno","Adószám/Adóazonosító jel")));

        secondaryIDSelector =new SBCustomItemSelector(getActivity(),secondaryIdList);
        secondaryIDSelector.setComponentId("p1isProxy");
        secondaryIDSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.type.text","Másodlagos azonosító típusa"));
        // On a type change: PHONENO shows the country-code selector, switches to a numeric
        // keyboard and puts the current country code in the field; other types hide the selector,
        // switch to text input, write retrieveNum once and clear it so a later change starts
        // empty.
        secondaryIDSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CustomItem item= secondaryIDSelector.getValue();
                if(item!=null){
                    selectedProxy=item.getKey();
                    if(item.getKey().equals("PHONENO")){
                        secondaryPhoneCodeSelector.setVisibility(View.VISIBLE);
                        int inputType = android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_NORMAL;
                        secondaryIDIdentifierEdit.getValueEditText().setInputType(inputType);
                        // Whether or not the field is empty, it is reset to the selected country
                        // code.
                        if(secondaryIDIdentifierEdit.getValueEditText().getValue().equals("")) {
                            secondaryIDIdentifierEdit.getValueEditText().setText(selectedCountryCode);
                        }
                        else {
                            secondaryIDIdentifierEdit.getValueEditText().setText(selectedCountryCode);
                        }
                    }
                    else{
                        secondaryPhoneCodeSelector.setVisibility(View.GONE);
                        int inputType = android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_NORMAL;
                        secondaryIDIdentifierEdit.getValueEditText().setInputType(inputType);
                        secondaryIDIdentifierEdit.getValueEditText().setText(retrieveNum);
                        retrieveNum="";
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Created with an empty item list and hidden; the real codes and the Hungarian default are
        // set right after.
        secondaryPhoneCodeSelector=new SBCustomItemSelector(getActivity(),new ArrayList<CustomItem>());
        secondaryPhoneCodeSelector.setComponentId("p1isAllowedPhoneCode");
        secondaryPhoneCodeSelector.setVisibility(View.GONE);
        secondaryPhoneCodeSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.secondaryid.selector.phonecountry","Ország hívószám"));
        secondaryPhoneCodeSelector.setItems(countryCodes);
        secondaryPhoneCodeSelector.setSelection(indexOfHungary);
        // Records the chosen code; for PHONENO the field becomes the code alone, or the code
        // followed by retrieveNum when a stored number is pending, e.g. code K and retrieveNum
        // 201234567 give "K201234567". For other types it only drops retrieveNum.
        secondaryPhoneCodeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CustomItem countryItem=secondaryPhoneCodeSelector.getValue();
                if(countryItem!=null){
                    selectedCountryCode = countryItem.getKey();
                    if(selectedProxy.equals("PHONENO")) {
                        if (retrieveNum.equals("")) {
                            secondaryIDIdentifierEdit.getValueEditText().setText(countryItem.getKey());
                        } else {
                            secondaryIDIdentifierEdit.getValueEditText().setText(countryItem.getKey() + retrieveNum);
                        }
                    }
                    else{
                        retrieveNum="";

                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        secondaryIDIdentifierEdit=new SBTitledEditText(getActivity());
        secondaryIDIdentifierEdit.setComponentId("p1isProxyValue");
        secondaryIDIdentifierEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.id.text","Másodlagos azonosító"));


        // Registered only if, at creation time, the field returns a non-null value and its edit
        // text is visible; the watcher clears retrieveNum as soon as the text differs from
        // retrievedNumber, so later code-selector changes stop appending the stored local number.
        if(secondaryIDIdentifierEdit!=null && secondaryIDIdentifierEdit.getValue()!=null && secondaryIDIdentifierEdit.getValueEditText().getVisibility()==View.VISIBLE){
            secondaryIDIdentifierEdit.getValueEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(!retrievedNumber.equals(String.valueOf(s))){
                        retrieveNum = "";
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        secondaryIDTextViewPlease=new SBTextView(getActivity());
        secondaryIDTextViewPlease.setComponentId("p1secondarytextplease");
        secondaryIDTextViewPlease.setPadding(15,20,15,20);
        secondaryIDTextViewPlease.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.provide.text","Kérjük, fokozottan ügyeljen a másodlagos azonosító pontos megadására!"));



        narrationEdit = new SBTitledEditText(getActivity());
        narrationEdit.setComponentId("p1isNarration1");
        narrationEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.narration", "Közlemény"));
        // 56 characters is two narration lines of 28, which is how fetchTransferData splits the
        // text.
        narrationEdit.setMaxCount(56);
        // The QR bill's due date, shown by setStepOneValuesFromArguments for a QR bill only.
        SBTitledTextView dueDate = new SBTitledTextView(getActivity());
        dueDate.setComponentId("p1DUEDATE");
        dueDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.duedate", "mobilalkalmazas - bef. határidő"));
        dueDate.setVisibility(View.GONE);

        dateEdit = new SBSwitchDateSelector(getActivity());
        dateEdit.setComponentId("p1isTransferDate");

        // Minimum and initial date: today under AFIR; otherwise now when the server is simulated,
        // else the session's next bank date.
        Calendar cc = Calendar.getInstance();
        if(isAFIREnabled()){

            cc.setTime(new Date());

        }else{

            cc.setTime((WebServiceCall.isSimulateServer()) ? new Date():Session.getBejelentkezesiAdatok().getNextBankDate());
        }
        dateEdit.getDateSelector().setMinDate(cc);
        dateEdit.setValue(cc);

        // Latest selectable date is three years ahead of now with the same day and month, e.g.
        // year Y gives that day in year Y+3.
        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.YEAR, c2.get(Calendar.YEAR) + 3);
        dateEdit.getDateSelector().setComponentId("p1isTransferDate");

        dateEdit.getDateSelector().setMaxDate(c2);
        dateEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.transferdate", "Átutalás időpontja"));
        dateEdit.justDateSelector();

        // When qrdata is already set (restoreInstanceCustom assigns it), the QR due-date bounds
        // are applied to the new selector.
        if(qrdata != null){

            setSwitchDateSelectorForActualQRData(dateEdit);

        }
        sbSwitchEditText = new SBSwitchEditText(getActivity());
        sbSwitchEditText.setTag("sbSwitchEditText");
        sbSwitchEditText.setActivity(getActivity());
        sbSwitchEditText.setComponentId("p1isTemplateMentesName");
        sbSwitchEditText.setSwitchTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.switch.title", "Mentés űrlapként"));
        sbSwitchEditText.setEditTextTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));


        list1.add(amountEdit);
        list1.add(accountEdit);
        list1.add(oppositeEdit);
        // Without AFIR the secondary-identifier widgets exist but are not added to the page;
        // setVisibilities and switchChanged still change them.
        if(isAFIREnabled()) {

            list1.add(secondaryIDSwitch);
            list1.add(secondaryIDTextView);
            list1.add(secondaryIDSelector);
            list1.add(secondaryPhoneCodeSelector);
            list1.add(secondaryIDIdentifierEdit);
            list1.add(secondaryIDTextViewPlease);
            secondaryIDSwitch.setVisibility(View.VISIBLE);
            secondaryIDTextView.setVisibility(View.VISIBLE);

        }
        list1.add(narrationEdit);
        list1.add(dueDate);
        list1.add(dateEdit);

        list1.add(sbSwitchEditText);
        // Off and hidden by default; setStepOneValuesFromArguments and
        // afterAllStepOneComponentsAndButtonsCreated show it for request scans.
        additionalDatas = new SBSwitch(getActivity());
        additionalDatas.setComponentId("p1payRequestNewAdditionalDatas");
        additionalDatas.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.additionalDatas", "További adatok"));
        additionalDatas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton sbSwitch, boolean isChecked) {
                setAdditionalDatasVisbility(isChecked);
            }
        });

        additionalDatas.setValue(false);
        additionalDatas.setVisibility(View.GONE);
        list1.add(additionalDatas);
        // Items come from getPaySituationIdsAndValuesListItems: a blank entry, the sorted types,
        // then OTHR last.
        isFizetesiHelyzetAzonosito = new SBCustomItemSelector(getActivity(), getPaySituationIdsAndValuesListItems());
        isFizetesiHelyzetAzonosito.setComponentId("p1isHType");
        isFizetesiHelyzetAzonosito.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isFizetesiHelyzetAzonosito", "Fizetési helyzet azonosító"));
        list1.add(isFizetesiHelyzetAzonosito);
        isMerchDevID = new SBTitledEditText(getActivity());
        isMerchDevID.setComponentId("p1isMerchDevID");
        isMerchDevID.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isMerchDevID", "Pénztárgép/POS azonosító"));
        list1.add(isMerchDevID);
        isShopId = new SBTitledEditText(getActivity());
        isShopId.setComponentId("p1isShopID");
        isShopId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isShopId", "Bolt azonosító"));
        list1.add(isShopId);
        isInvoiceId = new SBTitledEditText(getActivity());
        isInvoiceId.setComponentId("p1isInvoiceID");
        isInvoiceId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isInvoiceId", "Számla azonosító"));
        list1.add(isInvoiceId);
        isCustomerId = new SBTitledEditText(getActivity());
        isCustomerId.setComponentId("p1isCustomerID");
        isCustomerId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCustomerId", "Ügyfél azonosító"));
        list1.add(isCustomerId);
        isCredTranId = new SBTitledEditText(getActivity());
        isCredTranId.setComponentId("p1isCredTranID");
        isCredTranId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCredTranId", "Belső kedvezmény tranzakció azonosító"));
        list1.add(isCredTranId);
        isLoyaltyId = new SBTitledEditText(getActivity());
        isLoyaltyId.setComponentId("p1isLoyaltyID");
        isLoyaltyId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLoyaltyId", "Törzsvásárlói azonosító"));
        list1.add(isLoyaltyId);
        isNavCheckId = new SBTitledEditText(getActivity());
        isNavCheckId.setComponentId("p1isNAVCheckID");
        isNavCheckId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isNavCheckId", "NAV ellenőrző kód"));
        list1.add(isNavCheckId);
        isLatestDtTm = new SBTitledEditText(getActivity());
        isLatestDtTm.setComponentId("p1isLatestDtTm");
        isLatestDtTm.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.filteractivity.expiryDate", "Érvényességi idő"));
        list1.add(isLatestDtTm);
        // All nine extra fields start hidden until the switch is turned on.
        setAdditionalDatasVisbility(false);

        createContent.add(list1);

        // Recomputed now that the widgets exist.
        setFromTransactionCheck();

        // Applies mReadOnlyFromAfirQR and the disable mask, which may already hold values from
        // restoreInstanceCustom.
        checkIfFromQRAfir();

        return createContent;
    }
    /**
     * Single entry point for switch state: visibility first, then the remembered value, then
     * checkDate, which needs the date widget and may show an alert.
     */
    public void switchChanged(boolean booleanValue){

                    setVisibilities(booleanValue);
                    isProxySwitchValue=secondaryIDSwitch.getSwitchValue();
                    checkDate(booleanValue);



    }



    /**
     * With true, the beneficiary account and name are hidden and the identifier type, value and
     * warning shown, plus the country-code selector for PHONENO only, reset to Hungary when no
     * stored number is being restored. With false, the account fields return and every identifier
     * widget is hidden.
     */
    private void setVisibilities(boolean value){

        if(value==true){

            accountEdit.setVisibility(View.GONE);
            oppositeEdit.setVisibility(View.GONE);
            secondaryIDSelector.setVisibility(View.VISIBLE);
            secondaryIDIdentifierEdit.setVisibility(View.VISIBLE);
            secondaryIDTextViewPlease.setVisibility(View.VISIBLE);
            if(selectedProxy.equals("PHONENO")){
                secondaryPhoneCodeSelector.setVisibility(View.VISIBLE);
                if(retrievedNumber.equals("")) {
                    secondaryPhoneCodeSelector.setSelection(indexOfHungary);
                    Log.d("HUN", String.valueOf(indexOfHungary));
                }

            }
            else{
                secondaryPhoneCodeSelector.setVisibility(View.GONE);
            }



        }else{
            accountEdit.setVisibility(View.VISIBLE);
            oppositeEdit.setVisibility(View.VISIBLE);
            secondaryIDSelector.setVisibility(View.GONE);
            secondaryIDIdentifierEdit.setVisibility(View.GONE);
            secondaryIDTextViewPlease.setVisibility(View.GONE);
            secondaryPhoneCodeSelector.setVisibility(View.GONE);


        }

    }

    /**
     * With the switch on the date is locked, except when fromRequest leaves the enabled state
     * alone, and forced to the current bank day. The comparison uses dd/MM/yyyy text, so only the
     * day counts: a chosen date two days later differs, shows the alert and is replaced, while the
     * time of day never triggers it.
     */
    private void checkDate(boolean booleanValue){
        if(fromRequest==false){
            dateEdit.setEnabled(!booleanValue);
        }

        if(booleanValue==true){
            Date datum = DateUtil.textMonth(dateEdit.getValue().toString());

            Date nowBankDate =  (isAFIREnabled() ? new Date() : ((WebServiceCall.isSimulateServer()) ? new Date():Session.getBejelentkezesiAdatok().getNextBankDate()));
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String dateStringNowBankDate = sdf.format(nowBankDate);
            String dateStringDatum = sdf.format(datum);
            if(!dateStringNowBankDate.equals(dateStringDatum)){
                GUIUtil.showAlert(getContext(), GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.date.change", "Másodlagos azonosító megadásával kizárólag azonnali átutalás kezdeményezhető, ezért az értéknapot visszaállítottuk. Értéknap-választás esetén kérjük, számlaszámot adjon meg."),getCustomFragmentManager());


            }
            // The reset runs even when the dates already matched, moving the selector to the
            // current bank day.
            Calendar nc = Calendar.getInstance();
            nc.setTime((isAFIREnabled()) ? new Date():((WebServiceCall.isSimulateServer()) ? new Date():Session.getBejelentkezesiAdatok().getNextBankDate()));
            dateEdit.setValue(nc);

        }
    }

    /**
     * Logs the narration and hands over to the base class's canGoForward, skipping this class's
     * secondary-identifier check; the async lookup calls it once that check passes.
     */
    private void canGoForwardLogic(){
        EQLLogger.logError("narrationEdit: " + narrationEdit.getValueEditText().getText());
        if(needsNarrationBefore2ndStep){
            CharSequence cs = narrationEdit.getValueEditText().getText();
            if(cs!=null){
                cs.length();
            }
        }
        super.canGoForward();
    }
    /**
     * Without a secondary identifier this proceeds at once. With one, the amount text loses spaces
     * and commas, e.g. "12 500 000" becomes 12500000, and empty counts as 0. Up to 10,000,000
     * proceeds directly; larger amounts start ConvertSecondaryIdToAccouuntNumber, which proceeds
     * or alerts when it returns, so this call ends before the decision.
     */
    @Override
    protected void canGoForward() {
       if(secondaryIDSwitch.getSwitchValue()==true){
           String inputAmount;
           String allAmount;
           int amount;
            inputAmount=amountEdit.getValueEditText().getText().toString().replace(" ", "");
            allAmount=inputAmount.replace(",", "");
            if(allAmount.equals("")){
                amount=0;
            }
            else {
                // Text that is not a plain int, such as a number past 2147483647, makes
                // Integer.valueOf throw NumberFormatException here.
                amount= Integer.valueOf(allAmount);
            }

            // above 10 million the secondary id has to belong to an OTP account
            if(amount>10000000){
                String identifierType="";
                String identifierValue="";
                identifierType=secondaryIDSelector.getValue().getKey();
                identifierValue=secondaryIDIdentifierEdit.getValueEditText().getText().toString();
                // Tax numbers get a "HU" prefix unless they already have one, matching
                // fetchTransferData, so the lookup uses the value the transfer will send.
                if(identifierType.equals("TAXNO") && !identifierValue.startsWith("HU")){
                    identifierValue = "HU" + secondaryIDIdentifierEdit.getValueEditText().getText().toString();

                }
                new ConvertSecondaryIdToAccouuntNumber().execute(identifierType,identifierValue);
            }
            else {
                canGoForwardLogic();
            }

       }else{
            canGoForwardLogic();
         }
    }
    /**
     * Calls the base canGoForward directly, bypassing the secondary-identifier check in the
     * override.
     */
    final void canGoForwardForSuper(){
        super.canGoForward();
    }


    /**
     * Prefills step one from the given bundle using only the first source found, in this order:
     * cheque data, QR bill, history item, transaction check item, scan result. Afterwards
     * mReadOnly locks all fields but the date and the bundle is cleared; a scan result that fails
     * to parse returns before the clear.
     */
    @Override
    protected void setStepOneValuesFromArguments(Bundle extra) {
        if (extra.getParcelable("CHECK_DATA_P_STR") != null) {
            CheckData checkData = (CheckData) extra.getParcelable("CHECK_DATA_P_STR");
            isWebShopQR = true;
            //top up component value
            SBComponent componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferAmount");
            if(checkData.getSum() != null){
                componentPart.setValue("" + checkData.getSum());
            }
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTargetAccount");
            componentPart.setValue(checkData.getAccountNumber());
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isGranteeName");
            componentPart.setValue(checkData.getBeneficiary());
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isNarration1");
            componentPart.setValue(checkData.getNarration());
            isCheckRead = true;
        } else if (extra.getParcelable("PARCELABLE_QR_STRING") != null) {
            // qrdata is stored before the fields are filled so
            // setSwitchDateSelectorForActualQRData below can read it.
            cards = extra.getParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR");
                qrdata = extra.getParcelable("PARCELABLE_QR_STRING");
            //top up component value
            SBComponent componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferAmount");
            // A sum of zero or less leaves the amount empty for the user to type.
            if (qrdata.getSum() > 0) {
                componentPart.setValue("" + qrdata.getSum());
            }
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTargetAccount");
            if(qrdata.getBeneficiaryAccountNumber() != null){
                componentPart.setValue(qrdata.getBeneficiaryAccountNumber());
            }
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isGranteeName");
            if(qrdata.getBeneficiaryName() != null){
                componentPart.setValue(qrdata.getBeneficiaryName());
            }
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isNarration1");
            if(qrdata.getNarration() != null){
                componentPart.setValue(qrdata.getNarration());
            } else {
                // Without a QR narration the narration field is hidden rather than left empty.
                componentPart.getView().setVisibility(View.GONE);
            }
            // The due-date view is made visible, then hidden again when the QR data yields no
            // date; otherwise it shows the formatted date.
            if(qrdata != null){
                Date datum  = qrdata.generateTheDate();
                SBComponent cp = SBComponentGenerator.getSBComponentById(pageComponentList, "p1DUEDATE");
                cp.getView().setVisibility(View.VISIBLE);
                if(datum != null){
                    cp.setValue(DateUtil.inputDateFormat(datum));
                } else {
                    cp.getView().setVisibility(View.GONE);
                }
            }
            SBSwitchDateSelector dateSelectorComponent = (SBSwitchDateSelector)SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferDate");
            if(dateSelectorComponent != null){
                setSwitchDateSelectorForActualQRData(dateSelectorComponent);
            }
            // Marks the form read-only; at the end disableFields runs and the date is re-enabled
            // within the QR due-date range.
            needsNarrationBefore2ndStep = true;
            mReadOnly = true;
            isCheckRead = true;
        } else if (extra.getParcelable("PARCELABLE_HISTORY_LIST_ITEM") != null) {
            AccountHistoryListItem ahli = (AccountHistoryListItem) extra.getParcelable("PARCELABLE_HISTORY_LIST_ITEM");
            if(ahli == null) return;
            // The history record supplies amount, counterparty account, name and full narration as
            // they are; fromHistory then makes needTemplateStep skip templates.
            Record_002 record = ahli.getAccounthistoryRecord();
            //Kinek
            SBComponent componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferAmount");
            componentPart.setValue("" + record.getForgalom_osszege());
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTargetAccount");
            componentPart.setValue(record.getEllenoldali_szamlaszam());
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isGranteeName");
            componentPart.setValue(record.getEllenoldali_nev());
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isNarration1");
            componentPart.setValue(record.getKozlemenyWhole());
            fromHistory = true;
        } else if (extra.getParcelable("PARCELABLE_TRANSACTION_CHECK_LIST_ITEM") != null) {
            TransactionCheckListItem tcli = (TransactionCheckListItem) extra.getParcelable("PARCELABLE_TRANSACTION_CHECK_LIST_ITEM");
            if(tcli == null) return;
            Record_TRANZAKCIOKLEKERDEZESE record = tcli.getRecord_tranzakciolekerdezese();
            //Kinek
            SBComponent componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferAmount");
            componentPart.setValue(record.getSum() + "");
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTargetAccount");
            componentPart.setValue(record.getTargetAccount());
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isGranteeName");
            componentPart.setValue(record.getParameters().get("kedvezmenyezett neve"));
            componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isNarration1");
            componentPart.setValue(record.getNarration());
            fromTransactionCheck = true;
            // When the checked transaction used a secondary identifier, the switch is turned on,
            // mirrored to Session and applied through switchChanged before the identifier fields
            // are filled.
            if(this.secondaryIDSwitch != null ){
                if(record.getParameters().get("masodlagos azonosito") != null ){
                    this.secondaryIDSwitch.setEnabled(true);
                    this.secondaryIDSwitch.setValue(true);
                    Session.setIsEnableSecondary(secondaryIDSwitch.getSwitchValue());
                    switchChanged(true);
                    componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isProxy");
                    componentPart.setValue( record.getParameters().get("masodlagos azonosito"));
                    componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isProxyValue");
                    componentPart.setValue( record.getParameters().get("masodlagos azonosito erteke"));
                    // Phone values are split at a dash at index 3 or 4: "+36-201234567" gives
                    // prefix "+36-" and local part "201234567". The index-4 check runs second, so
                    // it wins if both match. The value needs at least five characters for both
                    // checks; with no dash the prefix stays empty.
                    if(record.getParameters().get("masodlagos azonosito").equals("PHONENO")) {
                        String phoneNumber="";
                        String firstThreeNumbers="";
                        phoneNumber = record.getParameters().get("masodlagos azonosito erteke");
                        if(phoneNumber.substring(3,4).equals("-")){
                            firstThreeNumbers=record.getParameters().get("masodlagos azonosito erteke").substring(0, 4);
                            retrieveNum=record.getParameters().get("masodlagos azonosito erteke").substring(4,phoneNumber.length());
                        }
                        if(phoneNumber.substring(4,5).equals("-")){
                            firstThreeNumbers=record.getParameters().get("masodlagos azonosito erteke").substring(0, 5);
                            retrieveNum=record.getParameters().get("masodlagos azonosito erteke").substring(5,phoneNumber.length());
                        }
                        // Index of the prefix in the allowed codes; allowedPhoneCodeIndex gives 0
                        // when none matches.
                        int allCountryCodes = allowedPhoneCodeIndex(MBeanUtil.getAllowedCountryCodes(), firstThreeNumbers);
                        selectedProxy=record.getParameters().get("masodlagos azonosito");
                        retrievedNumber=record.getParameters().get("masodlagos azonosito erteke");
                        secondaryPhoneCodeSelector.setSelection(allCountryCodes);
                        secondaryIDIdentifierEdit.getValueEditText().setText(retrievedNumber);
                    }else{
                        // Non-phone values go to retrieveNum so the type selector listener writes
                        // them into the field.
                        selectedProxy=record.getParameters().get("masodlagos azonosito");
                        retrieveNum=record.getParameters().get("masodlagos azonosito erteke");
                    }
                }
            }
        }else if(extra.getString("SCAN_RESULT") != null){
            // A parse failure leaves simpleRequestData null and takes the else branch below, which
            // hides the extras switch and returns.
            simpleRequestData =  null;
            try {
                simpleRequestData = new RequestData(extra.getString("SCAN_RESULT"));
            } catch (Exception e) {
                e.printStackTrace();
            }


            if(simpleRequestData != null){


                // The extras switch is shown but locked either way; it is on only when at least
                // one of the nine extra values is present.
                if(simpleRequestData.gethType()==null
                        &&simpleRequestData.getShopID()==null
                        &&simpleRequestData.getMerchDevID()==null
                        &&simpleRequestData.getInvoiceID()==null
                        &&simpleRequestData.getCustomerID()==null
                        &&simpleRequestData.getCredTranID()==null
                        &&simpleRequestData.getLoyaltyID()==null
                        &&simpleRequestData.getNavCheckID()==null
                        &&simpleRequestData.getLatestDtTm()==null  ){
                    additionalDatas.setVisibility(View.VISIBLE);
                    additionalDatas.setValue(false);
                    additionalDatas.setEnabled(false);
                }else{
                    additionalDatas.setVisibility(View.VISIBLE);
                    additionalDatas.setValue(true);
                    additionalDatas.setEnabled(false);
                }

                // Everything is disabled first; each non-empty request value below is then written
                // in, its field disabled, and its position in fromAfirQRFiledsToDisable set to '1'
                // so checkIfFromQRAfir can lock the same fields again after a restore.
                disableFields();

                if(simpleRequestData.getAmountWithoutCurrency() != null && !simpleRequestData.getAmountWithoutCurrency().equals("") ){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferAmount").setValue(simpleRequestData.getAmountWithoutCurrency());
                    amountEdit.getValueEditText().setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,0,'1');
                }

                if(simpleRequestData.getAccountNumber() != null && !simpleRequestData.getAccountNumber().equals("") ){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTargetAccount").setValue(simpleRequestData.getAccountNumber());
                    accountEdit.getValueEditText().setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,1,'1');
                }

                if(simpleRequestData.getName() != null && !simpleRequestData.getName().equals("") ){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isGranteeName").setValue(simpleRequestData.getName());
                    oppositeEdit.getValueEditText().setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,2,'1');
                }

                if(simpleRequestData.getNarration() != null && !simpleRequestData.getNarration().equals("") ){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isNarration1").setValue(simpleRequestData.getNarration());
                    narrationEdit.getValueEditText().setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,3,'1');
                }

                if(simpleRequestData.gethType() != null && !simpleRequestData.gethType().equals("") ){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isHType").setValue(simpleRequestData.gethType());
                    isFizetesiHelyzetAzonosito.setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,4,'1');
                }

                if(simpleRequestData.getMerchDevID() != null && !simpleRequestData.getMerchDevID().equals("")){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isMerchDevID").setValue(simpleRequestData.getMerchDevID());
                    isMerchDevID.setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,5,'1');
                }

                if(simpleRequestData.getShopID() != null && !simpleRequestData.getShopID().equals("")){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isShopID").setValue(simpleRequestData.getShopID());
                    isShopId.setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,6,'1');
                }

                if(simpleRequestData.getInvoiceID() != null && !simpleRequestData.getInvoiceID().equals("")){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isInvoiceID").setValue(simpleRequestData.getInvoiceID());
                    isInvoiceId.setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,7,'1');
                }

                if(simpleRequestData.getCustomerID() != null && !simpleRequestData.getCustomerID().equals("")){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isCustomerID").setValue(simpleRequestData.getCustomerID());
                    isCustomerId.setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,8,'1');
                }

                if(simpleRequestData.getCredTranID() != null && !simpleRequestData.getCredTranID().equals("")){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isCredTranID").setValue(simpleRequestData.getCredTranID());
                    isCredTranId.setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,9,'1');
                }

                if(simpleRequestData.getLoyaltyID() != null && !simpleRequestData.getLoyaltyID().equals("")){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isLoyaltyID").setValue(simpleRequestData.getLoyaltyID());
                    isLoyaltyId.setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,10,'1');
                }

                if(simpleRequestData.getNavCheckID() != null && !simpleRequestData.getNavCheckID().equals("")){
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isNAVCheckID").setValue(simpleRequestData.getNavCheckID());
                    isNavCheckId.setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,11,'1');
                }

                // The request carries this value as yyyyMMddHHmmss text; it is shown through
                // DateUtil.longDotInputFormatterEn, while fetchTransferData sends the raw text.
                if(simpleRequestData.getLatestDtTm() != null && !simpleRequestData.getLatestDtTm().equals("")){
                    SBComponent cp = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isLatestDtTm");
                    Date s1 = DateUtil.getDateFromString(simpleRequestData.getLatestDtTm(), "yyyyMMddHHmmss");
                    cp.setValue(DateUtil.longDotInputFormatterEn.format(s1));
                    isLatestDtTm.setEnabled(false);
                    fromAfirQRFiledsToDisable = replaceCharInString(fromAfirQRFiledsToDisable,12,'1');
                }


                // mReadOnlyFromAfirQR makes checkIfFromQRAfir also lock the template selector,
                // date and secondary switch and hide the template saver.
                mReadOnlyFromAfirQR = true;
                checkIfFromQRAfir();

                fromRequest = true;

            }else{
                additionalDatas.setVisibility(View.GONE);
                additionalDatas.setValue(false);
                return;
            }
        }
        // Cheque, history and transaction check sources do not set mReadOnly, so their prefilled
        // fields stay editable.
        if(mReadOnly){
            disableFields();
            dateEdit.setEnabled(true);
        }
        extra.clear();
    }

    /**
     * Limits the date picker to the span from now to the QR due date. If the due date is already
     * before now, the switch is disabled and both it and the component show an alert when clicked.
     * Needs qrdata non-null; a QR without a date leaves the picker unchanged.
     */
    private void setSwitchDateSelectorForActualQRData(SBSwitchDateSelector dateEdit){
        Date datum  = qrdata.generateTheDate();

                    if(datum != null){
                        SBDateSelector ds = dateEdit.getDateSelector();
                        Calendar ca1 = Calendar.getInstance();
                        ds.setMinDate(ca1);

                        Calendar ca2 = Calendar.getInstance();
                        ca2.setTime(datum);
                        ds.setMaxDate(ca2);
                        // Full timestamps are compared, so a due date at midnight of the current
                        // day already counts as passed.
                        if(ca2.before(Calendar.getInstance())) {

                            View.OnClickListener dueDateListenerError = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.dueDateIsWrong", "A kiválasztott tétel befizetési határideje lejárt, ezért csak azonnali fizetés választására van lehetőség."), getActivity().getSupportFragmentManager());

                                }
                            };
                            dateEdit.disableSwitch(dueDateListenerError);
                            dateEdit.setOnClickListener(dueDateListenerError);

                        }

                    }
                }



    /**
     * Builds the read-only summary from the domestic_second_page layout and adds each shown value
     * to the shared PDF list through addPdfRow. Values come from inputAncestor when it is an
     * Input_DomesticForintTransfer built by fetchTransferData, otherwise from qrdata.
     */
    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        final View resultPage = View.inflate(getActivity(), R.layout.domestic_second_page, null);
        // Reset before any row is added, so the list holds only this summary.
        domesticPdfList = new ArrayList<>();
        if(isWebShopQR || isCheckRead){
            PiwikHelper.getInstance().trackScreen(getContext(),"csekkbeolvasas","utalas_ellenorzo");
        }
        String currentTitle = GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.from.title", "Honnan");
        TextView txt = resultPage.findViewById(R.id.fromTitle);
        txt.setText(currentTitle);

        TextView accountName = resultPage.findViewById(R.id.accountName);
        TextView accountNumber = resultPage.findViewById(R.id.accountNumber);
        TextView accountBalance = resultPage.findViewById(R.id.accountBalance);
        currentTitle = GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.when.title", "Mennyit, mikor");
        txt = resultPage.findViewById(R.id.whenTitle);
        txt.setText(currentTitle);

        TextView date = resultPage.findViewById(R.id.date);
        TextView amount = resultPage.findViewById(R.id.amount);

        currentTitle = GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.for.title", "Kinek");
        txt = resultPage.findViewById(R.id.forTitle);
        txt.setText(currentTitle);

        TextView targetAccountNumber = resultPage.findViewById(R.id.targetAccountNumber);
        TextView targetName = resultPage.findViewById(R.id.targetName);

        currentTitle = GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.narration.title", "Közlemény");
        txt = resultPage.findViewById(R.id.commentTitle);
        txt.setText(currentTitle);

        TextView comment = resultPage.findViewById(R.id.comment);

        currentTitle = GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése");
        txt = resultPage.findViewById(R.id.templateTitle);
        txt.setText(currentTitle);

        LinearLayout templateLayout = resultPage.findViewById(R.id.templateLayout);
        TextView templateName = resultPage.findViewById(R.id.templateName);

        // The source account comes from Session.selectedAccount, which must be set before step
        // two.
        accountName.setText(Session.selectedAccount.getName());

        accountNumber.setText(FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
        accountBalance.setText(Session.selectedAccount.getBalanceStringWithCurrency());


        // Provisional text; the final date text is set near the end of this method from
        // useTransferDate.
        date.setText(new Date().toString());

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.threestep.accountdata.onlyaccountnumber", "Indító számlaszám"), FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));


        Input_DomesticForintTransfer inputData = null;

        List<Object> list1 = new ArrayList();
        boolean withTemplate = false;
        // QR payments produce Input_QRSZAMLAFIZETESUTALAS in fetchTransferData, so inputData stays
        // null for them and the QR data fills the summary instead.
        if(inputAncestor instanceof Input_DomesticForintTransfer){
            inputData = (Input_DomesticForintTransfer)inputAncestor;
            if(inputData.getSaveTemplate() != null && !inputData.getSaveTemplate().equals("")){
                withTemplate = true;
            }
        }

        // The template row shows only when a non-empty template name was stored.
        if(withTemplate){
            templateLayout.setVisibility(View.VISIBLE);
            templateName.setText(inputData.getSaveTemplate());
        } else {
            templateLayout.setVisibility(View.GONE);
        }

        Double amountDouble = 0d;

        if(inputData != null){
            // Unparseable amount text is logged and shown as 0.
            try{
                amountDouble = Double.parseDouble(inputData.getIsTransferAmount());
            }catch(NumberFormatException nfe){
                EQLLogger.logError("Illegal transfer amount:" + inputData.getIsTransferAmount());
            }
        } else {
            if(qrdata != null){

                amountDouble = (double)qrdata.getSum();
            }
        }

        amount.setText(FormatUtil.formatAmountWithCurrency(amountDouble, false,currency));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount", "Átutalás összege"), FormatUtil.formatAmountWithCurrency(amountDouble, false,currency));

        // Without an identifier the beneficiary account and name are shown. With one, the account
        // row is hidden and the identifier shown in the name view and PDF; phone values lose their
        // dashes, e.g. "+36-201234567" becomes "+36201234567".
        if(inputData == null || inputData.getIsProxy()==null){
            if(inputData != null){
                targetAccountNumber.setText(FormatUtil.formatAccountNumber(inputData.getIsTargetAccount()));
                addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.targetaccount", "Kedvezeményezett számlaszáma"), FormatUtil.formatAccountNumber(inputData.getIsTargetAccount()));
            } else {
                if(qrdata != null){
                    targetAccountNumber.setText(FormatUtil.formatAccountNumber(qrdata.getBeneficiaryAccountNumber()));
                }
                addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.targetaccount", "Kedvezeményezett számlaszáma"), FormatUtil.formatAccountNumber(qrdata.getBeneficiaryAccountNumber()));

            }



            if(inputData != null){
                targetName.setText(inputData.getIsGranteeName());
                addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.granteename", "Kedvezményezett neve"), inputData.getIsGranteeName());
            } else {
                if(qrdata != null){
                    targetName.setText(qrdata.getBeneficiaryName());
                }
                addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.granteename", "Kedvezményezett neve"), qrdata.getBeneficiaryName());


            }
        }else{

            targetAccountNumber.setVisibility(View.GONE);
            if(inputData.getIsProxy().equals("PHONENO")){
               String phoneNumberValue = inputData.getIsProxyValue().replace("-","");
                addPdfRow("Másodlagos azonosító", phoneNumberValue);
                targetName.setText(phoneNumberValue);
            }else{
                addPdfRow("Másodlagos azonosító", inputData.getIsProxyValue());
                targetName.setText(inputData.getIsProxyValue());
            }

        }




        // The two stored narration lines are joined with a newline, the second only when
        // non-empty, e.g. 28 plus 12 characters give two lines.
        String narrationSetable = "";
        if(inputData != null){
            String firstLine = inputData.getIsNarration1();
            String secondLine = inputData.getIsNarration2();


            narrationSetable = firstLine;
            if(!"".equals(secondLine)  && secondLine != null) narrationSetable += ("\n" + inputData.getIsNarration2());
            comment.setText(narrationSetable);
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.narration", "Közlemény"), narrationSetable);

        } else {
            if(qrdata != null){
                narrationSetable = qrdata.getNarration();
                comment.setText(narrationSetable);
            }
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.narration", "Közlemény"), qrdata.getNarration());
        }
        // Applies the QR due date; the date text is set once more from useTransferDate further
        // down.
        if(qrdata != null){
            Date datum = qrdata.generateTheDate();
            if(datum != null){

                date.setText(DateUtil.textMonth(datum));
            }
        }
        // Date text: the explicit date when the request has one; otherwise the stored date or
        // today under AFIR, else the next bank date (now when simulated). For QR payments the
        // selector's text is used, or today when it has no value.
        String useTransferDate = "";
        if(inputData != null){
            if (inputData.isWithTransferDate()){
                useTransferDate = DateUtil.textMonth(inputData.getIsTransferDate());
            } else {
                if (isAFIREnabled()){
                    if(inputData.getIsTransferDate() == null){
                        useTransferDate = DateUtil.textMonth(new Date());
                    }else{
                        useTransferDate = DateUtil.textMonth(inputData.getIsTransferDate());
                    }

                }else{
                    useTransferDate = DateUtil.textMonth((WebServiceCall.isSimulateServer()) ? new Date():Session.getBejelentkezesiAdatok().getNextBankDate());
                }
            }
        } else {
            if(dateEdit.getValue() != null){
                useTransferDate = dateEdit.getValue().toString();
            } else {
                useTransferDate = DateUtil.textMonth(new Date());
            }
        }
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.transferdate", "Átutalás dátuma"), useTransferDate);
        date.setText(useTransferDate);
        // The extras block is built only for request scans and only when the wrapped input is
        // Input_029NORMAL. Each non-null value gets its title and value and is shown, missing ones
        // are hidden, and the type also needs to be non-empty. The container shows only if at
        // least one value was shown.
        if(simpleRequestData != null){
            if(((Input_DomesticForintTransfer)inputAncestor).getInput() instanceof Input_029NORMAL){
                Input_029NORMAL input = (Input_029NORMAL)((Input_DomesticForintTransfer)inputAncestor).getInput();
                boolean addAdditionalDatas = false;
                SBTitledTextView titledTextView = resultPage.findViewById(R.id.isFizetesiHelyzetAzonosito);
                if((input.getIsHType() != null && !input.getIsHType().equals(""))){
                    titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isFizetesiHelyzetAzonosito", "Fizetési helyzet azonosító"));
                    titledTextView.setValue(input.getIsHType());
                    titledTextView.setVisibility(View.VISIBLE);
                    addAdditionalDatas = true;
                }else{
                    titledTextView.setVisibility(View.GONE);
                }
                titledTextView = resultPage.findViewById(R.id.isShopId);
                if(input.getIsShopID() != null){
                    titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isShopId", "Bolt azonosító"));
                    titledTextView.setValue(input.getIsShopID());
                    titledTextView.setVisibility(View.VISIBLE);
                    addAdditionalDatas = true;
                }else{
                    titledTextView.setVisibility(View.GONE);
                }
                titledTextView = resultPage.findViewById(R.id.isMerchDevID);
                if(input.getIsMerchDevID() != null){
                    titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isMerchDevID", "Pénztárgép/POS azonosító"));
                    titledTextView.setValue(input.getIsMerchDevID());
                    titledTextView.setVisibility(View.VISIBLE);
                    addAdditionalDatas = true;
                }else{
                    titledTextView.setVisibility(View.GONE);
                }
                titledTextView = resultPage.findViewById(R.id.isInvoiceId);
                if(input.getIsInvoiceID() != null){
                    titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isInvoiceId", "Számla azonosító"));
                    titledTextView.setValue(input.getIsInvoiceID());
                    titledTextView.setVisibility(View.VISIBLE);
                    addAdditionalDatas = true;
                }else{
                    titledTextView.setVisibility(View.GONE);
                }
                titledTextView = resultPage.findViewById(R.id.isCustomerId);
                if(input.getIsCustomerID() != null){
                    titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCustomerId", "Ügyfél azonosító"));
                    titledTextView.setValue(input.getIsCustomerID());
                    titledTextView.setVisibility(View.VISIBLE);
                    addAdditionalDatas = true;
                }else{
                    titledTextView.setVisibility(View.GONE);
                }
                titledTextView = resultPage.findViewById(R.id.isCredTranId);
                if(input.getIsCredTranID() != null){
                    titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCredTranId", "Kedvezményezett belső azonosító"));
                    titledTextView.setValue(input.getIsCredTranID());
                    titledTextView.setVisibility(View.VISIBLE);
                    addAdditionalDatas = true;
                }else{
                    titledTextView.setVisibility(View.GONE);
                }
                titledTextView = resultPage.findViewById(R.id.isLoyaltyId);
                if(input.getIsLoyaltyID() != null){
                    titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLoyaltyId", "Törzsvásárlói azonosító"));
                    titledTextView.setValue(input.getIsLoyaltyID());
                    titledTextView.setVisibility(View.VISIBLE);
                    addAdditionalDatas = true;
                }else{
                    titledTextView.setVisibility(View.GONE);
                }
                titledTextView = resultPage.findViewById(R.id.isNavCheckId);
                if(input.getIsNAVCheckID() != null){
                    titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isNavCheckId", "NAV ellenőrző kód"));
                    titledTextView.setValue(input.getIsNAVCheckID());
                    titledTextView.setVisibility(View.VISIBLE);
                    addAdditionalDatas = true;
                }else{
                    titledTextView.setVisibility(View.GONE);
                }
                titledTextView = resultPage.findViewById(R.id.isLatestDtTm);
                if(input.getIsLatestDtTm() != null){
                    titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.filteractivity.expiryDate", "Érvényességi idő"));
                    Date s1 = DateUtil.getDateFromString(input.getIsLatestDtTm(), "yyyyMMddHHmmss");
                    titledTextView.setValue(DateUtil.longDotInputFormatterEn.format(s1));
                    titledTextView.setVisibility(View.VISIBLE);
                    addAdditionalDatas = true;
                }else{
                    titledTextView.setVisibility(View.GONE);
                }
                if(addAdditionalDatas) {
                    resultPage.findViewById(R.id.additionalDatasLayout).setVisibility(View.VISIBLE);
                }

            }
        }

        list1.add(resultPage);
        return list1;
    }


    /**
     * Turns step one into the request object. The date is dropped when absent or equal to the
     * current bank day; QR bills send only their QR string and date. Otherwise the narration is
     * split, either the beneficiary or the identifier is taken, the amount cleaned, the cheque tag
     * and template name added, and any request extras copied.
     */
    @Override
    protected InputAncestorWithMobilToken fetchTransferData(){

        Date transferDate = null;

        // When textMonth gives null for the selector's text, the transfer goes without a date.
        if (dateEdit.getValue() != null) {
            transferDate = DateUtil.textMonth(dateEdit.getValue().toString());
           if(transferDate != null){
               Date nowBankDate =  (isAFIREnabled() ? new Date() : ((WebServiceCall.isSimulateServer()) ? new Date():Session.getBejelentkezesiAdatok().getNextBankDate()));
               SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
               String dateStringNowBankDate = sdf.format(nowBankDate);
               String dateStringDatum = sdf.format(transferDate);
               // a transfer on the current bank day is sent without a transfer date
               if(dateStringNowBankDate.equals(dateStringDatum)){
                   transferDate = null;
               }
           }

        }

        // QR bills return here, so none of the form fields below reach the request.
        if(qrdata != null){
            return new Input_QRSZAMLAFIZETESUTALAS(qrdata.getQRString(),transferDate);
        }
        String payloadNarration2 = "";
        // The narration is trimmed, its newlines removed, then cut at 28: 40 characters give 28 in
        // line one and 12 in line two, while 28 or fewer stay in line one with line two empty.
        // narrationEdit's 56-character cap keeps line two within 28.
        String payloadComment = narrationEdit.getValueEditText().getText().toString().trim().replace("\n", "");
        String payloadNarration1 = "";

        if (payloadComment.length() <= 28) {

            payloadNarration1 = payloadComment.substring(0, payloadComment.length());
        } else {
            payloadNarration1 = payloadComment.substring(0, 28);
            payloadNarration2 = payloadComment.substring(28, payloadComment.length());
        }
        String targetAccount=null;
        String granteeName=null;
        String proxyType=null;
        String proxyValue=null;
        // With the identifier on, account and name stay null so only type and value are sent;
        // TAXNO gets "HU" as in canGoForward.
        if(secondaryIDSwitch.getSwitchValue()==true){
            proxyType=secondaryIDSelector.getValue().getKey();
            proxyValue=secondaryIDIdentifierEdit.getValueEditText().getText().toString();
           if(proxyType.equals("TAXNO") && !proxyValue.startsWith("HU")){
               proxyValue = "HU" + secondaryIDIdentifierEdit.getValueEditText().getText().toString();
               if (secondaryPhoneCodeSelector != null) {
                   secondaryPhoneCodeSelector.setVisibility(View.GONE);
               }

           }
        }
        else{
            // Dashes are removed, e.g. "12345678-12345678" becomes "1234567812345678".
            targetAccount=accountEdit.getValueEditText().getText().toString().replace("-", "");
            granteeName=oppositeEdit.getValueEditText().getText().toString();
        }

        // The first argument tells whether a date is sent; the amount is cleaned the same way as
        // in canGoForward, e.g. "1 500,00" becomes "150000".
        Input_DomesticForintTransfer data = new Input_DomesticForintTransfer(
                (transferDate != null),
                targetAccount,
                granteeName,
                amountEdit.getValueEditText().getText().toString().replace(" ", "").replace(",", ""),
                payloadNarration1, payloadNarration2, transferDate,(isCheckRead ? "CSEKKBEFIZETES" : ""),
                (sbSwitchEditText.isChecked()) ? sbSwitchEditText.getValue().toString() : "",proxyType,proxyValue);
        // The template name goes to the constructor and is set again from the edit text; when the
        // saver is off removeSaveTemplate clears it.
        if(sbSwitchEditText.isChecked()){
            data.setSaveTemplate(sbSwitchEditText.getEditTextValue());
        } else {
            data.removeSaveTemplate();
        }

        // Reads the raw account text even in identifier mode, where the field is hidden; text
        // starting with 117 sets the inherited isInBankTransfer to "true".
        if(accountEdit.getValueEditText().getText().toString().startsWith("117")) {
            isInBankTransfer = "true";
        }else{
            isInBankTransfer = "false";
        }

        // Extras are copied only for request scans, and only those that are non-null.
        if(simpleRequestData != null){
            if(simpleRequestData.gethType() != null){
                data.setIsHType(simpleRequestData.gethType());
            }
            if(simpleRequestData.getShopID() != null){
                data.setIsShopID(simpleRequestData.getShopID());
            }
            if(simpleRequestData.getMerchDevID() != null){
                data.setIsMerchDevID(simpleRequestData.getMerchDevID());
            }
            if(simpleRequestData.getInvoiceID() != null){
                data.setIsInvoiceID(simpleRequestData.getInvoiceID());
            }
            if(simpleRequestData.getCustomerID() != null){
                data.setIsCustomerID(simpleRequestData.getCustomerID());
            }
            if(simpleRequestData.getCredTranID() != null){
                data.setIsCredTranID(simpleRequestData.getCredTranID());
            }
            if(simpleRequestData.getLoyaltyID() != null){
                data.setIsLoyaltyID(simpleRequestData.getLoyaltyID());
            }
            if(simpleRequestData.getNavCheckID() != null){
                data.setIsNAVCheckID(simpleRequestData.getNavCheckID());
            }
            if(simpleRequestData.getLatestDtTm() != null){
                data.setIsLatestDtTm(simpleRequestData.getLatestDtTm());
            }

        }
        return data;

    }

    /**
     * Ignores a null account or number; with AFIR on it queries in the background whether the
     * account allows secondary identifiers, and IsAccountUsableTask shows or hides the switch when
     * it returns.
     */
    @Override
    protected void onAccountChanged(Szamla szamla, int selectedAccountIndex) {
        if(szamla == null) return;
        if(szamla.getAccountNumber() == null){
            return;
        }
        if(isAFIREnabled()){
            IsAccountUsableTask ias = new IsAccountUsableTask();
            ias.execute(szamla.getAccountNumber());
        }

    }



    /**
     * Copies the loaded transfer templates into a new list; it is empty when nothing is loaded or
     * the list is empty.
     */
    @Override
    public List<TemplateAncestor> getTemplates() {
        List<TemplateAncestor> ret = new ArrayList<TemplateAncestor>();
        Templates templates = OTPCommunicationFactory.communicationInstance().getTemplates();
        List<TransferTemplate> transferTemplates = templates != null ? templates.getTransferTemplates() : null;
        if(transferTemplates != null && transferTemplates.size() > 0){
            for(TransferTemplate tt : transferTemplates){
                ret.add(tt);
            }
        }
        return ret;
    }

    /**
     * Recomputes the source flags from the arguments before deciding; prefilled sources skip the
     * template step, and otherwise it is needed only when at least one template exists.
     */
    @Override
    protected boolean needTemplateStep() {
        setIsWebShopQr();
        setFromHistory();
        setFromRequest();
        setFromTransactionCheck();

        if (isWebShopQR || fromHistory || fromTransactionCheck || fromRequest) {
            return false;
        } else {

            List<TemplateAncestor> templates = getTemplates();
            if (templates != null && templates.size() > 0) return true;
            else return false;
        }
    }

    /**
     * Fills step one from a transfer template, or empties the basic fields when clear is true.
     * Identifier data is read from the values map under either "PROXYTYPE"/"PROXYVALUE" or
     * "isProxy"/"isProxyValue"; a match turns the switch on, fills type and value, and for phones
     * splits off the country prefix as in the transaction check branch.
     */
    @Override
    public void setFieldsFromTemplate(int templateIndex, TemplateAncestor templateAncestor, boolean clear) {
        if (templateAncestor == null) return;
        //amount
        SBComponent componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferAmount");
        String amount = "";
        if (!clear) {
            amount = ((TransferTemplate) templateAncestor).getAmount();
            // A null amount is shown as empty.
            if (amount == null) amount = "";
        }
        componentPart.setValue(clear ? "" : amount);
        componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTargetAccount");
        componentPart.setValue(clear ? "" : ((TransferTemplate) templateAncestor).getAccountNumber());
        componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isGranteeName");
        componentPart.setValue(clear ? "" : ((TransferTemplate) templateAncestor).getAccountName());
        componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isNarration1");
        // Parts are joined with a space only when the first is shorter than 26 characters, e.g.
        // "Rent" and "Flat 2" give "Rent Flat 2", while a 26-character first part is followed
        // directly by the second.
        StringBuilder sb = new StringBuilder("");
        if (!clear) {
            if (((TransferTemplate) templateAncestor).getComment1() != null)
                sb.append(((TransferTemplate) templateAncestor).getComment1());
            if (sb.length() < 26) sb.append(" ");
            if (((TransferTemplate) templateAncestor).getComment2() != null)
                sb.append(((TransferTemplate) templateAncestor).getComment2());
        }
        componentPart.setValue(clear ? "" : sb.toString());
        // When no component with this id is on the page the lookup gives null and identifier
        // handling is skipped.
        SBSwitch componentPart1 = (SBSwitch) SBComponentGenerator.getSBComponentById(pageComponentList, "p1secondaryidswitch");
        if (componentPart1 != null) {

            if (((TransferTemplate) templateAncestor).getValues().get("PROXYTYPE") != null) {
                componentPart1.setValue(true);
                retrievedNumber = ((TransferTemplate) templateAncestor).getProxyValue();
                componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isProxy");
                componentPart.setValue(clear ? "" : ((TransferTemplate) templateAncestor).getValues().get("PROXYTYPE"));
                componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isProxyValue");
                componentPart.setValue(clear ? "" : ((TransferTemplate) templateAncestor).getValues().get("PROXYVALUE"));

                if(((TransferTemplate) templateAncestor).getIsProxy().equals("PHONENO")) {
                    String formatStringValue = "";
                    String formatInnerNumber = ((TransferTemplate) templateAncestor).getProxyValue();
                    retrievedNumber = formatInnerNumber;


                    // Same split as in the transaction check branch: a dash at index 3 gives a
                    // four-character prefix, a dash at index 4 a five-character one, and the value
                    // needs at least five characters.
                    if (formatInnerNumber.substring(3, 4).equals("-")) {
                        formatStringValue = ((TransferTemplate) templateAncestor).getProxyValue().substring(0, 4);
                        retrieveNum = ((TransferTemplate) templateAncestor).getProxyValue().substring(4, formatInnerNumber.length());

                    }
                    if (formatInnerNumber.substring(4, 5).equals("-")) {
                        formatStringValue = ((TransferTemplate) templateAncestor).getProxyValue().substring(0, 5);
                        retrieveNum = ((TransferTemplate) templateAncestor).getProxyValue().substring(5, formatInnerNumber.length());

                    }
                    int allCountryCodes = allowedPhoneCodeIndex(MBeanUtil.getAllowedCountryCodes(), formatStringValue);

                    secondaryPhoneCodeSelector.setSelection(allCountryCodes);
                    secondaryIDIdentifierEdit.getValueEditText().setText(retrievedNumber);
                }
                else{
                    retrieveNum=((TransferTemplate) templateAncestor).getProxyValue();

                    retrievedNumber=((TransferTemplate) templateAncestor).getProxyValue();
                }
            }else if(((TransferTemplate) templateAncestor).getValues().get("isProxy") != null){
                componentPart1.setValue(true);
                retrievedNumber = ((TransferTemplate) templateAncestor).getProxyValue();
                componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isProxy");
                componentPart.setValue(clear ? "" : ((TransferTemplate) templateAncestor).getValues().get("isProxy"));
                componentPart = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isProxyValue");
                componentPart.setValue(clear ? "" : ((TransferTemplate) templateAncestor).getValues().get("isProxyValue"));

                if(((TransferTemplate) templateAncestor).getIsProxy().equals("PHONENO")) {
                    String formatStringValue = "";
                    String formatInnerNumber = ((TransferTemplate) templateAncestor).getProxyValue();
                    retrievedNumber = formatInnerNumber;


                    if (formatInnerNumber.substring(3, 4).equals("-")) {
                        formatStringValue = ((TransferTemplate) templateAncestor).getProxyValue().substring(0, 4);
                        retrieveNum = ((TransferTemplate) templateAncestor).getProxyValue().substring(4, formatInnerNumber.length());

                    }
                    if (formatInnerNumber.substring(4, 5).equals("-")) {
                        formatStringValue = ((TransferTemplate) templateAncestor).getProxyValue().substring(0, 5);
                        retrieveNum = ((TransferTemplate) templateAncestor).getProxyValue().substring(5, formatInnerNumber.length());

                    }
                    int allCountryCodes = allowedPhoneCodeIndex(MBeanUtil.getAllowedCountryCodes(), formatStringValue);

                    retrievedNumber = ((TransferTemplate) templateAncestor).getProxyValue();
                    secondaryPhoneCodeSelector.setSelection(allCountryCodes);
                    secondaryIDIdentifierEdit.getValueEditText().setText(retrievedNumber);
                }
                else{
                    retrieveNum=((TransferTemplate) templateAncestor).getProxyValue();
                    retrievedNumber=((TransferTemplate) templateAncestor).getProxyValue();
                }
            }else if(((TransferTemplate) templateAncestor).getValues().get("PROXYTYPE") == null && ((TransferTemplate) templateAncestor).getValues().get("isProxy") == null){
                if(componentPart1!=null) {
                    componentPart1.setValue(false);
                }
            }else{
                if(componentPart1!=null) {
                    componentPart1.setValue(true);
                }

            }
        }

    }

    /**
     * Returns the index of the last entry whose value equals phoneNumberStart, or 0 when none
     * does; e.g. matches at entries 2 and 5 give 5, and no match selects entry 0.
     */
    public int allowedPhoneCodeIndex(List<MBeanValue> list,String phoneNumberStart){
        int allCountryCodes=0;
        for(int i=0;i<list.size();i++){
            if(phoneNumberStart.equals(list.get(i).getValue())){
                allCountryCodes=i;
            }

        }
        return allCountryCodes;
    }



    /**
     * Runs once step-one widgets exist: switchChanged(false) resets to account mode, which also
     * re-enables the date unless fromRequest. The extras switch is shown, on and locked only for
     * request scans.
     */
    @Override
    public void afterAllStepOneComponentsAndButtonsCreated() {
        switchChanged(false);
        if(simpleRequestData == null){
            additionalDatas.setVisibility(View.GONE);
            additionalDatas.setValue(false);
        }else{
            additionalDatas.setVisibility(View.VISIBLE);
            additionalDatas.setValue(true);
            additionalDatas.setEnabled(false);

        }

    }



    /**
     * Saves flags, mask, selected type, QR data and cards; the secondary switch state goes to
     * Session so onResume can reapply it.
     */
    @Override
    protected void saveInstanceCustom(Bundle outState) {
        outState.putBoolean("isCheckRead",isCheckRead );
        outState.putBoolean("isReadOnly",mReadOnly );
        outState.putBoolean("mReadOnlyFromAfirQR",mReadOnlyFromAfirQR );
        outState.putString("fromAfirQRFiledsToDisable",fromAfirQRFiledsToDisable);
        outState.putString("selectedProxy",selectedProxy);
        outState.putParcelable("qrdata", qrdata);
        outState.putBoolean("isProxy",isProxy );
        outState.putBoolean("isProxySwitchValue",isProxySwitchValue);
        outState.putParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR", cards);
        Log.d("DOM","saveInstanceCustom");
        if(this.secondaryIDSwitch != null){
            Session.setIsEnableSecondary(secondaryIDSwitch.getSwitchValue());
        }

    }

    /**
     * Reads back the keys written by saveInstanceCustom; missing boolean keys read as false.
     */
    @Override
    protected void restoreInstanceCustom(Bundle bundle) {
        isCheckRead = bundle.getBoolean("isCheckRead");
        mReadOnly = bundle.getBoolean("isReadOnly");
        mReadOnlyFromAfirQR = bundle.getBoolean("mReadOnlyFromAfirQR");
        fromAfirQRFiledsToDisable = bundle.getString("fromAfirQRFiledsToDisable");
        qrdata = bundle.getParcelable("qrdata");
        isProxy=bundle.getBoolean("isProxy");
        isProxySwitchValue=bundle.getBoolean("isProxySwitchValue");
        selectedProxy=bundle.getString("selectedProxy");
        cards = bundle.getParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR");
    }

    /**
     * With AFIR on and step one built, restores the switch from Session and reapplies visibility
     * and the date reset through switchChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isAFIREnabled()) {
            if (secondaryIDSwitch != null) {
                secondaryIDSwitch.setValue(Session.isIsEnableSecondarySwitch());
                switchChanged(Session.isIsEnableSecondarySwitch());
            }
        }
    }

    @Override
    public String getInfoTextForStepOne() {
        return GUIUtil.getValue("mobilalkalmazas.ui.domestic.transfer.helptext", "Felhívjuk szíves figyelmét, hogy amennyiben a mai napon adott átutalásainak összértéke meghaladja az Azonosítójához tartozó napi átutalási limit összegét, vagy nincs megfelelő fedezet a bankszámlán, az átutalás nem teljesül.");
    }

    @Override
    public String getInfoTextForStepTwo() {
        return GUIUtil.getValue("mobilalkalmazas.ui.domestic.transfer.helptext", "Felhívjuk szíves figyelmét, hogy amennyiben a mai napon adott átutalásainak összértéke meghaladja az Azonosítójához tartozó napi átutalási limit összegét, vagy nincs megfelelő fedezet a bankszámlán, az átutalás nem teljesül.");
    }

    /**
     * Locks the core inputs, date, template spinner and all extras; templateSelector comes from
     * the base class and must exist here, while the extras are null-checked since step one creates
     * them last.
     */
    private void disableFields(){
        amountEdit.getValueEditText().setEnabled(false);
        accountEdit.getValueEditText().setEnabled(false);
        oppositeEdit.getValueEditText().setEnabled(false);
        narrationEdit.getValueEditText().setEnabled(false);
        dateEdit.setEnabled(false);
        templateSelector.getValueSpinner().setEnabled(false);
        if(additionalDatas != null){
            additionalDatas.setEnabled(false);
        }

        if(isFizetesiHelyzetAzonosito != null){
            isFizetesiHelyzetAzonosito.setEnabled(false);
        }
        if(isMerchDevID != null){
            isMerchDevID.setEnabled(false);
        }
        if(isShopId != null){
            isShopId.setEnabled(false);
        }
        if(isInvoiceId != null){
            isInvoiceId.setEnabled(false);
        }
        if(isCustomerId != null){
            isCustomerId.setEnabled(false);
        }
        if(isCredTranId != null){
            isCredTranId.setEnabled(false);
        }
        if(isLoyaltyId != null){
            isLoyaltyId.setEnabled(false);
        }
        if(isNavCheckId != null){
            isNavCheckId.setEnabled(false);
        }
        if(isLatestDtTm != null){
            isLatestDtTm.setEnabled(false);
        }
    }

    /**
     * For QR payments the second-page button returns to the QR cheque page with qrdata and cards;
     * otherwise the base behaviour runs.
     */
    @Override
    protected void modifyButtonFunctionOnSecondPage() {
        if(qrdata != null){
            SBInnerFrameActivity activ = (SBInnerFrameActivity)getActivity();
            Bundle bu= new Bundle();
            bu.putParcelable("PARCELABLE_QR_STRING", qrdata);
            bu.putParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR", cards);
            activ.switchToPage(MenuEnum.QRChequePage, bu);
            bu.putBoolean("DUEDATEERROR_FOR_QR_CHEQUE", true);
        } else {
            super.modifyButtonFunctionOnSecondPage();
        }
    }

    /**
     * True only for the low and medium density buckets, which get the title with a line break.
     */
    private boolean isSmallOrMediumScreen() {
        return ((getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW) || (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM));
    }
    /**
     * The font scale reads as 1 when the setting is absent; anything above 1 counts as large.
     */
    private boolean isFontSetToLarge() {
        float fontSize = Settings.System.getFloat(getContext().getContentResolver(), Settings.System.FONT_SCALE, 1);
        if (fontSize > 1) return true;
        else return false;
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }
    /**
     * Returns a copy with one character replaced, e.g. ("0000000000000", 3, '1') gives
     * "0001000000000"; null input or an index outside the string returns the input unchanged.
     */
    public String replaceCharInString(String original, int index, char replaceTo) {
        if(original == null) return original;
        if(index < 0 || original.length() <= index) return original;
        char[] chars = original.toCharArray();
        chars[index] = replaceTo;
        return String.valueOf(chars);
    }

    /**
     * First applies the request-scan lock, then walks the mask: each position holding '1' disables
     * the field listed at the mask's declaration, and a '0' leaves that field as it is, so nothing
     * here re-enables a field.
     */
    public void checkIfFromQRAfir() {
        if (mReadOnlyFromAfirQR) {
            if (templateSelector != null) {
                templateSelector.setEnabled(false);
            }
            if (dateEdit != null) {
                dateEdit.setEnabled(false);
            }
            if (secondaryIDSwitch != null){
                secondaryIDSwitch.setEnabled(false);
            }
            if (sbSwitchEditText != null) {
                sbSwitchEditText.setVisibility(View.GONE);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(0) == '1') {
            if(amountEdit!= null){
                amountEdit.getValueEditText().setEnabled(false);
            }
        }
        if(fromAfirQRFiledsToDisable.charAt(1) == '1') {
            if(accountEdit!= null){
                accountEdit.getValueEditText().setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(2) == '1') {
            if(oppositeEdit!= null){
                oppositeEdit.getValueEditText().setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(3) == '1') {
            if(narrationEdit!= null){
                narrationEdit.getValueEditText().setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(4) == '1') {
            if(narrationEdit!= null){
                isFizetesiHelyzetAzonosito.setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(5) == '1') {
            if(narrationEdit!= null){
                isMerchDevID.getValueEditText().setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(6) == '1') {
            if(narrationEdit!= null){
                isShopId.getValueEditText().setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(7) == '1') {
            if(narrationEdit!= null){
                isInvoiceId.getValueEditText().setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(8) == '1') {
            if(narrationEdit!= null){
                isCustomerId.getValueEditText().setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(9) == '1') {
            if(narrationEdit!= null){
                isCredTranId.getValueEditText().setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(10) == '1') {
            if(narrationEdit!= null){
                isLoyaltyId.getValueEditText().setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(11) == '1') {
            if(narrationEdit!= null){
                isNavCheckId.getValueEditText().setEnabled(false);
            }

        }
        if(fromAfirQRFiledsToDisable.charAt(12) == '1') {
            if(narrationEdit!= null){
                isLatestDtTm.getValueEditText().setEnabled(false);
            }

        }

    }

    /**
     * Shows or hides all nine extras together; the null checks allow calls before step one creates
     * them.
     */
    private void setAdditionalDatasVisbility(boolean value) {
        int visibility = View.GONE;
        if (value) {
            visibility = View.VISIBLE;
        }
        if (isFizetesiHelyzetAzonosito != null) {
            isFizetesiHelyzetAzonosito.setVisibility(visibility);
        }
        if (isMerchDevID != null) {
            isMerchDevID.setVisibility(visibility);
        }
        if (isShopId != null) {
            isShopId.setVisibility(visibility);
        }
        if (isInvoiceId != null) {
            isInvoiceId.setVisibility(visibility);
        }
        if (isCustomerId != null) {
            isCustomerId.setVisibility(visibility);
        }
        if (isCredTranId != null) {
            isCredTranId.setVisibility(visibility);
        }
        if (isLoyaltyId != null) {
            isLoyaltyId.setVisibility(visibility);
        }
        if (isNavCheckId != null) {
            isNavCheckId.setVisibility(visibility);
        }
        if (isLatestDtTm != null) {
            isLatestDtTm.setVisibility(visibility);
        }

    }

    /**
     * Builds the payment-situation items: a blank entry, each configured type labelled from
     * GUIUtil, sorted by label with a Hungarian Collator, then OTHR appended last.
     */
    private ArrayList<CustomItem> getPaySituationIdsAndValuesListItems() {
        ArrayList<CustomItem> list = new ArrayList<CustomItem>();
        ArrayList<String> paySituationIds = Constants.PAY_SITUATION_IDS;
        // The list is not copied, so this removal applies to Constants.PAY_SITUATION_IDS itself,
        // and later calls find OTHR already gone.
        paySituationIds.remove("OTHR");
        list.add(new CustomItem("", ""));
        for(int i = 0; i < paySituationIds.size(); i++) {
            list.add(new CustomItem(paySituationIds.get(i), GUIUtil.getValue("jsp.atutalas.azonnali.htype." + paySituationIds.get(i), "")));
        }
        // HUN rendezés
        Collator hun = Collator.getInstance(new Locale("hu", "HU"));
        // Exchange sort: each position i is compared with every later j and swapped when the
        // Collator puts i after j, giving ascending label order; the blank label sorts first.
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (hun.compare(list.get(i).getValue(), list.get(j).getValue()) > 0 ) {
                    CustomItem temp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp);
                }
            }
        }
        // Appended after sorting, so OTHR stays last whatever its label.
        list.add(new CustomItem("OTHR", GUIUtil.getValue("jsp.atutalas.azonnali.htype.OTHR", "Egyéb fizetés")));
        return list;
    }

    @Override
    public boolean isHistoryButtonNeeded(){
        return true;
    }

    /**
     * Background query of whether the selected account allows secondary identifiers; orientation
     * is locked and a progress dialog shown while it runs.
     */
    private class IsAccountUsableTask extends AsyncTask<String, Void, Output_FIZETESISZAMLALEKERDEZES> {

        @Override
        protected void onPreExecute() {
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Output_FIZETESISZAMLALEKERDEZES resultPayRequestAccounts) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();
            // When step one has not been built the switch is null and the result is ignored.
            if (secondaryIDSwitch != null) {
                // Allowed: the switch and its text are shown and isProxy set. Not allowed: the
                // switch is turned off through switchChanged, hidden and isProxy cleared; either
                // way visibilities are resynced with the switch.
                isSelectedAccountCanUseForSecondaryId = resultPayRequestAccounts.isProxyId();
                if(isSelectedAccountCanUseForSecondaryId == true){
                    secondaryIDSwitch.setVisibility(View.VISIBLE);
                    secondaryIDTextView.setVisibility(View.VISIBLE);
                    isProxy=true;
                }else{
                    secondaryIDSwitch.setValue(false);
                    switchChanged(false);
                    secondaryIDSwitch.setVisibility(View.GONE);
                    secondaryIDTextView.setVisibility(View.GONE);
                    isProxy=false;
                }

                setVisibilities(secondaryIDSwitch.getSwitchValue());

            }
        }

        @Override
        protected Output_FIZETESISZAMLALEKERDEZES doInBackground(String... accountnumber) {
            Input_FIZETESISZAMLALEKERDEZES inpData = new Input_FIZETESISZAMLALEKERDEZES();

            return OTPCommunicationFactory.communicationInstance().call_FIZETESISZAMLALEKERDEZES(inpData);
        }

    }

    /**
     * Background lookup of a secondary identifier before a transfer above 10,000,000; orientation
     * is locked and a progress dialog shown during the call.
     */
    private class ConvertSecondaryIdToAccouuntNumber extends AsyncTask<String, Void, Output_PROXYIDLEKERDEZES> {

        @Override
        protected void onPreExecute() {
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Output_PROXYIDLEKERDEZES resultPayRequestAccounts) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();
            // The lookup result decides between continuing through canGoForwardLogic and showing
            // the alert that such amounts need an account number.
            if (resultPayRequestAccounts.isOTPAccount()) {
                //in OTP
                canGoForwardLogic();
            }
            else{
                //not in otp
                GUIUtil.showAlert(getContext(), GUIUtil.getValue("mobilalkalmazas.ui.transfer.foreign.ten.million.error", "10 millió forintot meghaladó összegű átutalás csak számlaszám megadásával kezdeményezhető."),getCustomFragmentManager());
            }
        }

        @Override
        protected Output_PROXYIDLEKERDEZES doInBackground(String... accountnumber) {
            // canGoForward passes exactly two strings: the type first, then the value with any
            // "HU" prefix already added.
            String proxyType = accountnumber[0];
            String proxyValue = accountnumber[1];
            Input_PROXYIDLEKERDEZES inpData = new Input_PROXYIDLEKERDEZES(proxyType,proxyValue);

            return OTPCommunicationFactory.communicationInstance().call_PROXYIDLEKERDEZES(inpData);
        }

    }
}
