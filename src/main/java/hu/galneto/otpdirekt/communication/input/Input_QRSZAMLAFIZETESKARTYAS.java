/*
 * Builds a card payment request for a QR bill: the card number and QR string go into request
 * fields, while the amount is held only locally and checked in validate. The request needs
 * approval, refreshes card functions and is read by Parser_060B.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.AmountValidator;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_060B;

import java.util.Map;

public class Input_QRSZAMLAFIZETESKARTYAS extends InputAncestorWithMobilToken{
	
	public static final String QR_STRING = "isQRKod";
	public static final String INITIAL_CARD = "isCardNumber";
	
	long sum = 0;
	
	public Input_QRSZAMLAFIZETESKARTYAS(String qrString, String cardNumber, long sum) {
		super();

		setObject(INITIAL_CARD, cardNumber);
		setObject(QR_STRING, qrString);

		
		this.sum = sum;
	}
	
	@Override
	public InputAncestor.RefreshType getRefreshType() {
		return InputAncestor.RefreshType.CARD_FUNCTIONS;
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_060B();
	}
	
	@Override
	public Map<String, String> validate() {
		Map<String, String> errorMap = super.validate();
		// Errors go under the AMOUNT key; the long is passed as its decimal string, so 0 is
		// checked as "0".
		AmountValidator.validateAmount(errorMap, "AMOUNT", "" + sum);
		return errorMap;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}

}
