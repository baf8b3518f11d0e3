/*
 * Stores per-login mobile settings (a maximum wrong-PIN count, a touch flag and two PP flags) and
 * one time offset in a SharedPreferences instance supplied by EQLSharedPreferences, each behind a
 * static getter and saver. Each method fetches the preferences itself: when they are null, getters
 * fall back to the DEFAULT_ constants and savers do nothing. The wrong-PIN count is the only value
 * whose key and value both pass through ArgumentEncoder.encrypt, while the flags are plain
 * booleans stored under prefix plus login. getMWTime turns the stored offset into a corrected
 * clock, and a static in-memory flag tracks whether a query has finished.
 */
package hu.galneto.otpdirekt.util;

import android.content.Context;
import android.content.SharedPreferences;

import hu.galneto.otpdirekt.communication.webservice.ArgumentEncoder;

import java.util.Date;

public class MobilePropertiesSharePreferences {

    /**
     * Each prefix is joined directly to the login to form the key, and the text is stored as
     * written here, so changing a prefix makes previously saved values unreachable.
     */
    private static final String PREFIX_MAX_WRONG_PIN = "maxWrongPin";
    private static final String PREFIX_IS_TOUCH_ENABLED = "isTouchEnbaled";
    private static final String PREFIX_IS_PP_QUERY_ENABLED = "isPPQueryEnbaled";
    private static final String PREFIX_IS_PP_OFFER_ENABLED = "isPPOfferEnbaled";
    private static final String PREFIX_MW_TIME_DIFF = "isMWTimeDiff";

    /**
     * These defaults are returned when the preferences are unavailable or the key is absent, and
     * for the PIN count also when decoding or parsing fails.
     */
    private static final int DEFAULT_MAX_WRONG_PIN = 3;
    private static final boolean DEFAULT_IS_TOUCH_ENABLED = true;
    private static final boolean DEFAULT_IS_PP_QUERY_ENABLED = true;
    private static final boolean DEFAULT_IS_PP_OFFER_ENABLED = true;
    private static final long DEFAULT_MW_TIME_DIFF = 0;

    /**
     * The result may be null, which is why every getter and saver below checks it before use.
     */
    private static SharedPreferences getSharedPreferences(Context context){
        return EQLSharedPreferences.getStoredMobilePropertiesPreferences(context);

    }
    /**
     * The five writes are independent: each fetches the preferences and applies on its own, and
     * the time offset is written with commit rather than apply.
     */
    public static void saveAllData(Context context, String login, int maxWrongPin, boolean isTouchEnabled, boolean isPPQueryEnabled, boolean isPPOfferEnabled, long timeDiff){
        saveMaxWrongPin(context, login,maxWrongPin);
        saveIsTouchEnabled(context,login,isTouchEnabled);
        saveIsPPQueryEnabled(context,login,isPPQueryEnabled);
        saveIsPPOfferEnabled(context,login,isPPOfferEnabled);
        saveTimeDiff(context,login,timeDiff);
    }


    public static int getMaxWrongPin(Context context, String login){
        SharedPreferences shp = getSharedPreferences(context);
        if(null==shp){
            return DEFAULT_MAX_WRONG_PIN;
        }
        // The key itself is encrypted, so a lookup only matches when the same prefix plus login is
        // encrypted the same way; an empty string signals that nothing was stored.
        String maxWrongPin=shp.getString(ArgumentEncoder.encrypt(PREFIX_MAX_WRONG_PIN +login),"");
        if(maxWrongPin.equals(""))
            return DEFAULT_MAX_WRONG_PIN;
        try {
            // The stored text is read again and decrypted, then parsed, so a stored encryption of
            // "5" yields 5; any exception from decrypting or parsing falls back to 3.
            maxWrongPin=ArgumentEncoder.decrypt(shp.getString(ArgumentEncoder.encrypt(PREFIX_MAX_WRONG_PIN +login),""));
            return Integer.parseInt(maxWrongPin);
        }catch(Exception e){
            return DEFAULT_MAX_WRONG_PIN;
        }
    }
    public static void saveMaxWrongPin(Context context, String login, int maxWrongPin){
        SharedPreferences shp = getSharedPreferences(context);
        if(null==shp){
            return;
        }
        SharedPreferences.Editor editor =shp.edit();
        // The count is saved as its decimal text, encrypted, which is the form getMaxWrongPin
        // decrypts and parses.
        editor.putString(ArgumentEncoder.encrypt(PREFIX_MAX_WRONG_PIN +login),ArgumentEncoder.encrypt(String.valueOf(maxWrongPin)));
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // getter called right after sees the new value.
        editor.apply();
    }

    public static boolean isTouchIdEnabled(Context context,String login){
        SharedPreferences shp = getSharedPreferences(context);
        if(null==shp){
            return DEFAULT_IS_TOUCH_ENABLED;
        }
        // Unlike the PIN count, this key is plain prefix plus login, with no encryption.
        return shp.getBoolean(PREFIX_IS_TOUCH_ENABLED+login,DEFAULT_IS_TOUCH_ENABLED);
    }

    public static void saveIsTouchEnabled(Context context,String login, boolean isTouchEnbaled){
        SharedPreferences shp = getSharedPreferences(context);
        if(null==shp){
            return;
        }
        SharedPreferences.Editor editor = shp.edit();
        editor.putBoolean(PREFIX_IS_TOUCH_ENABLED+login,isTouchEnbaled);
        editor.apply();

    }
    public static boolean isPPQueryEnabled(Context context,String login){
        SharedPreferences shp = getSharedPreferences(context);
        if(null==shp){
            return DEFAULT_IS_PP_QUERY_ENABLED;
        }
        return shp.getBoolean(PREFIX_IS_PP_QUERY_ENABLED+login,DEFAULT_IS_PP_QUERY_ENABLED);
    }

    public static void saveIsPPQueryEnabled(Context context,String login, boolean isQueryEnabled){
        SharedPreferences shp = getSharedPreferences(context);
        if(null==shp){
            return;
        }
        SharedPreferences.Editor editor = shp.edit();
        editor.putBoolean(PREFIX_IS_PP_QUERY_ENABLED+login,isQueryEnabled);
        editor.apply();
    }

    public static boolean isPPOfferEnabled(Context context,String login){
        SharedPreferences shp = getSharedPreferences(context);
        if(null==shp){
            return DEFAULT_IS_PP_OFFER_ENABLED;
        }
        return shp.getBoolean(PREFIX_IS_PP_OFFER_ENABLED+login,DEFAULT_IS_PP_OFFER_ENABLED);
    }

    public static void saveIsPPOfferEnabled(Context context,String login, boolean isOfferEnabled){
        SharedPreferences shp = getSharedPreferences(context);
        if(null==shp){
            return;
        }
        SharedPreferences.Editor editor = shp.edit();
        editor.putBoolean(PREFIX_IS_PP_OFFER_ENABLED+login,isOfferEnabled);
        editor.apply();
    }

    public static long getTimeDiff(Context context,String login){
        SharedPreferences shp = getSharedPreferences(context);
        if(null==shp){
            return DEFAULT_MW_TIME_DIFF;
        }
        // The login is not part of this key, so one offset is shared by every login.
        return shp.getLong(PREFIX_MW_TIME_DIFF,DEFAULT_MW_TIME_DIFF);
    }

    public static void saveTimeDiff(Context context,String login, long timeDiff){
        SharedPreferences shp = getSharedPreferences(context);
        if(null==shp){
            return;
        }
        SharedPreferences.Editor editor = shp.edit();
        editor.putLong(PREFIX_MW_TIME_DIFF,timeDiff);
        // commit blocks until the value is written, unlike the other savers' apply.
        editor.commit();
    }

    public static Date getMWTime(Context context, String login){
        Date now = new Date();
        // A stored offset of 60000 ms gives a time one minute behind the device clock; a negative
        // offset moves it ahead.
        return new Date(now.getTime() - getTimeDiff(context,login));
    }

    /**
     * The flag is static and not persisted: every caller in the process shares it, and it starts
     * as false each time the class is loaded.
     */
    private static boolean isQueryFinished=false;

    public static boolean isQueryFinished() {
        return isQueryFinished;
    }


    public static void setIsQueryFinished(boolean isQueryFinished) {
        MobilePropertiesSharePreferences.isQueryFinished = isQueryFinished;
    }
}
