/*
 * Sets up the process-wide application. On creation it turns on strict-mode logging for VM-level
 * violations, starts Facebook app-event logging, and registers a lifecycle callback that clears
 * SeonHelper.visualContext when that activity is destroyed. It then stores the application context
 * in a static field for getAppContext. The Piwik tracker is built lazily from
 * onCreateTrackerConfig on the first getTracker call and reused after that. attachBaseContext
 * installs MultiDex, and Android calls it before onCreate.
 */
package hu.galneto.otpdirekt.application;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import hu.galneto.otpdirekt.functions.freud.SeonHelper;

import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.appevents.AppEventsLogger;

import pro.piwik.sdk.Piwik;
import pro.piwik.sdk.Tracker;
import pro.piwik.sdk.TrackerConfig;
import pro.piwik.sdk.extra.DownloadTracker;
import pro.piwik.sdk.extra.PiwikApplication;
import pro.piwik.sdk.extra.TrackHelper;

import timber.log.Timber;

public class SBApplication extends PiwikApplication {
	private static Context context;

	public void onCreate() {
		super.onCreate();

		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.build());

		initFacebookSDK();

		// An activity kept as SeonHelper's foreground screen is forgotten when it is destroyed.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityDestroyed(Activity activity) {
				// The check compares references, so only the exact stored activity is cleared, and
				// the static field stops keeping it reachable after destruction.
				if (SeonHelper.visualContext == activity) {
					SeonHelper.visualContext = null;
				}
			}
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
			public void onActivityStarted(Activity activity) { }
			public void onActivityResumed(Activity activity) { }
			public void onActivityPaused(Activity activity) { }
			public void onActivityStopped(Activity activity) { }
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
		});

		// getAppContext returns null until onCreate reaches this line.
		context = getApplicationContext();
	}
	
	private void initFacebookSDK() {
		try {
			// If the Facebook SDK is not initialized, the exception is swallowed and startup
			// continues without event logging.
			AppEventsLogger.activateApp(this);
		} catch (FacebookSdkNotInitializedException e) {
		}
	}

	/**
	 *
	 * @return The context of the application.
	 */
	public static Context getAppContext() {
		return context;
	}

	private Tracker mPiwikTracker;

	@Override
	public TrackerConfig onCreateTrackerConfig() {
		return TrackerConfig.createDefault("https://piwik.example/", "YOUR_PIWIK_SITE_ID");
	}

	/**
	 * Synchronized so that concurrent first calls create only one tracker.
	 */
	@Override
	public synchronized Tracker getTracker() {
		if (mPiwikTracker != null) {
			return mPiwikTracker;
		} else {
			Piwik piwik = Piwik.getInstance(this);
			mPiwikTracker = piwik.newTracker(onCreateTrackerConfig());
			// Following the Piwik SDK's convention, a zero interval sends events right away rather
			// than batching them on a timer.
			mPiwikTracker.setDispatchInterval(0);
		}
		return mPiwikTracker;
	}

	private void initPiwik() {
		Timber.plant(new Timber.DebugTree());

		try{
			// Any failure while computing the APK checksum or tracking the download is ignored.
			TrackHelper.track().download().identifier(new DownloadTracker.Extra.ApkChecksum(this)).with(getTracker());
		}catch (Exception ignored){}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
