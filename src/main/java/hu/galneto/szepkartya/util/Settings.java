package hu.galneto.szepkartya.util;

import java.net.MalformedURLException;
import java.net.URL;

public class Settings {

	/**
	 * The Base URL String.
	 */
	
	
	public static String BASEURLSTRING = hu.galneto.otpdirekt.util.Settings.BASEURLSTRING;
	
	/** The card portal (its replacement on this machine sets the property). */
	public static String BASEURLSZEPWSSTRING = System.getProperty("szepkartya.portal", "https://portal.example") + "/wsm/";
	
	/**
	 * The web service URL String.
	 */
	public static String WEBSERVICEURL = BASEURLSTRING + "/mwaccesspublic/mwaccess";

	/**
	 * Built once at class load from BASEURLSTRING. Reassigning BASEURLSTRING later changes neither
	 * this nor WEBSERVICEURL.
	 */
	public static String CERTIFICATEURL = BASEURLSTRING
			+ "/homebank/mobilalkalmazas/certificate";

	/**
	 * The URL to reach the server.
	 */
	public static URL BASEURL = null;

	/**
	 * Maximum wait in milliseconds whenever polling accountlimua more after
	 * this is reached we will not call ever again accountlimua in this session
	 * and proceed to the next activity.
	 */
	public static final long POLLER_TIMEOUT = 60000L;

	/**
	 * Time to wait between pools in milliseconds
	 */
	public static final long POLLING_TIME = 2000L;

	/**
	 * This is the time for dummy service call simulation, to simulate the
	 * waiting time (for development phase)
	 */
	public static final long SIMULATE_WAIT_TIME = 1L;

	/**
	 * This is the maximum time from the last update time of failed accounts
	 * accountlimua
	 */
	public static final long FAILED_ACCOUNTS_REFRESH_TIME = 200000L;
	
	
	/**
	 * The URL what is with prefix -name of the image server.
	 */
	public static final String TEST_PICTURE_URL = "https://int-test-portal.example:41452";
	
	/**
	 * The URL what is with prefix -name of the image server.
	 */
	public static final String ELES_PICTURE_URL = System.getProperty("szepkartya.portal", "https://portal.example");
	
	
	/**
	 * BASEURL is set only when an instance is constructed and stays null until then. A malformed
	 * base string also leaves it null, with only a stack trace printed.
	 */
	public Settings() {
		try {
			BASEURL = new URL(BASEURLSTRING);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	
	

	
	/**
	 * Gets the appropriate web service URL.
	 * 
	 * @return The web service URL to use.
	 */
	public static String getWebServiceURL() {
		// Returns the value computed at class load, unless the public field has been reassigned
		// since.
		return WEBSERVICEURL;
	}

	/**
	 * Gets the appropriate certificate URL.
	 * 
	 * @return The certificate URL to use.
	 */
	public static String getMobilCertificateUrl() {
		return CERTIFICATEURL;
	}

}
