/*
 * Holds the fields of a request built on InputAncestorWithMobilToken, keeping each value as a
 * String in the inherited map under the key constants declared here. Each getter reads that map
 * with map.get and each setter writes through the inherited setObject, always with the same
 * constant, so a key renamed in one place must match the other. The 27-argument constructor fills
 * the fields through those setters. validate first runs the inherited checks and then adds an
 * amount cap that reads the account and amount fields back from the same map.
 */
package hu.galneto.otpdirekt.communication.input.payrequest;

import android.annotation.SuppressLint;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.math.BigDecimal;
import java.util.Map;

@SuppressLint("ParcelCreator")
public class Input_FizetesiKerelemValaszInditas extends InputAncestorWithMobilToken {

    /**
     * The constant values are the literal map keys, and in most cases the constant name spells out
     * its value in upper case. That makes the mismatches below easy to miss when matching keys
     * against the data actually stored.
     */
    public static final String ISMERCHDEVID_KEY = "isMerchDevID";
    public static final String ISIG2KEDVEZMENYEZETTNEVE_KEY = "isIG2KedvezmenyezettNeve";
    public static final String ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOJA_KEY = "isIG2TenylegesKedvezmenyezettAzonositoja";
    public static final String ISIG2TENYLEGESFIZETOAZONOSITOPO_KEY = "isIG2TenylegesFizetoAzonositoPO";
    public static final String ISIG2KEDVEZMENYEZETTAZONOSITOPO_KEY = "isIG2KedvezmenyezettAzonositoPO";
    public static final String ISCREDTRANID_KEY = "isCredTranId";
    public static final String ISIG2KEDVEZMENYEZETTSZAMLASZAMA_KEY = "isIG2KedvezmenyezettSzamlaszama";
    public static final String ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOPO_KEY = "isIG2TenylegesKedvezmenyezettAzonositoPO";
    public static final String ISIG2TENYLEGESFIZETOAZONOSITOJA_KEY = "isIG2TenylegesFizetoAzonositoja";
    public static final String ISINVOICEID_KEY = "isInvoiceId";
    public static final String ISNAVCHECKID_KEY = "isNavCheckId";
    public static final String ISIG2TENYLEGESFIZETONEVE_KEY = "isIG2TenylegesFizetoNeve";
    public static final String ISIG2KOZLEMENY_KEY = "isIG2Kozlemeny";
    public static final String ISIG2ATUTALOAZONOSITOJA_KEY = "isIG2AtutaloAzonositoja";
    public static final String ISSHOPID_KEY = "isShopId";
    public static final String ISENDTOENDID_KEY = "isEndToEndId";
    public static final String ISIG2TENYLEGESKEDVEZMENYEZETTNEVE_KEY = "isIG2TenylegesKedvezmenyezettNeve";
    public static final String ISIG2ATUTALOSZAMLASZAMA_KEY = "isIG2AtutaloSzamlaszama";
    public static final String ISIG2ATUTALONEVE_KEY = "isIG2AtutaloNeve";
    public static final String ISCUSTOMERID_KEY = "isCustomerId";
    public static final String ISIG2UTALANDOOSSZEG_KEY = "isIG2UtalandoOsszeg";
    public static final String ISIG2ATUTALOAZONOSITOPO_KEY = "isIG2AtutaloAzonositoPO";
    public static final String ISIG2KEDVEZMENYEZETTAZONOSITOJA_KEY = "isIG2KedvezmenyezettAzonositoja";
    public static final String ISLOYALTYID_KEY = "isLoyaltyId";
    public static final String ISLATESTDTTM_KEY = "isLatestDtTm";
    public static final String ISREQDEXDT_KEY = "isReqdExDt";
    public static final String ISAMTMOD_KEY = "isAmtMod";
    /**
     * FIXED and MOD are never used as map keys anywhere in this class. setIsAmtMod stores whatever
     * string it is given, without comparing it to these two.
     */
    public static final String ISAMTMOD_FIXED_KEY = "FIXED";
    public static final String ISAMTMOD_MOD_KEY = "MOD";
    public static final String ISATUTALOFKSZ_KEY = "isAtutaloFKSZ";
    /**
     * The stored key is "isPaySituationId", not a spelling of the constant name. Any code that
     * looks the value up by text must use "isPaySituationId".
     */
    public static final String ISFIZTESIHELYZETAZONOSITO_KEY = "isPaySituationId";
    /**
     * Unlike the other keys, this value has no "is" prefix. Only code that goes through this
     * constant will agree with the stored key.
     */
    public static final String ISADDTLINF_KEY = "addtlInf";

    public Input_FizetesiKerelemValaszInditas() {
        super();
    }

    /**
     * Every argument is a String and they are matched by position, in an order that differs from
     * the order of the key constants. Swapping two arguments still compiles but stores each value
     * under the other's key. isAmtMod is not among the parameters, so it must be set afterwards
     * with setIsAmtMod.
     */
    public Input_FizetesiKerelemValaszInditas(String isIG2TenylegesFizetoAzonositoPO, String isIG2TenylegesKedvezmenyezettAzonositoja, String isCredTranId, String isIG2KedvezmenyezettAzonositoja, String isNavCheckId, String isIG2AtutaloAzonositoja, String isLoyaltyId, String isIG2TenylegesFizetoAzonositoja, String isIG2KedvezmenyezettNeve, String isIG2TenylegesKedvezmenyezettNeve, String isShopId, String isIG2AtutaloAzonositoPO, String isIG2UtalandoOsszeg, String isCustomerId, String isIG2TenylegesFizetoNeve, String isInvoiceId, String isIG2AtutaloNeve, String isIG2AtutaloSzamlaszama, String isIG2TenylegesKedvezmenyezettAzonositoPO, String isIG2KedvezmenyezettAzonositoPO, String isEndToEndId, String isIG2KedvezmenyezettSzamlaszama, String isIG2Kozlemeny, String isMerchDevID, String isFizetesiHelyzetAzonosito, String isAddtlInf, String isAtutaloFKSZ) {
        super();

        setIsIG2TenylegesFizetoAzonositoPO(isIG2TenylegesFizetoAzonositoPO);
        setIsIG2TenylegesKedvezmenyezettAzonositoja(isIG2TenylegesKedvezmenyezettAzonositoja);
        setIsCredTranId(isCredTranId);
        setIsIG2KedvezmenyezettAzonositoja(isIG2KedvezmenyezettAzonositoja);
        setIsNavCheckId(isNavCheckId);
        setIsIG2AtutaloAzonositoja(isIG2AtutaloAzonositoja);
        setIsLoyaltyId(isLoyaltyId);
        setIsIG2TenylegesFizetoAzonositoja(isIG2TenylegesFizetoAzonositoja);
        setIsIG2KedvezmenyezettNeve(isIG2KedvezmenyezettNeve);
        setIsIG2TenylegesKedvezmenyezettNeve(isIG2TenylegesKedvezmenyezettNeve);
        setIsShopId(isShopId);
        setIsIG2AtutaloAzonositoPO(isIG2AtutaloAzonositoPO);
        setIsIG2UtalandoOsszeg(isIG2UtalandoOsszeg);
        setIsCustomerId(isCustomerId);
        setIsIG2TenylegesFizetoNeve(isIG2TenylegesFizetoNeve);
        setIsInvoiceId(isInvoiceId);
        setIsIG2AtutaloNeve(isIG2AtutaloNeve);
        setIsIG2AtutaloSzamlaszama(isIG2AtutaloSzamlaszama);
        setIsIG2TenylegesKedvezmenyezettAzonositoPO(isIG2TenylegesKedvezmenyezettAzonositoPO);
        setIsIG2KedvezmenyezettAzonositoPO(isIG2KedvezmenyezettAzonositoPO);
        setIsEndToEndId(isEndToEndId);
        setIsIG2KedvezmenyezettSzamlaszama(isIG2KedvezmenyezettSzamlaszama);
        setIsIG2Kozlemeny(isIG2Kozlemeny);
        setIsMerchDevID(isMerchDevID);
        setIsFizetesiHelyzetAzonosito(isFizetesiHelyzetAzonosito);
        setIsAddtlInf(isAddtlInf);
        setIsAtutaloFKSZ(isAtutaloFKSZ);
    }

    @Override
    public Map<String, String> validate() {
        // The cap below adds to the map returned by the inherited checks rather than starting a
        // new one. Its put therefore replaces any message those checks already stored under the
        // amount key.
        Map<String, String> resultMap = super.validate();
        // Requests to accounts not starting with "117" are capped at 10 million
        if (getIsIG2KedvezmenyezettSzamlaszama() != null) {
            // The test is on the exact first three characters, so a value with leading spaces or a
            // separator before "117" counts as not starting with it. A null account skips the
            // whole block, so no cap and no AmountValidator call happen.
            if (getIsIG2KedvezmenyezettSzamlaszama().startsWith("117") == false) {
                // The amount is read as a decimal number, so a value such as "1500.50" or one
                // above 2147483647 is compared as well. An empty or non-numeric amount is left to
                // AmountValidator, which reports it under the same key.
                String utalandoOsszeg = getIsIG2UtalandoOsszeg();
                try {
                    // compareTo(...) > 0 makes the limit inclusive. "10000000" gives 0 and passes,
                    // while "10000000.01" or "10000001" gives 1 and is flagged. A null amount
                    // makes no comparison and adds no message.
                    if (utalandoOsszeg != null && new BigDecimal(utalandoOsszeg).compareTo(BigDecimal.valueOf(10000000)) > 0) {
                        // The key literal equals ISIG2UTALANDOOSSZEG_KEY's value. The message is
                        // looked up through GUIUtil by resource key, with a literal text passed
                        // alongside.
                        resultMap.put("isIG2UtalandoOsszeg", GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.error.biggerThan10Million", "A kérelem összege legfeljebb 10 millió forint lehet."));
                    }
                } catch (NumberFormatException e) {
                    // AmountValidator runs only when parsing fails. A numeric amount at or under
                    // the cap gets no check here beyond that comparison, and accounts starting
                    // with "117" never reach this call.
                    AmountValidator.validateAmount(resultMap, "isIG2UtalandoOsszeg", utalandoOsszeg);
                }
            }
        }
        // The map holds the inherited results plus at most one entry under the amount key from
        // this method.
        return resultMap;
    }


    /**
     * Only this pair reads and writes isAmtMod; neither constructor touches it.
     */
    public String getIsAmtMod() {
        return map.get(ISAMTMOD_KEY);
    }

    public void setIsAmtMod(String isAmtMod) {
        setObject(ISAMTMOD_KEY, isAmtMod);
    }

    /**
     * The parameter name contains an accented letter, which Java allows in identifiers. The value
     * lands under "isPaySituationId".
     */
    public void setIsFizetesiHelyzetAzonosito(String isFizetesiHelyzetAzonosító) {
        setObject(ISFIZTESIHELYZETAZONOSITO_KEY, isFizetesiHelyzetAzonosító);
    }

    public String getIsFizetesiHelyzetAzonosito() {
        return map.get(ISFIZTESIHELYZETAZONOSITO_KEY);
    }

    public String getIsIG2TenylegesFizetoAzonositoPO() {
        return map.get(ISIG2TENYLEGESFIZETOAZONOSITOPO_KEY);
    }

    public void setIsIG2TenylegesFizetoAzonositoPO(String isIG2TenylegesFizetoAzonositoPO) {
        setObject(ISIG2TENYLEGESFIZETOAZONOSITOPO_KEY, isIG2TenylegesFizetoAzonositoPO);
    }

    public String getIsIG2TenylegesKedvezmenyezettAzonositoja() {
        return map.get(ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOJA_KEY);
    }

    public void setIsIG2TenylegesKedvezmenyezettAzonositoja(String isIG2TenylegesKedvezmenyezettAzonositoja) {
        setObject(ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOJA_KEY, isIG2TenylegesKedvezmenyezettAzonositoja);
    }

    public String getIsCredTranId() {
        return map.get(ISCREDTRANID_KEY);
    }

    public void setIsCredTranId(String isCredTranId) {
        setObject(ISCREDTRANID_KEY, isCredTranId);
    }

    public String getIsIG2KedvezmenyezettAzonositoja() {
        return map.get(ISIG2KEDVEZMENYEZETTAZONOSITOJA_KEY);
    }

    public void setIsIG2KedvezmenyezettAzonositoja(String isIG2KedvezmenyezettAzonositoja) {
        setObject(ISIG2KEDVEZMENYEZETTAZONOSITOJA_KEY, isIG2KedvezmenyezettAzonositoja);
    }

    public String getIsNavCheckId() {
        return map.get(ISNAVCHECKID_KEY);
    }

    public void setIsNavCheckId(String isNavCheckId) {
        setObject(ISNAVCHECKID_KEY, isNavCheckId);
    }

    public String getIsIG2AtutaloAzonositoja() {
        return map.get(ISIG2ATUTALOAZONOSITOJA_KEY);
    }

    public void setIsIG2AtutaloAzonositoja(String isIG2AtutaloAzonositoja) {
        setObject(ISIG2ATUTALOAZONOSITOJA_KEY, isIG2AtutaloAzonositoja);
    }

    public String getIsLoyaltyId() {
        return map.get(ISLOYALTYID_KEY);
    }

    public void setIsLoyaltyId(String isLoyaltyId) {
        setObject(ISLOYALTYID_KEY, isLoyaltyId);
    }

    public String getIsIG2TenylegesFizetoAzonositoja() {
        return map.get(ISIG2TENYLEGESFIZETOAZONOSITOJA_KEY);
    }

    public void setIsIG2TenylegesFizetoAzonositoja(String isIG2TenylegesFizetoAzonositoja) {
        setObject(ISIG2TENYLEGESFIZETOAZONOSITOJA_KEY, isIG2TenylegesFizetoAzonositoja);
    }

    public String getIsIG2KedvezmenyezettNeve() {
        return map.get(ISIG2KEDVEZMENYEZETTNEVE_KEY);
    }

    public void setIsIG2KedvezmenyezettNeve(String isIG2KedvezmenyezettNeve) {
        setObject(ISIG2KEDVEZMENYEZETTNEVE_KEY, isIG2KedvezmenyezettNeve);
    }

    public String getIsIG2TenylegesKedvezmenyezettNeve() {
        return map.get(ISIG2TENYLEGESKEDVEZMENYEZETTNEVE_KEY);
    }

    public void setIsIG2TenylegesKedvezmenyezettNeve(String isIG2TenylegesKedvezmenyezettNeve) {
        setObject(ISIG2TENYLEGESKEDVEZMENYEZETTNEVE_KEY, isIG2TenylegesKedvezmenyezettNeve);
    }

    public String getIsShopId() {
        return map.get(ISSHOPID_KEY);
    }

    public void setIsShopId(String isShopId) {
        setObject(ISSHOPID_KEY, isShopId);
    }

    public String getIsIG2AtutaloAzonositoPO() {
        return map.get(ISIG2ATUTALOAZONOSITOPO_KEY);
    }

    public void setIsIG2AtutaloAzonositoPO(String isIG2AtutaloAzonositoPO) {
        setObject(ISIG2ATUTALOAZONOSITOPO_KEY, isIG2AtutaloAzonositoPO);
    }

    /**
     * The amount is kept as a String and is parsed only inside validate, so the setter accepts any
     * text.
     */
    public String getIsIG2UtalandoOsszeg() {
        return map.get(ISIG2UTALANDOOSSZEG_KEY);
    }

    public void setIsIG2UtalandoOsszeg(String isIG2UtalandoOsszeg) {
        setObject(ISIG2UTALANDOOSSZEG_KEY, isIG2UtalandoOsszeg);
    }

    public String getIsCustomerId() {
        return map.get(ISCUSTOMERID_KEY);
    }

    public void setIsCustomerId(String isCustomerId) {
        setObject(ISCUSTOMERID_KEY, isCustomerId);
    }

    public String getIsIG2TenylegesFizetoNeve() {
        return map.get(ISIG2TENYLEGESFIZETONEVE_KEY);
    }

    public void setIsIG2TenylegesFizetoNeve(String isIG2TenylegesFizetoNeve) {
        setObject(ISIG2TENYLEGESFIZETONEVE_KEY, isIG2TenylegesFizetoNeve);
    }

    public String getIsInvoiceId() {
        return map.get(ISINVOICEID_KEY);
    }

    public void setIsInvoiceId(String isInvoiceId) {
        setObject(ISINVOICEID_KEY, isInvoiceId);
    }

    public String getIsIG2AtutaloNeve() {
        return map.get(ISIG2ATUTALONEVE_KEY);
    }

    public void setIsIG2AtutaloNeve(String isIG2AtutaloNeve) {
        setObject(ISIG2ATUTALONEVE_KEY, isIG2AtutaloNeve);
    }

    public String getIsIG2AtutaloSzamlaszama() {
        return map.get(ISIG2ATUTALOSZAMLASZAMA_KEY);
    }

    public void setIsIG2AtutaloSzamlaszama(String isIG2AtutaloSzamlaszam) {
        setObject(ISIG2ATUTALOSZAMLASZAMA_KEY, isIG2AtutaloSzamlaszam);
    }

    public String getIsIG2TenylegesKedvezmenyezettAzonositoPO() {
        return map.get(ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOPO_KEY);
    }

    public void setIsIG2TenylegesKedvezmenyezettAzonositoPO(String isIG2TenylegesKedvezmenyezettAzonositoPO) {
        setObject(ISIG2TENYLEGESKEDVEZMENYEZETTAZONOSITOPO_KEY, isIG2TenylegesKedvezmenyezettAzonositoPO);
    }

    public String getIsIG2KedvezmenyezettAzonositoPO() {
        return map.get(ISIG2KEDVEZMENYEZETTAZONOSITOPO_KEY);
    }

    public void setIsIG2KedvezmenyezettAzonositoPO(String isIG2KedvezmenyezettAzonositoPO) {
        setObject(ISIG2KEDVEZMENYEZETTAZONOSITOPO_KEY, isIG2KedvezmenyezettAzonositoPO);
    }

    public String getIsEndToEndId() {
        return map.get(ISENDTOENDID_KEY);
    }

    public void setIsEndToEndId(String isEndToEndId) {
        setObject(ISENDTOENDID_KEY, isEndToEndId);
    }

    /**
     * validate reads this value to decide whether the 10 million cap applies.
     */
    public String getIsIG2KedvezmenyezettSzamlaszama() {
        return map.get(ISIG2KEDVEZMENYEZETTSZAMLASZAMA_KEY);
    }

    public void setIsIG2KedvezmenyezettSzamlaszama(String isIG2KedvezmenyezettSzamlaszam) {
        setObject(ISIG2KEDVEZMENYEZETTSZAMLASZAMA_KEY, isIG2KedvezmenyezettSzamlaszam);
    }

    public String getIsIG2Kozlemeny() {
        return map.get(ISIG2KOZLEMENY_KEY);
    }

    public void setIsIG2Kozlemeny(String isIG2Kozlemeny) {
        setObject(ISIG2KOZLEMENY_KEY, isIG2Kozlemeny);
    }

    public String getIsMerchDevID() {
        return map.get(ISMERCHDEVID_KEY);
    }

    public void setIsMerchDevID(String isMerchDevID) {
        setObject(ISMERCHDEVID_KEY, isMerchDevID);
    }

    public String getIsAddtlInf() {
        return map.get(ISADDTLINF_KEY);
    }

    public void setIsAddtlInf(String isAddtlInf) {
        setObject(ISADDTLINF_KEY, isAddtlInf);
    }

    /**
     * This pair uses the "isAtutaloFKSZ" key and is the last one the 27-argument constructor
     * fills.
     */
    public String getIsAtutaloFKSZ() {
        return map.get(ISATUTALOFKSZ_KEY);
    }

    public void setIsAtutaloFKSZ(String isAtutaloFKSZ) {
        setObject(ISATUTALOFKSZ_KEY, isAtutaloFKSZ);
    }

}
