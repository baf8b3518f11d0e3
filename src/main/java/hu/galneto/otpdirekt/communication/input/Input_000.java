package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_000;
import hu.galneto.otpdirekt.util.ResourceUtil;

/**
 * The account list of the logged-in customer (Session loads it after login and on refresh).
 */
public class Input_000 extends InputAncestorWithMobilToken {

	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/000.xml"));
	}

	public ParserTemplate getParser() {
		return new Parser_000();
	}
}
