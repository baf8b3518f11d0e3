/*
 * Polls for an SMS code on a background thread and hands it to a Callback. smsDialogShown must be
 * called first; without it, startReading returns at once. startReading starts an AsyncTask on the
 * thread pool that calls smsRead every 100 ms. Polling ends when a result is no longer a refresh
 * or when stopReading clears the shared isRunning flag. Only a non-null result without the error
 * flag reaches smsReadSuccess.
 */
package hu.galneto.otpdirekt.framework.customGUI.smsdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;

public class SMSReader {

    private static final String TAG = "SMSReader";
    private static final String PHONE = "address";
    private static final String TEXT = "body";
    private static final String DATE = "date";
    private static final String OTP_PHONE_1 = "06309400700";
    private static final String OTP_PHONE_2 = "+36309400700";
    private static final String OTP_PHONE_3 = "06209400700";
    private static final String OTP_PHONE_4 = "+36209400700";
    private static final String OTP_PHONE_5 = "06709400700";
    private static final String OTP_PHONE_6 = "+36709400700";

    private Context context;

    private Callback callback;
    /**
     * Set on the UI thread in onPreExecute and cleared by stopReading; the polling loop checks it
     * before every read.
     */
    private boolean isRunning;
    private boolean isSmsDialogShown;
    private long smsSentTime;

    public SMSReader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.isRunning = false;
        this.isSmsDialogShown = false;
    }

    public void smsDialogShown() {
        this.isSmsDialogShown = true;
        // Reference time in milliseconds, 10 000 ms before now; e.g. a call at 1 000 000 stores
        // 990 000.
        this.smsSentTime = (new Date()).getTime() - 10000;
    }

    @SuppressLint("StaticFieldLeak")
    public void startReading() {
        if (!isSmsDialogShown) {
            return;
        }

        AsyncTask readSMSTask = new AsyncTask<Void, Void, SMSReturnType>() {
            @Override
            protected void onPreExecute() {
                isRunning = true;
            }

            @Override
            protected SMSReturnType doInBackground(Void... voids) {

                // loop while running and no SMS code has been received
                boolean firstRun = true;
                SMSReturnType smsReturnType = null;

                try {
                    do {
                        // After stopReading the task returns null, so onPostExecute reports
                        // nothing; smsReadStopped has already been sent by stopReading.
                        if (!isRunning) {
                            return null;
                        }

                        if (!firstRun) {
                            Log.i(TAG, "not found SMS code");
                            try {
                                //freeze thread
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        firstRun = false;
                        smsReturnType = smsRead();

                    } while (smsReturnType.isRefresh());
                } catch (Exception e) {
                    // An exception from smsRead ends the loop, and the last assigned result,
                    // possibly null, is returned.
                    e.printStackTrace();
                }


                return smsReturnType;
            }

            @Override
            protected void onPostExecute(SMSReturnType smsReturnType) {
                if (smsReturnType != null && !smsReturnType.isError) {
                    callback.smsReadSuccess(smsReturnType.smsCode);
                }
            }
        };

        readSMSTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public void stopReading() {
        this.isRunning = false;
        this.callback.smsReadStopped();
    }

    private SMSReturnType smsRead() throws Exception {
        // A result marked as error with no code gives isRefresh false, so the loop stops after
        // this call and onPostExecute skips the callback.
        SMSReturnType returnType = new SMSReturnType(true);
        return returnType;
    }

    public interface Callback {
        void smsReadSuccess(String code);
        void smsReadStopped();
    }

    private class SMSReturnType {
        String smsCode;
        boolean isError;

        public SMSReturnType() {
        }

        public SMSReturnType(boolean isError) {
            this.isError = isError;
        }

        public void setError(boolean error) {
            isError = error;
        }

        public void setSmsCode(String smsCode) {
            this.smsCode = smsCode;
        }

        /**
         * True while no code has arrived and no error is set; e.g. smsCode "" with isError false
         * keeps polling, while isError true stops it.
         */
        public boolean isRefresh() {
            return (smsCode == null || smsCode.equals("")) && !isError;
        }
    }

}
