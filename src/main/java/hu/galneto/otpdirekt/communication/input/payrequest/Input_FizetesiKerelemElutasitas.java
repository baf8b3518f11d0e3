/*
 * Holds six string fields, each written through the inherited setObject under a key constant and
 * read from the inherited map under that key. Both constructors end with setConstantValues, which
 * sets isAmtMod, isFeePayer, isRTPMaxNbrPmts and isReasonCode to FIXED, DEBT, 1 and DS02. Before
 * that, the five-argument constructor stores isAddtlInf and isOrgnlEndToEndId.
 */
package hu.galneto.otpdirekt.communication.input.payrequest;

import android.annotation.SuppressLint;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

/**
 * Metódus bejövő adatai
 *
 */
@SuppressLint("ParcelCreator")
public class Input_FizetesiKerelemElutasitas extends InputAncestorWithMobilToken {
    private static final String ISADDTLINF_KEY = "isAddtlInf";
    private static final String ISRTPMAXNBRPMTS_KEY = "isRTPMaxNbrPmts";
    private static final String ISFEEPAYER_KEY = "isFeePayer";
    private static final String ISAMTMOD_KEY = "isAmtMod";
    private static final String ISREASONCODE_KEY = "isReasonCode";
    private static final String ISORGNLENDTOENDID_KEY = "isOrgnlEndToEndId";

    /**
     * Konstruktor
     */
    public Input_FizetesiKerelemElutasitas() {
        setConstantValues();
    }

    public Input_FizetesiKerelemElutasitas(final String isAddtlInf,
    final String isRTPMaxNbrPmts,
    final String isOrgnlEndToEndId,
    final String isFeePayer,
    final String isAmtMod
    ) {
        // The constants are written after these two fields. The keys differ, so neither step
        // overwrites the other.
        setIsAddtlInf(isAddtlInf);
        setIsOrgnlEndToEndId(isOrgnlEndToEndId);

        setConstantValues();

    }

    /**
     * Konstans paraméterek beállítása
     */
    public void setConstantValues() {
        // Public, so a later call resets all four fixed fields to these values and replaces
        // anything set through their setters in between.
        this.setIsAmtMod("FIXED");
        this.setIsFeePayer("DEBT");
        this.setIsRTPMaxNbrPmts("1");
        this.setIsReasonCode("DS02");
    }

    /**
     * Each getter reads the inherited map under the same key constant that its setter hands to
     * setObject.
     */
    public String getIsAddtlInf() {
        return this.map.get(ISADDTLINF_KEY);
    }

    public void setIsAddtlInf(final String isAddtlInf) {
        this.setObject(ISADDTLINF_KEY, isAddtlInf);
    }

    public String getIsRTPMaxNbrPmts() {
        return this.map.get(ISRTPMAXNBRPMTS_KEY);
    }

    public void setIsRTPMaxNbrPmts(final String isRTPMaxNbrPmts) {
        this.setObject(ISRTPMAXNBRPMTS_KEY, isRTPMaxNbrPmts);
    }

    public String getIsOrgnlEndToEndId() {
        return this.map.get(ISORGNLENDTOENDID_KEY);
    }

    public void setIsOrgnlEndToEndId(final String isOrgnlEndToEndId) {
        this.setObject(ISORGNLENDTOENDID_KEY, isOrgnlEndToEndId);
    }

    public String getIsFeePayer() {
        return this.map.get(ISFEEPAYER_KEY);
    }

    public void setIsFeePayer(final String isFeePayer) {
        this.setObject(ISFEEPAYER_KEY, isFeePayer);
    }

    public String getIsAmtMod() {
        return this.map.get(ISAMTMOD_KEY);
    }

    public void setIsAmtMod(final String isAmtMod) {
        this.setObject(ISAMTMOD_KEY, isAmtMod);
    }

    public String getIsReasonCode() {
        return this.map.get(ISREASONCODE_KEY);
    }

    public void setIsReasonCode(final String isReasonCode) {
        this.setObject(ISREASONCODE_KEY, isReasonCode);
    }
}
