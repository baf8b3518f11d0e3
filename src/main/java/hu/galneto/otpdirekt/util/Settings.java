/*
 * Holds server endpoints and timing constants as static fields. The web-service URL joins
 * BASEURLSTRING, getProjectName() and "/mwaccess". WEBSERVICEURL is computed once when the class
 * loads, while getWebServiceURL() rebuilds the URL on every call, so only the latter reflects a
 * later change to BASEURLSTRING.
 */
package hu.galneto.otpdirekt.util;

import java.net.MalformedURLException;
import java.net.URL;

public class Settings {

	public static String BASEURLSTRING = "https://www.bank-direct.example";

	public static String WEBSERVICEURL = BASEURLSTRING + "/" + getProjectName() + "/mwaccess";

	public static String[] serverAddresses = { "https://www.bank-direct.example", "http://192.168.81.101:7401"};

	public static final boolean IS_OTP_SERVER = true;

	/**
	 * Stays null until a Settings instance is constructed; each construction parses BASEURLSTRING
	 * again.
	 */
	public static URL BASEURL = null;

	public static final long SIMULATE_WAIT_TIME = 1000; // ms

	public static final long POLLING_TIME = 2000; // ms

	public static final long POLLER_TIMEOUT = 120000; // ms

	public static final long FAILED_ACCOUNTS_REFRESH_TIME = 200000; // ms

	/**
	 * A projekt neve, a webservice URL része.
	 */
	public static final String getProjectName() {
		return "mwaccesspublic122";
	}

	public static String getXmlEnd() {
		return "_ws12";
	}

	public static final boolean WS_12 = true;

	public Settings() {
		try {
			BASEURL = new URL(Settings.BASEURLSTRING);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public static String getWebServiceURL() {

		return BASEURLSTRING + "/" + getProjectName() + "/mwaccess";
	}

}
