/*
 * Base for inputs that log in with an access token: the constructor stores the app id,
 * identification data and secret, fixes the identification mode, and overwrites the default client
 * code with ACCESSTOKEN. Device context data is added when isTechnicalDataNeeded says so.
 */
package hu.galneto.otpdirekt.communication.input.ancestors;

import hu.galneto.otpdirekt.application.SBApplication;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;

/**
 * Ebbol leszarmazo inputok a szokasos parametereken kivul ezeket is megkapjak:
 * KEY_APP_ID, KEY_IDENTIFICATION_DATA, KEY_IDENTIFICATION_MODE, KEY_SECRET_DATA, KEY_CLIENT_CODE
 */
public abstract class InputAncestorAccessToken extends InputAncestor {
    protected static final String KEY_APP_ID = "isAppId";
    protected static final String KEY_IDENTIFICATION_DATA = "isIdentificationData";
    protected static final String KEY_IDENTIFICATION_MODE = "isIdentificationMode";
    protected static final String KEY_SECRET_DATA = "isSecretData";
    protected static final String KEY_CLIENT_CODE = "isClientCode";
    protected static final String VALUE_IDENTIFICATION_MODE = "ACCESSTOKEN";

    public InputAncestorAccessToken(String appid, String identificationdata, String secretdata) {
        // Runs after the InputAncestor constructor; any null argument removes that key, so its
        // element is absent from the request.
        setObject(KEY_APP_ID, appid);
        setObject(KEY_IDENTIFICATION_DATA, identificationdata);
        setObject(KEY_IDENTIFICATION_MODE, VALUE_IDENTIFICATION_MODE);
        setObject(KEY_SECRET_DATA, secretdata);
        setObject(KEY_CLIENT_CODE, VALUE_IDENTIFICATION_MODE);

        if (isTechnicalDataNeeded()) {
            setObject(ISCONTEXT_DATA, SeonHelper.getTechnicalDatas(SBApplication.getAppContext()));
        }

    }

}
