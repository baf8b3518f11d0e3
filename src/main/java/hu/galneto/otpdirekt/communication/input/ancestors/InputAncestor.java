/*
 * Base for request inputs: subclasses fill a string map of workflow variables through setObject,
 * and writeXML turns that map into a StartWorkflow document with the template name, each variable
 * HTML-encoded and/or wrapped in CDATA by key, and optional technical info. The template name
 * comes from the InputType entry looked up for the concrete class; if there is none, the process
 * exits. Overridable methods such as getParser, validate, isActive and isTechnicalDataNeeded let
 * subclasses change parsing, validation, refresh behaviour and whether device context data is
 * added during construction. generateErrorOutput reuses the parser to turn a local message into an
 * output object.
 */
package hu.galneto.otpdirekt.communication.input.ancestors;

import android.text.TextUtils;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class InputAncestor {
    public static final String FALSE = "FALSE";
    public static final String TRUE = "TRUE";
    public static final String AUTHERNTICATION_TYPE = "isMobilAuthenticationType";
    public static final String CLIENT_CODE_STR = "isClientCode";
    public static final String ISCONTEXT_DATA = "isContextData";
    public static final String CLIENT_CODE = "MOBILALKALMAZAS";
    protected static final String CLIENT_JOVAHAGYOALKALMAZAS = "JOVAHAGYOALKALMAZAS";

    /**
     * Keys whose values writeXML replaces with ****** when logMode is true.
     */
    public static final String[] PASSWORD_KEYS = {"isSecretData", "isNewSecretData", "isConfirmNewSecretData"};
    /**
     * writeXML HTML-encodes these values; keys also in CDATA_FIELDS are encoded first and then
     * wrapped in CDATA.
     */
    public static final List<String> ESCAPE_FIELDS = new ArrayList<>(Arrays.asList("isSecretData", "isNarration1", "isNarration2", "isTemplateName", "isGranteeName"));
    public static final List<String> CDATA_FIELDS = new ArrayList<>(Arrays.asList("isTemplateName", "isTemplateMentesName", "kozlemeny", "kozlemeny1",
            "kozlemeny2", "kozlemeny3", "isIG2Kozlemeny", "isIG2TenylegesKedvezmenyezettNeve",
            "isIG2TenylegesFizetoNeve", "isIG2AtutaloNeve",
            "isIG2KedvezmenyezettNeve", "isMerchDevID", "isShopId", "isInvoiceId", "isCustomerId",
            "isCredTranId", "isLoyaltyId", "isNavCheckId", "addtlInf"));
    /**
     * Workflow variables written by writeXML, with keys used as XML element names; being a
     * HashMap, the element order in the output is not fixed.
     */
    protected Map<String, String> map = new HashMap<>();

    public enum WORKFLOW_TYPE {
        MOBILALKALMAZAS, STARTWORKFLOW, STARTWORKFLOW_SYNC;
    }

    /**
     * This type will be used to set the polling seconds
     */
    public enum RefreshType {
        /**
         * The base getRefreshType returns only NORMAL or FORCE_REFRESH; CARD_FUNCTIONS is not
         * returned there.
         */
        NORMAL(-1), FORCE_REFRESH(0), CARD_FUNCTIONS(40);

        /**
         * If polling needed then the seconds will define the waiting time
         */
        int seconds;

        public int getSeconds() {
            return seconds;
        }

        RefreshType(int seconds) {
            this.seconds = seconds;
        }
    }

    /**
     * Ettol lesz az inputunk mobilalkalmazas inputja.
     */
    protected WORKFLOW_TYPE mobilalkalmazasWorkflowType = WORKFLOW_TYPE.STARTWORKFLOW;

    /*
     * Beallitja az alapertelmezett kliens kodot.
     */
    public InputAncestor() {
        // Every input starts with isClientCode set to MOBILALKALMAZAS; subclass constructors run
        // after this and may overwrite it, as the access-token inputs do.
        setObject(CLIENT_CODE_STR, CLIENT_CODE);
    }

    /**
     * Ezek a default templateName-ok.
     */
    public String getTemplateName() {
        // Lookup is by the runtime class, so each subclass needs its own InputType entry; without
        // one the process terminates with status 42 instead of returning.
        InputType type = InputType.getInputTypeByClass(this.getClass());
        if (type == null) {
            EQLLogger.logError("Class not found in the InputType enum: " + this.getClass());
            System.exit(42);
        }
        return type.getTemplateName();
    }

    /**
     * Ezek a default templateName-ok.
     *
     * @param templateName
     */
    public void setTemplateName(String templateName) {
        InputType type = InputType.getInputTypeByClass(this.getClass());
        if (type == null) {
            EQLLogger.logError("Class not found in the InputType enum: " + this.getClass());
            System.exit(42);
        }
        // Changes the name on the looked-up InputType entry, so the name is not kept in this
        // instance.
        type.setTemplateName(templateName);
    }

    /**
     * Ertek beallitasa a map-ben, null ertek eseten a kulcs torlodik.
     *
     * @param key
     * @param value
     */
    protected void setObject(String key, String value) {
        // A null or empty key is logged and ignored; a null value removes the key, so writeXML
        // omits that element entirely.
        if (key == null || "".equals(key)) {
            EQLLogger.logError("key cannot be null");
            return;
        }
        if (value == null) {
            EQLLogger.logDebug("Clear value for key: " + key);
            this.map.remove(key);
            return;
        }
        this.map.put(key, value);
    }

    /**
     * Tomeges beallitas a map-ben.
     *
     * @param properties
     */
    protected void setObjects(Map<String, String> properties) {
        // Goes through setObject, so null values in the given map delete keys rather than storing
        // null.
        Set<String> propertyNames = properties.keySet();
        for (String key : propertyNames) {
            setObject(key, properties.get(key));
        }
    }

    /**
     * With logMode true the PASSWORD_KEYS values are masked so the text can be logged; only a call
     * with false gives the request carrying the real secrets.
     */
    public String writeXML(boolean logMode) {

        StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><StartWorkflow>\n<TemplateName>");
        sb.append(getTemplateName());
        sb.append("</TemplateName><Variables>");
        Set<String> keys = this.map.keySet();
        for (String key : keys) {
            sb.append("\n\t");
            if (logMode && isPasswordKey(key)) {
                sb.append("<" + key + ">******</" + key + ">");
            } else {
                // Four cases by key: in both lists (isTemplateName) the value is HTML-encoded,
                // then wrapped in CDATA; CDATA only wraps it; escape only encodes it, so a&b
                // becomes a&amp;b; neither inserts it unchanged.
                String value = CDATA_FIELDS.contains(key) ? (ESCAPE_FIELDS.contains(key) ? "<" + key + ">" + WSUtil.useCDATA(TextUtils.htmlEncode(map.get(key))) + "</" + key + ">" : "<" + key + ">" + WSUtil.useCDATA(map.get(key)) + "</" + key + ">") : ESCAPE_FIELDS.contains(key) ? "<" + key + ">" + TextUtils.htmlEncode(map.get(key)) + "</" + key + ">" : "<" + key + ">" + map.get(key) + "</" + key + ">";
                // Whitespace in the whole element, tags included, is flattened, so a value with a
                // newline between two words is sent with a space there.
                sb.append(removeWhiteSpace(value));
            }
        }
        sb.append("\n</Variables>");
        // technicalInfo is appended as raw markup, and only when it is non-empty.
        if (technicalInfo != null && !"".equals(technicalInfo)) {
            sb.append("\n<TechnicalInfo>\n");
            sb.append(technicalInfo);
            sb.append("\n</TechnicalInfo>");
        }
        sb.append("\n</StartWorkflow>");

        return sb.toString();
    }

    /**
     * Each whitespace character, such as a tab or newline, becomes one space; nothing is removed,
     * so the length stays the same.
     */
    private String removeWhiteSpace(String tovabbEncode) {
        StringBuffer entitySb = new StringBuffer("");
        for (int i = 0; i < tovabbEncode.length(); i++) {
            Character c = tovabbEncode.charAt(i);
            if (!Character.isWhitespace(c)) {
                entitySb.append(c);
            } else {
                entitySb.append(" ");
            }
        }
        return entitySb.toString();

    }

    /**
     * Jelszo mezok megmaszkolasanak ellenorzese.
     *
     * @param key
     * @return
     */
    private boolean isPasswordKey(String key) {
        for (String passwordKey : PASSWORD_KEYS) {
            if (passwordKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public String generateTestXml() {
        InputStream stream = ResourceUtil.getXmlResource("Test_XML/SIKER.xml");
        String xml = ResourceUtil.inputStreamToString(stream);
        return xml;
    }
    /*
     * Bejovo valasz dolgozasara hasznalhato
     */

    public ParserTemplate getParser() {
        // Returning a subclass's own parser here makes generateErrorOutput and reply handling
        // produce the matching output type.
        return new ParserTemplate();
    }

    /**
     * Some type of workflow can use this method to refresh screen after receive output.
     *
     * @return FORCE_REFRESH if the input is active, otherwise NORMAL
     */
    public RefreshType getRefreshType() {
        // isActive is false in this class, so without an override this yields NORMAL.
        if (isActive()) {
            return RefreshType.FORCE_REFRESH;
        } else {
            return RefreshType.NORMAL;
        }

    }

    public Map<String, String> validate() {
        Map<String, String> errors = new HashMap<String, String>();
        return errors;
    }

    /**
     * Shapes the message like a server reply and parses it with this input's own parser; the
     * message text is inserted as is.
     */
    public OutputAncestor generateErrorOutput(String errorMessage) {
        StringBuilder builder = new StringBuilder();
        builder.append("<answer>")
                .append("<messagelist>")
                .append("<message>")
                .append(errorMessage)
                .append("</message>")
                .append("</messagelist>")
                .append("</answer>");
        return this.getParser().parseData(builder.toString());
    }

    /**
     * Getting number values/
     *
     * @param key
     * @return
     */
    protected long getLongValue(String key) {
        long out = 0;
        String value = map.get(key);
        try {
            // Drops one leading plus sign, so +42 parses to 42. A missing key, an empty value or
            // non-numeric text throws inside the try, and the method logs and returns 0.
            if (value.charAt(0) == '+' && value.length() > 1) {
                value = value.substring(1);
            }
            out = Long.parseLong(value);
        } catch (Exception e) {
            EQLLogger.logError("Couldn't convert to long the following key: " + key + " value: " + value);
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Seting values which parser needed.
     *
     * @param key
     * @param value
     */
    protected void setLongValue(String key, long value) {
        // Writes straight into the map, bypassing setObject's key checks.
        this.map.put(key, "" + value);
    }

    public void setStringValue(String key, String value) {
        // Unlike setObject, a null value is stored rather than removing the key.
        this.map.put(key, value);
    }

    public Object getValue(String key) {
        return this.map.get(key);
    }

    public boolean isActive() {
        return false;
    }


    /**
     * Ha ez a kotelezo resze visszateresnek.
     *
     * @return
     */
    public boolean isJovahagyasNeeded() {
        return false;
    }

    /**
     * STARTWORKFLOW unless a subclass constructor changes it; the mobile-token and token ancestors
     * set MOBILALKALMAZAS.
     */
    public WORKFLOW_TYPE isMobilalkalmazasWorkflow() {
        return mobilalkalmazasWorkflowType;
    }

    protected static void addToStringBuffer(StringBuffer sb, String key, String value) {
        // Key and value are appended as given, with no escaping or CDATA.
        sb.append("<").append(key).append(">").append(value).append("</").append(key).append(">");
    }

    protected String technicalInfo;

    public void setTechnicalInfo(String technicalInfo) {
        this.technicalInfo = technicalInfo;
    }

    public String getTechnicalInfo() {
        return technicalInfo;
    }

    /**
     * Ellenorzi h szukseges/
     *
     * @return
     */
    public boolean isTechnicalDataNeeded() {

        // True when login data exists and SeonHelper marks the template as needing context, or for
        // the four template names below. Ancestor constructors call this before subclass
        // constructors run, and each getTemplateName call here can end the process.
        boolean result = Session.getBejelentkezesiAdatok() != null
                && SeonHelper.getWorkflowsWithContext() != null &&
                SeonHelper.isContextDataNeededToBeAdded(getTemplateName());

        result = result || getTemplateName().equals("SZAMLA_EGYENLEG_LEKERDEZES") || getTemplateName().equals("MOBIL_BEJELENTKEZES");

        result = result || getTemplateName().equals("029NORMAL_PSD2");
        result = result || getTemplateName().equals("029NORMAL_AFIR");

        return result;
    }

    /**
     * return with protected map.
     *
     * @return
     */
    public final Map<String, String> getMap() {
        // Returns the live map, not a copy, so changes made by callers show up in the next
        // writeXML.
        return this.map;
    }


    public void beforeFunctions() {
    }

    public void afterFunctions(OutputAncestor ancestor) {
    }
}
