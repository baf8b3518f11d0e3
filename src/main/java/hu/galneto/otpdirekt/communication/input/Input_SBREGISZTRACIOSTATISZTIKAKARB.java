/*
 * Builds the parameters of a registration statistics request from device and app data taken from
 * the package manager, Build and RegistrationSharedPreferences, and writes them into the inherited
 * map. The constructor picks one of two parameter sets by regBeforeEnv. Before registration it
 * sends the MOBILALKALMAZASKLIENS client code, the REGELOTT type and a FALSE touch flag. After
 * registration it sends access token identification, the secret, the initial account, the REGUTAN
 * type and the user's stored touch setting. rootParams is a second map that records values set
 * through setType or addTag, so callers can read them back or replay them into another instance
 * with setRootParams.
 */
package hu.galneto.otpdirekt.communication.input;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorAccessToken;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.functions.other.settings.TouchIdSharedPreferences;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.HashMap;
import java.util.Map;

public class Input_SBREGISZTRACIOSTATISZTIKAKARB extends InputAncestorAccessToken{

    private static final String KEY_APPROVAL = "isApproval";
    private static final String KEY_INITIAL_ACCOUNT = "isInitialAccount";
    private static final String KEY_VERSION = "isSbVerzio";
    private static final String KEY_OS_TYPE = "isOpRendszerTipus";
    private static final String KEY_DEVICE_TYPE = "isDeviceType";
    private static final String KEY_DEVICE_MANUFACTURER = "isKeszulekGyarto";
    private static final String KEY_OS_VERSION = "isOpRendszerVerzio";
    private static final String KEY_DEVICE_ID = "isDeviceID";
    private static final String KEY_APP_ID = "isAppId";
    private static final String KEY_TOUCH_ID = "isTouchID";
    private static final String KEY_CLIENT_CODE = "isClientCode";
    private static final String KEY_PLATFORM = "isPlatform";
    private static final String KEY_TYPE = "isRegJailbreakTipus";

    private static final String VALUE_APPROVAL = "TRUE";
    private static final String VALUE_CLIENT_CODE_ACCESS_TOKEN = "ACCESSTOKEN";
    private static final String VALUE_CLIENT_CODE_CLIENT = "MOBILALKALMAZASKLIENS";
    /**
     * Each ENG variant appends "ENG", so REGELOTT becomes REGELOTTENG; these constants are public
     * so callers can pass them to setType.
     */
    public  static final String VALUE_TYPE_BEFORE_REG = "REGELOTT";
    public  static final String VALUE_TYPE_BEFORE_REG_ENG = VALUE_TYPE_BEFORE_REG + "ENG";
    public  static final String VALUE_TYPE_AFTER_REG = "REGUTAN";
    public  static final String VALUE_TYPE_AFTER_REG_ENG =  VALUE_TYPE_AFTER_REG + "ENG";

    /**
     * Holds only what setType, addTag or setRootParams put in, never the values set by the
     * constructor.
     */
    private Map<String, String> rootParams = new HashMap<String, String>();

    public Input_SBREGISZTRACIOSTATISZTIKAKARB(Context context,
                                               boolean regBeforeEnv,
                                               String userName,
                                               String password,
                                               String inititalAccount) {

        // The parent gets nulls and map is cleared right after, so only the parameters set below
        // remain.
        super(null, null, null);

        map.clear();

        // Stays empty if the package lookup fails, and is still sent under isSbVerzio.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String appId = RegistrationSharedPreferences.getAppId(context);

        String deviceId = RegistrationSharedPreferences.getDeviceId(context);

        String deviceType =  android.os.Build.MODEL;
        String deviceBrand =  android.os.Build.MANUFACTURER;

        if (regBeforeEnv) {
            setObject("isPassword", "PASSWORD_PLACEHOLDER");

            setObject(KEY_CLIENT_CODE, VALUE_CLIENT_CODE_CLIENT);
            setObject(KEY_TYPE, VALUE_TYPE_BEFORE_REG);
            setObject(KEY_TOUCH_ID, "FALSE");
        }
        else {
            setObject(KEY_CLIENT_CODE, VALUE_CLIENT_CODE_ACCESS_TOKEN);

            setObject("isIdentificationData", userName);
            setObject("isIdentificationMode", VALUE_CLIENT_CODE_ACCESS_TOKEN);
            setObject("isSecretData", password);
            setObject(KEY_INITIAL_ACCOUNT, inititalAccount);
            setObject(KEY_TYPE, VALUE_TYPE_AFTER_REG);
            // Looked up by user name, so the flag follows the stored setting of the user whose
            // credentials are sent.
            setObject(KEY_TOUCH_ID, TouchIdSharedPreferences.isTouchEnabledInSettings(userName) ?
                    "TRUE" : "FALSE");

        }

        setObject(KEY_OS_TYPE, "ANDROID");
        setObject(KEY_DEVICE_TYPE, deviceType);
        setObject(KEY_DEVICE_MANUFACTURER, deviceBrand);
        setObject(KEY_OS_VERSION, android.os.Build.VERSION.RELEASE);
        setObject(KEY_DEVICE_ID, deviceId);
        setObject(KEY_PLATFORM, "ANDROID");
        setObject(KEY_APPROVAL, VALUE_APPROVAL);
        setObject(KEY_VERSION, version);
        setObject(KEY_APP_ID, appId);

    }

    public void setType(String type) {

        // rootParams becomes null after setRootParams(null), so it is recreated before writing.
        if (rootParams == null) {
            rootParams = new HashMap<String, String>();
        }
        rootParams.put(KEY_TYPE, type);
        // Written to both maps so the type is part of the request and can also be read back
        // through getRootParams.
        setObject(KEY_TYPE, type);
    }

    public void addTag(String key, String value) {

        EQLLogger.log("stat karb add tag: " + key + " - " + value);
        setObject(key, value);

        if (rootParams == null) {
            rootParams = new HashMap<String, String>();
        }
        rootParams.put(key, value);

    }

    public void setRootParams(Map<String, String> rootParams) {
        // Replaces the mirror rather than merging, and keeps the caller's map itself, so later
        // addTag calls write into it; entries then overwrite same-named request keys, e.g. a
        // KEY_TYPE entry replaces the constructor's REGUTAN.
        this.rootParams = rootParams;

        if (this.rootParams == null) {
            return;
        }

        this.map.putAll(rootParams);
    }

    public Map<String, String> getRootParams() {
        if (this.rootParams == null) {
            // The fresh empty map is not stored, so anything written into it is lost.
            return new HashMap<String, String>();
        }
        return rootParams;
    }
}
