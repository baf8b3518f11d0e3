/*
 * Future-transfer details request keyed by a single assignment id, with a new Parser_006SO as
 * parser and Test_XML/006SO.xml as test XML.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_006SO;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_006SO_FutureTransferDetails extends InputAncestorWithMobilToken {
	public static final String ASSIGNMENT_ID = "isAssignmentId";
	
	/**
	 * The id is stored as given, with no null or empty check.
	 */
	public Input_006SO_FutureTransferDetails(String assignmentId){
		setObject(ASSIGNMENT_ID, assignmentId);
	}
	
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/006SO.xml"));
	}

	public ParserTemplate getParser() {
		return new Parser_006SO();
	}

}
