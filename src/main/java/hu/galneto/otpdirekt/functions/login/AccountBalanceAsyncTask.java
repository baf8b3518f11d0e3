/*
 * Fetches balances for the accounts saved under the currently selected profile and hands them to
 * the login screen. onPreExecute sets the running flag and shows progress sized by the account
 * count. doInBackground makes one network call carrying every saved account key. onPostExecute
 * clears the flag and delivers the output together with the saved map.
 */
package hu.galneto.otpdirekt.functions.login;

import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_SZAMLA_EGYENLEG_LEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_SZAMLA_EGYENLEG_LEKERDEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;

import java.util.HashMap;
import java.util.Set;

public class AccountBalanceAsyncTask extends AsyncTask<Void, Void, Output_SZAMLA_EGYENLEG_LEKERDEZES> {

    private LoginFragment loginFragment;

    /**
     * Field initialisers run before the constructor body. The profile, and the haz and access
     * token read from it, are therefore fixed when the task is created, not when it executes.
     */
    private SBProfile selectedProfile = Identity.getSelectedProfile();

    private String haz = selectedProfile.getHaz();
    private String accessToken = selectedProfile.getAccessToken();
    private String appId = null;

    private HashMap<String, String> savedData;
    private Set<String> accounts;


    public AccountBalanceAsyncTask(LoginFragment loginFragment) {

        appId = RegistrationSharedPreferences.getAppId(loginFragment.getActivity());
        this.loginFragment = loginFragment;
        savedData = RegistrationSharedPreferences.getAccountsToLogin(loginFragment.getActivity(), haz);
        // A key view of the saved map: only the keys go into the request, while savedData keeps
        // the values for setBalanceList.
        accounts = savedData.keySet();
    }

    @Override
    protected void onPreExecute() {

        loginFragment.setAccountBalanceTaskIsRunning(true);
        loginFragment.showBalanceProgress(accounts.size());

    }

    @Override
    protected Output_SZAMLA_EGYENLEG_LEKERDEZES doInBackground(Void... params) {

        Input_SZAMLA_EGYENLEG_LEKERDEZES input = new Input_SZAMLA_EGYENLEG_LEKERDEZES(appId, haz, accessToken, accounts);
        return OTPCommunicationFactory.communicationInstance().call_SZAMLA_EGYENLEG_LEKERDEZES(input);

    }

    @Override
    protected void onPostExecute(Output_SZAMLA_EGYENLEG_LEKERDEZES output) {

        loginFragment.setAccountBalanceTaskIsRunning(false);
        // Reference comparison. If the user switched profile while the call ran, the result is
        // dropped and the progress is left as it is, while the running flag above has still been
        // cleared.
        if (selectedProfile != Identity.getSelectedProfile()) {
            return;
        }

        loginFragment.hideBalanceProgress();
        loginFragment.setBalanceList(output, savedData);

    }


}
