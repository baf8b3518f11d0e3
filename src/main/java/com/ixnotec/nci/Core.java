/*
 * Holds the library's process-wide state and sets it up. Class loading reads a debug flag from a
 * bundled properties resource and creates the settings object by reflection; that object's public
 * static fields back the typed get*Setting lookups. initialize runs under a lock on a one-element
 * flag array: it captures the application context and system services, prepares storage, database
 * and outgoing-call handling, picks the config file names, and creates the SKU, which reads those
 * names back through the getters here. reset clears the flag so that a later initialize rebuilds
 * the SKU.
 */
package com.ixnotec.nci;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

final class Core {
    private static Context context;
    private static TelephonyManager telephonyManager;
    private static ConnectivityManager connectivityManager;

    /**
     * The array doubles as the lock for initialize, reset and checkInitialized, while its single
     * element holds the flag.
     */
    private static boolean[] initializedFlag = new boolean[]{false};
    private static File subfolder;
    private static String signedConfigFile;
    private static String unsignedConfigFile;
    private static String trialConfigFile;
    private static AbstractNCISettings settings;

    final static boolean debugMode;
    final static String logTagSuffix;

    static {
        boolean debug = false;

        // Any failure here, including a missing resource whose null stream makes load and close
        // throw, is swallowed and leaves debugMode false.
        try {
            InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("nci.properties");
            try {
                Properties properties = new Properties();
                properties.load(is);
                final String debugStr = properties.getProperty("debug_mode");
                debug = Boolean.parseBoolean(debugStr);
            } finally {
                is.close();
            }
        } catch (Exception e) {
        }

        debugMode = debug;
        // Settings must be loaded before logTagSuffix is read, because getStringSetting looks the
        // field up on the settings object; logTag further down is initialized after this block and
        // so sees the suffix.
        loadSettings();
        logTagSuffix = getStringSetting("LOG_TAG_SUFFIX", "");
    }

    static String getStringSetting(String name, String defaultValue) {
        try {
            // Reads a public static field of the settings class by name; a missing, non-static or
            // wrongly typed field, or a null settings object, falls through to defaultValue.
            return (String)settings.getClass().getField(name).get(null);
        } catch (Exception e) {
            ;
        }
        return defaultValue;
    }

    static boolean getBooleanSetting(String name, boolean defaultValue) {
        try {
            return settings.getClass().getField(name).getBoolean(null);
        } catch (Exception e) {
            ;
        }
        return defaultValue;
    }

    static long getLongSetting(String name, long defaultValue) {
        try {
            // Field.getLong also accepts byte, short, int and char fields by widening them; any
            // other failure yields defaultValue.
            return settings.getClass().getField(name).getLong(null);
        } catch (Exception e) {
            ;
        }
        return defaultValue;
    }

    static boolean isRegisteredByDefault() {
        return settings.isRegisteredByDefault();
    }

    static int routeAudioPlayback() {
        return settings.routeAudioPlayback(context);
    }

    static void onAudioCompletion() {
        settings.onAudioCompletion(context);
    }

    static boolean shouldIntercept(String number, String name) {
        return settings.shouldIntercept(context, number, name);
    }

    private static boolean loadSettings() {
        final String defaultSettings = "NCISettings";

        return loadSettingsClass(defaultSettings);
    }

    static boolean loadSettingsClass(String className) {
        final AbstractNCISettings ans = instantiateSettings(className);
        // If the class cannot be created, the previously loaded settings object stays in place.
        if (null != ans) {
            settings = ans;
            return true;
        }

        return false;
    }

    private static AbstractNCISettings instantiateSettings(String className) {
        AbstractNCISettings ret = null;

        if (null != className) {
            try {
                // The name is resolved exactly as given, so it must name a top-level class in the
                // default package with an accessible no-argument constructor.
                final Class<?> settingsClass = Class.forName(className);
                ret = (AbstractNCISettings)settingsClass.newInstance();
            } catch (ClassNotFoundException e) {
                Logger.logError("Core -- failure instantiating settings object: " + e.toString());
            } catch (IllegalAccessException e) {
                Logger.logError("Core -- failure instantiating settings object: " + e.toString());
            } catch (InstantiationException e) {
                Logger.logError("Core -- failure instantiating settings object: " + e.toString());
            } catch (ClassCastException e) {
                Logger.logError("Core -- failure instantiating settings object: " + e.toString());
            }
        }

        return ret;
    }

    static void checkInitialized() {
        synchronized (initializedFlag) {
            if (!initializedFlag[0]) {
                throw new IllegalStateException("NCI is not initialized");
            }
        }
    }

    // Reloads the settings, drops the SKU and marks the library as not initialized.
    static void reset(Context context) {
        synchronized (initializedFlag) {
            // Only the context is replaced and the settings reloaded; the telephony and
            // connectivity managers keep the values set by the last initialize.
            Core.context = context.getApplicationContext();
            loadSettings();
            SKUManager.resetSku();
            initializedFlag[0] = false;
        }
    }

    static boolean tryInitialize(Context context) {
       try {
           // Only NCIException becomes false; a null context still throws
           // IllegalArgumentException.
           initialize(context);
           return true;
       } catch (NCIException e) {
           Logger.logError(e.toString());
       }

       return false;
    }

    static void initialize(Context context) throws NCIException {
        if (null == context) {
            throw new IllegalArgumentException("context parameter must not be null");
        }

        Logger.debug(logTag, "initialize -- entry");

        final long start = System.currentTimeMillis();
        try {
            synchronized (initializedFlag) {
                // A repeat call returns here, inside the lock, so it never reaches the one-time
                // onInitialize block below.
                if (initializedFlag[0]) {
                    Logger.debug(logTag, "initialize -- already initialized");

                    return;
                }

                Core.context = context.getApplicationContext();
                Core.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                Core.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Core.subfolder = context.getDir("com.ixnotec.nci", Context.MODE_PRIVATE);

                Logger.debug(logTag, "initialize -- appContext: " + Core.context);
                Logger.debug(logTag, "initialize -- telephonyManager: " + Core.telephonyManager);
                Logger.debug(logTag, "initialize -- connectivityManager: " + Core.connectivityManager);
                Logger.debug(logTag, "initialize -- nciSubfolder: " + subfolder.getAbsolutePath());

                // DataStore must be ready before the override lookups below, which throw
                // IllegalStateException otherwise.
                DataStore.init(context);
                DatabaseHelper.init(context);
                OutgoingCallManager.init(context);

                signedConfigFile = DataStore.getStringOrDefault("QAHelper_OverrideSignedFile", "NCI-signed-config.json");
                unsignedConfigFile = DataStore.getStringOrDefault("QAHelper_OverrideUnsignedFile", "NCI-config.json");
                trialConfigFile = DataStore.getStringOrDefault("QAHelper_OverrideTrialFile", "NCI-trial.json");

                // Must run after the file names are set, because the SKU reads them through
                // getSignedConfigFile and getUnsignedConfigFile. If it throws, the flag stays
                // false and the next call retries the whole sequence.
                SKUManager.createSku();

                initializedFlag[0] = true;
            }
        } finally {
            final long elapsed = System.currentTimeMillis() - start;
            Logger.debug(logTag, "initialize -- elapsed time: " + elapsed);
        }

        // AppInitialized is kept in the stored preferences, so the settings hook runs once until
        // those preferences are cleared, not once per process; it runs outside the lock.
        if (!DataStore.getBoolean("AppInitialized", false)) {
            Logger.debug(logTag, "initialize -- calling NCISettings.onInitialize");
            settings.onInitialize(Core.context);
            DataStore.putBoolean("AppInitialized", true);
        }
    }

    // Calling this before Core.initialize succeeds will result in an exception.
    private static TelephonyManager getTelephonyManager() {
        if (null != Core.telephonyManager) {
            return Core.telephonyManager;
        }

        throw new IllegalStateException("NCI Core must be initialized");
    }

    static String getSimOperator() {
        final TelephonyManager tm = getTelephonyManager();
        String simOperator = tm.getSimOperator();

        // A null operator becomes the empty string, so callers such as OperatorFilter can compare
        // it without a null check.
        if (simOperator == null) {
            simOperator = "";
        }

        return simOperator;
    }

    static boolean isNetworkRoaming() {
        final TelephonyManager tm = getTelephonyManager();
        return tm.isNetworkRoaming();
    }

    // Calling this before Core.initialize succeeds will result in an exception.
    private static NetworkInfo getActiveNetworkInfo() {
        final ConnectivityManager cm = Core.connectivityManager;
        if (null != cm) {
            return cm.getActiveNetworkInfo();
        }

        throw new IllegalStateException("NCI Core must be initialized");
    }

    static boolean isNetworkWifi() {
        // A missing permission and a missing active network both report false rather than
        // throwing.
        if (hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            final NetworkInfo networkInfo = getActiveNetworkInfo();
            if (null != networkInfo) {
                final int networkType = networkInfo.getType();
                return ConnectivityManager.TYPE_WIFI == networkType;
            } else {
                Logger.debug(logTag, "isNetworkWIFI -- networkInfo is null");
            }
        } else {
            Logger.debug(logTag, "isNetworkWIFI -- Recommended permission not granted: android.permission.ACCESS_NETWORK_STATE");
        }
        
        return false;
    }

    static Context getContext() {
        return context;
    }

    static boolean isValidPair(String s) {
        if (s == null) {
            return false;
        }

        // The -1 limit keeps trailing empty pieces, so "a/b" passes while "a/", "/b", "a/b/c" and
        // "/" all fail.
        final String[] chunks = s.split("/", -1);
        return ((chunks != null) && (2 == chunks.length) && !"".equals(chunks[0]) && !"".equals(chunks[1]));
    }

    static String normalizePhoneNumber(String number) {
        // Letters are first mapped to keypad digits, then only the dialable network part is kept,
        // so "555-ABCD" becomes "555-2223" and then "5552223".
        return PhoneNumberUtils.extractNetworkPortion(PhoneNumberUtils.convertKeypadLettersToDigits(number));
    }

    // Returns the device's current locale lanaguage/country, with language in ISO
    // 639-1 or ISO 639-2 form, and country in ISO 3166-1 alpha-2 form.
    static String getLocaleString() {
        final Locale loc = Locale.getDefault();
        final String language = loc.getLanguage();
        final String country = loc.getCountry();
        // Language "en" with country "US" gives "en_us"; an empty country still leaves the
        // underscore, as in "en_".
        return (language + "_" + country).toLowerCase(Locale.ENGLISH);
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
    }

    static File getSubfolder(final String name) {
        // Creates the named directory under the private NCI folder on first use; a null result
        // means mkdir failed, so callers must check for it.
        File ret = new File(subfolder, name);
        if (!ret.exists()) {
            if (!ret.mkdir()) {
                ret = null;
            }
        }
        return ret;
    }

    static String getSignedConfigFile() {
        return signedConfigFile;
    }

    static String getUnsignedConfigFile() {
        return unsignedConfigFile;
    }

    static String getTrialConfigFile() {
        return trialConfigFile;
    }

    static boolean hasPermission(String permission) {
        // Uses the stored context, so this throws NullPointerException until initialize or reset
        // has set it.
        return (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(permission));
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Logging stuff
    ///////////////////////////////////////////////////////////////////////////////////////////////

    final static private String logTag = "Core" + logTagSuffix;

    /** The logger the other classes of the package use (Core.logger.debug / logError). */
    final static Logger logger = new Logger();

    /**
     * debug output appears only when debug_mode is true in the properties resource, while
     * logIf(true, ...) and logError always write; errors always use the fixed "NCI" tag.
     */
    static class Logger {
        static void debug(String tag, String message) {
            logIf(false, tag, message);
        }

        static void logIf(boolean condition, String tag, String message) {
            if (condition || Core.debugMode) {
                Log.d(tag, message);
            }
        }

        static void logError(String message) {
            Log.e("NCI", message);
        }
    }
}
