/*
 * Keeps the login session state in static fields shared across the process. This covers
 * credentials, the initial account, login method, last identification, the selected profile and
 * the auth mode. setLoginData stores the credentials and successfulLogin marks the session as
 * logged in. logout clears the credentials, the account and that flag. Every other field keeps its
 * value until set again.
 */
package hu.galneto.otpdirekt.communication.session;

import android.content.Context;

import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.util.EQLLogger;

public class Identity 
{
	/**
	 * The default, set on the field below, is JELSZOALAPU.
	 */
	public enum LoginMethod
	{
		JELSZOALAPU,
		BANKTOKENALAPU,
		PRIVATKULCSALAPU
	}
	
	/**
	 * Each constant carries its own name as the string returned by getType.
	 */
	public enum IdentificationType 
	{
		SMS("SMS"), 
		PIN("PIN"), 
		TOUCH_ID("TOUCH_ID"), 
		FACE_ID("FACE_ID");
		
		private String type;
		IdentificationType(String type) 
		{
			this.type = type;
		}
		
		public String getType() 
		{
			return type;
		}
	};
	
	private static String isSecretData;
	private static String isIdentificationData;
	private static String isInitialAccount;
	private static IdentificationType lastIdentification;
	private static LoginMethod loginMethod = LoginMethod.JELSZOALAPU;
	private static boolean loggedIn = false;
	private static String ppAzonosito;
	private static boolean ppRegisztralt;
	private static SBProfile selectedProfile;

	private static boolean simpleLogin;

	/**
	 * Has the same biometric and PIN options as IdentificationType, but without SMS.
	 */
	public enum AuthMode
	{
		PIN, FACE_ID, TOUCH_ID
	}

	public static AuthMode authMode;

	public static String getIsIdentificationData() {
		return isIdentificationData;
	}

	public static String getIsSecretData() {
		return isSecretData;
	}

	public static String getIsInitialAccount() {
		return isInitialAccount;
	}

	public static void setIsInitialAccount(String isInitialAccount) {
		Identity.isInitialAccount = isInitialAccount;
	}
	
	public static void setLoginData(String isSecretData, String isIdentificationData) 
	{
		Identity.isSecretData = isSecretData;
		Identity.isIdentificationData = isIdentificationData;
		
		// Only the identification data is logged; the secret data is not.
		EQLLogger.log("Logging data set: " + Identity.isIdentificationData);
	}
	
	/**
	 * Login method, simple-login flag, pp fields, selected profile, last identification and auth
	 * mode are left unchanged.
	 */
	public static void logout() 
	{
		Identity.isIdentificationData = null;
		Identity.isInitialAccount = null;
		Identity.isSecretData = null;
		Identity.loggedIn = false;
	}
	
	public static boolean isLoggedIn() 
	{
		return Identity.loggedIn;
	}
	
	public static void successfulLogin() 
	{
		Identity.loggedIn = true;
	}

	public static boolean isSimpleLogin() {
		return simpleLogin;
	}

	public static void setSimpleLogin(boolean simpleLogin) {
		Identity.simpleLogin = simpleLogin;
	}

	public static boolean isPpRegisztralt() {
		return ppRegisztralt;
	}

	public static LoginMethod getLoginMethod() {
		return loginMethod;
	}

	public static void setPpRegisztralt(boolean ppRegisztralt) {
		Identity.ppRegisztralt = ppRegisztralt;
	}

	public static void setLoginMethod(LoginMethod loginMethod) {
		Identity.loginMethod = loginMethod;
	}

	public static String getPpAzonosito() {
		return ppAzonosito;
	}

	public static void setPpAzonosito(String ppAzonosito) {
		Identity.ppAzonosito = ppAzonosito;
	}

	public static SBProfile getSelectedProfile()
	{
		// With the simulated server, a new demo profile is returned on each call and the stored
		// profile is ignored.
		if(WebServiceCall.isSimulateServer()) {
			return new SBProfile("Demo Név", "1234567", "1170000300001111" , "demoaccesstoken", null, true, false);
		}
		
		return selectedProfile;
	}

	public static void setSelectedProfile(SBProfile selectedProfile) {
		Identity.selectedProfile = selectedProfile;
	}

	/**
	 * Stores the profile, then saves its getHaz value to shared preferences. The profile must be
	 * non-null because getHaz is called on it.
	 */
	public static void setSelectedProfile(final Context context, SBProfile selectedProfile)
	{
		Identity.setSelectedProfile(selectedProfile);
		RegistrationSharedPreferences.saveSelectedHaz(context, selectedProfile.getHaz());
	}

	public static IdentificationType getLastIdentification() {
		return lastIdentification;
	}

	public static void setLastIdentification(IdentificationType lastIdentification) {
		Identity.lastIdentification = lastIdentification;
	}

	public static AuthMode getAuthMode() {
		return authMode;
	}

	public static void setAuthMode(AuthMode authMode) {
		Identity.authMode = authMode;
	}
}
