/*
 * Reads the marketing_flag value from a client-tasks response into an output object that is
 * created once per parser instance.
 */
package hu.galneto.otpdirekt.communication.parser.simple;

import hu.galneto.otpdirekt.communication.output.simple.Output_CRMUGYFELFELADATOK;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

import org.xml.sax.Attributes;

public class Parser_CRMUGYFELFELADATOK extends ParserTemplate {
	
	public static final String MARKETING_FLAG = "marketing_flag";
	
	/**
	 * Raised when marketing_flag opens and lowered when it closes, so a value is stored only for a
	 * matching open and close pair.
	 */
	private boolean inMarketingFlag = false;
	
	Output_CRMUGYFELFELADATOK output = new Output_CRMUGYFELFELADATOK();
	
	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if (elementName.equals(MARKETING_FLAG)) {
			inMarketingFlag = true;
		}
	}
	
	@Override
	protected void didEndElement(String elementName) {
		if ((inMarketingFlag) && (MARKETING_FLAG.equals(elementName))) {
			inMarketingFlag = false;
			// The raw text is passed on without a validity check, so an empty or null
			// currentProperty reaches the setter as well.
			output.setMarketingFlag(currentProperty);
		}
	}
	
	@Override
	public Output_CRMUGYFELFELADATOK parseData(String data) {
		innerParse(data);
		addErrorMessagesToValueObject(output);
		return output;
	}
}
