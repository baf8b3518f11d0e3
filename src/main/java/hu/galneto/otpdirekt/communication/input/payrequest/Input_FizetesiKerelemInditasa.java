/*
 * Collects the fields of a new payment request as strings, each written through the inherited
 * setObject under one of the key constants and read from the inherited map under the same key.
 * Both constructors first write the fee payer value DEBT and the payment count 1. The full
 * constructor then applies every argument, so a passed fee payer or count replaces those defaults.
 * validate() adds amount, 10 million limit, payer name, payer account, date-time and same-account
 * checks to the inherited ones, and keeps at most one message per field key. A boolean flag kept
 * outside the map marks whether the template is to be saved.
 */
package hu.galneto.otpdirekt.communication.input.payrequest;

import android.annotation.SuppressLint;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.AccountValidator;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Metódus bejövő adatai
 *
 */
@SuppressLint("ParcelCreator")
public class Input_FizetesiKerelemInditasa extends InputAncestorWithMobilToken {
    /**
     * These key strings are public. validate() stores each error message under the key of the
     * field it concerns, so callers can tie a message to its field with the same constant.
     */
    public static final String ISCREDTRANID_KEY = "isCredTranId";
    public static final String ISATUTALOFKSZ_KEY = "isAtutaloFKSZ";
    public static final String TEMPLATE_KEY = "isTemplateName";
    public static final String SAVE_TEMPLATE_KEY = "isTemplateMentesName";
    public static final String ISLOYALTYID_KEY = "isLoyaltyId";
    public static final String ISFEEPAYER_KEY = "isFeePayer";
    public static final String ISAMTMOD_KEY = "isAmtMod";
    public static final String ISMERCHDEVID_KEY = "isMerchDevID";
    public static final String ISNAVCHECKID_KEY = "isNavCheckId";
    public static final String ISIG2KEDVEZMENYEZETTNEVE_KEY = "isIG2KedvezmenyezettNeve";
    public static final String ISIG2ATUTALOAZONOSITOPO_KEY = "isIG2AtutaloAzonositoPO";
    public static final String ISIG2UTALANDOOSSZEG_KEY = "isIG2UtalandoOsszeg";
    public static final String ISINVOICEID_KEY = "isInvoiceId";
    public static final String ISIG2ATUTALONEVE_KEY = "isIG2AtutaloNeve";
    public static final String ISREQDEXDT_KEY = "isReqdExDt";
    public static final String ISIG2KEDVEZMENYEZETTAZONOSITOPO_KEY = "isIG2KedvezmenyezettAzonositoPO";
    public static final String ISIG2KOZLEMENY_KEY = "isIG2Kozlemeny";
    /**
     * The stored key is isHType, not a name built from the constant. setIsFizetesiHelyzetAzonosito
     * and its getter both use this string.
     */
    public static final String ISFIZETESIHELYZETAZONOSITO_KEY = "isHType";
    public static final String ISIG2TENYLEGESFIZETOAZONOSITOPO_KEY = "isIG2TenylegesFizetoAzonositoPO";
    public static final String ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOJA_KEY = "isIG2TenylegesKedvezmenyezettAzonositoja";
    public static final String ISRTPMAXNBRPMTS_KEY = "isRTPMaxNbrPmts";
    public static final String ISIG2ATUTALOAZONOSITOJA_KEY = "isIG2AtutaloAzonositoja";
    public static final String ISLATESTDTTM_KEY = "isLatestDtTm";
    public static final String ISIG2TENYLEGESFIZETOAZONOSITOJA_KEY = "isIG2TenylegesFizetoAzonositoja";
    public static final String ISIG2KEDVEZMENYEZETTAZONOSITOJA_KEY = "isIG2KedvezmenyezettAzonositoja";
    public static final String ISIG2TENYLEGESFIZETONEVE_KEY = "isIG2TenylegesFizetoNeve";
    public static final String ISIG2ATUTALOSZAMLASZAMA_KEY = "isIG2AtutaloSzamlaszama";
    public static final String ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOPO_KEY = "isIG2TenylegesKedvezmenyezettAzonositoPO";
    public static final String ISIG2KEDVEZMENYEZETTSZAMLASZAMA_KEY = "isIG2KedvezmenyezettSzamlaszama";
    /**
     * The stored key is addtlInf, without the is prefix that the other keys carry.
     */
    public static final String ISADDTLINF_KEY = "addtlInf";
    public static final String ISIG2TENYLEGESKEDVEZMENYEZETTNEVE_KEY = "isIG2TenylegesKedvezmenyezettNeve";
    public static final String ISSHOPID_KEY = "isShopId";
    public static final String ISCUSTOMERID_KEY = "isCustomerId";
    /**
     * These two hold the plain strings FIXED and MOD rather than key names. FIXED is the same
     * string that Input_FizetesiKerelemElutasitas stores as its isAmtMod value.
     */
    public static final String ISAMTMOD_FIXED_KEY = "FIXED";
    public static final String ISAMTMOD_MOD_KEY = "MOD";
    // start state
    private boolean haveToSaveTemplate = false;

    /**
     * Leaves every field unset except the two defaults written by setConstantValues.
     */
    public Input_FizetesiKerelemInditasa() {
        super();
        setConstantValues();
    }

    /**
     * The arguments come in a different order from the setter calls below, which pair each one
     * with its setter by name. A new field needs a parameter here, a setter call and a key
     * constant.
     */
    public Input_FizetesiKerelemInditasa(final String isCredTranId, final String isNavCheckId,
    final String isIG2AtutaloAzonositoja, final String isLoyaltyId,
    final String isFeePayer, final String isAmtMod,
    final String isIG2TenylegesKedvezmenyezettNeve, final String isIG2AtutaloAzonositoPO,
    final String isIG2UtalandoOsszeg, final String isCustomerId,
    final String isIG2TenylegesFizetoNeve, final String isInvoiceId,
    final String isIG2AtutaloNeve, final String isReqdExDt,
    final String isIG2KedvezmenyezettAzonositoPO, final String isIG2Kozlemeny,
    final String isAtutaloFKSZ, final String isFizetesiHelyzetAzonosito,
    final String isMerchDevID, final String isIG2TenylegesFizetoAzonositoPO,
    final String isIG2TenylegesKedvezmenyezettAzonositoja, final String isRTPMaxNbrPmts,
    final String isIG2KedvezmenyezettAzonositoja, final String isLatestDtTm,
    final String isIG2TenylegesFizetoAzonositoja, final String isIG2KedvezmenyezettNeve,
    final String isShopId, final String isIG2AtutaloSzamlaszama,
    final String isIG2TenylegesKedvezmenyezettAzonositoPO, final String isIG2KedvezmenyezettSzamlaszama,
    final String isAddtlInf, final String isTemplateName) {

        // Runs before the setters so that the isFeePayer and isRTPMaxNbrPmts arguments overwrite
        // the defaults. If it were moved after them, it would replace those two arguments with
        // DEBT and 1.
        setConstantValues();

        setIsCredTranId(isCredTranId);
        setIsNavCheckId(isNavCheckId);
        setIsIG2AtutaloAzonositoja(isIG2AtutaloAzonositoja);
        setIsLoyaltyId(isLoyaltyId);
        setIsFeePayer(isFeePayer);
        setIsAmtMod(isAmtMod);
        setIsIG2TenylegesKedvezmenyezettNeve(isIG2TenylegesKedvezmenyezettNeve);
        setIsIG2AtutaloAzonositoPO(isIG2AtutaloAzonositoPO);
        setIsIG2UtalandoOsszeg(isIG2UtalandoOsszeg);
        setIsCustomerId(isCustomerId);
        setIsIG2TenylegesFizetoNeve(isIG2TenylegesFizetoNeve);
        setIsInvoiceId(isInvoiceId);
        setIsIG2AtutaloNeve(isIG2AtutaloNeve);
        setIsReqdExDt(isReqdExDt);
        setIsIG2KedvezmenyezettAzonositoPO(isIG2KedvezmenyezettAzonositoPO);
        setIsIG2Kozlemeny(isIG2Kozlemeny);
        setIsAtutaloFKSZ(isAtutaloFKSZ);
        setIsFizetesiHelyzetAzonosito(isFizetesiHelyzetAzonosito);
        setIsMerchDevID(isMerchDevID);
        setIsIG2TenylegesFizetoAzonositoPO(isIG2TenylegesFizetoAzonositoPO);
        setIsIG2TenylegesKedvezmenyezettAzonositoja(isIG2TenylegesKedvezmenyezettAzonositoja);
        setIsRTPMaxNbrPmts(isRTPMaxNbrPmts);
        setIsIG2KedvezmenyezettAzonositoja(isIG2KedvezmenyezettAzonositoja);
        setIsLatestDtTm(isLatestDtTm);
        setIsIG2TenylegesFizetoAzonositoja(isIG2TenylegesFizetoAzonositoja);
        setIsIG2KedvezmenyezettNeve(isIG2KedvezmenyezettNeve);
        setIsShopId(isShopId);
        setIsIG2AtutaloSzamlaszama(isIG2AtutaloSzamlaszama);
        setIsIG2TenylegesKedvezmenyezettAzonositoPO(isIG2TenylegesKedvezmenyezettAzonositoPO);
        setIsIG2KedvezmenyezettSzamlaszama(isIG2KedvezmenyezettSzamlaszama);
        setIsAddtlInf(isAddtlInf);
        // A null or empty name leaves the template name untouched. Otherwise the name goes through
        // the inherited setTemplateName, not through setIsTemplateName below.
        if (isTemplateName != null && !isTemplateName.equals("")) {
            setTemplateName(isTemplateName);
        }
    }

    /**
     * Konstans paraméterek beállítása
     */
    private void setConstantValues() {
        // Private, so outside code can overwrite these defaults through their setters but cannot
        // apply them again.
        this.setIsFeePayer("DEBT");
        this.setIsRTPMaxNbrPmts("1");
    }

    /**
     * Validálás
     */
    @Override
    public Map<String, String> validate() {

        // Starts from the inherited results. Any check below that writes an existing key replaces
        // the earlier message, because Map.put keeps one value per key.
        final Map<String, String> map = super.validate();


        // The amount is validated as the raw string kept in the map. The limit check below runs
        // after this one, so its message wins on the shared key.
        AmountValidator.validateAmount(map, ISIG2UTALANDOOSSZEG_KEY, getIsIG2UtalandoOsszeg());

        // Compared as a number. "10000000" passes and "10000001" gets the 10 million
        // message, replacing any AmountValidator message under the same key. A value that is not
        // a plain number is left to AmountValidator.
        if (getIsIG2UtalandoOsszeg() != null && !getIsIG2UtalandoOsszeg().isEmpty() && isOver10Million(getIsIG2UtalandoOsszeg())) {
            // GUIUtil.getValue is given a text key plus a Hungarian string as its second argument.
            // The same-account message below is built the same way.
            map.put(ISIG2UTALANDOOSSZEG_KEY, GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.error.biggerThan10Million", "A kérelem összege legfeljebb 10 millió forint lehet."));
        }

        // The payer name and payer account checks each report under their own field key.
        StringValidator.validateGranteeName(map, ISIG2ATUTALONEVE_KEY, getIsIG2AtutaloNeve());

        // The false flag is handed to AccountValidator unchanged. The same-account check below can
        // later replace the message under this key.
        AccountValidator.validateAccount(map, ISIG2ATUTALOSZAMLASZAMA_KEY, getIsIG2AtutaloSzamlaszama(), false);


        // isLatestDtTm and isReqdExDt are checked separately, each reporting under its own key.
        StringValidator.validateDateAndTime(map, ISLATESTDTTM_KEY, getIsLatestDtTm());
        StringValidator.validateDateAndTime(map, ISREQDEXDT_KEY, getIsReqdExDt());

        // Skipped when either value is null. The test is exact String equality, so the same
        // account written in two formats does not match. On a match, the message replaces whatever
        // AccountValidator put under ISIG2ATUTALOSZAMLASZAMA_KEY. getIsInitialAccount comes from
        // the ancestor.
        if(getIsIG2AtutaloSzamlaszama() != null && getIsInitialAccount() != null){
            if(getIsIG2AtutaloSzamlaszama().equals(getIsInitialAccount())){
                String mapISIG2ATUTALOSZAMLASZAMA_KEY = GUIUtil.getValue("mw.INDITOESCELSZAMLAAZONOS", "A célszámla megegyezik az indító számlával.");
                map.put(ISIG2ATUTALOSZAMLASZAMA_KEY, mapISIG2ATUTALOSZAMLASZAMA_KEY);
            }
        }

        // Holds at most one message per field key, the last one written.
        return map;
    }

    /**
     * BigDecimal.compareTo ignores scale, so 10000000.00 equals the limit and is not over, while
     * 10000000.01 is over. Exponent forms parse too: 1E+7 equals the limit and 1.1E+7 is over.
     * Text that BigDecimal rejects, such as 10 000 or a value with a leading space, throws
     * NumberFormatException and is reported as not over.
     */
    private static boolean isOver10Million(final String amount) {
        try {
            return new BigDecimal(amount).compareTo(BigDecimal.valueOf(10000000)) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Each getter below reads the inherited map under its key constant, and each setter hands the
     * same constant to the inherited setObject, so every pair shares one key string.
     */
    public String getIsCredTranId() {
        return this.map.get(ISCREDTRANID_KEY);
    }

    public void setIsCredTranId(final String isCredTranId) {
        this.setObject(ISCREDTRANID_KEY, isCredTranId);
    }

    public String getIsNavCheckId() {
        return this.map.get(ISNAVCHECKID_KEY);
    }

    public void setIsNavCheckId(final String isNavcheckId) {
        this.setObject(ISNAVCHECKID_KEY, isNavcheckId);
    }

    public String getIsIG2AtutaloAzonositoja() {
        return this.map.get(ISIG2ATUTALOAZONOSITOJA_KEY);
    }

    public void setIsIG2AtutaloAzonositoja(final String isIG2AtutaloAzonositoja) {
        this.setObject(ISIG2ATUTALOAZONOSITOJA_KEY, isIG2AtutaloAzonositoja);
    }

    public String getIsLoyaltyId() {
        return this.map.get(ISLOYALTYID_KEY);
    }

    public void setIsLoyaltyId(final String isLoyaltyID) {
        this.setObject(ISLOYALTYID_KEY, isLoyaltyID);
    }

    public String getIsFeePayer() {
        return this.map.get(ISFEEPAYER_KEY);
    }

    /**
     * Set to DEBT by setConstantValues in both constructors. A later call here, including the full
     * constructor's, replaces it.
     */
    public void setIsFeePayer(final String isFeePayer) {
        this.setObject(ISFEEPAYER_KEY, isFeePayer);
    }

    public String getIsAmtMod() {
        return this.map.get(ISAMTMOD_KEY);
    }

    public void setIsAmtMod(final String isAmtMod) {
        this.setObject(ISAMTMOD_KEY, isAmtMod);
    }

    public String getIsIG2TenylegesKedvezmenyezettNeve() {
        return this.map.get(ISIG2TENYLEGESKEDVEZMENYEZETTNEVE_KEY);
    }

    public void setIsIG2TenylegesKedvezmenyezettNeve(final String isIG2TenylegesKedvezmenyezettNeve) {
        this.setObject(ISIG2TENYLEGESKEDVEZMENYEZETTNEVE_KEY, isIG2TenylegesKedvezmenyezettNeve);
    }

    public String getIsIG2AtutaloAzonositoPO() {
        return this.map.get(ISIG2ATUTALOAZONOSITOPO_KEY);
    }

    public void setIsIG2AtutaloAzonositoPO(final String isIG2AtutaloAzonositoPO) {
        this.setObject(ISIG2ATUTALOAZONOSITOPO_KEY, isIG2AtutaloAzonositoPO);
    }

    /**
     * Kept as a string. Only validate() reads it as a number, through AmountValidator and
     * isOver10Million.
     */
    public String getIsIG2UtalandoOsszeg() {
        return this.map.get(ISIG2UTALANDOOSSZEG_KEY);
    }

    public void setIsIG2UtalandoOsszeg(final String isIG2UtalandoOsszeg) {
        this.setObject(ISIG2UTALANDOOSSZEG_KEY, isIG2UtalandoOsszeg);
    }

    public String getIsCustomerId() {
        return this.map.get(ISCUSTOMERID_KEY);
    }

    public void setIsCustomerId(final String isCustomerId) {
        this.setObject(ISCUSTOMERID_KEY, isCustomerId);
    }

    public String getIsIG2TenylegesFizetoNeve() {
        return this.map.get(ISIG2TENYLEGESFIZETONEVE_KEY);
    }

    public void setIsIG2TenylegesFizetoNeve(final String isIG2TenylegesFizetoNeve) {
        this.setObject(ISIG2TENYLEGESFIZETONEVE_KEY, isIG2TenylegesFizetoNeve);
    }

    public String getIsInvoiceId() {
        return this.map.get(ISINVOICEID_KEY);
    }

    public void setIsInvoiceId(final String isInvoiceId) {
        this.setObject(ISINVOICEID_KEY, isInvoiceId);
    }

    public String getIsIG2AtutaloNeve() {
        return this.map.get(ISIG2ATUTALONEVE_KEY);
    }

    /**
     * validate() checks this value with StringValidator.validateGranteeName and reports under
     * ISIG2ATUTALONEVE_KEY.
     */
    public void setIsIG2AtutaloNeve(final String isIG2AtutaloNeve) {
        this.setObject(ISIG2ATUTALONEVE_KEY, isIG2AtutaloNeve);
    }

    public String getIsReqdExDt() {
        return this.map.get(ISREQDEXDT_KEY);
    }

    /**
     * Has no default. validate() checks it with StringValidator.validateDateAndTime under
     * ISREQDEXDT_KEY.
     */
    public void setIsReqdExDt(final String isReqdExDt) {
        this.setObject(ISREQDEXDT_KEY, isReqdExDt);
    }

    public String getIsIG2KedvezmenyezettAzonositoPO() {
        return this.map.get(ISIG2KEDVEZMENYEZETTAZONOSITOPO_KEY);
    }

    public void setIsIG2KedvezmenyezettAzonositoPO(final String isIG2KedvezmenyezettAzonositoPO) {
        this.setObject(ISIG2KEDVEZMENYEZETTAZONOSITOPO_KEY, isIG2KedvezmenyezettAzonositoPO);
    }

    public String getIsIG2Kozlemeny() {
        return this.map.get(ISIG2KOZLEMENY_KEY);
    }

    public void setIsIG2Kozlemeny(final String isIG2Kozlemeny) {
        this.setObject(ISIG2KOZLEMENY_KEY, isIG2Kozlemeny);
    }

    public String getIsAtutaloFKSZ() {
        return this.map.get(ISATUTALOFKSZ_KEY);
    }

    public void setIsAtutaloFKSZ(final String isAtutaloFKSZ) {
        this.setObject(ISATUTALOFKSZ_KEY, isAtutaloFKSZ);
    }

    public String getIsFizetesiHelyzetAzonosito() {
        return this.map.get(ISFIZETESIHELYZETAZONOSITO_KEY);
    }

    public void setIsFizetesiHelyzetAzonosito(final String isFizetesiHelyzetAzonosito) {
        this.setObject(ISFIZETESIHELYZETAZONOSITO_KEY, isFizetesiHelyzetAzonosito);
    }

    public String getIsMerchDevID() {
        return this.map.get(ISMERCHDEVID_KEY);
    }

    public void setIsMerchDevID(final String isMerchDevID) {
        this.setObject(ISMERCHDEVID_KEY, isMerchDevID);
    }

    public String getIsIG2TenylegesFizetoAzonositoPO() {
        return this.map.get(ISIG2TENYLEGESFIZETOAZONOSITOPO_KEY);
    }

    public void setIsIG2TenylegesFizetoAzonositoPO(final String isIG2TenylegesFizetoAzonositoPO) {
        this.setObject(ISIG2TENYLEGESFIZETOAZONOSITOPO_KEY, isIG2TenylegesFizetoAzonositoPO);
    }

    public String getIsIG2TenylegesKedvezmenyezettAzonositoja() {
        return this.map.get(ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOJA_KEY);
    }

    public void setIsIG2TenylegesKedvezmenyezettAzonositoja(final String isIG2TenylegesKedvezmenyezettAzonositoja) {
        this.setObject(ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOJA_KEY, isIG2TenylegesKedvezmenyezettAzonositoja);
    }

    public String getIsRTPMaxNbrPmts() {
        return this.map.get(ISRTPMAXNBRPMTS_KEY);
    }

    /**
     * Set to 1 by setConstantValues in both constructors. The full constructor's argument
     * overwrites it.
     */
    public void setIsRTPMaxNbrPmts(final String isRTPMaxNbrPmts) {
        this.setObject(ISRTPMAXNBRPMTS_KEY, isRTPMaxNbrPmts);
    }

    public String getIsIG2KedvezmenyezettAzonositoja() {
        return this.map.get(ISIG2KEDVEZMENYEZETTAZONOSITOJA_KEY);
    }

    public void setIsIG2KedvezmenyezettAzonositoja(final String isIG2KedvezmenyezettAzonositoja) {
        this.setObject(ISIG2KEDVEZMENYEZETTAZONOSITOJA_KEY, isIG2KedvezmenyezettAzonositoja);
    }

    public String getIsLatestDtTm() {
        return this.map.get(ISLATESTDTTM_KEY);
    }

    /**
     * Has no default. validate() checks it with StringValidator.validateDateAndTime under
     * ISLATESTDTTM_KEY.
     */
    public void setIsLatestDtTm(final String isLatestDtTm) {
        this.setObject(ISLATESTDTTM_KEY, isLatestDtTm);
    }

    public String getIsIG2TenylegesFizetoAzonositoja() {
        return this.map.get(ISIG2TENYLEGESFIZETOAZONOSITOJA_KEY);
    }

    public void setIsIG2TenylegesFizetoAzonositoja(final String isIG2TenylegesFizetoAzonositoja) {
        this.setObject(ISIG2TENYLEGESFIZETOAZONOSITOJA_KEY, isIG2TenylegesFizetoAzonositoja);
    }

    public String getIsIG2KedvezmenyezettNeve() {
        return this.map.get(ISIG2KEDVEZMENYEZETTNEVE_KEY);
    }

    public void setIsIG2KedvezmenyezettNeve(final String isIG2KedvezmenyezettNeve) {
        this.setObject(ISIG2KEDVEZMENYEZETTNEVE_KEY, isIG2KedvezmenyezettNeve);
    }

    public String getIsShopId() {
        return this.map.get(ISSHOPID_KEY);
    }

    public void setIsShopId(final String isShopId) {
        this.setObject(ISSHOPID_KEY, isShopId);
    }

    /**
     * validate() compares this value with getIsInitialAccount() and reports a message under this
     * key when the two strings are equal.
     */
    public String getIsIG2AtutaloSzamlaszama() {
        return this.map.get(ISIG2ATUTALOSZAMLASZAMA_KEY);
    }

    public void setIsIG2AtutaloSzamlaszama(final String isIG2AtutaloSzamlaszama) {
        this.setObject(ISIG2ATUTALOSZAMLASZAMA_KEY, isIG2AtutaloSzamlaszama);
    }

    public String getIsIG2TenylegesKedvezmenyezettAzonositoPO() {
        return this.map.get(ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOPO_KEY);
    }

    public void setIsIG2TenylegesKedvezmenyezettAzonositoPO(final String isIG2TenylegesKedvezmenyezettAzonositoPO) {
        this.setObject(ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOPO_KEY, isIG2TenylegesKedvezmenyezettAzonositoPO);
    }

    public String getIsIG2KedvezmenyezettSzamlaszama() {
        return this.map.get(ISIG2KEDVEZMENYEZETTSZAMLASZAMA_KEY);
    }

    public void setIsIG2KedvezmenyezettSzamlaszama(final String isIG2KedvezmenyezettSzamlaszama) {
        this.setObject(ISIG2KEDVEZMENYEZETTSZAMLASZAMA_KEY, isIG2KedvezmenyezettSzamlaszama);
    }

    public String getIsAddtlInf() {
        return this.map.get(ISADDTLINF_KEY);
    }

    public void setIsAddtlInf(final String isAddtlInf) {
        this.setObject(ISADDTLINF_KEY, isAddtlInf);
    }

    /**
     * Stored under isTemplateMentesName, which is a separate key from the isTemplateName entry
     * read by getIsTemplateName.
     */
    public String getIsTemplateMentesName() {
        return this.map.get(SAVE_TEMPLATE_KEY);
    }

    public void setIsTemplateMentesName(final String isTemplateMentesName) {
        this.setObject(SAVE_TEMPLATE_KEY, isTemplateMentesName);
    }

    /**
     * The flag is a private field, not a map entry, so it is never written through setObject. It
     * starts false and changes only through setHaveToSaveTemplate.
     */
    public boolean isHaveToSaveTemplate() {
        return this.haveToSaveTemplate;
    }

    /**
     * Changes only the flag. The template name entries in the map stay as they are.
     */
    public void setHaveToSaveTemplate(final boolean bool) {
        this.haveToSaveTemplate = bool;

    }

    public String getIsTemplateName() {
        return this.map.get(TEMPLATE_KEY);
    }

    /**
     * Overrides the ancestor's setter so that the name is stored under isTemplateName, the key
     * that getIsTemplateName reads.
     */
    @Override
    public void setIsTemplateName(final String isTemplateName) {
        this.setObject(TEMPLATE_KEY, isTemplateName);
    }

    // ugyanazt adja vissza, mint isHaveToSaveTemplate()
    public boolean isTemplate() {
        return this.haveToSaveTemplate;
    }

}// class
