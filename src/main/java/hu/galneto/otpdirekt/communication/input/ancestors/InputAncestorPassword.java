/*
 * Base for inputs that carry the logged-in user's credentials, copied from Identity and Session at
 * construction time. Bank-token logins send the first part of the identity and, when the session
 * holds a bank token, that token as the secret; other logins send the identity, the password-based
 * mode and the initial account.
 */
package hu.galneto.otpdirekt.communication.input.ancestors;

import hu.galneto.otpdirekt.application.SBApplication;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;

public abstract class InputAncestorPassword extends InputAncestor {
	public static final String APP_ID = "isAppId";
	public static final String IDENTIFICATION_DATA = "isIdentificationData";
	public static final String IDENTIFICATION_MODE_KEY = "isIdentificationMode";
	public static final String IDENTIFICATION_MODE_BANKTOKEN = "BANKTOKENALAPU";
	public static final String IDENTIFICATION_MODE_JELSZO = "JELSZOALAPU";
	public static final String IDENTIFICATION_MODE_ACCESSTOKEN = "ACCESSTOKEN";
	public static final String SECRET_DATA = "isSecretData";
	public static final String INITIAL_ACCOUNT = "isInitialAccount";
	public static final String MOBILE_SIGNATURE = "isMobilSignature";

    /**
     * Csak olvassuk a bank tokenbol vagy a felhasznalonevet.
     */
    public InputAncestorPassword() {
    	//jelszo
    	setObject(SECRET_DATA, Identity.getIsSecretData());

    	final String identity = Identity.getIsIdentificationData();
    	if( Identity.getLoginMethod() == Identity.LoginMethod.BANKTOKENALAPU ) {
    		//token
    		setObject(IDENTIFICATION_MODE_KEY, IDENTIFICATION_MODE_BANKTOKEN);
            // A bank-token identity is split on the pipe character and only the first part is
            // sent, so ABC|123 gives ABC; a null identity is split as an empty string.
            String[] splitted = (identity == null) ?  "".split("\\|") : identity.split("\\|");
    		if ( splitted.length > 0 ) {
    			setObject(IDENTIFICATION_DATA, splitted[0]);
    		} else {
        		setObject(IDENTIFICATION_DATA, identity);
    		}
    		if (Session.getBejelentkezesiAdatok() != null) {
    			// Only a non-empty session bank token replaces the Identity secret and adds the
    			// initial account; otherwise the Identity secret stays and no initial account is
    			// set here.
    			if (Session.getBejelentkezesiAdatok().getBanktoken() != null && !Session.getBejelentkezesiAdatok().getBanktoken().equals(""))
				{
                setObject(SECRET_DATA,Session.getBejelentkezesiAdatok().getBanktoken());
                if (Identity.getIsInitialAccount() != null) {
                    setObject(INITIAL_ACCOUNT, Identity.getIsInitialAccount());
                }
            }
		} }
		else {
    		setObject(IDENTIFICATION_DATA, identity);
    		setObject(IDENTIFICATION_MODE_KEY, IDENTIFICATION_MODE_JELSZO);
    		// Set even when null, in which case the key is removed.
    		setObject(INITIAL_ACCOUNT, Identity.getIsInitialAccount());
    	}

        // Runs after the mode-specific values; later constructors that repeat this check overwrite
        // the stored context data.
        if( isTechnicalDataNeeded() ) {
            setObject(ISCONTEXT_DATA, SeonHelper.getTechnicalDatas(SBApplication.getAppContext()));
        }
    }
    
    public void setIsInitialAccount(String isInitialAccount) {
    	setObject(INITIAL_ACCOUNT, isInitialAccount);
    }

    public String getIsInitialAccount() {
    	return map.get(INITIAL_ACCOUNT);
    }
}
