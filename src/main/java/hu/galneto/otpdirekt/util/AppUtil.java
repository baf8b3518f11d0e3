package hu.galneto.otpdirekt.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import android.view.View;

import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.profilechooser.SBProfileChooser;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationDeleteAsyncTask;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint.KeystoreManager;
import hu.galneto.otpdirekt.framework.customGUI.registration.privatekeystore.PrivateKeyPinManager;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.functions.login.LoginFragment;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;

public final class AppUtil {
	
	/**
	 * Runtime ellenorzes: ha az API szint legalabb 11, akkor true, kulonben false
	 */
	public static boolean isRuntimePostGingerbread() {
		// API 11 is Honeycomb, the first level after Gingerbread.
		if (Build.VERSION.SDK_INT >= 11)
			return true;

		return false;
	}
	
	/**
	 * Lekerdezi, hogy az adott eszkozon az ujjlenyomat felismeres engdélyezett-e vagy nem.
	 */
	/** Models whose fingerprint support the app does not use (the registration leaves them out too). */
	private static final String[] BANNED_MODELS = {"SM-A500F", "SM-A500FU", "SM-A500M", "SM-A500Y", "SM-A500YZ",
			"SM-A500F1", "SM-A500K", "SM-A500S", "SM-A500FQ", "SM-A300F"};

	/**
	 * True on a device model whose fingerprint sensor must not be used.
	 */
	public static boolean isBannedPhone() {
		String model = Build.MODEL;
		if (model == null) {
			return false;
		}
		for (String banned : BANNED_MODELS) {
			if (banned.equalsIgnoreCase(model.trim())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isFingerprintEnabled(Activity activity) {
        boolean ret = false;
        // Any failure yields false, including the class or method being absent below API 23.
        try {
	        FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
	        // Permission is checked first; && stops the hardware queries from running without it.
	        if (ActivityCompat.checkSelfPermission(activity,
	    			Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
	        	ret = true;
	        }
        } catch (Exception | NoClassDefFoundError | NoSuchMethodError e) {
    		// Akkor jon elo ha eleve falsal fejle, es a catch -ben nincs mit tenni.
        }
		return ret;
	}


	/**
	 * FRISSITE: Elkeszitjuk az AsyncTask -ot es elvegezzuk az alkalmazasbol torlest 
	 */
	public static void deleteRegistration(Activity activity, boolean isErrorAlert, SBProfileChooser profileChooser, LoginFragment loginFragment) {
		// Requires a selected profile; its haz code and token are read now, on the calling thread,
		// before the task starts.
		String ignoreHazCode = Identity.getSelectedProfile().getHaz();
		String ignoreAccessToken = Identity.getSelectedProfile().getAccessToken();
		// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in
		// the default serial queue.
		new RegistrationDeleteAsyncTask(activity, ignoreHazCode, ignoreAccessToken, isErrorAlert, 1, profileChooser, loginFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}
	
	/**
	 * FRISSITE MW hiba valasz eseten, de szoveg jelzi a felhaszna vegleges torleset!!!
	 */
	public static void deleteRegistrationNEMLETEZOCSATORNA(Activity activity, boolean isErrorAlert, SBProfileChooser profileChooser,  LoginFragment loginFragment) {
		String ignoreHazCode = Identity.getSelectedProfile().getHaz();
		String ignoreAccessToken = Identity.getSelectedProfile().getAccessToken();
		// Same as deleteRegistration except for the 3 passed where that one passes 1.
		new RegistrationDeleteAsyncTask(activity, ignoreHazCode, ignoreAccessToken, isErrorAlert, 3, profileChooser, loginFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}
	
	/**
	 * Torli a regisztraciont az alkalmazasbol tul sok hibas PIN megadas miatt!
	 */
	public static void tooMuchPinDeleteRegistration(Activity activity, SBProfileChooser profileChooser, LoginFragment loginFragment) {
		String ignoreHazCode = Identity.getSelectedProfile().getHaz();
		String ignoreAccessToken = Identity.getSelectedProfile().getAccessToken();
		// Never raises the error alert and passes 2 to the task.
		new RegistrationDeleteAsyncTask(activity, ignoreHazCode, ignoreAccessToken, false, 2, profileChooser, loginFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}
	
	/**
	 * A regisztracio torlesenek utolso lepese. Torli a regisztracioval osszefuz kulcstarolokat es megjeleniteni az alert-eket.
	 * A profil listarol torli azt a felhasznalot is. 
	 * 
	 * @param successAlertType a megjelenitendo alert tipusa (1-4)
	 */
	public static void afterSuccessRegistrationDelete(Activity activity, SBProfileChooser profileChooser, LoginFragment loginFragment, int successAlertType) {
		// Read before any deletion, while the deleted profile is still the selected one;
		// refreshPageAfterDelete changes the selection later.
		final String ignoreHazCode = Identity.getSelectedProfile().getHaz();

		//kulcsok torlese
		PrivateKeyPinManager pinManager = new PrivateKeyPinManager(activity);
		pinManager.removePrivateKey(ignoreHazCode);
		// The device keystore entry is removed only while fingerprint is usable; a VerifyError
		// there is printed and the deletion goes on.
		if (isFingerprintEnabled(activity)) {
			try {
				KeystoreManager managerDevice = new KeystoreManager(activity, ignoreHazCode, null);
				managerDevice.removePrivateKey();
			} catch (VerifyError error) {
				error.printStackTrace();
			}
		}

		//egyenleg adatok torlese
		RegistrationSharedPreferences.deleteAllBalanceInfo(activity, ignoreHazCode);
		//az aktualis felhasznalo PP-s beallitasainak torlese
		RegistrationSharedPreferences.deleteAllPPPreferences(activity, ignoreHazCode);
		
		List<SBProfile> profiles = Session.getProfiles();
		int removeIdx = -1;
		// Only the first profile with a matching haz code is removed; a profile whose getHaz() is
		// null throws here.
		for (int i = 0; i < profiles.size(); i++) {
			if (profiles.get(i).getHaz().equals(ignoreHazCode)) {
				removeIdx = i;
				break;
			}	
		}
		if (removeIdx > -1) {
			// remove(int) removes by index, not by object; with no match the list is left
			// unchanged. getProfiles() returns a copy, so the shortened list is set back.
			profiles.remove(removeIdx);
			Session.setProfiles(profiles);
		}
		
		//Utoljara torljuk a tarolt felhasznaloi adatokat is
		RegistrationSharedPreferences.removeStoredUserData(activity, ignoreHazCode);
		
		// Each alert runs refreshPageAfterDelete only when its OK is tapped. Any value other than
		// 1 to 4 shows nothing and skips the refresh.
		if (successAlertType == 1) {
			String title = GUIUtil.getValue("mobilalkalmazas.ui.settings.userDelete.Alert.Title", "Regisztráció törlése");
			String msg = GUIUtil.getValue("mobilalkalmazas.ui.settings.userDelete.Alert.Message.success", "A szerződés regisztrációt töröltük. Ha ismét használni szeretné a MintaAppot, szerződését bármikor ismét regisztrálhatja.");
	    	GUIUtil.showAlert(activity, title, msg, "OK", new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			refreshPageAfterDelete(activity, profileChooser, loginFragment);
	    		}
	    	});
		} else if (successAlertType == 2) {
			String tooMuchPinTryErrorTitle = GUIUtil.getValue("mobilalkalmazas.ui.login.tooMuchPinTryErrorTitle", "Túl sok hibás PIN");
			String tooMuchPinTryErrorMessage = GUIUtil.getValue("mobilalkalmazas.ui.login.tooMuchPinTryErrorMessage", "Túl sok hibás PIN megadás miatt a regisztrációját töröltük!");
	    	GUIUtil.showAlert(activity, tooMuchPinTryErrorTitle, tooMuchPinTryErrorMessage, "OK", new View.OnClickListener() {
	            @Override
	            public void onClick(final View view) {
	                refreshPageAfterDelete(activity, profileChooser, loginFragment);
	            }
	        });
		} else if (successAlertType == 3) {
			String title = GUIUtil.getValue("mobilalkalmazas.ui.settings.userDelete.Alert.Title", "Regisztráció törlése");
			String msg = GUIUtil.getValue("mobilalkalmazas.mw.NEMLETEZOCSATORNA", "A szerződés regisztrációja technikai okok miatt törlődött. Kérjük, ismételten regisztráljon. Probléma esetén kérjük, vegye fel a kapcsolatot ügyfélszolgálatunkkal.");
	    	GUIUtil.showAlert(activity, title, msg, "OK", new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			refreshPageAfterDelete(activity, profileChooser, loginFragment);
	    		}
	    	});
		} else if (successAlertType == 4) {
			String title = GUIUtil.getValue("mobilalkalmazas.ui.settings.userDelete.Alert.Title", "Regisztráció törlése");
			String msg = GUIUtil.getValue("mobilalkalmazas.mw.ERVENYTELENBEJELENTKEZES", "A szerződés regisztrációja törlődött. Amennyiben használni szeretné a MintaAppot, kérjük, ismét regisztráljon. Probléma esetén kérjük, vegye fel a kapcsolatot ügyfélszolgálatunkkal.");
	    	GUIUtil.showAlert(activity, title, msg, "OK", new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			refreshPageAfterDelete(activity, profileChooser, loginFragment);
	    		}
	    	});
		}
	}
	
	
	/**
	 * Regisztracio torlese utan frissiti a felhasznalokat a SMenu -ben, ha a regisztracio az alkalmazasbol torlodott.
	 * Ha nem maradt felhasznalo akkor egybol az introra ugrik.  
	 */
	private static void refreshPageAfterDelete(Activity activity, SBProfileChooser profileChooser, LoginFragment loginFragment) {		
		// When profiles remain, the first becomes the selected one.
		if (Session.getProfiles().size() > 0) {
			//elso menu tetelt beallitjuk selected-nek
			Session.getProfiles().get(0).setSelected(true);
			Identity.setSelectedProfile(Session.getProfiles().get(0));
			//updateljuk azt a profilllistat
			if (profileChooser != null) {
				// A non-null profileChooser is assumed to come with an SBOuterFrameActivity;
				// otherwise the cast below throws ClassCastException.
				profileChooser.createProfiles(Session.getProfiles());
				//ide be kell allitani az SMenu-nek az uj listat
				SBProfile[] profileArray = Session.getProfiles().toArray(new SBProfile[Session.getProfiles().size()]);				
				((SBOuterFrameActivity)activity).getMenuHandler().setProfiles(profileArray);
			}
		} else if (activity instanceof SBOuterFrameActivity && Session.getProfiles().size() <= 0) {
			((SBOuterFrameActivity)activity).startIntro(false);
		}
		
		// Inner frames report back with result code 14 and log out. The extra is the string "true"
		// or "false", not a boolean, and is "true" only when no profile is left.
		if (activity instanceof SBInnerFrameActivity) {
			String startIntro = "false";
			if (Session.getProfiles().size() == 0) {
				startIntro = "true";
			}
			
			Intent returnIntent = new Intent();
			returnIntent.putExtra("startIntro", startIntro);
			// Set before logoutWithWebServiceCall is started, so the result is in place whatever
			// that call does to the activity.
			activity.setResult(SBInnerFrameActivity.RESULT_LOGOUT, returnIntent);	
			((SBInnerFrameActivity)activity).logoutWithWebServiceCall();
		} else if (loginFragment != null && Session.getProfiles() != null && Session.getProfiles().size() > 0) {
			// Outside inner frames, the login screen's balance boxes are redrawn for the newly
			// selected profile.
			LoginFragment.AccountBoxType accountType = RegistrationSharedPreferences.getBalanceBoxTypeInLogin(activity, Identity.getSelectedProfile().getHaz());
			loginFragment.setBalanceViews(accountType);
		}
	}
	
	
    /**
     * Pin kod szabalyossaganak ellenorzese
     * 
     * @param pinCode
     *            Az eredeti kinyert PIN kod
     * @return A vizsgalat eredmenye, ha false akkor nem felel meg a kovetelmenyeknek
     */
    public static boolean validatePINCode(String pinCode) {
        // Rejects only a PIN whose digits are all equal, all rising by 1 or all falling by 1. So
        // 1111, 1234 and 4321 fail, while 1123 and 9012 pass. Length 0 or 1 passes, a non-digit
        // character throws NumberFormatException and null throws NullPointerException.
        boolean result = true;
        int preNumber = -1;
        boolean equals = false;
        boolean monotonic = false;
        boolean monotonicDesc = false;
        boolean firstRun = true;
        for (int i = 0; i < pinCode.length(); i++) {
            int thisNumber = Integer.parseInt( String.valueOf( pinCode.charAt( i ) ) );
            // The first digit only seeds preNumber.
            if ( preNumber != -1 ) {
                // Once a flag turns false, (firstRun || flag) keeps it false, so a flag ends true
                // only if every adjacent pair matched it.
                equals = (( preNumber == thisNumber && ( firstRun || equals )) ? true : false );
                monotonic = (( preNumber + 1 == thisNumber && ( firstRun || monotonic )) ? true : false);
                monotonicDesc = (( preNumber - 1 == thisNumber && ( firstRun || monotonicDesc )) ? true : false);
                firstRun = false;
            }
            preNumber = thisNumber;
        }

        if ( equals || monotonic || monotonicDesc ) {
            result = false;
        }
        return result;
    }

}
