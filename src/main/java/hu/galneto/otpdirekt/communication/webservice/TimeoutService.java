/*
 * Runs session-timeout timers inside an Android service, reached through a static instance set in
 * onCreate. restartTimer starts the service if needed and waits briefly for that instance. It then
 * schedules, on a fresh Timer, a warning broadcast one minute before the session timeout read from
 * the login data. A final task runs at the timeout itself, but it only logs. cancelTimer stops
 * pending tasks without stopping the service.
 */
package hu.galneto.otpdirekt.communication.webservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hu.galneto.otpdirekt.application.SBApplication;
import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutService extends Service {

    /**
     * Only the first service created registers itself here, and onDestroy clears it only when
     * called on that same service.
     */
    private static TimeoutService instance = null;
    private Timer timer = null;

    /**
     * Receivers registered with LocalBroadcastManager for this action get the warning text in the
     * "alertMsg" extra.
     */
    public static final String ACTION_SHOW_ALERT = "com.obbevex.otpdirekt.qrcheque.ACTION_SHOW_ALERT";

    public void sendBroadcastMessage() {}

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = this;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(instance == this){
            instance = null;
        }
        super.onDestroy();
    }

    private void restart() {
        // Drops tasks from an earlier call, so only the latest schedule stays pending.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        long timeout=0;
        long showTimeoutAlert=0;
        try {
            String timeoutStr = Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings").getNormalMbeans().get("SessionTimeout");
            // SessionTimeout is read as seconds: "300" gives 300000 ms, so the warning fires at
            // 240000 ms.
            timeout = Long.parseLong(timeoutStr)*1000;

            showTimeoutAlert = timeout-60000;
            // A timeout under one minute, such as "30" giving 30000 ms, would put the warning at
            // -30000, so it fires after 1000 ms instead.
            if(showTimeoutAlert<0){
                showTimeoutAlert = 1000;
            }
        }
        catch (Exception e){
            EQLLogger.logError("no timeout, couldn't start the timers");
            // A missing setting or a non-numeric value leaves the new timer with nothing
            // scheduled.
            return;
        }

        timer.schedule(createShowTimeoutAlertTimerTask(), showTimeoutAlert);
        timer.schedule(createHandleTimerTask(), timeout);
    }

    //shows a warning one minute before the session times out
    private TimerTask createShowTimeoutAlertTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                EQLLogger.logError("Timeout in 1 minute");

                final Intent intent = new Intent();
                intent.setAction(ACTION_SHOW_ALERT);
                intent.putExtra("alertMsg", OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.errors.oneMinuteWarning"));

                LocalBroadcastManager.getInstance(TimeoutService.this).sendBroadcast(intent);
            }
        };
    }

    private TimerTask createHandleTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                EQLLogger.logError("Timeout! Application automatically logout!");
            }
        };
    }

    public static void restartTimer() {
        if(instance==null){
            Context ctx = SBApplication.getAppContext();
            ctx.startService(new Intent(ctx, TimeoutService.class));
        }
        int counter = 0;
        // Waits up to 10 × 50 ms = 500 ms for onCreate to set instance; if it is still null,
        // nothing is scheduled.
        while(instance == null && counter<10) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            counter++;
        }
        if(instance!=null) {
            instance.restart();
        }
    }

    public static void cancelTimer(){
        // Only cancels the tasks; the service keeps running, and restartTimer can schedule again.
        if(instance!=null && instance.timer!=null){
            instance.timer.cancel();
            instance.timer = null;
        }
    }
}
