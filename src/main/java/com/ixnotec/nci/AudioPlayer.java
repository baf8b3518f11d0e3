package com.ixnotec.nci;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;
import java.util.Locale;

/**
 * Plays the intercept audio: "asset://" (an asset of the app), "file://" (a file) or "nci://" (a
 * file under the library's "audio" folder); "#####" plays nothing. The stream type is the
 * settings' routeAudioPlayback (0 = voice call); settings.onAudioCompletion runs when it ends.
 */
final class AudioPlayer {

    private static final String TAG = "AudioPlayer" + Core.logTagSuffix;
    private static final Object lock = new Object();
    private static MediaPlayer player;

    private AudioPlayer() {
    }

    static void init() {
        stop();
    }

    /** @return true when playback started (or nothing was to be played) */
    @SuppressWarnings("deprecation")
    static boolean play(String audioUri) {
        Core.logger.debug(TAG, "play -- " + audioUri);
        if (null == audioUri) {
            return false;
        }
        if (NCI.AUDIO_PLAY_NOTHING.equals(audioUri)) {
            return true;
        }
        synchronized (lock) {
            stop();
            final MediaPlayer mp = new MediaPlayer();
            try {
                final String lower = audioUri.toLowerCase(Locale.ENGLISH);
                if (lower.startsWith(NCI.AUDIO_PREFIX_ASSET)) {
                    final AssetFileDescriptor fd = Core.getContext().getAssets()
                            .openFd(audioUri.substring(NCI.AUDIO_PREFIX_ASSET.length()));
                    try {
                        mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    } finally {
                        fd.close();
                    }
                } else if (lower.startsWith(NCI.AUDIO_PREFIX_FILE)) {
                    mp.setDataSource(audioUri.substring(NCI.AUDIO_PREFIX_FILE.length()));
                } else if (lower.startsWith(NCI.AUDIO_PREFIX_DOWNLOAD)) {
                    final File folder = Core.getSubfolder("audio");
                    if (null == folder) {
                        mp.release();
                        return false;
                    }
                    mp.setDataSource(new File(folder, audioUri.substring(NCI.AUDIO_PREFIX_DOWNLOAD.length())).getPath());
                } else {
                    Core.logger.logError("AudioPlayer -- unknown audio scheme: " + audioUri);
                    mp.release();
                    return false;
                }
                mp.setAudioStreamType(Core.routeAudioPlayback());
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer finished) {
                        synchronized (lock) {
                            if (player == finished) {
                                player = null;
                            }
                        }
                        finished.release();
                        Core.onAudioCompletion();
                    }
                });
                mp.prepare();
                mp.start();
                player = mp;
                return true;
            } catch (Exception e) {
                Core.logger.logError("AudioPlayer -- failure playing " + audioUri + ": " + e.toString());
                mp.release();
                return false;
            }
        }
    }

    static void stop() {
        synchronized (lock) {
            if (null != player) {
                try {
                    player.stop();
                } catch (IllegalStateException e) {
                    Core.logger.debug(TAG, "stop -- " + e.toString());
                }
                player.release();
                player = null;
            }
        }
    }
}
