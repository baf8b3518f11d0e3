/*
 * Access-token maintenance request. Each constructor forwards its arguments by position to
 * Input_SBREGISZTRACIO_ACCESSTOKEN and then deletes isPublicKey, and answers are read by a plain
 * ParserTemplate.
 */
package hu.galneto.otpdirekt.communication.input;

import android.content.Context;

import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

public class Input_SBREGKARB_ACCESSTOKEN extends Input_SBREGISZTRACIO_ACCESSTOKEN {


    public Input_SBREGKARB_ACCESSTOKEN(Context context, String uHaz, String uAccount, boolean root, String appId,
                                        String devId, String userId, String deviceType, String
                               deviceBrand, String deviceOs,
                                       boolean touchId, String imeiCode, String p) {
        // By position, userId fills the publicKey slot, deviceType the deviceBrand slot and
        // imeiCode the pushId slot; the userId value stored under isPublicKey is removed below.
        super(context, uHaz, uAccount, root, appId, devId, userId, deviceType, deviceBrand, deviceOs,
                touchId, imeiCode, p);

        this.map.remove(KEY_PUBLIC_KEY);
    }

    public Input_SBREGKARB_ACCESSTOKEN(Context context, String uHaz, String uAccount, boolean root, String appId,
                                       String devId, String publicKey, String deviceBrand,
                                       String deviceName, String deviceOs ,
                                       boolean touchId, String pushId, String deviceType,
                                       String p, String pictureBase64) {
        super(context, uHaz, uAccount, root, appId,
                devId, publicKey, deviceBrand, deviceName, deviceOs, touchId, pushId, deviceType,
                p, pictureBase64);

        this.map.remove(KEY_PUBLIC_KEY);
    }

    @Override
    public ParserTemplate getParser() {
        return new ParserTemplate();
    }

}
