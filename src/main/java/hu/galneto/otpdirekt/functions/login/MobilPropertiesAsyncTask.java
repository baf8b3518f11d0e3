/*
 * Fetches the mobile property settings for the currently selected profile off the UI thread and
 * stores them on the device. The constructor reads the profile's haz, its access token and the app
 * id on the calling thread. doInBackground builds the request from those values and sends it
 * through the communication factory. onPostExecute runs on the UI thread: it persists the values
 * only when the response reports success, then updates the hosting activity and finally marks the
 * query as finished.
 */
package hu.galneto.otpdirekt.functions.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBIL_PROPERTIES_LEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_MOBIL_PROPERTIES_LEKERDEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.util.MobilePropertiesSharePreferences;

public class MobilPropertiesAsyncTask extends AsyncTask<Void, Void, Output_MOBIL_PROPERTIES_LEKERDEZES> {

    private String haz;
    private String accessToken;
    private String appId;
    private SBProfile sbProfile;
    private Activity activity;

    /**
     * Profile data is captured when the task is created, so the request uses the profile selected
     * at that moment rather than when the task runs; sbProfile is dereferenced at once, so a
     * profile must already be selected.
     */
    public MobilPropertiesAsyncTask(Activity activity) {
        this.activity = activity;
        sbProfile = Identity.getSelectedProfile();
        haz = sbProfile.getHaz();
        accessToken = sbProfile.getAccessToken();
        appId = RegistrationSharedPreferences.getAppId(activity);
    }

    @Override
    protected Output_MOBIL_PROPERTIES_LEKERDEZES doInBackground(Void... voids) {

        // Runs on the background thread, so the blocking call never runs on the UI thread.
        Input_MOBIL_PROPERTIES_LEKERDEZES input = new Input_MOBIL_PROPERTIES_LEKERDEZES(appId, haz, accessToken);
        return OTPCommunicationFactory.communicationInstance().call_MOBIL_PROPERTIES_LEKERDEZES(input);
    }

    @Override
    protected void onPostExecute(Output_MOBIL_PROPERTIES_LEKERDEZES output) {

        // On failure nothing is written, so values saved by an earlier successful query stay in
        // place.
        if (output.isSiker()) {
            int maxPin = output.getMaxPin();
            boolean isTouchEnabled = output.isTouchEnabled();
            boolean isPPLekerdezesEnabled = output.isPPLekerdezesEnabled();
            boolean isPPAjanlatokEnabled = output.isPPAjanlatokEnabled();
            long dateDifference = output.getDateDifference();
            MobilePropertiesSharePreferences.saveAllData(activity, haz, maxPin, isTouchEnabled, isPPLekerdezesEnabled, isPPAjanlatokEnabled, dateDifference);

            // The MW time is kept apart from the other properties, in the default shared
            // preferences.
            long mwTime = output.getMWTime();
            saveMWTime(mwTime);
        }

        // Each activity update has its own try block, so an exception in the menu update cannot
        // skip the QR flag update below.
        try {
            if (activity != null && activity instanceof SBOuterFrameActivity) {
                ((SBOuterFrameActivity)activity).setPartnerProgramVisibilityMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The QR flag is read from the output even when isSiker is false.
            if (activity != null && activity instanceof SBOuterFrameActivity) {
                ((SBOuterFrameActivity)activity).setNonSecretPaymentQREnabled(output.isNonSecretPaymentQREnabled());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set last, after any saving above, so code waiting on this flag sees the stored values.
        MobilePropertiesSharePreferences.setIsQueryFinished(true);
    }

    private void saveMWTime(long mwTime) {
        // The value is stored as a string under a fixed key, and apply writes it to disk
        // asynchronously.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("MWTIMEFORDEBUG", String.valueOf(mwTime));
        editor.apply();
    }

}
