package hu.galneto.otpdirekt.functions.speech;

import android.content.Context;
import android.os.Handler;

import com.ixnotec.nmdp.speechkit.Recognition;
import com.ixnotec.nmdp.speechkit.Recognizer;
import com.ixnotec.nmdp.speechkit.SpeechError;
import com.ixnotec.nmdp.speechkit.SpeechKit;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is one recognition session: the constructor starts recording at once, and the
 * listener reports the outcome through the callback.
 */
public class SpeechKitWindow {

    public static final String SZERZODESTIPUS_LAKOSSAGI = "LAKOSSAGI"; //$NON-NLS-1$

    /**
     * Global handler to receive callbacks on the UI thread.
     */
    private Handler handler = null;
    private ISpeechKitCallback callback = null;
    /** Active recognizer; null when no recording is in progress. */
    private Recognizer recognizer = null;

    /**
     * Creates instance of recognizer and listener to the events...
     * 
     * @param cal
     *            callback to send speech actions
     */
    private SpeechKitWindow(Context context, ISpeechKitCallback cal) {
        callback = cal;

        SpeechKit speechKit = SpeechKit.initialize(context, SpeechKitAppId, SpeechKitServer, SpeechKitPort, SpeechKitSsl, SpeechKitApplicationKey);
        speechKit.connect();

        // Handler() binds to the calling thread's Looper, so this must be built on a thread that
        // has one; recognizer events and the level polling run on it.
        handler = new Handler();

        Recognizer.Listener listener = createListener();

        // dictation recognizer, end-of-speech detection mode 2
        recognizer = speechKit.createRecognizer("dictation", 2, getLanguage(), listener, handler); //$NON-NLS-1$
        // Recording starts at construction, so start() returns a window that is already listening.
        recognizer.start();
    }

    /**
     * 
     * @param context
     *            context
     * @param cal
     *            callback to send speech actions
     * @return window instance
     */
    public static SpeechKitWindow start(Context context, ISpeechKitCallback cal) {
        return new SpeechKitWindow(context, cal);
    }

    /**
     * Only "en" selects en_US; every other language, including null, falls back to hu_HU.
     */
    private String getLanguage() {
        String lang = "hu_HU"; //$NON-NLS-1$
        if ("en".equals(OTPCommunicationFactory.languageInstance().getLanguage())) { //$NON-NLS-1$
            lang = "en_US"; //$NON-NLS-1$
        }
        EQLLogger.logError("Recognize language will be: " + lang); //$NON-NLS-1$
        return lang;
    }

    /**
     * Creates listener callback object for SpeechKit.
     * 
     * @return callback object
     */
    private Recognizer.Listener createListener() {
        Recognizer.Listener listener = new Recognizer.Listener() {

            @Override
            public void onRecordingBegin(Recognizer recognizer) {
                EQLLogger.logError("start recording"); //$NON-NLS-1$
                // poll the audio level every 20 ms to drive the equalizer animation

                new Runnable() {
                    @Override
                    public void run() {
                        // The loop runs once at once, then reposts itself every 20 ms until a
                        // listener callback sets the recognizer field to null.
                        if (SpeechKitWindow.this.recognizer != null) {
                            float audioLevel = SpeechKitWindow.this.recognizer.getAudioLevel();
                            int percentage = recalculatePercentage(audioLevel);
                            callback.setEqualizerByPercent(percentage);
                            handler.postDelayed(this, 20L);
                        }
                    }
                }.run();

            }

            /**
             * After the recording is completed, the microphone is closed and we
             * must wait for speech recognizer results.
             * 
             * @param recognizer
             *            speech recognizer
             */
            @Override
            public void onRecordingDone(Recognizer recognizer) {
                callback.showProcessingWindow();

                EQLLogger.logDebug("done recording"); //$NON-NLS-1$
                // Clearing the field ends the level polling and makes stopRecognition a no-op.
                SpeechKitWindow.this.recognizer = null;
            }

            @Override
            public void onError(Recognizer recognizer, SpeechError error) {
                EQLLogger.logError("error recording"); //$NON-NLS-1$
                SpeechKitWindow.this.recognizer = null;
                // An error is reported like a rejected result: the transfer page opens with a null
                // item.
                callback.showTransferPage(null);
            }

            @Override
            public void onResults(Recognizer recognizer, Recognition results) {
                EQLLogger.logError("results recording"); //$NON-NLS-1$
                // This loop only logs; the list for parsing is built below in the recognizer's
                // order.
                for (int i = 0; i < results.getResultCount(); i++) {
                    final Recognition.Result result = results.getResult(i);
                    EQLLogger.log(result.getScore() + " " + result.getText()); //$NON-NLS-1$
                }

                // get recognised results from recorded speech
                SpeechKitWindow.this.recognizer = null;

                List<String> list = new ArrayList<String>();
                for (int i = 0; i < results.getResultCount(); i++) {
                    list.add(results.getResult(i).getText());
                }

                SpeechRecordItem sri = SpeechRecordUtil.instance().pushDataWithStrings(list);

                // extra szabály: 34es funkciót csak lakossági ügyfélnek engedélyezzük
                if (!isLakossagiUgyfel() && sri.getFunction() == SpeechRecordItem.SpeechRecordFunction.SR_034) {
                    callback.showTransferPage(null);
                }
                else {
                    callback.showTransferPage(sri);
                }
            }
        };
        return listener;
    }

    /**
     * 
     * @return true, ha lakossági az ügyfél
     */
    public boolean isLakossagiUgyfel() {
        // Returns false when no login data is present.
        return Session.getBejelentkezesiAdatok() != null && SZERZODESTIPUS_LAKOSSAGI.equals(Session.getBejelentkezesiAdatok().getSzerzodesTipus());
    }

    /**
     * Stop recording.
     */
    public void stopRecognition() {
        // After recording is done, or after an error or result, this does nothing.
        if (recognizer != null) {
            recognizer.stopRecording();
        }
    }

    /** -------------------- SpeechKits static members ------------------ */

    public static final String SpeechKitAppId = "YOUR_SPEECHKIT_APP_ID"; //$NON-NLS-1$

    public static final String SpeechKitServer = "wz.nmdp.nuancemobility.net"; //$NON-NLS-1$

    public static final int SpeechKitPort = 443;

    public static final boolean SpeechKitSsl = true;

    // Placeholder for the application key issued for the SpeechKit app id.
    public static final byte[] SpeechKitApplicationKey = new byte[64];

    /**
     * Audio levels from 30 to 90 map linearly onto 0 to 100.
     */
    private static final int minpercentage = 30;

    private static final int maxpercentage = 90;

    /**
     * Get values between range 0-100
     * 
     * @param audioLevel
     *            audio level
     * @return percentage between 0 and 100
     */
    private int recalculatePercentage(float audioLevel) {
        // Interval is 60. For example, level 45 gives (45-30)/60*100 = 25. Level 60 gives 50.
        // Below 30 clamps to 0, above 90 to 100.
        final float intervalAudiolevel = maxpercentage - minpercentage;
        int val = (int) ((audioLevel - minpercentage) / intervalAudiolevel * 100);
        if (val > 100) {
            val = 100;
        }
        else if (val < 0) {
            val = 0;
        }
        return val;
    }

    /**
     * 
     * @return true, if service available
     */
    public static boolean isSpeechRecognitionAvailable() {
        // With this base URL prefix, recognition counts as available even when server simulation
        // is on.
        if (Settings.BASEURLSTRING.startsWith("http://192.168.214.")) { //$NON-NLS-1$
            return true;
        }

        return !WebServiceCall.isSimulateServer();
    }

}
