/*
 * Builds a three-step transfer between accounts within the bank in a foreign currency or forint,
 * with step one for entry, step two for a read-only summary, and a request object produced from
 * the entered values. Step one lets the user type a target account and beneficiary name or pick
 * one of their own accounts. When the fraud switch mbean is on, it also offers a secondary
 * identifier (phone, e-mail or tax number) in place of an account. The currencies offered are
 * derived from the source account's currency plus the currency decoded from the target account
 * number, and the target currency is added only for a same-day date. Mutable fields such as
 * selectedProxy, retrieveNum, retrievedNumber and templateCurrency carry state between listeners,
 * template filling and the summary. Two AsyncTasks call the server: one checks whether the source
 * account may use secondary identifiers, and the other checks a proxy before amounts above ten
 * million.
 */
package hu.galneto.otpdirekt.functions.transfers.foreign;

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
import hu.galneto.otpdirekt.communication.input.Input_ForeignTransfer;
import hu.galneto.otpdirekt.communication.input.Input_PROXYIDLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_QRSZAMLAFIZETESUTALAS;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.payrequest.Input_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_PROXYIDLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBeanValue;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TransferForeignTemplate;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.functions.transfers.chequescanning.CheckData;
import hu.galneto.otpdirekt.functions.transfers.qr.QRData;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MBeanUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Supplies the step-one widgets, the step-two summary, the transfer input and the template list to
 * SBThreeStepAncestorFragment through its overridden hooks, and can be prefilled from cheque-scan
 * data, QR data or a stored template.
 */
public class ForeignCurrencyTransferFragment extends SBThreeStepAncestorFragment {

    protected SBSwitch accountTypeSwitch;
    protected SBSelector accountListSelector;
    protected SBSelector currencySelector;
    SBTitledEditText accountEdit;
    SBTitledEditText oppositeEdit;
    SBTitledEditText amountEdit;
    SBSwitchDateSelector dateEdit;
    SBTitledEditText narrationEdit;
    /**
     * Current currency codes in currencySelector, rebuilt by refreshCurrencies; templateCurrency
     * is looked up in this array by index, so it must match the selector's item order.
     */
    String[] currencies;
    /**
     * True when the arguments carry cheque data under "CHECK_DATA_P_STR"; it turns off the
     * template step and changes the argument passed to the template selector.
     */
    private boolean isQR = false;
    /**
     * Set on the QR path of setStepOneValuesFromArguments and read in canGoForwardLogic before the
     * base step check.
     */
    boolean needsNarrationBefore2ndStep = false;
    /**
     * Non-null only in the QR flow; it switches fetchTransferData to a QR payment input, bounds
     * the date picker by the QR due date, and routes the second-page button back to the QR cheque
     * page.
     */
    private QRData qrdata = null;
    Handler mHandler = new Handler();
    private boolean isSelectedAccountCanUseForSecondaryId = false;
    /**
     * Read once when the fragment is constructed and used as the default position of the phone
     * country-code selector whenever no template number is loaded.
     */
    int indexOfHungary = MBeanUtil.getIndexOfHungary();
    SBSwitchEditText sbSwitchEditText;
    /**
     * Set on the QR path; when true, setStepOneValuesFromArguments locks the entry fields through
     * disableFields, and the flag survives recreation via the saved instance state.
     */
    private boolean mReadOnly;
    /**
     * When true, the request built in fetchTransferData carries the "CSEKKBEFIZETES" marker;
     * otherwise that argument is an empty string.
     */
    boolean isCheckRead;
    SBTitledEditText secondaryIDIdentifierEdit;
    SBCustomItemSelector secondaryIDSelector;
    SBSwitch secondaryIDSwitch;
    SBTextView secondaryIDTextView;
    SBCustomItemSelector secondaryPhoneCodeSelector;
    /**
     * Currency taken from the last applied template so refreshFields can reselect it after the
     * currency list is rebuilt.
     */
    private String templateCurrency;
    /**
     * Full proxy phone value loaded from a template; while it is non-empty, the default
     * country-code reset in showOrHidePhoneSelector and setVisibilities is skipped.
     */
    String retrievedNumber = "";
    /**
     * Digits after the country-code prefix of a template phone number, or a template's non-phone
     * proxy value; the phone-code listener appends it to the chosen code, and it is cleared as
     * soon as the identifier text stops matching retrievedNumber.
     */
    String retrieveNum = "";
    /**
     * Key of the chosen proxy type ("PHONENO", "EMAIL" or "TAXNO"), empty until the type selector
     * fires; it decides whether the phone country-code selector is shown and is saved across
     * recreation.
     */
    String selectedProxy = "";
    String selectedCountryCode = "";
    /**
     * Starts from the mbean fraud switch, is updated by IsAccountUsableTask to reflect whether the
     * source account may use secondary identifiers, and is saved in instance state.
     */
    boolean isProxy = isAFIREnabled();
    private Output_OTPUGYFELKARTYALEKERDEZES cards = null;


    /**
     * Static, so every instance and the static getter share the same list;
     * getComponentArraysListForStepTwo replaces it with a fresh list before filling the summary
     * rows.
     */
    private static List<PdfRow> foreignCurrencyPdfList = new ArrayList<PdfRow>();

    public static List<PdfRow> getforeignCurrencyPdfList() {
        return foreignCurrencyPdfList;
    }

    /**
     * Appends one key/value row and returns the shared static list itself, so callers see every
     * row added so far.
     */
    @Override
    protected List<PdfRow> addPdfRow(String key, String data) {
        PdfRow pdfRow = new PdfRow(key, data);
        foreignCurrencyPdfList.add(pdfRow);
        return foreignCurrencyPdfList;
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_011NORMAL;
    }

    /**
     * Reads the mbean switch on every call rather than caching it, so the secondary-identifier
     * section, the minimum date and the "current date" used for comparisons all follow its value
     * at the time of the call.
     */
    private boolean isAFIREnabled() {
        return MBeanUtil.getFraudAfirSwitchMbeanValue();
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.transfers.foreignCurrencyTransfer", "Bankon belüli deviza átutalás");
    }

    @Override
    public void init() {
        super.init();
        isCheckRead = false;
    }

    /**
     * Checks only for the cheque-data parcel; QR arguments do not set isQR here. Missing arguments
     * or any exception while reading the parcel leave isQR false.
     */
    private void setIsQr() {
        try {
            Bundle b = getArguments();
            if (b != null) {
                CheckData cd = b.getParcelable("CHECK_DATA_P_STR");
                isQR = (cd != null);
            } else {
                isQR = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isQR = false;
        }

    }


    //----------------------------------------------------------------------------------------------------------------

    public void addAccountTypeSelectorToList(List<Object> pageComponents, SBThreeStepAncestorFragment fragment) {
        accountTypeSwitch = new SBSwitch(getActivity());
        accountTypeSwitch.setComponentId("p1isAccountType");
        accountTypeSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.threestep.transfer.destination.own",
                "Saját számláim között utalok"));
        pageComponents.add(accountTypeSwitch);
        accountTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                refreshFields();
            }
        });

    }

    /**
     * Lists the user's accounts other than the current source account that may be targets. An
     * account qualifies when either the source or that account is not HUF. For example, a HUF
     * source with a destination decoded as EUR is kept, while a HUF source with a HUF destination
     * is dropped. A decoded null currency also counts as non-HUF here.
     */
    public List<Szamla> getAvailableAccounts() {

        List<Szamla> foundAccounts = new ArrayList<Szamla>();

        // Egy számla akkor választható, ha a kiválasztott vagy a cél számla devizás
        boolean isSelectedCurrencyForeign = !"HUF".equals(getSourceAccountCurrency());
        // Session.selectedAccount must be set before this runs; it is skipped in the loop so a
        // transfer to itself is never offered.
        String currentlySelected = Session.selectedAccount.getAccountNumber();

        for (Szamla s :
                getSzamlak()) {
            if (currentlySelected.equals(s.getAccountNumber())) continue;
            boolean isDestinationForeign =
                    !"HUF".equals(getCelszamlaDeviza(FormatUtil.formatAccountNumber(s.getAccountNumber())));
            if (isSelectedCurrencyForeign || isDestinationForeign) {
                foundAccounts.add(s);
            }
        }
        return foundAccounts;
    }

    /**
     * Decodes a target account's currency from its number. It strips spaces, splits on "-" and
     * uses the first two groups; any third group is ignored. It returns "HUF" for null or empty
     * input, fewer than two groups, a blank group, or either group shorter than eight characters.
     * Only a bank group starting with "117", with both groups totalling exactly 16 characters, can
     * yield a foreign currency.
     */
    public String getCelszamlaDeviza(String accountNumber) {
        String currency = "HUF";

        if (accountNumber != null && !"".equals(accountNumber)) {
            final String kibvalue = accountNumber.replaceAll(" ", "");
            String[] kiben = kibvalue.split("-");
            if (kiben.length > 1) {
                String bankod = kiben[0];
                String bentrvalue = kiben[1];
                if (bankod.trim().equals("") || bentrvalue.trim().equals(""))
                    return currency;
                if (bentrvalue.length() < 8 || bankod.length() < 8)
                    return currency;
                // Fixed positions within the two eight-character groups: the currency code is at
                // characters 5–6 of the second group, and bank-group characters 3–4 select the
                // foreign range. For "11763000-12345041", the bank part gives "63" and the second
                // group gives "04", which yields GBP.
                String celszamlatip = bentrvalue.substring(5, 7);
                String celszamlatipukivalasztbol = bentrvalue.substring(0, 3);
                String elsokovetvalasztasbol = bentrvalue.substring(0, 1);
                String masodiktolharmadikigkovetvalasztasbol = bentrvalue.substring(1, 3);
                String elsokigkovetvalasztasbol = bentrvalue.substring(0, 2);
                String masodiktolharmadigbankod = bankod.substring(3, 5);
                String elsoharomjegybankod = bankod.substring(0, 3);
                if (bankod.length() + bentrvalue.length() == 16 && elsoharomjegybankod.equals("117")) {
                    // Only bank-group characters 3–4 of "63", "64", "75" or "76" enter the
                    // currency-code table; any other 16-character number starting with "117" falls
                    // through to the HUF rules below.
                    if (masodiktolharmadigbankod.equals("63")
                            || masodiktolharmadigbankod.equals("64")
                            || masodiktolharmadigbankod.equals("75")
                            || masodiktolharmadigbankod.equals("76")) {
                        switch (celszamlatip) {
                            case "04":
                                currency = "GBP";
                                break;
                            case "01":
                                currency = "USD";
                                break;
                            case "11":
                                currency = "SEK";
                                break;
                            case "02":
                                currency = "CHF";
                                break;
                            case "10":
                                currency = "DKK";
                                break;
                            case "12":
                                currency = "NOK";
                                break;
                            case "88":
                                currency = "EUR";
                                break;
                            case "03":
                                currency = "CAD";
                                break;
                            case "13":
                                currency = "AUD";
                                break;
                            case "36":
                                currency = "JPY";
                                break;
                            case "87":
                                currency = "PLN";
                                break;
                            case "07":
                                currency = "DEM";
                                break;
                            case "09":
                                currency = "FRF";
                                break;
                            case "19":
                                currency = "ATS";
                                break;
                            case "06":
                                currency = "NLG";
                                break;
                            case "42":
                                currency = "CZK";
                                break;
                            case "84":
                                currency = "HRK";
                                break;
                            case "43":
                                currency = "SKK";
                                break;
                            case "08":
                                currency = "ITL";
                                break;
                            case "45":
                                currency = "CSD";
                                break;
                            case "14":
                                currency = "KWD";
                                break;
                            case "55":
                                currency = "RUB";
                                break;
                            case "99":
                                currency = "CNY";
                                break;
                            // An unknown code in the foreign range returns null rather than "HUF",
                            // so callers comparing with "HUF" treat it as foreign.
                            default:
                                currency = null;
                        }
                    } else if (celszamlatipukivalasztbol.equals("299") || elsokigkovetvalasztasbol.equals("15")
                            || masodiktolharmadigbankod.equals("72") || masodiktolharmadigbankod.equals("73")
                            || masodiktolharmadigbankod.equals("70") || masodiktolharmadigbankod.equals("71")) {
                        currency = "HUF";
                    } else if (elsokovetvalasztasbol.equals("2") && !masodiktolharmadikigkovetvalasztasbol.equals("70")
                            && !masodiktolharmadikigkovetvalasztasbol.equals("71")
                            && !masodiktolharmadikigkovetvalasztasbol.equals("72")
                            && !masodiktolharmadikigkovetvalasztasbol.equals("73")
                            && !masodiktolharmadikigkovetvalasztasbol.equals("74")
                            && !masodiktolharmadikigkovetvalasztasbol.equals("75")
                            && !masodiktolharmadikigkovetvalasztasbol.equals("76")
                            && !masodiktolharmadikigkovetvalasztasbol.equals("78")
                            && !masodiktolharmadikigkovetvalasztasbol.equals("63")
                            && !masodiktolharmadikigkovetvalasztasbol.equals("64")
                            ) {
                        currency = "HUF";
                    }
                }
            }
        }
        return currency;
    }

    /**
     * Needs the secondary-identifier widgets to exist. A non-HUF source account hides the whole
     * secondary-identifier section and restores the beneficiary name field, because proxy
     * transfers are forint only. A HUF source shows the switch and its notice and leaves the
     * phone-code selector to showOrHidePhoneSelector.
     */
    private void checkVisibilityForSecondarySwitchesBySourceAccount() {
        if (!"HUF".equals(getSourceAccountCurrency())) {
            //Hide secondary id switches
            secondaryIDSwitch.setVisibility(View.GONE);
            secondaryIDTextView.setVisibility(View.GONE);

            if (secondaryIDSelector != null) {
                secondaryIDSelector.setVisibility(View.GONE);
            }
            if (secondaryPhoneCodeSelector != null) {
                secondaryPhoneCodeSelector.setVisibility(View.GONE);
            }
            secondaryIDIdentifierEdit.setVisibility(View.GONE);
            oppositeEdit.setVisibility(View.VISIBLE);
        } else {
            secondaryIDSwitch.setVisibility(View.VISIBLE);
            secondaryIDTextView.setVisibility(View.VISIBLE);
            showOrHidePhoneSelector();
        }
    }

    SBTextView secondaryIDTextViewPlease;

    /**
     * Always hides the phone-code selector first and shows it again only for the "PHONENO" proxy
     * type with the secondary switch on. In that case, it returns to the default country unless a
     * template number is loaded, and refills the field with the full template number while its
     * digit part is still pending.
     */
    public void showOrHidePhoneSelector() {
        secondaryPhoneCodeSelector.setVisibility(View.GONE);

        if (selectedProxy != null && !selectedProxy.equals("")) {
            if (selectedProxy.equals("PHONENO")) {
                if (secondaryIDSwitch.getSwitchValue()) {
                    if (secondaryPhoneCodeSelector != null) {
                        secondaryIDIdentifierEdit.setVisibility(View.VISIBLE);
                        secondaryPhoneCodeSelector.setVisibility(View.VISIBLE);
                        if (retrievedNumber.equals("")) {
                            secondaryPhoneCodeSelector.setSelection(indexOfHungary);
                        }
                        if (!retrieveNum.equals("")) {
                            secondaryIDIdentifierEdit.getValueEditText().setText(retrievedNumber);
                        }
                    }

                }
            } else {
                secondaryPhoneCodeSelector.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Starts with no items; refreshCurrencies supplies them. The listener greys the first entry as
     * a hint and shows other entries in the primary text colour, casting the spinner's first child
     * to a LinearLayout whose first child is a TextView, and logs instead when that layout is
     * missing.
     */
    public void addCurrencySelectorToList(List<Object> pageComponents, SBThreeStepAncestorFragment fragment) {
        final String[] items = {};
        currencySelector = new SBSelector(getActivity(), items);
        currencySelector.setComponentId("p1isCurrency");
        currencySelector.setTitle("");
        pageComponents.add(currencySelector);
        currencySelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent != null && parent.getChildAt(0) != null && ((LinearLayout) parent.getChildAt(0)).getChildAt(0) != null) {
                    if (position == 0) {
                        ((TextView) ((LinearLayout) parent.getChildAt(0)).getChildAt(0))
                                .setTextColor(getResources().getColor(R.color.three_step_selector_hint));
                    } else {
                        ((TextView) ((LinearLayout) parent.getChildAt(0)).getChildAt(0))
                                .setTextColor(getResources().getColor(R.color.textPrimary));
                    }
                } else {
                    EQLLogger.logError("ERROR IN COLOR");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Starts the eligibility check asynchronously when the fraud switch is on, but refreshFields
     * runs at once, so the secondary-identifier visibility can change again when the task
     * finishes.
     */
    @Override
    protected void onAccountChanged(Szamla szamla, int oldPos) {

        if (szamla != null && szamla.getAccountNumber() != null && isAFIREnabled()) {
            new IsAccountUsableTask().execute(szamla.getAccountNumber());
        }
        refreshFields();
    }

    /**
     * Reads from the global session selection, so it reflects whichever source account is current
     * at call time.
     */
    public String getSourceAccountCurrency() {
        return Session.selectedAccount.getDevizanem_out();
    }

    /**
     * Formatting now as yyyy-MM-dd and parsing it back yields today at midnight. The result is
     * true only when the date parsed from the selector's text equals that value exactly. Any parse
     * failure or missing selector gives false.
     */
    public boolean isTargetDateToday() {
        boolean ret = false;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String reportDate = df.format(new Date());
            Date currentDate = df.parse(reportDate);
            Date selectedDate = DateUtil.textMonth(dateEdit.getValue().toString());
            ret = currentDate.equals(selectedDate);
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Offers the source currency always, and adds the decoded target currency only for a same-day
     * transfer with a non-empty target currency. For example, an EUR source and a USD target today
     * give {EUR, USD}, while a later date gives {EUR}. The HashSet removes duplicates such as HUF
     * with HUF and gives no fixed order.
     */
    public void refreshCurrencies() {
        String targetAccountCurrency = getTargetAccountCurrency();

        HashSet<String> resultSet = new HashSet<String>();
        resultSet.add(getSourceAccountCurrency());
        try {
            if (isTargetDateToday() // Ha mai a cél dátum
                    && !"".equals(targetAccountCurrency)) // és az érték nem üres.
                resultSet.add(targetAccountCurrency);
        } catch (Exception e) {
            //Ha nem sikerül a cél dátumot kiolvasni a dateEdit.getValue().toString()-ből, nem csinálunk semmit
        }

        currencies = resultSet.toArray(new String[resultSet.size()]);
        currencySelector.setItems(currencies);
    }


    /**
     * Both branches reset the account-type switch to false and hide the own-account list. With the
     * secondary identifier on, the account fields are hidden; with it off, the typed account and
     * name fields are shown.
     */
    public void accountTypeSwitchChange() {
        if (secondaryIDSwitch != null) {
            if (secondaryIDSwitch.getSwitchValue()) { //secondaryId bekapcsolva
                accountTypeSwitch.setVisibility(View.GONE);
                accountTypeSwitch.setValue(false);
                accountListSelector.setVisibility(View.GONE);
                oppositeEdit.setVisibility(View.GONE);
                accountEdit.setVisibility(View.GONE);
            } else { // secondaryId kikapcsolva
                accountTypeSwitch.setVisibility(View.VISIBLE);
                accountTypeSwitch.setValue(false);
                accountListSelector.setVisibility(View.GONE);
                oppositeEdit.setVisibility(View.VISIBLE);
                accountEdit.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Returns early until step one has created all four account widgets, because the switch
     * listener and onAccountChanged can fire before that.
     */
    public void refreshFields() {
        if (accountEdit==null || oppositeEdit==null || accountListSelector==null || accountTypeSwitch==null) {return ;}

        List<Szamla> accounts = getAvailableAccounts();
        accountTypeSwitch.setVisibility(View.VISIBLE);

        // With the secondary identifier on, the account-type switch is forced off, so the else
        // branch below runs and re-shows the typed fields.
        if (secondaryIDSwitch != null && secondaryIDSwitch.getSwitchValue()) { //secondaryId bekapcsolva
            accountTypeSwitch.setVisibility(View.GONE);
            accountTypeSwitch.setValue(false);
            accountListSelector.setVisibility(View.GONE);
            oppositeEdit.setVisibility(View.GONE);
            accountEdit.setVisibility(View.GONE);
        }

        // In list mode, the first entry is a placeholder, so position 0 means no account chosen.
        // canGoForwardLogic relies on that. The previous choice is restored by value after the
        // items are replaced.
        if ((Boolean) accountTypeSwitch.getValue()) {
            //Csak listából
            accountTypeSwitch.setEnabled(true);
            accountEdit.setVisibility(View.GONE);
            oppositeEdit.setVisibility(View.GONE);
            accountListSelector.setVisibility(View.VISIBLE);
            String selected = "";
            try {
                selected = (String) accountListSelector.getValue();
            } catch (Exception e) {
                selected = "";
            }
            int i = 0;
            String[] accountNumbersList = new String[accounts.size() + 1];
            accountNumbersList[i++] = GUIUtil.getValue("mobilalkalmazas.ui.transfer.foreignCurrency.choosenAccount", "Kiválasztott számla");
            for (Szamla szamla : accounts) {
                accountNumbersList[i++] = FormatUtil.formatAccountNumber(szamla.getAccountNumber());
            }
            accountListSelector.setItems(accountNumbersList);
            if (!"".equals(selected)) {
                accountListSelector.setValue(selected);
            }
        } else {
            accountTypeSwitch.setEnabled(true);
            accountEdit.setVisibility(View.VISIBLE);
            oppositeEdit.setVisibility(View.VISIBLE);
            accountListSelector.setVisibility(View.GONE);
        }
        // Rebuilding the currency items loses the template's currency, so it is reselected by its
        // index. indexOf gives -1 when that currency is no longer offered, and any exception from
        // the selection is swallowed.
        refreshCurrencies();
        try {
            ((SBSelector)SBComponentGenerator.getSBComponentById(pageComponentList, "p1isCurrency")).setSelection(Arrays.asList(currencies).indexOf(templateCurrency));
        } catch (Exception e) {}
    }

    /**
     * Decodes from the chosen list entry in list mode, or from the typed text otherwise. Both go
     * through getCelszamlaDeviza, so an unparsable entry yields "HUF".
     */
    public String getTargetAccountCurrency() {
        return (Boolean) accountTypeSwitch.getValue()
                ? getCelszamlaDeviza((String) accountListSelector.getValue())
                : getCelszamlaDeviza(accountEdit.getValueEditText().getText().toString());
    }

    /**
     * Adds the own-account picker. Besides the hint colouring shared with the currency selector,
     * each selection reruns refreshCurrencies, because the chosen account's currency may join the
     * currency list.
     */
    public void addAccountListSelectorToList(List<Object> pageComponents, SBThreeStepAncestorFragment fragment) {
        final String[] items = {};
        accountListSelector = new SBSelector(getActivity(), items);
        accountListSelector.setComponentId("sbAccountListSelector");
        accountListSelector.setTitle("");
        pageComponents.add(accountListSelector);
        accountListSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent != null && parent.getChildAt(0) != null && ((LinearLayout) parent.getChildAt(0)).getChildAt(0) != null) {
                    if (position == 0) {
                        ((TextView) ((LinearLayout) parent.getChildAt(0)).getChildAt(0))
                                .setTextColor(getResources().getColor(R.color.three_step_selector_hint));
                    } else {
                        ((TextView) ((LinearLayout) parent.getChildAt(0)).getChildAt(0))
                                .setTextColor(getResources().getColor(R.color.textPrimary));
                    }
                } else {
                    EQLLogger.logError("ERROR IN COLOR");
                }
                refreshCurrencies();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //---------------------------------------------------------------------------------------------

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout templateTopLayout, LinearLayout infoTextRedTopLayout) {
        List<Object> pageComponentsRootList = new ArrayList<>();
        List<Object> pageComponents = new ArrayList<>();


        // Must run before addTemplateSelectorToList below, which receives the fragment only when
        // isQR is true.
        setIsQr();

        // Each allowed country code becomes an item whose key is the code value and whose label is
        // "name value"; secondaryPhoneCodeSelector lists these and indexOfHungary indexes into
        // them.
        final List<MBeanValue> beanValues = MBeanUtil.getAllowedCountryCodes();
        final List<CustomItem> phoneCodeItems = new ArrayList<>();

        for (MBeanValue availableCountryCode : beanValues) {
            phoneCodeItems.add(new CustomItem(availableCountryCode.getValue(), availableCountryCode.getName() + " " + availableCountryCode.getValue()));
        }

        accountEdit = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.ACCOUNT);
        accountEdit.setComponentId("p1isTargetAccount");
        accountEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.destinationaccount", "Milyen számlaszámra"));
        accountEdit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_ACCOUNT);
        accountEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.beneficiary.ph", "Szükséges"));
        accountEdit.getValueEditText().setEnabled(true);
        // Each edit of the typed target account recomputes the currency list, so typing a number
        // decoded as foreign makes its currency selectable for a same-day transfer.
        accountEdit.setAfterTextChangedListener(new SBTitledEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                getCelszamlaDeviza(accountEdit.getValueEditText().getText().toString());
                refreshCurrencies();

            }
        });

        oppositeEdit = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.OPPOSITE);
        oppositeEdit.setComponentId("p1isName");
        oppositeEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.beneficiary", "Kedvezményezett neve"));
        oppositeEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.beneficiary.ph", "Szükséges"));
        oppositeEdit.getValueEditText().setMaxLines(1);
        oppositeEdit.getValueEditText().setSingleLine();
        // The beneficiary name is limited to a single line of at most 32 characters.
        oppositeEdit.getValueEditText().setMaxLength(32);


        amountEdit = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.AMOUNT_WITH_COMMA);
        amountEdit.setComponentId("p1isTransferAmount");
        if (isMobile){
            amountEdit.setComponentOrientation(LinearLayout.HORIZONTAL);
        }
        amountEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount", "Átutalás összege"));
        amountEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.amount.ph", "Szükséges"));
        amountEdit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT_WITH_COMMA);


        {//region PROXY MEGADÁS
            secondaryIDSwitch = new SBSwitch(getActivity());
            secondaryIDSwitch.setComponentId("p1secondaryidswitch");
            // A system font scale above 1 selects the shorter switch title.
            if (isFontSetToLarge()) {
                secondaryIDSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.switch.small", "Másodlagos azonosítóra"));
            } else {
                secondaryIDSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.switch", "Másodlagos azonosító megadása"));
            }
            secondaryIDSwitch.setPadding(0, 30, 0, 20);
            secondaryIDSwitch.setValue(false);

            secondaryIDSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switchChanged(isChecked);

                }
            });



            secondaryIDTextView = new SBTextView(getActivity());
            secondaryIDTextView.setComponentId("p1secondarytext");
            secondaryIDTextView.setPadding(15, 20, 15, 20);
            secondaryIDTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.switch.text", "Másodlagos azonosító megadásával kizárólag azonnali átutalás kezdeményezhető, mely esetben a kedvezményezett neve és számlaszáma nem adható meg. Értéknapos átutalás csak számlaszám megadásával indítható."));


            // The keys are what the request and templates carry; the labels are localised display
            // text.
            List<CustomItem> proxyTypeItems = new ArrayList<>();
            proxyTypeItems.add(new CustomItem("PHONENO", GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.phoneno", "Telefonszám")));
            proxyTypeItems.add(new CustomItem("EMAIL", GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.email", "E-mail")));
            proxyTypeItems.add(new CustomItem("TAXNO", GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.taxno", "Adószám/Adóazonosító jel")));


            {
                secondaryIDSelector = new SBCustomItemSelector(getActivity(), proxyTypeItems);
                secondaryIDSelector.setComponentId("p1isProxy");
                secondaryIDSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.type.text", "Másodlagos azonosító típusa"));
                // Stores the chosen type key in selectedProxy. "PHONENO" switches to numeric input
                // and overwrites the field with the selected country code. Other types switch to
                // text input, put in any pending template value, and clear it so it is used only
                // once.
                secondaryIDSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        CustomItem selectedSecondaryIDType = secondaryIDSelector.getValue();

                        if (selectedSecondaryIDType != null) {
                            selectedProxy = selectedSecondaryIDType.getKey();
                            if (selectedSecondaryIDType.getKey().equals("PHONENO")) {
                                secondaryPhoneCodeSelector.setVisibility(View.VISIBLE);
                                secondaryIDIdentifierEdit.getValueEditText().setInputType(android.text.InputType.TYPE_CLASS_NUMBER);

                                //prefill the phone number field with the selected country code

                                if (secondaryIDIdentifierEdit.getValueEditText().getValue().equals("")) {
                                    secondaryIDIdentifierEdit.getValueEditText().setText(selectedCountryCode);
                                } else {
                                    secondaryIDIdentifierEdit.getValueEditText().setText(selectedCountryCode);
                                }


                            } else {
                                secondaryPhoneCodeSelector.setVisibility(View.GONE);
                                secondaryIDIdentifierEdit.getValueEditText().setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                                secondaryIDIdentifierEdit.getValueEditText().setText(retrieveNum);
                                retrieveNum = "";
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }


            secondaryPhoneCodeSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
            secondaryPhoneCodeSelector.setComponentId("p1isAllowedPhoneCode");
            secondaryPhoneCodeSelector.setVisibility(View.GONE);
            secondaryPhoneCodeSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.secondaryid.selector.phonecountry", "Ország hívószám"));
            secondaryPhoneCodeSelector.setItems(phoneCodeItems);
            secondaryPhoneCodeSelector.setSelection(indexOfHungary);


            // Remembers the chosen code in selectedCountryCode. In phone mode, it rewrites the
            // identifier as the code alone, or as the code followed by the pending template
            // digits. Outside phone mode, it drops those digits.
            secondaryPhoneCodeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    CustomItem phoneCode = secondaryPhoneCodeSelector.getValue();
                    if (phoneCode != null) {
                        selectedCountryCode = phoneCode.getKey();

                        //this code prefills the phone number with the selected country code

                        if (!selectedProxy.equals("PHONENO")) {
                            retrieveNum = "";

                        } else {
                            if (retrieveNum.equals("")) {
                                secondaryIDIdentifierEdit.getValueEditText().setText(phoneCode.getKey());
                            } else {
                                secondaryIDIdentifierEdit.getValueEditText().setText(phoneCode.getKey() + retrieveNum);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            secondaryIDIdentifierEdit = new SBTitledEditText(getActivity());
            secondaryIDIdentifierEdit.setComponentId("p1isProxyValue");
            secondaryIDIdentifierEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.id.text", "Másodlagos azonosító"));

            if (secondaryIDIdentifierEdit != null && secondaryIDIdentifierEdit.getValue() != null) {
                // Any text differing from the loaded template number discards the pending digits,
                // so a later country change does not append stale template digits.
                secondaryIDIdentifierEdit.getValueEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!retrievedNumber.equals(String.valueOf(s))) {
                            retrieveNum = "";
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            secondaryIDTextViewPlease = new SBTextView(getActivity());
            secondaryIDTextViewPlease.setComponentId("p1secondarytextplease");
            secondaryIDTextViewPlease.setPadding(15, 20, 15, 20);
            secondaryIDTextViewPlease.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.provide.text", "Kérjük, fokozottan ügyeljen a másodlagos azonosító pontos megadására!"));
        }//endregion

        //region DÁTUM

        dateEdit = new SBSwitchDateSelector(getActivity());
        dateEdit.setComponentId("p1isTransferDate");
        // The earliest date is today when the fraud switch is on; otherwise it is the next bank
        // date from the login data, or today when the server is simulated. It is also the initial
        // value.
        Calendar minDate = Calendar.getInstance();

        if (isAFIREnabled()) {
            minDate.setTime(new Date());
        } else {
            minDate.setTime(WebServiceCall.isSimulateServer() ? new Date() : Session.getBejelentkezesiAdatok().getNextBankDate());
        }
        dateEdit.getDateSelector().setMinDate(minDate);
        dateEdit.setValue(minDate);
        dateEdit.getDateSelector().setComponentId("p1isTransferDate");
        // The latest selectable date is three years after today.
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) + 3);
        dateEdit.getDateSelector().setMaxDate(maxDate);
        dateEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.transferdate", "Átutalás időpontja"));
        dateEdit.justDateSelector();
        // When QR data is already present at build time, the date bounds follow the QR due date
        // instead.
        if (qrdata != null) {
            setSwitchDateSelectorForActualQRData(dateEdit);

        }

        // A new date can add or remove the target currency, because it is offered only for today.
        dateEdit.getDateSelector().setDateSelectedListener(new SBDateSelector.OnDateSelectedListener() {
            @Override
            public void dateSelected(Date selectedDate) {
                refreshCurrencies();
            }
        });


        narrationEdit = new SBTitledEditText(getActivity());
        narrationEdit.setComponentId("p1isNarration1");
        narrationEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.narration", "Közlemény"));
        // At most 56 characters, which fetchTransferData splits into two 28-character narration
        // lines.
        narrationEdit.setMaxCount(56);

        addTemplateSelectorToList(pageComponents, isQR ? this : null);

        addAccountTypeSelectorToList(pageComponents, this);

        addAccountListSelectorToList(pageComponents, this);

        // The secondary-identifier widgets are always created above, so later calls find them
        // non-null, but they are placed on the page only when the fraud switch is on.
        if (isAFIREnabled()) {
            pageComponents.add(secondaryIDSwitch);

            pageComponents.add(secondaryIDTextView);
            pageComponents.add(secondaryIDSelector);
            pageComponents.add(secondaryPhoneCodeSelector);
            pageComponents.add(secondaryIDIdentifierEdit);
            pageComponents.add(secondaryIDTextViewPlease);

            checkVisibilityForSecondarySwitchesBySourceAccount();
        }

        pageComponents.add(accountEdit);
        pageComponents.add(oppositeEdit);

        pageComponents.add(dateEdit);
        pageComponents.add(amountEdit);

        addCurrencySelectorToList(pageComponents, this);

        pageComponents.add(narrationEdit);
        sbSwitchEditText = new SBSwitchEditText(getActivity());
        sbSwitchEditText.setTag("sbSwitchEditText");
        sbSwitchEditText.setActivity(getActivity());
        sbSwitchEditText.setComponentId("p1isTemplateMentesName");
        sbSwitchEditText.setSwitchTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.switch.title", "Mentés űrlapként"));
        sbSwitchEditText.setEditTextTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));
        pageComponents.add(sbSwitchEditText);

        refreshFields();
        pageComponentsRootList.add(pageComponents);
        return pageComponentsRootList;

    }

    /**
     * Runs the step-one checks before the base canGoForward. Only list mode with the placeholder
     * still selected and the secondary identifier off stops with an alert. List mode with the
     * identifier on, the case with no usable foreign currency (no items, or only "HUF" with
     * matching source and target currencies) and all other cases continue to the base method.
     */
    private void canGoForwardLogic() {
        String selectedTypeKey = secondaryIDSelector.getValue().getKey();
        String selected = secondaryIDIdentifierEdit.getValueEditText().getText().toString();
        // A tax number entered without the "HU" prefix hides the phone-code selector.
        if (selectedTypeKey.equals("TAXNO") && !selected.startsWith("HU")) {
            selected = "HU" + secondaryIDIdentifierEdit.getValueEditText().getText().toString();
            if (secondaryPhoneCodeSelector != null) {
                secondaryPhoneCodeSelector.setVisibility(View.GONE);
            }

        }
        if ((Boolean) accountTypeSwitch.getValue() && accountListSelector.getSelection() == 0) { //Ha választott számla engedélyezve és nem választott 1 számlát sem
            {
                if (secondaryIDSwitch != null) {
                    if (!secondaryIDSwitch.getSwitchValue()) { //secondaryId kikapcsolva
                        GUIUtil.showAlert(getActivity(),
                                GUIUtil.getValue("mobilalkalmazas.ui.transfer.foreignCurrency.chooseAccount", "Kérem, válasszon számlaszámot!"),
                                getActivity().getSupportFragmentManager());
                    } else { // secondaryId van bekapcsolva
                        super.canGoForward();
                    }
                }
            }
        } else if (currencySelector.getValueSpinner().getAdapter().getCount() == 0 ||
                (currencySelector.getValueSpinner().getAdapter().getCount() == 1 && currencySelector.getValueSpinner().getAdapter().getItem(0).equals("HUF") && getSourceAccountCurrency().equals(getTargetAccountCurrency()))
                ) { //Ha nem lehet valutát választani

            canGoForwardForSuper();

        } else {
            EQLLogger.logError("narrationEdit: " + narrationEdit.getValueEditText().getText());
            if (needsNarrationBefore2ndStep && narrationEdit.getValueEditText().getText() != null) {
                narrationEdit.getValueEditText().getText().length();
            }
            super.canGoForward();
        }
    }

    /**
     * Exposes the base canGoForward under another name, because a plain canGoForward() call inside
     * this class reaches the override and its proxy check.
     */
    final void canGoForwardForSuper() {
        super.canGoForward(); // call the superclass's canGoForward() method
    }


    /**
     * Restores the secondary switch from the session flag written by saveInstanceCustom and
     * reapplies the layout that depends on it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAFIREnabled()) {
            if (secondaryIDSwitch != null) {
                secondaryIDSwitch.setValue(Session.isIsEnableSecondarySwitch());
                switchChanged(Session.isIsEnableSecondarySwitch());
            }
        }


    }

    /**
     * True only for the two lowest density buckets, low and medium.
     */
    private boolean isSmallOrMediumScreen() {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        return densityDpi == DisplayMetrics.DENSITY_LOW || densityDpi == DisplayMetrics.DENSITY_MEDIUM;
    }

    /**
     * Reads the system font scale, which defaults to 1 when unset; any value above 1 counts as
     * large.
     */
    private boolean isFontSetToLarge() {
        float fontScale = Settings.System.getFloat(getContext().getContentResolver(), Settings.System.FONT_SCALE, 1);
        return fontScale > 1;
    }

    /**
     * Overrides the step check. With the secondary identifier on, an empty amount counts as 0 and
     * a tax number gets the "HU" prefix, for example "12345678" becomes "HU12345678". Amounts
     * above the limit wait for the asynchronous proxy lookup, whose result decides whether
     * canGoForwardLogic runs. Smaller amounts, and transfers without the identifier, go straight
     * to canGoForwardLogic.
     */
    @Override
    protected void canGoForward() {


        if (secondaryIDSwitch.getSwitchValue()) {
            String inputTmp = amountEdit.getValueEditText().getText().toString().replace(" ", "");
            String inputTmp2 = inputTmp.replace(",", ".");
            if (inputTmp2.equals("")) inputTmp2 = "0";
            // The decimal comma is read as a decimal point before parsing.
            // Example: "10 000 001" becomes 10000001, which is above the 10,000,000 limit and
            // starts the server lookup.
            double amount = Double.parseDouble(inputTmp2);
            String selectedTypeKey = secondaryIDSelector.getValue().getKey();
            String selected = secondaryIDIdentifierEdit.getValueEditText().getText().toString();
            if (selectedTypeKey.equals("TAXNO") && !selected.startsWith("HU")) {
                selected = "HU" + secondaryIDIdentifierEdit.getValueEditText().getText().toString();
            }
            if (amount > 10000000) {
                new ConvertSecondaryIdToAccouuntNumber().execute(selectedTypeKey, selected);
            } else {
                canGoForwardLogic();
            }
        } else {
            canGoForwardLogic();

        }


    }

    /**
     * Prefills step one from cheque-scan data or from QR data, writing into the components found
     * by id in pageComponentList, so step one must already be built. At the end, the bundle is
     * cleared so the same data is not applied again.
     */
    @Override
    protected void setStepOneValuesFromArguments(Bundle arguments) {
        if (arguments.getParcelable("CHECK_DATA_P_STR") != null) {
            //  csekkbeolvasás
            CheckData cd = arguments.getParcelable("CHECK_DATA_P_STR");
            isQR = true;

            SBComponent sbComponent_amount = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferAmount");
            {
                if (cd.getSum() != null) {
                    sbComponent_amount.setValue("" + cd.getSum());
                }
            }

            SBComponent sbComponent_account = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTargetAccount");
            {
                sbComponent_account.setValue(cd.getAccountNumber());
            }

            SBComponent sbComponent_name = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isName");
            {
                sbComponent_name.setValue(cd.getBeneficiary());
            }

            SBComponent sbComponent_narration = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isNarration1");
            {
                sbComponent_narration.setValue(cd.getNarration());
            }

            SBComponent sbComponent_accountType = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isAccountType");
            {
                // The account-type switch receives the cheque's account type as text.
                sbComponent_accountType.setValue(cd.getAccountType() + "");
            }

            // Marks the request for a cheque payment in fetchTransferData; the QR path sets it
            // too.
            isCheckRead = true;
        } else if (arguments.getParcelable("PARCELABLE_QR_STRING") != null) {
            //  QR
            cards = arguments.getParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR");
            qrdata = arguments.getParcelable("PARCELABLE_QR_STRING");

            SBComponent sbComponent_amount = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferAmount");
            {
                // Only a positive QR sum fills the amount; otherwise the field stays as it was.
                if (qrdata.getSum() > 0) {
                    sbComponent_amount.setValue("" + qrdata.getSum());
                }
            }

            SBComponent sbComponent_account = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTargetAccount");
            {
                if (qrdata.getBeneficiaryAccountNumber() != null) sbComponent_account.setValue(qrdata.getBeneficiaryAccountNumber());
            }

            SBComponent sbComponent_name = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isName");
            {
                if (qrdata.getBeneficiaryName() != null) sbComponent_name.setValue(qrdata.getBeneficiaryName());
            }

            SBComponent sbComponent_narration = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isNarration1");
            {
                if (qrdata.getNarration() != null) {
                    sbComponent_narration.setValue(qrdata.getNarration());
                } else {
                    // Without a QR narration, the narration field is hidden instead of left empty.
                    sbComponent_narration.getView().setVisibility(View.GONE);
                }
            }

            // The due-date component is looked up by id and may be absent; it is shown with the QR
            // due date, or hidden when the QR data has none.
            SBComponent sbComponent_duedate = null;
            if (qrdata != null) {
                Date duedate = qrdata.generateTheDate();
                sbComponent_duedate = SBComponentGenerator.getSBComponentById(pageComponentList, "p1DUEDATE");
                if (sbComponent_duedate != null) {
                    sbComponent_duedate.getView().setVisibility(View.VISIBLE);
                    if (duedate != null) {
                        sbComponent_duedate.setValue(DateUtil.inputDateFormat(duedate));
                    } else {
                        sbComponent_duedate.getView().setVisibility(View.GONE);
                    }
                }
            }

            SBSwitchDateSelector sm1 = (SBSwitchDateSelector) SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferDate");
            if (sm1 != null) {
                setSwitchDateSelectorForActualQRData(sm1);

            }

            // QR transfers are read-only: the fields are locked, but the date switch below is
            // re-enabled so the user can still change the timing.
            needsNarrationBefore2ndStep = true;

            mReadOnly = true;
            isCheckRead = true;
        }

        if (mReadOnly) {
            disableFields();
            // disableFields also disables the date switch, so this line must run after it.
            dateEdit.getSwitch().getValueSwitch().setEnabled(true);
        }

        arguments.clear();
    }

    /**
     * With a QR due date, limits the picker to today through that date. If the due date is already
     * past, for example yesterday, the date switch is disabled, and tapping it or the selector
     * shows an alert that only immediate payment is possible.
     */
    private void setSwitchDateSelectorForActualQRData(SBSwitchDateSelector sm1) {
        Date duedate = qrdata.generateTheDate();
        if (duedate != null) {
            SBDateSelector sm1value = sm1.getDateSelector();
            sm1value.setMinDate(Calendar.getInstance());

            Calendar duedateCalendar = Calendar.getInstance();
            duedateCalendar.setTime(duedate);
            sm1value.setMaxDate(duedateCalendar);

            if (duedateCalendar.before(Calendar.getInstance())) {
                View.OnClickListener dateSwitchErrorMessage = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GUIUtil.showAlert(
                                getActivity(),
                                GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.dueDateIsWrong", "A kiválasztott tétel befizetési határideje lejárt, ezért csak azonnali fizetés választására van lehetőség."),
                                getActivity().getSupportFragmentManager()
                        );
                    }
                };
                sm1.disableSwitch(dateSwitchErrorMessage);
                sm1.setOnClickListener(dateSwitchErrorMessage);
            }
        }
    }

    /**
     * Fills the summary page and rebuilds the shared PDF rows in display order: source account,
     * amount, beneficiary or secondary identifier, narration, date. The values come from
     * inputAncestor when it is an Input_ForeignTransfer; otherwise they come from the QR data.
     */
    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        final View domesticSecondPage = View.inflate(getActivity(), R.layout.domestic_second_page, null);
        foreignCurrencyPdfList = new ArrayList<>();
        List<Object> pageComponents = new ArrayList<>();
        TextView fromTitleTV = (TextView) domesticSecondPage.findViewById(R.id.fromTitle); //Honnan title
        fromTitleTV.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.from.title", "Honnan"));
        TextView accountNameTV = (TextView) domesticSecondPage.findViewById(R.id.accountName); //Kiválasztott számla neve
        TextView accountTV = (TextView) domesticSecondPage.findViewById(R.id.accountNumber); //Kiválasztott számla száma
        TextView accountBalanceTV = (TextView) domesticSecondPage.findViewById(R.id.accountBalance); //Kiválasztott számla egyenlege
        TextView whenTitleTV = (TextView) domesticSecondPage.findViewById(R.id.whenTitle); //Mikor title
        whenTitleTV.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.when.title", "Mennyit, mikor"));
        TextView whenTV = (TextView) domesticSecondPage.findViewById(R.id.date); //Mikor
        TextView howMuchTV = (TextView) domesticSecondPage.findViewById(R.id.amount); //Mennyit
        TextView forTitle = (TextView) domesticSecondPage.findViewById(R.id.forTitle); //Kinek Title
        forTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.for.title", "Kinek"));
        TextView forTV = (TextView) domesticSecondPage.findViewById(R.id.targetAccountNumber); //Célszámlaszám
        TextView destanationNameTV = (TextView) domesticSecondPage.findViewById(R.id.targetName);
        TextView messageTitle = (TextView) domesticSecondPage.findViewById(R.id.commentTitle); //Message title
        messageTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.narration.title", "Közlemény"));
        TextView messageTV = (TextView) domesticSecondPage.findViewById(R.id.comment);
        //Template
        TextView templateTitle = (TextView) domesticSecondPage.findViewById(R.id.templateTitle);
        templateTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));

        final LinearLayout templateLayout = (LinearLayout) domesticSecondPage.findViewById(R.id.templateLayout);
        TextView templateName = (TextView) domesticSecondPage.findViewById(R.id.templateName);

        accountTV.setText(FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.threestep.accountdata.onlyaccountnumber", "Indító számlaszám"), FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
        accountNameTV.setText(Session.selectedAccount.getName());
        accountBalanceTV.setText(Session.selectedAccount.getBalanceStringWithCurrency());
        // This placeholder is always overwritten by the date text set near the end of this method.
        whenTV.setText(new Date().toString());

        boolean displayTemplateLayout = false; //GONE
        Input_ForeignTransfer adatok = inputAncestor instanceof Input_ForeignTransfer ? (Input_ForeignTransfer) inputAncestor : null;
        // The template row is shown only when the input carries a non-empty template name.
        if (adatok != null) {
            displayTemplateLayout = adatok.getSaveTemplate() != null && !adatok.getSaveTemplate().equals("");
        }
        if (displayTemplateLayout) { //Template mentesre van szukseg
            templateLayout.setVisibility(View.VISIBLE);
            templateName.setText(adatok.getSaveTemplate());
        } else {
            templateLayout.setVisibility(View.GONE);
        }

        Double transferAmount = 0D;
        if (adatok != null) {
            try {
                // The amount text uses a decimal comma, so "1234,5" becomes 1234.5. A value that
                // cannot be parsed logs an error and leaves the amount at 0.
                transferAmount = Double.parseDouble(adatok.getIsTransferAmount().replace(",", "."));
            } catch (NumberFormatException e) {
                EQLLogger.logError("Illegal transfer amount:" + adatok.getIsTransferAmount());
            }
        } else {
            if (qrdata != null) {
                // The QR sum is cut to a whole number through the long cast, so 1500.75 becomes
                // 1500.0.
                transferAmount = 0D + (long) qrdata.getSum();
            }

        }

        // Uses the currency chosen in step one, falling back to the source account's currency on
        // the QR path.
        String amountCurrency = adatok != null ? adatok.getIsCurrency() : getSourceAccountCurrency();
        howMuchTV.setText(FormatUtil.formatAmountWithCurrency(transferAmount, false, amountCurrency));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.transferAmount", "Átutalás összege"), FormatUtil.formatAmountWithCurrency(transferAmount, false, amountCurrency));


        // Without a proxy, the target account and beneficiary name are shown. With a proxy, the
        // account row is hidden and the proxy value appears in the name slot.
        if (adatok == null || adatok.getIsProxy() == null) {
            if (adatok != null) {
                forTV.setText(FormatUtil.formatAccountNumber(adatok.getIsTargetAccount()));
                addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.headers.targetAccount", "Kedvezményezett számlaszáma"), FormatUtil.formatAccountNumber(adatok.getIsTargetAccount()));
            } else {
                if (qrdata != null) {
                    forTV.setText(FormatUtil.formatAccountNumber(qrdata.getBeneficiaryAccountNumber()));
                }
                addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.headers.targetAccount", "Kedvezményezett számlaszáma"), FormatUtil.formatAccountNumber(qrdata.getBeneficiaryAccountNumber()));
            }

            if (adatok != null) {
                destanationNameTV.setText(adatok.getIsGranteeName());
                addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.beneficiary", "Kedvezményzett neve"), adatok.getIsGranteeName());
            } else {
                if (qrdata != null) {
                    destanationNameTV.setText(qrdata.getBeneficiaryName());
                }
                addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.beneficiary", "Kedvezményzett neve"), qrdata.getBeneficiaryName());
            }
        } else {
            forTV.setVisibility(View.GONE);
            if (adatok.getIsProxy().equals("PHONENO")) {
                // Dashes are removed from the phone proxy for display and the PDF, so "12-345"
                // becomes "12345".
                String rewrittenNumToRightFormat = adatok.getIsProxyValue().replace("-", "");
                addPdfRow("Másodlagos azonosító", rewrittenNumToRightFormat);

                destanationNameTV.setText(rewrittenNumToRightFormat);
            } else {
                addPdfRow("Másodlagos azonosító", adatok.getIsProxyValue());

                destanationNameTV.setText(adatok.getIsProxyValue());
            }


        }


        if (adatok != null) {
            // The two narration halves are joined with a line break only when the second one is
            // non-empty.
            String comment = adatok.getIsNarration1();
            if (adatok.getIsNarration2() != null && !"".equals(adatok.getIsNarration2())) {
                comment += "\n" + adatok.getIsNarration2();
            }
            messageTV.setText(comment);
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.message", "Közlemény"), comment);
        } else {
            if (qrdata != null) {
                messageTV.setText(qrdata.getNarration());
            }
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.futureTransfers.message", "Közlemény"), qrdata.getNarration());

        }


        //Átutalás időpontja
        Date transferDate = null;
        String text = "";
        if (qrdata != null) {
            transferDate = qrdata.generateTheDate();
            if (transferDate != null) {
                text = DateUtil.textMonth(transferDate);
                whenTV.setText(text);
            }
        }

        if (adatok != null) {
            if (adatok.isWithTransferDate()) {
                text = DateUtil.textMonth(adatok.getIsTransferDate());
            } else if (isAFIREnabled()) {
                if (adatok.getIsTransferDate() == null) {
                    text = DateUtil.textMonth((new Date()));
                } else {
                    text = DateUtil.textMonth((adatok.getIsTransferDate()));
                }
            } else {
                text = DateUtil.textMonth(WebServiceCall.isSimulateServer() ? new Date() : Session.getBejelentkezesiAdatok().getNextBankDate());
            }
        } else if (dateEdit.getValue() != null) {
            text = dateEdit.getValue().toString();
        } else {
            text = DateUtil.textMonth((new Date()));
        }


        whenTV.setText(text);
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.transferdate", "Átutalás dátuma"), text);

        pageComponents.add(domesticSecondPage);
        return pageComponents;

    }

    /**
     * Builds the request from the step-one fields. A date equal to the current date (today under
     * the fraud switch or a simulated server, else the next bank date), compared as dd/MM/yyyy, is
     * sent as null, and that null also clears the request's transfer-date flag.
     */
    @Override
    protected InputAncestorWithMobilToken fetchTransferData() {

        Date transferDate = null;

        if (dateEdit.getValue() != null) {
            transferDate = DateUtil.textMonth(dateEdit.getValue().toString());
            if (transferDate != null) {
                // A mai (vagy következő banki) napra szóló átutalásnál nem küldünk dátumot
                Date currentDate = (isAFIREnabled() ? new Date() : (WebServiceCall.isSimulateServer() ? new Date() : Session.getBejelentkezesiAdatok().getNextBankDate()));
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

                if (sdf.format(currentDate).equals(sdf.format(transferDate))) {
                    transferDate = null;
                }
            }
        }

        // The QR path sends only the QR string and the optional date; the other fields are not
        // read.
        if (qrdata != null) {
            Input_QRSZAMLAFIZETESUTALAS input = new Input_QRSZAMLAFIZETESUTALAS(qrdata.getQRString(), transferDate);
            return input;
        } else {

            // The narration is trimmed, newlines are removed, and the text is split at 28
            // characters. For example, 40 characters become 28 plus 12; anything of 28 or fewer
            // goes wholly into the first line.
            String fullNarration = narrationEdit.getValueEditText().getText().toString().trim().replace("\n", "");

            String fullNarration1 = "";
            String fullNarration2 = "";

            if (fullNarration.length() <= 28) {
                fullNarration1 = fullNarration.substring(0, fullNarration.length());
            } else {
                fullNarration1 = fullNarration.substring(0, 28);
                fullNarration2 = fullNarration.substring(28, fullNarration.length());
            }

            String selectedProxy = null;
            String selectProxyValue = null;

            String granteeName = "";
            String currencyValue = " ";
            String targetAccount = "";

            {//PROXY
                // With the secondary identifier on, the type key and value come from the proxy
                // widgets, and a tax number without "HU" gets that prefix, as in canGoForward.
                if (secondaryIDSwitch.getSwitchValue()) {
                    selectedProxy = secondaryIDSelector.getValue().getKey();
                    selectProxyValue = secondaryIDIdentifierEdit.getValueEditText().getText().toString();
                    if (selectedProxy.equals("TAXNO") && !selectProxyValue.startsWith("HU")) {
                        selectProxyValue = "HU" + secondaryIDIdentifierEdit.getValueEditText().getText().toString();
                    }
                }
            }

            {//AccountDestination

                // List mode applies only when own accounts exist and an entry is selected. The
                // dash-stripped entry must equal an account's raw number. A match takes that
                // account's name as beneficiary and clears the error mark; no match, including the
                // placeholder, marks the selector as an error and leaves the name empty.
                if (getAvailableAccounts().size() >0  &&
                        accountListSelector.getValue() != null &&
                        (Boolean) accountTypeSwitch.getValue()
                ) {
                    {
                        //Listából választás
                        targetAccount = ((String) accountListSelector.getValue()).replace("-", "");
                        boolean ok = false;
                        List<Szamla> availableAccounts = getAvailableAccounts();
                        Szamla s = null;
                        for (int i = 0; !ok && i < availableAccounts.size(); i++) { //Addig megyünk, amíg nincs találat vagy el nem fogynak a számlák
                            s = availableAccounts.get(i);
                            ok = s.getAccountNumber().equals(targetAccount);
                        }
                        if (ok) {
                            accountListSelector.setErrorMode(false);
                            granteeName = s.getName();//Write to name field
                        } else {
                            accountListSelector.setErrorMode(true);
                        }
                    }
                }
                else {
                    // Typed mode takes the account with dashes removed and the entered beneficiary
                    // name as they are.
                    targetAccount = accountEdit.getValueEditText().getText().toString().replace("-", "");
                    granteeName = oppositeEdit.getValueEditText().getText().toString();
                }

            }

            currencyValue = (String) currencySelector.getValue();

            boolean differentAccidreturnValue = (Boolean) accountTypeSwitch.getValue();
            // A proxy request carries no target account, so the server resolves the beneficiary
            // from the identifier alone.
            if (selectedProxy != null && selectProxyValue != null) {
                targetAccount = "";
            }
            // The first argument is true exactly when a non-null date is being sent.
            Input_ForeignTransfer inputSecond = new Input_ForeignTransfer(
                    transferDate != null,
                    targetAccount,
                    granteeName,
                    amountEdit.getValueEditText().getText().toString().replace(" ", ""),
                    fullNarration1,
                    fullNarration2,
                    transferDate,
                    (isCheckRead ? "CSEKKBEFIZETES" : ""),
                    currencyValue,
                    differentAccidreturnValue,
                    (sbSwitchEditText.isChecked() ? sbSwitchEditText.getValue().toString() : ""),
                    selectedProxy,
                    selectProxyValue
            );
            // Sets the template name when the save switch is on and removes it otherwise, which
            // also decides whether the summary shows the template row.
            if (sbSwitchEditText.isChecked()) {
                inputSecond.setSaveTemplate(sbSwitchEditText.getEditTextValue());
            } else {
                inputSecond.removeSaveTemplate();
            }
            return inputSecond;
        }
    }


    /**
     * Reapplies everything that depends on the secondary switch, in order: widget visibility, date
     * reset, HUF enforcement, phone-code selector, and finally the account-type switch. That last
     * step resets the account-type switch and hides the own-account list shown by setVisibilities.
     */
    public void switchChanged(boolean isChecked) {
        setVisibilities(isChecked);
        checkDate(isChecked);
        checkCurrency(isChecked);
        showOrHidePhoneSelector();
        accountTypeSwitchChange();
    }

    /**
     * Switching on hides the account fields and account-type widgets and shows the proxy type,
     * value and warning, plus the phone-code selector for "PHONENO". Switching off reverses this.
     * Afterwards, an enabled account-type switch hides the typed account and name again.
     */
    private void setVisibilities(boolean isChecked) {

        secondaryIDSelector.setVisibility(View.GONE);
        secondaryPhoneCodeSelector.setVisibility(View.GONE);

        if (isChecked) {


            accountEdit.setVisibility(View.GONE);
            oppositeEdit.setVisibility(View.GONE);

            secondaryIDSelector.setVisibility(View.VISIBLE);
            secondaryIDIdentifierEdit.setVisibility(View.VISIBLE);
            secondaryIDTextViewPlease.setVisibility(View.VISIBLE);


            if (selectedProxy.equals("PHONENO")) {
                secondaryPhoneCodeSelector.setVisibility(View.VISIBLE);
                if (retrievedNumber.equals("")) {
                    secondaryPhoneCodeSelector.setSelection(indexOfHungary);
                    Log.d("HUN", String.valueOf(indexOfHungary));
                }
            } else {
                secondaryPhoneCodeSelector.setVisibility(View.GONE);
            }

            accountTypeSwitch.setVisibility(View.GONE);
            accountListSelector.setVisibility(View.GONE);


        } else {
            accountEdit.setVisibility(View.VISIBLE);
            oppositeEdit.setVisibility(View.VISIBLE);


            secondaryIDSelector.setVisibility(View.GONE);
            secondaryIDIdentifierEdit.setVisibility(View.GONE);
            secondaryIDTextViewPlease.setVisibility(View.GONE);
            secondaryPhoneCodeSelector.setVisibility(View.GONE);


            accountTypeSwitch.setVisibility(View.VISIBLE);
            accountListSelector.setVisibility(View.VISIBLE);
            showOrHidePhoneSelector();
        }

        if (accountTypeSwitch.getSwitchValue()) {
            accountEdit.setVisibility(View.GONE);
            oppositeEdit.setVisibility(View.GONE);
            showOrHidePhoneSelector();
        }



    }

    /**
     * Proxy transfers are immediate only, so switching on disables the date picker. It warns if
     * the chosen date differs from the current date, then resets the value to the earliest allowed
     * date: today under the fraud switch, otherwise the next bank date or today on a simulated
     * server.
     */
    private void checkDate(boolean isChecked) {
        dateEdit.setEnabled(!isChecked);

        if (isChecked) {
            Date transferDate = DateUtil.textMonth(dateEdit.getValue().toString());
            Date currentDate = (isAFIREnabled() ? new Date() : (WebServiceCall.isSimulateServer() ? new Date() : Session.getBejelentkezesiAdatok().getNextBankDate()));
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

            if (!sdf.format(currentDate).equals(sdf.format(transferDate))) {
                GUIUtil.showAlert(getContext(),
                        GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.date.change",
                                "Másodlagos azonosító megadásával kizárólag azonnali átutalás kezdeményezhető, ezért az értéknapot visszaállítottuk. Értéknap-választás esetén kérjük, számlaszámot adjon meg."),
                        getCustomFragmentManager());
            }

            Calendar proxyMinDate = Calendar.getInstance();

            proxyMinDate.setTime(WebServiceCall.isSimulateServer() ? new Date() : Session.getBejelentkezesiAdatok().getNextBankDate());
            if (isAFIREnabled()) {
                proxyMinDate.setTime(new Date());
            }

            dateEdit.setValue(proxyMinDate);

        }

    }

    /**
     * Switching on locks the currency selector to "HUF" and warns when another currency had been
     * selected; switching off only re-enables the selector.
     */
    private void checkCurrency(boolean isChecked) {
        currencySelector.setEnabled(!isChecked);

        if (isChecked) {

            if (currencySelector.getValue() != null && !currencySelector.getValue().toString().equals("HUF")) {
                GUIUtil.showAlert(getContext(),
                        GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.only.huf",
                                "Másodlagos azonosító megadásával kizárólag azonnali forint átutalás kezdeményezhető, ezért az indító devizanem módosult."),
                        getCustomFragmentManager());

            }
            currencySelector.setValue("HUF");
        }

    }

    //---------------Template-------------------------------------------------------------------------

    @Override
    public List<TemplateAncestor> getTemplates() {
        List<TemplateAncestor> retVal = new ArrayList<>();
        final Templates templates = OTPCommunicationFactory.communicationInstance().getTemplates();
        List<TransferForeignTemplate> fts = templates != null ? templates.getTransferForeignTemplates() : null;
        if (fts != null && fts.size() > 0) {

            for (TransferForeignTemplate tdt : fts) {
                if (tdt.getValues().get("TRANSFERTYPE") != null
                        && tdt.getValues().get("TRANSFERTYPE").equals("BANKONBELUL")) {
                    retVal.add(tdt);
                }
            }


        }
        return retVal;
    }

    /**
     * The template step is skipped for cheque data and otherwise shown only when at least one
     * matching template exists.
     */
    @Override
    protected boolean needTemplateStep() {
        setIsQr();
        if (isQR) {
            return false;
        }
        List<TemplateAncestor> templates = getTemplates();
        return templates != null && templates.size() > 0;
    }

    /**
     * Copies a template into step one. With ignoreSorszam true, the amount, account, name,
     * narration and proxy fields are cleared instead. The currency is remembered in
     * templateCurrency and selected by index. List mode is chosen only when the template account,
     * formatted, appears among the list entries.
     */
    @Override
    public void setFieldsFromTemplate(int templateSelected, TemplateAncestor tmp, boolean ignoreSorszam) {

        if (tmp == null) return;

        SBComponent sc1 = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferAmount");
        {
            sc1.setValue(ignoreSorszam ? "" : (((TransferForeignTemplate) tmp).getAmount() != null ? ((TransferForeignTemplate) tmp).getAmount() : ""));
        }

        SBComponent sc2 = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTargetAccount");
        {
            sc2.setValue(ignoreSorszam ? "" : ((TransferForeignTemplate) tmp).getAccountNumber());
        }

        sc2 = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isName");
        {
            sc2.setValue(ignoreSorszam ? "" : ((TransferForeignTemplate) tmp).getAccountName());
        }

        sc2 = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isNarration1");
        {
            final StringBuilder sb = new StringBuilder("");
            // The two comment parts are joined with a space only when the first part is under 26
            // characters. For example, "Rent" plus "May" becomes "Rent May", while a 26-character
            // first part is joined directly.
            if (!ignoreSorszam) {
                if (((TransferForeignTemplate) tmp).getComment1() != null)
                    sb.append(((TransferForeignTemplate) tmp).getComment1());
                if (sb.length() < 26) {
                    sb.append(" ");
                }
                if (((TransferForeignTemplate) tmp).getComment2() != null)
                    sb.append(((TransferForeignTemplate) tmp).getComment2());
            }
            sc2.setValue(sb.toString());
        }

        sc2 = SBComponentGenerator.getSBComponentById(pageComponentList, "p1isCurrency");
        {
            templateCurrency = ((TransferForeignTemplate) tmp).getValues().get("EXCHANGE");
            ((SBSelector)sc2).setSelection(Arrays.asList(currencies).indexOf(templateCurrency));
        }

        String templateSelectorItem = ignoreSorszam ? "" : FormatUtil.formatAccountNumber(((TransferForeignTemplate) tmp).getAccountNumber());
        {
            boolean ok = false;
            for (int i = 0; i < accountListSelector.getValueSpinner().getAdapter().getCount(); i++) {
                if (!ok) {

                    String tmp2 = (String) accountListSelector.getValueSpinner().getAdapter().getItem(i);
                    ok = (tmp2 != null && tmp2.equals(templateSelectorItem));


                }
            }
            accountTypeSwitch.setValue(ok);
            if (ok) {
                accountListSelector.setValue(templateSelectorItem);
            }
        }

        SBSwitch sbComponent = (SBSwitch) SBComponentGenerator.getSBComponentById(pageComponentList, "p1secondaryidswitch");


        if (sbComponent != null) {
            try {

                // Templates may store the proxy under "PROXYTYPE"/"PROXYVALUE" or under
                // "isProxy"/"isProxyValue"; either key turns the secondary switch on and fills the
                // type and value.
                if (tmp.getValues().get("PROXYTYPE")!= null) {
                    sbComponent.setValue(true);
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isProxy")
                            .setValue(ignoreSorszam ? "" : tmp.getValues().get("PROXYTYPE"));
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isProxyValue")
                            .setValue(ignoreSorszam ? "" : tmp.getValues().get("PROXYVALUE"));
                    showOrHidePhoneSelector();
                    if (((TransferForeignTemplate) tmp).getIsProxy().equals("PHONENO")) {
                        String selectedNumber = ((TransferForeignTemplate) tmp).getProxyValue();
                        String callNumberIndex = "";

                        // A dash at index 3 or at index 4 marks the end of the country-code
                        // prefix, and the prefix keeps that dash. For "+12-3456", the prefix is
                        // "+12-" and retrieveNum is "3456". Values too short for these checks
                        // throw, and the catch below swallows the exception.
                        if (selectedNumber.substring(3, 4).equals("-")) {
                            callNumberIndex = ((TransferForeignTemplate) tmp).getProxyValue().substring(0, 4);
                            retrieveNum = ((TransferForeignTemplate) tmp).getProxyValue().substring(4, selectedNumber.length());
                        }
                        if (selectedNumber.substring(4, 5).equals("-")) {
                            callNumberIndex = ((TransferForeignTemplate) tmp).getProxyValue().substring(0, 5);
                            retrieveNum = ((TransferForeignTemplate) tmp).getProxyValue().substring(5, selectedNumber.length());
                        }

                        // The country-code selector is set to the matching allowed code, or to
                        // position 0 when none matches, and the full number goes into the field.
                        int allowedIndexHandler = allowedPhoneCodeIndex(MBeanUtil.getAllowedCountryCodes(), callNumberIndex);
                        retrievedNumber = ((TransferForeignTemplate) tmp).getProxyValue();
                        secondaryPhoneCodeSelector.setSelection(allowedIndexHandler);
                        secondaryIDIdentifierEdit.getValueEditText().setText(retrievedNumber);
                    } else {
                        retrieveNum = ((TransferForeignTemplate) tmp).getProxyValue();
                    }

                } else if (((TransferForeignTemplate) tmp).getValues().get("isProxy")!= null) {
                    sbComponent.setValue(true);
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isProxy")
                            .setValue(ignoreSorszam ? "" : ((TransferForeignTemplate) tmp).getValues().get("isProxy"));
                    SBComponentGenerator.getSBComponentById(pageComponentList, "p1isProxyValue")
                            .setValue(ignoreSorszam ? "" : ((TransferForeignTemplate) tmp).getValues().get("isProxyValue"));
                    showOrHidePhoneSelector();
                    if (((TransferForeignTemplate) tmp).getIsProxy().equals("PHONENO")) {
                        String selectedNumber = ((TransferForeignTemplate) tmp).getProxyValue();
                        String callNumberIndex = "";

                        if (selectedNumber.substring(3, 4).equals("-")) {
                            callNumberIndex = ((TransferForeignTemplate) tmp).getProxyValue().substring(0, 4);
                            retrieveNum = ((TransferForeignTemplate) tmp).getProxyValue().substring(4, selectedNumber.length());
                        }
                        if (selectedNumber.substring(4, 5).equals("-")) {
                            callNumberIndex = ((TransferForeignTemplate) tmp).getProxyValue().substring(0, 5);
                            retrieveNum = ((TransferForeignTemplate) tmp).getProxyValue().substring(5, selectedNumber.length());
                        }

                        int allowedIndexHandler = allowedPhoneCodeIndex(MBeanUtil.getAllowedCountryCodes(), callNumberIndex);
                        retrievedNumber = ((TransferForeignTemplate) tmp).getProxyValue();
                        secondaryPhoneCodeSelector.setSelection(allowedIndexHandler);
                        secondaryIDIdentifierEdit.getValueEditText().setText(retrievedNumber);
                    } else {
                        retrieveNum = ((TransferForeignTemplate) tmp).getProxyValue();
                    }

                } else if (tmp.getValues().get("PROXYTYPE")== null && tmp.getValues().get("isProxy")== null) {
                    if (sbComponent != null) {
                        sbComponent.setValue(false);
                    }
                } else {
                    if (sbComponent != null) {
                        sbComponent.setValue(true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the index of the last entry whose value equals the given prefix, or 0 when none
     * does. For example, with values ["+1", "+12-"], the prefix "+12-" gives 1.
     */
    public int allowedPhoneCodeIndex(List<MBeanValue> allAvailableAllowedPhoneCodes, String callNumberIndex) {
        int targetIndx = 0;
        for (int i = 0; i < allAvailableAllowedPhoneCodes.size(); i++) {
            if (callNumberIndex.equals(allAvailableAllowedPhoneCodes.get(i).getValue())) {
                targetIndx = i;
            }
        }

        return targetIndx;
    }

    /**
     * Once every step-one component exists, applies the layout for the secondary switch being off.
     */
    @Override
    public void afterAllStepOneComponentsAndButtonsCreated() {
        switchChanged(false);
    }


    /**
     * Also writes the secondary switch state to the session, which is where onResume reads it
     * back; the switch state is not in the bundle.
     */
    @Override
    protected void saveInstanceCustom(Bundle savedInstance) {
        savedInstance.putBoolean("isCheckRead", isCheckRead);
        savedInstance.putBoolean("isReadOnly", mReadOnly);
        savedInstance.putParcelable("qrdata", qrdata);
        savedInstance.putBoolean("isProxy", isProxy);
        savedInstance.putString("selectedForeignProxy", selectedProxy);
        savedInstance.putParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR", cards);

        if (secondaryIDSwitch != null) {
            Session.setIsEnableSecondary(secondaryIDSwitch.getSwitchValue());
        }
    }

    /**
     * The secondary switch state is not restored here; onResume restores it from the session.
     */
    @Override
    protected void restoreInstanceCustom(Bundle savedInstance) {
        isCheckRead = savedInstance.getBoolean("isCheckRead");
        mReadOnly = savedInstance.getBoolean("isReadOnly");
        qrdata = savedInstance.getParcelable("qrdata");
        isProxy = savedInstance.getBoolean("isProxy");
        selectedProxy = savedInstance.getString("selectedForeignProxy");
        cards = savedInstance.getParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR");

    }

    @Override
    public String getInfoTextForStepOne() {
        return GUIUtil.getValue("mobilalkalmazas.ui.domestic.transfer.helptext", "Felhívjuk szíves figyelmét, hogy amennyiben a mai napon adott átutalásainak összértéke meghaladja az Azonosítójához tartozó napi átutalási limit összegét," +
                " vagy nincs megfelelő fedezet a bankszámlán, az átutalás nem teljesül.");
    }

    @Override
    public String getInfoTextForStepTwo() {
        return GUIUtil.getValue("mobilalkalmazas.ui.domestic.transfer.helptext", "Felhívjuk szíves figyelmét, hogy amennyiben a mai napon adott átutalásainak összértéke meghaladja az Azonosítójához tartozó napi átutalási limit összegét," +
                " vagy nincs megfelelő fedezet a bankszámlán, az átutalás nem teljesül.");
    }

    /**
     * Locks the amount, account, beneficiary name, narration, date switch and template spinner.
     * templateSelector is a base-class field and must already exist.
     */
    private void disableFields() {
        amountEdit.getValueEditText().setEnabled(false);
        accountEdit.getValueEditText().setEnabled(false);
        oppositeEdit.getValueEditText().setEnabled(false);
        narrationEdit.getValueEditText().setEnabled(false);
        dateEdit.getSwitch().getValueSwitch().setEnabled(false);
        templateSelector.getValueSpinner().setEnabled(false);
    }

    /**
     * In the QR flow, the button returns to the QR cheque page with the QR data and cards.
     * Otherwise, the base behaviour runs and step one is refreshed.
     */
    @Override
    protected void modifyButtonFunctionOnSecondPage() {
        if (qrdata != null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("PARCELABLE_QR_STRING", qrdata);
            arguments.putParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR", cards);
            ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.QRChequePage, arguments);
            arguments.putBoolean("DUEDATEERROR_FOR_QR_CHEQUE", true);
        } else {
            super.modifyButtonFunctionOnSecondPage();
            refreshFields();
        }
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        return true;
    }


    /**
     * Checks a secondary identifier with the server before a large transfer: parameter 0 is the
     * proxy type key and parameter 1 the value. Orientation is locked and a progress dialog shown
     * while it runs. A positive account flag continues through canGoForwardLogic; otherwise an
     * alert says that amounts above ten million forints need an account number.
     */
    private class ConvertSecondaryIdToAccouuntNumber extends AsyncTask<String, Void, Output_PROXYIDLEKERDEZES> {

        @Override
        protected void onPreExecute() {
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Output_PROXYIDLEKERDEZES result) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();
            if (result.isOTPAccount()) {
                canGoForwardLogic();
            } else {
                GUIUtil.showAlert(getContext(),
                        GUIUtil.getValue("mobilalkalmazas.ui.transfer.foreign.ten.million.error",
                                "10 millió forintot meghaladó összegű átutalás csak számlaszám megadásával kezdeményezhető."),
                        getCustomFragmentManager());

            }


        }

        @Override
        protected Output_PROXYIDLEKERDEZES doInBackground(String... selectedTypeKeys) {
            Input_PROXYIDLEKERDEZES input = new Input_PROXYIDLEKERDEZES(selectedTypeKeys[0],selectedTypeKeys[1]);
            return OTPCommunicationFactory.communicationInstance().call_PROXYIDLEKERDEZES(input);

        }


    }

    /**
     * Asks the server whether the source account may use secondary identifiers. On success, the
     * switch and notice are shown, isProxy is set, and the section is re-checked against the
     * source currency. Otherwise, the switch is turned off, the account layout is restored, the
     * switch and notice are hidden, and isProxy is cleared.
     */
    private class IsAccountUsableTask extends AsyncTask<String, Void, Output_FIZETESISZAMLALEKERDEZES> {

        @Override
        protected void onPreExecute() {
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Output_FIZETESISZAMLALEKERDEZES result) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();
            // The result is applied only when the secondary widgets exist, which is always the
            // case once step one has been built.
            if (secondaryIDSwitch != null) {
                isSelectedAccountCanUseForSecondaryId = result.isProxyId();

                if (isSelectedAccountCanUseForSecondaryId) {
                    secondaryIDSwitch.setVisibility(View.VISIBLE);
                    secondaryIDTextView.setVisibility(View.VISIBLE);
                    isProxy = true;
                    showOrHidePhoneSelector();
                    checkVisibilityForSecondarySwitchesBySourceAccount();
                } else {
                    secondaryIDSwitch.setValue(false);

                    showOrHidePhoneSelector();
                    switchChanged(false);
                    secondaryIDSwitch.setVisibility(View.GONE);
                    secondaryIDTextView.setVisibility(View.GONE);
                    oppositeEdit.setVisibility(View.VISIBLE);
                    isProxy = false;
                }

            }


        }

        @Override
        protected Output_FIZETESISZAMLALEKERDEZES doInBackground(String... selectedAccountNumbers) {
            final Input_FIZETESISZAMLALEKERDEZES input = new Input_FIZETESISZAMLALEKERDEZES();
            return OTPCommunicationFactory.communicationInstance().call_FIZETESISZAMLALEKERDEZES(input);
        }


    }


}
