package hu.galneto.szepkartya.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import hu.galneto.otpdirekt.util.LanguageProperties;

/**
 * This class holds the methods to easely access App's shared preferences.
 * 
 */
public class EQLSharedPreferences {
	
	/**
	 * The HU code is compared with equals against what LanguageProperties reports, so case must
	 * match exactly.
	 */
	public static final String LANGUAGE_EN = "en";
	public static final String LANGUAGE_HU = "hu";
	
	public static final String LANGUAGE_TEXT_EN = "ENG";
	
	public static final String LANGUAGE_TEXT_HU = "HUN";
	
	/**
	 * Public keys for getSettingsPreference and setSettingsPreference. All values live in the
	 * single SETTINGS preference file.
	 */
	public static final String SETTINGSPREF_CARDNUMBER = "CARDNUMBER";
	
	public static final String SETTINGSPREF_REMEMBERMECHECKED = "REMEMBERMECHECKED";
	
	public static final String SETTINGSPREF_ALREADY_SUCCESSFULL_LOGIN = "ALREADY_SUCCESSFULL_LOGIN";
	
	private static final String SETTINGSPREF_LANGUAGE = "LANG";

	/** The shared preference's name*/
	private static final String SHAREDPREF_SETTINGS = "SETTINGS";
	
	public static final String SETTINGS_CERTIFICATE = "CERTIFICATE";
	
	/**
	 * Gets the settings preferences depending on the given activity's context or null is the activity is null.
	 * 
	 * @param activity The activity to get the preferences.
	 * 
	 * @return The SharedPrefrences settings.
	 */
	public static SharedPreferences getSettingsPreferences(Activity activity) {
		// Null for a null activity. Every method below checks for this and falls back to its
		// default.
		SharedPreferences result = null;
		
		if (activity != null) {
			result = activity.getSharedPreferences(
					SHAREDPREF_SETTINGS,
					Context.MODE_PRIVATE);
		}
		return result;
	}
	
	/**
	 * Gets the current setting for the user's language.
	 * 
	 * @param activity The Activity from where this was called.
	 * 
	 * @return The current phone setting.
	 */
	public static String getSettingsLanguage(Activity activity) {
		String result = "";
		
		// The language stored by setSettingsLanguage (the language button) wins; without one the
		// value comes from LanguageProperties. Anything other than "hu" maps to "en".
		SharedPreferences prefs = getSettingsPreferences(activity);
		String stored = prefs == null ? null : prefs.getString(SETTINGSPREF_LANGUAGE, null);
		if ((stored != null ? stored : LanguageProperties.instance().getLanguage()).equals(LANGUAGE_HU)) {
			result = LANGUAGE_HU;
		} else {
			result = LANGUAGE_EN;
		}
		return result;
	}
	
	/**
	 * Sets the shared setting for the language for the App.
	 * The phone setting will NOT be overwritten.
	 * 
	 * @param activity The Activity from where this was called.
	 * @param language The language to set.
	 */
	public static void setSettingsLanguage(Activity activity, String language) {
		
		SharedPreferences prefs = getSettingsPreferences(activity);
		
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			// Stored under the private LANG key. commit writes synchronously, and its boolean
			// result is ignored.
			editor.putString(SETTINGSPREF_LANGUAGE, language);
			editor.commit();
		}
	}
	
	/**
	 * Gets the setting value for the given activity by the given key.
	 * 
	 * @param activity The activity for what the settings are to get.
	 * @param key The key of the setting.
	 * 
	 * @return The setting's value or empty string if nothing found.
	 */
	public static String getSettingsPreference(Activity activity,
			String key) {
		String result = "";
		SharedPreferences prefs = getSettingsPreferences(activity);
		if (prefs != null) {
			// A missing key gives an empty string, as a null activity does. Callers cannot tell an
			// unset value from a stored empty one.
			result = prefs.getString(key, "");
		}
		return result;
	}
	
	/**
	 * Sets the setting for an activity with a given key and value.
	 * 
	 * @param activity The activity for what the settings are to set.
	 * @param key The key of the setting.
	 * @param value The value of the setting.
	 */
	public static void setSettingsPreference(Activity activity,
			String key,
			String value) {
		SharedPreferences prefs = getSettingsPreferences(activity);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			// commit blocks until the value is written to disk.
			editor.putString(key, value);
			editor.commit();	
		}
	}
	
	/**
	 * Gets the content of the Preference SETTINGSPREF_ALREADY_SUCCESSFULL_LOGIN. If not false is returned.
	 * 
	 * @param activity The Activity to get the Preference.
	 * 
	 * @return True if we already have a successfull login.
	 */
	public static boolean getAlreadySuccessfullLogin(Activity activity) {
		boolean result = false;
		SharedPreferences prefs = getSettingsPreferences(activity);
		if (prefs != null) {
			// false when the key is absent or the activity is null.
			result = prefs.getBoolean(SETTINGSPREF_ALREADY_SUCCESSFULL_LOGIN, false);
		}
		return result;
	}
	
	/**
	 * Sets the SETTINGSPREF_ALREADY_SUCCESSFULL_LOGIN with the given boolean value.
	 * 
	 * @param activity The Activity to get the Preference.
	 * @param b The boolean to set in the Preference.
	 */
	public static void setAlreadySuccessfullLogin(Activity activity, boolean b) {
		
		SharedPreferences prefs = getSettingsPreferences(activity);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(SETTINGSPREF_ALREADY_SUCCESSFULL_LOGIN, b);
			editor.commit();	
		}
	}
	
}
