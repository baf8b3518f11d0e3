/*
 * Keeps one boolean per registration number, recording whether PP data was sent to MW, in the
 * preferences from EQLSharedPreferences.getMobilPropertiesSendToMWPreferences. When those
 * preferences are null the getter returns false and the setter writes nothing, so a flag never set
 * reads the same as one set to false.
 */
package hu.galneto.otpdirekt.communication.input.partneroffer;

import android.content.Context;
import android.content.SharedPreferences;

import hu.galneto.otpdirekt.util.EQLSharedPreferences;

public class PPSentToMWSharedPreferences {

    private static final String SP_KEY_PP_DATA = "PPDATASentToMW";

    public static boolean getPPDataSentToMW(Context ctx, String registrationNumber) {
        SharedPreferences mobilSP = EQLSharedPreferences.getMobilPropertiesSendToMWPreferences(ctx);
        if (mobilSP != null) {
            // The key is the prefix plus the number, e.g. registration number A1 reads
            // PPDATASentToMWA1, which defaults to false when absent.
            return mobilSP.getBoolean(SP_KEY_PP_DATA + registrationNumber, false);
        }
        return false;
    }


    public static void setPPDataSentToMW(Context ctx, String registrationNumber, boolean isPPDataSentToMW) {
        SharedPreferences mobilSP = EQLSharedPreferences.getMobilPropertiesSendToMWPreferences(ctx);
        if (mobilSP != null) {
            SharedPreferences.Editor edit = mobilSP.edit();
            edit.putBoolean(SP_KEY_PP_DATA + registrationNumber, isPPDataSentToMW);

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getPPDataSentToMW already sees the new value.
            edit.apply();
        }

    }
}
