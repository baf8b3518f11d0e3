/*
 * Shows the splash layout, sets up the app fonts and, after 1000 ms, opens the main screen with
 * fade transitions and finishes itself. If back was pressed during the wait, the main screen is
 * not started.
 */
package hu.galneto.carprizedraw.framework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obbevex.otpdirekt.R;

import hu.galneto.carprizedraw.framework.gui.components.CpdFont;

@SuppressLint("NewApi")
public class SplashScreenActivity extends Activity {

	private final static int SPLASH_TIME_OUT = 1000;
	private boolean isBackPressed;
	private Runnable task = new Runnable() {

		@Override
		public void run() {

			// The delayed task still runs after a back press; the flag only stops it from starting
			// the main screen, and finish is called either way.
			if (!isBackPressed) {
				Intent i = new Intent(SplashScreenActivity.this, CarPrizeDrawActivity.class);
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}

			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		CpdFont.init(getApplicationContext());
		isBackPressed = false;
		// A Handler created without arguments uses the current thread's looper, so the task runs
		// on the UI thread.
		new Handler().postDelayed(task, SPLASH_TIME_OUT);
	}

	@Override
	public void onBackPressed() {
		isBackPressed = true;
		super.onBackPressed();
	}
}
