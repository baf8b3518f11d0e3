/*
 * Shows a PDF fetched from a URL and records the user's acceptance of it. onCreate sets up the
 * toolbar and reads the URL from the session's login data, under the QRSzamlaFizetes bean's
 * PostaiQRASZF entry. It then starts RetrivePDFStream to download the file on a background thread
 * and load the stream into pdfView. The accept button runs SaveASZFTask, which sends the save call
 * and reports RESULT_OK or RESULT_CANCELED to the caller before finishing. Back and toolbar
 * navigation both finish with RESULT_CANCELED.
 */
package hu.galneto.otpdirekt.functions.other.QRCsekkfizetes;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.qrposta.Input_QRPostaASZFMentes;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBPDFView;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ASZFActivity extends AppCompatActivity {


    SBPDFView pdfView;
    SBButton acceptButton;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_cheque_aszf_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.checkwithqr", "Csekkfizetés QR kóddal"));
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Routing the navigation icon through onBackPressed gives up and back the same
        // RESULT_CANCELED outcome.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        pdfView = findViewById(R.id.pdfView);
        acceptButton= findViewById(R.id.acceptButton);
        acceptButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.root.button.accept", "Elfogadom"));



        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveASZFTask().execute();
            }
        });

        // Stays null unless the QRSzamlaFizetes bean exists and its normal beans hold a
        // PostaiQRASZF entry.
        String url = null;
        if(Session.getBejelentkezesiAdatok().getMbeans().get("QRSzamlaFizetes") != null &&
                ((MBean) Session.getBejelentkezesiAdatok().getMbeans().get("QRSzamlaFizetes")).getNormalMbeans().get("PostaiQRASZF") != null) {
            url = (String) ((MBean) Session.getBejelentkezesiAdatok().getMbeans().get("QRSzamlaFizetes")).getNormalMbeans().get("PostaiQRASZF");
        }else{
            // A missing entry reports RESULT_CANCELED to the caller. finish() only schedules
            // closing, so the remaining statements of onCreate still run.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        // With a null or malformed URL, new URL throws MalformedURLException, an IOException, so
        // the task yields a null stream.
        new ASZFActivity.RetrivePDFStream().execute(url);



    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the resumed activity in a static field of SeonHelper on every onResume, so that
        // field refers to the activity last brought to the foreground.
        SeonHelper.visualContext = this;
    }



    @Override
    public void onBackPressed() {
        // setResult must come before finish for the caller to receive the cancelled code.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Lets the inner SaveASZFTask hand this activity to the GUIUtil calls.
     */
    public Activity getActivity() {
        return this;
    }

    class RetrivePDFStream extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only status 200 yields a stream. Any other code disconnects and leaves
                // inputStream null, as does an IOException.
                if (urlConnection.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream result) {
            if (pdfView != null) {
                // Runs on the UI thread. result is null when the response was not 200 or the
                // connection failed.
                pdfView.fromStream(result).load();
            }
        }
    }

    private class SaveASZFTask extends AsyncTask<Void, Void, OutputAncestor> {
        protected void onPreExecute() {
            // Orientation is locked and the progress dialog shown before the server call;
            // onPostExecute undoes both before setting the result.
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        protected void onPostExecute(OutputAncestor output) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();

            // The caller gets RESULT_OK only when isSiker reports success. The activity finishes
            // in either case, so a failed save cannot be retried here.
            if (output.isSiker()) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }

        protected OutputAncestor doInBackground(Void... unused) {
            // Runs on a background thread; the returned OutputAncestor is passed to onPostExecute
            // on the UI thread.
            Input_QRPostaASZFMentes input = new Input_QRPostaASZFMentes(true);
            return OTPCommunicationFactory.communicationInstance().call_QRPOSTAASZFMENTES(input);
        }
    }
}
