package hu.galneto.otpdirekt.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers this device for push messages again (started when the instance-id token changes) and
 * stores the new registration id where GCMUtil keeps it ("UserDetails", regId).
 */
public class SBGCMRegistrationIntentService extends IntentService {

	private static final String TAG = "SBGCMRegIntentService";

	public SBGCMRegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String regId = GoogleCloudMessaging.getInstance(getApplicationContext()).register(GCMUtil.GOOGLE_PROJ_ID);
			SharedPreferences prefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
			prefs.edit().putString(GCMUtil.REG_ID, regId).apply();
		} catch (IOException e) {
			Log.e(TAG, "push registration failed: " + e.getMessage());
		}
	}
}
