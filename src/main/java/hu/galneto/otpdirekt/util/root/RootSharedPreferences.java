/*
 * Stores the last root check parameters in a private preferences file so that a later check can
 * tell whether they changed. saveRootParams writes each entry, isNeedProcessStart compares the
 * stored entries with new ones, and clearParams empties the file. All three methods use the same
 * file name.
 */
package hu.galneto.otpdirekt.util.root;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class RootSharedPreferences {

    private static final String ROOT_SP_NAME = "RootSharedPref";

    /**
     * Root ellenőrzés eredményének mentése SharedPreferences-ba.
     */
    public static void saveRootParams(Context c, Map<String, String> rootParams) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(ROOT_SP_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The editor is not cleared first, so keys that were stored earlier but are absent
            // from rootParams remain; apply writes in the background.
            for (String key : rootParams.keySet()) {
                editor.putString(key, rootParams.get(key));
            }
            editor.apply();
        }
    }

    /**
     * Root process inditásának ellenőrzése
     *      - ha a root paraméterek tartalma nem egyezik a korábban elmentett paraméterekkel
     */
    public static boolean isNeedProcessStart(Context c, Map<String, String> rootParams) {
        // A null map means there is nothing to compare, so no process start is requested.
        if (rootParams == null) return false;
        SharedPreferences sharedPreferences = c.getSharedPreferences(ROOT_SP_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            Map<String, String> actualParams = (Map<String, String>) sharedPreferences.getAll();
            if (actualParams == null) actualParams = new HashMap<>();
            //Ha a paraméterek listájának tartalma eltér, valamelyik mig nincs, akkor fuss et
            if (actualParams.size() != rootParams.size()) return true;
            for (String key : actualParams.keySet()) {
                try {
                    String actValue = (String) actualParams.get(key);
                    String newValue = rootParams.get(key);
                    // With equal sizes, a stored key missing from the new map yields null here and
                    // counts as a change, which catches key sets that differ.
                    if (newValue == null || !actValue.equals(newValue)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return false;
    }

    /**
     * Elmentett SharedPreferences tartalmának törlése
     */
    public static void clearParams(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(ROOT_SP_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
        }
    }
}
