/*
 * Future-transfers request whose parser is a new Parser_005SO and whose test XML is read from
 * Test_XML/005SO.xml.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_005SO;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_005SO_FutureTransfers extends InputAncestorWithMobilToken {
	public static final String ACTIVE_ONLY = "isActiveOnly";
	
	/**
	 * Every instance is built with ACTIVE_ONLY set to "TRUE", and no setter here changes it.
	 */
	public Input_005SO_FutureTransfers(){
		setObject(ACTIVE_ONLY, "TRUE");
	}
	
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/005SO.xml"));
	}

	public ParserTemplate getParser() {
		return new Parser_005SO();
	}

}
