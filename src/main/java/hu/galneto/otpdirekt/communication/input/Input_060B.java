/*
 * Represents one request for a card operation as keyed string values that the shared input
 * ancestor sends, with Parser_060B reading the reply and CARD_FUNCTIONS as the refresh type. The
 * constructor fills every key through the setters, and each getter reads the inherited map by the
 * same key its setter passes to setObject. validate() adds a bank card check on the initial card
 * to the checks the ancestor already makes. A bundled sample XML stands in for a live reply when
 * test output is generated.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.BankCardValidator;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_060B;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.Map;

public class Input_060B extends InputAncestorWithMobilToken {
	
	/**
	 * Keys shared by each setter and getter pair, so a renamed key must change in both at once.
	 */
	public static final String INITIAL_CARD = "isInitialCard";
	public static final String CARD_NUMBER = "isCardNumber";
	public static final String POSID = "isPOSID";
	public static final String TRANSACTION_ID = "isTransactionID";
	public static final String NARRATION = "isNarration";
	public static final String APPROVAL = "isApproval";
	public static final String EXPIRATION_DATE = "isExpirationDate";
	public static final String CVCCVV = "isCVCCVV";
	
	
	/**
	 * Create new input; the card number is used as the initial card as well.
	 * @param cardNumber
	 * @param posID
	 * @param transactionID
	 * @param narration
	 */
	public Input_060B(String cardNumber, String posID, String transactionID, String narration) {
		setIsCardNumber(cardNumber);
		// The same card number also goes in as the initial card, and the initial card is the value
		// that validate() checks.
		setIsInitialCard(cardNumber);
		setIsPosID(posID);
		setIsTransactionID(transactionID);
		setIsNarration(narration);
		// Fixed defaults for approval, expiration date and CVC/CVV, since the constructor takes no
		// argument for them; callers may overwrite them through the setters afterwards.
		setIsApproval("TRUE");
		setIsExpirationDate("0000");
		setIsCVCCVV("");
	}
	
	public InputAncestor.RefreshType getRefreshType() {
		return InputAncestor.RefreshType.CARD_FUNCTIONS;
	}
	
	public Map<String, String> validate() {
		// Extends the error map built by the ancestor rather than starting a new one, so base
		// errors and card errors come back together in one map.
		Map<String, String> errorList = super.validate();
		// Only the INITIAL_CARD value is passed for checking, under the INITIAL_CARD key;
		// CARD_NUMBER gets no check of its own here.
		BankCardValidator.validateCard(errorList, INITIAL_CARD, getIsInitialCard());

		return errorList;
	}
	
	public ParserTemplate getParser() {
		return new Parser_060B();
	}
	
	public String getIsNarration() {
		return map.get(NARRATION);
	}
	
	public void setIsNarration(String narration) {
		setObject(NARRATION, narration);
	}
	
	
	public String getIsInitialCard() {
		return map.get(INITIAL_CARD);
	}
	
	public void setIsInitialCard(String initialCard) {
		setObject(INITIAL_CARD, initialCard);
	}
	
	public String getIsCardNumber() {
		return map.get(CARD_NUMBER);
	}
	
	public void setIsCardNumber(String cardNumber) {
		setObject(CARD_NUMBER, cardNumber);
	}
	
	public String getIsPosID() {
		return map.get(POSID);
	}
	
	public void setIsPosID(String posID) {
		setObject(POSID, posID);
	}
	
	public String getIsTransactionID() {
		return map.get(TRANSACTION_ID);
	}
	
	public void setIsTransactionID(String transactionID) {
		setObject(TRANSACTION_ID, transactionID);
	}
	
	public String getIsCVCCVV() {
		return map.get(CVCCVV);
	}
	
	public void setIsCVCCVV(String cvccvv) {
		setObject(CVCCVV, cvccvv);
	}
	
	public String getIsApproval() {
		return map.get(APPROVAL);
	}
	
	public void setIsApproval(String approval) {
		setObject(APPROVAL, approval);
	}
	
	/**
	 * Reads the value stored under EXPIRATION_DATE, which holds "0000" unless setIsExpirationDate
	 * was called later.
	 */
	public String getIsExprationDate() {
		return map.get(EXPIRATION_DATE);
	}
	
	public void setIsExpirationDate(String expirationDate) {
		setObject(EXPIRATION_DATE, expirationDate);
	}

	@Override
	public String generateTestXml() {
		// Loads the sample reply from the classpath resource Test_XML/060B.xml and returns it as a
		// string.
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/060B.xml"));
	}
	
	/**
	 * Returns a constant, so this input reports itself active whatever its field values are.
	 */
	public boolean isActive() {
		return true;
	}
	
	/**
	 * Also a constant true, so this request is always flagged as needing approval.
	 */
	public boolean isJovahagyasNeeded() {
		return true;
	}
	
}
