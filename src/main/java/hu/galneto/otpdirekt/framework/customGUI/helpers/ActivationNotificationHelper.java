/*
 * Builds, schedules and cancels the reminder notification that asks the user to activate a
 * registration, and keeps related flags in the user-activation preferences. The add methods build
 * a notification and pass it to scheduleActivateNotification, which wraps it in a broadcast to
 * ActivateNotificationPublisher and sets an alarm PUSH_DELAY from now. deactivateNotifierByHaz
 * builds a broadcast with the same request code and target, so AlarmManager.cancel matches the
 * pending alarm, then records the deactivation for that haz. Both builders open
 * SBOuterFrameActivity with an "AKTIV" bundle and, on Android 8.0 and later, register the channel
 * they post to. Other methods check the stored status, the registration date and the
 * simulate-server switch.
 */
package hu.galneto.otpdirekt.framework.customGUI.helpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBeanValue;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.functions.other.settings.ActivateNotificationPublisher;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;

import java.util.Calendar;

public class ActivationNotificationHelper {

    /**
     * Created eagerly, so getInstance returns this one object every time.
     */
    private static final ActivationNotificationHelper ourInstance = new ActivationNotificationHelper();
    /**
     * Shared by the broadcast and activity PendingIntents. The schedule and cancel paths must use
     * the same code and target class so that the cancel matches the alarm; extras do not take part
     * in that match.
     */
    private static final int ACTIVATE_REQUEST_CODE = 111;
    /**
     * Global flag key; the by-haz methods append the haz to form a separate key for each user.
     */
    private static final String DEACTIVATION_KEY = "deactivation_key";
    private static final String ACTIVATION_PUSH_KEY = "activation_push_key";

    /**
     * One day: 1 * 1000 * 60 * 60 * 24 = 86,400,000 ms. Not final, because
     * scheduleActivateNotification overwrites it with any positive delay it receives, and later
     * calls then use that value.
     */
    private static long PUSH_DELAY = 1 * 1000 * 60 * 60 * 24;

    public static ActivationNotificationHelper getInstance() {
        return ourInstance;
    }

    private ActivationNotificationHelper() {
    }

    /**
     * Does nothing when scheduleOnly is false.
     */
    public void addActivationNotifier(Context ctx, boolean scheduleOnly) {
        if (scheduleOnly) {
            scheduleActivateNotification(ctx, getActivateNotification(ctx), PUSH_DELAY);
        }
    }

    public void addActivationNotifierWithHaz(Context ctx, boolean scheduleOnly, String haz) {
        if (scheduleOnly) {
            scheduleActivateNotification(ctx, getActivateNotificationWithHaz(ctx, haz), PUSH_DELAY);
        }
    }

    /**
     * Reads true when nothing has been stored yet.
     */
    public boolean isNotify(Context context){
        return EQLSharedPreferences.getUserActivationPreferences().getBoolean(ACTIVATION_PUSH_KEY, true);
    }

    public static void saveIsActivateNotify(boolean isActivate){
        SharedPreferences.Editor editor = EQLSharedPreferences.getUserActivationPreferences().edit();
        editor.putBoolean(ACTIVATION_PUSH_KEY, isActivate);
        editor.apply();
    }


    public static void saveIsDeactivated(boolean isDeactivated){
        SharedPreferences.Editor editor = EQLSharedPreferences.getUserActivationPreferences().edit();
        editor.putBoolean(DEACTIVATION_KEY, isDeactivated);
        editor.apply();
    }

    /**
     * Reads false when nothing has been stored yet.
     */
    public boolean isDeactivated(Context context){
        return EQLSharedPreferences.getUserActivationPreferences().getBoolean(DEACTIVATION_KEY, false);
    }

    /**
     * Key is DEACTIVATION_KEY followed by the haz, e.g. haz "X" gives "deactivation_keyX"; a null
     * haz is concatenated as "null".
     */
    public static void saveIsDeactivatedByHaz(boolean isDeactivated, String haz){
        SharedPreferences.Editor editor = EQLSharedPreferences.getUserActivationPreferences().edit();
        editor.putBoolean(DEACTIVATION_KEY + haz, isDeactivated);
        editor.apply();
    }

    public boolean isDeactivatedByHaz(Context context, String haz){
        return EQLSharedPreferences.getUserActivationPreferences().getBoolean(DEACTIVATION_KEY + haz, false);
    }

    public void deactivateNotifier(Context ctx) {
    }

    /**
     * The notification is built only to fill the cancel intent; building it also registers the haz
     * channel on Android 8.0 and later.
     */
    public void deactivateNotifierByHaz(Context ctx, String haz) {
        scheduleDeactivateNotification(ctx, getActivateNotificationWithHaz(ctx, haz),haz);
    }

    public static void scheduleActivateNotification(Context context, Notification notification, long delay) {

        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent(context, ActivateNotificationPublisher.class);
        notificationIntent.putExtra(ActivateNotificationPublisher.ACTIVATION_ID, 11);
        notificationIntent.putExtra(ActivateNotificationPublisher.ACTIVATION_NOTIFICATION, notification);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and replaces its
        // extras. Setting an alarm with an equal PendingIntent replaces the earlier alarm, so
        // scheduling again leaves only one pending reminder.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ACTIVATE_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A delay of zero or less keeps the current PUSH_DELAY, e.g. passing 0 when nothing has
        // changed it still fires after 86,400,000 ms.
        if (delay > 0){
            PUSH_DELAY = delay;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // API 19–23 use setExact. API 24 and later use setAndAllowWhileIdle, so the alarm can fire
        // in Doze but may be delayed. Below API 19, set is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PUSH_DELAY, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PUSH_DELAY, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PUSH_DELAY, pendingIntent);
        }
    }

    public static void scheduleDeactivateNotification(Context context, Notification notification, String haz) {

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent(context, ActivateNotificationPublisher.class);
        notificationIntent.putExtra(ActivateNotificationPublisher.ACTIVATION_ID, 11);
        notificationIntent.putExtra(ActivateNotificationPublisher.ACTIVATION_NOTIFICATION, notification);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this request code and target
        // before creating the one handed to AlarmManager.cancel.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ACTIVATE_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            alarmManager.cancel(pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            alarmManager.cancel(pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
        // Records the deactivation for this haz only; the global DEACTIVATION_KEY is not changed.
        saveIsDeactivatedByHaz(true, haz);
    }

    /**
     * The channel id is "1256" followed by the haz, e.g. haz "X" posts to channel "1256X", so each
     * user gets a separate channel.
     */
    public static Notification getActivateNotificationWithHaz(Context context, String haz) {

        Intent intent = new Intent(context, SBOuterFrameActivity.class);

        // If SBOuterFrameActivity is already in the task, activities above it are cleared and it
        // receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle notificationBundle = new Bundle();

        notificationBundle.putString("AKTIV", "AKTIV");
        // Tells the opened activity which user the reminder is for.
        notificationBundle.putString("SELECTED_HAZ", haz);

        intent.putExtra("AKTIV", notificationBundle);

        // Both builders use the same request code and target activity, so they share one
        // PendingIntent. FLAG_UPDATE_CURRENT makes the most recently built notification's extras,
        // including SELECTED_HAZ, win. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pIntent = PendingIntent.getActivity(context, ACTIVATE_REQUEST_CODE, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "1256" + haz);

        String title = "Smartbank";
        mBuilder.setContentTitle(title);
        mBuilder.setContentText("Aktiv\u00e1lja regisztr\u00e1ci\u00f3j\u00e1t!");
        mBuilder.setSmallIcon(R.drawable.homeicon);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);

        // From Android 8.0, a notification posted to an unregistered channel is not shown, so the
        // channel is created on every build; re-creating an existing channel keeps the user's
        // settings for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String description = "Regisztr\u00e1ci\u00f3 aktiv\u00e1l\u00e1sa";
            NotificationChannel channel = new NotificationChannel("1256" + haz, description, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.build();
        } else {
            notification = mBuilder.getNotification();
        }
        return notification;
    }

    /**
     * Same as getActivateNotificationWithHaz, but it posts to the shared channel "1256" and adds
     * no SELECTED_HAZ.
     */
    public static Notification getActivateNotification(Context context) {

        Intent intent = new Intent(context, SBOuterFrameActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle notificationBundle = new Bundle();

        notificationBundle.putString("AKTIV", "AKTIV");

        intent.putExtra("AKTIV", notificationBundle);

        PendingIntent pIntent = PendingIntent.getActivity(context, ACTIVATE_REQUEST_CODE, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "1256");

        String title = "Smartbank";
        mBuilder.setContentTitle(title);
        mBuilder.setContentText("Aktiv\u00e1lja regisztr\u00e1ci\u00f3j\u00e1t!");
        mBuilder.setSmallIcon(R.drawable.homeicon);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String description = "Regisztr\u00e1ci\u00f3 aktiv\u00e1l\u00e1sa";
            NotificationChannel channel = new NotificationChannel("1256", description, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.build();
        } else {
            notification = mBuilder.getNotification();
        }
        return notification;
    }

    /* Ha egy napnál régebben regisztrált, vagy nincs mentett regisztrációs dátum */
    public boolean hasOneDayExpiredSinceRegistration(Context context) {
        // Needs a selected profile; its haz keys the stored registration date.
        SBProfile identity = Identity.getSelectedProfile();
        String haz            = identity.getHaz();

        final String LAST_REGISTRATION_DATE = RegistrationSharedPreferences.retrieveRegistrationDateByHaz(context, haz);

        // Defaults to now, so when no date is stored the time test is false and only the
        // empty-string test makes the result true.
        long registrationDate = Calendar.getInstance().getTimeInMillis();

        if(!(LAST_REGISTRATION_DATE.equals(""))) {
            registrationDate = DateUtil.inputLongDotDateFormatEn(LAST_REGISTRATION_DATE).getTime();
        }

        long currentDate = Calendar.getInstance().getTimeInMillis();

        // Example: with a stored registration at 10:00 yesterday, registrationDate plus 86,400,000
        // ms is 10:00 today, so the result turns true just after 10:00 today.
        return currentDate > registrationDate + 1000*60*60*24 || LAST_REGISTRATION_DATE.equals("");
    }

    public boolean registrationActivatorChecker() {

        SBProfile identity = Identity.getSelectedProfile();
        String selectedHaz = identity.getHaz();

        // Compares the stored status for the selected haz case-insensitively with "aktiv". A
        // missing status reads as "" and gives false unless the simulate-server switch is on.
        return UserActivationHelper.getRegisztracioStatuszPreferences(selectedHaz).toLowerCase().equals("aktiv") || WebServiceCall.isSimulateServer();
    }

    public String getActivationDelay() {

        // Any exception in the lookup chain, such as a missing map entry leading to a
        // NullPointerException, is printed and swallowed.
        try{
            for (MBeanValue mbeanValue : Session.getBejelentkezesiAdatok().getMbeans()
                    .get("MobilalkalmazasSettings").getListMbeans().get("MenuLetiltasok").getValues()) {
                mbeanValue.getName();
                "true".equalsIgnoreCase(mbeanValue.getValue());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }
}
