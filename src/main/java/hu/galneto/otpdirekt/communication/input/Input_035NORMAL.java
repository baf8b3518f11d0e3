/*
 * Holds the input for a dated transfer to an account, with three constructors that differ in
 * whether type, currency and a template name are given. Each constructor stores the same fixed
 * code plus grantee, narrations, target account, amount and date in the inherited map, and the
 * getters read back from it. The date is kept as a string built by DateUtil and turned back into a
 * Date by getIsTransferDate, so validate sees the converted value. validate adds to the ancestor's
 * result checks on amount, grantee name, narrations, both accounts and the date. isActive,
 * isJovahagyasNeeded and isTechnicalDataNeeded return true.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.AccountValidator;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.communication.input.validator.DateValidator;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;
import hu.galneto.otpdirekt.util.DateUtil;

import java.util.Date;
import java.util.Map;

public class Input_035NORMAL extends InputAncestorWithMobilToken {

	/**
	 * @param targetAccount = isTargetAccount
	 * @param granteeName = isGranteeName
	 * @param transferAmount = isTransferAmount
	 * @param narration1 = isNarration1
	 * @param narration2 = isNarration2
	 * @param transferDate = isTransferDate
	 * @param type = isType (only if not empty)
	 * @param currency = isCurrency
	 * @param templateName = isTemplateMentesName (only if not empty)
	 */
	public Input_035NORMAL(String targetAccount, String granteeName, String transferAmount,
			String narration1, String narration2, Date transferDate, String type, String currency, String templateName) {
		super();
		
		// The fixed code keeps its trailing space; the other values are stored as given, null
		// included, and checked only in validate.
		setObject("isMNBCode", "000 ");
		setIsGranteeName(granteeName);
		setIsNarration1(narration1);
		setIsNarration2(narration2);
		setIsTargetAccount(targetAccount);
		setIsTransferAmount(transferAmount);
		setIsTransferDate(transferDate);
		// type must be non-null because setIsType calls equals on it; an empty one leaves isType
		// unset.
		setIsType(type);
		// Only this constructor stores isCurrency; the other two leave it absent unless
		// setIsCurrency is called later.
		setIsCurrency(currency);
		
		// The template name is stored only when non-null and non-empty, so an empty one leaves
		// isTemplateMentesName absent.
		if (templateName != null && !templateName.equals(""))
			setObject("isTemplateMentesName", templateName);
		
	}

	
	/**
	 * @param targetAccount = isTargetAccount
	 * @param granteeName = isGranteeName
	 * @param transferAmount = isTransferAmount
	 * @param narration1 = isNarration1
	 * @param narration2 = isNarration2
	 * @param transferDate = isTransferDate
	 */
	public Input_035NORMAL(String targetAccount, String granteeName, String transferAmount,
			String narration1, String narration2, Date transferDate) {
		super();

		setObject("isMNBCode", "000 ");
		setIsGranteeName(granteeName);
		setIsNarration1(narration1);
		setIsNarration2(narration2);
		setIsTargetAccount(targetAccount);
		setIsTransferAmount(transferAmount);
		setIsTransferDate(transferDate);
		// The empty type makes setIsType store nothing, and this constructor sets no template name
		// either.
		setIsType("");
		
	}
	
	/**
	 * @param targetAccount = isTargetAccount
	 * @param granteeName = isGranteeName
	 * @param transferAmount = isTransferAmount
	 * @param narration1 = isNarration1
	 * @param narration2 = isNarration2
	 * @param transferDate = isTransferDate
	 * @param type = isType (only if not empty)
	 * @param templateName = isTemplateMentesName (only if not empty)
	 */
	public Input_035NORMAL(String targetAccount, String granteeName, String transferAmount,
			String narration1, String narration2, Date transferDate, String type, String templateName) {
		super();

		setObject("isMNBCode", "000 ");
		setIsGranteeName(granteeName);
		setIsNarration1(narration1);
		setIsNarration2(narration2);
		setIsTargetAccount(targetAccount);
		setIsTransferAmount(transferAmount);
		setIsTransferDate(transferDate);
		setIsType(type);
		
		if (templateName != null && !templateName.equals(""))
			setObject("isTemplateMentesName", templateName);
		
	}

	public String getIsCurrency() {
		return (map.get("isCurrency"));
	}

	public void setIsCurrency(String isCurrency) {
		setObject("isCurrency", isCurrency);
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

	public Date getIsTransferDate() {
		// Reads the stored string and converts it with the String overload of
		// DateUtil.inputDateFormat, while the setter builds that string with the Date overload.
		return DateUtil.inputDateFormat(map.get("isTransferDate"));
	}

	public void setIsTransferDate(Date isTransferDate) {
		setObject("isTransferDate", DateUtil.inputDateFormat(isTransferDate));
	}
	
	@Override
	public Map<String, String> validate() {
		
		// Keeps the ancestor's result; each check below is passed this map and the field name it
		// reports under.
		Map<String, String> validationMap = super.validate();
		
		AmountValidator.validateAmount(validationMap, "isTransferAmount", getIsTransferAmount());

		StringValidator.validateGranteeName(validationMap, "isGranteeName", getIsGranteeName());
		StringValidator.validateNarration(validationMap, "isNarration1", getIsNarration1());
		StringValidator.validateNarration(validationMap, "isNarration2", getIsNarration2());
		
		// The target account is checked with false as the last argument and the inherited initial
		// account with true.
		AccountValidator.validateAccount(validationMap, "isTargetAccount", getIsTargetAccount(), false);
		AccountValidator.validateAccount(validationMap, "isInitialAccount", getIsInitialAccount(), true);

		// The date check runs last, on the Date read back through getIsTransferDate rather than
		// the Date given to the constructor.
		DateValidator.validateIsFutureDateWithinToday(validationMap, "isTransferDate", getIsTransferDate());

		return validationMap;
	}

	@Override public boolean isActive() {
		return true;
	}
	
	
	@Override public boolean isJovahagyasNeeded() {
		return true;
	}
	
	@Override public boolean isTechnicalDataNeeded() {
		return true;
	}
}
