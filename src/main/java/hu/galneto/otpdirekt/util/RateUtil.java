/*
 * Persists app-rating and install-tracking state as flags and date strings in the preferences from
 * EQLSharedPreferences.getAppRatePreferences, and decides when a rating prompt is due.
 * isRateNeeded is the entry point. On the first call it stores today as the registration date and
 * a reminder seven days later. It then reports true once that reminder has passed while the shown
 * flag is still false. logInstallEvent sends an analytics event through the Facebook SDK and
 * records it, so callers can check retrieveIsInstalledSent before sending again. Every setter uses
 * apply(), so writes go to disk asynchronously and report no failure.
 */
package hu.galneto.otpdirekt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Calendar;
import java.util.Date;

public class RateUtil {

    /**
     * Preference keys, each read and written only through its matching retrieve/save pair below;
     * renaming one makes values already stored on devices unreachable.
     */
    private static final String isInstalledSent = "isInstalledSent";
    private static final String isRegisteredFirst = "isRegisteredFirst";
    private static final String isRateDialogShown = "isRateDialogShown";
    private static final String rateReminderDate = "rateReminderDate";
    private static final String rateRegistrationDate = "rateRegistrationDate";

    public static boolean retrieveIsInstalledSent(Context context) {
        SharedPreferences preferences = EQLSharedPreferences.getAppRatePreferences(context);
        return preferences.getBoolean(isInstalledSent, false);
    }

    public static void saveIsInstalledSent(Context context, boolean value) {
        SharedPreferences preferences = EQLSharedPreferences.getAppRatePreferences(context);
        preferences.edit().putBoolean(isInstalledSent, value).apply();
        Log.d("FACEBOOK", "install event sent");
    }

    public static void logInstallEvent(Context context) {
        Bundle fbParams = new Bundle();
        fbParams.putString("Platform", "Android");
        FacebookSdk.fullyInitialize();
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("Install", fbParams);
        // The flag is saved as soon as logEvent returns; whether the event was actually delivered
        // has no bearing on it.
        saveIsInstalledSent(context, true);
    }

    public static boolean retrieveIsAlreadyRegistered(Context context) {
        SharedPreferences preferences = EQLSharedPreferences.getAppRatePreferences(context);
        return preferences.getBoolean(isRegisteredFirst, false);
    }

    public static void saveIsRegisteredFirst(Context context, boolean value) {
        SharedPreferences preferences = EQLSharedPreferences.getAppRatePreferences(context);
        preferences.edit().putBoolean(isRegisteredFirst, value).apply();
    }

    public static boolean retrieveIsRateDialogShown(Context context) {
        SharedPreferences preferences = EQLSharedPreferences.getAppRatePreferences(context);
        return preferences.getBoolean(isRateDialogShown, false);
    }

    public static void saveIsRateDialogShown(Context context, boolean value) {
        SharedPreferences preferences = EQLSharedPreferences.getAppRatePreferences(context);
        preferences.edit().putBoolean(isRateDialogShown, value).apply();
    }

    /**
     * Returns the literal "DEFAULT" when nothing is stored; isRateNeeded treats a null result from
     * parsing the stored reminder as the first run and initialises the dates.
     */
    public static String retrieveRateRegistrationDate(Context context) {
        SharedPreferences preferences = EQLSharedPreferences.getAppRatePreferences(context);
        return preferences.getString(rateRegistrationDate, "DEFAULT");
    }

    public static void saveRateRegistrationDate(Context context, String value) {
        SharedPreferences preferences = EQLSharedPreferences.getAppRatePreferences(context);
        preferences.edit().putString(rateRegistrationDate, value).apply();
    }

    public static String retrieveRateReminderDate(Context context) {
        SharedPreferences preferences = EQLSharedPreferences.getAppRatePreferences(context);
        return preferences.getString(rateReminderDate, "DEFAULT");
    }

    public static void saveRateReminderDate(Context context, String value) {
        SharedPreferences preferences = EQLSharedPreferences.getAppRatePreferences(context);
        preferences.edit().putString(rateReminderDate, value).apply();
    }

    /**
     * Parses the string with DateUtil.getDateFromString and adds days to DAY_OF_YEAR, which rolls
     * into the next month or year as needed. For example, the 28th of a 30-day month plus 7 gives
     * the 5th of the next month. Null input returns null.
     */
    public static Date setReminderDateByDays(String registrationDate, int days) {
        Date reminderDate = null;
        if(registrationDate != null) {
            Date regDate = DateUtil.getDateFromString(registrationDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(regDate);
            cal.add(Calendar.DAY_OF_YEAR, days);
            reminderDate = cal.getTime();
        }
        return reminderDate;
    }


    /**
     * The first call both initialises and evaluates: the new reminder lies seven days ahead, so
     * that call returns false.
     */
    public static boolean isRateNeeded(Context context) {
        Date today = new Date();
        Date remind = DateUtil.getDateFromString(retrieveRateReminderDate(context));
        boolean retrieveIsRateDialogShown = retrieveIsRateDialogShown(context);
        if(remind == null) {
            saveRateRegistrationDate(context, DateUtil.inputDateFormat(Calendar.getInstance().getTime()));
            // The reminder is computed from a dotted-format string of the current date, then
            // stored with inputDateFormat, the form the next call reads back and parses.
            remind = setReminderDateByDays(DateUtil.inputDateDottedFormat(new Date()), 7);
            saveRateReminderDate(context, DateUtil.inputDateFormat(remind));
        }
        // Strict millisecond comparison; once saveIsRateDialogShown(true) has been stored, this
        // returns false whatever the dates are.
        if(!retrieveIsRateDialogShown && today.getTime() > remind.getTime()) {
            return true;
        } else {
            return false;
        }
    }
}
