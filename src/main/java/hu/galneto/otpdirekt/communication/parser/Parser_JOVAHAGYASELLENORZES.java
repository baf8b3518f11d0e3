/*
 * Reads only the finishedworkflow flag into an output created with the parser, then attaches the
 * parse messages.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASELLENORZES;

public class Parser_JOVAHAGYASELLENORZES extends ParserTemplate {

	Output_JOVAHAGYASELLENORZES output = new Output_JOVAHAGYASELLENORZES();

	@Override
	protected void didEndElement(String qName) {
		if (("finishedworkflow".equalsIgnoreCase(qName))) {
			// Y in any case means true; any other text, including empty, means false.
			if ("Y".equalsIgnoreCase(currentProperty)) {
				output.setFinishedworkflow(true);
			} else {
				output.setFinishedworkflow(false);
			}
		}
	}

	@Override
	public Output_JOVAHAGYASELLENORZES parseData(String value) {
		innerParse(value);
		addErrorMessagesToValueObject(output);
		return output;
	}
}
