/*
 * Builds the account history request. One constructor takes fresh credentials and a window from
 * one month back to now; the other reuses the credentials kept in LastLogin with given dates. Both
 * go through one initializer that validates, encrypts with the device certificate, updates stored
 * preferences and LastLogin, and fills the variable map. getWholeSoapMessage serializes that map,
 * encrypts it with ArgumentEncoder and inserts it into the soapMain.xml frame; validate reports
 * errors collected during construction.
 */
package hu.galneto.szepkartya.communication.input;

import android.app.Activity;
import android.content.res.Resources;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.webservice.ArgumentEncoder;
import hu.galneto.szepkartya.communication.parser.ParserTemplate;
import hu.galneto.szepkartya.communication.parser.Parser_Accounts;
import hu.galneto.szepkartya.communication.webservice.WSUtil;
import hu.galneto.szepkartya.model.LastLogin;
import hu.galneto.szepkartya.util.Base64Util;
import hu.galneto.szepkartya.util.EQLSharedPreferences;
import hu.galneto.szepkartya.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES extends InputAncestor {

	public static final String START_STR = "isStartDate";
	public static final String END_STR = "isEndDate";
	public static final String IDENTIFICATION_DATA = "isIdentificationData";
	public static final String SECRET_DATA = "isSecretData";
    public static final String MOBILALKALMAZAS_TOKEN = "isMobilalkalmazasToken";
	public static final String INPUT_TEMPLATENAME = "SZEPKARTYASZAMLATORTENET";

	private static final Map<String, String> CONSTANTS_MAP = new HashMap<String, String>();

	private Map<String, String> validationMap = null;

	public static String ERRORINANSWER = "ErrorInPollAnswer";

	public Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES(String isIdentificationData,
			String isSecredData, Resources res, boolean isRememberMe, Activity caller) {
		Calendar endDate = Calendar.getInstance();

		Calendar startDate = Calendar.getInstance();
		// Calendar is lenient, so in January the month rolls back into December of the prior year,
		// and on a day the previous month lacks, the overflow spills forward into the current
		// month.
		startDate.set(Calendar.MONTH, startDate.get(Calendar.MONTH) - 1);

		Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES_initialize(isIdentificationData,
				isSecredData, isRememberMe, caller, startDate.getTime(),
				endDate.getTime(), false);
	}

    /**
     * No credentials are validated here, so validationMap stays null and validate returns only the
     * base result.
     */
    public Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES(Activity caller, Date dateStartDate, Date dateEndDate) {
        Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES_initialize(null, null, false, caller, dateStartDate,
                dateEndDate, true);
    }

	private void Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES_initialize(
			String isIdentificationData, String isSecredData, boolean isRememberMe,
			Activity caller, Date dateStartDate, Date dateEndDate, boolean reuseLastLogin) {
		String isIdentificationDataNew = isIdentificationData;
		String secretDataNew = isSecredData;

		if (!reuseLastLogin) {
			validationMap = new HashMap<String, String>();
			String clientPublicKeyStr = WSUtil.getMobilCertificate(caller);
			if (isRememberMe) {
				// A value starting with XXX stands for the card number saved earlier; the stored
				// encrypted value is read instead of validating the input.
				if (isIdentificationData != null && isIdentificationData.startsWith("XXX")) {
					isIdentificationDataNew = EQLSharedPreferences.getSettingsPreference(caller, "CARDNUMBER");
				} else {
					Validators.validateAcount(validationMap, IDENTIFICATION_DATA, isIdentificationData, caller.getResources());

					// Stored login data is cleared before the newly encrypted number is saved
					// under CARDNUMBER.
					clearLoginData(false, caller);
					isIdentificationDataNew = Base64Util.encodeDataWithX509andBase64(
							isIdentificationData, clientPublicKeyStr);

					EQLSharedPreferences.setSettingsPreference(caller, "CARDNUMBER", isIdentificationDataNew);
				}
			} else {
				if (isIdentificationData != null && isIdentificationData.startsWith("XXX")) {
					isIdentificationDataNew = EQLSharedPreferences.getSettingsPreference(caller, "CARDNUMBER");
				} else {
					Validators.validateAcount(validationMap, IDENTIFICATION_DATA, isIdentificationData, caller.getResources());
					isIdentificationDataNew = Base64Util.encodeDataWithX509andBase64(
							isIdentificationData, clientPublicKeyStr);
				}
				// Runs after the XXX branch has read the stored number, so that value is still
				// used while the preference is removed.
				clearLoginData(false, caller);
			}

			// Validation failures are only recorded; encryption and map filling go ahead, so
			// callers must check validate().
			Validators.validateTelecode(validationMap, SECRET_DATA, isSecredData, caller.getResources());
			secretDataNew = Base64Util.encodeDataWithX509andBase64(isSecredData,
					clientPublicKeyStr);
			
			// A failed encryption or an absent stored number clears everything, including the
			// certificate, and reports a communication error under SECRET_DATA.
			if (isIdentificationDataNew == null || secretDataNew == null) {
				clearLoginData(true, caller);
				validationMap.put(SECRET_DATA, caller.getResources().getString(R.string.communicationerror));
			}
			// The X prefix is added only on this fresh-credentials path, not to values taken from
			// LastLogin.
			isIdentificationDataNew = "X" + isIdentificationDataNew;
		} else {
			isIdentificationDataNew = LastLogin.isIdentificationData;
			secretDataNew = LastLogin.isSecretData;
		}

		// LastLogin's static fields are shared with every later instance built by the reuse
		// constructor.
		LastLogin.isIdentificationData = isIdentificationDataNew;
		LastLogin.isSecretData = secretDataNew;

		setObjects(CONSTANTS_MAP);
		setIsIdentificationData(isIdentificationDataNew);

		setSecretData(secretDataNew);

		// Dates become a four-digit year, two-digit month and two-digit day joined by dots, in the
		// default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		setObject(START_STR, format.format(dateStartDate));
		setObject(END_STR, format.format(dateEndDate));
	}

	private void setIsIdentificationData(String isIdentificationData) {
		setObject(IDENTIFICATION_DATA, isIdentificationData);
	}

	public String getIsIdentificationData() {
		return map.get(IDENTIFICATION_DATA);
	}

	private void setSecretData(String isSecretData) {
		setObject(SECRET_DATA, isSecretData);
	}

	public String getSecretData() {
		return map.get(SECRET_DATA);
	}

	@Override
	public String getSoapXMLName() {
		return "soapMain.xml";
	}

	@Override
	public String getWholeSoapMessage(String soapFrame) {
		// writeXML(false) leaves secrets unmasked; the whole XML is encrypted and fills the second
		// specifier, and the template name fills the first.
		String xml = writeXML(false);
		return String.format(soapFrame, INPUT_TEMPLATENAME,
				ArgumentEncoder.encrypt(xml));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_Accounts();
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil
				.getXmlResource("testBalanceAnswer.xml"));
	}

	public String getTemplateName() {
		return INPUT_TEMPLATENAME;
	}
	
	@Override
	public Map<String, String> validate() {
		Map<String, String> allMap = super.validate();
		if (validationMap != null) {
			allMap.putAll(validationMap);
		}
		return allMap;
	}

	/**
	 * Removes the saved card number and the success flag; clearRSA also removes the saved
	 * certificate.
	 */
	public static void clearLoginData(boolean clearRSA, Activity caller) {
		EQLSharedPreferences.setSettingsPreference(caller, "CARDNUMBER", null);
		EQLSharedPreferences.setAlreadySuccessfullLogin(caller, false);
		
		if (clearRSA) {
			EQLSharedPreferences.setSettingsPreference(caller, "CERTIFICATE", null);
		}
	}

	/**
	 * Clears only while no successful login has been recorded by saveSuccessfullFirstTry.
	 */
	public static void clearLoginDataIfFirstTry(Activity caller) {
		if (!EQLSharedPreferences.getAlreadySuccessfullLogin(caller)) {
			clearLoginData(false, caller);
		}
	}

	public static void saveSuccessfullFirstTry(Activity caller) {
		EQLSharedPreferences.setAlreadySuccessfullLogin(caller, true);
	}
}
