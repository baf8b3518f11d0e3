/*
 * Time-deposits list request that adds no parameters beyond the inherited ones; it returns a new
 * Parser_007 as parser and reads Test_XML/007.xml as test XML.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_007;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_007_TimeDeposits extends InputAncestorWithMobilToken {
	
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/007.xml"));
	}

	public ParserTemplate getParser() {
		return new Parser_007();
	}

}
