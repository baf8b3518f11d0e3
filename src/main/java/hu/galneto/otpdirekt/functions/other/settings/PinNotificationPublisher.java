/*
 * Handles the alarm broadcast set by PinNotificationSharedPreferences. If the stored reminder flag
 * is on, it posts the Notification carried in the intent extras. It then saves the flag as true
 * again, which schedules the next reminder, so reminders repeat for as long as the flag stays on.
 * If the flag is off, the broadcast is only logged.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import hu.galneto.otpdirekt.util.EQLLogger;

public class PinNotificationPublisher extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    public PinNotificationPublisher() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (PinNotificationSharedPreferences.isNotify(context)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra(NOTIFICATION);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // This is the same channel id the notification builder uses. On Android O and
                // later, a notification is not shown unless its channel exists.
                String channelId = "1257";

                NotificationChannel notificationChannel = new NotificationChannel(channelId, "Pin emlékeztető", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

            }

            // The default is 0, but the scheduler always puts 1, so each reminder replaces the
            // previous one with the same id.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);
            notificationManager.notify(id, notification);

            PinNotificationSharedPreferences.savePinSwitchState(context, true);
        } else {
            // The flag was switched off after the alarm was set, so the pending reminder is
            // dropped here.
            EQLLogger.log("onReceive: deleted push");
        }


    }

}
