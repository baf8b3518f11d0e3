/*
 * Shows an NFC read progress screen with a status text, a progress bar and a try-again button.
 * onCreateView inflates the layout and binds the three views into fields. onViewCreated then wires
 * the button so that each tap starts a new DelayTask. That task sleeps on a pool thread and pushes
 * values to the progress bar through AsyncTask's UI-thread callbacks.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;

public class NRTNfcProgressFragment extends SmartBankFragment {

    Button btnTryAgain;

    TextView textStatus;

    /**
     * Bound in onCreateView and read by DelayTask's callbacks, so a task must not be started
     * before the view has been created.
     */
    ProgressBar pbNfcRead;
    protected LayoutInflater inflater;

    @Override
    public void init() {
    }

    @Override
    public String getTitle() {
        return "NFC adatok beolvasása";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container; the fragment framework attaches the returned view.
        View V = inflater.inflate(R.layout.fragment_nrt_nfc_card_read_progress, null);
        this.btnTryAgain = V.findViewById(R.id.btnTryAgain);
        this.textStatus = V.findViewById(R.id.tvInfoStatus);
        this.pbNfcRead = V.findViewById(R.id.pbNfcRead);
        // Html.fromHtml renders the second sentence in bold because of its b tags; the two
        // literals are joined with no separator.
        this.textStatus.setText(Html.fromHtml("Az adatok töltése folyamatban, kérjük ne mozgasd a telefont." + "<b>A beolvasás 3-5 másodpercig tart.</b>"));

        return V;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a fresh task whose count starts at 0. The thread pool executor
                // lets tasks from repeated taps run side by side instead of queuing on the serial
                // executor.
                new DelayTask(getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    // Fills the progress bar in five one-second steps.
    public class DelayTask extends AsyncTask<Void, Integer, String> {

        Context mContext;
        /**
         * Per-task step counter; the loop stops once it reaches 5.
         */
        int count = 0;

        public DelayTask(Context context) {
            mContext = context;
        }

        protected void onPreExecute() {
            pbNfcRead.setVisibility(ProgressBar.VISIBLE);
        }

        protected String doInBackground(Void... unused) {
            while (count < 5) {
                SystemClock.sleep(1000);
                count++;
                // Converts the step to a progress value: steps 1 to 5 publish 20, 40, 60, 80 and
                // 100, one per second.
                publishProgress(count * 20);
            }
            return "Complete";
        }

        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the single value passed to publishProgress.
            pbNfcRead.setProgress(values[0]);
        }
    }

}
