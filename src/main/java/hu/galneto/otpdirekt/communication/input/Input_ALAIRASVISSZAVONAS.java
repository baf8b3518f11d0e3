/*
 * Builds a signature withdrawal request for a list of transaction IDs. Each ID becomes one XML
 * record, and all records are joined into one string stored under ixSigns;
 * Parser_ALAIRASVISSZAVONAS reads the reply.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_ALAIRASVISSZAVONAS;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.List;

public class Input_ALAIRASVISSZAVONAS extends InputAncestorWithMobilToken {

	public Input_ALAIRASVISSZAVONAS(List<String> ixTransactionIds) {
		setIxSigns(ixTransactionIds);
	}
	
	public void setIxSigns(List<String> ixTransactionIds) {
		StringBuffer signsXmlData = new StringBuffer();
		for (String ixTransactionId : ixTransactionIds) {
			// Here the record id attribute is the transaction ID itself, not a counter, so two
			// equal IDs give two records with the same id.
			signsXmlData.append("<record id=\"" + ixTransactionId + "\">");
			signsXmlData.append("<tranzakcioazonosito>" + ixTransactionId + "</tranzakcioazonosito>");
			signsXmlData.append("</record>\n");
		}

		
		// An empty list stores an empty string; each record ends with a newline.
		setObject("ixSigns", signsXmlData.toString());
	}
	
	public ParserTemplate getParser() {
		return new Parser_ALAIRASVISSZAVONAS();
	}

	@Override
	public String generateTestXml() {
		// The sample reply comes from Test_XML/alairas_visszavonas.xml.
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/alairas_visszavonas.xml"));
	}

}
