package com.ixnotec.nci;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Calls and dials that the library starts itself, and the do-not-capture windows that keep
 * NCIReceiver from intercepting them. A window is kept in the DataStore ("DoNotCapture." plus the
 * normalized number, holding its end time), so it also holds in a receiver started in a new process.
 */
final class OutgoingCallManager {

    private static final String TAG = "OutgoingCallManager" + Core.logTagSuffix;
    private static final String KEY_PREFIX = "DoNotCapture.";
    /** Window given to a call placed with noAudioPlayback. */
    private static final long PLACE_CALL_WINDOW_MS = 5000L;

    private static Context context;

    private OutgoingCallManager() {
    }

    static void init(Context context) {
        OutgoingCallManager.context = context.getApplicationContext();
    }

    /**
     * Calls the number at once (needs CALL_PHONE). With noAudioPlayback the number is exempted
     * from capture for a short window, so the call goes through without the intercept.
     */
    static void placeCall(String number, boolean noAudioPlayback) throws NCIException {
        Core.checkInitialized();
        if (!Core.hasPermission(Manifest.permission.CALL_PHONE)) {
            throw new NCIPermissionException("The NCI library requires permission(s): " + Manifest.permission.CALL_PHONE);
        }
        if (noAudioPlayback) {
            doNotCapture(number, PLACE_CALL_WINDOW_MS);
        }
        start(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)), number);
    }

    /** Opens the dialer with the number; the number is not captured for timeout ms. */
    static void dialNumber(String number, long timeout) {
        Core.checkInitialized();
        doNotCapture(number, timeout);
        try {
            start(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)), number);
        } catch (NCIException e) {
            Core.logger.logError(e.toString());
        }
    }

    private static void start(Intent intent, String number) throws NCIException {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            Core.logger.debug(TAG, intent.getAction() + " -- " + number);
        } catch (ActivityNotFoundException e) {
            throw new NCIException("OutgoingCallManager -- no activity for " + intent.getAction(), e);
        }
    }

    /** Exempts the number from capture for timeout ms from now; a null number is ignored. */
    static void doNotCapture(String number, long timeout) {
        if (null == number) {
            return;
        }
        final String key = KEY_PREFIX + Core.normalizePhoneNumber(number);
        DataStore.putString(key, Long.toString(System.currentTimeMillis() + timeout));
        Core.logger.debug(TAG, "doNotCapture -- " + key + " for " + timeout + " ms");
    }

    /** True while the number's window lasts; an ended window is removed. */
    static boolean shouldNotCapture(String number) {
        if (null == number) {
            return false;
        }
        final String key = KEY_PREFIX + Core.normalizePhoneNumber(number);
        final Long until = DataStore.getLong(key, null);
        if (null == until) {
            return false;
        }
        if (System.currentTimeMillis() < until) {
            return true;
        }
        final DataStore.DataStoreEditor editor = DataStore.edit();
        editor.remove(key);
        editor.commit();
        return false;
    }
}
