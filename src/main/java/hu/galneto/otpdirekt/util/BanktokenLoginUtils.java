package hu.galneto.otpdirekt.util;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;

/**
 * The login string handed to the broker app: "banktoken*utcSeconds*diff" encrypted with the
 * public key of the login answer, then "*" and the identification data (the format
 * SmartBrokerContentResolver writes and reads). dbString holds the values read back at start.
 */
public class BanktokenLoginUtils {

	private static final String TAG = "BanktokenLoginUtils";

	public static String[] dbString = new String[0];

	private static String onLogoutSavedLoginString = "";

	/** The login string of the current session, or "" when there is no usable login data. */
	public static String encrypt() {
		Output_HB_BEJELENTKEZES data = Session.getBejelentkezesiAdatok();
		if (data == null) {
			return "";
		}
		try {
			long utcMillis = Long.parseLong(data.getUtc());
			long utc = utcMillis / 1000;
			long diff = utcMillis - Long.parseLong(data.getLocalTime());
			String input = data.getBanktoken() + "*" + utc + "*" + diff;
			PublicKey publicKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(data.getPublikusKulcs(), Base64.DEFAULT)));
			byte[] encryptedBytes = RSAUtil.encrypt(input.getBytes("UTF-8"), publicKey);
			return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP) + "*" + Identity.getIsIdentificationData();
		} catch (Exception e) {
			Log.e(TAG, "login string could not be made: " + e);
			return "";
		}
	}

	public static String getOnLogoutSavedLoginString() {
		return onLogoutSavedLoginString;
	}

	public static void setOnLogoutSavedLoginString(String loginString) {
		onLogoutSavedLoginString = loginString;
	}
}
