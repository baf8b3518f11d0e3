/*
 * Gives feedback after a scan: a short vibration, plus a sound when playBeep is set and a media
 * player exists. The constructor enables vibration, so each call to playBeepSoundAndVibrate
 * vibrates for 100 ms.
 */
package hu.galneto.qr.client;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Manages beeps and vibrations for {@link CaptureActivity}.
 */
final class BeepManager {
	private static final String TAG = BeepManager.class.getSimpleName();

  private static final float BEEP_VOLUME = 0.10f;
  private static final long VIBRATE_DURATION = 100L;

  private final Activity activity;
  private MediaPlayer mediaPlayer;
  private boolean playBeep;
  private boolean vibrate;

  BeepManager(Activity activity) {
    this.activity = activity;
    this.mediaPlayer = null;
    vibrate = true;
  }

  void updatePrefs() {
  }

  void playBeepSoundAndVibrate() {
    if (playBeep && mediaPlayer != null) {
      mediaPlayer.start();
    }
    if (vibrate) {
      // Vibration needs the vibrator system service, reached through the activity.
      Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_DURATION);
    }
  }
 
}
