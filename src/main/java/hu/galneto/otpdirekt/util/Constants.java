/*
 * Gathers the values shared across the app: numeric request and result codes, preference and menu
 * keys, language, account-type and payment identifiers, and several lookup tables. Scalar
 * constants are fixed at compile time, while the maps and lists start empty and are filled by
 * static blocks when the class first loads, in the order they appear. Each table sits behind a
 * field whose reference cannot be reassigned (LANGUAGE_TO_MW excepted), but whose entries code
 * elsewhere can still add or remove.
 */
package hu.galneto.otpdirekt.util;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.functions.login.LoginFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Constants {

    /**
     * Request codes (1 to 5) and result codes (0 to 16) reuse the same small numbers, so a value
     * is unique only within its own group: 1 is both LOGINREQUESTCODE and MAPRESULTCODE.
     */
    public static final int LOGINRESULTCODE = 0;
    public static final int LOGINREQUESTCODE = 1;
    public static final int QRREQUESTCODE_WEBSHOP = 3;
    public static final int QRREQUESTCODE_CHEQUE = 4;
    public static final int QRREQUESTCODE_APPROVAL = 5;
    public static final int CHEQUEREQUESTCODE = 2;
    public static final int MAPRESULTCODE = 1;
    public static final int CURRENCYRESULTCODE = 2;
    public static final int INFORESULTCODE = 3;
    public static final int CHEQUERESULTCODE = 4;
    public static final int CONTACTSRESULTCODE = 7;
    public static final int ENTERPINRESULTCODE = 8;
    public static final int SMARTBROKERRESULTCODE = 9;
    public static final int GEPKOCSIRESULTCODE = 10;
    public static final int SZEPKARTYARESULTCODE = 11;
    public static final int OTPAYRESULTCODE = 12;
    public static final int OTPKLUBRESULTCODE = 13;
    public static final int SETTINGSRESULTCODE = 14;
    public static final int TOUCHPRONOUNCERESULTCODE = 15;
    public static final int NOT_REAL_TIME_IDENTIFICATION = 16;
    /**
     * A dot as the decimal mark and a single space between digit groups, as in 1 234.50.
     */
    public static final String AMOUNT_DECIMAL_STRING = ".";
    public static final String AMOUNT_SEPARATOR_STRING = " ";
    public static final String LANGUAGE_DEFAULT = "hu";
    public static final String LANGUAGE_EN = "en";
    public static final String SETTINGSPREF_LANGUAGE = "language";
    public static final String SETTINGSPREF_DOWNLOADED_VERSION_START = "downloadedver_";
    /**
     * Filled by the first static block below, which maps LANGUAGE_DEFAULT to HUN and LANGUAGE_EN
     * to ENG; a lookup for any other language code returns null.
     */
    public static Map<String, String> LANGUAGE_TO_MW = new HashMap<>();
    public static final String HISTORY_TYPE_ACCOUNT = "AccountHistory";
    public static final String HISTORY_TYPE_DEPOSIT = "DepositHistory";
    /**
     * These four type strings are keys of ACCOUNT_NAMES below.
     */
    public static final String ACCOUNT_TYPE_ACCOUNT = "AccountItem";
    public static final String ACCOUNT_TYPE_DEPOSIT = "DepositItem";
    public static final String ACCOUNT_TYPE_LOAN = "LoanItem";
    public static final String ACCOUNT_TYPE_CARD = "CardItem";
    public static final String LOGINPREF_ACCOUNT_NUMBER = "accountNumber";
    public static final String LOGINPREF_ACCOUNT_ID = "accountID";
    public static final String LOGINPREF_NEED_TO_REMEMBER = "needToRemember";
    public static final String PARTNERPROGRAM = "PARTNERPROGRAM";
    public static final String LAKOSSAGI = "LAKOSSAGI";
    public static final String ANDROIDIGNORE = "android_ignore";
    public static final String MENUS = "menus";
    public static final String MENU_ID = "id";
    public static final String MENU_TEXTID = "textid";
    public static final String MENU_ICON = "icon";
    public static final String MENU_LAKOSSAGI = "lakossagi";
    public static final String MENU_VALLALKOZOI = "vallalkozoi";
    public static final String MENUITEM = "menuitem";
	public static final String SUBMENU = "submenu";

    /**
     * Holds 29 four-letter codes in alphabetical order. Wrapping the fixed-size Arrays.asList view
     * in a new ArrayList gives a list that can grow.
     */
    public static final ArrayList<String> PAY_SITUATION_IDS = new ArrayList<>(Arrays.asList("BONU",
            "CASH",
            "CBLK",
            "CCRD",
            "CORT",
            "DCRD",
            "DIVI",
            "DVPM",
            "EPAY",
            "FCOL",
            "GOVT",
            "HEDG",
            "ICCP",
            "IDCP",
            "INTC",
            "INTE",
            "LOAN",
            "OTHR",
            "PENS",
            "RVPM",
            "SALA",
            "SECU",
            "SSBE",
            "SUPP",
            "TAXS",
            "TRAD",
            "TREA",
            "VATX",
            "WHLD"));
    /**
     * Filled with six menu identifiers in a static block below; every value must be a
     * SmartBankFragment subclass.
     */
    public static final Map<String, Class<? extends SmartBankFragment>> MENU_ID_CLASSES = new HashMap();
    /**
     * Keys are the four ACCOUNT_TYPE_* strings plus UnavailableItem, which has no constant of its
     * own; values are lowercase plural names such as cards or currentaccounts.
     */
    public static final Map<String, String> ACCOUNT_NAMES = new HashMap();
    public static final String TRAFFIC_TYPE_CREDIT = "credit";
    public static final String TRAFFIC_TYPE_LOAD = "load";
    public static final String TRAFFIC_TYPE_ALL = "all";
    public static final int TRANSACTION_SMSRESEND_COUNT = 5;
    static {
        LANGUAGE_TO_MW.put(LANGUAGE_DEFAULT, "HUN");
        LANGUAGE_TO_MW.put(LANGUAGE_EN, "ENG");
    }
    static {
        // This block and the others stay below the fields they fill, since a static initializer
        // cannot use a field by its simple name before that field is declared.
        MENU_ID_CLASSES.put("LOGIN", LoginFragment.class);
        MENU_ID_CLASSES.put("BANKSZAMLAK", LoginFragment.class);
        MENU_ID_CLASSES.put("SZAMLA_RESZLETES_ADATAI", LoginFragment.class);

        MENU_ID_CLASSES.put("SZAMLATORTENET", LoginFragment.class);

        MENU_ID_CLASSES.put("TRANZAKCIOK_ELLENORZESE", LoginFragment.class);
        MENU_ID_CLASSES.put("TRANZAKCIOK_ALAIRASA", LoginFragment.class);
    }
    static {
        ACCOUNT_NAMES.put(ACCOUNT_TYPE_CARD, "cards");
        ACCOUNT_NAMES.put(ACCOUNT_TYPE_LOAN, "loans");
        ACCOUNT_NAMES.put(ACCOUNT_TYPE_DEPOSIT, "deposits");
        ACCOUNT_NAMES.put(ACCOUNT_TYPE_ACCOUNT, "currentaccounts");
        ACCOUNT_NAMES.put("UnavailableItem", "unavailableaccounts");
    }
    /**
     * Sits far outside the 0 to 16 range of the codes above, as do the pay-request codes 166 to
     * 168 at the end of the class.
     */
    public static final int CARD_TRANSACTION_APPROVAL_REQUEST_CODE = 2777;
    public static final String SECONDARY_ID_EMAIL = "EMAIL";
    public static final String SECONDARY_ID_PHONENO = "PHONENO";
    public static final String SECONDARY_ID_TAXNO = "TAXNO";
    public static final String MULTITASKING_OPTION_NAME = "multitaskingEnabled";
    public static final String REQUEST_QR_PREFIX_1 = "hct";
    public static final String REQUEST_QR_PREFIX_2 = "rtp";
    public static final String OTP_IBAN_PREFIX = "hu34";
    public static final String CURRENCY_RU = "RUR";
    public static final String POSTA_QR_PREFIX = "HTTP://IQR.HU/Q/";
    /**
     * The value 5 is also QRREQUESTCODE_APPROVAL, so these two codes are distinct only from each
     * other, not from the request codes.
     */
    public static final int SESSIONTIMEOUT = 5;
    public static final int NOMULTITASKING = 6;
    public static final ArrayList<String> LOWERCASE_EXCEPTIONS = new ArrayList<String>();
    static {
        // Three all-capital words, held as an ArrayList so a check against them is a linear equals
        // search.
        LOWERCASE_EXCEPTIONS.add("OTP");
        LOWERCASE_EXCEPTIONS.add("ATM");
        LOWERCASE_EXCEPTIONS.add("POS");
    }
    public static final ArrayList<String> PARAMETER_EXCEPTIONS_WITHFUNCTION = new ArrayList<String>();
    public static final ArrayList<String> PARAMETER_EXCEPTIONS_NOFUNCTION = new ArrayList<String>();
    static {

        // Entries join an identifier and a parameter name with a dot, and several names contain
        // spaces that are kept exactly as written.
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("029NORMAL.tipus");
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("035NORMAL.tipus");
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("035NORMAL.jogcim");
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("029NORMAL.jogcim");
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("029NORMAL.bovitett adattartalom");
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("029NORMAL.isIG2AtutaloSzamlaszama");
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("029NORMAL.isIG2KedvezmenyezettNeve");
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("029NORMAL.isIG2KedvezmenyezettSzamlaszama");
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("029NORMAL.isIG2UtalandoOsszeg");
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("UGYFELKAPCSOLATBEALLITAS.kapcsolatok");
        PARAMETER_EXCEPTIONS_WITHFUNCTION.add("031ANORMAL.feltores mod");

        // Bare parameter names with no dotted prefix, unlike the list above; spacing and case are
        // kept as written.
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("azonositasi mod");
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("WLSName");
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("azonosito adat");
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("RequesterIP");
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("RequesterUserAgent");
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("isIdentificationData");
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("isIdentificationMode");
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("isSecretData");
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("isClientCode");
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("INDITOSZAMLA");
        PARAMETER_EXCEPTIONS_NOFUNCTION.add("isInitialAccount");

    }
  /**
   * Pay-request codes take three consecutive values, 166 to 168.
   */
  public   static final   int    PAYREQUEST_PAY_OR_DECLINE          = 166;
    public   static final   int    PAYREQUEST_PAY_NEW_WITH_SAME_DATA          = 167;
    public   static final   int    PAYREQUEST_RECALL          = 168;
}
