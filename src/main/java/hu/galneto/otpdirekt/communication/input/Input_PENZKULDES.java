package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.communication.input.validator.PhoneNumberValidator;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Forint kuldes dto.
 * </p>
 * 
 * 
 */
public class Input_PENZKULDES extends InputAncestorWithMobilToken implements Serializable {

	public final static String TEMPLATE_NAME = "isTemplateName";

	public final static String INITIAL_ACCOUNT = "isInitialAccount";
	public final static String TARGET_PHONE = "isTargetPhone";

	/**
	 * Each field mirrors a map entry. The setters write both copies, so getters return the field
	 * while the request carries the map value; change them only through the setters.
	 */
	private String isTransferAmount;
	private String isNarration1;
	private String isNarration2;
	private String isGranteeName;
	private String isTargetPhone;
	
	private String saveTemplate = null;
	
	/**
	 * Konstruktor.
	 * 
	 * @param granteeName Kedvezményezett neve
	 * @param narration1 Megjegyzes 1
	 * @param narration2 Megjegyzes 2
	 * @param transferAmount Kuldeni kivánt összeg
	 * @param targetPhone Telefonszám
	 * @param saveTemplateName Mentés neve - sablon mentés esetén
	 */
	public Input_PENZKULDES (
			String granteeName,
			String narration1,
			String narration2,
			String transferAmount,
			String targetPhone,
			String saveTemplateName) {
		
		setIsGranteeName(granteeName);
		setIsNarration1(narration1);
		setIsNarration2(narration2);
		setIsTransferAmount(transferAmount);
		setIsTargetPhone(targetPhone);

		// A null or empty name leaves no template entry in the map. A given name also sets
		// the saveTemplate field, so isTemplate() and validate() see it.
		if (saveTemplateName != null && !saveTemplateName.equals("")) {
			setObject("isTemplateMentesName", saveTemplateName);
			this.saveTemplate = saveTemplateName;
		}
	}

	/**
	 * @return the granteeName
	 */
	public String getIsGranteeName() {
		return isGranteeName;
	}

	/**
	 * @param granteeName the granteeName to set
	 */
	public void setIsGranteeName(String granteeName) {
		this.isGranteeName = granteeName;
		setObject(GRANTEE_NAME, granteeName);
	}

	/**
	 * @return the narration1
	 */
	public String getIsNarration1() {
		return isNarration1;
	}

	/**
	 * @param narration1 the narration1 to set
	 */
	public void setIsNarration1(String narration1) {
		this.isNarration1 = narration1;
		setObject(NARRATION1, narration1);
	}

	/**
	 * @return the narration2
	 */
	public String getIsNarration2() {
		return isNarration2;
	}

	/**
	 * @param narration2 the narration2 to set
	 */
	public void setIsNarration2(String narration2) {
		this.isNarration2 = narration2;
		setObject(NARRATION2, narration2);
	}

	/**
	 * @return the transferAmount
	 */
	public String getIsTransferAmount() {
		return isTransferAmount;
	}

	/**
	 * @param transferAmount the transferAmount to set
	 */
	public void setIsTransferAmount(String transferAmount) {
		this.isTransferAmount = transferAmount;
		setObject(TRANSFER_AMOUNT, transferAmount);
	}

	/**
	 * @return the targetPhone
	 */
	public String getIsTargetPhone() {
		return isTargetPhone;
	}

	/**
	 * @param targetPhone the targetPhone to set
	 */
	public void setIsTargetPhone(String targetPhone) {
		this.isTargetPhone = targetPhone;
		setObject(TARGET_PHONE, targetPhone);
	}

	/**
	 * Implements the validation for this input.
	 * @return map containing the field names and error messages. Empty map if no error.
	 */
	@Override
	public Map<String, String> validate() {
		Map<String, String> errors = new HashMap<String, String>();

		StringValidator.validateGranteeName(errors, GRANTEE_NAME, getIsGranteeName());
		AmountValidator.validatePhoneNumberTransferAmount(errors, TRANSFER_AMOUNT, getIsTransferAmount());
		PhoneNumberValidator.validatePhoneNumber(errors, TARGET_PHONE, getIsTargetPhone());
		// Both narration parts are validated as one string, e.g. "abc" + "de" is checked as
		// "abcde". A null part counts as empty.
		StringValidator.validateNarration(errors, NARRATION1, getWholeNarration());
		
		// Runs when the name was set through setSaveTemplate or given to the constructor.
		if (this.saveTemplate != null) {
			StringValidator.validateTemplateName(errors, SAVE_TEMPLATE, this.saveTemplate);
		}

		return errors;
	}

	/**
	 * @return the saveTemplate
	 */
	public String getSaveTemplate() {
		return this.saveTemplate;
	}
	/**
	 * @param saveTemplate the saveTemplate to set
	 */
	public void setSaveTemplate(String saveTemplate) {
		this.saveTemplate = saveTemplate;
	}
	
	/**
	 * Removes the save template
	 */
	public void removeSaveTemplate() {
		// Both the map entry (the key the constructor writes) and the field are cleared, so the
		// request and isTemplate() stay in agreement.
		this.map.remove(SAVE_TEMPLATE);
		this.saveTemplate = null;
	}

	/**
	 * Returns whether or not this input represents a template
	 * @return true if this is a template
	 */
	public boolean isTemplate() {
		// An empty name counts as no template.
		return (this.saveTemplate != null && !this.saveTemplate.equals(""));
	}
	
	/**
	 * Returns the two narration fields joined
	 * @return the narration to validate
	 */
	public String getWholeNarration() {
		return (getIsNarration1() == null ? "" : getIsNarration1())
				+ (getIsNarration2() == null ? "" : getIsNarration2());
	}

	@Override
	public boolean isActive() {
		return true;
	}

	/**
	 * Same key as the literal written by the constructor; keep the two in sync.
	 */
	public final static String SAVE_TEMPLATE = "isTemplateMentesName";

	public final static String GRANTEE_NAME = "isGranteeName";
	public final static String NARRATION1 = "isNarration1";
	public final static String NARRATION2 = "isNarration2";
	public final static String TRANSFER_AMOUNT = "isTransferAmount";
}
