/*
 * Domestic forint transfer request that keeps every field in its own member and rebuilds the
 * wrapped inner request whenever one of those fields changes. Without a transfer date the inner
 * request is an Input_029NORMAL, which also receives the proxy values and the nine extra
 * identifiers (HType, shop, merch device, invoice, customer, cred tran, loyalty, NAV check, latest
 * date-time). With a date the inner request is an Input_035NORMAL, which gets the date but none of
 * those extras. Either variant receives the template name. The save-template value is kept both in
 * a field and in the wrapper's own map.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputWrapperAncestor;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class Input_DomesticForintTransfer extends InputWrapperAncestor implements Serializable {

	/**
	 * Public so that callers can use the same keys; within this class only SAVE_TEMPLATE is used.
	 */
	public static final String LATEST_DT_TM_KEY = "isLatestDtTm";
	public static final String NAV_CHECK_ID_KEY = "isNAVCheckID";
	public static final String LOYALTY_ID_KEY = "isLoyaltyID";
	public static final String CRED_TRAN_ID_KEY = "isCredTranID";
	public static final String CUSTOMER_ID_KEY = "isCustomerID";
	public static final String INVOICE_ID_KEY = "isInvoiceID";
	public static final String MERCH_DEV_ID_KEY = "isMerchDevID";
	public static final String SHOP_ID_KEY = "isShopID";
	public static final String H_TYPE_KEY = "isHType";
	public static final String AFIR_MOD = "isAfirMod";
	public static final String ALLOWED_PHONE_CODE = "isAllowedPhoneCode";

	public static final String NARRATION2 = "isNarration2";
	public static final String NARRATION1 = "isNarration1";
	public static final String PROXY_VALUE = "isProxyValue";
	public static final String PROXY = "isProxy";
	public static final String GRANTEE_NAME = "isGranteeName";
	public static final String CURRENCY = "isCurrency";
	public static final String INITIAL_ACCOUNT = "isInitialAccount";
	public static final String TYPE = "isType";
	public static final String TRANFER_DATE = "isTransferDate";
	public static final String TRANSFER_AMOUNT = "isTransferAmount";
	public static final String TARGET_ACCOUNT = "isTargetAccount";
	public static final String TEMPLATE_NAME = "isTemplateName";
	public static final String SAVE_TEMPLATE = "isTemplateMentesName";

	/**
	 * When non-null, this is passed to the inner request's constructor and is checked by validate.
	 */
	private String saveTemplate = null;

	private String isLatestDtTm;
	private String isNAVCheckID;
	private String isLoyaltyID;
	private String isCredTranID;
	private String isCustomerID;
	private String isInvoiceID;
	private String isMerchDevID;
	private String isShopID;
	private String isHType;
	private String isTemplateName;

	private String isAfirMod = "true";

	private String formattedPhoneNumber = null;

	private boolean withTransferDate;

	private String isGranteeName;
	private String isNarration1;
	private String isNarration2;
	private String isTargetAccount;
	private String isTransferAmount;
	private Date isTransferDate;
	private String isType;

	private String isProxy;
	private String isProxyValue;

	/**
	 * Copies every argument and then calls recreateInput, so the inner request exists as soon as
	 * construction ends. The extra identifiers and the template name are still null at that point.
	 */
	public Input_DomesticForintTransfer(boolean withTransferDate, String targetAccount, String granteName,
			String amount, String narration1, String narration2, Date transferDate, String type, String saveTemplate,
			String isProxy, String isProxyValue) {
		this.withTransferDate = withTransferDate;
		this.isGranteeName = granteName;
		this.isNarration1 = narration1;
		this.isNarration2 = narration2;
		this.isTargetAccount = targetAccount;
		this.isTransferAmount = amount;
		this.isTransferDate = transferDate;
		this.isType = type;

		this.saveTemplate = saveTemplate;

		this.isProxy = isProxy;
		this.isProxyValue = isProxyValue;

		recreateInput();
	}

	/**
	 * Updates the field and the map entry but does not call recreateInput. The inner request
	 * therefore keeps the save-template value it was last built with, until another setter
	 * triggers a rebuild.
	 */
	public void setSaveTemplate(String templateName) {
		this.saveTemplate = templateName;
		setObject(SAVE_TEMPLATE, saveTemplate);
	}

	public String getSaveTemplate() {
		return saveTemplate;
	}

	/**
	 * Only a non-null, non-empty name counts. Both null and "" return false.
	 */
	public boolean isTemplate() {
		return saveTemplate != null && !saveTemplate.equals("");
	}

	/**
	 * Clears both copies, so isTemplate returns false afterwards and validate skips the
	 * template-name check. The inner request is not rebuilt here.
	 */
	public void removeSaveTemplate() {
		map.remove(SAVE_TEMPLATE);
		saveTemplate = null;
	}

	/**
	 * Each call replaces the inner object with a new one. Anything a caller set directly on the
	 * previous inner request is therefore lost, and only the values held in this class's fields
	 * carry over.
	 */
	private void recreateInput() {
		// The flag chooses the variant. The casts below are valid only because input was just
		// assigned an Input_029NORMAL.
		if (!withTransferDate) {
			input = new Input_029NORMAL(isTargetAccount, isGranteeName, isTransferAmount, isNarration1, isNarration2,
					isType, saveTemplate, isProxy, isProxyValue);
			
			((Input_029NORMAL) input).setIsHType(isHType);
			((Input_029NORMAL) input).setIsShopID(isShopID);
			((Input_029NORMAL) input).setIsMerchDevID(isMerchDevID);
			((Input_029NORMAL) input).setIsInvoiceID(isInvoiceID);
			((Input_029NORMAL) input).setIsCustomerID(isCustomerID);
			((Input_029NORMAL) input).setIsCredTranID(isCredTranID);
			((Input_029NORMAL) input).setIsLoyaltyID(isLoyaltyID);
			((Input_029NORMAL) input).setIsNAVCheckID(isNAVCheckID);
			((Input_029NORMAL) input).setIsLatestDtTm(isLatestDtTm);
		} else {
			// Only the date-based variant takes isTransferDate. The extra identifiers and the
			// proxy values are not passed on in this branch.
			input = new Input_035NORMAL(isTargetAccount, isGranteeName, isTransferAmount, isNarration1, isNarration2,
					isTransferDate, isType, saveTemplate);
		}
		
		// Runs after either branch, so the template name reaches the inner request regardless of
		// the variant.
		input.setIsTemplateName(isTemplateName);
	}

	public boolean isWithTransferDate() {
		return withTransferDate;
	}

	/**
	 * Toggling the flag switches the inner request between the two variants immediately, keeping
	 * the current field values.
	 */
	public void setWithTransferDate(boolean withTransferDate) {
		this.withTransferDate = withTransferDate;
		recreateInput();
	}

	public String getIsTargetAccount() {
		return isTargetAccount;
	}

	/**
	 * This setter and each setter below store the new value and then rebuild the inner request.
	 */
	public void setIsTargetAccount(String isTargetAccount) {
		this.isTargetAccount = isTargetAccount;
		recreateInput();
	}

	public String getIsGranteeName() {
		return isGranteeName;
	}

	public void setIsGranteeName(String isGranteeName) {
		this.isGranteeName = isGranteeName;
		recreateInput();
	}

	public String getIsTransferAmount() {
		return isTransferAmount;
	}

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

	public String getIsHType() {
		return isHType;
	}

	public void setIsHType(String isHtype) {
		this.isHType = isHtype;
		recreateInput();
	}

	public String getIsShopID() {
		return isShopID;
	}

	public void setIsShopID(String isShopID) {
		this.isShopID = isShopID;
		recreateInput();
	}

	public String getIsMerchDevID() {
		return isMerchDevID;
	}

	public void setIsMerchDevID(String isMerchDevID) {
		this.isMerchDevID = isMerchDevID;
		recreateInput();
	}

	public String getIsInvoiceID() {
		return isInvoiceID;
	}

	public void setIsInvoiceID(String isInvoiceID) {
		this.isInvoiceID = isInvoiceID;
		recreateInput();
	}

	public String getIsCustomerID() {
		return isCustomerID;
	}

	public void setIsCustomerID(String isCustomerID) {
		this.isCustomerID = isCustomerID;
		recreateInput();
	}

	public String getIsCredTranID() {
		return isCredTranID;
	}

	public void setIsCredTranID(String isCredTranID) {
		this.isCredTranID = isCredTranID;
		recreateInput();
	}

	public String getIsLoyaltyID() {
		return isLoyaltyID;
	}

	public void setIsLoyaltyID(String isLoyaltyID) {
		this.isLoyaltyID = isLoyaltyID;
		recreateInput();
	}

	public String getIsNAVCheckID() {
		return isNAVCheckID;
	}

	public void setIsNAVCheckID(String isNAVCheckID) {
		this.isNAVCheckID = isNAVCheckID;
		recreateInput();
	}

	public String getIsLatestDtTm() {
		return isLatestDtTm;
	}

	public void setIsLatestDtTm(String isLatestDtTm) {
		this.isLatestDtTm = isLatestDtTm;
		recreateInput();
	}

	/**
	 * Errors come from the ancestor first. A template-name error is then added under
	 * SAVE_TEMPLATE, but only when saveTemplate is non-null, so an empty string is still checked.
	 */
	@Override
	public Map<String, String> validate() {
		Map<String, String> errorMap = super.validate();

		if (saveTemplate != null) {
			StringValidator.validateTemplateName(errorMap, SAVE_TEMPLATE, saveTemplate);
		}

		return errorMap;
	}

	/**
	 * The 029 test XML is returned even when withTransferDate selects the 035 variant.
	 */
	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/029NORMAL.xml"));
	}
	
	@Override
	public boolean isTechnicalDataNeeded() {
		return true;
	}
}
