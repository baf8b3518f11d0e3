/*
 * Keeps one boolean flag per account in the SharedPreferences supplied by EQLSharedPreferences.
 * The key is a fixed prefix followed by the account id.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.content.Context;
import android.content.SharedPreferences;

import hu.galneto.otpdirekt.util.EQLSharedPreferences;

public class GyorsEgyenlegSentToMWSharedPreferences {
    private static final String SP_KEY_GYORS_EGYNELEG_DATA = "GyorsEgyenlegDATASentToMW";

    public static boolean getGyorsEgyenlegDataSentToMW(Context context,String accountId) {
        SharedPreferences sp = EQLSharedPreferences.getGyorsSzamlaEgyenlegSendToMWPreferences(context);

        // A missing key or unavailable preferences both read as false. For example, account "123"
        // is read from the prefix followed by "123".
        if (sp != null)
            return sp.getBoolean(SP_KEY_GYORS_EGYNELEG_DATA + accountId, false);
        else return false;
    }

    public static void setGyorsEgyenlegDataSentToMW(Context context,String accountId,boolean data) {
        SharedPreferences sp = EQLSharedPreferences.getGyorsSzamlaEgyenlegSendToMWPreferences(context);

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(SP_KEY_GYORS_EGYNELEG_DATA + accountId, data);
            // apply saves to disk asynchronously, but later reads from the same preferences
            // already see the new value.
            editor.apply();
        }
    }
}
