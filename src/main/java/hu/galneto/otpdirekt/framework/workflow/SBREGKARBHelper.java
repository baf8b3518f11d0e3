/*
 * Detects changes in a set of device and app attributes and reports them to the server with an
 * SBREGKARB message. Each check method reads the value last stored in the default
 * SharedPreferences under an "SBREGKARB_" key and works out the current value. It passes both to
 * compare, which stores the current value and sets needToCall when they differ, and then caches
 * the current value in a new* field. checkChanges sends Input_SBREGKARB only when some value
 * changed. update sends on every call and reports the answer through UpdateCallback.
 * saveValuesAtRegistration only records the values. The check methods must run before any
 * AsyncTask starts, because the tasks read the new* fields.
 */
package hu.galneto.otpdirekt.framework.workflow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;

import hu.galneto.otpdirekt.communication.input.Input_SBREGKARB;
import hu.galneto.otpdirekt.communication.input.Input_SBREGKARB_ACCESSTOKEN;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.functions.other.settings.TouchIdSharedPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.Root;

public class SBREGKARBHelper {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Current values from the last round of checks; booleans are held as "true" or "false" and the
     * picture flag as "Y" or "N".
     */
    private String newRoot, newAppId, newDeviceId, newDeviceType1, newDeviceType2, newDeviceOS, newBelepesAzon, newSBVerzio, newOpRendszerVerzio, newPushId, newProfilePicture;
    private Context context;
    /**
     * Set by compare when any stored value differs; cleared after each send and after
     * saveValuesAtRegistration.
     */
    private boolean needToCall = false;

    private static final String SP_PREFIX = "SBREGKARB_";
    private static final String KEY_ROOT = "isJailBreak";
    private static final String KEY_APP_ID = "isAppId";
    private static final String KEY_DEVICE_ID = "isDeviceID";
    private static final String KEY_DEVICE_TYPE1 = "isKeszulekGyarto";
    private static final String KEY_DEVICE_TYPE2 = "isDeviceType";
    private static final String KEY_DEVICE_OS = "isOpRendszerTipus";
    private static final String KEY_TOUCH_ID_AUTH = "isBelepesAzon";
    private static final String KEY_SB_VERSION = "isSbVerzio";
    private static final String KEY_OS_VERSION = "isOpRendszerVerzio";
    private static final String KEY_PUSH_ID = "isPushID";
    private static final String KEY_PROFILE_PICTURE = "isLogeProfilePicture";

    public SBREGKARBHelper(Context context) {
        this.context = context;
        // Uses the app's default preferences, which are also where the touch-id and picture flags
        // are kept per profile.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
    }

    public void checkChanges(){

        checkRoot();
        checkAppId();
        checkDeviceId();
        checkDeviceType1();
        checkDeviceType2();
        checkDeviceOS();
        CheckBelepesAzon();
        checkSBVerzio();
        checkOpRendszerVerzio();
        checkPushId();
        checkProfilePicture();

        // Stored values are updated by compare as soon as a difference is seen, so a later
        // checkChanges finds no difference for them whatever this call returns.
        if(needToCall){
            new AsyncTask<Void, Void, OutputAncestor>() {
                @Override
                protected OutputAncestor doInBackground(Void... params) {
                    String haz = Identity.getSelectedProfile().getHaz();
                    // Hyphens are stripped, so "12345678-12345678" is sent as "1234567812345678".
                    String accountNumber = Identity.getSelectedProfile().getAccountNumber().replace("-", "");

                    return WebServiceCall.sendMessage(
                            new Input_SBREGKARB(context, haz, accountNumber,newRoot.equals("true"), newAppId, newDeviceId, "", newDeviceType1, newDeviceType2, newDeviceOS, newBelepesAzon.equals("true"), newPushId, null, newProfilePicture));
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // It is safe to clear this right after scheduling the task, because the task reads
            // only the new* fields.
            needToCall = false;
        }
    }

    /**
     * Sends on every call, whether or not anything changed; outer picks the access-token variant,
     * which also carries the profile's access token.
     */
    public void update(final Context context, final SBProfile profile, final String deviceName, final boolean outer, final UpdateCallback updateCallback){
        checkRoot();
        checkAppId();
        checkDeviceId();
        checkDeviceType1();
        checkDeviceType2();
        checkDeviceOS();
        CheckBelepesAzon();
        checkSBVerzio();
        checkOpRendszerVerzio();
        checkPushId();
        checkProfilePicture();

        new AsyncTask<Void, Void, OutputAncestor>() {
            @Override
            protected void onPreExecute() {
                GUIUtil.showProgressDialog(context);
            }

            @Override
            protected OutputAncestor doInBackground(Void... params) {
                String haz = profile.getHaz();
                String accountNumber = profile.getAccountNumber().replace("-", "");
                String accessToken = profile.getAccessToken();
                OutputAncestor answer;
                // Both variants send deviceName, which checkChanges leaves null.
                if (outer) {
                    answer = WebServiceCall.sendMessage(
                            new Input_SBREGKARB_ACCESSTOKEN(context, haz, accountNumber,newRoot.equals("true"), newAppId, newDeviceId, "", newDeviceType1, newDeviceType2, newDeviceOS, newBelepesAzon.equals("true"), newPushId, deviceName, accessToken, newProfilePicture));
                }else {
                    answer = WebServiceCall.sendMessage(
                            new Input_SBREGKARB(context, haz, accountNumber, newRoot.equals("true"), newAppId, newDeviceId, "", newDeviceType1, newDeviceType2, newDeviceOS, newBelepesAzon.equals("true"), newPushId, deviceName, newProfilePicture));
                }
                publishProgress();
                return answer;
            }

            @Override
            protected void onPostExecute(OutputAncestor output) {
                GUIUtil.hideProgressDialog();

                // The callback is optional; when it is null, the answer is dropped after the
                // dialog closes.
                if (updateCallback != null)
                    updateCallback.callback(output);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        needToCall = false;
    }

    /**
     * Records the current values after registration without sending anything. Unlike the other two
     * entry points, it leaves the profile picture flag unchecked.
     */
    public void saveValuesAtRegistration(){
        checkRoot();
        checkAppId();
        checkDeviceId();
        checkDeviceType1();
        checkDeviceType2();
        checkDeviceOS();
        CheckBelepesAzon();
        checkSBVerzio();
        checkOpRendszerVerzio();
        checkPushId();

        this.needToCall = false;
    }

    private void checkRoot() {
        String oldRoot;
        oldRoot = sharedPreferences.getString(SP_PREFIX + KEY_ROOT, "");

        // Stored as text, so an unset key reads as "", which never equals "true" or "false".
        String currentRoot = Root.isDeviceRooted(context) ? "true" : "false";

        compare(oldRoot, currentRoot, KEY_ROOT);

        this.newRoot = currentRoot;
    }

    private void checkAppId() {
        String oldAppId;
        oldAppId = sharedPreferences.getString(SP_PREFIX + KEY_APP_ID, "");

        String currentAppId = RegistrationSharedPreferences.getAppId(context);

        compare(oldAppId, currentAppId, KEY_APP_ID);

        this.newAppId = currentAppId;
    }

    private void checkDeviceId() {
        String oldDeviceId;
        oldDeviceId = sharedPreferences.getString(SP_PREFIX + KEY_DEVICE_ID, "");

        String currentDeviceId = RegistrationSharedPreferences.getDeviceId(context);

        compare(oldDeviceId, currentDeviceId, KEY_DEVICE_ID);

        this.newDeviceId = currentDeviceId;
    }

    private void checkDeviceType1() {
        String oldDeviceType1;
        oldDeviceType1 = sharedPreferences.getString(SP_PREFIX + KEY_DEVICE_TYPE1, "");

        String currentDeviceType1 = Build.MANUFACTURER;

        compare(oldDeviceType1, currentDeviceType1, KEY_DEVICE_TYPE1);

        this.newDeviceType1 = currentDeviceType1;
    }

    private void checkDeviceType2() {
        String oldDeviceType2;
        oldDeviceType2 = sharedPreferences.getString(SP_PREFIX + KEY_DEVICE_TYPE2, "");

        String currentDeviceType2 = Build.MODEL;

        compare(oldDeviceType2, currentDeviceType2, KEY_DEVICE_TYPE2);

        this.newDeviceType2 = currentDeviceType2;
    }

    private void checkDeviceOS() { // always ANDROID
        String oldDeviceOS;
        oldDeviceOS = sharedPreferences.getString(SP_PREFIX + KEY_DEVICE_OS, "");

        String currentDeviceOS = "ANDROID";

        compare(oldDeviceOS, currentDeviceOS, KEY_DEVICE_OS);

        this.newDeviceOS = currentDeviceOS;
    }

    private void CheckBelepesAzon() {
        String oldTouchIdAuth;
        // The profile's haz is part of the key, so each profile keeps its own touch-id flag.
        oldTouchIdAuth = sharedPreferences.getString(SP_PREFIX + Identity.getSelectedProfile().getHaz() + KEY_TOUCH_ID_AUTH, "");

        String currentTouchIdAuth = TouchIdSharedPreferences.isTouchEnabledInSettings(Identity.getSelectedProfile().getHaz()) ? "true" : "false";

        compare(oldTouchIdAuth, currentTouchIdAuth, Identity.getSelectedProfile().getHaz() + KEY_TOUCH_ID_AUTH);

        this.newBelepesAzon = currentTouchIdAuth;
    }

    private void checkSBVerzio() {
        String oldSbVersion;
        oldSbVersion = sharedPreferences.getString(SP_PREFIX + KEY_SB_VERSION, "");

        // If the package lookup fails, the version stays "", which matches an unset key and so
        // causes no change.
        String currentSbVersion = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentSbVersion = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        compare(oldSbVersion, currentSbVersion, KEY_SB_VERSION);

        this.newSBVerzio = currentSbVersion;
    }

    private void checkOpRendszerVerzio() {
        String oldOpVersion;
        oldOpVersion = sharedPreferences.getString(SP_PREFIX + KEY_OS_VERSION, "");

        String currentOpVersion = Build.VERSION.RELEASE;

        compare(oldOpVersion, currentOpVersion, KEY_OS_VERSION);

        this.newOpRendszerVerzio = currentOpVersion;
    }

    private void checkPushId(){
        String currentPushId = FirebaseInstanceId.getInstance().getToken();
        // When Firebase has no token yet, nothing is compared or stored, and newPushId keeps its
        // earlier value, which is null on a new instance.
        if(currentPushId != null){
            String oldPushId = sharedPreferences.getString(SP_PREFIX + KEY_PUSH_ID, "");
            compare(oldPushId, currentPushId, KEY_PUSH_ID);
            this.newPushId = currentPushId;
        }
    }

    private void checkProfilePicture() {
        String oldValue;
        oldValue = sharedPreferences.getString(SP_PREFIX + Identity.getSelectedProfile().getHaz() + KEY_PROFILE_PICTURE, "");

        // A picture path that is null or "" counts as "N"; any other path counts as "Y".
        String currentProfilePicture = (Identity.getSelectedProfile().getPicturePath() != null && !"".equals(Identity.getSelectedProfile().getPicturePath())) ? "Y" : "N";

        compare(oldValue, currentProfilePicture, Identity.getSelectedProfile().getHaz() + KEY_PROFILE_PICTURE);

        this.newProfilePicture = currentProfilePicture;
    }

    /**
     * The stored value defaults to "", so on a first run every non-empty current value counts as a
     * change; for example, a stored "" against a current "false" sets needToCall and saves
     * "false".
     */
    private void compare(String oldValue, String currentValue, String spKey) {
        if (!oldValue.equals(currentValue)) {
            this.needToCall = true;
            saveNewValue(SP_PREFIX + spKey, currentValue);
        }
    }
    private void saveNewValue(String key, String value) {
        editor.putString(key, value);
        // Each changed key is committed on its own, synchronously on the calling thread.
        editor.commit();
    }

    public interface UpdateCallback {
        void callback(OutputAncestor output);
    }
}
