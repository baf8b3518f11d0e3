/*
 * Keeps per-user promotion state in the preferences from
 * EQLSharedPreferences.getSimplePromoPreferences. It also checks installed apps and NFC, opens
 * store or web pages, and computes reminder dates. Each stored value's key is a fixed prefix
 * joined to the hAZ argument, so different hAZ values on one device keep independent flags, dates
 * and marketing values. Dates are kept as strings and turned back into Date through
 * DateUtil.getDateFromString.
 */
package hu.galneto.otpdirekt.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

import java.util.Calendar;
import java.util.Date;

public class SimplePromoUtil {

    /**
     * Key prefixes; hAZ is appended with no separator, so hAZ "123" stores the reminder under
     * "reminderDate123".
     */
    private static final String reminderDate = "reminderDate";
    private static final String simplePromoClosedDate = "simplePromoClosedDate";
    private static final String isLakossagi = "isLakossagi";
    private static final String SIMPLE_LAKOSSAGI_PREFIX = "isSimplePromoPrefix";
    private static final String isSimplePromoAlreadyClosed = "isSimplePromoAlreadyClosed";
    private static final String isLakossagiAlreadySaved = "isLakossagiAlreadySaved";
    private static final String marketingFlag = "marketingFlag";
    private static final String SIMPLE_APP_PACKAGE_NAME = "com.otpmobil.simple";
    private static final String haz_after_login = "haz";



    /**
     * Returns without saving when the preferences object is null.
     */
    public static void saveIsLakossagiByHaz(Context conext, String hAZ, boolean value) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(conext);
        if(preferences == null) {
            return;
        }
        preferences.edit().putBoolean(SIMPLE_LAKOSSAGI_PREFIX + hAZ, value).apply();
    }

    /**
     * A key never saved reads as false, the same as a stored false.
     */
    public static boolean isRetrieveLakossagiByHaz(Context context, String hAZ) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        return preferences.getBoolean(SIMPLE_LAKOSSAGI_PREFIX + hAZ, false);
    }

    /**
     * Kept under its own key, so whether a value was saved is tracked apart from the value itself.
     */
    public static boolean isRetrieveisLakossagiAlreadySavedByHaz(Context context, String hAZ) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        return preferences.getBoolean(isLakossagiAlreadySaved + hAZ, false);
    }

    public static void saveIsLakossagiAlreadySavedByHaz(Context context, String hAZ, boolean value) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        if(preferences == null) {
            return;
        }
        preferences.edit().putBoolean(isLakossagiAlreadySaved + hAZ, value).apply();
    }

    public static boolean retrieveIsSimpleAlreadyClosed(Context context, String hAZ) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        return preferences.getBoolean(isSimplePromoAlreadyClosed + hAZ, false);
    }

    public static void saveIsSimpleAlreadyClosed(Context context, String hAZ, boolean value) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        preferences.edit().putBoolean(isSimplePromoAlreadyClosed + hAZ, value).apply();
    }

    /**
     * Null when never saved; the string is returned in whatever format the caller stored it.
     */
    public static String retrieveSimplePromoCloseDate(Context context, String hAZ) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        return preferences.getString(simplePromoClosedDate + hAZ, null);
    }

    public static void saveReminderDate(Context context, String value, String hAZ) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        preferences.edit().putString(reminderDate + hAZ, value).apply();
    }

    public static String retrieveReminderDate(Context context, String hAZ) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        return preferences.getString(reminderDate + hAZ, null);
    }

    public static void saveSimplePromoCloseDate(Context context, String value, String hAZ) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        preferences.edit().putString(simplePromoClosedDate + hAZ, value).apply();
    }

    /**
     * Stored as a string rather than a boolean; it reads back as null when absent.
     */
    public static void saveSimpleMarketingFlag(Context context, String value, String hAZ) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        preferences.edit().putString(marketingFlag + hAZ, value).apply();
    }

    public static String retrieveSimpleMarketingFlag(Context context, String hAZ) {
        SharedPreferences preferences = EQLSharedPreferences.getSimplePromoPreferences(context);
        return preferences.getString(marketingFlag + hAZ, null);
    }

    /**
     * Calendar.add on MONTH pins the day to the target month's length, so the 31st plus one month
     * into a 30-day month gives the 30th. Null input returns null.
     */
    public static Date setReminderDateByMonth(String inputDate, int months) {
        Date reminderDate = null;
        if(inputDate != null) {
            Date rDate = DateUtil.getDateFromString(inputDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(rDate);
            cal.add(Calendar.MONTH, months);
            reminderDate = cal.getTime();
        }
        return reminderDate;
    }

    public static void navigateToStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ packageName)));
        }
    }

    /**
     * True only when an adapter exists and is switched on; a device without NFC gives a null
     * adapter and so false, even where isNfcReaderAvailable reports the feature.
     */
    public static boolean isNfcReaderEnabled(Context context) {
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNfcReaderAvailable(Context context) {
        boolean isNfcAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
        return isNfcAvailable;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that is turned into false; flag 0 requests no extra metadata.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0 );
        } catch( PackageManager.NameNotFoundException e ){
            return false;
        }
        return true;
    }

    /**
     * Same check as isAppInstalled, with the package fixed to SIMPLE_APP_PACKAGE_NAME.
     */
    public static boolean isSimpleAppInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo(SIMPLE_APP_PACKAGE_NAME, 0 );
        } catch( PackageManager.NameNotFoundException e ){
            return false;
        }
        return true;
    }

    public static void navigateSimplePage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile-payment.example/?utm_source=smartbank&utm_medium=banner&utm_campaign=mobilepayment")));
    }

    public static Date getPromotionStartDate() {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so the month argument is one below the usual month
        // number; only year, month and day are set, so the time of day stays at the moment of the
        // call.
        cal.set(2017, 7, 1);
        return cal.getTime();
    }

    public static Date getPromotionEndDate() {
        Calendar cal = Calendar.getInstance();
        // Built the same way, so the end instant carries the current time of day and comparisons
        // against it shift with when this is called.
        cal.set(2017, 11, 31);
        return cal.getTime();
    }
}
