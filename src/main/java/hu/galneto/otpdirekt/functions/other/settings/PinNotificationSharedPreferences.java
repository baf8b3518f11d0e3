/*
 * Stores the PIN-reminder switch in the settings preferences and schedules the reminder alarm.
 * Saving true builds the notification and sets an alarm PUSH_DELAY ahead, which delivers it to
 * PinNotificationPublisher. Saving false only stores the flag, and an alarm that is already set
 * still fires, but the publisher reads the flag and discards it. An unset flag counts as enabled.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obbevex.otpdirekt.R;
import com.obbevex.otpdirekt.qrcheque.SplashScreen;

import hu.galneto.otpdirekt.util.EQLSharedPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.Calendar;

public class PinNotificationSharedPreferences {
    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. This matches the 30
     * days stated in the notification text.
     */
    private static final long PUSH_DELAY = 2592000000L;


    private static final String PIN_PUSH_KEY = "pin_push_key";

    public static void savePinSwitchState(Context context, boolean state) {
        SharedPreferences settingsSP = EQLSharedPreferences.getSettingsPreferences(context);
        if (state) {
            Notification notification = getNotification(context);
            scheduleNotification(context, notification, PUSH_DELAY);
        }
        // apply() writes the flag asynchronously, and the alarm for true has already been set
        // before this write.
        settingsSP.edit().putBoolean(PIN_PUSH_KEY, state).apply();

    }

    public static boolean isNotify(Context context) {
        SharedPreferences settingsSP = EQLSharedPreferences.getSettingsPreferences(context);

        // The default is true, so before any save the reminder counts as on.
        return settingsSP.getBoolean(PIN_PUSH_KEY, true);

    }

    private static void scheduleNotification(Context context, Notification notification, long delay) {

        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent notificationIntent = new Intent(context, PinNotificationPublisher.class);

        notificationIntent.putExtra(PinNotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(PinNotificationPublisher.NOTIFICATION, notification);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. Because AlarmManager replaces an alarm that has an equal PendingIntent, only one
        // reminder is pending at a time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // For example, a current time of T gives T + 2,592,000,000 ms, thirty days later.
        long futureInMillis = Calendar.getInstance().getTimeInMillis() + delay;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);

        // With the same PendingIntent, each call replaces the alarm from the line above. From
        // KitKat up to before N, setExact is used. From N on, setAndAllowWhileIdle is used so the
        // alarm also fires during Doze. Older versions fall back to plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        }
    }

    private static Notification getNotification(Context context) {

        Intent intent = new Intent(context, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens SplashScreen. FLAG_ONE_SHOT lets this PendingIntent be
        // used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "1257");

        notificationBuilder.setContentTitle(GUIUtil.getValue("mobilalkalmazas.notif.pinNotification.Title", "Emlékeztető"));
        notificationBuilder.setContentText(GUIUtil.getValue("mobilalkalmazas.notif.pinNotification.Body", "A legutóbbi PIN kód változtatás óta 30 nap telt el. Javasoljuk, módosítsa PIN kódját."));
        notificationBuilder.setSmallIcon(R.drawable.homeicon);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "1257";

            // This registers channel 1257 on Android O and later, the channel the builder targets.
            // The publisher registers the same id again right before posting.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Regisztráció aktiválása", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        Notification notification;

        // build() is used from Jelly Bean on, and getNotification() is used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = notificationBuilder.build();
        } else {
            notification = notificationBuilder.getNotification();
        }

        return notification;
    }


}
