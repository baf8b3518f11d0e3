/*
 * Base for inputs that authenticate with either an access token or a bank token and run as
 * MOBILALKALMAZAS workflows. The constructor stores the app id and identity in fields, then calls
 * withAccessToken or withBankToken, which fill the map from the selected profile or the current
 * session. AUTO picks the bank token when the session holds a non-empty one and records that
 * concrete choice in identificationMode.
 */
package hu.galneto.otpdirekt.communication.input.ancestors;

import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;

/**
 * Used if want to support/use BT and AT.
 */
public class InputAncestorTokens extends InputAncestor {

    public static final String IDENTIFICATION_MODE_BANKTOKEN = "BANKTOKENALAPU";
    public static final String IDENTIFICATION_MODE_ACCESSTOKEN = "ACCESSTOKEN";

    public static final String KEY_APP_ID = "isAppId";
    public static final String KEY_IDENTIFICATION_DATA = "isIdentificationData";
    public static final String KEY_IDENTIFICATION_MODE = "isIdentificationMode";
    public static final String KEY_SECRET_DATA = "isSecretData";
    public static final String KEY_CLIENT_CODE = "isClientCode";
    public static final String MOBILALKALMAZAS_TOKEN = "isMobilalkalmazasToken";
    public static final String KEY_MOBILE_SIGNATURE = "isMobilSignature";
    public static final String KEY_INITIAL_ACCOUNT = "isInitialAccount";

    private IdentificationModes identificationMode = IdentificationModes.ACCESSTOKEN;
    private String appId = "";
    /**
     * Identity passed to the constructor; both helpers write it again as isIdentificationData.
     */
    private String haz = "";

    /**
     * Csak olvassuk a bank tokenbol vagy a felhasznalonevet.
     */
    public InputAncestorTokens(IdentificationModes identificationMode, String appId, String identity) {
        this.identificationMode = identificationMode;
        this.appId = appId;
        this.haz = identity;
        this.mobilalkalmazasWorkflowType = WORKFLOW_TYPE.MOBILALKALMAZAS;
        setObject(KEY_IDENTIFICATION_DATA, identity);

        if (this.identificationMode == IdentificationModes.ACCESSTOKEN)
        {
            withAccessToken();
        }
        else
        if (this.identificationMode == IdentificationModes.BANKTOKEN)
        {
            withBankToken();
        }
        else
        {

            // Reached for AUTO and also for a null mode; the choice is stored, so
            // identificationMode never stays AUTO after construction.
            if ( Session.getBejelentkezesiAdatok() != null && Session.getBejelentkezesiAdatok().getBanktoken() != null && !"".equals(Session.getBejelentkezesiAdatok().getBanktoken()))
            {
                this.identificationMode = IdentificationModes.BANKTOKEN ;
                withBankToken();
            }
            else
            {
                this.identificationMode = IdentificationModes.ACCESSTOKEN ;
                withAccessToken();
            }
        }

    }

    private void withAccessToken()
    {
        // Overwrites the base client code with ACCESSTOKEN and takes the secret from the selected
        // profile's access token, so a profile must be selected.
        setObject(KEY_IDENTIFICATION_MODE, IDENTIFICATION_MODE_ACCESSTOKEN);
        setObject(KEY_CLIENT_CODE, IDENTIFICATION_MODE_ACCESSTOKEN);
        setObject(KEY_APP_ID, appId);
        setObject(KEY_IDENTIFICATION_DATA, haz);
        setObject(KEY_SECRET_DATA, Identity.getSelectedProfile().getAccessToken());
    }

    private void withBankToken()
    {
        // Keeps the base client code and sends no app id; the secret is the session's bank token,
        // so Session must hold login data.
        setObject(KEY_IDENTIFICATION_MODE, IDENTIFICATION_MODE_BANKTOKEN);

        setObject(MOBILALKALMAZAS_TOKEN,  Session.getMobilalkalmazasToken() );
        setObject(KEY_IDENTIFICATION_DATA, haz);
        setObject(KEY_SECRET_DATA, Session.getBejelentkezesiAdatok().getBanktoken());
    }

    public enum IdentificationModes {
        ACCESSTOKEN, BANKTOKEN, AUTO;
    }
}
