/*
 * Builds the field map for a transfer request that goes either to an account with a grantee name
 * or to a proxy identifier (phone number, e-mail address or tax number), and checks it. The
 * constructor writes each value into the inherited map through setObject, and the getters read
 * back from that same map, so a setter call after construction changes what validate sees.
 * validate extends the ancestor's result: it checks the amount, then either the grantee name and
 * target account or the proxy value, then both narrations and the initial account. isActive and
 * isJovahagyasNeeded both return true.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.AccountValidator;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;

import java.util.Map;

public class Input_029NORMAL_AFIR extends InputAncestorWithMobilToken {


	/**
	 * @param targetAccount = isTargetAccount (only if not empty)
	 * @param granteeName = isGranteeName (only if not empty)
	 * @param transferAmount = isTransferAmount
	 * @param narration1 = isNarration1
	 * @param narration2 = isNarration2
	 * @param type = isType (only if not empty)
	 * @param template = isTemplateMentesName (only if not empty)
	 * @param proxy = isProxy: PHONENO, EMAIL or TAXNO (only if not empty)
	 * @param proxyValue = isProxyValue (only if not empty)
	 */
	public Input_029NORMAL_AFIR(String targetAccount, String granteeName, String transferAmount,
			String narration1, String narration2, String type, String template, String proxy, String proxyValue) {
		
		// The fixed code is stored on every request, trailing space included, before any
		// caller-supplied value.
		setObject("isMNBCode", "000 ");
		
		// Grantee name, target account, proxy, proxy value and template are put in the map only
		// when non-null and non-empty, so a missing key, not an empty string, marks them absent.
		if (granteeName != null && !granteeName.equals(""))
			setIsGranteeName(granteeName);
		// Narrations and amount are stored as given, even when null or empty; they are checked
		// only in validate.
		setIsNarration1(narration1);
		setIsNarration2(narration2);
		if (targetAccount != null && !targetAccount.equals(""))
			setIsTargetAccount(targetAccount);
		setIsTransferAmount(transferAmount);
		// setIsType calls equals on its argument, so a null type throws NullPointerException here,
		// while an empty one is simply not stored.
		setIsType(type);
		// An empty or null proxy leaves isProxy unset, which makes validate treat the request as
		// an account transfer.
		if (proxy != null && !proxy.equals(""))
			setIsProxy(proxy);
		if (proxyValue != null && !proxyValue.equals(""))
			setIsProxyValue(proxyValue);
		if (template != null && !template.equals(""))
			setObject("isTemplateMentesName", template);
		
	}

	public String getIsTargetAccount() {
		return (map.get("isTargetAccount"));
	}

	public void setIsTargetAccount(String isTargetAccount) {
		setObject("isTargetAccount", isTargetAccount);
	}

	public String getIsGranteeName() {
		return (map.get("isGranteeName"));
	}

	public void setIsGranteeName(String isGranteeName) {
		setObject("isGranteeName", isGranteeName);
	}

	public String getIsTransferAmount() {
		return (map.get("isTransferAmount"));
	}

	public void setIsTransferAmount(String isTransferAmount) {
		setObject("isTransferAmount", isTransferAmount);
	}

	public String getIsNarration1() {
		return (map.get("isNarration1"));
	}

	public void setIsNarration1(String isNarration1) {
		setObject("isNarration1", isNarration1);
	}

	public String getIsNarration2() {
		return (map.get("isNarration2"));
	}

	public void setIsNarration2(String isNarration2) {
		setObject("isNarration2", isNarration2);
	}
	
	public String getIsType() {
		return (map.get("isType"));
	}
	
	/** An empty type is not stored. */
	public void setIsType(String isType) {
		if (!isType.equals(""))
			setObject("isType", isType);
	}
	
	public String getIsProxy() {
		return (map.get("isProxy"));
	}
	
	/** PHONENO, EMAIL or TAXNO; used instead of the grantee account. */
	public void setIsProxy(String isProxy) {
		setObject("isProxy", isProxy);
	}
	
	public String getIsProxyValue() {
		return (map.get("isProxyValue"));
	}
	
	/** Phone number, e-mail address or tax number, depending on isProxy. */
	public void setIsProxyValue(String isProxyValue) {
		setObject("isProxyValue", isProxyValue);
	}
	
	@Override
	public Map<String, String> validate() {
		
		// Starts from the ancestor's map so its entries are kept; each validator below is passed
		// this same map and the field name to report under.
		Map<String, String> validationMap = super.validate();
		
		AmountValidator.validateAmount(validationMap, "isTransferAmount", getIsTransferAmount());
		
		// No stored proxy means an account transfer: grantee name and target account are checked
		// and the proxy value is not. With a proxy, grantee name and target account are not
		// checked at all.
		if (getIsProxy() == null) {
			StringValidator.validateGranteeName(validationMap, "isGranteeName", getIsGranteeName());
			AccountValidator.validateAccount(validationMap, "isTargetAccount", getIsTargetAccount(), false);
		} else {
			// proxy payment: the proxy value is checked according to its kind
			switch (getIsProxy()) {
				// The proxy is non-null in this branch, so switching on it cannot throw on null; a
				// kind other than these three cases gets no check of isProxyValue.
				case "PHONENO":
					StringValidator.validateProxyPhoneNumber(validationMap, "isProxyValue", getIsProxyValue());
					break;
				case "EMAIL":
					StringValidator.validateEmailAddress(validationMap, "isProxyValue", getIsProxyValue());
					break;
				case "TAXNO":
					StringValidator.checkTaxnoTaxId(validationMap, "isProxyValue", getIsProxyValue());
					break;
			}
		}
		
		// Narrations and the inherited initial account are checked in both branches; the initial
		// account is checked with true as the last argument, the target account above with false.
		StringValidator.validateNarration(validationMap, "isNarration1", getIsNarration1());
		StringValidator.validateNarration(validationMap, "isNarration2", getIsNarration2());
		
		AccountValidator.validateAccount(validationMap, "isInitialAccount", getIsInitialAccount(), true);
		
		return validationMap;
	}
	
	private static void validateEmptyIllegalRegex (Map<String, String> validationMap, String fieldName, String isValue, String emptyMsg, String regex, String regexMsg) {
		
		validateEmptyIllegal(validationMap,fieldName, isValue,emptyMsg);
		
		if (validationMap.get(fieldName) == null)
			StringValidator.validateRegex(validationMap, fieldName, isValue, regex, regexMsg);
		
	}
	
	private static void validateEmptyIllegal (Map<String, String> validationMap, String fieldName, String isValue, String emptyMsg) {
		
		StringValidator.validateIllegalCharacter(validationMap, fieldName, isValue);
		
		StringValidator.validateEmptyField(validationMap, fieldName, isValue, emptyMsg);
		
	}
	
	@Override public boolean isActive() {
		return true;
	}

	@Override public boolean isJovahagyasNeeded() {
		return true;
	}
}
