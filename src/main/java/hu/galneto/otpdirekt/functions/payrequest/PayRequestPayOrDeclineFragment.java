/*
 * Drives a three-step screen for answering an incoming payment request, either by paying it or by
 * declining it, as chosen by the IS_DECLINE argument. Step one rebuilds the request record from
 * the argument bundle into retrievedRecord and shows it in fields that are mostly read-only.
 * fetchTransferData turns those fields, through setInput, into the object that is sent; when
 * declining, it also builds a separate Input_FizetesiKerelemValaszInditas to feed the summary.
 * Step two renders that summary from the request data and Session.selectedAccount. Only when
 * accepting does it also fill the static PDF row list that getpayRequestPayPdfList exposes. The
 * isDeclined flag steers the title, which fields can be edited, the request type and whether PDF
 * rows are kept.
 */
package hu.galneto.otpdirekt.functions.payrequest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FizetesiKerelemElutasitas;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FizetesiKerelemValaszInditas;
import hu.galneto.otpdirekt.communication.output.Output_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista.Record_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.PayRequestTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateAndTimeSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Statusz;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Type;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PayRequestPayOrDeclineFragment extends SBThreeStepAncestorFragment{

    /**
     * Filled by setInput only on the decline path of fetchTransferData. Step two reads it instead
     * of inputAncestor when isDeclined is true, because the decline request is a different type
     * from the one the summary page reads.
     */
    private Input_FizetesiKerelemValaszInditas inputToPopulateSecondPageInCaseOfDecline;
    /**
     * Static, so one list is shared by every instance of this fragment and outlives any single
     * one. getComponentArraysListForStepTwo clears it at the start of each build, and addPdfRow
     * appends to it only when accepting. Callers of getpayRequestPayPdfList therefore see the rows
     * of the most recent accept summary, or an empty list after a decline summary.
     */
    private static List<PdfRow> payRequestPayPdfList = new ArrayList<PdfRow>();
    public static List<PdfRow> getpayRequestPayPdfList() {
        return payRequestPayPdfList;
    }

    /**
     * Returns the fragment manager this fragment is attached to, so the three-step base class can
     * place its pages with it.
     */
    @Override
    public FragmentManager getCustomFragmentManager(){
        return getFragmentManager();
    }

    /**
     * Step-one widgets. The Kuldo fields show the requester's side of the request, and setInput
     * later copies their values into the beneficiary (Kedvezmenyezett) fields of the outgoing
     * input. The component ids set on these widgets are what setStepOneValuesFromArguments looks
     * up by string, so an id changed in one place must be changed in the other.
     */
    SBTitledEditText isIG2KuldoSzamlaszama;
    SBTitledEditText isIG2KuldoNeve;
    SBTitledEditText isIG2UtalandoOsszeg;
    SBSwitch isAmtMod;
    SBTitledEditText isIG2Kozlemeny;
    SBDateAndTimeSelector isReqdExDt;
    SBDateAndTimeSelector isLatestDtTm;
    SBTitledEditText isAtutaloFKSZ;

    /**
     * Switch that shows or hides the optional identifier fields below it. setInput copies those
     * identifiers into the request only while this switch is on.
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

    /**
     * Starts as an empty record rather than null, so step two can read its dates before any
     * arguments have been applied. setStepOneValuesFromArguments replaces it with the record
     * rebuilt from the bundle.
     */
    private Record_FIZETESIKERELMEKLISTA retrievedRecord = new Record_FIZETESIKERELMEKLISTA();

    /**
     * True when the screen declines the request instead of paying it. It is read by the title, by
     * field enabling, by addPdfRow and by fetchTransferData.
     */
    private boolean isDeclined=false;

    /**
     * Whether the request allows the payer to change the amount. It is derived from the request
     * type name in setStepOneValuesFromArguments, and it keeps its previous value when that name
     * contains neither FIXED nor MOD.
     */
    boolean isAmtModEnabled = false;

    /**
     * Rebuilds a Record_FIZETESIKERELMEKLISTA from the bundle entries, stores it in
     * retrievedRecord, and pushes the values into the step-one widgets, which must already have
     * been created by getComponentArraysListForStepOne. A null bundle leaves everything untouched.
     */
    @Override
    protected void setStepOneValuesFromArguments(Bundle argumentsAndSavedInstanceStates) {
        if(argumentsAndSavedInstanceStates == null)
            return;

        // getBoolean yields false when the key is absent, so a bundle without IS_DECLINE is
        // treated as an accept.
        isDeclined=argumentsAndSavedInstanceStates.getBoolean("IS_DECLINE");
        Record_FIZETESIKERELMEKLISTA payRequestRecord=new Record_FIZETESIKERELMEKLISTA();

        // Each date is copied only when its key is present, so a missing date leaves that field of
        // the fresh record unset instead of overwriting it with a cast null.
        if (argumentsAndSavedInstanceStates.get("kerelemDatum")!=null)
            payRequestRecord.setKerelemDatumIdo((Date)argumentsAndSavedInstanceStates.get("kerelemDatum"));
        if (argumentsAndSavedInstanceStates.get("fizetesiDatumIdo")!=null)
            payRequestRecord.setFizetesiDatumIdo((Date)argumentsAndSavedInstanceStates.get("fizetesiDatumIdo"));
        if (argumentsAndSavedInstanceStates.get("ervenyessegDatumIdo")!=null)
            payRequestRecord.setErvenyessegDatumIdo((Date)argumentsAndSavedInstanceStates.get("ervenyessegDatumIdo"));
        if (argumentsAndSavedInstanceStates.get("teljesitesDatumIdo")!=null)
            payRequestRecord.setTeljesitesDatumIdo((Date)argumentsAndSavedInstanceStates.get("teljesitesDatumIdo"));
        if (argumentsAndSavedInstanceStates.get("visszahivasDatumIdo")!=null) {
            payRequestRecord.setVisszahivasDatumIdo((Date) argumentsAndSavedInstanceStates.get("visszahivasDatumIdo"));
        }


        // These keys are copied without presence checks. Bundle.get returns null for a missing
        // key, so absent strings, amounts or enums become null in the record.
        payRequestRecord.setEndToEndId((String)argumentsAndSavedInstanceStates.get("endToEndId"));
        payRequestRecord.setOsszeg((Double)argumentsAndSavedInstanceStates.get("osszeg"));
        payRequestRecord.setTeljesitettOsszeg((Double)argumentsAndSavedInstanceStates.get("teljesitettOsszeg"));
        payRequestRecord.setKuldoNeve((String)argumentsAndSavedInstanceStates.get("kuldoNeve"));
        payRequestRecord.setKuldoSzamlaszam((String)argumentsAndSavedInstanceStates.get("kuldoSzamla"));
        payRequestRecord.setCimzettSzamlaszam((String)argumentsAndSavedInstanceStates.get("cimzettSzamlaSzam"));
        payRequestRecord.setCimzettNeve((String)argumentsAndSavedInstanceStates.get("cimzettNeve"));
        payRequestRecord.setKozlemeny((String)argumentsAndSavedInstanceStates.get("kozlemeny"));
        payRequestRecord.setTipus((Fizeteskerelem_Type)argumentsAndSavedInstanceStates.get("tipus"));
        payRequestRecord.setStatusz((Fizeteskerelem_Statusz)argumentsAndSavedInstanceStates.get("statusz"));
        // isLatestDtTm is stored on the record but not shown below; the payment-deadline widget is
        // filled from fizetesiDatumIdo instead.
        if (argumentsAndSavedInstanceStates.get("isLatestDtTm")!=null)
            payRequestRecord.setIsLatestDtTm((Date)argumentsAndSavedInstanceStates.get("isLatestDtTm"));

        payRequestRecord.setHtype((String)argumentsAndSavedInstanceStates.get("htype"));
        payRequestRecord.setMerchDevID((String)argumentsAndSavedInstanceStates.get("merchDevID"));
        payRequestRecord.setShopId((String)argumentsAndSavedInstanceStates.get("shopId"));
        payRequestRecord.setInvoiceId((String)argumentsAndSavedInstanceStates.get("invoiceId"));
        payRequestRecord.setCustomerId((String)argumentsAndSavedInstanceStates.get("customerId"));
        payRequestRecord.setCredTranId((String)argumentsAndSavedInstanceStates.get("credTranId"));
        payRequestRecord.setLoyaltyId((String)argumentsAndSavedInstanceStates.get("loyaltyId"));
        payRequestRecord.setNavCheckId((String)argumentsAndSavedInstanceStates.get("navCheckId"));

        retrievedRecord=payRequestRecord;

        SBComponent amtSwitch = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isAmtMod");
        // The request type must be present here. Its enum name picks the mode: a name containing
        // FIXED makes the amount fixed, and one containing MOD makes it modifiable. FIXED is
        // tested first, so a name containing both counts as fixed.
        if (retrievedRecord.getTipus().name().contains("FIXED")) {
            isAmtModEnabled = false;
        } else if (retrievedRecord.getTipus().name().contains("MOD")) {
            isAmtModEnabled = true;
        }
        // The switch only displays the mode; it is disabled in step one, so the user cannot change
        // it.
        amtSwitch.setValue(isAmtModEnabled);
        // intValue truncates toward zero, so an amount of 1234.56 is shown as "1234".
        isIG2UtalandoOsszeg.setValue(String.valueOf(payRequestRecord.getOsszeg().intValue()));
        // The amount stays editable only when it is modifiable and the user is not declining. For
        // example, MOD with accept gives enable false, so setEnabled(true); FIXED gives enable
        // true, so the field is locked; any decline also locks it.
        boolean enable = !isAmtModEnabled || isDeclined;
        if (isIG2UtalandoOsszeg != null) isIG2UtalandoOsszeg.getValueEditText().setEnabled(!enable);

        // Fills the read-only request details by component id. The ids must match those set in
        // getComponentArraysListForStepOne, because getSBComponentById looks them up by string.
        SBComponentGenerator.getSBComponentById(pageComponentList, "p1isIG2AtutaloNeve").setValue(payRequestRecord.getKuldoNeve());
        SBComponentGenerator.getSBComponentById(pageComponentList, "p1isIG2AtutaloSzamlaszama").setValue(payRequestRecord.getKuldoSzamlaszam());
        SBComponentGenerator.getSBComponentById(pageComponentList, "p1isIG2Kozlemeny").setValue(payRequestRecord.getKozlemeny());
        SBComponentGenerator.getSBComponentById(pageComponentList, "p1isReqdExDt").setValue(payRequestRecord.getErvenyessegDatumIdo());//a kérelem érvényességi ideje
        SBComponentGenerator.getSBComponentById(pageComponentList, "p1isLatestDtTm").setValue(payRequestRecord.getFizetesiDatumIdo());//a kérelem fizetési határideje
    }

    @Override
    protected void onAccountChanged(Szamla account, int position) {

    }

    /**
     * Reads IS_DECLINE from the fragment arguments after the base initialisation. getTitle and the
     * isAmtMod visibility chosen while step one is built both depend on this flag already being
     * set.
     */
    @Override
    public void init() {
        super.init();
        isDeclined=getArguments().getBoolean("IS_DECLINE");
    }

    /**
     * Picks the localised title key by mode, with a fallback text for each.
     */
    @Override
    public String getTitle() {
        if (isDeclined)return GUIUtil.getValue("mobilalkalmazas.ui.payrequest.acceptOrDecline.title.decline", "Reject request");
        else return GUIUtil.getValue("mobilalkalmazas.ui.payrequest.acceptOrDecline.title.accept", "Accept request");

    }

    /**
     * Builds the step-one widgets in display order and returns them for the base class to lay out.
     * Only the amount, the note and, when accepting, the optional identifiers are left editable;
     * the rest only display the request.
     */
    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout customLayout1, LinearLayout mandatoryFieldsTexts) {
        final List<Object> componentList = new ArrayList<>();

        isIG2KuldoSzamlaszama = new SBTitledEditText(getActivity());
        isIG2KuldoSzamlaszama.setComponentId("p1isIG2AtutaloSzamlaszama");
        isIG2KuldoSzamlaszama.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_ACCOUNT);
        isIG2KuldoSzamlaszama.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.details.isIG2KuldoSzamlaszama.real", "Küldő számlaszáma"));
        componentList.add(isIG2KuldoSzamlaszama);

        isIG2KuldoNeve = new SBTitledEditText(getActivity());
        isIG2KuldoNeve.setComponentId("p1isIG2AtutaloNeve");
        isIG2KuldoNeve.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_NORMAL);
        isIG2KuldoNeve.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.details.isIG2KuldoNeve.real", "Küldő neve"));
        componentList.add(isIG2KuldoNeve);

        isIG2UtalandoOsszeg = new SBTitledEditText(getActivity());
        isIG2UtalandoOsszeg.setComponentId("p1isIG2UtalandoOsszeg");
        isIG2UtalandoOsszeg.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT);
        isIG2UtalandoOsszeg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2UtalandoOsszeg", "Kérelem összege"));
        componentList.add(isIG2UtalandoOsszeg);

        isAmtMod = new SBSwitch(getActivity());
        isAmtMod.setComponentId("p1isAmtMod");
        isAmtMod.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAmtMod", "Az összeg módosítható"));
        // The amount-mode switch is hidden entirely when declining, since the amount is not paid
        // then.
        isAmtMod.setVisibility(isDeclined ? View.GONE : View.VISIBLE);
        componentList.add(isAmtMod);

        isIG2Kozlemeny = new SBTitledEditText(getActivity());
        isIG2Kozlemeny.setComponentId("p1isIG2Kozlemeny");
        isIG2Kozlemeny.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_NORMAL);
        isIG2Kozlemeny.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2Kozlemeny", "Közlemény"));
        componentList.add(isIG2Kozlemeny);

        isReqdExDt = new SBDateAndTimeSelector(getActivity());
        isReqdExDt.setComponentId("p1isReqdExDt");
        isReqdExDt.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isReqdExDt", "Kérelem érvényességi ideje"));
        componentList.add(isReqdExDt);

        isLatestDtTm = new SBDateAndTimeSelector(getActivity());
        isLatestDtTm.setComponentId("p1isLatestDtTm");
        isLatestDtTm.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLatestDtTm", "Fizetés határideje"));
        componentList.add(isLatestDtTm);

        // The provider field is created and configured here, and setInput reads its value.
        // setFieldsFromTemplate can also fill it.
        isAtutaloFKSZ = new SBTitledEditText(getActivity());
        isAtutaloFKSZ.setComponentId("p1isAtutaloFKSZ");
        isAtutaloFKSZ.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_NORMAL);
        isAtutaloFKSZ.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAtutaloFKSZ", "Fizetési kérelem szolgáltatója"));

        additionalDatas = new SBSwitch(getActivity());
        additionalDatas.setComponentId("p1payRequestNewAdditionalDatas");
        additionalDatas.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.additionalDatas", "További adatok"));
        // Toggling the switch shows or hides the optional identifier widgets through
        // setAdditionalDatasVisbility, which also disables them when declining.
        additionalDatas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAdditionalDatasVisbility(isChecked);
            }
        });
        // The switch starts off and disabled, so the optional identifiers start hidden.
        additionalDatas.setValue(false);
        additionalDatas.setEnabled(false);
        componentList.add(additionalDatas);

        // The selector items come from getPaySituationIdsAndValuesListItems: an empty first entry,
        // then the sorted situation codes, with OTHR placed last.
        isFizetesiHelyzetAzonosito = new SBCustomItemSelector(getActivity(), getPaySituationIdsAndValuesListItems());
        isFizetesiHelyzetAzonosito.setComponentId("p1isHType");
        isFizetesiHelyzetAzonosito.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isFizetesiHelyzetAzonosito", "Fizetési helyzet azonosító"));
        componentList.add(isFizetesiHelyzetAzonosito);

        isMerchDevID = new SBTitledEditText(getActivity());
        isMerchDevID.setComponentId("p1isMerchDevID");
        isMerchDevID.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isMerchDevID", "Eszköz azonosító"));
        componentList.add(isMerchDevID);

        isShopId = new SBTitledEditText(getActivity());
        isShopId.setComponentId("p1isShopId");
        isShopId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isShopId", "Bolt azonosító"));
        componentList.add(isShopId);

        isInvoiceId = new SBTitledEditText(getActivity());
        isInvoiceId.setComponentId("p1isInvoiceId");
        isInvoiceId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isInvoiceId", "Számla azonosító"));
        componentList.add(isInvoiceId);

        isCustomerId = new SBTitledEditText(getActivity());
        isCustomerId.setComponentId("p1isCustomerId");
        isCustomerId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCustomerId", "Ügyfél azonosító"));
        componentList.add(isCustomerId);

        isCredTranId = new SBTitledEditText(getActivity());
        isCredTranId.setComponentId("p1isCredTranId");
        isCredTranId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCredTranId", "Kedvezmény belső tranzakció"));
        componentList.add(isCredTranId);

        isLoyaltyId = new SBTitledEditText(getActivity());
        isLoyaltyId.setComponentId("p1isLoyaltyId");
        isLoyaltyId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLoyaltyId", "Törzsvásárlói azonosító"));
        componentList.add(isLoyaltyId);

        isNavCheckId = new SBTitledEditText(getActivity());
        isNavCheckId.setComponentId("p1isNavCheckId");
        isNavCheckId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isNavCheckId", "NAV ellenőrző kód"));
        componentList.add(isNavCheckId);

        // Hides the optional identifiers at start. It then locks the sender, date, mode and
        // provider fields, because these come from the incoming request and are not the payer's to
        // change.
        setAdditionalDatasVisbility(false);
        isIG2KuldoSzamlaszama.getValueEditText().setEnabled(false);
        isIG2KuldoNeve.getValueEditText().setEnabled(false);
        isLatestDtTm.setEnabled(false);
        isReqdExDt.setEnabled(false);
        isAmtMod.setEnabled(false);
        isAtutaloFKSZ.setEnabled(false);

        return componentList;
    }

    /**
     * Builds the summary page. The recipient, amount and note come from the input object, the two
     * dates come from retrievedRecord, and the source account comes from Session.selectedAccount.
     * The same call also rebuilds the PDF rows.
     */
    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        // Cleared first so that rebuilding the page, for example after going back and forward,
        // does not append a second copy of every row.
        payRequestPayPdfList.clear();
        List<Object> result = new ArrayList<>();

        View secondPageStatic = View.inflate(this.getActivity(), R.layout.payrequest_second_page, null);

        LinearLayout templateLayout = (LinearLayout) secondPageStatic.findViewById(R.id.templateLayout);
        TextView templateName = (TextView) secondPageStatic.findViewById(R.id.templateName);
        LinearLayout datasLayout = (LinearLayout) secondPageStatic.findViewById(R.id.datasLayout);


        // Session.selectedAccount must be set before this page is built; it supplies the account
        // block here and the first PDF row below.
        String sourceAccountName = Session.selectedAccount.getName();
        String sourceAccountNumber = FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber());
        String sourceAccountBalance = Session.selectedAccount.getBalanceStringWithCurrency();

        TextView accountNumberTextView = (TextView) secondPageStatic.findViewById(R.id.accountNumber);
        TextView accountNameTextView = (TextView) secondPageStatic.findViewById(R.id.accountName);
        TextView accountBalanceTextView = (TextView) secondPageStatic.findViewById(R.id.accountBalance);

        accountNumberTextView.setText(sourceAccountNumber);
        accountNameTextView.setText(sourceAccountName);
        accountBalanceTextView.setText(sourceAccountBalance);

        Input_FizetesiKerelemValaszInditas inputAncestorData=null;
        // When declining, the summary shows the object that fetchTransferData filled for that
        // purpose. When accepting, it shows the inherited inputAncestor cast to the accept request
        // type.
        if (isDeclined)inputAncestorData=this.inputToPopulateSecondPageInCaseOfDecline;
        else inputAncestorData = (Input_FizetesiKerelemValaszInditas) inputAncestor;



        //Cimzett szamlaszama
        SBTitledTextView cimzettAccountSzamlaszam = (SBTitledTextView) secondPageStatic.findViewById(R.id.isIG2AtutaloSzamlaszama);
        cimzettAccountSzamlaszam.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.PayRequest.isIG2AtutaloSzamlaszama", "Címzett számlaszáma"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), cimzettAccountSzamlaszam);
        if (inputAncestorData!=null)cimzettAccountSzamlaszam.setValue(FormatUtil.formatAccountNumber(inputAncestorData.getIsIG2KedvezmenyezettSzamlaszama()));

        //Cimzett neve
        SBTitledTextView cimzettName = (SBTitledTextView) secondPageStatic.findViewById(R.id.isIG2AtutaloNeve);
        cimzettName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.PayRequest.isIG2AtutaloNeve", "Címzett neve"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), cimzettName);
        if (inputAncestorData!=null)cimzettName.setValue(inputAncestorData.getIsIG2KedvezmenyezettNeve());

        //Osszeg:
        SBTitledTextView osszeg = (SBTitledTextView) secondPageStatic.findViewById(R.id.isIG2UtalandoOsszeg);
        osszeg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.PayRequest.isIG2UtalandoOsszeg", "Kérelem összege"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), osszeg);
        if (inputAncestorData!=null)osszeg.setValue(inputAncestorData.getIsIG2UtalandoOsszeg());

        SBTitledTextView isAmtMod = (SBTitledTextView) secondPageStatic.findViewById(R.id.isAmtMod);
        isAmtMod.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAmtMod", "Az összeg módosítható"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isAmtMod);
        // The mode is shown as yes only for the exact string "MOD", which setInput writes when the
        // switch is on. Any other value, including "FIXED", shows no.
        if (inputAncestorData!=null)isAmtMod.setValue(inputAncestorData.getIsAmtMod().equals("MOD") ? GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Igen"): GUIUtil.getValue("mobilalkalmazas.ui.common.no", "Nem"));

        //Koezlemeny:
        SBTitledTextView kozlemeny = (SBTitledTextView) secondPageStatic.findViewById(R.id.isIG2Kozlemeny);
        kozlemeny.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.PayRequest.isIG2Kozlemeny", "Közlemény"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), kozlemeny);
        if (inputAncestorData!=null)kozlemeny.setValue(inputAncestorData.getIsIG2Kozlemeny());

        //ervenyesseg ideje
        SBTitledTextView isReqdExDt = (SBTitledTextView) secondPageStatic.findViewById(R.id.isReqdExDt);
        isReqdExDt.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.PayRequest.isReqdExDt", "Kérelem érvényességi ideje"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isReqdExDt);
        // Both dates are taken from the rebuilt request record instead of the input, and each is
        // shown only when present.
        if (retrievedRecord.getErvenyessegDatumIdo()!=null)isReqdExDt.setValue(retrievedRecord.getErvenyessegDatumIdo());

        //fizetesi hatarido
        SBTitledTextView isLatestDtTm = (SBTitledTextView) secondPageStatic.findViewById(R.id.isLatestDtTm);
        isLatestDtTm.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.PayRequest.isLatestDtTm", "Fizetési határidő"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isLatestDtTm);
        if (retrievedRecord.getFizetesiDatumIdo()!=null)isLatestDtTm.setValue(retrievedRecord.getFizetesiDatumIdo());

        //kezelo
        SBTitledTextView isAtutaloFKSZ = (SBTitledTextView) secondPageStatic.findViewById(R.id.isAtutaloFKSZ);
        isAtutaloFKSZ.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAtutaloFKSZ", "Fizetési kérelem szolgáltatója"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isAtutaloFKSZ);
        // The provider row is shown only when the input carries a non-empty value; otherwise it is
        // removed from the layout with GONE.
        if(inputAncestorData!=null){
            if(inputAncestorData.getIsAtutaloFKSZ()!=null && !inputAncestorData.getIsAtutaloFKSZ().equals("")){
                isAtutaloFKSZ.setVisibility(View.VISIBLE);
                isAtutaloFKSZ.setValue(inputAncestorData.getIsAtutaloFKSZ());
            }else{
                isAtutaloFKSZ.setVisibility(View.GONE);
            }
        }

        // The whole optional-identifier section is hidden only when an input exists and all eight
        // identifiers are null or empty. For example, a single non-empty shop id keeps the section
        // visible, and the other rows then show their empty values.
        if(inputAncestorData != null && ((inputAncestorData.getIsFizetesiHelyzetAzonosito() == null || inputAncestorData.getIsFizetesiHelyzetAzonosito().equals("")) &&
                (inputAncestorData.getIsMerchDevID() == null || inputAncestorData.getIsMerchDevID().equals("")) &&
                (inputAncestorData.getIsShopId() == null || inputAncestorData.getIsShopId().equals("")) &&
                (inputAncestorData.getIsInvoiceId() == null || inputAncestorData.getIsInvoiceId().equals("")) &&
                (inputAncestorData.getIsCustomerId() == null || inputAncestorData.getIsCustomerId().equals("")) &&
                (inputAncestorData.getIsCredTranId() == null || inputAncestorData.getIsCredTranId().equals("")) &&
                (inputAncestorData.getIsLoyaltyId() == null || inputAncestorData.getIsLoyaltyId().equals("")) &&
                (inputAncestorData.getIsNavCheckId() == null || inputAncestorData.getIsNavCheckId().equals("")))){
            LinearLayout additionalDatasLayout = (LinearLayout) secondPageStatic.findViewById(R.id.additionalDatasLayout);
            additionalDatasLayout.setVisibility(View.GONE);
        }

        SBTitledTextView isFizetesiHelyzetAzonosito = (SBTitledTextView) secondPageStatic.findViewById(R.id.isFizetesiHelyzetAzonosito);
        isFizetesiHelyzetAzonosito.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isFizetesiHelyzetAzonosito", "Fizetési helyzet azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isFizetesiHelyzetAzonosito);
        if(inputAncestorData!=null)isFizetesiHelyzetAzonosito.setValue(inputAncestorData.getIsFizetesiHelyzetAzonosito());

        SBTitledTextView isMerchDevID = (SBTitledTextView) secondPageStatic.findViewById(R.id.isMerchDevID);
        isMerchDevID.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isMerchDevID", "Pénztárgép/POS azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isMerchDevID);
        if(inputAncestorData!=null)isMerchDevID.setValue(inputAncestorData.getIsMerchDevID());

        SBTitledTextView isShopId = (SBTitledTextView) secondPageStatic.findViewById(R.id.isShopId);
        isShopId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isShopId", "Bolt azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isShopId);
        if(inputAncestorData!=null)isShopId.setValue(inputAncestorData.getIsShopId());

        SBTitledTextView isInvoiceId = (SBTitledTextView) secondPageStatic.findViewById(R.id.isInvoiceId);
        isInvoiceId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isInvoiceId", "Számla azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isInvoiceId);
        if(inputAncestorData!=null)isInvoiceId.setValue(inputAncestorData.getIsInvoiceId());

        SBTitledTextView isCustomerId = (SBTitledTextView) secondPageStatic.findViewById(R.id.isCustomerId);
        isCustomerId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCustomerId", "Ügyfél azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isCustomerId);
        if(inputAncestorData!=null)isCustomerId.setValue(inputAncestorData.getIsCustomerId());

        SBTitledTextView isCredTranId = (SBTitledTextView) secondPageStatic.findViewById(R.id.isCredTranId);
        isCredTranId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCredTranId", "Kedvezmény belső tranzakció"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isCredTranId);
        if(inputAncestorData!=null)isCredTranId.setValue(inputAncestorData.getIsCredTranId());

        SBTitledTextView isLoyaltyId = (SBTitledTextView) secondPageStatic.findViewById(R.id.isLoyaltyId);
        isLoyaltyId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLoyaltyId", "Törzsvásárlói azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isLoyaltyId);
        if(inputAncestorData!=null)isLoyaltyId.setValue(inputAncestorData.getIsLoyaltyId());

        SBTitledTextView isNavCheckId = (SBTitledTextView) secondPageStatic.findViewById(R.id.isNavCheckId);
        isNavCheckId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isNavCheckId", "NAV ellenőrző kód"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), isNavCheckId);
        if(inputAncestorData!=null)isNavCheckId.setValue(inputAncestorData.getIsNavCheckId());

        result.add(secondPageStatic);


        // PDF rows are added in display order: source account, amount, beneficiary account,
        // beneficiary name, then the note if there is one. When declining, addPdfRow ignores them,
        // so the list stays empty after the clear above.
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.threestep.accountdata.onlyaccountnumber", "Indító számlaszám"),
                FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
        // Falls back to 0.00 when there is no input or the amount text does not parse. For
        // example, "12500" becomes 12500.0, while an unparsable string logs an error and leaves
        // 0.00. setInput has already removed spaces from the amount, so a grouped "12 500" arrives
        // as "12500".
        double depositAmount = 0.00;
        if (inputAncestorData!=null)
            try {
                depositAmount = Double.parseDouble(inputAncestorData.getIsIG2UtalandoOsszeg());
            } catch (NumberFormatException e) {
                EQLLogger.logError("Illegal deposit amount:"+inputAncestorData.getIsIG2UtalandoOsszeg());
            }

        // currency is inherited from the base class and sets the currency shown with the amount.
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2UtalandoOsszeg", "Kérelem összege"), FormatUtil.formatAmountWithCurrency(depositAmount, false, currency));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.targetaccount", "Kedvezeményezett számlaszáma"), FormatUtil.formatAccountNumber(inputAncestorData.getIsIG2KedvezmenyezettSzamlaszama()));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.granteename", "Kedvezményezett neve"), inputAncestorData.getIsIG2KedvezmenyezettNeve());
        if (inputAncestorData.getIsIG2Kozlemeny()!=null) addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2Kozlemeny", "Közlemény"), inputAncestorData.getIsIG2Kozlemeny());

        return result;
    }

    /**
     * Appends one title/value row to the shared static list and returns that list, but only when
     * accepting. When declining, it adds nothing and returns null.
     */
    @Override
    protected List<PdfRow> addPdfRow(String rowTitle, String rowValue) {
        if (!isDeclined){
            PdfRow newPdfRow = new PdfRow(rowTitle, rowValue);
            payRequestPayPdfList.add(newPdfRow);
            return payRequestPayPdfList;
        }
        else return null;
    }

    /**
     * Builds the request that is sent. A decline sends the original end-to-end id and, when
     * present, the note text as additional information. It also fills
     * inputToPopulateSecondPageInCaseOfDecline so the summary page has the usual fields. An accept
     * fills and returns a ValaszInditas directly.
     */
    @Override
    protected InputAncestorWithMobilToken fetchTransferData() {
        if (isDeclined){
            Input_FizetesiKerelemElutasitas input = new Input_FizetesiKerelemElutasitas();
            input.setIsOrgnlEndToEndId(retrievedRecord.getEndToEndId());//ref field
            // The null test is on the titled widget's value, but the text is read from its inner
            // edit text, the same pattern setInput uses.
            if(isIG2Kozlemeny != null && isIG2Kozlemeny.getValue() != null) input.setIsAddtlInf(isIG2Kozlemeny.getValueEditText().getValue().toString());//kozlemeny
            inputToPopulateSecondPageInCaseOfDecline = new Input_FizetesiKerelemValaszInditas();
            setInput(inputToPopulateSecondPageInCaseOfDecline);
            return input;
        }
        else{
            Input_FizetesiKerelemValaszInditas input = new Input_FizetesiKerelemValaszInditas();
            setInput(input);
            return input;
        }
    }

    /**
     * No info text is shown above either step.
     */
    @Override
    public String getInfoTextForStepOne() {
        return null;
    }

    @Override
    public String getInfoTextForStepTwo() {
        return null;
    }

    /**
     * Only keeps a reference to the bundle in the inherited field; nothing is written into it. The
     * screen state is rebuilt from the fragment arguments instead, which is why
     * restoreInstanceCustom is empty.
     */
    @Override
    protected void saveInstanceCustom(Bundle savedInstanceState) {
        this.savedInstanceState=savedInstanceState;

    }

    @Override
    protected void restoreInstanceCustom(Bundle savedInstanceState) {

    }



    /**
     * Builds the payment-situation choices: an empty entry, one entry per code with its localised
     * label, sorted by label, and finally OTHR.
     */
    private ArrayList<CustomItem> getPaySituationIdsAndValuesListItems()
    {
        ArrayList<CustomItem> listItems = new ArrayList<>();

        // This refers to the list held by Constants itself, not a copy. Removing OTHR therefore
        // changes that shared list for all readers, and later calls find nothing to remove, since
        // ArrayList.remove just returns false when the item is absent. OTHR is taken out here so
        // that it can be appended last after sorting.
        ArrayList<String> idListTemp = Constants.PAY_SITUATION_IDS;
        idListTemp.remove("OTHR");
        // The empty entry lets the selector show no situation chosen, and its key is the empty
        // string.
        listItems.add(new CustomItem("", ""));
        for(int i = 0; i < idListTemp.size(); i++)
            listItems.add(new CustomItem(idListTemp.get(i),  GUIUtil.getValue("jsp.atutalas.azonnali.htype." + idListTemp.get(i), "")));

        // sort by display text with Hungarian collation; OTHR is appended last
        Collator coll = Collator.getInstance(new Locale("hu", "HU"));
        CustomItem tmp;
        for (int i = 0; i < listItems.size(); i++)
            for (int j = i + 1; j < listItems.size(); j++)
                if (coll.compare(listItems.get(i).getValue(), listItems.get(j).getValue()) > 0) {
                    tmp = listItems.get(i);
                    listItems.set(i, listItems.get(j));
                    listItems.set(j, tmp);
                }
        // Appended after sorting so that OTHR is always the final choice whatever its label is.
        listItems.add(new CustomItem("OTHR",  GUIUtil.getValue("jsp.atutalas.azonnali.htype.OTHR", "Egyéb fizetés")));

        return (listItems);
    }

    /**
     * Returns the payment-request templates from the communication layer as TemplateAncestor
     * entries. It gives an empty list when there is no parser or no templates.
     */
    @Override
    public List<TemplateAncestor> getTemplates() {

        List<TemplateAncestor> result = new ArrayList<TemplateAncestor>();
        Templates tmplParser = OTPCommunicationFactory.communicationInstance().getTemplates();

        List<PayRequestTemplate> TempList = null;
        if(tmplParser != null)TempList = tmplParser.getPayRequestTemplates();

        if(TempList != null && TempList.size() > 0){
            for(PayRequestTemplate tmp : TempList) result.add(tmp);
        }
        return result;
    }
    /**
     * Copies a template into the step-one widgets. Each field is written only when the template
     * has a value for it; when isNew is true, that field is written as an empty string instead.
     * Fields the template lacks keep their current contents, and a null template changes nothing.
     */
    @Override
    public void setFieldsFromTemplate(int i, TemplateAncestor template, boolean isNew) {
        //If the chosen row is "New" then the field amd values of the template will be cleared
        if (template==null)return;

        PayRequestTemplate payRequestTemplate = (PayRequestTemplate) template;
        if (payRequestTemplate.getIsIG2AtutaloSzamlaszama()!=null) isIG2KuldoSzamlaszama.setValue(isNew ? "" : payRequestTemplate.getIsIG2AtutaloSzamlaszama() );
        if (payRequestTemplate.getIsIG2AtutaloNeve()!=null) isIG2KuldoNeve.setValue(isNew ? "" : payRequestTemplate.getIsIG2AtutaloNeve() );
        if (payRequestTemplate.getIsIG2UtalandoOsszeg()!=null) isIG2UtalandoOsszeg.setValue(isNew ? "" : payRequestTemplate.getIsIG2UtalandoOsszeg() );
        if (payRequestTemplate.getIsIG2Kozlemeny()!=null) isIG2Kozlemeny.setValue(isNew ? "" : payRequestTemplate.getIsIG2Kozlemeny() );
        if (payRequestTemplate.getIsReqdExDt()!=null) isReqdExDt.setValue(isNew ? "" : payRequestTemplate.getIsReqdExDt() );
        if (payRequestTemplate.getIsLatestDtTm()!=null) isLatestDtTm.setValue(isNew ? "" : payRequestTemplate.getIsLatestDtTm());
        if (payRequestTemplate.getIsAtutaloFKSZ()!=null) isAtutaloFKSZ.setValue(isNew ? "" : payRequestTemplate.getIsAtutaloFKSZ() );
        if (payRequestTemplate.getIsMerchDevID()!=null) isMerchDevID.setValue(isNew ? "" : payRequestTemplate.getIsMerchDevID() );
        if (payRequestTemplate.getIsFizetesiHelyzetAzonosito()!=null) isFizetesiHelyzetAzonosito.setValue(isNew ? "" : payRequestTemplate.getIsFizetesiHelyzetAzonosito() );
        if (payRequestTemplate.getIsShopId()!=null) isShopId.setValue(isNew ? "" : payRequestTemplate.getIsShopId() );
        if (payRequestTemplate.getIsInvoiceId()!=null) isInvoiceId.setValue(isNew ? "" : payRequestTemplate.getIsInvoiceId() );
        if (payRequestTemplate.getIsCustomerId()!=null) isCustomerId.setValue(isNew ? "" : payRequestTemplate.getIsCustomerId() );
        if (payRequestTemplate.getIsCredTranId()!=null) isCredTranId.setValue(isNew ? "" : payRequestTemplate.getIsCredTranId() );
        if (payRequestTemplate.getIsLoyaltyId()!=null) isLoyaltyId.setValue(isNew ? "" : payRequestTemplate.getIsLoyaltyId() );
        if (payRequestTemplate.getIsNavCheckId()!=null) isNavCheckId.setValue(isNew ? "" : payRequestTemplate.getIsNavCheckId());
    }

    /**
     * Sets all eight optional identifier widgets to VISIBLE or GONE. It first applies the
     * decline-mode disabling, so they cannot be edited when they appear. The null checks let it
     * run before every widget has been created.
     */
    private void setAdditionalDatasVisbility(boolean visibility){
        int visibilityFlag = visibility ? View.VISIBLE : View.GONE;
        setAdditionalDataEnabled();
        if(isFizetesiHelyzetAzonosito != null) isFizetesiHelyzetAzonosito.setVisibility(visibilityFlag);
        if(isMerchDevID != null) isMerchDevID.setVisibility(visibilityFlag);
        if(isShopId != null) isShopId.setVisibility(visibilityFlag);
        if(isInvoiceId != null) isInvoiceId.setVisibility(visibilityFlag);
        if(isCustomerId != null) isCustomerId.setVisibility(visibilityFlag);
        if(isCredTranId != null) isCredTranId.setVisibility(visibilityFlag);
        if(isLoyaltyId != null) isLoyaltyId.setVisibility(visibilityFlag);
        if(isNavCheckId != null) isNavCheckId.setVisibility(visibilityFlag);
    }
    /**
     * Only acts when declining, where it disables every optional identifier. When accepting, it
     * leaves their enabled state as it is rather than turning them on.
     */
    private void setAdditionalDataEnabled(){
        if(isDeclined){
            if(isFizetesiHelyzetAzonosito != null) isFizetesiHelyzetAzonosito.setEnabled(false);
            if(isMerchDevID != null)isMerchDevID.getValueEditText().setEnabled(false);
            if(isShopId != null)isShopId.getValueEditText().setEnabled(false);
            if(isInvoiceId != null)isInvoiceId.getValueEditText().setEnabled(false);
            if(isCustomerId != null)isCustomerId.getValueEditText().setEnabled(false);
            if(isCredTranId != null)isCredTranId.getValueEditText().setEnabled(false);
            if(isLoyaltyId != null)isLoyaltyId.getValueEditText().setEnabled(false);
            if(isNavCheckId != null)isNavCheckId.getValueEditText().setEnabled(false);
        }
    }

    /**
     * Fills a ValaszInditas from retrievedRecord, the step-one widgets and the session account.
     * The requester's account and name become the beneficiary, the selected own account becomes
     * the payer, and the amount mode becomes "MOD" or "FIXED".
     */
    private void setInput(Input_FizetesiKerelemValaszInditas input){
        input.setIsEndToEndId(retrievedRecord.getEndToEndId());

        // Dashes are removed from the account number, so "11773016-11111018" becomes
        // "1177301611111018".
        if(isIG2KuldoSzamlaszama != null && isIG2KuldoSzamlaszama.getValue() != null)input.setIsIG2KedvezmenyezettSzamlaszama(isIG2KuldoSzamlaszama.getValueEditText().getValue().toString().replace("-", ""));

        if(isIG2KuldoNeve != null && isIG2KuldoNeve.getValue() != null)input.setIsIG2KedvezmenyezettNeve(isIG2KuldoNeve.getValue().toString());

        //atutalo name
        input.setIsIG2AtutaloNeve(Session.selectedAccount.getSzamla_neve());//sajat data

        //atutalo szamla
        input.setIsIG2AtutaloSzamlaszama(Session.selectedAccount.getAccountNumber());//sajat data


        if(isIG2KuldoSzamlaszama != null && isIG2KuldoSzamlaszama.getValue() != null)input.setIsIG2KedvezmenyezettSzamlaszama(isIG2KuldoSzamlaszama.getValueEditText().getValue().toString().replace("-", ""));
        if(isIG2KuldoNeve != null && isIG2KuldoNeve.getValue() != null)input.setIsIG2KedvezmenyezettNeve(isIG2KuldoNeve.getValue().toString());
        // Spaces are removed from the amount, so "12 500" is sent as "12500". The note and the
        // provider are copied as they are typed.
        if(isIG2UtalandoOsszeg != null && isIG2UtalandoOsszeg.getValue() != null)input.setIsIG2UtalandoOsszeg(isIG2UtalandoOsszeg.getValueEditText().getValue().toString().replace(" ", ""));
        if(isIG2Kozlemeny != null && isIG2Kozlemeny.getValue() != null)input.setIsIG2Kozlemeny(isIG2Kozlemeny.getValueEditText().getValue().toString());
        if(isAtutaloFKSZ != null && isAtutaloFKSZ.getValue() != null)input.setIsAtutaloFKSZ(isAtutaloFKSZ.getValueEditText().getValue().toString());

        // The switch state decides the mode string, which step two compares with "MOD" to show yes
        // or no.
        if(isAmtMod != null)input.setIsAmtMod(isAmtMod.getSwitchValue() ? "MOD" : "FIXED");

        // The optional identifiers are copied only while the switch is on. For the situation
        // selector, the item key is sent, such as a code like OTHR, not its display label.
        if(additionalDatas != null && additionalDatas.getSwitchValue() == true){
            if(isFizetesiHelyzetAzonosito != null && isFizetesiHelyzetAzonosito.getValue() != null)input.setIsFizetesiHelyzetAzonosito(isFizetesiHelyzetAzonosito.getValue().getKey());
            if(isMerchDevID != null && isMerchDevID.getValue() != null)input.setIsMerchDevID(isMerchDevID.getValue().toString());
            if(isShopId != null && isShopId.getValue() != null)input.setIsShopId(isShopId.getValue().toString());
            if(isInvoiceId != null && isInvoiceId.getValue() != null)input.setIsInvoiceId(isInvoiceId.getValue().toString());
            if(isCustomerId != null && isCustomerId.getValue() != null)input.setIsCustomerId(isCustomerId.getValue().toString());
            if(isCredTranId != null && isCredTranId.getValue() != null)input.setIsCredTranId(isCredTranId.getValue().toString());
            if(isLoyaltyId != null && isLoyaltyId.getValue() != null)input.setIsLoyaltyId(isLoyaltyId.getValue().toString());
            if(isNavCheckId != null && isNavCheckId.getValue() != null)input.setIsNavCheckId(isNavCheckId.getValue().toString());
        }
    }

    /**
     * Asks the server whether the selected account can handle payment requests. It shows a
     * progress dialog and locks the screen orientation while the call runs, and sends the user to
     * the accounts page when the answer is no.
     */
    private class IsAccountUsableTask extends AsyncTask<String, Void, Output_FIZETESISZAMLALEKERDEZES> {

        @Override
        protected void onPreExecute() {
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Output_FIZETESISZAMLALEKERDEZES result) {
            // The orientation is unlocked and the dialog hidden before the result is checked, so
            // they are released whatever the answer is.
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();

            // When the account cannot handle payment requests, an alert explains this, and its
            // button switches the app to the Accounts menu page.
            if(!result.isAfir()) {

                GUIUtil.showAlert(getContext(), GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.popup.notFizetesiSzamla.text", "A kiválasztott számla nem alkalmas fizetési kérelmek kezelésére. Kérjük, válasszon másik számlát."), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                    }
                }, getActivity().getSupportFragmentManager());

            }

        }

        @Override
        protected Output_FIZETESISZAMLALEKERDEZES doInBackground(String... params) {
            Input_FIZETESISZAMLALEKERDEZES fizetesiSzamlaLekerdezesInput = new Input_FIZETESISZAMLALEKERDEZES();
            return OTPCommunicationFactory.communicationInstance().call_FIZETESISZAMLALEKERDEZES(fizetesiSzamlaLekerdezesInput);
        }
    }

    /**
     * This screen offers no history button.
     */
    @Override
    public boolean isHistoryButtonNeeded() {
        return false;
    }

    /**
     * Tells the base class that this flow has no template-selection step.
     */
    @Override
    protected boolean needTemplateStep() {
        return false;
    }


}
