/*
 * Reads and stores a per-profile on/off flag in the settings preferences, keyed by TOUCHID_KEY
 * followed by the haz value.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.content.SharedPreferences;

import hu.galneto.otpdirekt.util.EQLSharedPreferences;

public class TouchIdSharedPreferences {

    public static final String TOUCHID_KEY = "touch_id_in_settings";

    public static boolean isTouchEnabledInSettings(String haz) {
        SharedPreferences settingsPreferences = EQLSharedPreferences.getSettingsPreferences();
        // Returns false when nothing was saved for this profile.
        return settingsPreferences.getBoolean(TOUCHID_KEY + haz, false);
    }

    public static void setTouchEnabledInSettings(String haz, boolean tochIdEnabledInSettings) {
        SharedPreferences settingsPreferences = EQLSharedPreferences.getSettingsPreferences();
        SharedPreferences.Editor editor = settingsPreferences.edit();
        editor.putBoolean(TOUCHID_KEY + haz, tochIdEnabledInSettings);
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        editor.apply();
    }
}
