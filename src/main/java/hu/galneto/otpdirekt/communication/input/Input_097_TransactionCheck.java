/*
 * Builds a transaction status query from a single transaction ID stored under isTransactionID. Its
 * reply is read by a transaction-list parser created with the flag true, and test runs use the
 * bundled 097 sample XML.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_097_TransactionCheck extends InputAncestorWithMobilToken {
	public static final String TRANSACTION_ID = "isTransactionID";
	
	public Input_097_TransactionCheck(String transactionID) {
		setIsTransactionID(transactionID);
	}
	
	public String getIsTransactionID() {
		return map.get(TRANSACTION_ID);
	}
	
	public void setIsTransactionID(String transactionID) {
		setObject(TRANSACTION_ID, transactionID);
	}
	
	
	public ParserTemplate getParser() {
		// A new parser is made on each call; the true flag selects the parser's mode for this
		// query and is fixed, not taken from the input.
		return new Parser_TRANZAKCIOKLEKERDEZESE(true);
	}	

	@Override
	public String generateTestXml() {
		// The sample reply comes from the classpath resource Test_XML/097.xml.
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/097.xml"));
	}

}
