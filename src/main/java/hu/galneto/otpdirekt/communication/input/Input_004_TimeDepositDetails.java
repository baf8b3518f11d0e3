/*
 * Time-deposit details request: the contract number goes to the inherited constructor, each
 * getParser call returns a new Parser_004, and Test_XML/004.xml is read into a string as test XML.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithContractNumber;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_004;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_004_TimeDepositDetails extends InputAncestorWithContractNumber {

	public Input_004_TimeDepositDetails(String contractNo){
		super(contractNo);
	}
	
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/004.xml"));
	}

	public ParserTemplate getParser() {
		return new Parser_004();
	}

}
