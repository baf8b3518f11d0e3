/*
 * Builds the three-step screen for starting a new payment request from the account in
 * Session.selectedAccount. Step one is an input form, step two a read-only summary, and a
 * background check reports whether the chosen account can be used for payment requests. The
 * step-one widgets are kept in fields, so fetchTransferData, setFieldsFromTemplate, checkTimes and
 * the visibility helper can reach them after getComponentArraysListForStepOne has created them.
 * fetchTransferData copies the widgets into an Input_FizetesiKerelemInditasa, and step two renders
 * the request object held in the inherited inputAncestor field. While building that summary it
 * also fills the static payRequestPdfList with title and value rows for a PDF export.
 */
package hu.galneto.otpdirekt.functions.payrequest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FizetesiKerelemInditasa;
import hu.galneto.otpdirekt.communication.output.Output_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.PayRequestTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateAndTimeSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fills the hooks of SBThreeStepAncestorFragment for the payment-request flow: which widgets step
 * one shows, how they become a request object, how step two presents it, and how saved templates
 * fill the form.
 */
public class PayRequestNewFragment extends SBThreeStepAncestorFragment {

    /**
     * Step-one widgets. Each field is null until getComponentArraysListForStepOne assigns it,
     * which is why most readers below check for null first.
     */
    SBTitledEditText isIG2AtutaloSzamlaszama;
    SBTitledEditText isIG2AtutaloNeve;
    SBTitledEditText isIG2UtalandoOsszeg;
    SBTitledEditText isIG2Kozlemeny;
    SBSwitch isAmtMod;
    SBDateAndTimeSelector isReqdExDt;
    SBDateAndTimeSelector isLatestDtTm;
    SBTitledEditText isAtutaloFKSZ;
    /**
     * Switch that shows or hides the eight additional-data widgets. fetchTransferData reads those
     * widgets only while this switch is on.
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
     * Combined switch and name field. When it is checked, fetchTransferData marks the request for
     * saving as a template under the typed name.
     */
    SBSwitchEditText sbSwitchEditText;

    /**
     * Wire format for both date fields: four-digit year, then month, day, hour, minute and second
     * as two digits each, then milliseconds. The same instance formats the dates in
     * fetchTransferData and parses them back on step two, so changing the pattern affects both
     * directions.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");

    @Override
    public FragmentManager getCustomFragmentManager() {
        // Returned manager is what validateBeforeSecondPage passes to GUIUtil.showAlert.
        return this.getFragmentManager();
    }

    @Override
    protected boolean needTemplateStep() {
        // getTemplates never returns null, only a possibly empty list. The template step is
        // therefore needed exactly when at least one pay-request template exists.
        List<hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor> templateAncestors = getTemplates();
        if (templateAncestors != null && templateAncestors.size() > 0) {
            return true;
        } else
            return false;
    }

    @Override
    public InputType getInputType() {
        // Input type of this flow, matching the Input_FizetesiKerelemInditasa that
        // fetchTransferData builds.
        return InputType.INPUT_FIZETESIKERELEMINDITASA;
    }

    @Override
    public void init() {

        super.init();
    }

    /**
     * One list shared by every instance of this class. getComponentArraysListForStepTwo clears it
     * and refills it on each call, so readers see only the rows of the most recent summary.
     */
    private static List<PdfRow> payRequestPdfList = new ArrayList<>();

    /**
     * Exposes the live list, not a copy, so callers see later clears and additions.
     */
    public static List<PdfRow> getPayRequestPdfList() {
        return payRequestPdfList;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.payrequest.new", "Új kérelem");
    }

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout secondComponentLayout, LinearLayout firstComponentLayout) {
        // Order of insertion here is the order of the widgets on the form. The template selector,
        // if the base class adds one, comes first.
        List<Object> componentList = new ArrayList<>();

        addTemplateSelectorToList(componentList);

        // Címzett számlaszáma
        isIG2AtutaloSzamlaszama = new SBTitledEditText(getActivity());
        // Component ids carry a "p1" prefix, and each id is unique within the form.
        isIG2AtutaloSzamlaszama.setComponentId("p1isIG2AtutaloSzamlaszama");
        // Account edit type. Any dashes it shows are removed in fetchTransferData before the
        // number goes into the request.
        isIG2AtutaloSzamlaszama.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_ACCOUNT);
        isIG2AtutaloSzamlaszama.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2AtutaloSzamlaszama", "Címzett számlaszáma"));
        componentList.add(isIG2AtutaloSzamlaszama);

        // Címzett neve
        isIG2AtutaloNeve = new SBTitledEditText(getActivity());
        isIG2AtutaloNeve.setComponentId("p1isIG2AtutaloNeve");
        isIG2AtutaloNeve.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_NORMAL);
        isIG2AtutaloNeve.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2AtutaloNeve", "Címzett neve"));
        componentList.add(isIG2AtutaloNeve);

        // Összeg
        isIG2UtalandoOsszeg = new SBTitledEditText(getActivity());
        isIG2UtalandoOsszeg.setComponentId("p1isIG2UtalandoOsszeg");
        isIG2UtalandoOsszeg.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT);
        isIG2UtalandoOsszeg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2UtalandoOsszeg", "Kérelem összege"));
        componentList.add(isIG2UtalandoOsszeg);

        // Az összeg módosítható
        isAmtMod = new SBSwitch(getActivity());
        isAmtMod.setComponentId("p1isAmtMod");
        isAmtMod.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAmtMod", "Az összeg módosítható"));
        // Defaults to modifiable. fetchTransferData turns the switch into "MOD" when on and
        // "FIXED" when off.
        isAmtMod.setValue(true);
        componentList.add(isAmtMod);

        // Közlemény
        isIG2Kozlemeny = new SBTitledEditText(getActivity());
        isIG2Kozlemeny.setComponentId("p1isIG2Kozlemeny");
        isIG2Kozlemeny.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_NORMAL);
        isIG2Kozlemeny.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2Kozlemeny", "Közlemény"));
        componentList.add(isIG2Kozlemeny);

        // Kérelem érvényességi ideje alapértéke: +2 hónap, a nap végéig
        Calendar lastDt = (Calendar) Calendar.getInstance().clone();
        lastDt.add(Calendar.MONTH, 2);
        lastDt.set(Calendar.HOUR_OF_DAY, 23);
        lastDt.set(Calendar.MINUTE, 59);
        lastDt.set(Calendar.SECOND, 59);
        lastDt.set(Calendar.MILLISECOND, 999);

        // ez majd a max datum lesz
        Calendar maxDatumTavolsagOtel = (Calendar) Calendar.getInstance().clone();
        // Same two-month offset, but it keeps the current time of day. It is the latest selectable
        // date for both date selectors.
        maxDatumTavolsagOtel.add(Calendar.MONTH, 2);

        // Kérelem érvényességi ideje
        isLatestDtTm = new SBDateAndTimeSelector(getActivity());
        isLatestDtTm.setComponentId("p1isLatestDtTm");
        // The label key used here is the one named after the other date field, and the pairing is
        // the same on step two and in the PDF rows. Keep the three places in step when
        // relabelling.
        isLatestDtTm.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isReqdExDt", "Kérelem érvényességi ideje"));
        isLatestDtTm.setValue(lastDt);
        isLatestDtTm.setMaxDateCalendar(maxDatumTavolsagOtel);
        componentList.add(isLatestDtTm);

        // Fizetés határideje
        isReqdExDt = new SBDateAndTimeSelector(getActivity());
        isReqdExDt.setComponentId("p1isReqdExDt");
        // Payment deadline has no default value. Until the user picks one, checkTimes has nothing
        // to compare and fetchTransferData skips the field.
        isReqdExDt.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLatestDtTm", "Fizetés határideje"));

        isReqdExDt.setMaxDateCalendar(maxDatumTavolsagOtel);
        componentList.add(isReqdExDt);

        // Both selectors run the same check after a pick, so whichever date changes, the deadline
        // is pulled back to the validity date if it ends up later.
        isLatestDtTm.setTimeSelectedListener(new SBDateAndTimeSelector.OnTimeSelectedListener() {
            @Override
            public void timeSelected(Calendar calendar) {
                checkTimes();
            }
        });

        isReqdExDt.setTimeSelectedListener(new SBDateAndTimeSelector.OnTimeSelectedListener() {
            @Override
            public void timeSelected(Calendar calendar) {
                checkTimes();
            }
        });


        // Átutaló FKSZ
        isAtutaloFKSZ = new SBTitledEditText(getActivity());
        isAtutaloFKSZ.setComponentId("p1isAtutaloFKSZ");
        isAtutaloFKSZ.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_NORMAL);
        isAtutaloFKSZ.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAtutaloFKSZ", "Fizetési kérelem szolgáltatója"));
        componentList.add(isAtutaloFKSZ);

        // További adatok
        additionalDatas = new SBSwitch(getActivity());
        additionalDatas.setComponentId("p1payRequestNewAdditionalDatas");
        additionalDatas.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.additionalDatas", "További adatok"));
        // Listener is attached before setValue(false). If it fires then, the additional fields do
        // not exist yet, and the null checks in setAdditionalDatasVisbility make that call
        // harmless.
        additionalDatas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setAdditionalDatasVisbility(b);
            }
        });
        additionalDatas.setValue(false);
        componentList.add(additionalDatas);

        // Fizetési helyzet azonosítója
        isFizetesiHelyzetAzonosito = new SBCustomItemSelector(getActivity(), getPaySituationIdsAndValuesListItems());
        isFizetesiHelyzetAzonosito.setComponentId("p1isHType");
        isFizetesiHelyzetAzonosito.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isFizetesiHelyzetAzonosito", "Fizetési helyzet azonosító"));
        componentList.add(isFizetesiHelyzetAzonosito);

        // Pénztárgép/POS azonosító
        isMerchDevID = new SBTitledEditText(getActivity());
        isMerchDevID.setComponentId("p1isMerchDevID");
        isMerchDevID.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isMerchDevID", "Pénztárgép/POS azonosító"));
        componentList.add(isMerchDevID);

        // Bolt azonosító
        isShopId = new SBTitledEditText(getActivity());
        isShopId.setComponentId("p1isShopId");
        isShopId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isShopId", "Bolt azonosító"));
        componentList.add(isShopId);

        // Számla azonosító
        isInvoiceId = new SBTitledEditText(getActivity());
        isInvoiceId.setComponentId("p1isInvoiceId");
        isInvoiceId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isInvoiceId", "Számla azonosító"));
        componentList.add(isInvoiceId);

        // Ügyfél azonosító
        isCustomerId = new SBTitledEditText(getActivity());
        isCustomerId.setComponentId("p1isCustomerId");
        isCustomerId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCustomerId", "Ügyfél azonosító"));
        componentList.add(isCustomerId);

        // Kedvezmény belsõ tranzakció azonosítója
        isCredTranId = new SBTitledEditText(getActivity());
        isCredTranId.setComponentId("p1isCredTranId");
        isCredTranId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCredTranId", "Belső kedvezmény tranzakció azonosító"));
        componentList.add(isCredTranId);

        // Törzsvásárlói azonosító
        isLoyaltyId = new SBTitledEditText(getActivity());
        isLoyaltyId.setComponentId("p1isLoyaltyId");
        isLoyaltyId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLoyaltyId", "Törzsvásárlói azonosító"));
        componentList.add(isLoyaltyId);

        // NAV ellenõrzõ kód
        isNavCheckId = new SBTitledEditText(getActivity());
        isNavCheckId.setComponentId("p1isNavCheckId");
        isNavCheckId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isNavCheckId", "NAV ellenőrző kód"));
        componentList.add(isNavCheckId);

        // Tag and component id let the base framework find this widget. Its checked state and
        // typed name drive template saving in fetchTransferData.
        sbSwitchEditText = new SBSwitchEditText(getActivity());
        sbSwitchEditText.setTag("sbSwitchEditText");
        sbSwitchEditText.setActivity(getActivity());
        sbSwitchEditText.setComponentId("p1isTemplateMentesName");
        sbSwitchEditText.setSwitchTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.switch.title", "Mentés űrlapként"));
        sbSwitchEditText.setEditTextTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));
        componentList.add(sbSwitchEditText);

        // Called again once every additional field exists, so they start hidden no matter what the
        // earlier listener call could reach.
        setAdditionalDatasVisbility(false);

        return componentList;
    }

    @Override
    public List<Object> getComponentArraysListForStepTwo() {

        // Clearing first keeps rows from earlier summaries out of the PDF. Each addPdfRow call
        // below then appends in display order.
        payRequestPdfList.clear();
        List<Object> componentList = new ArrayList<>();

        // inputAncestor is the inherited request object, presumably the one built by
        // fetchTransferData. The null checks below let the screen render empty values without it.
        Input_FizetesiKerelemInditasa inputData = (Input_FizetesiKerelemInditasa) inputAncestor;

        // Summary layout is inflated once and returned as a single component. Each titled view
        // inside it is looked up by id and styled by GUIUtil.setTitledTextViewToThreeStepPageTwo.
        View root = View.inflate(getActivity(), R.layout.payrequest_second_page, null);
        TextView fromTitle = root.findViewById(R.id.fromTitle);
        fromTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.secondPage.titles.from", "Honnan"));
        ((TextView) root.findViewById(R.id.fromWhoTitle)).setText(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.secondPage.titles.fromWho", "Kitől"));
        ((TextView) root.findViewById(R.id.commentTitle)).setText(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.secondPage.titles.comment", "Közlemény"));
        ((TextView) root.findViewById(R.id.datasTitle)).setText(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.secondPage.titles.datas", "Adatok"));
        ((TextView) root.findViewById(R.id.additionalDatasTitle)).setText(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.secondPage.titles.additionalDatas", "További adatok"));

        ((TextView) root.findViewById(R.id.accountName)).setText(Session.selectedAccount.getName());
        ((TextView) root.findViewById(R.id.accountNumber)).setText(FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
        ((TextView) root.findViewById(R.id.accountBalance)).setText(Session.selectedAccount.getBalanceStringWithCurrency());

        // Címzett számlaszáma
        SBTitledTextView sbTitledTextViewIsIG2AtutaloSzamlaszama = (SBTitledTextView) root.findViewById(R.id.isIG2AtutaloSzamlaszama);
        sbTitledTextViewIsIG2AtutaloSzamlaszama.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2AtutaloSzamlaszama", "Címzett számlaszáma"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsIG2AtutaloSzamlaszama);
        if (inputData != null) {
            sbTitledTextViewIsIG2AtutaloSzamlaszama.setValue(FormatUtil.formatAccountNumber(inputData.getIsIG2AtutaloSzamlaszama()));
        }

        // Címzett neve
        SBTitledTextView sbTitledTextViewIsIG2AtutaloNeve = (SBTitledTextView) root.findViewById(R.id.isIG2AtutaloNeve);
        sbTitledTextViewIsIG2AtutaloNeve.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2AtutaloNeve", "Címzett neve"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsIG2AtutaloNeve);
        if (inputData != null) {
            sbTitledTextViewIsIG2AtutaloNeve.setValue(inputData.getIsIG2AtutaloNeve());
        }

        // Összeg
        SBTitledTextView sbTitledTextViewIsIG2UtalandoOsszeg = (SBTitledTextView) root.findViewById(R.id.isIG2UtalandoOsszeg);
        sbTitledTextViewIsIG2UtalandoOsszeg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2UtalandoOsszeg", "Kérelem összege"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsIG2UtalandoOsszeg);
        if (inputData != null) {
            sbTitledTextViewIsIG2UtalandoOsszeg.setValue(inputData.getIsIG2UtalandoOsszeg());
        }

        // Az összeg módosítható
        SBTitledTextView sbTitledTextViewIsAmtMod = (SBTitledTextView) root.findViewById(R.id.isAmtMod);
        sbTitledTextViewIsAmtMod.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAmtMod", "Az összeg módosítható"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsAmtMod);
        if (inputData != null) {
            // "MOD" is the value fetchTransferData stores when the switch is on. Any other value,
            // including "FIXED", shows as "No".
            sbTitledTextViewIsAmtMod.setValue(inputData.getIsAmtMod().equals("MOD") ? GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Igen") : GUIUtil.getValue("mobilalkalmazas.ui.common.no", "Nem"));
        }

        // Közlemény
        SBTitledTextView sbTitledTextViewIsIG2Kozlemeny = (SBTitledTextView) root.findViewById(R.id.isIG2Kozlemeny);
        sbTitledTextViewIsIG2Kozlemeny.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2Kozlemeny", "Közlemény"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsIG2Kozlemeny);
        if (inputData != null) {
            sbTitledTextViewIsIG2Kozlemeny.setValue(inputData.getIsIG2Kozlemeny());
        }

        // Display format with a spelled-out month name, built with the device's default locale.
        // dateFormat stays the parsing format for the stored strings.
        SimpleDateFormat outDf = new SimpleDateFormat("yyyy. MMMM. dd. HH:mm:ss");

        // Kérelem érvényességi ideje
        SBTitledTextView sbTitledTextViewIsLatestDtTm = (SBTitledTextView) root.findViewById(R.id.isLatestDtTm);
        sbTitledTextViewIsLatestDtTm.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isReqdExDt", "Kérelem érvényességi ideje"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsLatestDtTm);
        if (inputData != null) {
            try {
                // Stored wire string is parsed back with dateFormat and shown in the readable
                // format. On a parse failure the catch branch is used instead.
                sbTitledTextViewIsLatestDtTm.setValue(outDf.format(dateFormat.parse(inputData.getIsLatestDtTm())));
            } catch (Exception e) {
                sbTitledTextViewIsLatestDtTm.setValue(outDf.format(inputData.getIsLatestDtTm()));
            }
        }

        // Fizetés határideje
        SBTitledTextView sbTitledTextViewIsReqdExDt = (SBTitledTextView) root.findViewById(R.id.isReqdExDt);
        sbTitledTextViewIsReqdExDt.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLatestDtTm", "Fizetés határideje"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsReqdExDt);
        if (inputData != null) {
            try {
                sbTitledTextViewIsReqdExDt.setValue(outDf.format(dateFormat.parse(inputData.getIsReqdExDt())));
            } catch (Exception e) {
                // If the deadline string cannot be parsed, the raw string is shown, or an empty
                // value when it is null.
                sbTitledTextViewIsReqdExDt.setValue(inputData.getIsReqdExDt() != null ? inputData.getIsReqdExDt() : "");
            }
        }

        // Átutaló FKSZ
        SBTitledTextView sbTitledTextViewIsAtutaloFKSZ = (SBTitledTextView) root.findViewById(R.id.isAtutaloFKSZ);
        sbTitledTextViewIsAtutaloFKSZ.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAtutaloFKSZ", "Fizetési kérelem szolgáltatója"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsAtutaloFKSZ);
        if (inputData != null) {
            // Provider row is hidden when the field is null or empty, and shown with its text
            // otherwise.
            if (inputData.getIsAtutaloFKSZ() == null || inputData.getIsAtutaloFKSZ().equals("")) {
                sbTitledTextViewIsAtutaloFKSZ.setVisibility(View.GONE);
            } else {
                sbTitledTextViewIsAtutaloFKSZ.setVisibility(View.VISIBLE);
                sbTitledTextViewIsAtutaloFKSZ.setValue(inputData.getIsAtutaloFKSZ());
            }
        }

        // Ha NEM volt kitöltve egyik "További adatoknál" a mező sem, akkor el sem jelenítjük a headert
        if (inputData != null &&
                (inputData.getIsFizetesiHelyzetAzonosito() == null || inputData.getIsFizetesiHelyzetAzonosito().equals("")) &&
                (inputData.getIsMerchDevID() == null || inputData.getIsMerchDevID().equals("")) &&
                (inputData.getIsShopId() == null || inputData.getIsShopId().equals("")) &&
                (inputData.getIsInvoiceId() == null || inputData.getIsInvoiceId().equals("")) &&
                (inputData.getIsCustomerId() == null || inputData.getIsCustomerId().equals("")) &&
                (inputData.getIsCredTranId() == null || inputData.getIsCredTranId().equals("")) &&
                (inputData.getIsLoyaltyId() == null || inputData.getIsLoyaltyId().equals("")) &&
                (inputData.getIsNavCheckId() == null || inputData.getIsNavCheckId().equals(""))
        ) {
            // Hides only the section header. Each row below hides itself when its own value is
            // empty, so the checks here and there must use the same eight fields.
            LinearLayout additionalDatasLayout = (LinearLayout) root.findViewById(R.id.additionalDatasLayout);
            additionalDatasLayout.setVisibility(View.GONE);
        }

        // Fizetési helyzet azonosítója
        SBTitledTextView sbTitledTextViewIsFizetesiHelyzetAzonosito = (SBTitledTextView) root.findViewById(R.id.isFizetesiHelyzetAzonosito);
        sbTitledTextViewIsFizetesiHelyzetAzonosito.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isFizetesiHelyzetAzonosito", "Fizetési helyzet azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsFizetesiHelyzetAzonosito);
        if (inputData != null && inputData.getIsFizetesiHelyzetAzonosito() != null && !inputData.getIsFizetesiHelyzetAzonosito().equals("")) {
            // Shows the situation's label, not its key, using the same label prefix as the
            // step-one selector. An unknown key falls back to an empty label.
            sbTitledTextViewIsFizetesiHelyzetAzonosito.setValue(GUIUtil.getValue("jsp.atutalas.azonnali.htype." + inputData.getIsFizetesiHelyzetAzonosito(), ""));
        } else {
            sbTitledTextViewIsFizetesiHelyzetAzonosito.setVisibility(View.GONE);
        }

        // Pénztárgép/POS azonosító
        SBTitledTextView sbTitledTextViewIsMerchDevID = (SBTitledTextView) root.findViewById(R.id.isMerchDevID);
        sbTitledTextViewIsMerchDevID.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isMerchDevID", "Pénztárgép/POS azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsMerchDevID);
        if (inputData != null && inputData.getIsMerchDevID() != null && !inputData.getIsMerchDevID().equals("")) {
            sbTitledTextViewIsMerchDevID.setValue(inputData.getIsMerchDevID());
        } else {
            sbTitledTextViewIsMerchDevID.setVisibility(View.GONE);
        }

        // Bolt azonosító
        SBTitledTextView sbTitledTextViewIsShopId = (SBTitledTextView) root.findViewById(R.id.isShopId);
        sbTitledTextViewIsShopId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isShopId", "Bolt azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsShopId);
        if (inputData != null && inputData.getIsShopId() != null && !inputData.getIsShopId().equals("")) {
            sbTitledTextViewIsShopId.setValue(inputData.getIsShopId());
        } else {
            sbTitledTextViewIsShopId.setVisibility(View.GONE);
        }

        // Számla azonosító
        SBTitledTextView sbTitledTextViewIsInvoiceId = (SBTitledTextView) root.findViewById(R.id.isInvoiceId);
        sbTitledTextViewIsInvoiceId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isInvoiceId", "Számla azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsInvoiceId);
        if (inputData != null && inputData.getIsInvoiceId() != null && !inputData.getIsInvoiceId().equals("")) {
            sbTitledTextViewIsInvoiceId.setValue(inputData.getIsInvoiceId());
        } else {
            sbTitledTextViewIsInvoiceId.setVisibility(View.GONE);
        }

        // Ügyfél azonosító
        SBTitledTextView sbTitledTextViewIsCustomerId = (SBTitledTextView) root.findViewById(R.id.isCustomerId);
        sbTitledTextViewIsCustomerId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCustomerId", "Ügyfél azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsCustomerId);
        if (inputData != null && inputData.getIsCustomerId() != null && !inputData.getIsCustomerId().equals("")) {
            sbTitledTextViewIsCustomerId.setValue(inputData.getIsCustomerId());
        } else {
            sbTitledTextViewIsCustomerId.setVisibility(View.GONE);
        }

        // Kedvezmény belsõ tranzakció azonosítója
        SBTitledTextView sbTitledTextViewIsCredTranId = (SBTitledTextView) root.findViewById(R.id.isCredTranId);
        sbTitledTextViewIsCredTranId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCredTranId", "Kedvezmény belső tranzakció"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsCredTranId);
        if (inputData != null && inputData.getIsCredTranId() != null && !inputData.getIsCredTranId().equals("")) {
            sbTitledTextViewIsCredTranId.setValue(inputData.getIsCredTranId());
        } else {
            sbTitledTextViewIsCredTranId.setVisibility(View.GONE);
        }

        // Törzsvásárlói azonosító
        SBTitledTextView sbTitledTextViewIsLoyaltyId = (SBTitledTextView) root.findViewById(R.id.isLoyaltyId);
        sbTitledTextViewIsLoyaltyId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLoyaltyId", "Törzsvásárlói azonosító"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsLoyaltyId);
        if (inputData != null && inputData.getIsLoyaltyId() != null && !inputData.getIsLoyaltyId().equals("")) {
            sbTitledTextViewIsLoyaltyId.setValue(inputData.getIsLoyaltyId());
        } else {
            sbTitledTextViewIsLoyaltyId.setVisibility(View.GONE);
        }

        // NAV ellenõrzõ kód
        SBTitledTextView sbTitledTextViewIsNavCheckId = (SBTitledTextView) root.findViewById(R.id.isNavCheckId);
        sbTitledTextViewIsNavCheckId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isNavCheckId", "NAV ellenőrző kód"));
        GUIUtil.setTitledTextViewToThreeStepPageTwo(getContext(), sbTitledTextViewIsNavCheckId);
        if (inputData != null && inputData.getIsNavCheckId() != null && !inputData.getIsNavCheckId().equals("")) {
            sbTitledTextViewIsNavCheckId.setValue(inputData.getIsNavCheckId());
        } else {
            sbTitledTextViewIsNavCheckId.setVisibility(View.GONE);
        }

        LinearLayout templateLayout;
        TextView templateTitle;
        TextView templateName;
        boolean template = false;
        // The instanceof check means a request of another type counts as no template. In that case
        // the template section is hidden.
        if (inputAncestor instanceof Input_FizetesiKerelemInditasa) {
            inputData = (Input_FizetesiKerelemInditasa) inputAncestor;
            template = inputData.isTemplate();
        }
        templateLayout = root.findViewById(R.id.templateLayout);
        if (template) {
            templateTitle = root.findViewById(R.id.templateTitle);
            templateName = root.findViewById(R.id.templateName);
            templateLayout.setVisibility(View.VISIBLE);
            templateTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));
            // Name comes from what fetchTransferData copied out of the save-as-template field.
            templateName.setText(inputData.getIsTemplateMentesName());
        } else {
            templateLayout.setVisibility(View.GONE);
        }


        // The whole summary is one component in the returned list.
        componentList.add(root);

        //PDF kitöltése//
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.threestep.accountdata.onlyaccountnumber", "Indító számlaszám"), FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));

        // Amount goes into the PDF as a number. fetchTransferData has already stripped spaces and
        // commas, so "15 000" arrives as "15000" and parses to 15000.0. An unparsable value is
        // logged and printed as zero.
        double depositAmount = 0;
        if (inputData != null) {
            try {
                depositAmount = Double.parseDouble(inputData.getIsIG2UtalandoOsszeg());
            } catch (NumberFormatException ne) {
                EQLLogger.logError("Illegal deposit amount:" + inputData.getIsIG2UtalandoOsszeg());
            }
        }

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2UtalandoOsszeg", "Kérelem összege"),
                FormatUtil.formatAmountWithCurrency(depositAmount, false, currency));

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.targetaccount", "Kedvezeményezett számlaszáma"),
                FormatUtil.formatAccountNumber(inputData.getIsIG2AtutaloSzamlaszama()));

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.granteename", "Kedvezményezett neve"),
                inputData.getIsIG2AtutaloNeve());

        // Közlemény, ha van
        if (inputData.getIsIG2Kozlemeny() != null) {
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2Kozlemeny", "Közlemény"),
                    inputData.getIsIG2Kozlemeny());
        }

        // Fizetés határideje
        try {
            Date parsedDate = dateFormat.parse(inputData.getIsReqdExDt());
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLatestDtTm", "Fizetés határideje"), outDf.format(parsedDate));
        } catch (Exception e) {
            sbTitledTextViewIsReqdExDt.setValue(inputData.getIsReqdExDt() != null ? inputData.getIsReqdExDt() : "");
        }

        // Kérelem érvényességi ideje
        try {
            Date parsedDate = dateFormat.parse(inputData.getIsLatestDtTm());
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isReqdExDt", "Kérelem érvényességi ideje"), outDf.format(parsedDate));
        } catch (Exception e) {
        }
        // Fizetési helyzet azonosítója
        if (inputData.getIsFizetesiHelyzetAzonosito() != null && !inputData.getIsFizetesiHelyzetAzonosito().equals("")) {
            // PDF gets the raw situation key, while the screen shows its translated label.
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isFizetesiHelyzetAzonosito", "Fizetési helyzet azonosító"), inputData.getIsFizetesiHelyzetAzonosito());
        }

        // Pénztárgép/POS azonosító
        if (inputData.getIsMerchDevID() != null && !inputData.getIsMerchDevID().equals("")) {
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isMerchDevID", "Pénztárgép/POS azonosító"), inputData.getIsMerchDevID());
        }

        // Bolt azonosító
        if (inputData.getIsShopId() != null && !inputData.getIsShopId().equals("")) {
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isShopId", "Bolt azonosító"), inputData.getIsShopId());
        }

        // Számla azonosító
        if (inputData.getIsInvoiceId() != null && !inputData.getIsInvoiceId().equals("")) {
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isInvoiceId", "Számla azonosító"), inputData.getIsInvoiceId());
        }

        // Ügyfél azonosító
        if (inputData.getIsCustomerId() != null && !inputData.getIsCustomerId().equals("")) {
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCustomerId", "Ügyfél azonosító"), inputData.getIsCustomerId());
        }

        // Kedvezmény belsõ tranzakció azonosítója
        if (inputData.getIsCredTranId() != null && !inputData.getIsCredTranId().equals("")) {
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCredTranId", "Kedvezmény belső tranzakció"), inputData.getIsCredTranId());
        }

        // Törzsvásárlói azonosító
        if (inputData.getIsLoyaltyId() != null && !inputData.getIsLoyaltyId().equals("")) {
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLoyaltyId", "Törzsvásárlói azonosító"), inputData.getIsLoyaltyId());
        }

        // NAV ellenõrzõ kód
        if (inputData.getIsNavCheckId() != null && !inputData.getIsNavCheckId().equals("")) {
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isNavCheckId", "NAV ellenőrző kód"), inputData.getIsNavCheckId());
        }
        return componentList;
    }

    /**
     * Builds the selector entries: a blank key-value pair, then every situation id from
     * Constants.PAY_SITUATION_IDS with its label, sorted, with "OTHR" always appended last.
     */
    private ArrayList<CustomItem> getPaySituationIdsAndValuesListItems() {
        ArrayList<CustomItem> customItems;
        ArrayList<String> paySituationIds = Constants.PAY_SITUATION_IDS;
        // Works on the list object held in Constants, not a copy. Removing "OTHR" here keeps it
        // out of the sort so it can be appended after it. On later calls the element is already
        // absent and remove changes nothing.
        paySituationIds.remove("OTHR");
        customItems = new ArrayList<CustomItem>();
        // Blank entry has an empty value, so the sort below keeps it at the front and the selector
        // can start with no choice.
        customItems.add(new CustomItem("", ""));
        for (int i = 0; i < paySituationIds.size(); i++) {
            customItems.add(new CustomItem(paySituationIds.get(i), GUIUtil.getValue("jsp.atutalas.azonnali.htype." + paySituationIds.get(i), "")));
        }
        // Magyar ábécérend szerinti rendezés, az "Egyéb" elem a lista végére kerül
        Collator collator = Collator.getInstance(new Locale("hu", "HU"));
        // Exchange sort: for each position i, any later item that collates before it is swapped
        // in, so after pass i the smallest remaining label sits at i. The cost grows with the
        // square of the list size, which is small here.
        for (int i = 0; i < customItems.size(); i++) {
            for (int j = i + 1; j < customItems.size(); j++) {
                if (collator.compare(customItems.get(i).getValue(), customItems.get(j).getValue()) > 0) {
                    CustomItem temp = customItems.get(i);
                    customItems.set(i, customItems.get(j));
                    customItems.set(j, temp);
                }
            }
        }
        customItems.add(new CustomItem("OTHR", GUIUtil.getValue("jsp.atutalas.azonnali.htype.OTHR", "Egyéb fizetés")));
        return customItems;
    }

    @Override
    protected List<PdfRow> addPdfRow(String title, String value) {
        // Appends to the shared static list and returns that same list, not a copy, so callers see
        // the accumulated rows.
        PdfRow pdfRow = new PdfRow(title, value);
        payRequestPdfList.add(pdfRow);
        return payRequestPdfList;
    }

    @Override
    protected Input_FizetesiKerelemInditasa fetchTransferData() {
        // Collects the form into a new request object. Each text field is copied only when its
        // widget and text exist. Otherwise that setter is skipped and the field keeps the object's
        // default.
        Input_FizetesiKerelemInditasa transferData = new Input_FizetesiKerelemInditasa();

        // Címzett számlaszáma
        if (isIG2AtutaloSzamlaszama != null && isIG2AtutaloSzamlaszama.getValueEditText() != null && isIG2AtutaloSzamlaszama.getValueEditText().getText() != null
                && isIG2AtutaloSzamlaszama.getValueEditText().getText().toString() != null) {
            // Dashes are removed, so "12345678-12345678" is stored as "1234567812345678".
            transferData.setIsIG2AtutaloSzamlaszama(isIG2AtutaloSzamlaszama.getValueEditText().getText().toString().replace("-", ""));
        }

        // Címzett neve
        if (isIG2AtutaloNeve != null && isIG2AtutaloNeve.getValueEditText() != null && isIG2AtutaloNeve.getValueEditText().getText() != null
                && isIG2AtutaloNeve.getValueEditText().getText().toString() != null) {
            transferData.setIsIG2AtutaloNeve(isIG2AtutaloNeve.getValueEditText().getText().toString());
        }

        // Összeg
        if (isIG2UtalandoOsszeg != null && isIG2UtalandoOsszeg.getValueEditText() != null && isIG2UtalandoOsszeg.getValueEditText().getText() != null
                && isIG2UtalandoOsszeg.getValueEditText().getText().toString() != null) {
            // Spaces and commas are removed, so "1 500 000" becomes "1500000". Step two and the
            // PDF parse this cleaned string.
            transferData.setIsIG2UtalandoOsszeg(isIG2UtalandoOsszeg.getValueEditText().getText().toString().replace(" ", "").replace(",", ""));
        }

        // Az összeg módosítható
        if (isAmtMod != null) {
            // String values "MOD" and "FIXED" are the ones step two compares against and the ones
            // a template's AMOUNTCHANGEABLE entry uses.
            transferData.setIsAmtMod(isAmtMod.getSwitchValue() ? "MOD" : "FIXED");
        }

        // Közlemény
        if (isIG2Kozlemeny != null && isIG2Kozlemeny.getValueEditText() != null && isIG2Kozlemeny.getValueEditText().getText() != null
                && isIG2Kozlemeny.getValueEditText().getText().toString() != null) {
            transferData.setIsIG2Kozlemeny(isIG2Kozlemeny.getValueEditText().getText().toString());
        }

        // kedvezményezett számlaszáma mint indító számla
        transferData.setIsIG2KedvezmenyezettSzamlaszama(Session.selectedAccount.getAccountNumber());

        // kedvezményezett neve mint indító számla tulajdonos neve
        transferData.setIsIG2KedvezmenyezettNeve(Session.selectedAccount.getSzamla_neve());

        // Null check uses getValue, but formatting reads getDateValue. The deadline is skipped
        // when no value was picked, which step two then shows as empty.
        if (isReqdExDt != null && isReqdExDt.getValue() != null) {

            transferData.setIsReqdExDt(dateFormat.format(isReqdExDt.getDateValue().getTime()));
        }

        if (isLatestDtTm != null && isLatestDtTm.getValue() != null) {
            transferData.setIsLatestDtTm(dateFormat.format(isLatestDtTm.getDateValue().getTime()));
        }
        // Átutaló FKSZ
        if (isAtutaloFKSZ != null && isAtutaloFKSZ.getValueEditText() != null && isAtutaloFKSZ.getValueEditText().getText() != null
                && isAtutaloFKSZ.getValueEditText().getText().toString() != null) {
            transferData.setIsAtutaloFKSZ(isAtutaloFKSZ.getValueEditText().getText().toString());
        }

        // További adatok
        if (additionalDatas != null && additionalDatas.getSwitchValue()) {
            // Fizetési helyzet azonosítója: a kiválasztott elem kulcsát küldjük
            if (isFizetesiHelyzetAzonosito != null && isFizetesiHelyzetAzonosito.getValue() != null) {
                // Key of the selected item is sent. The blank entry sends an empty key, which step
                // two treats as not filled.
                transferData.setIsFizetesiHelyzetAzonosito(isFizetesiHelyzetAzonosito.getValue().getKey());
            }

            // Pénztárgép/POS azonosító
            if (isMerchDevID != null && isMerchDevID.getValueEditText() != null && isMerchDevID.getValueEditText().getText() != null
                    && isMerchDevID.getValueEditText().getText().toString() != null) {
                transferData.setIsMerchDevID(isMerchDevID.getValueEditText().getText().toString());
            }

            // Bolt azonosító
            if (isShopId != null && isShopId.getValueEditText() != null && isShopId.getValueEditText().getText() != null
                    && isShopId.getValueEditText().getText().toString() != null) {
                transferData.setIsShopId(isShopId.getValueEditText().getText().toString());
            }

            // Számla azonosító
            if (isInvoiceId != null && isInvoiceId.getValueEditText() != null && isInvoiceId.getValueEditText().getText() != null
                    && isInvoiceId.getValueEditText().getText().toString() != null) {
                transferData.setIsInvoiceId(isInvoiceId.getValueEditText().getText().toString());
            }

            // Ügyfél azonosító
            if (isCustomerId != null && isCustomerId.getValueEditText() != null && isCustomerId.getValueEditText().getText() != null
                    && isCustomerId.getValueEditText().getText().toString() != null) {
                transferData.setIsCustomerId(isCustomerId.getValueEditText().getText().toString());
            }

            // Kedvezmény belsõ tranzakció azonosítója
            if (isCredTranId != null && isCredTranId.getValueEditText() != null && isCredTranId.getValueEditText().getText() != null
                    && isCredTranId.getValueEditText().getText().toString() != null) {
                transferData.setIsCredTranId(isCredTranId.getValueEditText().getText().toString());
            }

            // Törzsvásárlói azonosító
            if (isLoyaltyId != null && isLoyaltyId.getValueEditText() != null && isLoyaltyId.getValueEditText().getText() != null
                    && isLoyaltyId.getValueEditText().getText().toString() != null) {
                transferData.setIsLoyaltyId(isLoyaltyId.getValueEditText().getText().toString());
            }

            // NAV ellenõrzõ kód
            if (isNavCheckId != null && isNavCheckId.getValueEditText() != null && isNavCheckId.getValueEditText().getText() != null
                    && isNavCheckId.getValueEditText().getText().toString() != null) {
                transferData.setIsNavCheckId(isNavCheckId.getValueEditText().getText().toString());
            }
        }

        // Template flag and name are set together, so step two's template section shows the name
        // only when saving was requested.
        if (sbSwitchEditText.isChecked()) {
            transferData.setIsTemplateMentesName(sbSwitchEditText.getValue().toString());
            transferData.setHaveToSaveTemplate(true);
        }

        return transferData;
    }

    @Override
    public List<TemplateAncestor> getTemplates() {
        // Always returns a new list, empty when the communication instance has no templates or no
        // pay-request templates. needTemplateStep relies on it never being null.
        List<TemplateAncestor> templateAncestors = new ArrayList<>();

        Templates templates = OTPCommunicationFactory.communicationInstance().getTemplates();

        List<PayRequestTemplate> payRequestTemplates = null;
        if (templates != null) {
            payRequestTemplates = templates.getPayRequestTemplates();
        }

        if (payRequestTemplates != null && payRequestTemplates.size() > 0) {
            for (PayRequestTemplate payRequestTemplate : payRequestTemplates) {
                templateAncestors.add(payRequestTemplate);
            }
        }

        return templateAncestors;
    }

    @Override
    public void setFieldsFromTemplate(int pos, TemplateAncestor templateAncestor, boolean isClear) {
        if (templateAncestor == null)
            return;

        // Cast assumes every template handed in came from getTemplates, which supplies only
        // PayRequestTemplate objects.
        PayRequestTemplate payRequestTemplate = (PayRequestTemplate) templateAncestor;

        // Only fields the template defines are touched. With isClear each such field is blanked
        // instead of filled, and fields the template lacks keep whatever the user typed.
        if (payRequestTemplate.getIsIG2AtutaloSzamlaszama() != null) {
            isIG2AtutaloSzamlaszama.setValue(isClear ? "" : payRequestTemplate.getIsIG2AtutaloSzamlaszama());
        }

        if (payRequestTemplate.getIsIG2AtutaloNeve() != null) {
            isIG2AtutaloNeve.setValue(isClear ? "" : payRequestTemplate.getIsIG2AtutaloNeve());
        }

        if (payRequestTemplate.getIsIG2UtalandoOsszeg() != null) {
            isIG2UtalandoOsszeg.setValue(isClear ? "" : payRequestTemplate.getIsIG2UtalandoOsszeg());
        }

        if (payRequestTemplate.getIsIG2Kozlemeny() != null) {
            isIG2Kozlemeny.setValue(isClear ? "" : payRequestTemplate.getIsIG2Kozlemeny());
        }

        if (payRequestTemplate.getIsReqdExDt() != null) {
            // Dates go in as the template's stored strings, not as Calendar objects.
            isReqdExDt.setValue(isClear ? "" : payRequestTemplate.getIsReqdExDt());
        }

        if (payRequestTemplate.getIsLatestDtTm() != null) {
            isLatestDtTm.setValue(isClear ? "" : payRequestTemplate.getIsLatestDtTm());
        }

        if (payRequestTemplate.getIsFizetesiHelyzetAzonosito() != null) {
            // Selector is set by the template's situation key, or by an empty key when clearing.
            isFizetesiHelyzetAzonosito.setValue(isClear ? "" : payRequestTemplate.getIsFizetesiHelyzetAzonosito());
        }

        if (payRequestTemplate.getIsMerchDevID() != null) {
            isMerchDevID.setValue(isClear ? "" : payRequestTemplate.getIsMerchDevID());
        }

        if (payRequestTemplate.getIsShopId() != null) {
            isShopId.setValue(isClear ? "" : payRequestTemplate.getIsShopId());
        }

        if (payRequestTemplate.getIsInvoiceId() != null) {
            isInvoiceId.setValue(isClear ? "" : payRequestTemplate.getIsInvoiceId());
        }

        if (payRequestTemplate.getIsCustomerId() != null) {
            isCustomerId.setValue(isClear ? "" : payRequestTemplate.getIsCustomerId());
        }

        if (payRequestTemplate.getIsCredTranId() != null) {
            isCredTranId.setValue(isClear ? "" : payRequestTemplate.getIsCredTranId());
        }

        if (payRequestTemplate.getIsLoyaltyId() != null) {
            isLoyaltyId.setValue(isClear ? "" : payRequestTemplate.getIsLoyaltyId());
        }

        if (payRequestTemplate.getIsNavCheckId() != null) {
            isNavCheckId.setValue(isClear ? "" : payRequestTemplate.getIsNavCheckId());
        }

        // A template with additional data turns the additional-data switch on, so its values are
        // shown and sent.
        if (!isClear && (payRequestTemplate.getIsFizetesiHelyzetAzonosito() != null || payRequestTemplate.getIsMerchDevID() != null
                || payRequestTemplate.getIsShopId() != null || payRequestTemplate.getIsInvoiceId() != null
                || payRequestTemplate.getIsCustomerId() != null || payRequestTemplate.getIsCredTranId() != null
                || payRequestTemplate.getIsLoyaltyId() != null || payRequestTemplate.getIsNavCheckId() != null)) {
            additionalDatas.setValue(true);
            additionalDatas.getValueSwitch().setChecked(true);
            setAdditionalDatasVisbility(true);
        }

        // Az összeg módosítható
        if (payRequestTemplate.getValues() != null && payRequestTemplate.getValues().get("AMOUNTCHANGEABLE") != null && payRequestTemplate.getValues().get("AMOUNTCHANGEABLE").equals("FIXED")) {
            // An explicit "FIXED" turns the switch off and any other value turns it on. A missing
            // value leaves the switch as it is. Both the component value and the inner switch are set.
            isAmtMod.setValue(false);
            isAmtMod.getValueSwitch().setChecked(false);
        } else if (payRequestTemplate.getValues() != null && payRequestTemplate.getValues().get("AMOUNTCHANGEABLE") != null) {
            isAmtMod.setValue(true);
            isAmtMod.getValueSwitch().setChecked(true);
        }

        // Template's name goes into the save-as field, even on a clear. Saving the form again
        // therefore defaults to the same name.
        sbSwitchEditText.setValue(templateAncestor.getName());
    }

    @Override
    public String getInfoTextForStepOne() {
        // No extra info text is shown on either of the first two steps.
        return null;
    }

    @Override
    public String getInfoTextForStepTwo() {
        return null;
    }

    @Override
    public String getTemplateButtonText() {
        return GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.templatestep.button.newPayRequest", "Új kérelem");
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        // This flow offers no history button.
        return false;
    }

    @Override
    protected void restoreInstanceCustom(Bundle bundle) {
    }

    @Override
    protected void saveInstanceCustom(Bundle bundle) {
        // Keeps the bundle in the inherited savedInstanceState field. Restoring adds nothing
        // beyond what the base class does.
        this.savedInstanceState = bundle;
    }

    /**
     * Shows or hides the eight additional-data widgets together. Visibility alone does not decide
     * what is sent. fetchTransferData checks the switch itself.
     */
    private void setAdditionalDatasVisbility(boolean visibility) {
        int visiblityValue = 0;
        if (visibility) {
            visiblityValue = View.VISIBLE;
        } else {
            visiblityValue = View.GONE;
        }
        // Null checks allow this method to run before the widgets are created, as the switch
        // listener may do during form building.
        if (isFizetesiHelyzetAzonosito != null)
            isFizetesiHelyzetAzonosito.setVisibility(visiblityValue);
        if (isMerchDevID != null)
            isMerchDevID.setVisibility(visiblityValue);
        if (isShopId != null)
            isShopId.setVisibility(visiblityValue);
        if (isInvoiceId != null)
            isInvoiceId.setVisibility(visiblityValue);
        if (isCustomerId != null)
            isCustomerId.setVisibility(visiblityValue);
        if (isCredTranId != null)
            isCredTranId.setVisibility(visiblityValue);
        if (isLoyaltyId != null)
            isLoyaltyId.setVisibility(visiblityValue);
        if (isNavCheckId != null)
            isNavCheckId.setVisibility(visiblityValue);

    }

    @Override
    protected boolean validateBeforeSecondPage() {
        // Ha a kérelem összege nagyobb mint 10M Ft, akkor nem lehet tovább lépni
        if (isIG2UtalandoOsszeg != null && isIG2UtalandoOsszeg.getValueEditText() != null && isIG2UtalandoOsszeg.getValueEditText().getText() != null
                && isIG2UtalandoOsszeg.getValueEditText().getText().toString() != null && !isIG2UtalandoOsszeg.getValueEditText().getText().toString().isEmpty()) {
            // Condition above reads getText, but the amount is taken from the edit text's
            // getValue. Both must hold the typed amount for the check to work.
            String amount = isIG2UtalandoOsszeg.getValueEditText().getValue().toString().replace(" ", "").replace(",", "");
            // Spaces and commas are stripped, then the amount is compared with 10,000,000. "10 000 000"
            // passes, while "10 000 001" stops with an alert. An empty amount skips the check.
            double amountValue = 0;
            try {
                // An unparsable amount is logged and left at zero, so it passes this check.
                amountValue = Double.parseDouble(amount);
            } catch (NumberFormatException ne) {
                EQLLogger.logError("Illegal deposit amount:" + amount);
            }
            if (amountValue > 10000000) {
                String errorMsg = GUIUtil.getValue("mobilalkalmazas.ui.transfer.foreign.ten.million.error", "10 millió forintot meghaladó összegű átutalás csak számlaszám megadásával kezdeményezhető.");
                // Alert uses this fragment's manager from getCustomFragmentManager. Returning
                // false keeps the user on step one.
                GUIUtil.showAlert(getContext(), errorMsg, getCustomFragmentManager());
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the payment deadline no later than the validity date. It runs only when both dates
     * have values, so a missing deadline passes.
     */
    private void checkTimes() {
        boolean isTimesOk = true;
        if (isReqdExDt.getDateValue() != null && isLatestDtTm.getDateValue() != null) {
            // Clones are compared so the selectors' own Calendar objects are never changed by this
            // check.
            Calendar reqDt = (Calendar) isReqdExDt.getDateValue().clone();
            Calendar latestDt = (Calendar) isLatestDtTm.getDateValue().clone();
            // Equal instants pass, and only a strictly later deadline is corrected. For example, a
            // deadline on day 20 against a validity date on day 15 becomes the day-15 value, time
            // of day included.
            if (reqDt.getTimeInMillis() > latestDt.getTimeInMillis()) {
                isTimesOk = false;
            } else {
                isTimesOk = true;
            }
            if (!isTimesOk) {
                // Deadline selector gets the validity Calendar, and a long toast explains the
                // change.
                isReqdExDt.setValue(latestDt);
                Toast.makeText(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.error.reqDateIsSoonerThanLatestDtTm", "A kérelem érvényességi ideje nem lehet korábbi a fizetési határidőnél"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onAccountChanged(Szamla selectedAccount, int selectionMaxCount) {
        // Each account pick with a number starts a fresh usability check. An account without a
        // number is ignored.
        if (selectedAccount != null && selectedAccount.getAccountNumber() != null) {
            new IsAccountUsableTask().execute(selectedAccount.getAccountNumber());
        }
    }

    /**
     * Asks the server whether the selected account can be used for payment requests. The dialog
     * and orientation lock stay in place until the answer arrives.
     */
    private class IsAccountUsableTask extends AsyncTask<String, Void, Output_FIZETESISZAMLALEKERDEZES> {

        @Override
        protected void onPreExecute() {
            // Orientation is locked while the dialog is shown, then unlocked in onPostExecute, so
            // a rotation cannot recreate the activity during the request.
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Output_FIZETESISZAMLALEKERDEZES result) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();

            // When the account cannot start payment requests, the alert's button takes the user to
            // the Accounts page to choose another account. A usable account produces no message.
            if (!result.isfKIndithato()) {
                GUIUtil.showAlert(getContext(), GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.popup.notFizetesiSzamla.text", "A kiválasztott számla nem alkalmas fizetési kérelmek kezelésére. Kérjük, válasszon másik számlát."), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                    }
                }, getActivity().getSupportFragmentManager());
            }
        }

        @Override
        protected Output_FIZETESISZAMLALEKERDEZES doInBackground(String... strings) {
            Input_FIZETESISZAMLALEKERDEZES inputData = new Input_FIZETESISZAMLALEKERDEZES();
            // Runs off the main thread. The call goes through the shared communication instance
            // and its result is handed to onPostExecute.
            Output_FIZETESISZAMLALEKERDEZES outputData = OTPCommunicationFactory.communicationInstance().call_FIZETESISZAMLALEKERDEZES(inputData);
            return outputData;
        }
    }
}
