/*
 * Reads the registration identifier from a partner-offer registration response into a new output
 * object on each call.
 */
package hu.galneto.otpdirekt.communication.parser.partneroffer;

import hu.galneto.otpdirekt.communication.output.partneroffer.Output_PPUGYFELREGISZTRACIO;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

public class Parser_PPUGYFELREGISZTRACIO extends ParserTemplate {

	private Output_PPUGYFELREGISZTRACIO output;

	@Override
	protected void didEndElement(String elementName) {
		if (elementName.equals("regAzon")) {
			// There is no validity check here: the value is stored as it stands, null included. A
			// later regAzon element overwrites an earlier one.
			output.setRegAzon(currentProperty);
		}
	}

	@Override
	public Output_PPUGYFELREGISZTRACIO parseData(String data) {
		output = new Output_PPUGYFELREGISZTRACIO();
		innerParse(data);
		addErrorMessagesToValueObject(output);
		return output;
	}
}
