/*
 * Runs a three-step motorway vignette purchase. Step one builds two form pages plus a save-as-form
 * switch, step two renders a read-only summary and fills a static list of PDF rows, and
 * fetchTransferData turns the step one widgets into an Input_AUTOPALYAMATRICAVASARLAS. Widget
 * listeners chain together: picking a category rebuilds the type list, picking a type either shows
 * its price and fee or opens the county multi-selector, and each county change recomputes price
 * times county count plus fee. The VAT and company switches, the country selector and the company
 * name search share flags such as isVATFields and isFirmOrPersonalFields, and they call
 * setCountryCodeSelectorLogic last to settle which invoice fields are visible and editable.
 * Background AsyncTasks load the payment cards, look up companies and their addresses, and fetch
 * tickets already bought for the plate so a warning dialog can list them; saved templates and
 * transaction-check arguments can prefill the form.
 */
package hu.galneto.otpdirekt.functions.purchase.motorwayticket;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_AUTOPALYAMATRICAVASARLAS;
import hu.galneto.otpdirekt.communication.input.util.CountryCode;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_AUTOPALYAMATRICACEGESLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.MotorwayTicketCategory;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.MotorwayTicketType;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.MatricaTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.components.SBAutoEdit;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBObjectSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.countychooser.MultiSelectionSpinner;
import hu.galneto.otpdirekt.framework.customGUI.components.countychooser.SBMultiSelector;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.motorwayticketdialog.SBListDialog;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckListItem;
import hu.galneto.otpdirekt.functions.purchase.motorwayticket.CompanyAddress;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;
import hu.galneto.otpdirekt.util.PurchasedMotorwayTicket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * All widget fields are created in getComponentArraysListForStepOne, and listeners,
 * fetchTransferData, step two and the template and argument fillers read them afterwards, so they
 * rely on that method having run first.
 */
public class MotorwayTicketFragment extends SBThreeStepAncestorFragment {

    /**
     * Static, so all instances share it; getComponentArraysListForStepTwo assigns a fresh list
     * before adding rows, so it holds the rows of the most recently built summary.
     */
    private static List<PdfRow> motorwayPdfList = new ArrayList<>();

    /**
     * Returns the field itself, so a caller that kept an earlier result still holds the old list
     * after step two assigns a new one.
     */
    public static List<PdfRow> getMotorwayPdfList() {
        return motorwayPdfList;
    }

    /**
     * Appends one row and returns the shared list; nothing is de-duplicated, so adding the same
     * label twice yields two rows.
     */
    @Override
    protected List<PdfRow> addPdfRow(String label, String value) {
        PdfRow pdfRow = new PdfRow(label, value);
        motorwayPdfList.add(pdfRow);
        return motorwayPdfList;
    }

    /**
     * Refreshes fromTransactionCheck from the arguments first. A purchase opened from a
     * transaction check skips the template step; otherwise the step appears only when getTemplates
     * returns at least one template.
     */
    @Override
    protected boolean needTemplateStep() {
        setFromTransactionCheck();
        if (fromTransactionCheck){
            return false;
        }
        else {
            List<TemplateAncestor> templates = getTemplates();
            return templates != null && templates.size() > 0;
        }
    }

    //VIGNETTE TYPES
    static HashMap<String, String> countyMap = new HashMap<>();
    /**
     * Maps ticket type keys to display labels; motorwayDialog uses it to label tickets already
     * bought, and an unknown key gives null.
     */
    static HashMap<String, String> typesMap ;
    static HashMap<String, String> categorysMap ;

    /**
     * Last company address received from a lookup, written both by the lookup callback and by
     * refreshValues.
     */
    CompanyAddress companyAddressItem;

    static {
        // Keys are county names as they come back for purchased tickets, values are the keys used
        // by the category's county types, so motorwayDialog can go from a returned county to a
        // label: "PEST" becomes "PESM", which getSelectedCountyByKey then searches for among the
        // current category's county entries.
        countyMap.put("BARANYA", "BARM");
        countyMap.put("BACSKISKUN", "BACM");
        countyMap.put("BEKES", "BEKM");
        countyMap.put("BORSODABAUJZEMPLEN", "BORM");
        countyMap.put("CSONGRAD", "CSOM");
        countyMap.put("FEJER", "FEJM");
        countyMap.put("GYORMOSONSOPRON", "GYOM");
        countyMap.put("HAJDUBIHAR", "HAJM");
        countyMap.put("HEVES", "HEVM");
        countyMap.put("JASZNAGYKUNSZOLNOK", "JASM");
        countyMap.put("KOMAROMESZTERGOM", "KOMM");
        countyMap.put("NOGRAD", "NOGM");
        countyMap.put("PEST", "PESM");
        countyMap.put("SOMOGY", "SOMM");
        countyMap.put("SZABOLCSSZATMARBEREG", "SZAM");
        countyMap.put("TOLNA", "TOLM");
        countyMap.put("VAS", "VASM");
        countyMap.put("VESZPREM", "VESM");
        countyMap.put("ZALA", "ZALM");

        // These labels are read through GUIUtil.getValue once, when the class initializes; the
        // stored strings are not looked up again later.
        typesMap = new HashMap<>();
        typesMap.put("EVES", GUIUtil.getValue("jsp.autopalya.EVES", "Országos éves"));
        typesMap.put("HAVI", GUIUtil.getValue("jsp.autopalya.HAVI", "havi"));
        typesMap.put("HETI", GUIUtil.getValue("jsp.autopalya.HETI", "heti (10 napos)"));
        typesMap.put("EVES_MEGYEI", GUIUtil.getValue("mobilalkalmazas.ui.vignette.type.yearState", "Éves megyei"));

        categorysMap =new HashMap<>();
        categorysMap.put("EVES", GUIUtil.getValue("jsp.autopalya.EVES", "Országos éves"));
        categorysMap.put("HAVI", GUIUtil.getValue("jsp.autopalya.HAVI", "havi"));
        categorysMap.put("HETI", GUIUtil.getValue("jsp.autopalya.HETI", "heti (10 napos)"));
        categorysMap.put("EVES_MEGYEI", GUIUtil.getValue("mobilalkalmazas.ui.vignette.type.yearState", "Éves megyei"));
    }

    /**
     * Selector over the cards list; fetchTransferData takes the text of its value and strips
     * hyphens to get the card number sent with the purchase.
     */
    SBObjectSelector<Record_OTPUGYFELKARTYALEKERDEZES> initialCardSelector;
    /**
     * Set true by CardWorkflowTask when the session has cards, and saved and restored with the
     * instance state so a rebuilt page does not start another load.
     */
    boolean isCardLoaded = false;
    SBAutoEdit sbAutoEdit;

    SBTitledEditText plateNumberEditText;
    SBCustomItemSelector signSelector;
    SBCustomItemSelector vignetteCategorySelector;
    SBCustomItemSelector vignetteTypeSelector;
    SBMultiSelector multipleStateSelector;
    SBTitledTextView convenienceFeeText;
    SBTitledTextView amountToPayText;
    SBDateSelector dateEdit;
    SBTitledEditText emailEditText;

    SBSwitch vatSwitch;
    SBSwitch firmOrPersonalSwitch;
    SBTitledEditText taxNumberEditText ;
    SBTitledEditText groupTaxNumberEditText ;
    SBSwitchEditText sbSwitchEditText;
    SBSwitchEditText sample;
    SBTitledEditText receiptNameEditText;

    SBTitledEditText receiptCountryEditText;
    SBTitledEditText receiptZipCodeEditText; //irányítószám
    SBTitledEditText receiptCityEditText;

    SBTitledEditText receiptPublicPlaceNameEditText; //köztérület neve
    SBTitledEditText receiptPublicPlaceTypeEditText; //köztérület típusa
    SBTitledEditText receiptStreetNumberOfBuildingEditText; //házszám
    SBTitledEditText receiptFloorAndDoorEditText; //emelet ajtó
    SBCustomItemSelector countryCodeSelector;
    private CustomItem selectedCountryItem;

    private CountyHandler countyHandler;
    private VignetteTypeHandler vignetteTypeHandler;

    /**
     * Backing list of the card selector: CardWorkflowTask replaces it with a new list,
     * onAccountChanged clears and refills it, and restoreInstanceCustom appends to it.
     */
    List<Record_OTPUGYFELKARTYALEKERDEZES> cards = new ArrayList<>();
    /**
     * Counties chosen in the multi-selector; they feed the total, the comma-joined type string
     * sent for a yearly county ticket and the county row of the PDF.
     */
    List<CustomItem> selectedCountys = new ArrayList<>();
    /**
     * Multiplier for the per-county price; it falls back to 1 rather than 0 when the selection is
     * emptied.
     */
    int selectedCountysCount = 1;
    /**
     * Per-county price and fee, copied from the category's first county type when the yearly
     * county entry is picked; the total is typeAr × count + typeDij.
     */
    int typeAr = 0;
    int typeDij = 0;
    /**
     * Key of the chosen ticket type, empty until one is picked; it decides the county selector's
     * visibility on rebuild and which county rows step two shows.
     */
    String selectedMatricaType= "";
    List<CustomItem> customItemList = new ArrayList<>();

    boolean fromTransactionCheck = false; //ellenőrzésből érkezett-e

    boolean isVATFields = false; //a vat mezők láthatósága
    boolean isFirmOrPersonalFields = true;//default cégesként jelöljük
    /**
     * Set by setFieldsFromTemplate: true when the applied template carries invoice name data.
     */
    boolean isVATFieldsFromTemplate = false;
    /**
     * Set by setFieldsFromTemplate for a company template and cleared again once the company data
     * is applied; when still set at the end of getComponentArraysListForStepOne it unchecks the
     * firm switch.
     */
    boolean isFirmFieldsFromTemplate = false;

    /**
     * Position last picked in the category selector; setFieldsFromTemplate compares it with the
     * current position to tell whether the category listener will rebuild the type list.
     */
    int lastSelectedCategory = 0;
    /**
     * Company name from the last clicked suggestion; it is also the name passed to the address
     * lookup.
     */
    String selectedName = "";

    /**
     * Classifies a type key by exclusion: only "HETI", "HAVI" and "EVES" give false, so
     * "EVES_MEGYEI", a county type key and even an empty key give true. For example "HAVI" gives
     * false while "" gives true, which matters wherever selectedMatricaType is still empty. A null
     * key throws.
     */
    public boolean isVignetteTypeIsYearlyByCounty(String typeId) {

        if (typeId.equals("HETI") || typeId.equals("HAVI") || typeId.equals("EVES")) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Joins the chosen county labels with " <br />" between entries but not after the last, so
     * labels "A" and "B" become "A <br />B"; with no counties the row is still added, with an
     * empty value.
     */
    public List<PdfRow> addSelectedStatesToPdf() {

        String states = "";
        if (selectedCountys.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectedCountys.size(); i++) {

                if (i == selectedCountys.size() - 1) {
                    sb.append(selectedCountys.get(i).getValue());
                } else {
                    sb.append(selectedCountys.get(i).getValue() + " <br />");
                }
            }

            states = sb.toString();
        }

        return addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.stateSelector.step2", "Kiválasztott megyék"), states);

    }

    /**
     * Picks the initial position of the country selector: one fixed position for Hungarian and
     * another for every other language. The positions index the list loaded from the country
     * asset, so they follow its order.
     */
    private int getSelectedCountryCodeByLanguage() {

        int countryCode = 0;
        String language = LanguageProperties.instance().getLanguage();
        if (language.equals("hu")) {
            countryCode = 109;
        } else {
            countryCode = 74;
        }

        return countryCode;

    }

    /**
     * Settles the invoice fields from the VAT switch, the firm switch and selectedCountryItem;
     * callers run it after their own visibility changes so its result wins. Personal VAT invoices
     * get an editable address, company invoices outside "hu" get a manual name and address, and
     * Hungarian company invoices show the search box and lock the address for the lookup to fill.
     */
    private void setCountryCodeSelectorLogic() {

        boolean isHungarianLanguage = false;
        String language = LanguageProperties.instance().getLanguage();
        if (language.equals("hu")) {
            isHungarianLanguage = true;
        }

        // Personal VAT invoice: no group tax number, and every address field is editable because
        // no company lookup fills them.
        if (isVATFields && firmOrPersonalSwitch != null && firmOrPersonalSwitch.getValueSwitch().isChecked() == false ) {
            groupTaxNumberEditText.setVisibility(View.GONE);
            receiptCityEditText.getValueEditText().setEnabled(true);
            receiptCountryEditText.getValueEditText().setEnabled(true);
            receiptZipCodeEditText.getValueEditText().setEnabled(true);
            receiptPublicPlaceNameEditText.getValueEditText().setEnabled(true);
            receiptPublicPlaceTypeEditText.getValueEditText().setEnabled(true);
            receiptStreetNumberOfBuildingEditText.getValueEditText().setEnabled(true);
            receiptFloorAndDoorEditText.getValueEditText().setEnabled(true);
        }

        // With VAT off nothing below applies; setVATFields has already hidden these fields.
        if(! isVATFields){
            return;
        }

        if (firmOrPersonalSwitch != null && firmOrPersonalSwitch.getValueSwitch().isChecked()) {

            groupTaxNumberEditText.setVisibility(View.VISIBLE);

            // A company invoice with a country other than "hu" needs
            // manual name and address entry. In every other case the fields are left for the
            // company lookup to fill. selectedCountryItem must be non-null here.
            if (   (!selectedCountryItem.getKey().equals("hu")) ){

                receiptNameEditText.setEnabled(true);
                receiptNameEditText.setVisibility(View.VISIBLE);
                sbAutoEdit.setVisibility(View.GONE);

                receiptCityEditText.getValueEditText().setEnabled(true);
                receiptCountryEditText.getValueEditText().setEnabled(true);
                receiptZipCodeEditText.getValueEditText().setEnabled(true);
                receiptPublicPlaceNameEditText.getValueEditText().setEnabled(true);
                receiptPublicPlaceTypeEditText.getValueEditText().setEnabled(true);
                receiptStreetNumberOfBuildingEditText.getValueEditText().setEnabled(true);
                receiptFloorAndDoorEditText.getValueEditText().setEnabled(true);

            }
            else {

                // Only the inner edit text's visibility is set here; the visibility of sbAutoEdit
                // itself stays as the callers left it.
                sbAutoEdit.getValueEditText().setVisibility(View.VISIBLE);

                receiptNameEditText.setVisibility(View.GONE);

                receiptCityEditText.getValueEditText().setEnabled(false);
                receiptCountryEditText.getValueEditText().setEnabled(false);
                receiptZipCodeEditText.getValueEditText().setEnabled(false);
                receiptPublicPlaceNameEditText.getValueEditText().setEnabled(false);
                receiptPublicPlaceTypeEditText.getValueEditText().setEnabled(false);
                receiptStreetNumberOfBuildingEditText.getValueEditText().setEnabled(false);
                receiptFloorAndDoorEditText.getValueEditText().setEnabled(false);

            }
        }
    }

    /**
     * VAT fields start hidden after each init; getComponentArraysListForStepOne later copies this
     * flag into the VAT switch.
     */
    @Override
    public void init() {
        super.init();
        this.isVATFields = false;
    }

    /**
     * Checks tickets already bought for the typed plate and chosen sign on a background thread;
     * the callback filters the result against the type picked now and lists the remaining tickets
     * in a dialog. The category and type selectors are read when the callback runs, so the filter
     * follows the form's state at that moment.
     */
    public void motorwayDialog(){

        //CHECK THE ALREADY PURCHASED MOTORWAY TICKETS
        MotorwayValidatorAsyncTask motorwayValidatorAsyncTask = new MotorwayValidatorAsyncTask(getContext(),(String)  plateNumberEditText.getValueEditText().getValue(),signSelector.getValue().getKey(),new MotorwayValidatorAsyncTask.MotorwayValidatorAsyncTaskAsyncResponse() {
            @Override
            public void processFinish(OutputAncestor output) {
                // A failed request shows nothing, and an empty ticket list skips both the loop and
                // the dialog.
                if(output.isSiker()) {

                    Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES motorwayTicketDTO = new Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES();

                    //contains motorway data
                    List<PurchasedMotorwayTicket> purchasedMotorwayTicketlist = ((Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES) output).getAlreadyPurchasedMotorwayTicketList();
                    ArrayList<PurchasedMotorwayTicket> purchasedSelectedTickets = new ArrayList<PurchasedMotorwayTicket>();

                    String currentPurchasedId = vignetteCategorySelector.getValue().getKey();
                    String currentPurchasedType = vignetteTypeSelector.getValue().getKey();

                    if (purchasedMotorwayTicketlist.size() > 0) {
                        for (int i = 0; i < purchasedMotorwayTicketlist.size(); i++) {

                            // Builds a display copy rather than changing the returned ticket:
                            // category and type keys become labels and the dates are reformatted.
                            PurchasedMotorwayTicket purchasedMotorwayTicket = new PurchasedMotorwayTicket();

                            purchasedMotorwayTicket.setKategoria(getSelectedCategoriesByKey(purchasedMotorwayTicketlist.get(i).getKategoria()));

                            String type = purchasedMotorwayTicketlist.get(i).getTipus();
                            purchasedMotorwayTicket.setTipus(typesMap.get(type));

                            String county = purchasedMotorwayTicketlist.get(i).getCounty();
                            // Two steps: the returned county name becomes a county key through
                            // countyMap, then that key becomes a label from the currently selected
                            // category, giving "" when either step finds nothing.
                            String selectedCounty = countyMap.get(county);
                            purchasedMotorwayTicket.setCounty(getSelectedCountyByKey(selectedCounty));

                            String validFrom = DateUtil.inputUpgradedMotorwayTicketDateFormat(purchasedMotorwayTicketlist.get(i).getValidFrom());
                            String validTo = DateUtil.inputUpgradedMotorwayTicketDateFormat(purchasedMotorwayTicketlist.get(i).getValidTo());

                            purchasedMotorwayTicket.setValidFrom(validFrom);
                            purchasedMotorwayTicket.setValidTo(validTo);

                            // The end date is parsed back from the reformatted text and is used
                            // only by the yearly county test below.
                            Date currentLastPurchasedDate = DateUtil.getDateFromString(validTo);

                            // Taken together the three tests keep every yearly county ticket, keep
                            // a national ticket whose type equals the one being bought, and keep
                            // any national ticket when a yearly county ticket is being bought.
                            // Only a national ticket of another national type is dropped: buying
                            // "HETI" while holding "HAVI" shows no dialog, while holding "HETI"
                            // does.
                            if (type.equals("EVES_MEGYEI") && (isDateValid(currentLastPurchasedDate) && !isCurrentDateInJanuary(currentLastPurchasedDate))) {
                                purchasedSelectedTickets.add(purchasedMotorwayTicket);
                            }
                            else if((type.equals("EVES_MEGYEI") && !currentPurchasedType.equals("EVES_MEGYEI")) || currentPurchasedType.equals(type)){

                                purchasedSelectedTickets.add(purchasedMotorwayTicket);
                            }
                            else if(!type.equals("EVES_MEGYEI") && currentPurchasedType.equals("EVES_MEGYEI")) {

                                purchasedSelectedTickets.add(purchasedMotorwayTicket);
                            }

                        }

                        if( purchasedSelectedTickets.size() > 0){
                            showAlreadyPurchasedTicketsDialog(purchasedSelectedTickets);
                        }

                    }



                }
            }
        });
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        motorwayValidatorAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds and returns three entries in order: the first page, the second (invoice) page and the
     * save-as-form switch. Listeners registered here refer to widgets created further down, which
     * works because they only fire after the method returns; initSignSelector,
     * initVignetteCategorySelector and setVATFields run last because they need every selector and
     * receipt field to exist.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout leftContainer, LinearLayout centerContainer) {

        // Refreshed here as well, since the arguments may have changed after needTemplateStep read
        // them.
        setFromTransactionCheck();

        // The country list is read from an asset on every call and feeds the country selector on
        // page two.
        List<Country> countries = MotorwayTicketUtil.loadCountries(MotorwayTicketUtil.loadJSONFromAsset(getContext()));

        // The card load starts only once; the selector below is created over the current cards
        // list and receives the loaded list later through setItems.
        if (! isCardLoaded) {
            new CardWorkflowTask().execute();
        }

        List<Object> stepsList = new ArrayList<>();
        List<Object> page1 = new ArrayList();

        //TEMPLATES
        addTemplateSelectorToList(page1);

        //TERHELEND KÁRTYASZÁM
        initialCardSelector = new SBObjectSelector<>(getActivity(), cards);
        initialCardSelector.setComponentId("p1isInitialCard");
        initialCardSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.initialcard", "Terhelendő kártyaszám"));
        page1.add(initialCardSelector);

        //RENDSZÁM
        plateNumberEditText = new SBTitledEditText(getActivity());
        plateNumberEditText.setComponentId("p1isRendszam");
        plateNumberEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.licensePlateNumber", "Rendszám (pl.: otp123)"));
        plateNumberEditText.getValueEditText().setMaxLength(20);
        plateNumberEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.vignette.ph", "Szükséges"));
        plateNumberEditText.getValueEditText().setEnabled(true);
        page1.add(plateNumberEditText);

        //FELSÉGJELZÉS
        signSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        signSelector.setComponentId("p1isFelsegjelzes");
        signSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.felsegjelzes", "Felségjelzés"));
        page1.add(signSelector);

        //MATRICA KATEGÓRIA
        vignetteCategorySelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        vignetteCategorySelector.setComponentId("p1isCategory");
        vignetteCategorySelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.category", "Matrica kategória"));
        page1.add(vignetteCategorySelector);
        // Picking a category records its position, rebuilds the type list and computes county
        // entries for it. The placeholder row has an empty key, so unless a category has an empty
        // key the type list falls back to its placeholder.
        vignetteCategorySelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                lastSelectedCategory = pos;
                CustomItem item = vignetteCategorySelector.getValue();
                String key = null;

                if (item != null){
                    key = item.getKey();
                }

                initVignetteTypeSelector(key);
                initStateSelector(key);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //MATRICA TÍPUS

        vignetteTypeSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        vignetteTypeSelector.setComponentId("p1isType");
        vignetteTypeSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.type", "Matrica típus"));
        page1.add(vignetteTypeSelector);
        vignetteTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                // Position 0 is the placeholder row that initVignetteTypeSelector puts first.
                if (pos > 0) {
                    MotorwayTicketCategory category = getSelectedCategory();

                    if (category != null) {
                        //update if it is yearly type by county
                        if (vignetteTypeSelector.getValue().getKey().equals("EVES_MEGYEI")) {

                            // The county list is rebuilt from the category and shown; fee and
                            // total stay blank until the multi-selector reports a selection.
                            List<CustomItem> stateItems = initStateSelector(vignetteCategorySelector.getValue().getKey());
                            initStateSelectorWithNewData(stateItems);
                            multipleStateSelector.setVisibility(View.VISIBLE);
                            // The per-county price and fee come from the first county type of
                            // the category.
                            MotorwayTicketType type = null;
                            // The "EVES_MEGYEI" entry is offered only when the category has at
                            // least one type passing isVignetteTypeIsYearlyByCounty, so this loop
                            // finds one.
                            for (MotorwayTicketType countyType : category.getTypes()) {
                                if (isVignetteTypeIsYearlyByCounty(countyType.getType())) {
                                    type = countyType;
                                    break;
                                }
                            }

                            selectedMatricaType = type.getType();

                            typeAr = type.getAr();
                            typeDij = type.getDij();

                            convenienceFeeText.setValue("");
                            amountToPayText.setValue("");

                        } else {
                            //hide state selector
                            multipleStateSelector.setVisibility(View.GONE);

                            // Find the ticket type with the selected key
                            String selectedVignetteType = vignetteTypeSelector.getValue().getKey();
                            // When several types share the key the last one wins; when none
                            // matches, index 0 is used.
                            int selectedIndex = 0;

                            for (int i = 0; i < category.getTypes().size(); i++) {
                                if (category.getTypes().get(i).getType().equals(selectedVignetteType)) {
                                    selectedIndex = i;
                                }
                            }
                            MotorwayTicketType type = category.getTypes().get(selectedIndex);

                            selectedMatricaType = type.getType();

                            // The fee shows the type's dij and the total ar + dij: with ar 9000
                            // and dij 300 the total reads the formatted form of 9300.
                            convenienceFeeText.setValue(FormatUtil.formatAmount((double) type.getDij(), false));
                            amountToPayText.setValue(FormatUtil.formatAmount((double) (type.getAr() + type.getDij()), false));
                        }
                    }
                } else {

                    // Back on the placeholder: prices are blanked, the county selector is hidden
                    // and the chosen counties are dropped by assigning a new empty list.
                    convenienceFeeText.setValue("");
                    amountToPayText.setValue("");
                    multipleStateSelector.setVisibility(View.GONE);
                    initStateSelector(null);
                    selectedCountys = new ArrayList<>();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //MEGYE
        multipleStateSelector = new SBMultiSelector(getContext(),new ArrayList<CustomItem>());
        multipleStateSelector.setTitle( GUIUtil.getValue("mobilalkalmazas.ui.vignette.stateSelector","Megyeválasztó" ));
        multipleStateSelector.setSelectorDialogTitle(
                GUIUtil.getValue("mobilalkalmazas.ui.vignette.stateSelector", "Megyeválasztó"),
                GUIUtil.getValue("mobilalkalmazas.ui.vignette.stateSelector.selectButton","Kiválaszt"),
                GUIUtil.getValue("mobilalkalmazas.ui.cards.cancel","Mégse"));
        multipleStateSelector.setComponentId("p1Megye");
        // On a rebuild the earlier type choice decides whether the county selector starts visible;
        // with no choice yet it starts hidden.
        if (! selectedMatricaType.equals("")){
            showOrHideStateSelector(selectedMatricaType);
        }
        else {
            multipleStateSelector.setVisibility(View.GONE);
        }

        multipleStateSelector.setMultipleItemSelectorListener( new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedStrings(List<String> strings) {

            }

            @Override
            public void selectedIndices(List<Integer> integers) {

            }

            // Each county change stores the selection and recomputes the total from the per-county
            // price: typeAr 5000, typeDij 300 and three counties give 5000 × 3 + 300 = 15300. The
            // fee is shown through String.valueOf, unlike the formatted total.
            @Override
            public void selectedCustomItems(List<CustomItem> customItems) {
                selectedCountys = customItems;
                selectedCountysCount = customItems.size();

                // An empty selection resets the multiplier to 1 and blanks both texts instead of
                // showing the fee alone.
                if (selectedCountysCount == 0) {
                    selectedCountysCount= 1; //a példányokat kell számolni amit ki fogunk fizetni
                    updateAmount("");
                    updateconvenienceFee("");
                }
                else {
                    updateAmount(FormatUtil.formatAmount( (double) ((typeAr * selectedCountysCount) + typeDij), false));
                    updateconvenienceFee(String.valueOf(typeDij));
                }

            }
        });

        // Selecting on the underlying spinner recomputes the same total from the stored counties;
        // with none stored the texts are left unchanged.
        multipleStateSelector.getValueSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedCountysCount = selectedCountys.size();
                if (selectedCountys.size() > 0) {

                    updateAmount(FormatUtil.formatAmount( (double) ((typeAr * selectedCountysCount) + typeDij), false));
                    updateconvenienceFee(String.valueOf(typeDij));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        page1.add(multipleStateSelector);

        //KÉNYELMI DÍJ
        convenienceFeeText = new SBTitledTextView(getActivity());
        convenienceFeeText.setComponentId("p1convenienceFee");
        convenienceFeeText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.comfortPrice", "Kényelmi díj"));
        convenienceFeeText.setValue("-");
        page1.add(convenienceFeeText);
        // One LayoutParams object is shared by both text views, giving each a 5 dp margin on the
        // left and right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(GUIUtil.getDp(getActivity(), 5), 0, GUIUtil.getDp(getActivity(), 5), 0);
        convenienceFeeText.setLayoutParams(params);

        //FIZETENDŐ ÖSSZEG
        amountToPayText = new SBTitledTextView(getActivity());
        amountToPayText.setComponentId("p1isAmount");
        amountToPayText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.totalPrice", "Fizetendő összeg"));
        amountToPayText.setValue("-");
        page1.add(amountToPayText);
        amountToPayText.setLayoutParams(params);


        //ÉRVÉNYESSÉG KEZDETE
        dateEdit = new SBDateSelector(getActivity());
        dateEdit.setComponentId("p1isValidFrom");
        // The earliest selectable start date is the moment this page is built.
        dateEdit.setMinDate(Calendar.getInstance());
        dateEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.validityStart", "Érvényesség kezdete"));
        page1.add(dateEdit);


        //EMAIL ADAT
        emailEditText = new SBTitledEditText(getActivity());
        emailEditText.setComponentId("p1isVevoEmail");
        emailEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.email", "E-mail cím"));
        emailEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount.ph", "Szükséges"));
        emailEditText.getValueEditText().setMaxLength(64);
        page1.add(emailEditText);

//------------------------------------------SECOND PAGE----------------------------------------------------------------

        List<Object> page2 = new ArrayList();

        //////////////// CHECKBOX FOR SHOW VAT DATA  //////////////
        vatSwitch = new SBSwitch(getActivity());
        vatSwitch.setComponentId("p1VATCHECKBOX");
        // isMobile, inherited, selects the shorter switch title.
        if (isMobile) {
            vatSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.fillInvoiceInfoForVAT.short", "ÁFÁ-s számla"));
        } else {
            vatSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.fillInvoiceInfoForVAT", "Számlainformációk kitöltése ÁFÁ-s számlához"));
        }
        vatSwitch.setInfoButtonVisibility(View.VISIBLE);
        page2.add(vatSwitch);
        // Turning VAT on shows the invoice fields; turning it off also unchecks the firm switch
        // and empties, re-enables and hides the company search box, so a later re-enable starts
        // from a blank search.
        vatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isVATFields = b;
                setVATFields(isVATFields);
                if (isVATFields == false){
                    isFirmOrPersonalFields = false;
                    // setChecked runs the firm switch listener when the state changes, which in
                    // turn calls setFirmFields and setCountryCodeSelectorLogic.
                    firmOrPersonalSwitch.getValueSwitch().setChecked(isFirmOrPersonalFields);

                    //sbAutoEdit értékek resetelése
                    sbAutoEdit.getValueEditText().setText("");
                    sbAutoEdit.button.setBackground(getActivity().getDrawable(R.drawable.ic_menu_search));
                    sbAutoEdit.setEnabled(true);
                    sbAutoEdit.setVisibility(View.GONE);


                }

            }
        });
        // The info button only shows a localized notice about the electronic invoice.
        vatSwitch.setInfoButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GUIUtil.showAlert(
                        getActivity(),
                        GUIUtil.getValue("mobilalkalmazas.ui.vignette.description.afa",
                                "Felhívjuk szíves figyelmét , hogy az autópálya-matrica vásárlásról a Virpay Kft. elektronikus ÁFÁ-s számlát állít ki, melyet az itt megadott e-mail címre 24 órán belül küld el. Az elektronikus számlával kapcsolatos részletes tudnivalók a Virpay Kft. honlapján (www.virpay.hu) találhatók."),
                        getActivity().getSupportFragmentManager());
            }
        });




        //Céges/magán SWITCH
        firmOrPersonalSwitch = new SBSwitch(getActivity());
        firmOrPersonalSwitch.setComponentId("p1FIRMCHECK");
        firmOrPersonalSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.company.invoice", "Céges számla"));
        // Hidden until setVATFields shows it together with the other invoice fields.
        firmOrPersonalSwitch.setVisibility(View.GONE);
        page2.add(firmOrPersonalSwitch);

        //ADÓSZÁM
        taxNumberEditText = new SBTitledEditText(getActivity());
        taxNumberEditText.setComponentId("p1isAdoszam");
        taxNumberEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.company.taxNumber", "Adószám"));
        taxNumberEditText.setVisibility(View.GONE);
        // The tax number fields start hidden and read-only; a company suggestion fills them.
        taxNumberEditText.getValueEditText().setEnabled(false);

        //CSOPORTOS ADÓSZÁM
        groupTaxNumberEditText = new SBTitledEditText(getActivity());
        groupTaxNumberEditText.setComponentId("p1GROUPTAX");
        groupTaxNumberEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.company.groupTaxNumber", "Csoportos adószám"));
        groupTaxNumberEditText.setVisibility(View.GONE);
        groupTaxNumberEditText.getValueEditText().setEnabled(false);

        // The checked state is set before the listener is attached, so it triggers no callback;
        // isFirmOrPersonalFields starts true, meaning company invoice.
        firmOrPersonalSwitch.getValueSwitch().setChecked(isFirmOrPersonalFields); //cég betöltése
        firmOrPersonalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {

                isFirmOrPersonalFields = isChecked;
                //show and hide fields
                setFirmFields(isFirmOrPersonalFields);
                setCountryCodeSelectorLogic();

            }
        });

        // Items use the alpha-2 code as key and the country name as value;
        // setCountryCodeSelectorLogic and fetchTransferData compare the key with "hu".
        List<CustomItem> countryCustomList = new ArrayList<>();
        CustomItem customItem;
        for (Country country:countries) {
            customItem = new CustomItem(country.alpha2,country.name);
            countryCustomList.add(customItem);
        }

        //Országválasztó
        countryCodeSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        countryCodeSelector.setComponentId("p1isVevoOrszag");
        countryCodeSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.country", "Ország"));
        countryCodeSelector.setItems(countryCustomList);
        countryCodeSelector.setVisibility(View.GONE);

        // The position depends on the app language, see getSelectedCountryCodeByLanguage.
        int selectedIndex = getSelectedCountryCodeByLanguage();
        countryCodeSelector.setSelection(selectedIndex);

        // selectedCountryItem must exist before any call to setCountryCodeSelectorLogic, which
        // reads its key.
        selectedCountryItem = countryCustomList.get(countryCodeSelector.getSelection());

        countryCodeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is skipped, so selectedCountryItem keeps its previous value when the
                // first entry is selected.
                if (position > 0) {

                    // The index is read back from the selector instead of using the position
                    // argument.
                    selectedCountryItem =  countryCustomList.get(countryCodeSelector.getSelection()); //Pozícióval kérdezzük le az alábbi országkódlistából

                    //SELECTED HUNGARY = Magyarország or Hungary
                    if((countryCustomList.get(countryCodeSelector.getSelection())).getValue().equals("Magyarország") ||
                            (countryCustomList.get(countryCodeSelector.getSelection())).getValue().equals("Hungary") ){

                        receiptNameEditText.setVisibility(View.GONE);
                        sbAutoEdit.setVisibility(View.VISIBLE);

                        taxNumberEditText.setEnabled(false);
                        groupTaxNumberEditText.setVisibility(View.VISIBLE);
                        groupTaxNumberEditText.setEnabled(false);

                        // Re-runs the rules that depend on the firm and VAT switches.
                        setFieldsEnable(false);

                        // A personal VAT invoice still needs a typed name, even for Hungary.
                        if (isVATFields == true && isFirmOrPersonalFields == false) {
                            receiptNameEditText.setVisibility(View.VISIBLE);
                        }

                    } else { //SELECTED OTHER COUNTRY

                        receiptNameEditText.setVisibility(View.VISIBLE);
                        receiptNameEditText.getValueEditText().setEnabled(true);
                        sbAutoEdit.setVisibility(View.GONE);
                        taxNumberEditText.setEnabled(true);
                        groupTaxNumberEditText.setEnabled(true);

                        setFieldsEnable(true);
                    }

                    // Runs last so its decision overrides the visibility and enabling set in both
                    // branches above.
                    setCountryCodeSelectorLogic();

                }

           }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //////////AUTO EDIT COMPONENT//////////////////
        //Céges számlázáe esetén

        sbAutoEdit = new SBAutoEdit(getActivity());
        sbAutoEdit.getValueEditText().setHint(GUIUtil.getValue("mobilalkalmazas.ui.vignette.company.search", "Cég kereső"));
        sbAutoEdit.setComponentId("p1ESZAMLANEV");

        MotorwayCompanyAdapter autoCompleteAdapter = new MotorwayCompanyAdapter(  getActivity());
        sbAutoEdit.autoCompleteTextview.setAdapter(autoCompleteAdapter);

        // AutoCompleteTextView starts suggesting after three typed characters.
        sbAutoEdit.autoCompleteTextview.setThreshold(3);
        //SUGGESTION DIALOG CLICK
        sbAutoEdit.autoCompleteTextview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Choosing a suggestion fills the search box and the name field, locks the search
                // box behind a close icon and fills the tax numbers in formatted form, the group
                // number only when present. The tax fields and the country selector are locked,
                // and a second lookup by name and tax number fetches the company's address.
                CompanyItem clickedItem = (CompanyItem) adapterView.getItemAtPosition(i);
                sbAutoEdit.getValueEditText().setText(clickedItem.getCompanyName());
                receiptNameEditText.getValueEditText().setText(clickedItem.getCompanyName());

                selectedName =  clickedItem.getCompanyName();

                sbAutoEdit.button.setBackground(getActivity().getDrawable(R.drawable.ic_close_icon));
                sbAutoEdit.autoCompleteTextview.setEnabled(false);

                taxNumberEditText.getValueEditText().setText(FormatUtil.formatTaxNumber(clickedItem.getCompanyTaxNumber()));
                if(clickedItem.getGroupTaxNumber() != null){
                    groupTaxNumberEditText.getValueEditText().setText(FormatUtil.formatTaxNumber(clickedItem.getGroupTaxNumber()));
                }

                taxNumberEditText.getValueEditText().setEnabled(false);
                groupTaxNumberEditText.getValueEditText().setEnabled(false);
                countryCodeSelector.setEnabled(false);

                //load all data from found company
                CompanyNameSearchAsyncTask infoTask = new CompanyNameSearchAsyncTask( getContext(), selectedName, clickedItem.getCompanyTaxNumber(), new CompanyNameSearchResponse() {
                    @Override
                    public void processFinish(OutputAncestor output, CompanyAddress companyAddress, List<CompanyItem> companyNames) {

                        Output_AUTOPALYAMATRICACEGESLEKERDEZES motorwaySearchDTO = (Output_AUTOPALYAMATRICACEGESLEKERDEZES) output;
                        companyAddressItem = companyAddress; //mentés objectumba
                        refreshValues(companyAddressItem);

                    }
                });

                infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        });

        // The button acts as a toggle: while the search box is locked after a choice it clears the
        // company, tax numbers and address and unlocks everything; otherwise it searches for the
        // typed text with an empty tax number, fills the suggestions and opens the dropdown.
        sbAutoEdit.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //if disabled only reset values
                if (!sbAutoEdit.autoCompleteTextview.isEnabled()) {
                    sbAutoEdit.button.setBackground(getActivity().getDrawable(R.drawable.ic_menu_search));
                    sbAutoEdit.autoCompleteTextview.setEnabled(true);
                    taxNumberEditText.getValueEditText().setText("");
                    groupTaxNumberEditText.getValueEditText().setText("");
                    receiptNameEditText.getValueEditText().setText("");

                    sbAutoEdit.getValueEditText().setText("");
                    countryCodeSelector.setEnabled(true);
                    // Both adapter lists are emptied so old suggestions do not reappear.
                    autoCompleteAdapter.setResultList(new ArrayList<>());
                    autoCompleteAdapter.updateData(new ArrayList<>());

                    // clearAddressValues also blanks the e-mail field on page one.
                    clearAddressValues();

                } else {

                    CompanyNameSearchAsyncTask companyNameSearchAsyncTask = new CompanyNameSearchAsyncTask(getContext(), sbAutoEdit.getValueEditText().getText().toString(),"", new CompanyNameSearchResponse() {
                        @Override
                        public void processFinish(OutputAncestor output,CompanyAddress companyAddress,  List<CompanyItem> companyNames) {

                            autoCompleteAdapter.updateData(companyNames);
                            sbAutoEdit.autoCompleteTextview.showDropDown();
                            // The country selector is locked once search results arrive; clearing
                            // the chosen company unlocks it.
                            countryCodeSelector.setEnabled(false);
                        }
                    });
                    companyNameSearchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }


            }
        });

        // Page two order: VAT switch, firm switch, country, company search, tax number, group tax
        // number, name, then the address fields.
        page2.add(countryCodeSelector);
        page2.add(sbAutoEdit);

        //////////// AUTO EDIT - ENDS/////////////////
        page2.add(taxNumberEditText);
        page2.add(groupTaxNumberEditText);

        //NÉV
        receiptNameEditText = new SBTitledEditText(getActivity());
        receiptNameEditText.setComponentId("p1isVevoNev");
        receiptNameEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.name", "Név"));
        receiptNameEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount.ph", "Szükséges"));
        receiptNameEditText.getValueEditText().setMaxLength(64);
        page2.add(receiptNameEditText);

        //ORSZÁG
        receiptCountryEditText = new SBTitledEditText(getActivity());
        receiptCountryEditText.setComponentId("p1isVevoOrszag");
        receiptCountryEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.country", "Ország"));
        receiptCountryEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount.ph", "Szükséges"));
        receiptCountryEditText.getValueEditText().setMaxLength(64);
        receiptCountryEditText.setVisibility(View.GONE);

        //IRSZ
        receiptZipCodeEditText = new SBTitledEditText(getActivity());
        receiptZipCodeEditText.setComponentId("p1isVevoIrsz");
        receiptZipCodeEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.zip", "Irányítószám"));
        receiptZipCodeEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount.ph", "Szükséges"));
        receiptZipCodeEditText.getValueEditText().setMaxLength(16);
        page2.add(receiptZipCodeEditText);

        //VÁROS
        receiptCityEditText = new SBTitledEditText(getActivity());
        receiptCityEditText.setComponentId("p1isVevoVaros");
        receiptCityEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.city", "Város"));
        receiptCityEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount.ph", "Szükséges"));
        receiptCityEditText.getValueEditText().setMaxLength(64);
        page2.add(receiptCityEditText);

        //KÖZTERÜLET NEVE
        receiptPublicPlaceNameEditText = new SBTitledEditText(getActivity());
        receiptPublicPlaceNameEditText.setComponentId("p1isVevoKozteruletNev");
        receiptPublicPlaceNameEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.streetName", "Közterület neve"));
        receiptPublicPlaceNameEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount.ph", "Szükséges"));
        receiptPublicPlaceNameEditText.getValueEditText().setMaxLength(64);
        page2.add(receiptPublicPlaceNameEditText);

        //KÖZTERÜLET TIPUSA
        receiptPublicPlaceTypeEditText = new SBTitledEditText(getActivity());
        receiptPublicPlaceTypeEditText.setComponentId("p1isVevoKozteruletTipus");
        receiptPublicPlaceTypeEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.streetType", "Közterület típusa"));
        receiptPublicPlaceTypeEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount.ph", "Szükséges"));
        receiptPublicPlaceTypeEditText.getValueEditText().setMaxLength(16);
        page2.add(receiptPublicPlaceTypeEditText);

        //HÁZSZÁM
        receiptStreetNumberOfBuildingEditText = new SBTitledEditText(getActivity());
        receiptStreetNumberOfBuildingEditText.setComponentId("p1isVevoHazszam");
        receiptStreetNumberOfBuildingEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.house", "Házszám"));
        receiptStreetNumberOfBuildingEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount.ph", "Szükséges"));
        receiptStreetNumberOfBuildingEditText.getValueEditText().setMaxLength(16);
        page2.add(receiptStreetNumberOfBuildingEditText);

        //EMELET, AJTÓ
        receiptFloorAndDoorEditText = new SBTitledEditText(getActivity());
        receiptFloorAndDoorEditText.setComponentId("p1isVevoEmeletAjto");
        receiptFloorAndDoorEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.floorDoor", "Emelet, ajtó"));
        receiptFloorAndDoorEditText.getValueEditText().setMaxLength(16);
        page2.add(receiptFloorAndDoorEditText);





        // The returned list holds the two pages and then the save-as-form switch.
        stepsList.add(page1);
        stepsList.add(page2);

//  ---------------------------------------TEMPLATE  PAGE --------------------------------------------------------

        sbSwitchEditText = new SBSwitchEditText(getActivity());
        sbSwitchEditText.setTag("sbSwitchEditText");
        sbSwitchEditText.setActivity(getActivity());
        sbSwitchEditText.setComponentId("p1isTemplateMentesName");
        sbSwitchEditText.setSwitchTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.switch.title", "Mentés űrlapként"));
        sbSwitchEditText.setEditTextTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));

        stepsList.add(sbSwitchEditText);

        //FELSÉGJELZÉS beállítása
        initSignSelector();

        //MOTORWAY CATEGORYS
        initVignetteCategorySelector();

        // Puts the VAT switch and invoice field visibility back in line with isVATFields, which
        // init resets and a template can change.
        vatSwitch.setValue(isVATFields);
        setVATFields(isVATFields);
        // A still-set isFirmFieldsFromTemplate unchecks the firm switch on this rebuild.
        if(isFirmFieldsFromTemplate){
            firmOrPersonalSwitch.getValueSwitch().setChecked(false);
        }

        return stepsList;
    }

    /**
     * Céges
     */
    private void setFieldsEnable(boolean isEnable){

        if(  firmOrPersonalSwitch != null && firmOrPersonalSwitch.getValueSwitch().isChecked()){
            setCountryCodeSelectorLogic();
        }else {
           sbAutoEdit.setVisibility(View.GONE);
        }

        if( vatSwitch != null && vatSwitch.getValueSwitch().isChecked()){
            countryCodeSelector.setVisibility(View.VISIBLE);
            setCountryCodeSelectorLogic(); //hide field by language

        }
    }

    /**
     * Shows a looked-up address read-only, then lets setCountryCodeSelectorLogic re-enable the
     * fields where manual entry applies. Floor and door are joined with a space only when both are
     * present, so floor "2" and door "5" give "2 5"; otherwise the old text stays while the field
     * is still locked.
     */
    private void refreshValues(CompanyAddress companyAddress) {

        companyAddressItem = companyAddress; //mentés objectumba
        receiptCityEditText.setValue(companyAddress.getCity());
        receiptCityEditText.getValueEditText().setEnabled(false);

        receiptCountryEditText.getValueEditText().setText(companyAddress.getCountry());
        receiptCountryEditText.getValueEditText().setEnabled(false);

        receiptZipCodeEditText.setValue(companyAddress.getPostalCode());
        receiptZipCodeEditText.getValueEditText().setEnabled(false);

        receiptPublicPlaceNameEditText.getValueEditText().setText(companyAddress.getUtca());
        receiptPublicPlaceNameEditText.getValueEditText().setEnabled(false);

        receiptPublicPlaceTypeEditText.getValueEditText().setText(companyAddress.getJellege());
        receiptPublicPlaceTypeEditText.getValueEditText().setEnabled(false);


        receiptStreetNumberOfBuildingEditText.getValueEditText().setText(companyAddress.getHouseNumber());
        receiptStreetNumberOfBuildingEditText.getValueEditText().setEnabled(false);


        if (companyAddress.getFloor() != null && companyAddress.getDoorNumber() != null) {
            receiptFloorAndDoorEditText.getValueEditText().setText(companyAddress.getFloor() + " " + companyAddress.getDoorNumber());

        }
        receiptFloorAndDoorEditText.getValueEditText().setEnabled(false);

        setCountryCodeSelectorLogic();

    }

    /**
     * Blanks every address field and the e-mail, but disables only city and country; the other
     * fields keep their enabled state.
     */
    private void clearAddressValues() {

        receiptCountryEditText.getValueEditText().setText("");
        receiptZipCodeEditText.getValueEditText().setText("");
        receiptCityEditText.getValueEditText().setText("");
        receiptPublicPlaceNameEditText.getValueEditText().setText("");
        receiptPublicPlaceTypeEditText.getValueEditText().setText("");
        receiptStreetNumberOfBuildingEditText.getValueEditText().setText("");
        receiptFloorAndDoorEditText.getValueEditText().setText("");
        emailEditText.getValueEditText().setText("");


        receiptCityEditText.getValueEditText().setEnabled(false);
        receiptCountryEditText.getValueEditText().setEnabled(false);

    }

    private void showOrHideStateSelector(String typeId) {
        if (isVignetteTypeIsYearlyByCounty(typeId)) {
            multipleStateSelector.setVisibility(View.VISIBLE);
        } else {
            multipleStateSelector.setVisibility(View.GONE);
        }
    }

    /**
     * A bundle holding a transaction item sets the flag; a missing bundle or any exception while
     * reading it clears it.
     */
    private void setFromTransactionCheck() {

        try {
            Bundle bundle = this.getArguments();


            if(bundle != null) {

                fromTransactionCheck = (TransactionCheckListItem) bundle.getParcelable("PARCELABLE_TRANSACTION_CHECK_LIST_ITEM") != null;

            }
            else {
                fromTransactionCheck = false;
            }
        }

        catch (Exception e){
            e.printStackTrace();
            fromTransactionCheck = false;
        }
    }

    /**
     * A placeholder with an empty key comes first, then one entry per category, labelled with the
     * category's own string.
     */
    public List<CustomItem> getCategories() {

        List<CustomItem> list = new ArrayList();
        CustomItem item;
        List<MotorwayTicketCategory> categories = Input_AUTOPALYAMATRICAVASARLAS.getCategories();

        item = new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon"));
        list.add(item);
        for (int i = 0; i < categories.size(); i++) {
            MotorwayTicketCategory category = categories.get(i);
            item = new CustomItem(category.getCategory(),category.getCategoryString());
            list.add(item);
        }

        return list;

    }

    /**
     * Linear search over getCategories; the last match wins and an unknown key gives "".
     */
    public String getSelectedCategoriesByKey(String key) {

        List<CustomItem> list = getCategories();
        String result = "";

        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getKey().equals(key)){
                result = list.get(i).getValue();
            }
        }

        return result;

    }

    /**
     * Same search over getCountys, so the labels available come from the category currently
     * selected.
     */
    public String getSelectedCountyByKey(String key) {

        List<CustomItem> list = getCountys();
        String result = "";

        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getKey().equals(key)){
                result = list.get(i).getValue();
            }
        }

        return result;

    }

    /**
     * Builds county entries from the selected category's types; with no selection or no matching
     * category only the placeholder is returned.
     */
    public List<CustomItem> getCountys() {

        CustomItem item;

        String selectedKey = vignetteCategorySelector.getValue().getKey();
        List<CustomItem> list = new ArrayList();

        MotorwayTicketCategory category = null;

        if (selectedKey != null) {
            List<MotorwayTicketCategory> categories = Input_AUTOPALYAMATRICAVASARLAS.getCategories();
            if (categories != null) {
                for (MotorwayTicketCategory category2 : categories) {
                    if (selectedKey.equals(category2.getCategory())) {
                        category = category2;
                        break;
                    }
                }
            }
        }

        if (selectedKey != null && category != null) {

            List<MotorwayTicketType> ticketTypes = category.getTypes();

            item = new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon"));
            list.add(item);

            // Starts at index 2, so the first two types of the category never become county
            // entries.
            for (int i = 2; i < ticketTypes.size(); i++) {
                MotorwayTicketType type = ticketTypes.get(i);
                String label = type.getTypeString();
                item = new CustomItem(type.getType(), label);
                list.add(item);
            }
        } else {
            item = new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon"));
            list.add(item);
        }

        return list;

    }

    /**
     * Lists tickets already bought under a warning title; the cancel button leaves the purchase by
     * going back a step, while the neutral button only closes the dialog and the purchase
     * continues.
     */
    public void showAlreadyPurchasedTicketsDialog(ArrayList<PurchasedMotorwayTicket> purchasedMotorwayTicketList){

        String cancel = GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "Mégse");
        String ok = GUIUtil.getValue("mobilalkalmazas.ui.common.ok", "Rendben");

        SBListDialog multipleInformationDialog = new SBListDialog(  getContext(), purchasedMotorwayTicketList, cancel, ok );

        String push = GUIUtil.getValue("mobilalkalmazas.ui.vignette.push.text.valid", "Ön már rendelkezik érvényes autópálya-matricával.");
        String forward =  GUIUtil.getValue("mobilalkalmazas.ui.vignette.push.forward", "Biztosan folytatni kívánja a tranzakciót?");

        multipleInformationDialog.setTitle(push + "\n " + forward );
        multipleInformationDialog.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multipleInformationDialog.dismiss();
                gotoPreviousStep(true);
            }
        });

        multipleInformationDialog.setNeutralButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multipleInformationDialog.dismiss();
            }
        });
        multipleInformationDialog.show();
    }

    /**
     * True only when the date lies strictly after now.
     */
    public boolean isDateValid(Date date) {

        return new Date().before(date);

    }

    /**
     * Compares only the month of the given date with the current month, ignoring the year; adding
     * zero months leaves the second calendar at now. A date in March of any year gives true while
     * the current month is March.
     */
    public boolean isCurrentDateInJanuary(Date date) {

        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(date);

        Calendar expectedDate = Calendar.getInstance();
        expectedDate.add(Calendar.MONTH, 0);

        return  currentDate.get(Calendar.MONTH) == expectedDate.get(Calendar.MONTH);
    }


    /**
     * Builds the read-only summary from the input object and, alongside it, the PDF rows in
     * display order. It also puts the type and county selectors of step one into error mode when a
     * yearly county type lacks counties, and starts the purchased-ticket check when
     * isMotorwayValidatinOK is set.
     */
    @Override
    public List<Object> getComponentArraysListForStepTwo() {

        Input_AUTOPALYAMATRICAVASARLAS transferData = (Input_AUTOPALYAMATRICAVASARLAS) this.inputAncestor;

        List<Object> page2 = new ArrayList();

        // A fresh list keeps rows from an earlier visit to this step out of the new summary.
        motorwayPdfList = new ArrayList<>();

        View groupLayout;
        groupLayout = View.inflate(getActivity(), R.layout.motorway_ticket_second_page, null);

        //HONNAN
        TextView fromTitle = groupLayout.findViewById(R.id.fromTitle);
        fromTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.from.title", "Honnan"));
        TextView accountBalance = groupLayout.findViewById(R.id.accountBalance);
        TextView fromCardTitle = groupLayout.findViewById(R.id.fromCardTitle);
        TextView fromCardNumber = groupLayout.findViewById(R.id.fromCardNumber);
        TextView plateNumberTitle = groupLayout.findViewById(R.id.plateNumberTitle);
        plateNumberTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.vignette.plateNumber", "Rendszám"));

        TextView plateNumber = groupLayout.findViewById(R.id.plateNumber);

        TextView ticketDataTitle = groupLayout.findViewById(R.id.ticketDataTitle);
        ticketDataTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.vignette.data", "Matrica adatai"));

        SBTitledTextView category = groupLayout.findViewById(R.id.ticketCategory);
        SBTitledTextView ticketType = groupLayout.findViewById(R.id.ticketType);
        SBTitledTextView comfortPriceText = groupLayout.findViewById(R.id.comfortPrice);
        SBTitledTextView totalPriceText = groupLayout.findViewById(R.id.totalPrice);
        SBTitledTextView selectedState = groupLayout.findViewById(R.id.selectedCounty);
        selectedState.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.stateSelector.step2", "Kiválasztott megyék"));
        StringBuilder statesBuilder = new StringBuilder();
        // Snapshot of the counties currently chosen in the spinner, taken from the widget rather
        // than from selectedCountys.
        customItemList = multipleStateSelector.getValueSpinner().getSelectedCustomItems();

        if (customItemList.size() > 0 && isVignetteTypeIsYearlyByCounty(selectedMatricaType)) {
            for (int i = 0; i < customItemList.size(); i++) {
                // Labels are appended with no separator, so "A" and "B" show as "AB"; line breaks
                // come only from the labels built by initStateSelector.
                statesBuilder.append(customItemList.get(i).getValue());
            }
            selectedState.setValue(statesBuilder.toString());

        } else {

            // For a type that is not yearly by county, or when no county is chosen, the county row
            // is hidden and the chosen counties are dropped; both selectors are put into error
            // mode only for a yearly county type.
            selectedState.setVisibility(View.GONE);
            selectedCountys.clear();
            //Error mode be kell kapcsolni őket
            if (isVignetteTypeIsYearlyByCounty(selectedMatricaType)) {
                vignetteTypeSelector.setErrorMode(true);
                multipleStateSelector.setErrorMode(true);
            }

        }

        if (customItemList.isEmpty() && isVignetteTypeIsYearlyByCounty(selectedMatricaType)) {
            multipleStateSelector.setErrorMode(true);
            vignetteTypeSelector.setErrorMode(true);
        }

        //ÉRVÉNYESSÉG KEZDETE
        TextView validityTitle = groupLayout.findViewById(R.id.validityTitle);
        validityTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.vignette.validity", "Érvényesség kezdete"));

        TextView validityStart = groupLayout.findViewById(R.id.validityStart);

        //ÁFA adatok
        LinearLayout afaLayout = groupLayout.findViewById(R.id.afaLayout);

        TextView afaTitle = groupLayout.findViewById(R.id.afaTitle);
        afaTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.vignette.vatData", "ÁFÁ-s számla adatok"));
        TextView name = groupLayout.findViewById(R.id.name);
        TextView taxNum = groupLayout.findViewById(R.id.taxNum);

        TextView country = groupLayout.findViewById(R.id.country);
        TextView zip = groupLayout.findViewById(R.id.zip);
        TextView city = groupLayout.findViewById(R.id.city);
        TextView streetName = groupLayout.findViewById(R.id.streetName);
        TextView streetType = groupLayout.findViewById(R.id.streetType);
        TextView houseNumber = groupLayout.findViewById(R.id.houseNumber);
        TextView floorDoor = groupLayout.findViewById(R.id.floorDoor);
        TextView email = groupLayout.findViewById(R.id.email);

        // The card header uses the account selected in Session, and the card name is looked up
        // from the card number carried in the input.
        fromCardNumber.setText(FormatUtil.formatCardNumber(transferData.getIsInitialCard()));
        fromCardTitle.setText(Session.getKartyNevByCardNumber(transferData.getIsInitialCard()));
        accountBalance.setText(Session.selectedAccount.getBalanceStringWithCurrency());

        String plateNumberValue = transferData.getIsRendszam();
        plateNumber.setText(plateNumberValue);

        String emailValue = transferData.getIsVevoEmail();
        email.setText(emailValue);

        String initialCard = FormatUtil.formatCardNumber(transferData.getIsInitialCard());
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.initialcard", "Terhelendő kártyaszám"), initialCard);

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.plateNumber", "Rendszám"), plateNumberValue);
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.felsegjelzes", "Felségjelzés"), transferData.getIsFelsegjelzes());
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.email", "E-mail cím"),emailValue);

        // The category label comes from the page-one bundle under the selector's component id,
        // falling back to the input's category key.
        String selectedCategoryText = page1Bundle.getString("p1isCategory");
        if (selectedCategoryText == null)
            selectedCategoryText = transferData.getIsCategory();
        if (selectedCategoryText != null) {
            category.setValue(selectedCategoryText);
            category.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.category", "Matrica kategória"));
        }

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.category", "Matrica kategória"),selectedCategoryText);


        //type
        String selectedTypeText = page1Bundle.getString("p1isType");

        // Only the text before the first comma is taken as the key, so "X,Y" gives "X". The key is
        // used only when the bundle has no text, in which case the input's type key is shown
        // instead.
        String[] parts = selectedTypeText != null? selectedTypeText.split(",") : null;
        String selectedTypeKey = null;

        if (parts != null && parts.length > 0) {
            selectedTypeKey = parts[0];
        }

        if (selectedTypeKey == null) {
            selectedTypeKey = transferData.getIsType(); // Default with field from transfer data
        }

        if (selectedTypeText == null)
            selectedTypeText = selectedTypeKey; //falls back to the type from the transfer data

        if (selectedTypeText != null) {
            ticketType.setValue(selectedTypeText);
            ticketType.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.type", "Matrica típusa"));
        }

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.type", "Matrica típusa"),selectedTypeText);

        // The county row uses selectedCountys, which the branch above empties when no county is
        // picked.
        if (isVignetteTypeIsYearlyByCounty(selectedMatricaType)) {
            addSelectedStatesToPdf();
        }

        comfortPriceText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.comfortPrice", "Kényelmi díj"));
        // A fee that doesn't parse as a number is logged and shown as 0; fetchTransferData stores
        // the fee text with spaces and commas removed, so "1 250" arrives as "1250".
        double amount = 0.0;
        try {
            amount = Double.parseDouble(transferData.getConvenienceFee());
        } catch (NumberFormatException e) {
            EQLLogger.logError("Illegal transfer amount:" + transferData.getConvenienceFee());
        }

        comfortPriceText.setValue(FormatUtil.formatAmountWithCurrency(amount, false, currency));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.comfortPrice", "Kényelmi díj"), FormatUtil.formatAmountWithCurrency(amount, false, currency));

        totalPriceText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.totalPrice", "Fizetendő összeg"));
        // Same fallback for the total: unparsable text is logged and shown as 0.
        double amount2 = 0.0;
        try {
            amount2 = Double.parseDouble(transferData.getIsAmount());
        } catch (NumberFormatException e) {
            EQLLogger.logError("Illegal transfer amount:" + transferData.getIsAmount());
        }

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.totalPrice", "Fizetendő összeg"),FormatUtil.formatAmountWithCurrency(amount2, false, currency));
        totalPriceText.setValue(FormatUtil.formatAmountWithCurrency(amount2, false, currency));

        // The same converted start date text goes to the screen and to the PDF.
        String textDate = DateUtil.textMonth( transferData.getIsValidFrom());
        validityStart.setText(textDate);
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.validity", "Érvényesség kezdete"),textDate);

        // The whole invoice block is shown only when the input carries a buyer name; otherwise it
        // is hidden.
        if(transferData.getIsVevoNev() != null ){ //ÁFÁ-s check box kiválasztva

            String nameValue = transferData.getIsVevoNev();
            boolean isCeges = false;

            if (transferData.getIsCeges() != null && transferData.getIsCeges().equals("Y")) {
                isCeges = true;

                // A tax number that already contains a hyphen is shown unchanged, otherwise it is
                // formatted first.
                if(isTaxNumberFormatted(transferData.getIsAdoszam())){
                    taxNum.setVisibility(View.VISIBLE);
                    taxNum.setText(transferData.getIsAdoszam());
                }
                else {
                    taxNum.setVisibility(View.VISIBLE);
                    taxNum.setText(FormatUtil.formatTaxNumber(transferData.getIsAdoszam()));
                }

            }

            String countryValue = transferData.getIsVevoOrszag();
            String zipValue = transferData.getIsVevoIrsz();
            String cityValue = transferData.getIsVevoVaros();

            String streetNameValue = transferData.getIsVevoKozteruletNev();
            String streetTypeValue = transferData.getIsVevoKozteruletTipus();
            String houseNumberValue = transferData.getIsVevoHazszam();
            String floorDoorValue = transferData.getIsVevoEmeletAjto();


            if (!isCeges) {
                name.setText(nameValue);

                country.setText(countryValue);
                zip.setText(zipValue);
                city.setText(cityValue);
                streetName.setText(streetNameValue);
                streetType.setText(streetTypeValue);
                houseNumber.setText(houseNumberValue);
                floorDoor.setText(floorDoorValue);

            } else {
                name.setText(nameValue);

                country.setText(countryValue);
                zip.setText(zipValue);
                city.setText(cityValue);
                streetName.setText(streetNameValue);
                streetType.setText(streetTypeValue);
                houseNumber.setText(houseNumberValue);
                floorDoor.setText(floorDoorValue);
            }


            // The combined invoice row uses "<br />" between lines: name; country, zip and city;
            // street name, type, house number and floor/door; e-mail. Separate rows for each part
            // follow it.
            String financeDetails = nameValue + "<br />" +
                    countryValue + "," + zipValue + ", " + cityValue + "<br />" +
                    streetNameValue + " " + streetTypeValue + " " + houseNumberValue + " " + floorDoorValue + "<br />" + emailValue;
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.vatData", "ÁFÁ-s számla adatok"),financeDetails);
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.name", "Név"), nameValue);
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.country", "Ország"),countryValue);
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.zip", "Irányítószám"),zipValue);
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.city", "Város"),cityValue);
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.streetName", "Közterület neve"),streetNameValue);
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.streetType", "Közterület típusa"),streetTypeValue);
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.house", "Házszám"),houseNumberValue);
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.vignette.floorDoor", "Emelet, ajtó"), floorDoorValue);

        }
        else {
            afaLayout.setVisibility(View.GONE); //hide ÁFÁ-s számla
        }


        //SABLON
        TextView templateTitle = groupLayout.findViewById(R.id.templateTitle);
        templateTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));

        //TEMPLATE
        LinearLayout templateLayout = groupLayout.findViewById(R.id.templateLayout);
        TextView templateName = groupLayout.findViewById(R.id.templateName);
        boolean isTemplate = false;

        // The template block is shown only when the input carries a non-empty template name.
        if ( this.inputAncestor instanceof Input_AUTOPALYAMATRICAVASARLAS) {
            transferData = (Input_AUTOPALYAMATRICAVASARLAS) this.inputAncestor;
            isTemplate= transferData.getSaveTemplate() != null && !transferData.getSaveTemplate().equals("");
        }

        if (isTemplate) {
            templateLayout.setVisibility(View.VISIBLE);
            templateName.setText(transferData.getSaveTemplate());
        } else {
            templateLayout.setVisibility(View.GONE);
        }

        // isMotorwayValidatinOK is inherited; when set, the purchased-ticket check starts each
        // time this summary is built.
        if(isMotorwayValidatinOK){
            motorwayDialog();
        }

        page2.add(groupLayout);
        return page2;

    }

    /**
     * A hyphen anywhere counts as formatted: "12345678-1-42" is treated as formatted,
     * "12345678142" is not, and null is not.
     */
    private boolean isTaxNumberFormatted(String taxNumber){

        if(taxNumber != null && taxNumber.contains("-")){

            return true;
        }
        return false;

    }


    /**
     * Shows or hides every receipt field, the firm switch and the country selector together, then
     * re-runs setFieldsEnable; the company-only fields are handled by setFirmFields.
     */
    private void setVATFields(boolean state){
        int visibility =  state ? View.VISIBLE : View.GONE;

        receiptNameEditText.setVisibility(visibility);

        receiptCountryEditText.setVisibility(visibility);
        receiptZipCodeEditText.setVisibility(visibility);
        receiptCityEditText.setVisibility(visibility);
        receiptPublicPlaceNameEditText.setVisibility(visibility);
        receiptPublicPlaceTypeEditText.setVisibility(visibility);
        receiptStreetNumberOfBuildingEditText.setVisibility(visibility);
        receiptFloorAndDoorEditText.setVisibility(visibility);

        firmOrPersonalSwitch.setVisibility(visibility);
        countryCodeSelector.setVisibility(visibility);

        setFieldsEnable(state);

    }

    /**
     * Shows the company fields for a company invoice and the name field for a personal one,
     * reading isFirmOrPersonalFields, which callers set to the same value as state. Leaving
     * company mode resets the search box and blanks the address through refreshValues with an
     * empty address, which also locks the fields until setCountryCodeSelectorLogic re-enables them
     * for a personal VAT invoice.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setFirmFields(boolean state){

        int visibility = state ? View.VISIBLE : View.GONE;

        if (isFirmOrPersonalFields){
            receiptNameEditText.setVisibility(View.GONE);
        }
        else {
            receiptNameEditText.setVisibility(View.VISIBLE);
            receiptNameEditText.setComponentId("p1isVevoNev");
        }

        taxNumberEditText.setVisibility(visibility);
        groupTaxNumberEditText.setVisibility(visibility);
        countryCodeSelector.setVisibility(visibility);
        sbAutoEdit.setVisibility(visibility);

        // A hidden search box is emptied and unlocked so it starts fresh when shown again.
        if(sbAutoEdit.getVisibility() == View.GONE){
            //sbAutoEdit értékek resetelése
            sbAutoEdit.getValueEditText().setText("");
            sbAutoEdit.button.setBackground(getActivity().getDrawable(R.drawable.ic_menu_search));
            sbAutoEdit.setEnabled(true);
        }

        sbAutoEdit.button.setVisibility(visibility);

        if(state){ //tiltsuk le az összes céges mezőt alapból, az országhoz fogjuk eldöntenti
            setFieldsEnable(false);
        }else{ //enablelje megintcsak az országból eltanult értékeket

            countryCodeSelector.setEnabled(true);
            sbAutoEdit.setEnabled(true);
            sbAutoEdit.getValueEditText().setEnabled(true);

            if(isVATFields){
               setFieldsEnable(true);
            }
            else {
               setFieldsEnable(false);
            }

        }

        if (isFirmOrPersonalFields == false) {

            //sbAutoEdit értékek resetelése
            sbAutoEdit.getValueEditText().setText("");
            sbAutoEdit.button.setBackground(getActivity().getDrawable(R.drawable.ic_menu_search));
            sbAutoEdit.setEnabled(true);
            refreshValues(new CompanyAddress());

        }

    }

    /**
     * Lists every country sign code and pre-selects by "H": the position used is the index of "H"
     * plus one, or 0 when "H" is missing.
     */
    private void initSignSelector() {

        List<CustomItem> itemList = new ArrayList<>();
        List<CountryCode> countryCodes = CountryCode.getAllCountryCode();
        int selectedIndex = 0;
        for (int i = 0; i < countryCodes.size(); i++) {
            CountryCode countryCode = countryCodes.get(i);
            itemList.add(new CustomItem(countryCode.getCountryCode(), countryCode.getCountryString()));

            if ("H".equals(countryCode.getCountryCode())) {
                selectedIndex = i + 1;
            }
        }

        signSelector.setItems(itemList);
        signSelector.setSelection(selectedIndex);

    }

    /**
     * Placeholder first, then categories labelled through "jsp.autopalya." plus the category key,
     * with the category's own string as fallback; the type list is then reset to its placeholder.
     */
    private void initVignetteCategorySelector() {

        List<CustomItem> itemList = new ArrayList();
        List<MotorwayTicketCategory> categories = Input_AUTOPALYAMATRICAVASARLAS.getCategories();
        itemList.add(new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon")));
        for (int i = 0; i < categories.size(); i++) {
            MotorwayTicketCategory category = categories.get(i);
            itemList.add(new CustomItem(category.getCategory(), GUIUtil.getValue("jsp.autopalya." + category.getCategory(), category.getCategoryString())));
        }

        vignetteCategorySelector.setItems(itemList);
        initVignetteTypeSelector(null);
    }

    /**
     * Builds the list the type selector receives: a placeholder, each national type labelled with
     * its price, and a single "EVES_MEGYEI" entry when the category has any county type, so
     * individual county types are not listed here. A label reads like "<type label>, <price word>:
     * <formatted price> Ft". After the rebuild a pending VignetteTypeHandler runs once, which lets
     * setFieldsFromTemplate pick its type from the new list.
     */
    private void initVignetteTypeSelector(String selectedKey) {
        List<CustomItem> items = new ArrayList();
        List<CustomItem> itemsForStateSelector = new ArrayList();

        MotorwayTicketCategory category = null;

        if (selectedKey != null) {
            List<MotorwayTicketCategory> categories = Input_AUTOPALYAMATRICAVASARLAS.getCategories();
            if (categories != null) {
                for (MotorwayTicketCategory category2 : categories) {
                    if (selectedKey.equals(category2.getCategory())) {
                        category = category2;
                        break;
                    }
                }
            }
        }



        if (selectedKey != null && category != null) {

            List<MotorwayTicketType> ticketTypes = category.getTypes();

            items.add(new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon")));
            for (int i = 0; i < ticketTypes.size(); i++) {
                MotorwayTicketType type = ticketTypes.get(i);


                    String label = GUIUtil.getValue("jsp.autopalya." + type.getType(), type.getTypeString()) +
                            ", " + GUIUtil.getValue("mobilalkalmazas.ui.vignette.price", "ára") +
                            ": " + FormatUtil.formatAmount((double) type.getAr(), false) + " Ft";

                    items.add(new CustomItem(type.getType(), label));

            }
        } else {
            items.add(new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon")));
        }

        //GET TYPES FOR COUNTY
        if ( selectedKey != null && category != null) {
            List<MotorwayTicketType> ticketTypes = category.getTypes();

            itemsForStateSelector.add(new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon")));

            for (int i = 0; i < ticketTypes.size(); i++) {
                MotorwayTicketType type = ticketTypes.get(i);

                if (!isVignetteTypeIsYearlyByCounty(type.getType())) {
                    String label = GUIUtil.getValue("jsp.autopalya." + type.getType(), type.getTypeString()) +
                            ", " + GUIUtil.getValue("mobilalkalmazas.ui.vignette.price", "ára") +
                            ": " + FormatUtil.formatAmount((double) type.getAr(), false) + " Ft";

                    itemsForStateSelector.add(new CustomItem(type.getType(), label));

                }

            }

            if (category.getTypes() != null) {

                int countyTypesCount = 0;
                for (MotorwayTicketType type : category.getTypes()) {
                    if (isVignetteTypeIsYearlyByCounty(type.getType())) {
                        countyTypesCount++;
                    }
                }
                if (countyTypesCount > 0) {

                    itemsForStateSelector.add(new CustomItem("EVES_MEGYEI",GUIUtil.getValue("mobilalkalmazas.ui.vignette.type.yearState", "Éves megyei")));
                }
            }

        } else {

            items.add(new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon")));
        }

        vignetteTypeSelector.setItems(itemsForStateSelector);

        // The handler is cleared right after running so a later rebuild does not apply the
        // template's type again.
        if (vignetteTypeHandler != null) {
            vignetteTypeHandler.handleVignetteTypeMethod();
            setVignetteTypeHandler(null);
        }


    }

    private void initStateSelectorWithNewData( List<CustomItem> customItems){

        multipleStateSelector.getValueSpinner().setCustomItems(customItems);

    }

    /**
     * Returns only county types, each labelled with its name and price on separate lines; with no
     * category a single placeholder is returned. Every label except the one at index 1 also starts
     * with a line break, so county types at indexes 3 and 4 both get labels beginning with "\n".
     */
    private List<CustomItem> initStateSelector(String selectedKey) {
        List<CustomItem> items = new ArrayList<CustomItem>();
        MotorwayTicketCategory category = null;

        if (selectedKey != null) {
            List<MotorwayTicketCategory> categories = Input_AUTOPALYAMATRICAVASARLAS.getCategories();
            if (categories != null) {
                for (MotorwayTicketCategory category2 : categories) {
                    if (selectedKey.equals(category2.getCategory())) {
                        category = category2;
                        break;
                    }
                }
            }
        }

        if (selectedKey != null && category != null) {

            List<MotorwayTicketType> ticketTypes = category.getTypes();

            for (int i = 0; i < ticketTypes.size(); i++) {
                String label;

                MotorwayTicketType type = ticketTypes.get(i);

                if (type.getType().equals("EVES") || type.getType().equals("HETI") || type.getType().equals("HAVI")) {
                    continue;
                } else {

                    if(i == 1 ){
                        //no leading line break for the entry at index 1
                        label =  GUIUtil.getValue("jsp.autopalya." + type.getType(), type.getTypeString());
                        label +=   "\n" + FormatUtil.formatAmount((double) type.getAr(), false) + " Ft";

                    } else{
                        label = "\n" + GUIUtil.getValue("jsp.autopalya." + type.getType(), type.getTypeString());
                        label +=   "\n" + FormatUtil.formatAmount((double) type.getAr(), false) + " Ft";

                    }

                }

                items.add(new CustomItem(type.getType(), label));
            }
        } else {
            items.add(new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon")));
        }

        return items;

    }

    /**
     * Collects step one into the input object: the type string, the card number with hyphens
     * removed, the start date parsed with two formats in turn, and amounts with spaces and commas
     * stripped, so "12 500" becomes "12500". With VAT on the invoice data is included; otherwise a
     * shorter constructor is used. The template name and fee are set afterwards.
     */
    @Override
    protected Input_AUTOPALYAMATRICAVASARLAS fetchTransferData() {

        String isVignetteType = getFormattedVignetteType();

        String initialCardNumberValue = initialCardSelector.getValue().toString().replace("-", "");
        Date lastPurchaseDate ;

        // A start date the first parser rejects is tried with the motorway ticket format; an empty
        // date selector gives null.
        if (dateEdit.getValue() != null){
            lastPurchaseDate= DateUtil.textMonth(dateEdit.getValue().toString());
            if(lastPurchaseDate == null){
                lastPurchaseDate= DateUtil.textMonthMotorwayTicket(dateEdit.getValue().toString());
            }
        }else {
            lastPurchaseDate =  null;
        }

        Input_AUTOPALYAMATRICAVASARLAS inputData;
        //Autó adatai blokkban kategória, típus, és összeg
        if (isVATFields){

            String taxNumber = taxNumberEditText.getValueEditText().getText().toString();
            String groupTaxNumber = groupTaxNumberEditText.getValueEditText().getText().toString();

            // Tax numbers without a hyphen are formatted before sending; hyphenated ones pass
            // through unchanged.
            String taxNumberNormal = !isTaxNumberFormatted(taxNumber)? FormatUtil.formatTaxNumber(taxNumberEditText.getValueEditText().getText().toString()): taxNumber;
            String groupTaxNumberNormal = !isTaxNumberFormatted(groupTaxNumber) ? FormatUtil.formatTaxNumber(groupTaxNumberEditText.getValueEditText().getText().toString()) : groupTaxNumber;

            // Defaults used when no country item is set.
            String receiptCountry =  "Magyarorszag";
            String receiptCountryCode = "HU";
            if(selectedCountryItem != null){
                receiptCountry = selectedCountryItem.getValue();
                receiptCountryCode = selectedCountryItem.getKey();
            }

            String isCeges = firmOrPersonalSwitch  != null && firmOrPersonalSwitch.getValueSwitch().isChecked()? "Y" : "N";

            String receiptName = "";
            // For a company the name comes from the search box when the country key is "hu", and
            // from the manual name field otherwise.
            if(isCeges.equals("Y")){
                receiptName = sbAutoEdit.getValueEditText().getText().toString();
                receiptName = receiptCountryCode.equals("hu") ? receiptName : receiptNameEditText.getValueEditText().getText().toString();
            }else {
                receiptName = receiptNameEditText.getValueEditText().getText().toString();
            }

            inputData = new Input_AUTOPALYAMATRICAVASARLAS( initialCardNumberValue,signSelector.getValue().getKey(),
                    (String) plateNumberEditText.getValueEditText().getValue(), isVignetteType,vignetteCategorySelector.getValue().getKey(),
                    amountToPayText.getValue().toString().replace(" ", ""). replace(",",""),lastPurchaseDate, receiptCountry,isCeges,
                    taxNumberNormal, groupTaxNumberNormal,
                    receiptCountryCode, receiptName, receiptPublicPlaceNameEditText.getValueEditText().getText().toString(),
                    receiptPublicPlaceTypeEditText.getValueEditText().getText().toString(),receiptStreetNumberOfBuildingEditText.getValueEditText().getText().toString(),
                    receiptZipCodeEditText.getValueEditText().getText().toString(),receiptCityEditText.getValueEditText().getText().toString(),
                    receiptFloorAndDoorEditText.getValueEditText().getText().toString(), emailEditText.getValueEditText().getText().toString(),
                    sbSwitchEditText.isChecked() ? sbSwitchEditText.getValue().toString() : "" );

        }
        else{

            // The placeholder type is flagged on the selector and sent as a null type.
            if (vignetteTypeSelector.getValue() != null && vignetteTypeSelector.getValue().getKey().equals("")) {
                vignetteTypeSelector.setErrorMode(true);
                isVignetteType = null;

            }

             inputData = new Input_AUTOPALYAMATRICAVASARLAS( initialCardNumberValue,signSelector.getValue().getKey(),
                    (String) plateNumberEditText.getValueEditText().getValue(), isVignetteType,vignetteCategorySelector.getValue().getKey(),
                    amountToPayText.getValue().toString().replace(" ", ""). replace(",","") ,lastPurchaseDate, null,null, null,
                    null, null,null, null, emailEditText.getValueEditText().getText().toString(), null, sbSwitchEditText.isChecked() ? sbSwitchEditText.getValue().toString() : "" );

        }

        // The template name is set or removed on the object after construction, whichever state
        // the save switch is in.
        if (sbSwitchEditText.isChecked()) {
            inputData.setSaveTemplate(sbSwitchEditText.getEditTextValue());
        } else {
            inputData.removeSaveTemplate();
        }
        inputData.setConvenienceFee(convenienceFeeText.getValue().toString().replace(" ",""). replace(",",""));
        return inputData;

    }

    /**
     * For the yearly county entry the chosen county keys are joined with commas, so keys "A" and
     * "B" give "A,B", and no chosen county flags the multi-selector and gives null. Any other type
     * gives its key, or null when the placeholder label is shown; no selection at all gives "".
     */
    private String getFormattedVignetteType() {

        String isVignetteType = "";

        if (vignetteTypeSelector.getValue() != null) {

            StringBuilder selectedVignetteBuilder = new StringBuilder();

            //yearly county vignette: the keys of the selected counties
            if(vignetteTypeSelector.getValue().getKey().equals("EVES_MEGYEI") ){

                if(multipleStateSelector.getValueSpinner().getSelectedCustomItems() != null){

                    //if state selector empty set error mode
                    if (selectedCountys.size() == 0) {

                        multipleStateSelector.setErrorMode(true);
                        isVignetteType = null;
                    }else {

                        for (int i = 0; i < selectedCountys.size(); i++) {

                            if (i == selectedCountys.size() - 1) { // Az utolsó elem esetén ne adjunk hozzá vesszőt
                                selectedVignetteBuilder.append(selectedCountys.get(i).getKey());
                            } else {
                                selectedVignetteBuilder.append(selectedCountys.get(i).getKey() + ",");
                            }
                        }
                        isVignetteType = selectedVignetteBuilder.toString();
                    }

                }else {
                    isVignetteType = null;
                }

            }
            else {

               isVignetteType = vignetteTypeSelector.getValue().getValue().equals(GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon")) ? null : vignetteTypeSelector.getValue().getKey();
            }


        }

        return isVignetteType;
    }

    /**
     * Wraps the vignette templates from the communication layer; an absent response or list gives
     * an empty list, not null.
     */
    @Override
    public List<TemplateAncestor> getTemplates() {
        List<TemplateAncestor> templates = new ArrayList<>();
        List<MatricaTemplate> templateList = null;
        Templates templatesDTO = OTPCommunicationFactory.communicationInstance().getTemplates();
        if (templatesDTO != null) {
            templateList = templatesDTO.getMatricaTemplates();
        }

        if (templateList != null && templateList.size() > 0) {
            for (MatricaTemplate template : templateList) {
                templates.add(template);
            }
        }
        return templates;
    }

    /**
     * Fills step one from a saved template, or blanks it when clear is set. When the category
     * position is the one last picked, the type is set now and prices are refreshed; otherwise the
     * category listener will rebuild the type list, so the type is set later through a
     * VignetteTypeHandler. Invoice data decides the VAT switch, and a company template locks the
     * search box with the stored company name.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setFieldsFromTemplate(int position, TemplateAncestor template, boolean clear) {

        if (template == null)
            return;

        plateNumberEditText.setValue(clear ? "" : ((MatricaTemplate) template).getRendszam());
        // The sign is reset to "H" whatever the template holds.
        signSelector.setValue("H");
        vignetteCategorySelector.setValue(clear ? "" : ((MatricaTemplate) template).getCategory());
        //check the vignetteCategory position and not init types if the category position the same
        if(lastSelectedCategory == vignetteCategorySelector.getValueSpinner().getSelectedItemPosition()){
            vignetteTypeSelector.setValue(clear ? "" : ((MatricaTemplate) template).getIsType());
            //update price and convenience fee
            if(((MatricaTemplate) template).getIsType() != null && ((MatricaTemplate) template).getCategory() != null){
                initVignettesSelectorByTypeAndCategory(((MatricaTemplate) template).getIsType(),((MatricaTemplate) template).getCategory());
            }
        }else{
            boolean clearType = clear;
            setVignetteTypeHandler(new MotorwayTicketFragment.VignetteTypeHandler() {
                @Override
                public void handleVignetteTypeMethod() {
                    vignetteTypeSelector.setValue(clearType ? "" : ((MatricaTemplate) template).getIsType());
                }
            });
        }

        // Invoice data counts as present when either the name or the e-invoice name is non-empty;
        // without it clear is forced, so every invoice field is blanked and the VAT switch turns
        // off.
        boolean isSzamlaCheckboxFilled =  template != null && (
                ((MatricaTemplate) template).getSzamlaNev() != null && !((MatricaTemplate) template).getSzamlaNev().equals("") ||
                        ((MatricaTemplate) template).getESzamlaNev() != null && !((MatricaTemplate) template).getESzamlaNev().equals("") )
                ;

        //without invoice data in the template the invoice fields are cleared
        if(!isSzamlaCheckboxFilled){
            clear = true;
        }

        isVATFieldsFromTemplate = isSzamlaCheckboxFilled;
        boolean isCeges =  template != null && ( ((MatricaTemplate) template).getIsceges() != null && ((MatricaTemplate) template).getIsceges().equals("Y") );
        isFirmFieldsFromTemplate = isCeges;

        //beálítjuk az ÁFÁ-s számlát true-ra
        if(isVATFieldsFromTemplate){
            vatSwitch.setValue(true);
            vatSwitch.getValueSwitch().setChecked(true);
        }

        // The final VAT state follows clear: off when clear is set, on otherwise, whatever the
        // lines above set.
        vatSwitch.setValue(!clear);

        vatSwitch.getValueSwitch().setChecked( clear ? false : true); //activate vat checkbox

        if(!isFirmOrPersonalFields){
            firmOrPersonalSwitch.getValueSwitch().setChecked(false);
        }

        receiptNameEditText.setValue(clear ? "" : ((MatricaTemplate) template).getSzamlaNev());

        receiptCountryEditText.setValue(clear ? "" : ((MatricaTemplate) template).getSzamlaOrszagNev());
        receiptZipCodeEditText.setValue(clear ? "" : ((MatricaTemplate) template).getSzamlaIrsz());
        receiptCityEditText.setValue(clear ? "" : ((MatricaTemplate) template).getSzamlaVaros());

        receiptPublicPlaceNameEditText.setValue(clear ? "" : ((MatricaTemplate) template).getSzamlaKozteruletNev());
        receiptPublicPlaceTypeEditText.setValue(clear ? "" : ((MatricaTemplate) template).getSzamlaKozteruletTipus());
        receiptStreetNumberOfBuildingEditText.setValue(clear ? "" : ((MatricaTemplate) template).getSzamlaHazszam());
        receiptFloorAndDoorEditText.setValue(clear ? "" : ((MatricaTemplate) template).getSzamlaEmeletAjto());
        emailEditText.setValue(clear ? "" : ((MatricaTemplate) template).getSzamlaEmail());
        taxNumberEditText.setValue(clear ? "" : ((MatricaTemplate) template).getAdoszam());
        groupTaxNumberEditText.setValue(clear ? "" : ((MatricaTemplate) template).getCsopAdoszam());

        // A template tax number without a hyphen is shown in formatted form.
        if( ((MatricaTemplate) template).getAdoszam() != null && !isTaxNumberFormatted(((MatricaTemplate) template).getAdoszam()))
            taxNumberEditText.setValue(FormatUtil.formatTaxNumber(((MatricaTemplate) template).getAdoszam()));

        // Company template: the firm switch is checked, the flag consumed, the name field emptied
        // and the stored company name placed in the locked search box with the close icon, so the
        // button clears it.
        if(isCeges){

            firmOrPersonalSwitch.getValueSwitch().setChecked(isFirmFieldsFromTemplate);
            isFirmFieldsFromTemplate = false;

            receiptNameEditText.setValue(""); //Nevet reseteljük

            if(((MatricaTemplate) template).getESzamlaNev() != null && !((MatricaTemplate) template).getESzamlaNev().equals("")) //ellenörzzük hogy ki van-e töltve
            {
                sbAutoEdit.getValueEditText().setText(((MatricaTemplate) template).getESzamlaNev());
            }

            sbAutoEdit.setEnabled(false);
            sbAutoEdit.button.setBackground(getActivity().getDrawable(R.drawable.ic_close_icon));

            sbAutoEdit.autoCompleteTextview.setEnabled(false);

        }

    }

    public void updateAmount(String text) {
        amountToPayText.setValue(text);
    }

    public void updateconvenienceFee(String text) {
        convenienceFeeText.setValue(text);
    }

    /**
     * Saves the card flag, the category position and the cards; the cast relies on cards being an
     * ArrayList, which holds for every list assigned to it in this class.
     */
    @Override
    protected void saveInstanceCustom(Bundle outState) {
        outState.putBoolean("isCardLoaded", isCardLoaded);
        outState.putInt("lastSelectedCategory", lastSelectedCategory);
        outState.putParcelableArrayList("cards", (ArrayList) this.cards);
        savedInstanceState = outState;
    }

    @Override
    protected void restoreInstanceCustom(Bundle outState) {

        // Restored cards are appended to whatever the current list already holds.
        isCardLoaded = outState.getBoolean("isCardLoaded");
        lastSelectedCategory = outState.getInt("lastSelectedCategory");

        List<Record_OTPUGYFELKARTYALEKERDEZES> loadedCards = outState.getParcelableArrayList( "cards");

        cards.addAll(loadedCards);
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    public interface CountyHandler {
        public void handleCountyMethod();
    }

    /**
     * Only one handler is kept: a later call replaces an earlier one, and null cancels it.
     */
    private void setVignetteTypeHandler(VignetteTypeHandler handler) {
        EQLLogger.logDebug("----------- setVignetteTypeHandler, handler:" + handler);
        vignetteTypeHandler = handler;

    }

    private void setCountyHandler(CountyHandler handler) {
        EQLLogger.logDebug("----------- setVignetteCoutyandler, handler:" + handler);
        countyHandler = handler;
    }

    //get Selected Category
    private MotorwayTicketCategory getSelectedCategory(){

        MotorwayTicketCategory category = null;

        String selectedKey = null;

        if(vignetteCategorySelector.getValue() != null){
            selectedKey = vignetteCategorySelector.getValue().getKey();
        }

        if ( selectedKey != null) {
            List<MotorwayTicketCategory> categories = Input_AUTOPALYAMATRICAVASARLAS.getCategories();

            if (categories != null) {
                for (MotorwayTicketCategory category2 : categories) {
                    if (selectedKey.equals(category2.getCategory())) {
                        category = category2;
                        break;
                    }
                }
            }
        }

        return category;
    }

    public interface VignetteTypeHandler {
        public void handleVignetteTypeMethod();
    }

    @Override
    public String getInfoTextForStepOne(){
        return GUIUtil.getValue("mobilalkalmazas.ui.vignette.description", "Tájékoztatjuk, hogy WEBMATRICA vásárlása esetén az autópálya-matrica fizikailag nem kerül legyártásra. Külön igazolás nem szükséges annak meglétéről, nem kell kiragasztani semmilyen azonosítót a gépjárműre! Az autópálya-használat jogosultságának ellenőrzése a gépjármű megállítása nélkül, a rendszám adatai alapján, elektronikusan történik. A sikeres vásárlás után kapott tranzakció azonosító és a postaládába kerülő visszaigazolás egy esetleges reklamáció esetén megkönnyíti az ügyintézést. Bármilyen probléma, reklamáció esetén kérjük, a visszaigazolásként kapott azonosítóra hivatkozva a Virpay Kft ügyfélszolgálatát keresse a +36/30-3036-608 telefonszámon, vagy az ugyfelszolgalat@virpay.hu e-mail címen!");
    }

    /**
     * Both steps show the same notice.
     */
    @Override
    public String getInfoTextForStepTwo(){
        return getInfoTextForStepOne();
    }

    /**
     * Fills step one from a transaction-check record by its parameter keys, recomputes prices
     * through initVignettesSelectorByTypeAndCategory when type and category are both present, and
     * fills the invoice fields when a buyer name is present. A company record checks the firm
     * switch and locks the search box with the buyer name. fromTransactionCheck is set true at the
     * end of every call that reaches it, including when the bundle has no transaction item.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStepOneValuesFromArguments(Bundle bundle) {

        if (bundle.getParcelable("PARCELABLE_TRANSACTION_CHECK_LIST_ITEM") != null) {
            // Get the arguments.
            TransactionCheckListItem transactionCheckListItem = (TransactionCheckListItem) bundle.getParcelable("PARCELABLE_TRANSACTION_CHECK_LIST_ITEM");

            if(transactionCheckListItem == null){
                return;
            }
            Record_TRANZAKCIOKLEKERDEZESE data = transactionCheckListItem.getRecord_tranzakciolekerdezese();

            // Each value is read from the record's parameter map by a fixed key; a missing key
            // passes null to the widget.
            plateNumberEditText.setValue(data.getParameters().get("rendszam")); //passed value "rendszam"
            signSelector.setValue(data.getParameters().get("felsegjelzes")); //passed value "felsegjelzes"
            vignetteCategorySelector.setValue(data.getParameters().get("kategoria")); //passed value "kategoria"
            vignetteTypeSelector.setValue(data.getParameters().get("tipus")); //passed value "tipus"
            amountToPayText.setValue(data.getSum()); //passed value "sum"
            dateEdit.setValue(data.getParameters().get("ervenyesseg kezdete")); //passed value "ervenyesseg kezdete"


            if( data.getParameters().get("tipus") != null && data.getParameters().get("kategoria") != null){
                initVignettesSelectorByTypeAndCategory( data.getParameters().get("tipus"), data.getParameters().get("kategoria"));
            }

            if (data.getParameters().get("vevonev") != null) {

                if(!"".equals(data.getParameters().get("vevonev"))){

                    vatSwitch.setValue(true); //ha ki van töltve
                    receiptNameEditText.setValue(data.getParameters().get("vevonev"));

                    //country value
                    receiptCountryEditText.setValue(data.getParameters().get("vevoorszag"));
                    receiptZipCodeEditText.setValue(data.getParameters().get("vevoirsz"));
                    receiptCityEditText.setValue(data.getParameters().get("vevovaros"));

                    receiptPublicPlaceNameEditText.setValue(data.getParameters().get("kozterulet nev"));
                    receiptPublicPlaceTypeEditText.setValue(data.getParameters().get("kozterulet tipus"));
                    receiptStreetNumberOfBuildingEditText.setValue(data.getParameters().get("hazszam"));
                    receiptFloorAndDoorEditText.setValue(data.getParameters().get("emelet ajto"));

                    emailEditText.setValue(data.getParameters().get("email"));

                }

            }

            Boolean isCeges = data != null && data.getParameters().get("isCeges") != null  && data.getParameters().get("isCeges").equals("Y")  ;
            //if invoice person is company
            if(isCeges){

                firmOrPersonalSwitch.getValueSwitch().setChecked(true);

                if (data.getParameters().get("vevonev") != null && !"".equals(data.getParameters().get("vevonev")) ) {

                    receiptNameEditText.setValue(""); //Nevet reseteljük
                    sbAutoEdit.setEnabled(false);
                    sbAutoEdit.button.setBackground(getActivity().getDrawable(R.drawable.ic_close_icon));
                    sbAutoEdit.autoCompleteTextview.setEnabled(false);

                    sbAutoEdit.getValueEditText().setText(data.getParameters().get("vevonev"));

                    if(data.getParameters().get("isAdoszam") != null && !"".equals(data.getParameters().get("isAdoszam"))){
                        taxNumberEditText.getValueEditText().setText(data.getParameters().get("isAdoszam"));
                    }

                    if(data.getParameters().get("isCsopAdoszam") != null &&!"".equals(data.getParameters().get("isCsopAdoszam"))){
                        groupTaxNumberEditText.getValueEditText().setText(data.getParameters().get("isCsopAdoszam"));

                    }

                    vatSwitch.setValue(true); //ha ki van töltve

                    //adatok beállítása
                    receiptCountryEditText.setValue(data.getParameters().get("vevoorszag"));
                    receiptZipCodeEditText.setValue(data.getParameters().get("vevoirsz"));
                    receiptCityEditText.setValue(data.getParameters().get("vevovaros"));

                    receiptPublicPlaceNameEditText.setValue(data.getParameters().get("kozterulet nev"));
                    receiptPublicPlaceTypeEditText.setValue(data.getParameters().get("kozterulet tipus"));
                    receiptStreetNumberOfBuildingEditText.setValue(data.getParameters().get("hazszam"));
                    receiptFloorAndDoorEditText.setValue(data.getParameters().get("emelet ajto"));

                    emailEditText.setValue(data.getParameters().get("email"));

                }

            }

        }

        fromTransactionCheck = true;
    }


    /**
     * Uses the currently selected category to find the type, while categoryKey is used only to
     * rebuild the list. A type missing from that category only rebuilds the list, and a category
     * must be selected.
     */
    private void initVignettesSelectorByTypeAndCategory(String typeKey, String categoryKey) {

        MotorwayTicketType selectedType  = null;

        // The type is searched in the category currently selected rather than in categoryKey; the
        // last match wins.
        List<MotorwayTicketType> ticketTypes = getSelectedCategory().getTypes();
        for (int i = 0; i < ticketTypes.size(); i++) {

            //select type
            if( ticketTypes.get(i).getType().equals(typeKey)){

                selectedType = getSelectedCategory().getTypes().get(i);

            }
        }

        //fill vignettes
        initVignetteTypeSelector(categoryKey);

        if (selectedType == null) {
            return;
        }

        //set selected type
        selectedMatricaType = selectedType.getType();

        vignetteTypeSelector.setValue(selectedType.getType());

        //set price and comfortPrice
        convenienceFeeText.setValue(FormatUtil.formatAmount((double) selectedType.getDij(), false));
        amountToPayText.setValue(FormatUtil.formatAmount( (double) (selectedType.getAr() + selectedType.getDij()), false));

    }

    /**
     * Refills the cards from Session.selectedAccount, reading the session rather than the
     * argument, and hands the list to the selector when it already exists.
     */
    @Override
    protected void onAccountChanged(Szamla selectedAccount, int i) {

        cards.clear(); //remove all cards
        for(Record_OTPUGYFELKARTYALEKERDEZES item: Session.selectedAccount.getBankkartyak()){
            cards.add(item);
        }
        if (initialCardSelector != null) {
            initialCardSelector.setItems(cards);
        }

    }

    @Override
    public boolean isHistoryButtonNeeded(){
        return false;
    }

    @Override
    public String getTemplateButtonText() {
        return GUIUtil.getValue("mobilalkalmazas.ui.vignette.new.button.text", "Új matrica vásárlás");
    }

    @Override
    public String getTemplateTitleText() {
        return GUIUtil.getValue("mobilalkalmazas.ui.vignette.templateText", "Vásárlás indítása mentett űrlapból");
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.motorwayticket","Autópályamatrica vásárlás");
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_AUTOPALYAMATRICAVASARLAS;
    }


    /**
     * Loads cards off the UI thread while the orientation is locked and a progress dialog shows;
     * onPostExecute swaps the loaded list into cards.
     */
    private class CardWorkflowTask extends AsyncTask<Void, Void, Void> {

        private List<Record_OTPUGYFELKARTYALEKERDEZES> loadedCards;

        @Override
        protected void onPreExecute() {

            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());

        }

        @Override
        protected void onPostExecute(Void dummy) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();
            // cards is replaced even when nothing was loaded, but the selector gets the new list
            // only when isCardLoaded is set; otherwise it keeps the list it was given.
            cards = loadedCards;
            if (isCardLoaded) {

                initialCardSelector.setItems(cards);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            Session.getCards();
            // The cards are gathered into a new list here; onPostExecute puts it in place of cards
            // on the UI thread, so the selector built earlier gets it only through setItems there.
            loadedCards = new ArrayList<>();
            // The session's card list only gates the load; the cards themselves come from the
            // selected account, and isCardLoaded is set only when that gate passes.
            if (Session.getCards() != null && Session.getCards().getKartyak() != null && Session.getCards().getKartyak().size() != 0) {
                isCardLoaded = true;

                for(Record_OTPUGYFELKARTYALEKERDEZES item: Session.selectedAccount.getBankkartyak()){
                    loadedCards.add(item);
                }
            }
            return null;
        }

    }

}
