/*
 * Posts a notification that arrives ready-made inside a broadcast intent. onReceive reads the
 * Notification parcelable stored under ACTIVATION_NOTIFICATION and an int id stored under
 * ACTIVATION_ID. On Android 8.0 and later it first makes sure a notification channel exists, then
 * hands the notification to the NotificationManager.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ActivateNotificationPublisher extends BroadcastReceiver {

    public static String ACTIVATION_NOTIFICATION = "activation";
    public static String ACTIVATION_ID = "activation-id";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(ACTIVATION_NOTIFICATION);
        // If the id extra is missing it defaults to 0, so every sender that omits it shares id 0
        // and each new notification replaces the previous one.
        int id = intent.getIntExtra(ACTIVATION_ID, 0);

        // Channels exist only from API 26. Registering the same channel id again on later
        // broadcasts does not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1256", "Regisztráció aktiválása", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(id, notification);
    }
}
