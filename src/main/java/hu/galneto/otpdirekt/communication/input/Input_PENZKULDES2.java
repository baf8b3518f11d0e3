package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.PhoneNumberValidator;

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
public class Input_PENZKULDES2 extends InputAncestorWithMobilToken implements Serializable {
	/**
	 * Only the phone number is checked here, and only when it is non-null. A null phone, or any
	 * name, amount or narration, gives an empty error map.
	 */
	@Override
	public Map<String, String> validate() {
		Map<String, String> errors = new HashMap<String, String>();
		if (isTargetPhone != null) {
			PhoneNumberValidator.validatePhoneNumber(errors, TARGET_PHONE, getIsTargetPhone());
		}
		return errors;
	}
	

	public final static String INITIAL_ACCOUNT = "isInitialAccount";
	public final static String TARGET_PHONE = "isTargetPhone";

	/**
	 * The fields mirror map entries; the setters write both the field and the map entry under the
	 * matching key.
	 */
	private String isTransferAmount;
	private String isNarration1;
	private String isNarration2;
	private String isGranteeName;
	private String isTargetPhone;
	
	/**
	 * Konstruktor.
	 * 
	 * @param granteeName Kedvezményezett neve
	 * @param narration1 Megjegyzes 1
	 * @param narration2 Megjegyzes 2
	 * @param transferAmount Kuldeni kivánt összeg
	 * @param targetPhone Telefonszám
	 */
	public Input_PENZKULDES2 (
			String granteeName,
			String narration1,
			String narration2,
			String transferAmount,
			String targetPhone
			) {
		
		// All five values are written to the map, even when they are null.
		setIsGranteeName(granteeName);
		setIsNarration1(narration1);
		setIsNarration2(narration2);
		setIsTransferAmount(transferAmount);
		setIsTargetPhone(targetPhone);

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
	 * Public method to return the name used in the request map.
	 * @return the name
	 */
	public static String getGranteeName() {
		return GRANTEE_NAME;
	}

	/**
	 * Returns the key "isInitialAccount"; the constructor stores no value under it.
	 */
	public static String getInitialAccount() {
		return INITIAL_ACCOUNT;
	}

	/**
	 * Public method to return the name used in the request map.
	 * @return the name
	 */
	public static String getNARRATION1() {
		return NARRATION1;
	}
	
	/**
	 * Returns the key "isTargetPhone", not the phone number.
	 */
	public static String getTargetPhone() {
		return TARGET_PHONE;
	}

	/**
	 * Public method to return the name used in the request map.
	 * @return the name
	 */
	public static String getTransferAmount() {
		return TRANSFER_AMOUNT;
	}

	public final static String GRANTEE_NAME = "isGranteeName";
	public final static String NARRATION1 = "isNarration1";
	public final static String NARRATION2 = "isNarration2";
	public final static String TRANSFER_AMOUNT = "isTransferAmount";
}
