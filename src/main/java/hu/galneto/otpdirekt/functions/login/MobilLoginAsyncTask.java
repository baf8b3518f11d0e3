/*
 * Performs a device-bound mobile login. It waits for a mobile-properties query to finish, derives
 * a time-based one-time code from the stored access token, and signs that code with an RSA private
 * key supplied as a Base64 PKCS#8 string. Code, signature, device details and timing diagnostics
 * then go out in a single login call. A progress dialog opens in onPreExecute and closes in
 * onPostExecute, which either shows an alert for one specific decline message or passes the output
 * to the fragment's approval handling.
 */
package hu.galneto.otpdirekt.functions.login;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.GoogleTOTPManager.GoogleTOTPGenerator;
import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MobilePropertiesSharePreferences;

import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class MobilLoginAsyncTask extends AsyncTask<Void, Void, Output_HB_BEJELENTKEZES> {

    private LoginFragment fragment;
    private String privateKey;
    private String accessToken;
    private String appId;
    private String haz;
    private boolean authWithTouchId;
    private String smartbankVersion;
    /**
     * Algorithm names passed to KeyFactory and Signature: the key must be RSA, and signing uses
     * SHA-256 with RSA.
     */
    private static final String KEY_ALGORITHM = "RSA";
    private static final String ALGORITHM = "SHA256withRSA";
    private static final String CHARSET = "UTF-8";
    /**
     * Interval value given to the TOTP generator together with a millisecond timestamp.
     */
    private static final long TOTP_INTERVAL = 60L;

    private boolean isMobile;

    /**
     * A weak reference does not keep the activity from being garbage collected; onPostExecute
     * checks it before showing an alert.
     */
    private final WeakReference<SBOuterFrameActivity> mainActivityWeakRef;

    public MobilLoginAsyncTask(LoginFragment fragment, String accessToken, String appId, String haz, boolean authWithTouchId, String privateKey) {
        this.fragment = fragment;
        this.accessToken = accessToken;
        this.appId = appId;
        this.privateKey = privateKey;
        this.haz = haz;
        this.authWithTouchId = authWithTouchId;
        // Read from a resource boolean and reported as the layout type in the technical info.
        this.isMobile = fragment.getResources().getBoolean(R.bool.isMobile);
        this.mainActivityWeakRef = new WeakReference<SBOuterFrameActivity>((SBOuterFrameActivity) fragment.getActivity());
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(fragment.getActivity());
    }

    @Override
    protected Output_HB_BEJELENTKEZES doInBackground(Void... params) {
        // Polls every 100 ms, up to 600 times (about 60 seconds), then continues even if the query
        // never finished. An interrupt only prints its stack trace, and the loop goes on.
        if(!MobilePropertiesSharePreferences.isQueryFinished()){
            EQLLogger.log("MobileProperties task not finished");
            int counter = 0;
            while(!MobilePropertiesSharePreferences.isQueryFinished() && counter < 600){
                EQLLogger.log("MobileProperties still null");
                counter++;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The code is signed as UTF-8 bytes. If signing fails, signedTotp is null and is passed
        // into the input as it is.
        String totp = generateTOTP();
        String signedTotp = generateSignedTOTP(totp);
        Input_MOBILBEJELENTKEZES input = new Input_MOBILBEJELENTKEZES(appId, haz, signedTotp, totp, authWithTouchId, true);
        // getTechnicalInfoString must run before the next line because it assigns the
        // smartbankVersion field. Swapping the two would send the version as null.
        input.setTechnicalInfo(getTechnicalInfoString() + getTechnicalInfo());
        input.setSmartbankVersion(smartbankVersion);
        return OTPCommunicationFactory.communicationInstance().call_MOBILBEJELENTKEZES(input);
    }

    private String getTechnicalInfo(){
        // The pattern yields date, time and a zone offset with a colon, which ZZZZZ renders as,
        // for example, "+01:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss' 'ZZZZZ");
        String deviceTime = simpleDateFormat.format(new Date(new Date().getTime()));
        // The debug preference holds epoch milliseconds as text. With its default "0" the MWTime
        // entry formats time zero, and non-numeric text throws NumberFormatException.
        return "<MWTime>"+simpleDateFormat.format(new Date(Long.parseLong(getMWTime())))+"</MWTime>\n"+
                "<deviceTime>"+deviceTime+"</deviceTime>\n" +
                "<diff>"+String.valueOf(MobilePropertiesSharePreferences.getTimeDiff(fragment.getActivity(), haz))+"</diff>\n" +
                "<calculatedTime>"+simpleDateFormat.format(MobilePropertiesSharePreferences.getMWTime(fragment.getActivity(), haz))+"</calculatedTime>\n";
    }

    private String getMWTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        return prefs.getString("MWTIMEFORDEBUG", "0");
    }

    @Override
    protected void onPostExecute(Output_HB_BEJELENTKEZES output) {
        GUIUtil.hideProgressDialog();
        // Output must be non-null. With no default messages the result goes straight to the
        // fragment.
        if(output.getDefaultMessages().size() > 0){
            // Only the first default message is checked. Any other first message goes to
            // approvalWorkflowResult, just as an empty list does.
            if(output.getDefaultMessages().get(0).equals("FRAUDCHECKDECLINEDBEJELENTKEZES")){
                String mess = GUIUtil.getValue("mobilalkalmazas.ui.fraud.fraudcheckdeclinedbejelentkezes","A bejelentkezés az Ön számára jelenleg nem engedélyezett. Kérjük, hívja ügyintézőnket a +36 (1) 555-0100-os telefonszámon, vagy keresse fel bármelyik bankfiókunkat!");
                // If the activity is gone or finishing, the alert is skipped, and this output is
                // not passed anywhere else.
                if((mainActivityWeakRef.get() != null && !mainActivityWeakRef.get().isFinishing())) {
                    GUIUtil.showAlert(fragment.getActivity(), mess, fragment.getFragmentManager());
                }
            }else {
                fragment.approvalWorkflowResult(output);
            }
        } else {
            fragment.approvalWorkflowResult(output);
        }
    }

    private String getTechnicalInfoString(){
        StringBuilder technicalInfo = new StringBuilder("");
        try {
            // Sets the field read in doInBackground. On NameNotFoundException it stays null, and
            // the tag below shows "null".
            smartbankVersion = fragment.getActivity().getPackageManager().getPackageInfo(fragment.getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = new DisplayMetrics();
        fragment.getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int xdpi = (int)dm.xdpi;
        int ydpi = (int)dm.ydpi;
        float den = dm.density;
        int densityDpi = dm.densityDpi;

        EQLLogger.logDebug("xDpi:" + xdpi + ", yDpi:" + ydpi + ", width:" + width + ", height:" + height + ", density:" + den + ", dpi:" + densityDpi);

        // Physical size per axis is pixels over dpi. For 720 px at 320 dpi this gives 2.25 in, and
        // 1280 px gives 4.0 in, so INCH = sqrt(5.0625 + 16) ≈ 4.589, formatted below as "4.59".
        // The dpi values are truncated to int first.
        float xInch = width * 1.0f / xdpi;
        float yInch = height * 1.0f / ydpi;
        double INCH = Math.sqrt(xInch*xInch + yInch * yInch);

        EQLLogger.logDebug("xInch:" + xInch + ", yInch:" + yInch + ", INCH:" + INCH);


        // At most two decimals, using the default locale's symbols, so some locales print a comma
        // as the decimal separator.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        String sizeInch = df.format(INCH);

        String deviceModel = Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL;
        String deviceOS = Build.VERSION.RELEASE;
        technicalInfo.append("<SmartbankVersion>").append(smartbankVersion).append("</SmartbankVersion>\n");
        technicalInfo.append("<DeviceModel>").append(deviceModel).append("</DeviceModel>\n");
        technicalInfo.append("<DeviceOS>").append(deviceOS).append("</DeviceOS>\n");
        technicalInfo.append("<DeviceWidth>").append(width).append("</DeviceWidth>\n");
        technicalInfo.append("<DeviceHeight>").append(height).append("</DeviceHeight>\n");
        technicalInfo.append("<DeviceSizeInch>").append(sizeInch).append("</DeviceSizeInch>\n");
        technicalInfo.append("<DeviceLayoutType>");
        if(isMobile){
            technicalInfo.append("mobil");
        }else{
            technicalInfo.append("tablet");
        }
        technicalInfo.append("</DeviceLayoutType>\n");
        return technicalInfo.toString();
    }

    private String generateTOTP() {
        // Uses accessToken as the generator secret and the stored MW time for this haz as the
        // timestamp, not the raw device clock.
        return new GoogleTOTPGenerator(accessToken, TOTP_INTERVAL).generate(MobilePropertiesSharePreferences.getMWTime(fragment.getActivity(), haz).getTime());

    }
    /**
     * Any exception from loading the key or signing results in null instead of being thrown.
     */
    private String generateSignedTOTP(String totp) {
        try {
            PrivateKey privateKey = loadPrivateKey(this.privateKey);
            byte[] message = totp.getBytes(CHARSET);

            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(privateKey);
            signature.update(message);

            byte[] signed = signature.sign();

            // NO_WRAP keeps the encoded signature on one line with no newline characters.
            return Base64.encodeToString(signed, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private PrivateKey loadPrivateKey(String privateKeyBase64) throws GeneralSecurityException {
        // Flag 0 is Base64.DEFAULT. The decoded bytes must be a PKCS#8-encoded RSA key, or
        // generatePrivate throws.
        byte[] binaryKey = Base64.decode(privateKeyBase64, 0);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(binaryKey);

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

        // Zeroes the decoded byte array once the PrivateKey object has been built from it.
        Arrays.fill(binaryKey, (byte) 0);
        return privateKey;
    }
}
