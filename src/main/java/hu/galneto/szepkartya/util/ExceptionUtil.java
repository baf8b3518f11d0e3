/*
 * Turns an exception into the same output type a server reply gives: its HTML-escaped message is
 * wrapped in answer/messagelist XML and parsed by the input's own parser. A null message becomes
 * the text null.
 */
package hu.galneto.szepkartya.util;

import android.text.TextUtils;

import hu.galneto.szepkartya.communication.input.InputAncestor;
import hu.galneto.szepkartya.communication.output.OutputAncestor;
import hu.galneto.szepkartya.communication.parser.ParserTemplate;

public class ExceptionUtil {

	public static OutputAncestor createOutputAncestorFromException(InputAncestor input,Exception e){
		ParserTemplate pt=input.getParser();
		
		e.printStackTrace();
		
		return pt.parseData("<answer><messagelist><message>"+TextUtils.htmlEncode(String.valueOf(e.getMessage()))+"</message></messagelist></answer>");
		
	}
}
