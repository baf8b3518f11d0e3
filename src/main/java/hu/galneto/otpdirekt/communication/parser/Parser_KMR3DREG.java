package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Parser_KMR3DREG extends ParserTemplate {

	@Override
	public OutputAncestor parseData(String value) {
		// Only the parsed messages are carried; no element content reaches the output.
		innerParse(value);
		OutputAncestor output = new OutputAncestor();
		addErrorMessagesToValueObject(output);
		return output;
	}
}
