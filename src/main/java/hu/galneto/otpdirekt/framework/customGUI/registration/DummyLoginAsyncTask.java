/*
 * Runs a password-based login off the UI thread for an AuthenticateFragment and reports the
 * outcome back to that fragment. onPreExecute locks orientation, shows a progress dialog and marks
 * Identity as a simple login. doInBackground picks the password login method, registers the
 * account number with the shared communication instance, and sends the credentials together with a
 * block of device details. onPostExecute releases the UI, then either passes name and identifier
 * to authSuccess or shows an alert. getTechnicalInfoString fills smartbankVersion as a side
 * effect, so it has to run before that field is read.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class DummyLoginAsyncTask extends AsyncTask<Void, Void, Output_HB_BEJELENTKEZES> {

    /**
     * Supplies the activity and resources used throughout, and receives clearPassword and
     * authSuccess callbacks once the call returns.
     */
    private AuthenticateFragment authenticateFragment;

    private String accountNumber;
    private String userId;
    private String password;
    /**
     * Stays null until getTechnicalInfoString reads the installed package version, and remains
     * null if that lookup fails.
     */
    private String smartbankVersion;
    private boolean isMobile;

    public DummyLoginAsyncTask(AuthenticateFragment authenticateFragment, String accountNumber, String login, String password) {
        this.authenticateFragment = authenticateFragment;
        // Dashes are stripped before the number is handed on, e.g. "1234-5678" becomes "12345678".
        this.accountNumber = accountNumber.replace("-", "");
        userId = login;
        this.password = password;
        // Read once from resources here, and later turned into the "mobil" or "tablet" value of
        // DeviceLayoutType.
        isMobile = authenticateFragment.getResources().getBoolean(R.bool.isMobile);
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.lockOrientation(authenticateFragment.getActivity());
        GUIUtil.showProgressDialog(authenticateFragment.getActivity());
        Identity.setSimpleLogin(true);
    }

    @Override
    protected Output_HB_BEJELENTKEZES doInBackground(Void... voids) {
        Identity.setLoginMethod(Identity.LoginMethod.JELSZOALAPU);
        OTPCommunicationFactory.communicationInstance().setIsInitialAccount(accountNumber);
        Input_MOBILBEJELENTKEZES input = new Input_MOBILBEJELENTKEZES(userId, password, false);
        // Must precede the next line, because building the technical info is what assigns
        // smartbankVersion.
        input.setTechnicalInfo(getTechnicalInfoString());
        input.setSmartbankVersion(smartbankVersion);
        return OTPCommunicationFactory.communicationInstance().call_MOBILBEJELENTKEZES(input);
    }

    @Override
    protected void onPostExecute(Output_HB_BEJELENTKEZES output) {
        GUIUtil.unlockOrientation(authenticateFragment.getActivity());
        GUIUtil.hideProgressDialog();

        // A mandatory password change counts as success as well, so the user still proceeds into
        // the authenticated flow.
        if (output.isSiker() || isJelszomodositas(output)) {
            authenticateFragment.clearPassword(true);
            authenticateFragment.authSuccess(output.getName(), output.getPpAzonosito());
        } else {
            authenticateFragment.clearPassword(false);
            List<String> errorCodes = output.getDefaultMessages();
            String message = null;
            // Only the first default message is checked for an invalid-login code, which gets a
            // localized text with a Hungarian fallback; any other failure shows the full message
            // from the response.
            if (errorCodes != null && !errorCodes.isEmpty() && "ERVENYTELENBEJELENTKEZES".equals(errorCodes.get(0))) {
                message = GUIUtil.getValue("mobilalkalmazas.mw.ERVENYTELENBEJELENTKEZES.login",
                        "Sajnáljuk, de az Ön által megadott felhasználói azonosító vagy jelszó hibás. A helytelen jelszó megadás a Caps-Lock billentyű bekapcsolásából is adódhat.");
            } else {
                message = output.getWholeMessage();
            }
            // A connection error replaces whichever message was chosen above.
            if (WSUtil.isConnectionError()) {
                message = GUIUtil.getValue("mobilalkalmazas.mw.COMMUNICATIONERROR",
                        "Hiba a kommunikációban! A kiválasztott WIFI hálózat a SmartBank használatához nem megfelelő.");
            }
            GUIUtil.showAlert(authenticateFragment.getActivity(), null, message, "Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    /**
     * Scans every default message for the mandatory-password-change code and returns false when
     * the list is null or empty.
     */
    private boolean isJelszomodositas(Output_HB_BEJELENTKEZES bejelentkezes) {
        List<String> messages = bejelentkezes.getDefaultMessages();
        if (messages != null && messages.size() != 0) {
            for (String message : messages) {
                if (message.equals("JELSZOVALTOZTATASKOTELEZO")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds newline-separated tagged lines with app version, device model, OS release, pixel
     * size, diagonal in inches and layout type.
     */
    private String getTechnicalInfoString() {
        StringBuilder technicaInfoBuilder = new StringBuilder("");

        try {
            smartbankVersion = authenticateFragment.getActivity().getPackageManager().getPackageInfo(authenticateFragment.getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics display = new DisplayMetrics();
        authenticateFragment.getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels;
        int height = display.heightPixels;
        int xDpi = (int) display.xdpi;      //dpi pitchx
        int yDpi = (int) display.ydpi;      //dpi pitchy
        float density = display.density;
        int dpi = display.densityDpi;
        EQLLogger.logDebug("xDpi:" + xDpi + ", yDpi:" + yDpi + ", width:" + width + ", height:" + height + ", density:" + density + ", dpi:" + dpi);

        // Multiplying by 1.f forces float division. E.g. 1080 px at 400 dpi gives 2.7 in and 1920
        // px at 400 dpi gives 4.8 in, so the diagonal is sqrt(7.29 + 23.04) ≈ 5.507.
        float x = width * 1.f / xDpi;
        float y = height * 1.f / yDpi;
        double INCH = Math.sqrt(x * x + y * y);
        EQLLogger.logDebug("xInch:" + x + ", yInch:" + y + ", INCH:" + INCH);

        // DecimalFormat follows the default locale, so the separator may be a comma; at most two
        // fraction digits are kept, so 5.507 becomes "5.51" in an English locale.
        NumberFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);
        String sizeInch = formatter.format(INCH);

        // The manufacturer is upper-cased and joined to the model with a single space.
        String deviceModel = Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL;

        String osVersion = Build.VERSION.RELEASE;

        technicaInfoBuilder.append("<SmartbankVersion>").append(smartbankVersion).append("</SmartbankVersion>\n");
        technicaInfoBuilder.append("<DeviceModel>").append(deviceModel).append("</DeviceModel>\n");
        technicaInfoBuilder.append("<DeviceOS>").append(osVersion).append("</DeviceOS>\n");
        technicaInfoBuilder.append("<DeviceWidth>").append(width).append("</DeviceWidth>\n");
        technicaInfoBuilder.append("<DeviceHeight>").append(height).append("</DeviceHeight>\n");
        technicaInfoBuilder.append("<DeviceSizeInch>").append(sizeInch).append("</DeviceSizeInch>\n");
        technicaInfoBuilder.append("<DeviceLayoutType>").append(isMobile ? "mobil" : "tablet").append("</DeviceLayoutType>\n");
        return technicaInfoBuilder.toString();
    }
}
