package hu.galneto.otpdirekt.util;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Token refresh is handed off by starting SBGCMRegistrationIntentService again on every refresh.
 */
public class SBInstanceIDListenerService extends InstanceIDListenerService {

	private static final String TAG = "SBInstanceIDLS";

	/**
	 * Called if InstanceID token is updated; restarts the registration service.
	 */
	@Override
	public void onTokenRefresh() {
		Intent intent = new Intent(this, SBGCMRegistrationIntentService.class);
		startService(intent);
	}
}
