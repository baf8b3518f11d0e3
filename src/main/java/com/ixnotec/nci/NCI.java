package com.ixnotec.nci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Entry point for client applications of the NCI Android SDK.
 */
public final class NCI {

    /**
     * Tag for every debug line this class logs.
     */
    private static final String TAG = "NCI" + Core.logTagSuffix;

    /*
     * Containment values accepted by logContainment.
     */
    public static final String CONTAINMENT_UNCONTAINED = "uncontained";

    public static final String CONTAINMENT_CONTAINED = "contained";

    public static final String CONTAINMENT_CALL_BY_DESIGN = "callByDesign";

    public static final String CONTAINMENT_ERROR = "error";

    public static final String CONTAINMENT_INTERRUPTED = "interrupted";

    /*
     * Values returned by checkRegistration.
     */
    public static final int REGISTRATION_DEFAULT = 0;

    public static final int REGISTRATION_REGISTERED = 1;

    public static final int REGISTRATION_UNREGISTERED = 2;

    /**
     * Same value as {@link #AUDIO_PREFIX_ASSET}.
     */
    @Deprecated
    public static final String ASSET_PREFIX = "asset://";

    /**
     * Path prefix for audio assets.
     */
    public static final String AUDIO_PREFIX_ASSET = ASSET_PREFIX;

    /**
     * Same value as {@link #AUDIO_PREFIX_FILE}.
     */
    @Deprecated
    public static final String USERAUDIO_PREFIX = "file://";

    /**
     * Path prefix for audio files.
     */
    public static final String AUDIO_PREFIX_FILE = USERAUDIO_PREFIX;

    /**
     * Same value as {@link #AUDIO_PREFIX_DOWNLOAD}.
     */
    @Deprecated
    public static final String DOWNLOADEDAUDIO_PREFIX = "nci://";

    /**
     * Path prefix for downloaded audio.
     */
    public static final String AUDIO_PREFIX_DOWNLOAD = DOWNLOADEDAUDIO_PREFIX;

    /**
     * Marker for playing no audio.
     */
    public static final String AUDIO_PLAY_NOTHING = "#####";

    /**
     * Same value as {@link #AUDIO_PLAY_NOTHING}.
     */
    @Deprecated
    public static final String AUDIO_ASSET_NOTHING = "#####";

    /**
     * These helpers always throw. The compiler cannot tell, so the statements after a call still
     * compile as if execution could continue.
     */
    private static void throwNullParameter(final String parameterName) {
        throw new IllegalArgumentException(parameterName + " parameter must not be null.");
    }

    private static void throwEmptyParameter(final String parameterName) {
        throw new IllegalArgumentException(parameterName + " parameter must not be empty.");
    }

    /**
     * Checks that launch splits into exactly two non-empty parts. "com.app/.Main" passes.
     * "com.app" yields 1 part and "a/b/c" yields 3, so both fail. "/Main" fails the package check
     * and "com.app/" fails the activity check. The limit of -1 keeps trailing empty strings, so
     * "com.app/" splits into 2 parts instead of 1 and reaches the activity check.
     */
    private static void validateLaunchParameter(final String launch) {
        if (null == launch) {
            throwNullParameter("launch");
        }
        if ("".equals(launch)) {
            throwEmptyParameter("launch");
        } else {
            final String[] launchParts = launch.split("/", -1);
            if (2 != launchParts.length) {
                throw new IllegalArgumentException("launch parameter must contain exactly one forward slash.");
            }
            if ("".equals(launchParts[0])) {
                throwEmptyParameter("package substring of launch");
            }
            if ("".equals(launchParts[1])) {
                throwEmptyParameter("activity substring of launch");
            }
        }
    }

    /**
     * The private constructor prevents instances; every member is static.
     */
    private NCI() {
        // This code is NOT reachable
    }

    /**
     * Extract the captured number from an Intent.
     *
     * @param intent The Intent
     * @return The captured number
     *
     * @throws IllegalArgumentException if intent is null
     */
    public static String getCapturedNumber(final Intent intent) {
        if (null == intent) {
            throwNullParameter("intent");
        }
        return Utils.getIntentString(intent, "com.ixnotec.nci.capture.number");
    }

    /**
     * Extract the capture parameters from an Intent.
     *
     * @param intent
     *            The Intent
     * @return The capture parameters
     *
     * @throws IllegalArgumentException
     *             if intent is null
     */
    public static String getCaptureParameters(final Intent intent) {
        if (null == intent) {
            throwNullParameter("intent");
        }
        return Utils.getIntentString(intent, "com.ixnotec.nci.capture.params");
    }

    /**
     * @deprecated use {@link #checkRegistration(String)}.
     */
    @Deprecated
    public static int checkRegistration(final Context context, final String launch) {
        // The Context argument is ignored. Validation happens in the overload without it.
        return NCI.checkRegistration(launch);
    }

    /**
     * Determines the registration state of the specified launch component.
     *
     * @param launch
     *            must not be null or empty. Must be in the form package/activity.
     * @return One of REGISTRATION_REGISTERED, REGISTRATION_UNREGISTERED or REGISTRATION_DEFAULT
     * @throws IllegalArgumentException
     *             if launch is null, empty or not of the form package/activity
     */
    public static int checkRegistration(final String launch) {
        Core.logger.debug(TAG, "checkRegistration");
        validateLaunchParameter(launch);
        // The launch string has been validated before the lookup, so SKUManager never sees a null
        // or malformed value from this path.
        return SKUManager.getRegistrationState(launch);
    }

    /**
     * @deprecated use {@link #register(String, String)}.
     */
    @Deprecated
    public static void register(final Context context, final String appName, final String launch)
            throws NCIExpirationException, NCIRegistrationException {
        NCI.register(appName, launch);
    }

    /**
     * Register with NCI that the application implements the specified package/activity
     *
     * @param appName
     *            The Application Code allowed by the application.
     * @param launch
     *            The package/activity name,
     * @throws NCIExpirationException
     *             if the trial has expired
     * @throws NCIRegistrationException
     *             in all other failure cases
     * @throws IllegalArgumentException
     *             if appName or launch is null, empty or not of the form package/activity
     */
    public static void register(final String appName, final String launch) throws NCIExpirationException,
            NCIRegistrationException {
        Core.logger.debug(TAG, "register");
        if (null == appName) {
            throwNullParameter("appName");
        }
        if ("".equals(appName)) {
            throwEmptyParameter("appName");
        }
        validateLaunchParameter(launch);
        // If SKUManager.isRegistered() returns true, this throws NCIExpirationException before
        // SKUManager.register is reached.
        if (SKUManager.isRegistered()) {
            throw new NCIExpirationException();
        }
        SKUManager.register(appName, launch);
    }

    /**
     * @deprecated use {@link #unregister(String, String)}.
     */
    @Deprecated
    public static void unregister(final Context context, final String appName, final String launch)
            throws NCIRegistrationException {
        // The Context argument is ignored.
        NCI.unregister(appName, launch);
    }

    /**
     * Unregister the specified package/activity with NCI.
     *
     * @param appName
     *            The Application Code allowed by the application.
     * @param launch
     *            must not be null or empty. Must be in the form package/activity.
     * @throws NCIRegistrationException
     *             if the application fails to unregister
     * @throws IllegalArgumentException
     *             if appName or launch is null or empty, or if launch is not of the form package/activity
     */
    public static void unregister(final String appName, final String launch) throws NCIRegistrationException {
        Core.logger.debug(TAG, "unregister");
        if (null == appName) {
            throwNullParameter("appName");
        }
        if ("".equals(appName)) {
            throwEmptyParameter("appName");
        }
        validateLaunchParameter(launch);
        SKUManager.unregister(appName, launch);
    }

    /**
     * @deprecated use {@link #placeCall(String, boolean)}.
     */
    @Deprecated
    public static void placeCall(final Context context, final String number, final boolean noAudioPlayback)
            throws NCIException {
        // The Context argument is ignored.
        NCI.placeCall(number, noAudioPlayback);
    }

    /**
     * Places an outbound call.
     *
     * @param number
     *            The number to call.
     * @param noAudioPlayback
     * @throws IllegalArgumentException
     *             if number is null or empty
     * @throws NCIException
     *             if the outgoing call cannot be placed.
     */
    public static void placeCall(final String number, final boolean noAudioPlayback) throws NCIException {
        Core.logger.debug(TAG, "placeCall - " + number);
        if (null == number) {
            throwNullParameter("number");
        }
        if ("".equals(number)) {
            throwEmptyParameter("number");
        }
        OutgoingCallManager.placeCall(number, noAudioPlayback);
    }

    /**
     * Raises the dialer for the given number with a do-not-capture timeout of 300000 ms.
     *
     * @param number
     *            The number to dial.
     * @throws IllegalArgumentException
     *             if number is null or empty
     */
    public static void raiseDialer(final String number) {
        // The default do-not-capture window is 300000 ms, which is 5 minutes.
        raiseDialer(number, 300000L);
    }

    /**
     * Raises the dialer for the given number.
     *
     * @param number
     *            The number to dial.
     * @param doNotCaptureTimeout
     *            the length of time, in milliseconds, during which the number is not captured.
     * @throws IllegalArgumentException
     *             if number is null or empty, or if doNotCaptureTimeout is not positive.
     */
    public static void raiseDialer(final String number, final long doNotCaptureTimeout) {
        Core.logger.debug(TAG, "raiseDialer - " + number);
        if (null == number) {
            throwNullParameter("number");
        }
        if ("".equals(number)) {
            throwEmptyParameter("number");
        }
        // Zero is rejected along with negative values, so the window always lasts at least 1 ms.
        if (0 >= doNotCaptureTimeout) {
            throw new IllegalArgumentException("doNotCaptureTimeout parameter must be greater than 0 (zero).");
        }
        OutgoingCallManager.dialNumber(number, doNotCaptureTimeout);
    }

    /**
     * Initializes the NCI SDK.
     *
     * @param context
     *            The application's {@link Context}. If it is an {@link Activity}, it is also passed on to NCI.
     *
     * @throws IllegalArgumentException
     *             if context is null.
     * @throws NCIException
     *             if initialization fails.
     */
    public static void initialize(final Context context) throws NCIException {
        Core.logger.debug(TAG, "initialize");
        if (null == context) {
            throwNullParameter("context");
        }
        // Core is initialized first. The activity hook runs only when the caller passed an
        // Activity; an application context skips it.
        Core.initialize(context);
        if (context instanceof Activity) {
            SKUManager.onActivityCreated((Activity) context);
        }
    }

    /**
     * @return the list of HNIs.
     */
    public static String[] getHNIList() {
        return SKUManager.getAllowedHnis();
    }

    /**
     * Overrides audio interception for the given period.
     *
     * @param audioPath
     * @param period
     *            must not be negative.
     * @return true if the override succeeded, otherwise false.
     *
     * @throws IllegalArgumentException
     *            if period is negative.
     */
    public static boolean overrideInterceptAudio(final String audioPath, final long period) {
        // Zero is accepted here, unlike the timeout in raiseDialer.
        if (0 > period) {
            throw new IllegalArgumentException("period parameter must be non-negative.");
        }
        return SKUManager.overrideInterceptAudio(audioPath, period);
    }

    /**
     * @deprecated use {@link #overrideInterceptAudio(String, long)}.
     */
    @Deprecated
    public static boolean overrideInterceptAudio(final Context context, final String audioPath, final long period) {
        // The Context argument is ignored.
        return overrideInterceptAudio(audioPath, period);
    }

    /**
     * Stops intercept audio playback.
     */
    public static void stopInterceptAudioPlayback() {
        SKUManager.stopInterceptAudio();
    }

    /**
     * @return the names of the downloaded audio files.
     */
    public static String[] getDownloadedAudioFiles() {
        return SKUManager.getDownloadedAudioFiles();
    }

    /**
     * Logs the containment result of a session together with optional metrics.
     *
     * If <var>metricsTable</var> has more than 32 entries, a key of 128 or more characters or a value of 256 or more
     * characters, it is replaced by a table holding a single "AppMetrics-Error" entry.
     *
     * @param intent
     *            The intent that was processed.
     * @param sessionId
     *            must not be null or empty.
     * @param containment
     *            must be one of the CONTAINMENT_ constants.
     * @param metricsTable
     *            may be null.
     *
     * @throws IllegalArgumentException
     *             if intent or sessionId is null, sessionId is empty, or containment is not one of the CONTAINMENT_
     *             constants.
     * @return {@code true} if the action was successful, otherwise {@code false}.
     */
    public static boolean logContainment(final Intent intent, final String sessionId, final String containment,
            final Hashtable<String, String> metricsTable) {
        if (null == intent) {
            throwNullParameter("intent");
        }
        if (null == sessionId) {
            throwNullParameter("appSessionId");
        }
        if ("".equals(sessionId)) {
            throwEmptyParameter("appSessionId");
        }
        // Calling equals on the constants makes a null containment compare false, so null also
        // ends in IllegalArgumentException.
        if (!(CONTAINMENT_CONTAINED.equals(containment)
                || CONTAINMENT_UNCONTAINED.equals(containment)
                || CONTAINMENT_CALL_BY_DESIGN.equals(containment)
                || CONTAINMENT_INTERRUPTED.equals(containment) || CONTAINMENT_ERROR.equals(containment))) {
            throw new IllegalArgumentException(
                    "containment parameter must be one of the CONTAINMENT_ constants");
        }
        // A valid table is passed on as the same object. An invalid one is swapped for a new
        // one-entry table, and the caller's table is never modified. Up to 32 entries are allowed,
        // so 33 are replaced. Keys may have up to 127 characters and values up to 255.
        Hashtable<String, String> processedMetricsTable = metricsTable;
        if (null != metricsTable) {
            if (32 < metricsTable.size()) {
                processedMetricsTable = new Hashtable<String, String>(1);
                processedMetricsTable.put("AppMetrics-Error", "Too many entries");
                Core.logger.logError("logContainment -- appMetric parameter has too many key-value pairs: " + metricsTable.size() + ", limit: " + 32);
            } else {
                // The scan stops at the first offending pair. Hashtable key order is unspecified,
                // so which key gets logged can vary between runs.
                for(Enumeration<String> it = metricsTable.keys(); it.hasMoreElements();) {
                    final String appMetricKey = it.nextElement();
                    if (128 <= appMetricKey.length()) {
                        processedMetricsTable = new Hashtable<String, String>(1);
                        processedMetricsTable.put("AppMetrics-Error", "A key is too long");
                        Core.logger.logError("logContainment -- appMetric key is too long: " + appMetricKey + " length: " + appMetricKey.length() + ", limit: " + 128);
                        break;
                    }
                    String appMetricValue = metricsTable.get(appMetricKey);
                    if (256 <= appMetricValue.length()) {
                        processedMetricsTable = new Hashtable<String, String>(1);
                        processedMetricsTable.put("AppMetrics-Error", "A value is too long");
                        Core.logger.logError("logContainment -- appMetric value for key " + appMetricKey + " is too long: " + appMetricValue + " length: " + appMetricValue.length() + ", limit: " + 256);
                        break;
                    }
                }
            }
        }
        return SKUManager.logContainment(intent, sessionId, containment, processedMetricsTable);
    }

    /**
     * @return the license text.
     */
    public static String getLicenses() {
        return "Copyright (C) 2012, 2013, 2014, 2015 Nuance Communications, Inc. All rights reserved";
    }

    /**
     * @return the NCI Android SDK version in dotted notation.
     */
    public static String getVersion() {
        return "2.3.0";
    }
}
