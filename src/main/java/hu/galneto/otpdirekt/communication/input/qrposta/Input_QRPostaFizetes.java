/*
 * Collects the data of a QR-code based payment and passes each value to setObject under its fixed
 * key. Each setter writes both the private field and the matching setObject entry, so a getter and
 * the stored entry stay in step as long as values change only through setters. Both constructors
 * finish by adding fixed CVC/CVV, expiry and currency entries, which have no setter here. validate
 * adds an email format check to the inherited checks only after setNewMail(true).
 * createFizetesAdatString turns a FizetesAdatok object into an XML fragment that a caller can pass
 * to setFizetesiAdatok.
 */
package hu.galneto.otpdirekt.communication.input.qrposta;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;
import hu.galneto.otpdirekt.functions.other.QRCsekkfizetes.FizetesAdatok;

import java.util.Map;

public class Input_QRPostaFizetes extends InputAncestorWithMobilToken {

    /** Fizetesi adatok */
    public static final String FIZETESI_ADATOK_KEY = "fizetes_adatok";

    /** POS ID */
    public static final String POSID_KEY = "isPOSID";

    /** Kártyaszám */
    public static final String CARDNUMBER_KEY = "isCardNumber";

    /** Lejárati idő kulcs */
    public static final String EXPIRATION_DATE_KEY = "isExpirationDate";

    /** Lejárati idő értéke */
    public static final String EXPIRATION_DATE_VALUE = "0000";

    /** Biztonsági kód kulcs */
    public static final String CVCCVV_KEY = "isCVCCVV";

    /** Biztonsági kód értéke */
    public static final String CVCCVV_VALUE = "";

    /** Pénznem kulcs */
    public static final String EXCHANGE_KEY = "Exchange";

    /** Pénznem értéke */
    public static final String EXCHANGE_VALUE = "HUF";

    /** Email kulcs */
    public static final String EMAIL_KEY = "isEmail";

    /** Email mentése-e */
    public static final String EMAIL_SAVABLE_KEY = "isEmailMentes";

    /** Összeg */
    public static final String AMOUNT_KEY = "isAmount";

    /** Megbízó azonosító */
    public static final String MEGBIZO_AZONOSITO_KEY = "isMegbizoAzonosito";

    /** Számlatulajdonos számlaszáma */
    public static final String SZTUL_SZSZAM_KEY = "isSztulSzszam";

    /** Számlatulajdonos neve */
    public static final String SZTUL_NEV_KEY = "isSztulNev";

    /** Bizonylat ID */
    public static final String BIZONYLATID_KEY = "isBizonylatID";

    /** Gyártókód */
    public static final String GYARTOKOD_KEY = "isGyartokod";

    /** Közlemény */
    public static final String KOZLEMENY_KEY = "isKozlemeny";

    /** TC kód */
    public static final String TCKOD_KEY = "isTCkod";

    /** OC kód */
    public static final String OCKOD_KEY = "isOCkod";

    /** CDV1 */
    public static final String CDV1_KEY = "isCDV1";

    /** CDV2 */
    public static final String CDV2_KEY = "isCDV2";

    /** Befizetés határidő */
    public static final String BEFIZETES_HATARIDO_KEY = "isQBefizetesHatarido";

    /** Fizetési adatok */
    private String fizetesiAdatok;

    /** POS ID */
    private String posId;

    /** Kártyaszám */
    private String cardNumber;

    /** Email */
    private String email;

    /** Email Mentése-e */
    private boolean isEMailMentes;

    private String amount;

    private String megbizoAzonosito;

    private String szTulSzSzam;

    private String szTulNev;

    private String bizonylatId;

    private String gyartoKod;

    private String kozlemeny;

    private String tcKod;

    private String ocKod;

    private String cdv1;

    private String cdv2;

    private String befizetesHatarido;

    /** Ha az email-cimet kézzel írja be. */
    private boolean isNewMail = false;

    public static final String EMAIL_EDITTEXT = "emialEdittext";

    public static final String EMAIL_SELECTOR = "emailSelector";

    public static final String EMAIL_SWITCH = "emailSwitch";

    /** Default konstruktor */
    public Input_QRPostaFizetes() {
        // Only the fixed entries are set here. Every other key stays unset until its setter is
        // called, and isNewMail stays false, so validate skips the email check.
        setStaticValues();
    }

    /** Konstruktor */
    public Input_QRPostaFizetes(String _fizetesiAdatok, String _posId, String _cardNumber, // NOSONAR
            String _Email, String _amount, String _megbizoAzonosito, String _szTulSzSzam, String _szTulNev,
            String _bizonylatId, String _gyartoKod, String _kozlemeny, String _tcKod, String _ocKod, String _cdv1,
            String _cdv2, String _befizetesHatarido, boolean _isEMailMentes) {

        // Each argument goes through its setter rather than straight into the field, so the field
        // and its setObject entry are set together; the boolean email-saving flag ends up stored
        // as "Y" or "N".
        setFizetesiAdatok(_fizetesiAdatok);
        setPosId(_posId);
        setCardNumber(_cardNumber);
        setEmail(_Email);
        setAmount(_amount);
        setMegbizoAzonosito(_megbizoAzonosito);
        setSzTulSzSzam(_szTulSzSzam);
        setSzTulNev(_szTulNev);
        setBizonylatId(_bizonylatId);
        setGyartoKod(_gyartoKod);
        setKozlemeny(_kozlemeny);
        setTcKod(_tcKod);
        setOcKod(_ocKod);
        setCdv1(_cdv1);
        setCdv2(_cdv2);
        setBefizetesHatarido(_befizetesHatarido);
        setEMailMentes(_isEMailMentes);

        // The fixed entries use keys that no setter writes, so calling this last does not
        // overwrite any argument.
        setStaticValues();
    }

    /** Adatok beállítása */
    private void setStaticValues() {
        // Both constructors call this, so every instance carries these three entries, whichever
        // constructor built it.
        setObject(CVCCVV_KEY, CVCCVV_VALUE);

        setObject(EXPIRATION_DATE_KEY, EXPIRATION_DATE_VALUE);

        setObject(EXCHANGE_KEY, EXCHANGE_VALUE);
    }

    /** Getter: Fizetési adatok. */
    public String getFizetesiAdatok() {
        return fizetesiAdatok;
    }

    /** Setter: Fizetési adatok. */
    public void setFizetesiAdatok(String _fizetesiAdatok) {
        this.fizetesiAdatok = _fizetesiAdatok;

        setObject(FIZETESI_ADATOK_KEY, _fizetesiAdatok);
    }

    /** Getter: POS ID. */
    public String getPosId() {
        return posId;
    }

    /** Setter: POS ID. */
    public void setPosId(String _posId) {
        this.posId = _posId;

        setObject(POSID_KEY, _posId);
    }

    /** Getter: Kártyaszámot. */
    public String getCardNumber() {
        return cardNumber;
    }

    /** Setter: Kártyaszámot. */
    public void setCardNumber(String _cardNumber) {
        this.cardNumber = _cardNumber;

        setObject(CARDNUMBER_KEY, _cardNumber);
    }

    /** Getter: Emailet. */
    public String getEmail() {
        return email;
    }

    /** Setter: Emailet. */
    public void setEmail(String _email) {
        this.email = _email;

        setObject(EMAIL_KEY, _email);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String _amount) {
        this.amount = _amount;

        setObject(AMOUNT_KEY, _amount);
    }

    public String getMegbizoAzonosito() {
        return megbizoAzonosito;
    }

    public void setMegbizoAzonosito(String _megbizoAzonosito) {
        this.megbizoAzonosito = _megbizoAzonosito;

        setObject(MEGBIZO_AZONOSITO_KEY, _megbizoAzonosito);
    }

    public String getSzTulSzSzam() {
        return szTulSzSzam;
    }

    public void setSzTulSzSzam(String _szTulSzSzam) {
        this.szTulSzSzam = _szTulSzSzam;

        setObject(SZTUL_SZSZAM_KEY, _szTulSzSzam);
    }

    public String getSzTulNev() {
        return szTulNev;
    }

    public void setSzTulNev(String _szTulNev) {
        this.szTulNev = _szTulNev;

        setObject(SZTUL_NEV_KEY, _szTulNev);
    }

    public String getBizonylatId() {
        return bizonylatId;
    }

    public void setBizonylatId(String _bizonylatId) {
        this.bizonylatId = _bizonylatId;

        setObject(BIZONYLATID_KEY, _bizonylatId);
    }

    public String getGyartoKod() {
        return gyartoKod;
    }

    public void setGyartoKod(String _gyartoKod) {
        this.gyartoKod = _gyartoKod;

        setObject(GYARTOKOD_KEY, _gyartoKod);
    }

    public String getKozlemeny() {
        return kozlemeny;
    }

    public void setKozlemeny(String _kozlemeny) {
        this.kozlemeny = _kozlemeny;

        setObject(KOZLEMENY_KEY, _kozlemeny);
    }

    public String getTcKod() {
        return tcKod;
    }

    public void setTcKod(String _tcKod) {
        this.tcKod = _tcKod;

        setObject(TCKOD_KEY, _tcKod);
    }

    public String getOcKod() {
        return ocKod;
    }

    public void setOcKod(String _ocKod) {
        this.ocKod = _ocKod;

        setObject(OCKOD_KEY, _ocKod);
    }

    public String getCdv1() {
        return cdv1;
    }

    public void setCdv1(String _cdv1) {
        this.cdv1 = _cdv1;

        setObject(CDV1_KEY, _cdv1);
    }

    public String getCdv2() {
        return cdv2;
    }

    public void setCdv2(String _cdv2) {
        this.cdv2 = _cdv2;

        setObject(CDV2_KEY, _cdv2);
    }

    public String getBefizetesHatarido() {
        return befizetesHatarido;
    }

    public void setBefizetesHatarido(String _befizetesHatarido) {
        this.befizetesHatarido = _befizetesHatarido;

        setObject(BEFIZETES_HATARIDO_KEY, _befizetesHatarido);
    }

    public boolean isEMailMentes() {
        return isEMailMentes;
    }

    public void setEMailMentes(boolean _isEMailMentes) {
        this.isEMailMentes = _isEMailMentes;

        // Stored as "Y" for true and "N" for false, the same encoding the other inputs in this
        // package use for their boolean flags.
        setObject(EMAIL_SAVABLE_KEY, _isEMailMentes ? "Y" : "N");
    }

    /**
     * Getter: definiálja milyen frissítést igényel
     */
    @Override
    public InputAncestor.RefreshType getRefreshType() {
        // Always CARD_FUNCTIONS for this payment input, whatever its field values are.
        return InputAncestor.RefreshType.CARD_FUNCTIONS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> validate() {
        // Starts from the inherited error map and only adds to it, so errors found by the parent
        // class are kept.
        Map<String, String> validationErrors = super.validate();

        // The email is checked only when it was typed in by hand; while isNewMail is false, this
        // method adds no email error, even for a null or empty email.
        if (isNewMail()) {
            validateEmptyIllegalRegex(validationErrors, EMAIL_EDITTEXT, getEmail(),
                    "mobilalkalmazas.errormessage.autopalya.EMAILHIANYZIK",
                    "^[a-zA-Z0-9]([a-zA-Z0-9_\\-\\.]*)@([a-zA-Z0-9_\\-]+\\.){1,}([a-zA-Z]{2,})$",
                    "errormessage.autopalya.EMAILHIBAS");
        }

        return validationErrors;
    }

    /**
     * String megadására regex valamint üres mező vizsgálat
     */
    private static void validateEmptyIllegalRegex(Map<String, String> errorMap, String fieldName, String value,
            String emptyMessage, String regexPattern, String regexMessage) {
        // Runs the illegal-character check and then the empty-field check on the same field.
        validateEmptyIllegal(errorMap, fieldName, value, emptyMessage);

        // The regex check runs only if neither earlier check left an entry for this field, so a
        // value that was already rejected does not also get the format message.
        if (errorMap.get(fieldName) == null) {
            StringValidator.validateRegex(errorMap, fieldName, value, regexPattern, regexMessage);
        }
    }

    /**
     * String megadására üres mező vizsgálat
     */
    private static void validateEmptyIllegal(Map<String, String> errorMap, String fieldName, String value,
            String emptyMessage) {
        // Both checks write into the shared errorMap under fieldName; validateEmptyIllegalRegex
        // then reads that entry to decide whether to test the pattern.
        StringValidator.validateIllegalCharacter(errorMap, fieldName, value);
        StringValidator.validateEmptyField(errorMap, fieldName, value, emptyMessage);
    }

    /**
     * Builds the result by appending one <fizetes_adat> element for each non-null getter, in a
     * fixed order from amount to due date. A null value skips its element, but an empty string
     * still yields an element with an empty <ertek>. If every getter returns null, the result is
     * the empty string. A null fizetesAdatok throws NullPointerException on the first getter call.
     */
    public String createFizetesAdatString(FizetesAdatok fizetesAdatok) {
        String result = "";

        if (fizetesAdatok.getAmount() != null) {
            String amountKey = "value";
            // The amount is sent under the name "value", not "amount". With an amount of "100" and
            // every other getter null, the whole result is
            // <fizetes_adat><adat>value</adat><ertek>100</ertek></fizetes_adat>.
            result += String.format("<fizetes_adat><adat>%s</adat><ertek>%s</ertek></fizetes_adat>", amountKey,
                    escapeXml(fizetesAdatok.getAmount()));
        }
        if (fizetesAdatok.getClientId() != null) {
            String clientIdKey = "clientId";
            result += String.format("<fizetes_adat><adat>%s</adat><ertek>%s</ertek></fizetes_adat>", clientIdKey,
                    escapeXml(fizetesAdatok.getClientId()));
        }
        if (fizetesAdatok.getCheckIssuer() != null) {
            String checkIssuerKey = "checkIssuer";
            result += String.format("<fizetes_adat><adat>%s</adat><ertek>%s</ertek></fizetes_adat>", checkIssuerKey,
                    escapeXml(fizetesAdatok.getCheckIssuer()));
        }
        if (fizetesAdatok.getAccount() != null) {
            String accountKey = "account";
            result += String.format("<fizetes_adat><adat>%s</adat><ertek>%s</ertek></fizetes_adat>", accountKey,
                    escapeXml(fizetesAdatok.getAccount()));
        }
        if (fizetesAdatok.getComment() != null) {
            String commentKey = "comment";
            // Only the values go through escapeXml, not the fixed names. A comment of "A&B"
            // therefore appears as "A&amp;B" inside <ertek>, so the markup characters in user text
            // cannot break the fragment's structure.
            result += String.format("<fizetes_adat><adat>%s</adat><ertek>%s</ertek></fizetes_adat>", commentKey,
                    escapeXml(fizetesAdatok.getComment()));
        }
        if (fizetesAdatok.getRecordTime() != null) {
            String recordTimeKey = "recordTime";
            result += String.format("<fizetes_adat><adat>%s</adat><ertek>%s</ertek></fizetes_adat>", recordTimeKey,
                    escapeXml(fizetesAdatok.getRecordTime()));
        }
        if (fizetesAdatok.getLastQRPaymentDate() != null) {
            String lastQRPaymentDateKey = "lastQRPaymentDate";
            result += String.format("<fizetes_adat><adat>%s</adat><ertek>%s</ertek></fizetes_adat>", lastQRPaymentDateKey,
                    escapeXml(fizetesAdatok.getLastQRPaymentDate()));
        }
        if (fizetesAdatok.getValidto() != null) {
            String validtoKey = "validto";
            result += String.format("<fizetes_adat><adat>%s</adat><ertek>%s</ertek></fizetes_adat>", validtoKey,
                    escapeXml(fizetesAdatok.getValidto()));
        }
        if (fizetesAdatok.getDecodeId() != null) {
            String decodeIdKey = "decodeId";
            result += String.format("<fizetes_adat><adat>%s</adat><ertek>%s</ertek></fizetes_adat>", decodeIdKey,
                    escapeXml(fizetesAdatok.getDecodeId()));
        }
        if (fizetesAdatok.getDueDate() != null) {
            String dueDateKey = "dueDate";
            result += String.format("<fizetes_adat><adat>%s</adat><ertek>%s</ertek></fizetes_adat>", dueDateKey,
                    escapeXml(fizetesAdatok.getDueDate()));
        }

        return result;
    }

    /**
     * Érték XML szövegként való kódolása
     */
    private static String escapeXml(Object value) {
        // "&" must be replaced first; otherwise the "&" inside the entities added afterwards would
        // be escaped again. Example: "a<b&c" becomes "a&lt;b&amp;c". A non-String value is turned
        // into text with String.valueOf first.
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * validate reads this to decide whether the email format check runs.
     */
    public boolean isNewMail() {
        return isNewMail;
    }

    /**
     * Set this to true when the email address is typed by hand, which turns on the format check in
     * validate. It has no setObject entry, so it is not among the stored values.
     */
    public void setNewMail(boolean _newMail) {
        isNewMail = _newMail;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isJovahagyasNeeded() {
        // Always true for this payment input.
        return true;
    }
}
