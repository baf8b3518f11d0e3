/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * SplashScreen when tapped. onMessageReceived first makes sure channel "1928" exists, then builds
 * an Intent to SplashScreen carrying the data payload's "meta" value, wraps it in a PendingIntent,
 * and posts a notification with the message's title and body. Messages without a notification
 * payload produce nothing. The channel id in the builder must match the one registered in
 * createNotificationChannel, since on API 26+ a notification on an unregistered channel is not
 * shown.
 */
package com.obbevex.otpdirekt;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obbevex.otpdirekt.qrcheque.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class SBFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        createNotificationChannel();
        Intent notifyIntent = new Intent(this, SplashScreen.class);
        notifyIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The "meta" entry of the data payload is copied as is, null if absent, so SplashScreen's
        // putExtraFromPush can read it back.
        notifyIntent.putExtra("meta", remoteMessage.getData().get("meta"));
        // The request code is the current time masked to its low 28 bits, which keeps it a
        // non-negative int, e.g. 0x18F2A3B4C5D becomes 0xA3B4C5D; different codes stop
        // FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification's intent.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // The PendingIntent above is only used when there is a notification payload.
        if (notification == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1928")
                .setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(notifyPendingIntent)
                .setAutoCancel(true)
                .build();

        Random rand = new Random();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // The id is random in 0..123455, so successive messages usually show as separate
        // notifications; a repeated id replaces the earlier one.
        notificationManagerCompat.notify(rand.nextInt(123456), builder.build());
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1928";
            String channelName = "smartbank notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription("the channel where the smartbank notifications are");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
