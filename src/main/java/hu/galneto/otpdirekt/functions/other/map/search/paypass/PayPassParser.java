/*
 * Turns PayPass acceptance-place XML into a list of PayPass objects. The start of each
 * elfogadohely element creates an object from its attributes, and the matching end tag appends it.
 * parseData returns null for null input. Otherwise it clears and refills the same list instance,
 * so an earlier result is emptied by the next parse.
 */
package hu.galneto.otpdirekt.functions.other.map.search.paypass;

import hu.galneto.otpdirekt.functions.other.map.SearchParserTemplate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class PayPassParser extends SearchParserTemplate {

	private PayPass object;
	private List<PayPass> array = new ArrayList<PayPass>();

	@Override
	protected void didStartElement(String localName, Attributes attributes) {
		if ("elfogadohely".equals(localName)) {
			object = new PayPass();
			object.setTermek(attributes.getValue("termek"));
			object.setUzlet(attributes.getValue("uzlet"));
			object.setMegye(attributes.getValue("megye"));
			object.setIranyito(attributes.getValue("iranyito"));
			object.setVaros(attributes.getValue("varos"));
			object.setKerulet(attributes.getValue("kerulet"));
			object.setUtca(attributes.getValue("utca"));
			// The coordinates and distance go through the base class's attributeToDouble rather
			// than being stored as raw strings.
			object.setLatitude(attributeToDouble(attributes.getValue("lat")));
			object.setLongitude(attributeToDouble(attributes.getValue("lng")));
			object.setTavolsag(attributeToDouble(attributes.getValue("tavolsag")));
		}
	}

	@Override
	protected void didEndElement(String localName) {
		// The null check skips an end tag that was never preceded by a matching start.
		if (object != null && "elfogadohely".equals(localName)) {
			array.add(object);
		} 
	}

	@Override
	public List<PayPass> parseData(String data) {
		if (data == null) {
			return null;
		}
		array.clear();
		innerParse(data);
		return array;
	}

}
