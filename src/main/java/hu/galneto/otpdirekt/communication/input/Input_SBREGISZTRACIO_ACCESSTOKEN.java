/*
 * Assembles the parameters of the access-token registration request. Each constructor hands the
 * app id, identification data and secret to the parent, then fills the map through the shared init
 * with device, key, push and version data. The shorter constructor leaves out the device name and
 * the picture. generateTestXml supplies canned responses, and getParser names the parser for the
 * answer. Subclasses reuse the whole set and only drop the public key.
 */
package hu.galneto.otpdirekt.communication.input;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorAccessToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_SBREGISTRACIO;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.Random;

public class Input_SBREGISZTRACIO_ACCESSTOKEN extends InputAncestorAccessToken{

    private static final String KEY_HAZ = "isIdentificationData";
    private static final String KEY_ACCOUNT = "isInitialAccount";
    private static final String KEY_ROOT = "isJailBreak";
    private static final String KEY_APP_ID = "isAppId";
    private static final String KEY_DEVICE_ID = "isDeviceID";
    /**
     * Protected so the maintenance subclass can remove this entry after this constructor has
     * filled it.
     */
    protected static final String KEY_PUBLIC_KEY = "isPublicKey";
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

    public Input_SBREGISZTRACIO_ACCESSTOKEN(Context context, String uHaz, String uAccount, boolean root, String appId,
                                 String devId, String publicKey, String deviceBrand, String deviceName, String deviceOs ,
                                 boolean touchId, String pushId, String p) {
        super(appId, uHaz, p);

        // init takes arguments by position, not by name: this constructor's deviceBrand lands
        // under isKeszulekGyarto, deviceName under isDeviceType, and the two nulls leave out
        // isKeszulekNev and isLogeProfilePicture.
        init(context, uHaz, uAccount, root, appId, devId, publicKey, deviceBrand, deviceName, deviceOs,
            touchId, pushId, null, null);


    }

    public Input_SBREGISZTRACIO_ACCESSTOKEN(Context context, String uHaz, String uAccount, boolean root, String appId,
                                            String devId, String publicKey, String deviceBrand, String deviceName, String deviceOs,
                                            boolean touchId, String pushId, String deviceType, String p,
                                            String pictureBase64) {
        super(appId, uHaz, p);

        // Here the constructor's deviceType arrives in init's deviceOsVersion slot and is sent as
        // isKeszulekNev when it is non-null.
        init(context, uHaz, uAccount, root, appId, devId, publicKey, deviceBrand, deviceName, deviceOs,
                touchId, pushId, deviceType, pictureBase64);

    }

    private void init(Context context, String uHaz, String uAccount, boolean root, String appId,
                      String devId, String publicKey, String deviceType, String
                              deviceBrand, String deviceOs,
                      boolean touchId, String pushId,
                      String deviceOsVersion,
                      String pictureBase64) {

        // Stays empty if the package lookup fails.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int os = android.os.Build.VERSION.SDK_INT;


        setObject(KEY_HAZ, uHaz);
        setObject(KEY_ACCOUNT, uAccount);
        // Booleans are flattened to strings: root gives "1" or "0", and touchId gives "TOUCH" or
        // "PIN".
        setObject(KEY_ROOT, root ? "1" : "0");
        setObject(KEY_APP_ID, appId);
        setObject(KEY_DEVICE_ID, devId);
        setObject(KEY_PUBLIC_KEY, publicKey);
        setObject(KEY_DEVICE_TYPE1, deviceType);
        setObject(KEY_DEVICE_TYPE2, deviceBrand);
        setObject(KEY_DEVICE_OS, deviceOs);
        setObject(KEY_TOUCH_ID_AUTH, touchId ? "TOUCH" : "PIN");
        setObject(KEY_SB_VERSION, version);
        setObject(KEY_OS_VERSION, android.os.Build.VERSION.RELEASE);
        setObject(KEY_PUSH_ID, pushId);

        //if deviceOsVersion is != null then add to params.
        if (deviceOsVersion != null) {
            setObject(KEY_DEVICE_NAME, deviceOsVersion);
        }

        // Added only when a Base64 string is given, so the shorter constructor never sends a
        // picture.
        if (pictureBase64 != null) {
            setObject(KEY_PROFILE_PICTURE, pictureBase64);
        }
    }

    /**
     * Testxml generate version
     */
    @Override
    public String generateTestXml() {
        Random rand = new Random();
        // Returns the success sample or the error sample about half the time each, so both
        // response paths are exercised without a server.
        boolean success = rand.nextBoolean();
        if (success) {
            return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SBREGISZTRACIO.xml"));
        } else {
            return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SBREGISZTRACIO_ERROR.xml"));
        }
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
