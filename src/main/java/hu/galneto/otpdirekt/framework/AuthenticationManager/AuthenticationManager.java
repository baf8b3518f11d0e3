package hu.galneto.otpdirekt.framework.AuthenticationManager;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.webservice.ArgumentEncoder;
import hu.galneto.otpdirekt.util.AppUtil;

/**
 * Használat:<br/>
 * AuthenticationManager am = new AuthenticationManager(activity, haz, maxPINTry, isFingerPrintEnabled, pinLength, authenticationCallback);<br/>
 * am.authenticate();
 * 
 */
public class AuthenticationManager {

	private static final String TAG = "AuthenticationManager";
	/**
	 * Prefix + haz forms a per-haz key. Both key and value are stored encrypted with
	 * ArgumentEncoder, so the counter survives restarts.
	 */
	private static final String SHARED_PREFERENCES_PREFIX = "AuthManPinTryCount_";
	private Activity activity;
	private AuthenticationDialogFragment authenticationDialogFragment;
	private AuthenticationCallback authenticationCallback;
	private String haz;
	private int maxPINTry;
	private int pinLength;
	/**
	 * Default minimum, pushed to the dialog in init. Later changes must go through
	 * setMinPINLength.
	 */
	private int minPINLength = 6;
	private boolean isFingerPrintEnabled;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private int pinTryCount;
	private boolean useVibrate = true;

	/**
	 * Azonosítás példányosítása.
	 * @param activity Mindig a jelenleg aktuális activity
	 * @param haz Melyik számlájához kötődik a regisztráció.
	 * @param maxPINTry Ha PIN-nel próbálkozik maximum hányszor próbálkozzon
	 * @param isFingerPrintEnabled Elérhető e az ujjlenyomatos azonosítás
	 * @param pinLength A PIN hossza, amelynél automatikusan elküldésre kerül
	 * @param authenticationCallback Az azonosítás eredményét fogadó callback
	 * 
	 */
	public AuthenticationManager(Activity activity, String haz, int maxPINTry, boolean isFingerPrintEnabled, int pinLength, AuthenticationCallback authenticationCallback) {
		// This constructor always enables vibration on a wrong PIN.
		init(activity, haz, maxPINTry, isFingerPrintEnabled, pinLength, authenticationCallback, true);
	}

	/**
	 * Azonosítás példányosítása.
	 * @param activity Mindig a jelenleg aktuális activity
	 * @param haz Melyik számlájához kötődik a regisztráció.
	 * @param maxPINTry Ha PIN-nel próbálkozik maximum hányszor próbálkozzon
	 * @param isFingerPrintEnabled Elérhető e az ujjlenyomatos azonosítás
	 * @param pinLength A PIN hossza, amelynél automatikusan elküldésre kerül
	 * @param authenticationCallback Az azonosítás eredményét fogadó callback
	 * @param useVibrate Hibás PIN esetén rezegjen e a telefon
	 * 
	 */
	public AuthenticationManager(Activity activity, String haz, int maxPINTry, boolean isFingerPrintEnabled, int pinLength, AuthenticationCallback authenticationCallback, boolean useVibrate) {
		init(activity, haz, maxPINTry, isFingerPrintEnabled, pinLength, authenticationCallback, useVibrate);
	}

	private void init(Activity activity, String haz, int maxPINTry, boolean isFingerPrintEnabled, int pinLength, AuthenticationCallback authenticationCallback, boolean useVibrate) {
		this.authenticationCallback = authenticationCallback;
		this.activity = activity;
		this.haz = haz;
		this.maxPINTry = maxPINTry;
		this.pinLength = pinLength;
		this.isFingerPrintEnabled = isFingerPrintEnabled;
		this.useVibrate = useVibrate;

	  // Preferences and the stored try count must be loaded before the dialog is built, because
	  // the dialog reads the count when it starts.
	  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
	  editor = sharedPreferences.edit();

	  getPinTriesFromSharedPreferences();

  		authenticationDialogFragment = new AuthenticationDialogFragment();
  		authenticationDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AuthDialog);
  		authenticationDialogFragment.setActivity(activity);
  		authenticationDialogFragment.setHaz(haz);
  		authenticationDialogFragment.setMaxTry(maxPINTry);
  		authenticationDialogFragment.setPinLength(pinLength);
		// Goes through the setter so the device capability check applies. The dialog flag defaults
		// to false.
		setFingerPrintEnabled(isFingerPrintEnabled);
  		authenticationDialogFragment.setAuthenticationCallback(this.authenticationCallback);
  		authenticationDialogFragment.setAuthenticationManager(this);
		authenticationDialogFragment.setMinPINLength(minPINLength);
		authenticationDialogFragment.setUseVibrate(useVibrate);
	  }

	/**
	 * Elindítja az azonosítási folyamatot (PIN vagy ujjlenyomat)
	 */
	public void authenticate() {
		// Uses the framework FragmentManager of the stored activity. Call setActivity first if the
		// activity has changed.
		authenticationDialogFragment.show(activity.getFragmentManager(), TAG);
	}

	private void getPinTriesFromSharedPreferences() {
		// A missing entry, or one that fails to decrypt or parse, counts as 0 tries.
		String encryptedPinTriesFromSharedPreferences = sharedPreferences.getString(ArgumentEncoder.encrypt(SHARED_PREFERENCES_PREFIX + haz), "");
		if (encryptedPinTriesFromSharedPreferences.equals("")) {
			pinTryCount = 0;
		} else {
			try {
				pinTryCount = Integer.parseInt(ArgumentEncoder.decrypt(encryptedPinTriesFromSharedPreferences));
			} catch (Exception e) {
				pinTryCount = 0;
			}
		}
	}

	/**
	 * Az adott számlához rögzített számlálót törli a tárolási helyről
	 */
	public void deletePinCounterFromSharedPreferences() {
		// Only the stored value is removed. pinTryCount in memory keeps its value. commit() writes
		// synchronously.
		editor.remove(ArgumentEncoder.encrypt(SHARED_PREFERENCES_PREFIX + haz));
		editor.commit();
	}

	//Ha más számlát választanak ki a felhasználok
	private void changeHaz(String haz) {
		this.haz = haz;
		authenticationDialogFragment.setHaz(haz);
		// Reloads the counter for the new haz, since counts are kept separately per haz.
		getPinTriesFromSharedPreferences();
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		authenticationDialogFragment.setActivity(activity);
	}

	public AuthenticationCallback getaMC() {
		return authenticationCallback;
	}

	public void setaMC(AuthenticationCallback authenticationCallback) {
		this.authenticationCallback = authenticationCallback;
		authenticationDialogFragment.setAuthenticationCallback(authenticationCallback);
	}

	public String getHaz() {
		return haz;
	}

	public void setHaz(String haz) {
		changeHaz(haz);
	}

	public int getMaxPINTry() {
		return maxPINTry;
	}

	public void setMaxPINTry(int maxPINTry) {
		this.maxPINTry = maxPINTry;
		authenticationDialogFragment.setMaxTry(maxPINTry);
	}

	public boolean isFingerPrintEnabled() {
		return isFingerPrintEnabled;
	}

	public void setFingerPrintEnabled(boolean isFingerPrintEnabled) {
		this.isFingerPrintEnabled = isFingerPrintEnabled;
		// Fingerprint APIs need API 23. On older or incapable devices the dialog flag is left
		// unchanged.
		if (Build.VERSION.SDK_INT >= 23) {
			if (isFingerprintEnabled()) {
				authenticationDialogFragment.setIsFingerPrintEnabled(this.isFingerPrintEnabled);
			}
		}
	}

	/**
	 * Ujjlenyomatos azonosítás jelenleg használható-e az eszközön?
	 */
	public boolean isFingerprintEnabled() {
		boolean res = false;
		// Banned devices are rejected before FingerprintManager is touched.
		if (AppUtil.isBannedPhone()) return false;
		try {
			// NoClassDefFoundError is caught as well, so a device without this class reports false
			// instead of crashing.
			FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
			if (fingerprintManager != null) {
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
					if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
						res = true;
					}
				}
			}
		} catch (Exception|NoClassDefFoundError e) {
			//Ha az ujjlenyomat-kezelés nem érhető el, nem használható
			return false;
		}
		return res;
	}

	public AuthenticationDialogFragment getAuthenticationDialogFragment() {
		return authenticationDialogFragment;
	}

	public int getPinTryCount() {
		return pinTryCount;
	}
	
	public void setPinTryCount(int pinTryCount) {
		this.pinTryCount = pinTryCount;
		// Persisted immediately under the same encrypted key that is read and deleted, so the
		// count survives process death.
		editor.putString(ArgumentEncoder.encrypt(SHARED_PREFERENCES_PREFIX + haz), ArgumentEncoder.encrypt(String.valueOf(pinTryCount)));
		editor.commit();
	}

	public int getMinPINLength() {
		return minPINLength;
	}

	public void setMinPINLength(int minPINLength) {
		this.minPINLength = minPINLength;
		authenticationDialogFragment.setMinPINLength(minPINLength);
	}
	
	

}
