/*
 * Lets the user toggle two partner-program options, offers and query, for the selected profile's
 * haz code. Both switches start from values saved in RegistrationSharedPreferences. Each toggle is
 * saved at once unless the server is simulated. On back, the activity finishes directly when both
 * switches match their starting values; otherwise it starts SendPPDataAsyncTask with the app id,
 * haz code and current states.
 */
package hu.galneto.otpdirekt.framework;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.functions.other.settings.SendPPDataAsyncTask;
import hu.galneto.otpdirekt.util.GUIUtil;

public class PPSwitchesActivity extends AppCompatActivity {
    private SwitchCompat offerSwitch;
    private SwitchCompat querySwitch;
    private Toolbar toolbar;
    /**
     * Starting values, compared against the switches in onBackPressed to decide whether anything
     * must be sent.
     */
    private boolean oldOfferValue = false;
    private boolean oldQueryValue = false;

    private boolean newOfferValue = false;
    private boolean newQueryValue = false;
    String appId="";
    String haz="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pp_switches_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The second argument is the fallback text used when no localized value is found.
        getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram", "Vásárlási kedvezmények"));

        // Cached once so the back press can pass them to the async task.
        haz = Identity.getSelectedProfile().getHaz();
        appId = RegistrationSharedPreferences.getAppId(this);

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The up arrow goes through onBackPressed, so it applies the same change check as the
        // system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        offerSwitch = (SwitchCompat) findViewById(R.id.offerSwitch);
        querySwitch = (SwitchCompat) findViewById(R.id.querySwitch);

        String hazCode = Identity.getSelectedProfile().getHaz();
        oldOfferValue = RegistrationSharedPreferences.isPPOfferVisibility(this, hazCode);
        oldQueryValue = RegistrationSharedPreferences.isPPQueryVisibility(this, hazCode);
        // Set before the listeners are attached, so the initial values are not written back as
        // changes.
        offerSwitch.setChecked(oldOfferValue);
        querySwitch.setChecked(oldQueryValue);

        offerSwitch.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.offerId", "Ajánlatok a menüben"));
        querySwitch.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.quesrId", "Lekérdezés a menüben"));

        offerSwitch.setOnCheckedChangeListener(getPartnerSwitchListener(offerSwitch));
        querySwitch.setOnCheckedChangeListener(getPartnerSwitchListener(querySwitch));
    }

    @Override
    public void onBackPressed() {
        if (offerSwitch.isChecked() == oldOfferValue && querySwitch.isChecked() == oldQueryValue){
            finish();
        } else {
            // This branch does not call finish(); the task gets the current states and true as its
            // last argument.
            new SendPPDataAsyncTask(this, appId, haz, offerSwitch.isChecked(), querySwitch.isChecked(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private CompoundButton.OnCheckedChangeListener getPartnerSwitchListener(final SwitchCompat sbSwitch) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With a simulated server nothing is saved, but onBackPressed still compares the
                // switches with the starting values.
                if (WebServiceCall.isSimulateServer()){ return; }

                String hazCode = Identity.getSelectedProfile().getHaz();

                // Reference comparison picks which preference key the toggle is saved under.
                if (sbSwitch == offerSwitch) {
                    RegistrationSharedPreferences.savePPOfferVisibility(PPSwitchesActivity.this, hazCode, isChecked);
                } else if (sbSwitch == querySwitch) {
                    RegistrationSharedPreferences.savePPQueryVisibility(PPSwitchesActivity.this, hazCode, isChecked);
                }
            }
        };
    }
}
