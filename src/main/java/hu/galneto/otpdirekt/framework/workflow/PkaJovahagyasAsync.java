/*
 * Sends the PKA approval of one transaction on a background thread and reports the answer to a
 * WorkflowListener. onPreExecute shows a progress dialog. doInBackground builds a time-based
 * one-time password from the access token and the stored time for haz, signs that password with
 * the RSA private key, encrypts trid with haz, and sends everything with a block of timing
 * details. onPostExecute hides the dialog, maps the answer to a request and result code for the
 * listener, and then passes the registration status and approving device to UserActivationHelper.
 */
package hu.galneto.otpdirekt.framework.workflow;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import hu.galneto.otpdirekt.communication.GoogleTOTPManager.GoogleTOTPGenerator;
import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES_PKA;
import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.ArgumentEncoder;
import hu.galneto.otpdirekt.framework.RequestCode;
import hu.galneto.otpdirekt.framework.ResultCode;
import hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MobilePropertiesSharePreferences;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class PkaJovahagyasAsync extends AsyncTask<Void, Void, Output_JOVAHAGYASKULDES> {

    /**
     * Hosts the progress dialog and serves as the Context for every preference lookup.
     */
    private AppCompatActivity context;
    private WorkflowListener workflowListener;
    /**
     * Transaction id; it is sent only after ArgumentEncoder.encrypt with haz.
     */
    private String trid;
    /**
     * Secret for GoogleTOTPGenerator; it is not put into the request itself.
     */
    private String accessToken;
    private String appId;
    /**
     * Base64 text of a PKCS#8 RSA private key, decoded again on each signing.
     */
    private String privateKey;
    /**
     * Selects the stored time data, keys the encryption of trid and is also sent in the input.
     */
    private String haz;
    private boolean authWithTouchId;

    private static final String CHARSET = "UTF-8";
    private static final String ALGORITHM = "SHA256withRSA";
    private static final String KEY_ALGORITHM = "RSA";
    /**
     * Passed to GoogleTOTPGenerator as its step length.
     */
    private static final long TOTP_INTERVAL = 60L;


    public PkaJovahagyasAsync(AppCompatActivity aContext, String trid, String accessToken, String appId, String haz
            , boolean authWithTouchId, String privateKey, WorkflowListener workflowListener) {
        this.context = aContext;
        this.trid = trid;
        this.accessToken = accessToken;
        this.appId = appId;
        this.privateKey = privateKey;
        this.haz = haz;
        this.workflowListener = workflowListener;
        this.authWithTouchId = authWithTouchId;
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(context);
    }

    @Override
    protected Output_JOVAHAGYASKULDES doInBackground(Void... params) {
        // The password is generated first because the signature is computed over its exact string,
        // and the password and its signature go into the same input.
        String otpPass = generateTOTP();
        String tbs = generateSignedTOTP(otpPass);
        // Fill in the input parameter list
        String aAppId = this.appId;
        String aHaz = this.haz;
        String aTrid = ArgumentEncoder.encrypt(this.trid, aHaz);

        Input_JOVAHAGYASKULDES_PKA input = new Input_JOVAHAGYASKULDES_PKA(
                aTrid, false, aAppId, aHaz, tbs, otpPass, this.authWithTouchId);
        input.setTechnicalInfo(getTechnicalInfo());

        return OTPCommunicationFactory.communicationInstance().call_JOVAHAGYASKULDES_PKA(input);
    }

    private String getTechnicalInfo(){
        // One formatter serves all four timestamps, so they share one layout and the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss' 'ZZZZZ");
        String now = sdf.format(new Date().getTime());

        // The debug preference holds epoch milliseconds as text; when it is absent, the default
        // "0" formats as the epoch start, and a value that is not a decimal long makes
        // Long.parseLong throw.
        String MWTimeDateStr = sdf.format(Long.parseLong(getMWTime()));

        String diff = String.valueOf(MobilePropertiesSharePreferences.getTimeDiff(context, haz));
        // Uses the same time source as generateTOTP, so the request shows which clock produced the
        // password.
        String calculatedTime = sdf.format(MobilePropertiesSharePreferences.getMWTime(context, haz).getTime());

        // Produces four tagged lines, MWTime, deviceTime, diff and calculatedTime, each ended by a
        // newline.
        return "<MWTime>"+MWTimeDateStr+"</MWTime>\n<deviceTime>"+now+"</deviceTime>\n<diff>"+diff+"</diff>\n" + "<calculatedTime>"+calculatedTime+"</calculatedTime>\n";
    }

    private String getMWTime(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("MWTIMEFORDEBUG", "0");
    }

    @Override
    protected void onPostExecute(Output_JOVAHAGYASKULDES output) {
        GUIUtil.hideProgressDialog();
        // When isSiker() is true, the listener gets APPROVE_FRAGMENT with CONFIRMED; any other
        // answer goes out as WORKFLOW_TASK_FRAGMENT with ERROR.
        if(output.isSiker()){
            workflowListener.workflowTaskCallback(
                    output.getAnswer(), RequestCode.APPROVE_FRAGMENT.getValue(), ResultCode.CONFIRMED.getValue());
        }
        else{
            workflowListener.workflowTaskCallback(
                    output.getAnswer(), RequestCode.WORKFLOW_TASK_FRAGMENT.getValue(), ResultCode.ERROR.getValue());
        }
        // Runs after the listener on both branches and takes haz from the selected profile, not
        // from this task's field.
        UserActivationHelper.checkStatusChanged(Identity.getSelectedProfile().getHaz(),output.getRegisztracioStatusz(), output.getJovahagyoEszkoz());
    }

    private String generateTOTP(){
        GoogleTOTPGenerator generator = new GoogleTOTPGenerator(accessToken, TOTP_INTERVAL);
        // Driven by the stored time for haz rather than the device clock.
        return generator.generate(MobilePropertiesSharePreferences.getMWTime(context, haz).getTime());
    }

    private String generateSignedTOTP(String oneTimePassword){
       try {
           PrivateKey loadedPrivateKey = loadPrivateKey(privateKey);
           byte[] data = oneTimePassword.getBytes(CHARSET);
           Signature signature = Signature.getInstance(ALGORITHM);
           signature.initSign(loadedPrivateKey);
           signature.update(data);
           // NO_WRAP keeps the signature on one line with no line breaks inside the sent string.
           return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
       } catch (Exception e){
           return null;
       }
    }

    private PrivateKey loadPrivateKey(String privateKey) throws GeneralSecurityException {
        byte[] privateKeyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        PrivateKey result = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(keySpec);
        // Zero-fills the decoded key bytes once the key object exists, so this array no longer
        // holds the raw key.
        Arrays.fill(privateKeyBytes, (byte)0);
        return result;
    }

}
