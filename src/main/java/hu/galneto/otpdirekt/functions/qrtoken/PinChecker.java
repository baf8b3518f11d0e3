package hu.galneto.otpdirekt.functions.qrtoken;

import android.content.Context;
import android.content.SharedPreferences;

import hu.galneto.otpdirekt.communication.input.Input_QRHIBASPIN;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The 4-digit QR approval PIN of this device and the customers registered for QR approval on it.
 * Only a hash of the PIN (salted with the device id) is kept. After MAX_TRIES wrong PINs in a row
 * the bank is told (QRHIBASPIN), the PIN is deleted and PinCheckerException is thrown.
 */
public class PinChecker {

	public static final int MAX_TRIES = 3;

	private static final String PREFS = "qrtoken_pin";
	private static final String KEY_PIN_HASH = "pinHash";
	private static final String KEY_WRONG_TRIES = "wrongTries";
	private static final String KEY_DEVICE_ID = "eszkozAzonosito";
	private static final String KEY_CUSTOMERS = "ugyfelAzonositok";

	/** The allowed number of wrong PINs is used up; the message says so. */
	public static class PinCheckerException extends Exception {
		public PinCheckerException(String message) {
			super(message);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isSavedPin(Context context) {
		return prefs(context).getString(KEY_PIN_HASH, null) != null;
	}

	public static void savePin(Context context, String pin) {
		prefs(context).edit().putString(KEY_PIN_HASH, hash(context, pin)).putInt(KEY_WRONG_TRIES, 0).commit();
	}

	/**
	 * Null when the PIN is the saved one; otherwise the message to show (with the tries left).
	 * Calls the bank on the last wrong try, so it must not run on the UI thread.
	 */
	public static String isGoodPin(Context context, String pin) throws PinCheckerException {
		SharedPreferences p = prefs(context);
		String saved = p.getString(KEY_PIN_HASH, null);
		if (saved != null && saved.equals(hash(context, pin))) {
			p.edit().putInt(KEY_WRONG_TRIES, 0).commit();
			return null;
		}
		int wrong = p.getInt(KEY_WRONG_TRIES, 0) + 1;
		if (wrong >= MAX_TRIES) {
			WebServiceCall.sendMessage(new Input_QRHIBASPIN(context));
			p.edit().remove(KEY_PIN_HASH).putInt(KEY_WRONG_TRIES, 0).commit();
			throw new PinCheckerException(GUIUtil.getValue("mobilalkalmazas.ui.pin.tooManyTries",
					"Túl sokszor adott meg hibás PIN kódot, a QR jóváhagyás letiltásra került."));
		}
		p.edit().putInt(KEY_WRONG_TRIES, wrong).commit();
		return GUIUtil.getValue("mobilalkalmazas.ui.pin.wrongPin", "Hibás PIN kód!") + " ("
				+ GUIUtil.getValue("mobilalkalmazas.ui.pin.triesLeft", "hátralévő próbálkozások") + ": " + (MAX_TRIES - wrong) + ")";
	}

	/** True when at least one customer of this device is registered for QR approval. */
	public static boolean isRegistered(Context context) {
		return !getUgyfelAzonositok(context).isEmpty();
	}

	public static Set<String> getUgyfelAzonositok(Context context) {
		return new HashSet<String>(prefs(context).getStringSet(KEY_CUSTOMERS, new HashSet<String>()));
	}

	public static void addUgyfelAzonosito(Context context, String ugyfelAzonosito) {
		if (ugyfelAzonosito == null || ugyfelAzonosito.length() == 0)
			return;
		Set<String> s = getUgyfelAzonositok(context);
		s.add(ugyfelAzonosito);
		prefs(context).edit().putStringSet(KEY_CUSTOMERS, s).commit();
	}

	public static void removeUgyfelAzonosito(Context context, String ugyfelAzonosito) {
		Set<String> s = getUgyfelAzonositok(context);
		if (s.remove(ugyfelAzonosito))
			prefs(context).edit().putStringSet(KEY_CUSTOMERS, s).commit();
	}

	/** A random id made on first use and kept for this installation. */
	public static String getEszkozAzonosito(Context context) {
		SharedPreferences p = prefs(context);
		String id = p.getString(KEY_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			p.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	private static String hash(Context context, String pin) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] d = md.digest((getEszkozAzonosito(context) + ":" + pin).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
