/*
 * Stores registration and login-screen data for one or more profiles in the registration
 * SharedPreferences obtained from EQLSharedPreferences. Most per-profile values use a key made of
 * a constant joined with the profile's haz string, placed either before or after it, so each haz
 * has its own pin length, access token, popup flag, account box, account lists, partner flags and
 * registration date. Profiles themselves live in numbered slots "profilePrefix0", "profilePrefix1"
 * and so on, with "profileCount" holding the next slot index. saveUserData and updateUserData
 * rebuild Session's profile list from those slots through getStoredUserData. Writes use apply, so
 * later reads in the same process see new values at once.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.functions.login.LoginFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerPreferences;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/*
 * The class allows to access and store the data from the registration process.
 */
public class RegistrationSharedPreferences {

    /**
     * Pin length, access token and QR popup keys put haz before the constant, while account box,
     * account lists, partner flags and registration date keys put it after. deviceId, appId,
     * selectedHaz and profileCount are single global entries, and profilePrefix is followed by a
     * slot index.
     */
    private static final String SP_DEVICE_ID_KEY = "deviceId";
    private static final String SP_APP_ID_KEY = "appId";
    private static final String SP_ACCESSTOKEN = "accessToken";
    private static final String SP_PIN_LENGTH = "pinLength";
    private static final String SP_SELECTED_HAZ = "selectedHaz";
    private static final String SP_PROFILE_PREFIX = "profilePrefix";
    private static final String SP_QR_POPUP = "isQrPopup";
    private static final String SP_PROFILE_COUNT = "profileCount";
    private static final String SP_REGISTRATION_DATE = "isRegistrationDate";
    private static final String SP_ACCOUNT_BOX = "notNowAccountBox";
    private static final String SP_SETTINGS_ACCOUNT_PREFIX = "settingsAccountPrefix";
    private static final String SP_SETTINGS_ACCOUNT_ID_PREFIX = "settingsAccountIdPrefix";
    private static final String SP_PP_OFFER = "isPPOfferVisible";
    private static final String SP_PP_QUERY = "isPPQueryVisible";

    /**
     * An app id is GENERATION_LENGTH characters drawn from this 62-character alphabet.
     */
    private static final String GENERATION_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int GENERATION_LENGTH = 20;


    public static String getDeviceId(final Context context) {
        return getDeviceId(context, false);
    }

    /*
     * Getting the device's id from the SharedPreferences.
     * @param context context
     * @param resetId not used
     * @return the stored device id or null
     */
    public static String getDeviceId(final Context context, final boolean resetId) {
        return getDeviceIdFromSP(context);
    }

    /*
     * Drop all stored registration data
     * @param context context
     */
    public static void clear(Context context) {
        SharedPreferences.Editor ed;

        // Removes every key of the registration preferences. After this, the next getAppId call
        // generates a new id and getStoredUserData returns an empty list.
        ed = EQLSharedPreferences.getStoredRegistrationPreferences(context).edit();
        ed.clear();
        ed.apply();
    }

    public static boolean sbIsEnabled(Context context) {
        // With no stored id the method returns true. Otherwise it compares the stored id with
        // getDeviceId, which reads the same key.
        String deviceId = getDeviceIdFromSP(context);
        if ( deviceId == null) {
            getDeviceId(context, true);
            return true;
        }
        return deviceId.equals(getDeviceId(context));
    }

    /*
     * Store the device's id
     * @param context context
     * @param deviceId the new device id
     */
    public static void saveDeviceId(final Context context, final String deviceId) {
        SharedPreferences.Editor ed;

        ed = EQLSharedPreferences.getStoredRegistrationPreferences(context).edit();
        ed.putString(SP_DEVICE_ID_KEY, deviceId);
        ed.apply();
    }

    /*
     * Get the current device's id from the SharedPreferences
     * @param context context
     * @return the current device's id
     */
    private static String getDeviceIdFromSP(final Context context) {
        SharedPreferences sp;

        sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        return sp.getString(SP_DEVICE_ID_KEY, null);
    }


    public static String getAppId(Context context) {
        SharedPreferences sp;
        String appId;

        sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        appId = sp.getString(SP_APP_ID_KEY, null);
        // The id is created on the first request and reused after that. Each of the 20 draws uses
        // nextInt(62) to index the alphabet, giving a 20-character string.
        if(appId == null) {
            // If 'appId' isn't on SP, it generates a new one
            // and it will be saved in the SharedPreferences
            SecureRandom random = new SecureRandom();
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < GENERATION_LENGTH; i++) {
                buffer.append(GENERATION_CHARS.charAt(random.nextInt(GENERATION_CHARS.length())));
            }

            appId = buffer.toString();

            // apply updates the in-memory preferences at once, so a second call right after this
            // returns the same id even before the disk write finishes.
            sp.edit().putString(SP_APP_ID_KEY, appId).apply();
        }

        return appId;
    }

    public static int getPinLength(Context context, String haz) {
        SharedPreferences sp;

        sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        // The key is haz followed by "pinLength". A value of 0 means no length was saved for that
        // haz.
        return sp.getInt(haz + SP_PIN_LENGTH, 0);
    }

    public static void savePinLength(Context context, String haz, int pinLength) {
        SharedPreferences.Editor ed;

        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        ed = sp.edit();

        // Save pinLength to sharedPreferences
        ed.putInt(haz + SP_PIN_LENGTH, pinLength);
        ed.apply();
    }

    public static void saveAccessToken(Context context, String haz, String accessToken) {
        SharedPreferences.Editor ed;

        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        ed = sp.edit();

        ed.putString(haz + SP_ACCESSTOKEN, accessToken);
        ed.apply();
    }

    public static String getAccessToken(Context context, String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);

        // Returns null when no token was saved for this haz.
        return sp.getString(haz + SP_ACCESSTOKEN, null);
    }

    public static void saveUserData(final Context pContext, final SBProfile newProfile) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(pContext);
        if (sp != null) {
            // A profile equal to newProfile is not stored again. The session list is still
            // refreshed before the method returns.
            for (SBProfile profile : getStoredUserData(pContext, "")) {
                if (profile.equals(newProfile)) {
                    Session.setProfiles(getStoredUserData(pContext, ""));
                    return;
                }
            }

            // profileCount is the next free slot, not the number of live profiles, and slots
            // emptied by removeStoredUserData are never reused. Example: a count of 2 writes
            // "profilePrefix2" and stores 3.
            int profileCount = sp.getInt(SP_PROFILE_COUNT, 0);
            String profileKey = SP_PROFILE_PREFIX + profileCount;

            SharedPreferences.Editor ed = sp.edit();
            ed.putInt(SP_PROFILE_COUNT, ++profileCount);
            ed.putString(profileKey, newProfile.getCompressedLoginData());
            ed.apply();
        }

        Session.setProfiles(getStoredUserData(pContext, ""));
    }

    /**
     * Overwrites the slot of the first stored profile matching by matchesHazAndAccountNumber, keeping that slot's
     * key. Nothing is written if none matches. The session is then reloaded with newProfile's haz
     * selected.
     */
    public static void updateUserData(final Context pContext, final SBProfile newProfile) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(pContext);
        if (sp != null) {
            List<SBProfile> profileList = getStoredUserData(pContext, "");
            SBProfile toModify = null;
            boolean isFound = false;
            // Both the loop condition and the break stop at the first match, so toModify is the
            // matched profile whenever isFound is true.
            for (int i = 0; i < profileList.size() && !isFound; i++) {
                toModify = profileList.get(i);
                if (isFound = toModify.matchesHazAndAccountNumber(newProfile)) {
                    break;
                }
            }

            if (isFound) {
                // getStoredUserData set this key to the slot name the profile was read from, so
                // the update rewrites that same slot.
                String keyToModify = toModify.getKey();

                SharedPreferences.Editor ed = sp.edit();
                ed.putString(keyToModify, newProfile.getCompressedLoginData());
                ed.apply();
            }
        }

        // This runs even when no slot matched. Profiles whose haz equals newProfile's are marked
        // selected, or the first profile if none has that haz.
        Session.setProfiles(getStoredUserData(pContext, newProfile.getHaz()));
    }

    public static void saveSelectedHaz(final Context context, final String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp != null) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putString(SP_SELECTED_HAZ, haz);
            ed.apply();
        }
    }

    public static String getSelectedHaz(final Context context) {
        // Returns the empty string, not null, when nothing is saved or the preferences are
        // unavailable.
        String result = "";
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp != null) {
            result = sp.getString(SP_SELECTED_HAZ, "");
        }

        return result;
    }

    /**
     * @return the stored login data in a List
     * @param context the Context where is run the request
     */
    public static List<SBProfile> getStoredUserData(final Context context, final String selectedHaz) {
        List<SBProfile> result = new ArrayList<SBProfile>();
        SBProfile profile = null;
        boolean isSelectedHandled = true;
        int selectedHandled = 0;
        // An empty selectedHaz selects the first valid profile. Otherwise every profile with that
        // haz is marked selected.
        if (selectedHaz.equals("")) {
            isSelectedHandled = false;
        }

        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp != null) {
            String loginInfo;
            int profileCount = sp.getInt(SP_PROFILE_COUNT, 0);
            // Slots are scanned from 0 up to profileCount. Missing or malformed entries, such as
            // slots removed by removeStoredUserData, are skipped.
            for (int i = 0; i < profileCount; i++) {
                String keyToModify = SP_PROFILE_PREFIX + i;
                loginInfo = sp.getString(keyToModify, null);
                if (isStoredLoginDataValid(loginInfo)) {
                    profile = new SBProfile(loginInfo);
                    profile.setKey(keyToModify);

                    // if selectedHaz is empty or profile haz equals with selectedHaz
                    // we add selected flag the profile representing last choice
                    if (!isSelectedHandled) {
                        profile.setSelected(true);
                        isSelectedHandled = true;
                        selectedHandled = 1;
                    } else if (selectedHaz.equals(profile.getHaz())) {
                        profile.setSelected(true);
                        selectedHandled = 1;
                    }

                    // profilképhez kezdőbetű rögzítése profilban
                    String profilePicChar = "";
                    // Initials are the first character of each space-separated word. Empty parts,
                    // which come from repeated spaces, are skipped.
                    String[] nameParts = profile.getName().split(" ");
                    for (int uu = 0; uu < nameParts.length; uu++) {
                        if (nameParts[uu].length() > 0) {
                            profilePicChar += nameParts[uu].charAt(0);
                        }
                    }
                    // A single initial is only upper-cased, and two or more are cut to the first
                    // two. Example: "ab cd ef" gives "ace", then "ACE", then "AC". An empty name
                    // gives "" and a drawable with no text.
                    if (profilePicChar.length() <= 1) {
                        profilePicChar = profilePicChar.toUpperCase();
                    } else {
                        profilePicChar = profilePicChar.toUpperCase().substring(0,2);
                    }
                    // With these arguments the result is a white disc with a blue ring and blue
                    // initials. The pixel sizes come from GUIUtil.getPx for 400, 180 and 12.
                    Drawable p = createCharactersDrawable(context, profilePicChar, GUIUtil.getPx(context, 400), Color.WHITE, context.getResources().getColor(R.color.blue), GUIUtil.getPx(context, 180), GUIUtil.getPx(context, 12));
                    profile.setProfilePicture(p);


                    result.add(profile);
                }
            }
        }

        // If nothing was selected, for instance because selectedHaz matched no profile, the first
        // profile in slot order is selected. A non-empty list therefore always has a selected
        // entry.
        if (selectedHandled == 0 && result.size() > 0) {
            result.get(0).setSelected(true);
        }

        return result;
    }

    public static void removeStoredUserData(final Context context, final String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp != null) {
            SharedPreferences.Editor ed = sp.edit();

            SBProfile profile;
            String loginInfo;
            int profileCount = sp.getInt(SP_PROFILE_COUNT, 0);
            // Only the first valid slot whose haz matches is removed. profileCount is left
            // unchanged, so that slot stays empty and later reads skip it.
            for (int i = 0; i < profileCount; i++) {
                String keyToModify = SP_PROFILE_PREFIX + i;
                loginInfo = sp.getString(keyToModify, null);
                if (isStoredLoginDataValid(loginInfo)) {
                    profile = new SBProfile(loginInfo);
                    profile.setKey(keyToModify);
                    if (profile.getHaz().equals(haz)) {
                        ed.remove(SP_PROFILE_PREFIX + i);
                        ed.apply();
                        break;
                    }
                }
            }
        }
        // This runs even when no profile matched or the preferences were unavailable.
        removeTouchPronouncementData(context, haz);
    }

    public static void removeTouchPronouncementData(final Context context, final String haz) {
        SharedPreferences.Editor ed = EQLSharedPreferences.getTouchPronouncementPreferences(context).edit();
        ed.remove("pronounce" + haz);
        ed.apply();
    }

    private static boolean isStoredLoginDataValid(String loginInfo) {
        // A stored login entry counts only if it is non-null, non-empty and contains at least one
        // ';'.
        return loginInfo != null && !loginInfo.equals("") && loginInfo.contains(";");
    }

    public static boolean isQrPopupNeeded(Context context, String haz) {
        boolean returnable = false;
        SharedPreferences sp;

        sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        // Defaults to true, so the popup stays needed until saveQrPopupState stores false for that
        // haz.
        returnable = sp.getBoolean(haz + SP_QR_POPUP, true);

        return returnable;
    }

    public static void saveQrPopupState(Context context, String haz, boolean state) {
        SharedPreferences.Editor ed;

        ed = EQLSharedPreferences.getStoredRegistrationPreferences(context).edit();
        ed.putBoolean(haz + SP_QR_POPUP, state);
        ed.apply();
    }

    public static void saveAccountBoxNotNow(Context context, String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp == null) {
            return;
        }

        SharedPreferences.Editor ed = sp.edit();
        // This stores the id of AccountBoxType.NONE. getBalanceBoxTypeInLogin still returns
        // BALANCE while any login accounts are saved for this haz.
        ed.putInt(SP_ACCOUNT_BOX + haz, LoginFragment.AccountBoxType.NONE.getId());
        ed.apply();
    }
    /**
     * Removes the account-box choice and the account list for this haz. The id set written by
     * saveAccountsIdToLogin is left in place.
     */
    public static void deleteAllBalanceInfo(Context context, String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp == null) {
            return;
        }

        SharedPreferences.Editor ed = sp.edit();
        ed.remove(SP_ACCOUNT_BOX + haz);
        ed.remove(SP_SETTINGS_ACCOUNT_PREFIX + haz);
        ed.apply();
    }

    public static LoginFragment.AccountBoxType getBalanceBoxTypeInLogin(Context context, String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp == null) {
            return LoginFragment.AccountBoxType.INFO_BOX;
        }

        // Without a stored choice, the type defaults to INFO_BOX.
        LoginFragment.AccountBoxType accountBoxType = LoginFragment.AccountBoxType.getType(sp.getInt(SP_ACCOUNT_BOX + haz, LoginFragment.AccountBoxType.INFO_BOX.getId()));

        // ha tud minimum egy számlát akkor kötelező BALANCE boxos verziót bedobni bármit is gondolt a felhasználó.
        HashMap<String, String> accountsToLogin = getAccountsToLogin(context, haz);
        // Any saved login account overrides the stored choice with BALANCE.
        if (accountsToLogin != null && accountsToLogin.size() != 0) {
            accountBoxType = LoginFragment.AccountBoxType.BALANCE;
        }

        return accountBoxType;
    }

    /**
     * Store the set in SP with the key SP_SETTINGS_ACCOUNT_PREFIX + haz
     *
     * @param context context
     * @param haz     profile's haz value
     * @param accounts set of accounts
     */
    public static void saveAccountsToLogin(Context context, String haz, Set<String> accounts) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp == null) {
            return;
        }

        // getAccountsToLogin later splits each stored entry at '|' into a name and a flag.
        sp.edit().putStringSet(SP_SETTINGS_ACCOUNT_PREFIX + haz, accounts).apply();
    }

    /**
     * Store the set in SP with the key SP_SETTINGS_ACCOUNT_ID_PREFIX + haz
     *
     * @param context context
     * @param haz     profile's haz value
     * @param accounts set of account ids
     */
    public static void saveAccountsIdToLogin(Context context, String haz, Set<String> accounts) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp == null) {
            return;
        }

        sp.edit().putStringSet(SP_SETTINGS_ACCOUNT_ID_PREFIX + haz, accounts).apply();
    }

    /**
     * @param context context
     * @param haz     selected profile's haz for determine current profile.
     * @return the entries saved in the SharedPreferences as "key|value" strings, split into a map
     */
    public static HashMap<String, String> getAccountsToLogin(Context context, String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp == null) {
            return new HashMap<String, String>();
        }


        List<String> dataArray = new ArrayList<String>();
        // A missing key yields an empty set, and therefore an empty map rather than null.
        Set<String> dataSet = sp.getStringSet(SP_SETTINGS_ACCOUNT_PREFIX + haz, new HashSet<String>());
        dataArray.addAll(dataSet);

        HashMap<String, String> result = new HashMap<String, String>();
        for (String data: dataArray) {
            // The pipe is escaped because split takes a regular expression. Example: "x|y" maps x
            // to y, while "x" alone maps x to a single space. A later entry with the same name, in
            // set iteration order, overwrites an earlier one.
            String[] splittedData = data.split("\\|");
            String name = splittedData[0];
            String isLoginAllowed = " ";
            if (splittedData.length > 1) {
                isLoginAllowed = splittedData[1];
            }

            result.put(name, isLoginAllowed);
        }

        return result;
    }

    /**
     * @param context context
     * @param haz     selected profile's haz for determine current profile.
     * @return the entries saved in the SharedPreferences as "key|value" strings, split into a map
     */
    public static LinkedHashMap<String, String> getAccountsIdToLogin(Context context, String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp == null) {
            return new LinkedHashMap<String, String>();
        }


        List<String> dataArray = new ArrayList<String>();
        Set<String> dataSet = sp.getStringSet(SP_SETTINGS_ACCOUNT_ID_PREFIX + haz, new HashSet<String>());
        dataArray.addAll(dataSet);

        // Entry order follows the iteration order of the stored set, which the LinkedHashMap then
        // keeps.
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        for (String data: dataArray) {
            // Example: "x|y" maps x to y, and "x" alone maps x to "0". Parts after a second pipe
            // are ignored.
            String[] splittedData = data.split("\\|");
            String type = "";
            String hazsz = "0";
            if (splittedData.length > 0) {
                type = splittedData[0];
            }
            if (splittedData.length > 1) {
                hazsz = splittedData[1];
            }

            result.put(type, hazsz);
        }

        return result;
    }

    public static void deleteAllPPPreferences(Context context, String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp == null) {
            return;
        }

        SharedPreferences.Editor ed = sp.edit();
        ed.remove(SP_PP_OFFER + haz);
        ed.remove(SP_PP_QUERY + haz);
        // This key has no haz part, so it is removed whatever haz is passed.
        ed.remove("reg_azon");
        ed.apply();
    }

    public static void savePPOfferVisibility(Context context, String haz, boolean state) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp == null) {
            return;
        }

        sp.edit().putBoolean(SP_PP_OFFER + haz, state).apply();
    }

    public static void savePPQueryVisibility(Context context, String haz, boolean state) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        if (sp == null) {
            return;
        }

        sp.edit().putBoolean(SP_PP_QUERY + haz, state).apply();
    }

    public static boolean isPPQueryVisibility(Context context, String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        // The item is visible only if partner menu items are enabled and the per-haz flag is not
        // false. A missing flag, or unavailable preferences, count as visible.
        return PartnerPreferences.isPartnerMenuItemsEnabled(context) && (sp == null || sp.getBoolean(SP_PP_QUERY + haz, true));
    }

    public static boolean isPPOfferVisibility(Context context, String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(context);
        // Same rule as isPPQueryVisibility, applied to the offer flag.
        return PartnerPreferences.isPartnerMenuItemsEnabled(context) && (sp == null || sp.getBoolean(SP_PP_OFFER + haz, true));
    }

    /**
     * Draws a profileColor circle, then covers it with a smaller textColor circle to leave a ring
     * about border/2 pixels wide. The text is written centered, in profileColor.
     */
    private static Drawable createCharactersDrawable(Context context, String text, int sizePx, int textColor, int profileColor, int textSizePx, int border) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSizePx);
        paint.setTextAlign(Paint.Align.CENTER);

        Bitmap bm = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bm);

        paint.setColor(profileColor);
        canvas.drawCircle(sizePx/2, sizePx/2, sizePx/2, paint);

        paint.setColor(textColor);
        // Example with sizePx 400 and border 12: the outer radius is 200 and the inner radius 194,
        // which leaves a 6-pixel ring.
        canvas.drawCircle(sizePx/2, sizePx/2, (sizePx - border)/2, paint);

        paint.setColor(profileColor);

        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centered on the bitmap's middle row.
        int verticalCenter = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2) ;
        canvas.drawText(text, sizePx/2, verticalCenter, paint);

        return new BitmapDrawable(context.getResources(), bm);
    }

    /**
     * Get a stored registration date by haz
     */
    public static String retrieveRegistrationDateByHaz(final Context pContext, final String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(pContext);
        // Returns the empty string when no date was saved for this haz. The date is stored and
        // returned as given, without parsing.
        return sp.getString(SP_REGISTRATION_DATE + haz, "");
    }

    public static void saveRegistrationDateByHaz(final Context pContext, final String date, final String haz) {
        SharedPreferences sp = EQLSharedPreferences.getStoredRegistrationPreferences(pContext);
        sp.edit().putString(SP_REGISTRATION_DATE + haz, date).apply();
    }
}
