/*
 * Request and validation for changing a three-digit code. The card number and the new code go into
 * the map through setters that filter out empty values. The repeated code stays in a field that
 * only validate reads. validate adds field errors to the parent's error map, keyed by the map keys
 * or by isUjTelekodagain.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.Map;

public class Input_TELEKODMODOSITAS extends InputAncestorWithMobilToken {

    private String accountNumber;
    private String telekodAgain;

    public static final String KARTYASZAM = "isKartyaszam";
    public static final String TELEKOD = "isUjTelekod";

    public Input_TELEKODMODOSITAS() {
    }

    public Input_TELEKODMODOSITAS(String kartyaszam, String inititalAccount, String ujTelekod, String ujTelekodAgain) {
        this.accountNumber = inititalAccount;

        setObject("isInitialAccount", inititalAccount);
        setIsKartyaszam(kartyaszam);
        setIsTelekod(ujTelekod);
        setIsTelekodAgain(ujTelekodAgain);
    }


    @Override
    public Map<String, String> validate() {
        Map<String, String> errors = super.validate();
        String mand = GUIUtil.getValue("mobilalkalmazas.ui.errors.oneFieldRequired",
                "A mező kitöltése kötelező");

        // Because setIsTelekod drops "", an empty input leaves no entry, and this check fires
        // through the null branch.
        if (getIsTelekod() == null || getIsTelekod().equals("")) {
            errors.put(TELEKOD, mand);
        }

        if (telekodAgain == null || telekodAgain.equals("")) {
            errors.put("isUjTelekodagain", mand);
        }

        // Later checks overwrite earlier messages for the same key: for "1a" the length error is
        // replaced by the digits-only message, so only the last failing check shows.
        if (getIsTelekod() != null && getIsTelekod().length() != 3) {
            errors.put(TELEKOD,
                    GUIUtil.getValue("mobilalkalmazas.ui.telekod.validation.error.length",
                            "A kódnak 3 számjegyűnek kell lennie."));
        }

        if (getIsTelekod() != null && !getIsTelekod().matches("[0-9]+")) {
            errors.put(TELEKOD,
                    "A telekód csak számokat tartalmazhat.");
        }

        // A mismatch such as "123" and "124" is reported on the repeated field, not on the code
        // itself.
        if (getIsTelekod() != null && telekodAgain != null &&
                !getIsTelekod().equals(telekodAgain)) {
            errors.put("isUjTelekodagain",
                    GUIUtil.getValue("mobilalkalmazas.ui.telekod.validation.error.differentcodes",
                            "A megadott két kód nem egyezik."));
        }

        return errors;
    }

    public void setIsKartyaszam(String kartyaszam) {
        // null, the text "null" and the empty string are all ignored, so an earlier value stays in
        // the map.
        if (kartyaszam == null || "null".equals(kartyaszam) || "".equals(kartyaszam)) return;
        map.put(KARTYASZAM, kartyaszam);
    }

    public String getIsKartyaszam() {
        return map.get(KARTYASZAM);
    }


    public void setIsTelekod(String kartyaszam) {
        if (kartyaszam == null || "null".equals(kartyaszam) || "".equals(kartyaszam)) return;
        map.put(TELEKOD, kartyaszam);
    }

    public String getIsTelekod() {
        return map.get(TELEKOD);
    }

    public void setIsTelekodAgain(String telekod) {
        telekodAgain = telekod;
    }

    public String getIsTelekodAgain() {
        return telekodAgain;
    }
}
