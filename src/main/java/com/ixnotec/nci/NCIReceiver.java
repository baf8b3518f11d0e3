/*
 * Handles three kinds of broadcast. For an outgoing call it decides whether to cancel the call and
 * launch a registered app activity instead. A do-not-intercept broadcast exempts one number for a
 * timeout, and a boot broadcast calls SKUManager.onStop. On the call path the checks run in a
 * fixed order, stopping at the first rejection: SKU support, the dialed number, the do-not-capture
 * list, the capture table, registration, whether the target activity exists, the intercept type,
 * the app's own veto and finally intercept audio. Each branch needs Core.tryInitialize to succeed
 * first. onReceive is synchronized, so calls on one instance run one at a time.
 */
package com.ixnotec.nci;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Receives outgoing call, do-not-intercept and boot broadcasts for NCI.
 */
public final class NCIReceiver extends BroadcastReceiver {

    private static final String TAG = "NCIReceiver" + Core.logTagSuffix;

    /**
     * For an outgoing call that is intercepted, the result data is cleared and, unless disabled by the
     * NCI_RECEIVER_ABORT_BROADCAST_ON_INTERCEPT setting, the broadcast is aborted.
     */
    @Override
    public synchronized void onReceive(final Context context, final Intent intent) {
        Core.logger.debug(TAG, "onReceive -- Action: " + intent.getAction());

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // Marks the start of the timing that is logged at the end of this branch.
            final long startTimestamp = SystemClock.elapsedRealtime();
            // If initialization fails, the result data and the broadcast are left untouched, so
            // the call proceeds normally.
            if (!Core.tryInitialize(context)) {
                return;
            }
            final boolean cancelCall = interceptCall(context, intent);
            // SKUManager.onStart runs once the decision is made, whether or not the call is
            // cancelled.
            SKUManager.onStart();
            if (cancelCall) {
                Core.logger.debug(TAG, "onReceive -- cancelling the call");
                // For ACTION_NEW_OUTGOING_CALL, a null result data tells the system to place no
                // call.
                setResultData(null);
                // Aborting also keeps lower-priority receivers from seeing the ordered broadcast.
                // The setting defaults to true, so only an explicit false leaves it running.
                if (Core.getBooleanSetting("NCI_RECEIVER_ABORT_BROADCAST_ON_INTERCEPT", true)) {
                    Core.logger.debug(TAG, "onReceive -- aborting broadcast");
                    abortBroadcast();
                }
            }
            final long elapsedTime = SystemClock.elapsedRealtime() - startTimestamp;
            Core.logger.debug(TAG, "onRecieve -- elapsed time: " + elapsedTime);
        } else if ("com.ixnotec.nci.intent.action.DO_NOT_INTERCEPT".equals(intent.getAction())) {
            // Can be null when the extra is absent; it is passed to doNotCapture unchanged.
            final String number = intent.getStringExtra("com.ixnotec.nci.DO_NOT_INTERCEPT.extra.NUMBER");
            Core.logger.debug(TAG, "onReceive ACTION_DO_NOT_INTERCEPT -- Number: " + number);
            if (!Core.tryInitialize(context)) {
                return;
            }
            // The exemption lasts 5000 ms when the broadcast carries no timeout extra.
            final long timeout = intent.getLongExtra("com.ixnotec.nci.DO_NOT_INTERCEPT.extra.TIMEOUT", 5000L);
            OutgoingCallManager.doNotCapture(number, timeout);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())) {
            if (!Core.tryInitialize(context)) {
                return;
            }
            // Covers both the standard boot broadcast and the quick-boot power-on action.
            SKUManager.onStop();
        }
    }

    /**
     * One matched row of the capture table. number holds the dialed number as received, not the
     * normalized form used for the lookup.
     */
    private static class CaptureRecord {
        String number;
        String applicationCode;
        String packageName;
        String className;
        String params;
        String interceptType;
    }

    /**
     * @param targetNumber
     * @return the first matching row of the capture table, or null if the number is not in it
     */
    private CaptureRecord findCaptureRecord(final Context context, final String targetNumber) {
        // The lookup uses the normalized number, while the returned record keeps the original
        // targetNumber.
        final String cleanedTargetNumber = Core.normalizePhoneNumber(targetNumber);
        final String selection = "number=?";
        final String[] selectionArgs = { cleanedTargetNumber };

        final long startTimestamp = SystemClock.elapsedRealtime();
        // The number is bound as a selection argument for the "number=?" placeholder.
        final Vector<ContentValues> rows = DatabaseHelper.queryIntercepts(selection, selectionArgs);
        final long elapsedTime = SystemClock.elapsedRealtime() - startTimestamp;
        Core.logger.debug(TAG, "findNumberInCaptureTable -- Query for " + cleanedTargetNumber + " -- elapsed time: " + elapsedTime);
        // When several rows match, only the first one returned is used.
        if (0 < rows.size()) {
            final ContentValues row = rows.get(0);
            final CaptureRecord record = new CaptureRecord();
            record.number = targetNumber;
            record.applicationCode = row.getAsString("name");
            record.packageName = row.getAsString("package");
            record.className = row.getAsString("class");
            record.params = row.getAsString("params");
            record.interceptType = row.getAsString("intercept_type");
            return record;
        }

        return null;
    }

    /**
     * Builds the package/activity form that NCI.checkRegistration validates; for example, package
     * com.a and class com.a.Main give "com.a/com.a.Main".
     */
    private String toComponentString(final CaptureRecord captureRecord) {
        final StringBuilder componentString = new StringBuilder();
        componentString.append(captureRecord.packageName);
        componentString.append("/");
        componentString.append(captureRecord.className);
        return componentString.toString();
    }

    /**
     * An explicit registered or unregistered state decides the answer. REGISTRATION_DEFAULT, or
     * any other value, falls back to Core.isRegisteredByDefault.
     */
    private boolean isRegistered(final Context context, final String componentString) {
        final int registration = NCI.checkRegistration(componentString);
        if (NCI.REGISTRATION_REGISTERED == registration) {
            return true;
        } else if (NCI.REGISTRATION_UNREGISTERED == registration) {
            return false;
        }
        return Core.isRegisteredByDefault();
    }

    private boolean checkForActivity(final Context context, final ComponentName component) {
        Core.logger.debug(TAG, "checkForActivity -- component: " + component.toString());
        final PackageManager manager = context.getPackageManager();
        try {
            // getActivityInfo throws NameNotFoundException when the component is not installed,
            // and that case yields false, so such a target is never launched.
            manager.getActivityInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Core.logger.debug(TAG, "checkForActivity: " + e.toString());
        }
        return false;
    }

    /**
     * Reads the dialed number from the result data and/or the intent extra, as enabled by the
     * NCI_RECEIVER_RETRIEVE_NUMBER_FROM_RESULT_DATA and NCI_RECEIVER_RETRIEVE_NUMBER_FROM_INTENT_EXTRA settings.
     */
    private String retrievePhoneNumber(final Intent intent) {
        String phoneNumber = null;
        // With default settings only the result data is read: the intent-extra setting defaults to
        // !getResultDataFirst, which is false. If the result-data setting is false, the extra is
        // read by default instead.
        final boolean getResultDataFirst = Core.getBooleanSetting("NCI_RECEIVER_RETRIEVE_NUMBER_FROM_RESULT_DATA", true);
        if (getResultDataFirst) {
            // In an ordered broadcast this is the number as left by earlier receivers, which may
            // differ from the original extra.
            phoneNumber = getResultData();
            Core.logger.debug(TAG, "retrievePhoneNumber -- resultData: " + phoneNumber);
            if (null != phoneNumber) {
                return phoneNumber;
            }
        }
        // When result data was tried and returned null, the extra is still read if this setting is
        // explicitly true.
        final boolean getIntentExtraNext = Core.getBooleanSetting("NCI_RECEIVER_RETRIEVE_NUMBER_FROM_INTENT_EXTRA", !getResultDataFirst);
        if (getIntentExtraNext) {
            phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            Core.logger.debug(TAG, "retrievePhoneNumber -- intent extra: " + phoneNumber);
            return phoneNumber;
        }
        // Reached only when getIntentExtraNext is false, so the warning fires only when both
        // sources are switched off.
        if (!getResultDataFirst && !getIntentExtraNext) {
            Log.w("NCI", "NCIReceiver -- all phone number retrieval methods were overridden");
        }
        return null;
    }

    /**
     * @param context
     * @param intent
     * @return true if the outgoing call should be cancelled
     */
    private boolean interceptCall(final Context context, final Intent intent) {
        Core.logger.debug(TAG, "interceptCall");

        // The timestamps act as rolling checkpoints, so each logged delta covers only the step
        // just before it.
        long checkpointTimestamp, deltaTime;

        checkpointTimestamp = SystemClock.elapsedRealtime();
        // SKU support is checked before the number is even read.
        final boolean shouldIntercept = SKUManager.isSupported();
        final long afterSKUChecks = SystemClock.elapsedRealtime();
        deltaTime = afterSKUChecks - checkpointTimestamp;
        Core.logger.debug(TAG, "interceptCall -- shouldIntercept elapsed time: " + deltaTime);
        if (!shouldIntercept) {
            Core.logger.debug(TAG, "Not intercepting: SKU rejection");
            return false;
        }
        final String number = retrievePhoneNumber(intent);
        if (null == number) {
            Core.logger.debug(TAG, "Not intercepting: Phone Number is null");
            return false;
        }
        Core.logger.debug(TAG, "Intercepted phone number is " + number);
        // Numbers marked through OutgoingCallManager.doNotCapture, as the DO_NOT_INTERCEPT branch
        // does, are let through here.
        final boolean doNotCapture = OutgoingCallManager.shouldNotCapture(number);
        final long afterShouldNotCapture = SystemClock.elapsedRealtime();
        deltaTime = afterShouldNotCapture - afterSKUChecks;
        Core.logger.debug(TAG, "interceptCall -- shouldNotCapture elapsed time: " + deltaTime);
        if (doNotCapture) {
            Core.logger.debug(TAG, "Not intercepting: Outgoing call is marked as do-not-capture by NCI");
            return false;
        }
        final CaptureRecord captureRecord = findCaptureRecord(context, number);
        checkpointTimestamp = SystemClock.elapsedRealtime();
        deltaTime = checkpointTimestamp - afterShouldNotCapture;
        Core.logger.debug(TAG, "interceptCall -- findNumberInCaptureTable elapsed time: " + deltaTime);

        // A number with no capture-table row is never intercepted, whatever the registration
        // state.
        if (null == captureRecord) {
            Core.logger.debug(TAG, "Not intercepting: Intercepted Number is not in Capture list");
            return false;
        }

        final String componentString = toComponentString(captureRecord);

        final boolean isRegistered = isRegistered(context, componentString);
        final long afterIsRegistered = SystemClock.elapsedRealtime();
        deltaTime = afterIsRegistered - checkpointTimestamp;
        Core.logger.debug(TAG, "interceptCall -- isRegistered elapsed time: " + deltaTime);
        if (!isRegistered) {
            Core.logger.debug(TAG, "Not intercepting: Application is not registered");
            return false;
        }

        // Confirms that the target activity is installed before any delayed launch, veto check or
        // audio, so a stale capture row cannot cancel a call.
        final boolean actuallyLaunch = checkForActivity(context, new ComponentName(captureRecord.packageName, captureRecord.className));
        final long afterCheckForActivity = SystemClock.elapsedRealtime();
        deltaTime = afterCheckForActivity - afterIsRegistered;
        Core.logger.debug(TAG, "interceptCall -- checkForActivity elapsed time: " + deltaTime);
        if (!actuallyLaunch) {
            Core.logger.debug(TAG, "Not intercepting: failure resolving intent");
            return false;
        }

        // "launchAtCallBegin": let the call go through and launch the activity after a delay
        if ("launchAtCallBegin".equals(captureRecord.interceptType)) {
            Core.logger.debug(TAG, "interceptCall -- launching activity, not ending call, not playing audio");
            final TimerTask interceptLaunchTask = new InterceptLaunchTask(context, captureRecord);
            // The delay defaults to 5000 ms when the DELAYED_LAUNCH_DELAY setting is absent.
            final long delay = Core.getLongSetting("DELAYED_LAUNCH_DELAY", 5000L);
            // Each delayed launch creates its own Timer, so the task runs on that timer's
            // background thread. The timer is cancelled once the task has run.
            final Timer launchTimer = new Timer();
            launchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        interceptLaunchTask.run();
                    } finally {
                        launchTimer.cancel();
                    }
                }
            }, delay);
            // Returning false keeps the call going. The app's veto and intercept audio do not
            // apply to this intercept type.
            return false;
        }
        // Core.shouldIntercept receives the dialed number and the component string, and is
        // consulted only for intercept types other than launchAtCallBegin.
        final boolean shouldInt = Core.shouldIntercept(number, componentString);
        final long afterShouldIntercept = SystemClock.elapsedRealtime();
        deltaTime = afterShouldIntercept - afterCheckForActivity;
        Core.logger.debug(TAG, "interceptCall -- applicationSettingsShouldIntercept elapsed time: " + deltaTime);
        if (!shouldInt) {
            Core.logger.debug(TAG, "Not intercepting: application cancelled intercept");
            return false;
        }
        // Audio starts before the launch. If it succeeds but launchActivity then fails, false is
        // returned and the call still goes through.
        final boolean canPlayAudio = SKUManager.playInterceptAudio(captureRecord.applicationCode);
        final long afterPlayAudio = SystemClock.elapsedRealtime();
        deltaTime = afterPlayAudio - afterShouldIntercept;
        Core.logger.debug(TAG, "interceptCall -- playAudio elapsed time: " + deltaTime);
        if (!canPlayAudio) {
            Core.logger.debug(TAG, "Not intercepting: failure playing audio");
            return false;
        }
        return launchActivity(context, captureRecord);
    }

    /**
     * Launches the activity of the capture record with the capture details as extras.
     *
     * @param context
     * @param captureRecord
     * @return true if the activity was launched, otherwise false.
     */
    private static boolean launchActivity(final Context context, final CaptureRecord captureRecord) {
        // Static, so it serves both the immediate path and InterceptLaunchTask running on a timer
        // thread.
        try {
            final Intent callIntent = new Intent();
            final ComponentName callComponent = new ComponentName(captureRecord.packageName, captureRecord.className);
            callIntent.setComponent(callComponent);
            // NEW_TASK is needed because the context here is not an Activity. CLEAR_TOP brings an
            // already running instance of the target to the top of its task.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // NCI.getCapturedNumber and NCI.getCaptureParameters read these extras back in the
            // launched activity. The number is the dialed one, not normalized.
            callIntent.putExtra("com.ixnotec.nci.capture.number", captureRecord.number);
            callIntent.putExtra("com.ixnotec.nci.capture.params", captureRecord.params);
            callIntent.putExtra("com.ixnotec.nci.capture.applicationCode", captureRecord.applicationCode);
            // Wall-clock time in milliseconds at launch.
            callIntent.putExtra("com.ixnotec.nci.capture.timestamp", System.currentTimeMillis());

            Core.logger.debug(TAG, "launchActivity -- " + callComponent.toString() + ", sNumber: " + captureRecord.number + ", sParams: " + captureRecord.params);
            Core.logger.debug(TAG, "Launching Intent: " + callIntent.toString());
            context.startActivity(callIntent);
            // Reports the launch to SKUManager with the application code, number and intercept
            // type. This is skipped when startActivity throws ActivityNotFoundException.
            SKUManager.onPermissionsResult(1, new String[] { captureRecord.applicationCode, captureRecord.number, captureRecord.interceptType });
        } catch (final ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught here; any other exception from
            // startActivity leaves the method.
            Log.e("NCI", "NCIReceiver -- Failure starting Activity: " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Used for delay launch only.
     */
    private static class InterceptLaunchTask extends TimerTask {
        final Context context;
        final CaptureRecord capture;

        InterceptLaunchTask(final Context context, final CaptureRecord captureRecord) {
            super();
            this.context = context;
            this.capture = captureRecord;
        }

        @Override
        public void run() {
            launchActivity(this.context, this.capture);
        }
    }
}
