/*
 * Holds a card number and a phone number as request fields under the isCardNumber and
 * isPhoneNumber keys, and returns Parser_KMR3DREG as the parser for the reply. The setters write
 * through setObject, and the getters read the same keys back from the inherited map.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_KMR3DREG;

import java.util.Map;

public class Input_KMR3DREG extends InputAncestorWithMobilToken {
	public static final String PHONE_NUMBER = "isPhoneNumber";
	public static final String INITIAL_CARD = "isCardNumber";
	
	public Input_KMR3DREG(String cardNumber, String phoneNumber){
		setIsCardNumber(cardNumber);
		setIsPhoneNumber(phoneNumber);
	}

	@Override
	public Map<String, String> validate() {
		// Adds no checks of its own, so validation is whatever the parent class does.
		return super.validate();
	}
	
	@Override
	public ParserTemplate getParser() {
		return new Parser_KMR3DREG();
	}
	
	public void setIsCardNumber(String cardNumber){
		setObject(INITIAL_CARD, cardNumber);
	}
	
	public void setIsPhoneNumber(String phoneNumber){
		setObject(PHONE_NUMBER, phoneNumber);
	}
	
	public String getIsCardNumber(){
		return map.get(INITIAL_CARD);
	}
	
	public String getIsPhoneNumber(){
		return map.get(PHONE_NUMBER);
	}
}
