/*
 * Carries the user's ASZF acceptance as a single "Y" or "N" value under ASZF_ELFOGADAS_KEY, set
 * once in the constructor.
 */
package hu.galneto.otpdirekt.communication.input.qrposta;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_QRPostaASZFMentes extends InputAncestorWithMobilToken {

    /** ASZF elfogadás jelzése */
    public static final String ASZF_ELFOGADAS_KEY = "isASZFElfogadas";

    /** ASZF konstruktor */
    public Input_QRPostaASZFMentes(boolean aszfElfogadas) {
        setObject(ASZF_ELFOGADAS_KEY, aszfElfogadas ? "Y" : "N");
    }
}
