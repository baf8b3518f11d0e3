/*
 * Holds the card number under the isCardNumber key in the inherited map and reports, through
 * isJovahagyasNeeded, that this modification needs approval.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_KAKTV_MODOSITAS extends InputAncestorWithMobilToken {
	public static final String CARD_NUMBER = "isCardNumber";
	
	public Input_KAKTV_MODOSITAS(String cardNumber) {
		super();
		setIsCardNumber(cardNumber);
	}
	
	public String getIsCardNumber(){
		return map.get(CARD_NUMBER);
	}
	public void setIsCardNumber(String cardNumber) {
		setObject("isCardNumber", cardNumber);
	}
	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}
}
