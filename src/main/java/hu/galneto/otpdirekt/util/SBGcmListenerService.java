/*
 * Receives push messages through the GCM client library and shows each one as a system
 * notification. onMessageReceived reads the "message" extra and passes it to sendNotification.
 * That method builds a tap action that opens SBOuterFrameActivity with INTENT_EXTRA_NAME set to
 * true. Every notification uses id 0, so a new message replaces the one still shown instead of
 * stacking.
 */
package hu.galneto.otpdirekt.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obbevex.otpdirekt.R;
import com.google.android.gms.gcm.GcmListenerService;

import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;

public class SBGcmListenerService extends GcmListenerService {

    private static final String TAG = "SBGcmListenerService";

    /**
     * Extra key put with value true on the launch intent of every notification this service posts.
     */
    public final static String INTENT_EXTRA_NAME = "ajanlatokba";


    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        // Both branches are empty, so topic and direct messages fall through to the same
        // notification.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        sendNotification(message);
    }

    private void sendNotification(String msgh) {
        Log.e("GCM", "msgh:" + msgh);

        Intent intent = new Intent(this, SBOuterFrameActivity.class);
        intent.putExtra(INTENT_EXTRA_NAME, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras, and CLEAR_TOP drops activities stacked above an existing instance of the target.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);



        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.homeicon)
                .setContentTitle("OTP Smartbank").setContentText(msgh)
                .setAutoCancel(true).setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());

    }
}
