/*
 * Builds a 3DS transaction query for a single card number stored under isCardNumber.
 * Parser_ACSTRANZAKCIOKLEKERDEZESE reads its reply, and the bundled sample XML is used for test
 * output.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_ACSTRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_ACSTRANZAKCIOKLEKERDEZESE extends InputAncestorWithMobilToken {
	
	public static final String IS_CARDNUMBER = "isCardNumber";	
	
	public Input_ACSTRANZAKCIOKLEKERDEZESE(String isCardNumber) {
		setCardNumber(isCardNumber);
	}
	
	public void setCardNumber(String isCardNumber) {
		setObject(IS_CARDNUMBER, isCardNumber);
	}
	
	/**
	 * Reads back the same IS_CARDNUMBER key that setCardNumber writes.
	 */
	public String getCardnNumber() {
		return map.get(IS_CARDNUMBER);
	}
	
	public ParserTemplate getParser() {
		return new Parser_ACSTRANZAKCIOKLEKERDEZESE();
	}
	
	@Override
	public String generateTestXml() {
		// Loads the sample reply from Test_XML/acstranzakciolekerdezese.xml on the classpath.
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/acstranzakciolekerdezese.xml"));
	}

}
