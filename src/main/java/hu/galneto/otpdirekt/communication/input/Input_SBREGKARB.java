/*
 * Maintenance variant of the registration request that reuses the parent's parameter building
 * unchanged and then removes isPublicKey from the map. The request keeps the same user and device
 * data without a key. Answers go to a plain ParserTemplate instead of a dedicated parser.
 */
package hu.galneto.otpdirekt.communication.input;

import android.content.Context;

import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

public class Input_SBREGKARB extends Input_SBREGISZTRACIO {

    public Input_SBREGKARB(Context context,
                           String uHaz,
                           String uAccount,
                           boolean root,
                           String appId,
                           String devId,
                           String userId,
                           String deviceType,
                           String deviceBrand,
                           String deviceOs,
                           boolean touchId,
                           String imeiCode) {

        super(context, uHaz, uAccount, root, appId, devId, userId, deviceType, deviceBrand,
                deviceOs, touchId, imeiCode);

        // The removal must follow the super call, because the parent constructor fills the map
        // first.
        this.map.remove("isPublicKey");
    }

    public Input_SBREGKARB(Context context,
                           String uHaz,
                           String uAccount,
                           boolean root, String appId,
                           String devId, String publicKey, String deviceBrand, String deviceName,
                           String deviceOs ,
                           boolean touchId, String pushId,
                           String deviceOsVersion,
                           String p) {
        super(context, uHaz, uAccount, root, appId, devId, publicKey, deviceBrand, deviceName,
                deviceOs, touchId, pushId, deviceOsVersion, p);

        // The longer constructor drops the same key for the same reason.
        this.map.remove("isPublicKey");

    }

    @Override
    public ParserTemplate getParser() {
        return new ParserTemplate();
    }

}
