/*
 * Reports the average volume of four audio streams as a percentage, and whether the ringer is in
 * any mode other than normal. bootstrap must store a context before either getter runs, because
 * both reach the AudioManager through it.
 */
package io.seon.androidsdk.service;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import io.seon.androidsdk.logger.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MediaProbe implements SeonProbe {

    private static final Logger LOG = Logger.withClass(MediaProbe.class);
    private Context mContext;

    private AudioManager getAudioManager(Context paramContext) {
        return (AudioManager) paramContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private int getMaximumAudioVolume(Context paramContext,
                                      int streamType) {
        return getAudioManager(paramContext).getStreamMaxVolume(streamType);
    }

    public void bootstrap(Context context) {
        this.mContext = context;
    }

    /**
     * Each stream contributes its current volume divided by its own maximum, times 100, and the
     * sum is divided by 4, e.g. music 50%, ring 100%, alarm 50% and notification 0% give 200 / 4 =
     * 50.
     */
    int getCurrentAudioVolume() {
        double audioVolume = 0.0;

        try {
            audioVolume += (double) getAudioManager(this.mContext).getStreamVolume(
                    AudioManager.STREAM_MUSIC)
                    / getMaximumAudioVolume(this.mContext,
                    AudioManager.STREAM_MUSIC) * 100.0;

            audioVolume += (double) getAudioManager(this.mContext).getStreamVolume(
                    AudioManager.STREAM_RING)
                    / getMaximumAudioVolume(this.mContext,
                    AudioManager.STREAM_RING) * 100.0;

            audioVolume += (double) getAudioManager(this.mContext).getStreamVolume(
                    AudioManager.STREAM_ALARM)
                    / getMaximumAudioVolume(this.mContext,
                    AudioManager.STREAM_ALARM) * 100.0;

            audioVolume += (double) getAudioManager(this.mContext).getStreamVolume(
                    AudioManager.STREAM_NOTIFICATION)
                    / getMaximumAudioVolume(this.mContext,
                    AudioManager.STREAM_NOTIFICATION) * 100.0;

            // The average is rounded half-up to two decimals through BigDecimal, then Math.round
            // drops the fraction, so 62.5 becomes 63.
            return (int) Math.round(new BigDecimal(Double.toString(audioVolume / 4.0))
                    .setScale(2, RoundingMode.HALF_UP).doubleValue());
        } catch (Exception e) {
            // On any exception the streams already summed are still divided by 4, so a failure
            // after two streams at 100% yields 50.
            LOG.withCause(e, Log.WARN);
            return (int) Math.round(audioVolume / 4.0);
        }
    }

    boolean getMuted() {
        // Only RINGER_MODE_NORMAL counts as not muted, so both silent and vibrate count as muted.
        return getAudioManager(this.mContext).getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
