/*
 * Builds the password login input, filling the request map with fixed flags, the platform
 * "ANDROID" and the credentials. Credentials are kept both as fields and as map entries. The
 * fields feed beforeFunctions, which passes them to Identity.setLoginData, and the map carries
 * them in the request. The three constructors differ in how isSimpleLogin is set: the first forces
 * "FALSE", the second copies "TRUE" from Identity.isSimpleLogin(), and the no-argument form sets
 * only that flag and the constants.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorPassword;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Input_HB_BEJELENTKEZES extends InputAncestorPassword {
    private static final String  IS_PLATFORM = "isPlatform";
    private static final String LOGINSTRING = "loginString";
    private static final String SIMPLE_LOGIN = "isSimpleLogin";
    private static final Map<String, String> CONSTANTS_MAP = new HashMap<>();
    private static final String SMARTBANK_VERSION = "isSmartbankVersion";

    static {
        CONSTANTS_MAP.put("isApproval", "TRUE");
        CONSTANTS_MAP.put("isTemplateNeeded", "TRUE");
        CONSTANTS_MAP.put("subworkflowsOn", "TRUE");
    }


    private String isIdentificationData;
    private String isSecretData;
    private String version;


    /**
     * keepLoginString adds loginString "TRUE"; when it is false the key is left out entirely
     * rather than sent as "FALSE".
     */
    public Input_HB_BEJELENTKEZES(String identificationData, String secretData, boolean keepLoginString) {
        super();

        setObjects(CONSTANTS_MAP);
        setIsIdentificationData(identificationData);
        setIsSecretData(secretData);
        setObject("isSecretData", secretData);
        setObject("isIdentificationData", identificationData);
        setObject(IS_PLATFORM, "ANDROID");
        if(keepLoginString){
            setObject(LOGINSTRING, "TRUE");
        }
        // This form always sends isSimpleLogin "FALSE", whatever Identity.isSimpleLogin() reports.
        setObject(SIMPLE_LOGIN, "FALSE");
    }
    public Input_HB_BEJELENTKEZES(String identificationData, String secretData) {
        super();
        // isSimpleLogin is written only when Identity reports simple login; otherwise the key is
        // absent. Setting it before setObjects has no side effect, because the constants map holds
        // no such key.
        if(Identity.isSimpleLogin()){
            setObject(SIMPLE_LOGIN, "TRUE");
        }

        setObjects(CONSTANTS_MAP);
        setIsIdentificationData(identificationData);
        setIsSecretData(secretData);
        setObject("isSecretData", secretData);
        setObject("isIdentificationData", identificationData);
        setObject(IS_PLATFORM, "ANDROID");
    }

    /**
     * Sets no credentials or platform, so both credential fields stay null and beforeFunctions
     * passes nulls to Identity.setLoginData unless setIsSecretData and setIsIdentificationData are
     * called first. Those setters do not write the map.
     */
    public Input_HB_BEJELENTKEZES() {
        super();
        if(Identity.isSimpleLogin()){
            setObject(SIMPLE_LOGIN, "TRUE");
        }
        setObjects(CONSTANTS_MAP);

    }



    @Override
    public ParserTemplate getParser() {
        return new Parser_HB_BEJELENTKEZES();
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
    public boolean isJovahagyasNeeded() {
        return true;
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
     * Overridden to do nothing with the output.
     */
    @Override
    public void afterFunctions(OutputAncestor outputAncestor){
    }

    @Override
    public boolean isTechnicalDataNeeded(){
        return true;
    }

}
