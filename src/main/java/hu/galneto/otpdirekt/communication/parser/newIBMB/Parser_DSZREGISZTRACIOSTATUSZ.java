/*
 * Parses a registration-status response into Output_DSZREGISZTRACIOSTATUSZ, turning the text of
 * needRegistration into a boolean. parseData runs innerParse, which calls the element callbacks,
 * and then attaches the base parser's error messages.
 */
package hu.galneto.otpdirekt.communication.parser.newIBMB;

import hu.galneto.otpdirekt.communication.output.newIBMB.Output_DSZREGISZTRACIOSTATUSZ;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

import org.xml.sax.Attributes;

public class Parser_DSZREGISZTRACIOSTATUSZ extends ParserTemplate {

	
	private static final String NEEDS_REGISTRATION_KEY = "needRegistration";
	
	Output_DSZREGISZTRACIOSTATUSZ output = new Output_DSZREGISZTRACIOSTATUSZ();
	/**
	 * Starts false and is only ever raised within this parser instance. Nothing sets it back to
	 * false.
	 */
	boolean needRegistration = false;
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didStartElement(java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void didStartElement (String elementName, Attributes attributes) {
		super.didStartElement(elementName, attributes);
	}
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didEndElement(java.lang.String)
	 */
	@Override
	protected void didEndElement (String elementName) {
		super.didEndElement (elementName);
		
		if (NEEDS_REGISTRATION_KEY.equals(elementName)) {
			if (isCurrentPropertyValid()) {
				// Case is ignored, so "TRUE" or "True" raise the flag. Values such as "yes" or "1"
				// leave the field as it was.
				if (null != currentProperty  &&  currentProperty.toLowerCase().equals("true")) {
					needRegistration = true;
				}
				// The output is written only when the element's value is valid, so a missing or
				// invalid value leaves the output untouched.
				output.setNeedRegistration (needRegistration);
			}
		}
	}
	@Override
	public Output_DSZREGISZTRACIOSTATUSZ parseData (String responseString) {
		innerParse (responseString);
		addErrorMessagesToValueObject(output);
		return output;
	}
}
