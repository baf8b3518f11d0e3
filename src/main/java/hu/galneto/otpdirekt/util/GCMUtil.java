/*
 * Registers the device with Google Cloud Messaging through one shared instance and stores the
 * resulting registration id. The instance is built when the class loads and captures
 * SBOuterFrameActivity's context at that moment; registration and the partner preferences use that
 * context. registerInBackground requests the id on a background thread and keeps it in the regId
 * field. Then, on the UI thread, it writes the id to the UserDetails preferences under regId and
 * to the partner preferences under GCMToken; an empty id is only logged as a failure.
 */
package hu.galneto.otpdirekt.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;

import java.io.IOException;

public class GCMUtil {

	// Server Connectivity Parameters
	static final String APP_SERVER_URL = "http://203.0.113.4:9000/gcm/gcm.php?shareRegId=true";

	// Google Project Number
	public static final String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";

	// Message Key

	static final String MSG_KEY = "m";

	public static final String REG_ID = "regId";
	public static final String EMAIL_ID = "eMailId";
	public static final String GCM_ID = "gcmId";

	public static boolean isFromPush = false;

	private static GCMUtil instance = new GCMUtil();
	private Context applicationContext;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private GoogleCloudMessaging gcmObj;

	private GCMUtil() {
		super();
		applicationContext = SBOuterFrameActivity.getContext();
	}

	public static GCMUtil instance() {
		if (instance == null) {
			instance = new GCMUtil();
		}
		return instance;
	}

	String regId = "";
	ProgressDialog prgDialog;

	public void registerInBackground() {
		// AsyncTask makes doInBackground's write to regId visible in onPostExecute; the outcome is
		// judged by regId, while msg only feeds the log line.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				String msg = "";
				try {
					if (gcmObj == null) {
						gcmObj = GoogleCloudMessaging.getInstance(applicationContext);
					}
					regId = gcmObj.register(GOOGLE_PROJ_ID);
					msg = "Registration ID :" + regId;

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
					msg = "Error :" + e.getMessage();
				} catch (NullPointerException e) {
					e.printStackTrace();
					msg = "Error :" + e.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				if (!TextUtils.isEmpty(regId)) {
					storeRegIdinSharedPref(applicationContext, regId, GCM_ID);
					SharedPreferences partnerPref = EQLSharedPreferences.getStoredPartnerPreferences(applicationContext);
					SharedPreferences.Editor editor = partnerPref.edit();
					editor.putString("GCMToken", regId);
					editor.commit();
					EQLLogger.logError("GCM token:" + msg);
				} else {
					Log.e("gcmutil", " reg id creation failed");
				}
			}
		}.execute(null, null, null);
	}

	private void storeRegIdinSharedPref(Context context, String regId, String emailId) {
		SharedPreferences prefs = SBOuterFrameActivity.getContext().getSharedPreferences("UserDetails",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// apply writes to disk asynchronously, unlike the synchronous commit used for the partner
		// preferences.
		editor.putString(REG_ID, regId);
		editor.apply();
	}
}
