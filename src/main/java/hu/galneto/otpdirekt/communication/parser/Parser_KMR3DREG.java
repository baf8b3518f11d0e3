package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Parser_KMR3DREG extends ParserTemplate {

	@Override
	public OutputAncestor parseData(String value) {
		// The returned object is always empty; parsed errors are not copied into it.
		innerParse(value);
		return new OutputAncestor();
	}
}
