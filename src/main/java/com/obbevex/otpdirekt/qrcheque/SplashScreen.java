/*
 * Launch activity that prepares stored state and then routes the user onward after a one-second
 * delay. onCreate reaches afterPermissionCheck through getDeviceIDAndSaveIt; it saves a device id,
 * loads the stored profiles into Session, and schedules runHandler unless a mobile build starts in
 * landscape. runHandler chooses IntroActivity when no profile is stored, otherwise the mobile or
 * frame outer activity, and forwards push "meta" data and any deep-link QR cheque, RSA-decrypted,
 * as extras. setUserData must fill the profile list before the delayed runnable reads it, and
 * onCreate must set the static context before afterPermissionCheck uses it for the status bar
 * colour.
 */
package com.obbevex.otpdirekt.qrcheque;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.obbevex.otpdirekt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.IntroActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterMobileDummy;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint.KeystoreManager;
import hu.galneto.otpdirekt.framework.customGUI.registration.privatekeystore.PrivateKeyPinManager;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.util.BanktokenLoginUtils;
import hu.galneto.otpdirekt.util.Base64Util;
import hu.galneto.otpdirekt.util.RSAUtil;
import hu.galneto.otpdirekt.util.SmartBrokerContentResolver;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

    /**
     * Filled by setUserData and read by the delayed runnable in runHandler to pick the next
     * screen.
     */
    private List<SBProfile> profileList;
    /**
     * Application context kept statically from onCreate and returned by getContext; null until the
     * first onCreate.
     */
    private static Context context;
    /**
     * Copied from the launching intent's "PUSH" extra and handed unchanged to the next activity.
     */
    private boolean isFromPush = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 26 portrait is forced here; afterPermissionCheck sets it again for mobile
        // builds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.splashscreen);
        // Must come before getDeviceIDAndSaveIt, whose status-bar step reads this static context.
        context = getApplicationContext();
        getDeviceIDAndSaveIt();
    }

    /**
     * Request code matched in onRequestPermissionsResult; a grant there leads back into
     * afterPermissionCheck.
     */
    private static final int READ_PHONE_STATE_REQUEST = 1001;
    /**
     * Request code for coming back from a settings screen; onActivityResult then reruns the device
     * id step.
     */
    private static final int SETTINGS_ACTIVITY_REQUEST = 1573;

    /**
     * Goes straight to afterPermissionCheck; also the re-entry point after returning from
     * settings.
     */
    public void getDeviceIDAndSaveIt() {
        afterPermissionCheck();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone-state request is handled: a grant reruns afterPermissionCheck; on denial,
        // a rationale dialog is shown if the system still allows asking, otherwise a settings
        // dialog, and both finish the activity on OK.
        switch (requestCode) {
            case READ_PHONE_STATE_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    afterPermissionCheck();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                        showRationale("", "Neked ez kell, neked ez jó.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    } else {
                        showGoToSettingDialog("", "most már csak a beállításokban tudod átállítani");
                    }
                }
        }
    }

    /**
     * The message is rendered as HTML and the Material alert theme is used on API 21 and up; an
     * empty title is still set because only null skips it.
     */
    private void showGoToSettingDialog(String title, String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        if (message != null) {
            builder.setMessage(Html.fromHtml(message));
        }

        if (title != null) {
            builder.setTitle(title);
        }

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });


        // Not cancelable, so the single OK button, which finishes the activity, is the only way to
        // close it.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        alertDialog.show();
    }

    /**
     * Same dialog shape as showGoToSettingDialog, but the caller supplies the positive button's
     * action.
     */
    private void showRationale(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        if (message != null) {
            builder.setMessage(Html.fromHtml(message));
        }

        if (title != null) {
            builder.setTitle(title);
        }

        builder.setPositiveButton("OK", listener);

        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Returning with SETTINGS_ACTIVITY_REQUEST reruns the device id step whatever
            // resultCode is; other request codes are ignored.
            switch (requestCode) {
                case SETTINGS_ACTIVITY_REQUEST:
                    getDeviceIDAndSaveIt();
                    break;
            }
        } catch (Exception e) {

        }
    }


    private void afterPermissionCheck() {
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; Build.SERIAL is stored in that case.
        RegistrationSharedPreferences.saveDeviceId(this, deviceID != null ? deviceID : Build.SERIAL);

        // Read before runHandler is scheduled so the delayed runnable forwards it.
        isFromPush = getIntent().getBooleanExtra("PUSH", false);
        setUserData();
        // On mobile builds the next screen is scheduled only when the display is not landscape, so
        // a landscape start stays here; other builds always continue.
        if (getResources().getBoolean(R.bool.isMobile)) {
            if (isOrientationOK())
                runHandler();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            runHandler();
        }

        Intent intent = getIntent();
        intent.getScheme();
        intent.getExtras();
        Log.e("splash", "intent extras:" + intent.getExtras() + " sheme: " + intent.getScheme());
        Uri uri = getIntent().getData();

        if (uri != null) {
            Log.e("spalsh", "mybundle nem null  value:" + uri.getQueryParameter("checkbanktoken"));
        }


        String[] backUpDbString=SmartBrokerContentResolver.readContent(this);
        // The content read replaces BanktokenLoginUtils.dbString only when non-empty, so an empty
        // read keeps any value already held there.
        if(backUpDbString.length!=0){
            BanktokenLoginUtils.dbString=backUpDbString;
        }
        Log.e("splash", "e\ufffdlindult" + intent);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Uses the static context, which onCreate set before this method runs.
            window.setStatusBarColor(context.getResources().getColor(R.color.primaryGreenDark));
        }

    }


    /**
     * Gives other classes the application context without an activity reference; null before any
     * SplashScreen has been created.
     */
    public static Context getContext() {
        return context;
    }

    private void setUserData() {
        // When sbIsEnabled is false, registration, keystore and private-key PIN preferences are
        // all cleared first, so the profiles loaded next come from the cleared store.
        if (!RegistrationSharedPreferences.sbIsEnabled(this)) {
            RegistrationSharedPreferences.clear(this);
            KeystoreManager.clearSP(this);
            PrivateKeyPinManager.clearSP(this);

        }
        // Profiles for the selected haz are loaded and shared with Session; an empty list later
        // routes to IntroActivity.
        profileList = RegistrationSharedPreferences.getStoredUserData(this, RegistrationSharedPreferences.getSelectedHaz(this));
        Session.setProfiles(profileList);
    }

    private void runHandler() {
        // The next screen opens after 1000 ms; the default Handler posts to the calling thread's
        // looper, the main thread here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Intent intent = null;
                // No stored profile starts the intro flow; otherwise the isMobile resource chooses
                // between the mobile and frame outer activities.
                if (profileList.size() == 0) {
                    intent = new Intent(SplashScreen.this, IntroActivity.class);
                } else {
                    if (getResources().getBoolean(R.bool.isMobile)) {
                        intent = new Intent(SplashScreen.this, SBOuterMobileDummy.class);
                    } else {
                        intent = new Intent(SplashScreen.this, SBOuterFrameActivity.class);
                    }
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("PUSH", isFromPush);
                // Push meta may set menuOpen and SCAN_RESULT; the deep-link branches below run
                // afterwards and overwrite both when they match.
                putExtraFromPush(intent);

                // deep link carrying an encrypted QR cheque opens the domestic transfer menu
                if (getIntent() != null
                        && getIntent().getData() != null
                        && getIntent().getData().getPath() != null
                        && getIntent().getData().getPath().contains("qrcode=")) {
                    intent.putExtra("menuOpen", "DomesticTransfer");

                    String scanResult = "";
                    if (getIntent().getData().getPath().contains("qrcode=")) {
                        // Takes the text after the first "qrcode=" up to any next occurrence, e.g.
                        // path "/x/qrcode=ABC" yields "ABC".
                        scanResult = getIntent().getData().getPath().split("qrcode=")[1];
                    }
                    // Null is stored when decryption fails.
                    intent.putExtra("SCAN_RESULT", decodeQRDataFromBase64AndRSA2048ToString(scanResult));
                }


                // A path like "/wire/<base64>" carries Base64 JSON after "/wire/" holding "qrcode"
                // and optionally "appLink" or "webLink".
                if (getIntent() != null
                        && getIntent().getData() != null
                        && getIntent().getData().getPath() != null
                        && getIntent().getData().getPath().contains("/wire/")) {

                    try {
                        // menuOpen is set first, so it stays even when decoding or parsing below
                        // throws and the rest of the block is skipped.
                        intent.putExtra("menuOpen", "DomesticTransfer");
                        JSONObject json = decodeDataFromBase64ToJSON(getIntent().getData().getPath().split("/wire/")[1]);

                        intent.putExtra("SCAN_RESULT", decodeQRDataFromBase64AndRSA2048ToString(json.getString("qrcode")));

                        String appLinkReturn = null;
                        // appLink wins over webLink when both exist; a chosen URL is also stored
                        // in Session with its flag set.
                        if (json.has("appLink")) {
                            appLinkReturn = json.getString("appLink");
                        } else if (json.has("webLink")) {
                            appLinkReturn = json.getString("webLink");
                        }

                        intent.putExtra("returnURL", appLinkReturn);
                        if (appLinkReturn != null) {
                            Session.setDeeplinkReturnURL(appLinkReturn);
                            Session.setHasDeeplinkReturnURL(true);
                        }
                    } catch (Exception e) {

                    }
                }

                // finish drops the splash from the back stack; the transition is overridden again
                // after startActivity so the fade applies to this switch.
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, 1000);
    }


    /**
     * Decodes Base64 text as UTF-8 JSON and returns null when parsing fails, which makes a
     * caller's later getString throw.
     */
    private JSONObject decodeDataFromBase64ToJSON(String strData) {
        JSONObject json = null;
        try {
            json = new JSONObject(new String(Base64Util.decode(strData, Base64.DEFAULT), "UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Reads the "meta" extra set by the messaging service as a JSON object of strings, e.g.
     * {"haz":"h1","menuopen":"m1"} gives withHaz "h1" and menuOpen "m1"; empty values are skipped.
     */
    private void putExtraFromPush(Intent intent) {
        if (getIntent().getExtras() == null) {
            return;
        }
        if (getIntent().getExtras().get("meta") == null) {
            return;
        }
        // toString accepts any extra type; blank meta skips parsing and adds no extras.
        String metaString = getIntent().getExtras().get("meta").toString();
        if (metaString != null && !metaString.equals("")) {
            Map <String, String> map = new Gson().fromJson(metaString,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
            if (map.get("haz") != null && !map.get("haz").toString().equals("")) {
                intent.putExtra("withHaz", map.get("haz").toString());
            }
            if (map.get("menuopen") != null && !map.get("menuopen").toString().equals("")) {
                intent.putExtra("menuOpen", map.get("menuopen").toString());
            }
            intent.putExtra("fromPush", true);
            intent.putExtra("fromPush", true);
            // The whole meta text is also passed on as SCAN_RESULT.
            intent.putExtra("SCAN_RESULT", metaString);
        }
    }

    /**
     * Base64-decodes the cheque, RSA-decrypts it with the public key built from
     * RSAUtil.getRequestRSAPublicKey (Base64 without line wraps) and reads the bytes as UTF-8; any
     * exception gives null.
     */
    private String decodeQRDataFromBase64AndRSA2048ToString(String cheque) {
        String chequeFinal = null;
        try {
            chequeFinal = new String(RSAUtil.decrypt(Base64Util.decode(cheque, Base64.DEFAULT), RSAUtil.getPublicKey(Base64Util.decode(RSAUtil.getRequestRSAPublicKey(), Base64.NO_WRAP))), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chequeFinal;
    }

    /**
     * Compares the default display's width and height: equal counts as square, narrower as
     * portrait, otherwise landscape, and only landscape returns false, e.g. 1080x1920 gives true
     * and 1920x1080 gives false.
     */
    private boolean isOrientationOK() {
        final int SCREEN_ORIENTATION_LANDSCAPE = 2;
        final int SCREEN_ORIENTATION_PORTRAIT = 1;
        final int SCREEN_ORIENTATION_SQUARE = 3;
        Display display = getWindowManager().getDefaultDisplay();
        int orientation;
        if (display.getWidth() == display.getHeight()) {
            orientation = SCREEN_ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = SCREEN_ORIENTATION_PORTRAIT;
            } else {
                orientation = SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        if (orientation != SCREEN_ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }
}
