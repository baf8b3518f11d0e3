/*
 * Builds a QR approval-send output that carries only the messages collected while parsing the
 * given text.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES_QR;

public class Parser_JOVAHAGYASKULDES_QR extends ParserTemplate {

	@Override
	public Output_JOVAHAGYASKULDES_QR parseData(String value) {
		Output_JOVAHAGYASKULDES_QR output = new Output_JOVAHAGYASKULDES_QR();
		innerParse(value);
		addErrorMessagesToValueObject(output);
		return output;
	}
}
