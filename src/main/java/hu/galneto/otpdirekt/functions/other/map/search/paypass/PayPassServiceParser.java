/*
 * Collects the text of each elfogadohelyTipus element as both key and value, so the map works as a
 * set of distinct type names and duplicates collapse.
 */
package hu.galneto.otpdirekt.functions.other.map.search.paypass;

import hu.galneto.otpdirekt.functions.other.map.SearchParserTemplate;

import java.util.HashMap;
import java.util.Map;

public class PayPassServiceParser extends SearchParserTemplate {

	Map<String, String> services = new HashMap<String, String>();

	@Override
	protected void didEndElement(String localName) {
		if ("elfogadohelyTipus".equals(localName)) {
			services.put(currentProperty, currentProperty);
		}
	}

	public Map<String, String> getServices() {
		return services;
	}

}
