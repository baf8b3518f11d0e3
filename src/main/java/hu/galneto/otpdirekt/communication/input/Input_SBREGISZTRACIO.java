/*
 * Builds the registration request for a device: init turns the caller's identification data,
 * device details and flags into request fields. It also adds the app's version name and the OS
 * release itself. The two public constructors differ only in device name and profile picture,
 * which the shorter one passes as null so those fields are left out. Parser_SBREGISTRACIO reads
 * the replies, and the request asks for technical data.
 */
package hu.galneto.otpdirekt.communication.input;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorPassword;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_SBREGISTRACIO;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.Random;

public class Input_SBREGISZTRACIO extends InputAncestorPassword {
	
	/**
	 * Field keys of the request; init writes these keys as literal strings, so a renamed key has
	 * to change in both places.
	 */
	private static final String KEY_HAZ = "isIdentificationData";
    private static final String KEY_ACCOUNT = "isInitialAccount";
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
    private static final String KEY_PASS = "isSecretData";
    private static final String KEY_PROFILE_PICTURE = "isLogeProfilePicture";
    private static final String KEY_DEVICE_NAME = "isKeszulekNev";


    protected static final String KEY_PUBLIC_KEY = "isPublicKey";

    public Input_SBREGISZTRACIO(Context context, String haz, String account, boolean isJailbroken,
            String appId, String deviceId, String publicKey, String manufacturer, String deviceType,
            String osType, boolean useTouchId, String regId) {
        super();
        init(context, haz, account, isJailbroken, appId, deviceId, publicKey, manufacturer, deviceType, osType, useTouchId, regId, null, null);
    }

    public Input_SBREGISZTRACIO(Context context, String haz, String account, boolean isJailbroken,
            String appId, String deviceId, String publicKey, String manufacturer, String deviceType,
            String osType, boolean useTouchId, String regId, String deviceName, String profilePicture) {
        super();
        init(context, haz, account, isJailbroken, appId, deviceId, publicKey, manufacturer, deviceType, osType, useTouchId, regId, deviceName, profilePicture);
    }

    private void init(Context context, String haz, String account, boolean isJailbroken,
                      String appId, String deviceId, String publicKey, String manufacturer, String deviceType,
                      String osType, boolean useTouchId, String regId, String deviceName, String profilePicture) {
        String ematiVersion = null;
        // A version name that cannot be looked up is sent as an empty string.
        try {
            ematiVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ematiVersion = "";
        }
        int android_version = Build.VERSION.SDK_INT;

        // A logged-in session authenticates with its bank token; otherwise the access token of the
        // selected profile is used, and the identification mode names which one was sent.
        if (Identity.isLoggedIn()) {
            setObject("isSecretData", Session.getBejelentkezesiAdatok().getBanktoken());
            setObject("isIdentificationMode", "BANKTOKENALAPU");
        } else {
            setObject("isSecretData", Identity.getSelectedProfile().getAccessToken());
            setObject("isIdentificationMode", "ACCESSTOKEN");
        }

        setObject("isIdentificationData", haz);
        setObject("isInitialAccount", account);
        // Booleans are sent as codes: jailbroken as 1 or 0, and useTouchId as TOUCH, otherwise
        // PIN.
        setObject("isJailBreak", isJailbroken ? "1" : "0");
        setObject("isAppId", appId);
        setObject("isDeviceID", deviceId);
        setObject("isPublicKey", publicKey);
        setObject("isKeszulekGyarto", manufacturer);
        setObject("isDeviceType", deviceType);
        setObject("isOpRendszerTipus", osType);
        setObject("isBelepesAzon", useTouchId ? "TOUCH" : "PIN");
        setObject("isSbVerzio", ematiVersion);
        setObject("isOpRendszerVerzio", Build.VERSION.RELEASE);
        setObject("isPushID", regId);
        // Optional fields are sent only when given, which the shorter constructor never does.
        if (deviceName != null)
            setObject("isKeszulekNev", deviceName);
        if (profilePicture != null)
            setObject("isLogeProfilePicture", profilePicture);
    }



	@Override
	public String generateTestXml() {
		// Returns the success or the error sample at random, about half the time each, so repeated
		// test runs see both answers.
		boolean tmp = new Random().nextBoolean();
		if (tmp)
			return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SBREGISZTRACIO.xml"));
		else
			return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SBREGISZTRACIO_ERROR.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_SBREGISTRACIO();
	}
	
	@Override
	public boolean isTechnicalDataNeeded() {
		return true;
	}
}
