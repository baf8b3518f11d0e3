/*
 * Sends a registration-delete request for one haz on a worker thread and handles the reply on the
 * UI thread. A progress dialog is shown before the call and hidden when it returns. The reply
 * decides between the shared delete cleanup and an error alert.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.app.Activity;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.Input_REGISZTRACIO_TORLES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.customGUI.components.profilechooser.SBProfileChooser;
import hu.galneto.otpdirekt.functions.login.LoginFragment;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

public class RegistrationDeleteAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {
    private boolean isErrorAlert;
    /**
     * Alert value passed to the delete cleanup after a successful reply.
     */
    private int successAlertType;
    private Activity activity;
    private String appId;
    private String haz;
    private String accessToken;

    private SBProfileChooser profileChooser;
    private LoginFragment loginFragment;


    /**
     * The app id is read from preferences when the task is built, not when it runs. The profile
     * chooser and login fragment are not used here and are only passed on to the cleanup.
     */
    public RegistrationDeleteAsyncTask(Activity activity, String haz, String accessToken, boolean isErrorAlert, int successAlertType, SBProfileChooser profileChooser, LoginFragment loginFragment) {
        this.activity = activity;
        this.appId = RegistrationSharedPreferences.getAppId(this.activity);
        this.haz = haz;
        this.accessToken = accessToken;
        this.isErrorAlert = isErrorAlert;
        this.successAlertType = successAlertType;
        this.profileChooser = profileChooser;
        this.loginFragment = loginFragment;
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(activity);
    }

    @Override
    protected OutputAncestor doInBackground(Void... voids) {
        // The request carries the app id, the haz and the access token, and sendMessage blocks
        // until the reply arrives, which is why it runs in doInBackground.
        Input_REGISZTRACIO_TORLES regTorles = new Input_REGISZTRACIO_TORLES(appId, haz, accessToken);
        OutputAncestor output = WebServiceCall.sendMessage(regTorles);

        return output;
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        // A successful reply runs the delete cleanup with successAlertType. A failure shows the
        // server message when isErrorAlert is set; otherwise it runs the same cleanup with 0 as
        // the alert value.
        GUIUtil.hideProgressDialog();

        if (output.isSiker()) {
            AppUtil.afterSuccessRegistrationDelete(activity, profileChooser, loginFragment, successAlertType);
        } else if (isErrorAlert) {
            String errMsg = output.getWholeMessage();
            String alertTitle = GUIUtil.getValue("mobilalkalmazas.ui.settings.userDeleteId", "Regisztráció törlése");
            GUIUtil.showAlert(activity, alertTitle, errMsg, null);
        } else {
            AppUtil.afterSuccessRegistrationDelete(activity, profileChooser, loginFragment, 0);
        }
    }
}
