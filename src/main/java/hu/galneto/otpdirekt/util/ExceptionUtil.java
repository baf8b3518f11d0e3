/*
 * Turns an exception into the output object a server answer would give: its message is wrapped in
 * an answer/messagelist/message XML envelope and parsed by the input's own parser.
 */
package hu.galneto.otpdirekt.util;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

public class ExceptionUtil {
	
	public static OutputAncestor createOutputAncestorFromException(InputAncestor ia, Exception ex) {
		ParserTemplate pt = ia.getParser();
		ex.printStackTrace();
		return pt.parseData(createMessageStrFromException(ex.getMessage()));
	}
	
	public static String createMessageStrFromException(String msg) {
		return "<answer><messagelist><message>" + msg + "</message></messagelist></answer>";
	}
}
