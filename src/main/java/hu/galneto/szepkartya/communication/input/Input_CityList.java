/*
 * Requests the list from the soapDummyTelepuleslista.xml template, which is sent unchanged because
 * this request has no parameters; Parser_CityList reads the answer.
 */
package hu.galneto.szepkartya.communication.input;

import hu.galneto.szepkartya.communication.parser.ParserTemplate;
import hu.galneto.szepkartya.communication.parser.Parser_CityList;

public class Input_CityList extends InputAncestor {

	@Override
	public String getSoapXMLName() {
		return "soapDummyTelepuleslista.xml";
	}

	@Override
	public String getWholeSoapMessage(String orig) {
		return orig;
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_CityList();
	}

}
