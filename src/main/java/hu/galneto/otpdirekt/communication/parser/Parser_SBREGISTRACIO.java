/*
 * Extracts an access token from the registration response and derives a registration status from
 * the error messages. The token text is captured by the end tag that follows an accesstoken start.
 * parseData attaches the messages first, then scans them, and sets the token last.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.registration.Output_SBREGISZTRACIO;

import org.xml.sax.Attributes;

/*
 * Accesstoken response
 */
public class Parser_SBREGISTRACIO extends ParserTemplate {

	private static final String ACESSTOKEN = "accesstoken";
	
	private Output_SBREGISZTRACIO output = null;
	
	private boolean inAccessToken = false;
	
	/**
	 * Stays the empty string when the response has no accesstoken element with valid text.
	 */
	private String accessToken = "";

	@Override
	protected void didStartElement(String name, Attributes atts) {
		if(name.equals(ACESSTOKEN))
		{
			inAccessToken = true;
		}
	}

	@Override
	protected void didEndElement(String name) {
		// Every end tag clears the flag, so only the first end tag after an accesstoken start can
		// capture text.
		if(inAccessToken && isCurrentPropertyValid())
		{
			accessToken = currentProperty;
		}
		inAccessToken = false;
	}

	@Override
	public Output_SBREGISZTRACIO parseData(String result) {
		output = new Output_SBREGISZTRACIO();
		innerParse(result);
		addErrorMessagesToValueObject(output);

		boolean done = false;

		for (OutputMessage om : output.getMessages()) {
			// A NEMLETEZOREGISZTRACIO message marks the result as "notregistered" and copies that
			// message code into the status. It takes priority over the general error status below.
			if (om.getMessage().equals("NEMLETEZOREGISZTRACIO")) {
				done = true;
				output.setRegistrated("notregistered");	
				output.setRegisztracioStatusz(om.getMessage());
			}
		}

		if (!done) {
			// Any other error condition gives "error". Without errors, the registrated value is
			// left as the output's default.
			if (output.isError()) {
					output.setRegistrated("error");
			} 
		}
		output.setAccessToken(accessToken);
		return output;
	}

}
