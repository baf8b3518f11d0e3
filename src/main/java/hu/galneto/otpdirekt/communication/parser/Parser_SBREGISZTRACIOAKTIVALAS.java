/*
 * Handles the registration activation response. It parses the response for its messages, then
 * stores the whole raw response string as the default value of a plain OutputAncestor.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Parser_SBREGISZTRACIOAKTIVALAS extends ParserTemplate {

	@Override
	public OutputAncestor parseData(String result) {
		innerParse(result);
		OutputAncestor output = new OutputAncestor();
		output.addDefaultString(result);
		addErrorMessagesToValueObject(output);
		return output;
	}

}
