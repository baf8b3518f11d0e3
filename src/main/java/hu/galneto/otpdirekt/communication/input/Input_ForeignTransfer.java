/*
 * Describes a foreign transfer and delegates to a wrapped request object chosen by whether a
 * transfer date is used: Input_011NORMAL without it, Input_035NORMAL with it. The fields are the
 * source of truth. Most setters store their value and call recreateInput, which builds a fresh
 * wrapped input from all fields, so changes survive switching between the two forms. The
 * save-template name is kept both in saveTemplate and in this object's own map under
 * SAVE_TEMPLATE. validate checks that name on top of the inherited validation.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputWrapperAncestor;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class Input_ForeignTransfer  extends InputWrapperAncestor implements Serializable {

    public static final String AFIR_MOD = "isAfirMod"; //esetleg ez is enum
    public static final String TYPE="isType";

    public static final String SAVE_TEMPLATE="isTemplateMentesName";//Ha üres string akkor nem megy
    public static final String TRANSFER_AMOUNT="isTransferAmount";
    public static final String TRANFER_DATE="isTransferDate";
    public static final String TARGET_ACCOUNT="isTargetAccount";
    public static final String ACCOUNT_TYPE="isAccountType";
    public static final String INITIAL_ACCOUNT="isInitialAccount";
    public static final String CURRENCY="isCurrency";
    public static final String GRANTEE_NAME = "isName";
    public static final String NARRATION1 = "isNarration1";
    public static final String NARRATION2 = "isNarration2";
    public static final String TEMPLATE_NAME = "isTemplateName";
    public static final String PROXY = "isProxy";
    public static final String PROXY_VALUE = "isProxyValue";

    public static final String ALLOWED_PHONE_CODE = "isAllowedPhoneCode";

    private String saveTemplate = null; //A mentéshez szükséges minta neve
    private boolean withTransferDate;
    private String isGranteeName;
    private String isNarration1;
    private String isNarration2;
    private String isTargetAccount;
    private String isTransferAmount;
    private Date isTransferDate;
    private String isType;
    private String isCurrency;
    /**
     * Declared as Boolean so setAccountType can take null, although the constructor always sets it
     * from a primitive.
     */
    private Boolean isAccountType;
    private String isTemplateName;
    private String isProxy;
    private String isProxyValue;


    /**
     * Every field is assigned before the single recreateInput call, because recreateInput reads
     * them all. isTemplateName is still null here until setIsTemplateName is called.
     */
    public Input_ForeignTransfer(boolean withTransferDate, String isTargetAccount, String isGranteeName, String isTransferAmount, String isNarration1, String isNarration2, Date isTransferDate, String isType, String isCurrency, boolean accountType, String isSaveTemplate,String isProxy,String isProxyValue) {
        this.withTransferDate = withTransferDate;
        this.isGranteeName = isGranteeName;
        this.isNarration1 = isNarration1;
        this.isNarration2 = isNarration2;
        this.isTargetAccount = isTargetAccount;
        this.isTransferAmount = isTransferAmount;
        this.isTransferDate = isTransferDate;
        this.isType = isType;
        this.saveTemplate = isSaveTemplate;
        this.isCurrency=isCurrency;
        this.isAccountType = accountType;
        this.isProxy=isProxy;
        this.isProxyValue=isProxyValue;
        recreateInput();
    }

    /**
     * Writes the name into this object's map and field but does not rebuild the wrapped input. The
     * new name reaches the wrapped request only at the next recreateInput.
     */
    public void setSaveTemplate(String templateName){
        saveTemplate = templateName;
        setObject(SAVE_TEMPLATE,templateName);
    }

    public String getSaveTemplate(){
        return saveTemplate;
    }

    /**
     * True only for a non-null, non-empty name; the empty string counts as no template.
     */
    public boolean isTemplate(){
        return (saveTemplate!=null && ! saveTemplate.equals(""));
    }

    /**
     * Clears both copies, so isTemplate turns false and validate skips the name check.
     */
    public void removeSaveTemplate(){
        map.remove(SAVE_TEMPLATE);
        saveTemplate = null;
    }


    /**
     * Replaces input wholesale rather than updating it, so anything set directly on the previous
     * wrapped object is lost. The proxy fields reach only Input_011NORMAL; the dated form takes
     * the same fields except isProxy and isProxyValue.
     */
    private void recreateInput() {
        if (!withTransferDate) {
            input = new Input_011NORMAL(isTargetAccount, isGranteeName, isTransferAmount, isNarration1, isNarration2, isType, isCurrency, saveTemplate,isProxy,isProxyValue);
        } else {
            input = new Input_035NORMAL(isTargetAccount, isGranteeName, isTransferAmount, isNarration1, isNarration2, isTransferDate, isType, isCurrency, saveTemplate);
        }
        // The template name is applied after construction because neither constructor takes it.
        // Doing it here keeps the name across every rebuild.
        input.setIsTemplateName(this.isTemplateName);
    }

    public boolean isWithTransferDate(){
        return withTransferDate;
    }

    /**
     * Changing the flag rebuilds immediately, switching the wrapped object between the two request
     * types.
     */
    public void setWithTransferDate(boolean withTransferDate){
        this.withTransferDate = withTransferDate;
        recreateInput();
    }

    public String getIsTargetAccount() {
        return isTargetAccount;
    }

    public void setIsTargetAccount(String isTargetAccount) {
        this.isTargetAccount = isTargetAccount;
        recreateInput();
    }

    public String getIsCurrency() {
        return isCurrency;
    }

    public void setIsCurrency(String isCurrency) {
        this.isCurrency = isCurrency;
        recreateInput();
    }

    public String getIsGranteeName() {
        return isGranteeName;
    }

    public void setIsGranteeName(String isGranteeName) {
        this.isGranteeName = isGranteeName;
        recreateInput();
    }

    public String getIsTransferAmount() { return isTransferAmount; }

    public void setIsTransferAmount(String isTransferAmount) {
        this.isTransferAmount = isTransferAmount;
        recreateInput();
    }

    public String getIsNarration1() {
        return isNarration1;
    }

    public void setIsNarration1(String isNarration1) {
        this.isNarration1 = isNarration1;
        recreateInput();
    }

    public String getIsNarration2() {
        return isNarration2;
    }

    public void setIsNarration2(String isNarration2) {
        this.isNarration2 = isNarration2;
        recreateInput();
    }

    public Date getIsTransferDate() {
        return isTransferDate;
    }

    public void setIsTransferDate(Date isTransferDate) {
        this.isTransferDate = isTransferDate;
        recreateInput();
    }

    public String getIsTemplateName() {
        return isTemplateName;
    }

    /**
     * Overrides the inherited setter so the name is kept in this wrapper's field and pushed into
     * each rebuilt input, not set only once.
     */
    @Override
    public void setIsTemplateName(String isTemplateName) {
        this.isTemplateName = isTemplateName;
        recreateInput();
    }
    public String getIsProxy() {
        return isProxy;
    }

    public void setIsProxy(String isProxy) {
        this.isProxy = isProxy;
        recreateInput();
    }
    public String getIsProxyValue() {
        return isProxyValue;
    }

    public void setIsProxyValue(String isProxyValue) {
        this.isProxyValue = isProxyValue;
        recreateInput();
    }
    public String getIsType() {
        return isType;
    }

    public void setIsType(String isType) {
        this.isType = isType;
        recreateInput();
    }

    public Boolean getAccountType() {
        return isAccountType;
    }

    /**
     * Rebuilds the wrapped input, whereas setIsAccountType below only stores the value.
     */
    public void setAccountType(Boolean accountType) {
        isAccountType = accountType;
        recreateInput();
    }

    @Override
    public Map<String, String> validate() {
        // Starts from the inherited result map and adds to it. The template check runs for any
        // non-null name, including the empty string that isTemplate treats as no template.
        Map<String, String> validationResultMap = super.validate();
        if(this.saveTemplate!=null){
            StringValidator.validateTemplateName(validationResultMap, SAVE_TEMPLATE, this.saveTemplate);
        }
        return validationResultMap;
    }

    public Boolean getIsAccountType() { return isAccountType; }

    public void setIsAccountType(Boolean isAccountType) {
        this.isAccountType = isAccountType;
    }

    @Override
    public boolean isTechnicalDataNeeded(){
        return true;
    }



}
