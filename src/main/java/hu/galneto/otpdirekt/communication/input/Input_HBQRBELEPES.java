/*
 * Builds a login input, filling the request map from the constructor arguments plus a fixed
 * isClientCode. Identification and secret data are kept both as fields and as map entries. The
 * fields feed beforeFunctions, which hands them to Identity.setLoginData, while the map entries
 * travel in the request. setSmartbankVersion likewise writes its field and the map together.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Input_HBQRBELEPES extends InputAncestor {

    public static final String SECRET_DATA = "isSecretData";
    public static final String IDENTIFICATION_DATA = "isIdentificationData";
    public static final String IDENTIFICATION_MODE_KEY = "isIdentificationMode";
    private static final Map<String, String> CONSTANTS_MAP = new HashMap<>();
    private static final String SMARTBANK_VERSION = "isSmartbankVersion";

    static {
        CONSTANTS_MAP.put("isClientCode","MOBILALKALMAZAS");
    }


    private String isIdentificationData;
    private String isSecretData;
    private String version;

    public Input_HBQRBELEPES(String identificationData, String secretData, String sessionID, String mobilSignature, String appId) {
        super();

        // The constants go in first, so a per-call value written afterwards would win on a clash,
        // though none of the later keys appear among the constants.
        setObjects(CONSTANTS_MAP);

        setIsIdentificationData(identificationData);
        // The field setter does not touch the map, hence the separate setObject. Dropping either
        // call puts beforeFunctions and the request out of step.
        setObject(IDENTIFICATION_DATA, identificationData);
        setIsSecretData(secretData);
        setObject(SECRET_DATA, secretData);
        // The identification mode is fixed to Identity.LoginMethod.PRIVATKULCSALAPU for every
        // instance.
        setObject(IDENTIFICATION_MODE_KEY, Identity.LoginMethod.PRIVATKULCSALAPU.toString());
        setObject("isSessionId", sessionID);
        setObject("isMobilSignature", mobilSignature);
        setObject("isAppId", appId);
    }



    public String getIsIdentificationData() {
        return isIdentificationData;
    }

    public void setIsIdentificationData(String isIdentificationData) {
        this.isIdentificationData = isIdentificationData;
    }

    public String getIsSecretData() {
        return isSecretData;
    }

    public void setIsSecretData(String isSecretData) {
        this.isSecretData = isSecretData;
    }



    @Override
    public String generateTestXml() {
        InputStream inputStream = ResourceUtil.getXmlResource("Test_XML/hb_bejelentkezes.xml");
        return ResourceUtil.inputStreamToString(inputStream);
    }
    public void setSmartbankVersion(String smartbankVersion) {
        this.version = smartbankVersion;
        setObject(SMARTBANK_VERSION, smartbankVersion);
    }

    public String getSmartbankVersion() {
        return version;
    }

    @Override
    public void beforeFunctions(){
        Identity.setLoginData(getIsSecretData(), getIsIdentificationData());
    }


    /**
     * Returns true, unlike the EBPP inputs in this package.
     */
    @Override
    public boolean isJovahagyasNeeded() {
        return true;
    }
}
