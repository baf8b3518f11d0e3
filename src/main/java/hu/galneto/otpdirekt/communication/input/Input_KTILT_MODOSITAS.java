/*
 * Carries one card number as a request whose isJovahagyasNeeded always returns true, and shortens
 * that number only while the XML is written.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_KTILT_MODOSITAS extends InputAncestorWithMobilToken{
	public static final String CARD_NUMBER = "isCardNumber";
	
	public String getIsCardNumber(){
		return map.get(CARD_NUMBER);
	}
	
	public void setIsCardNumber(String cardNumber){
		setObject(CARD_NUMBER, cardNumber);
	}
	
	public Input_KTILT_MODOSITAS(String cardNumber){
		setIsCardNumber(cardNumber);
	}

	@Override
	public String writeXML(boolean startWorkflowNeeded) {
		String is=getIsCardNumber();
		// A 15-character number loses its first 5 characters and a longer one loses its first 6,
		// so 15 and 16 characters both give 10. The full value is put back after super.writeXML,
		// so the stored field keeps its original value.
		if(is!=null && is.length()>=15){
			if(is.length()==15) setIsCardNumber(is.substring(5));
			else setIsCardNumber(is.substring(6));
			final String res=super.writeXML(startWorkflowNeeded);
			setIsCardNumber(is);
			return res;
		}
		return super.writeXML(startWorkflowNeeded);
	}
	
	public boolean isJovahagyasNeeded(){
		return true;
	}
}
