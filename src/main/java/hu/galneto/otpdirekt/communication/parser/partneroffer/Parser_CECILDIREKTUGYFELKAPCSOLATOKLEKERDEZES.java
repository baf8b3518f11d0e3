/*
 * Collects a client's contact phone numbers and email addresses from the response into two lists
 * on a fresh output object for each parseData call.
 */
package hu.galneto.otpdirekt.communication.parser.partneroffer;

import hu.galneto.otpdirekt.communication.output.partneroffer.Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

public class Parser_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES extends ParserTemplate {

	private Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES output;
		
	@Override
	protected void didEndElement(String tagName) {
		
		if (tagName.equals("teljes_telefonszam")) {
			if (currentProperty != null) {
				// Brackets and spaces are stripped, so "(1) 234 5678" is stored as "12345678".
				// Other characters, such as "+" or "-", are kept.
				String s = currentProperty.replace("(", "");
				s = s.replace(")","");
				s = s.replace(" ", "");
				output.getPhoneNumberList().add(s);
			}
		}
		// Each email_cim adds one entry, duplicates included, in document order.
		if (tagName.equals("email_cim")) {
			if (currentProperty != null) {
				output.getEmailList().add(currentProperty);
			}
		}
	}

	@Override
	public Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES parseData(
			String responseString) {
		// A new output on each call keeps lists from earlier parses out of this result.
		output = new Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES();
		innerParse(responseString);
		addErrorMessagesToValueObject(output);
		return output;
	}
}
