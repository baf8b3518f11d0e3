/*
 * Keeps each user's registration status and approving device in the user-activation preferences,
 * keyed by haz, and decides from fresh values whether a popup should be shown. checkStatusChanged
 * compares the new pair with the stored one and sets the static needToShowPopup flag. It also
 * cancels the pending activation reminder once the status is active, then stores the new pair. The
 * popup flag is process-wide static state read through isNeedToShowPopup.
 */
package hu.galneto.otpdirekt.framework.customGUI.helpers;

import android.content.SharedPreferences;

import hu.galneto.otpdirekt.application.SBApplication;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;

public class UserActivationHelper {

    private static boolean needToShowPopup = false;
    private static boolean notify = false;

    public static void checkStatusChanged(String haz, String regisztracioStatusz, String jovahagyoEszkoz) {


        // A null in any argument returns early, leaving the popup flag and the stored values
        // unchanged.
        if (haz == null) {
            return;
        }

        if (regisztracioStatusz == null) {
            return;
        }

        if (jovahagyoEszkoz == null) {
            return;
        }

        // Shows the popup only when the new pair is active with qrtoken and a stored value exists
        // that differs. Example: stored "inaktiv"/"qrtoken" and new "AKTIV"/"QRTOKEN" gives true,
        // while nothing stored (both read as "") gives false.
        if (regisztracioStatusz.toLowerCase().equals("aktiv") && jovahagyoEszkoz.toLowerCase().equals("qrtoken")) {

            if (!(getRegisztracioStatuszPreferences(haz).toLowerCase().equals("aktiv"))&& !getRegisztracioStatuszPreferences(haz).toLowerCase().equals("") ||
                    !(getJovahagyoEszkozPreferences(haz).toLowerCase().equals("qrtoken")) && !getJovahagyoEszkozPreferences(haz).toLowerCase().equals("")) {
                setNeedToShowPopup(true);
            } else {
                setNeedToShowPopup(false);
            }
        } else {
            setNeedToShowPopup(false);
        }

        if(regisztracioStatusz.toLowerCase().equals("aktiv")){
            // The deactivated flag that deactivateNotifierByHaz saves means the reminder is
            // cancelled only once for each haz.
            if(!ActivationNotificationHelper.getInstance().isDeactivatedByHaz(SBApplication.getAppContext(), haz)){
                ActivationNotificationHelper.getInstance().deactivateNotifierByHaz(SBApplication.getAppContext(), haz);
            }
        }

        // Saved after the comparison, so the checks above see the previous values.
        saveUserActivationPreferences(Identity.getSelectedProfile().getHaz(), regisztracioStatusz, jovahagyoEszkoz);

    }

    /**
     * Returns "" when nothing is stored, which checkStatusChanged treats as having no previous
     * status.
     */
    public static String getRegisztracioStatuszPreferences(String haz) {
        return EQLSharedPreferences.getUserActivationPreferences().getString("regisztracio_statusz" + haz, "");

    }

    public static String getJovahagyoEszkozPreferences(String haz) {
        return EQLSharedPreferences.getUserActivationPreferences().getString("jovahagyo_eszkoz" + haz, "");
    }

    public static void saveUserActivationPreferences(String haz, String regisztracioStatusz, String jovahagyoEszkoz) {
        SharedPreferences.Editor editor = EQLSharedPreferences.getUserActivationPreferences().edit();
        editor.putString("regisztracio_statusz" + haz, regisztracioStatusz);
        editor.putString("jovahagyo_eszkoz" + haz, jovahagyoEszkoz);
        editor.apply();


    }

    /**
     * Removes both keys, so later reads return "".
     */
    public static void deleteUserActivationPreferences(String haz) {
        SharedPreferences.Editor editor = EQLSharedPreferences.getUserActivationPreferences().edit();
        editor.remove("regisztracio_statusz" + haz);
        editor.remove("jovahagyo_eszkoz" + haz);
        editor.apply();
    }

    public static boolean isNeedToShowPopup() {
        return needToShowPopup;
    }

    public static void setNeedToShowPopup(boolean needToShowPopup) {
        UserActivationHelper.needToShowPopup = needToShowPopup;
    }

}
