/*
 * Holds two string fields, isOrgnlEndToEndId and isReasonCode. Each is written through the
 * inherited setObject and read from the inherited map under the same key, and both constructors
 * finish by fixing isReasonCode to SL02.
 */
package hu.galneto.otpdirekt.communication.input.payrequest;

import android.annotation.SuppressLint;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

/**
 * Metódus bejövő adatai
 *
 */
@SuppressLint("ParcelCreator")
public class Input_FIZETESIKERELEMVISSZAHIVAS extends InputAncestorWithMobilToken {
    private static final String ISREASONCODE_KEY = "isReasonCode";
    private static final String ISORGNLENDTOENDID_KEY = "isOrgnlEndToEndId";

    /**
     * Konstruktor
     */
    public Input_FIZETESIKERELEMVISSZAHIVAS() {

        setConstantValues();
    }

    /**
     * The identifier is stored first. setConstantValues then writes only the reason code key, so
     * the order of the two steps makes no difference here.
     */
    public Input_FIZETESIKERELEMVISSZAHIVAS(final String isOrgnlEndToEndId) {
        setIsOrgnlEndToEndId(isOrgnlEndToEndId);

        setConstantValues();
    }

    /**
     * Konstans paraméterek beállítása
     */
    public void setConstantValues() {
        // Public, so calling it again restores SL02 after setIsReasonCode has changed it.
        this.setIsReasonCode("SL02");
    }

    public String getIsOrgnlEndToEndId() {
        return this.map.get(ISORGNLENDTOENDID_KEY);
    }

    public void setIsOrgnlEndToEndId(final String isOrgnlEndToEndId) {
        this.setObject(ISORGNLENDTOENDID_KEY, isOrgnlEndToEndId);
    }

    public String getIsReasonCode() {
        return this.map.get(ISREASONCODE_KEY);
    }

    public void setIsReasonCode(final String isReasonCode) {
        this.setObject(ISREASONCODE_KEY, isReasonCode);
    }
}
