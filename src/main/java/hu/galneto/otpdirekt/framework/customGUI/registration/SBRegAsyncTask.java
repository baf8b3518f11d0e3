/*
 * Collects registration data from the container fragment, shared preferences, Build and Firebase
 * on a worker thread, sends it as one Input_SBREGISZTRACIO call, and returns the response to the
 * fragment. The progress dialog opened in onPreExecute is closed in onPostExecute. That method
 * then stores the fingerprint choice before passing the output to endRegistration.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_SBREGISZTRACIO;
import hu.galneto.otpdirekt.communication.output.registration.Output_SBREGISZTRACIO;
import hu.galneto.otpdirekt.util.GUIUtil;

public class SBRegAsyncTask extends AsyncTask<Void, Void, Output_SBREGISZTRACIO> {

    private RegistrationContainerFragment fragment;
    /**
     * Whether the fingerprint option was chosen. It is sent with the request and later stored on
     * the fragment.
     */
    private boolean touchIdAuth;

    public SBRegAsyncTask(RegistrationContainerFragment fragment, boolean touchIdAuth) {
        this.fragment = fragment;
        this.touchIdAuth = touchIdAuth;
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(fragment.getActivity());
    }

    @Override
    protected Output_SBREGISZTRACIO doInBackground(Void... params) {
        Activity activity = fragment.getActivity();
        String deviceName = fragment.getSelectedHaz();
        // Dashes are stripped before sending, so 1177-3016 is sent as 11773016.
        String accountNumber = fragment.getAccountNumber().replace("-", "");
        boolean rootChecked = fragment.isRooted();
        String appCode = RegistrationSharedPreferences.getAppId(activity);
        String serial = RegistrationSharedPreferences.getDeviceId(activity);
        String publicKey = fragment.getPublicKey();
        String deviceManufacturer = Build.MANUFACTURER;
        String deviceType = Build.MODEL;
        String devicePlatform = "ANDROID";
        String deviceOSNumber = FirebaseInstanceId.getInstance().getToken();

        Input_SBREGISZTRACIO input = new Input_SBREGISZTRACIO(fragment.getActivity(), deviceName, accountNumber, rootChecked, appCode, serial, publicKey, deviceManufacturer,
                deviceType, devicePlatform, touchIdAuth, deviceOSNumber);
        return OTPCommunicationFactory.communicationInstance().call_SBREGISZTRACIO(input);
    }

    @Override
    protected void onPostExecute(Output_SBREGISZTRACIO out) {
        GUIUtil.hideProgressDialog();
        // Stored before endRegistration runs, so the flag is already set on the fragment when the
        // response is handled.
        fragment.setTouchAuth(touchIdAuth);

        fragment.endRegistration(out);
    }
}
