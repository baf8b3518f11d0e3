/*
 * Holds the data of a notification request for a QR transaction: the transaction ID, the email,
 * the external ID and whether the email should be saved. Each setter updates its field and the
 * setObject entry under its key. The constructor routes every argument through these setters, so
 * all four keys are set once construction finishes. The save flag is stored as "Y" or "N".
 */
package hu.galneto.otpdirekt.communication.input.qrposta;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_QRPostaErtesitoKeres extends InputAncestorWithMobilToken {

    /** Tranzakció azonosító kulcs */
    public static final String POSTA_QR_TR_ID_KEY = "isPostaQRTrId";

    /** Email kulcs */
    public static final String EMAIL_KEY = "isEmail";

    /** Email mentése-e */
    public static final String EMAIL_SAVABLE_KEY = "isEmailMentes";

    /** Külső azonosító kulcs */
    public static final String EXTERNAL_ID_KEY = "isExternalTrId";

    private String trId;

    private String email;

    private String externalId;

    private boolean emailMentes;

    /** Konstruktor */
    public Input_QRPostaErtesitoKeres(String _trId, String _email, String _externalId, boolean _emailMentes) {
        setTrId(_trId);
        setEmail(_email);
        setExternalId(_externalId);
        setEmailMentes(_emailMentes);
    }

    /** Getter: tranzakció azonosító. */
    public String getTrId() {
        return trId;
    }

    /** Setter: tranzakció azonosító. */
    public void setTrId(String _trId) {
        this.trId = _trId;

        setObject(POSTA_QR_TR_ID_KEY, _trId);
    }

    /** Getter: emailet. */
    public String getEmail() {
        return email;
    }

    /** Setter: emailet. */
    public void setEmail(String _email) {
        this.email = _email;

        setObject(EMAIL_KEY, _email);
    }

    /** Getter: Külső azonosító. */
    public String getExternalId() {
        return externalId;
    }

    /** Setter: Külső azonosító. */
    public void setExternalId(String _externalId) {
        // Unlike the other setters, this one writes the setObject entry before the field; the two
        // steps do not depend on each other, so the result is the same.
        setObject(EXTERNAL_ID_KEY, _externalId);

        this.externalId = _externalId;
    }

    /** Getter: Email mentése-e */
    public boolean getEmailMentes() {
        return emailMentes;
    }

    /** Setter: Email mentése-e */
    public void setEmailMentes(boolean _emailMentes) {
        this.emailMentes = _emailMentes;

        setObject(EMAIL_SAVABLE_KEY, _emailMentes ? "Y" : "N");
    }

}
