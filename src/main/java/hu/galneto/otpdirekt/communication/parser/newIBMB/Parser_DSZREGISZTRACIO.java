/*
 * Parses a registration response into an Output_DSZREGISZTRACIO that carries the secureCode value
 * and any error messages the base parser collected. innerParse drives didEndElement once for each
 * closing tag.
 */
package hu.galneto.otpdirekt.communication.parser.newIBMB;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.newIBMB.Output_DSZREGISZTRACIO;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

public class Parser_DSZREGISZTRACIO extends ParserTemplate {
	
	private static final String SECURE_CODE_KEY = "secureCode";
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didEndElement(java.lang.String)
	 */
	@Override
	protected void didEndElement(String elementName)
	{
		
		super.didEndElement (elementName);
		if (SECURE_CODE_KEY.equals(elementName)) {
			if (isCurrentPropertyValid()) {
				if (null != currentProperty) {
					// Only a valid, non-null secureCode is written. Otherwise the output is left
					// untouched.
					output.setSecureCode (currentProperty);
				}
			}
		}
	}
	
	/**
	 * Created once with the parser rather than in parseData, so every parseData call on this
	 * instance fills and returns the same object.
	 */
	Output_DSZREGISZTRACIO output = new Output_DSZREGISZTRACIO();
	
	@Override
	public OutputAncestor parseData (String responseString) {
		innerParse (responseString);
		addErrorMessagesToValueObject(output);
		return output;
	}
}
