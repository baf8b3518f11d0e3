/*
 * Builds two id-to-name dictionaries from service catalogue XML: residential services from
 * lakossagiSzolgaltatas elements and business services from vallalatiSzolgaltatas elements. The
 * start tag remembers the id attribute, and the end tag stores the element's text from
 * currentProperty under that id, then forgets the id. An element without an id is skipped, and a
 * repeated id overwrites the earlier name. The maps are never cleared, so one parser instance
 * should parse only one reply.
 */
package hu.galneto.otpdirekt.functions.other.map.search.branch;

import hu.galneto.otpdirekt.functions.other.map.SearchParserTemplate;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class BranchServiceParser extends SearchParserTemplate {

	Map<String, String> businessServices = new HashMap<String, String>();
	Map<String, String> services = new HashMap<String, String>();
	/**
	 * Id of the service element being read; null between elements.
	 */
	String serviceId;	
	
	@Override
	protected void didStartElement(String localName, Attributes attributes) {
		if("lakossagiSzolgaltatas".equals(localName)) {
			serviceId = attributes.getValue("id");
		} 
		if("vallalatiSzolgaltatas".equals(localName)) {
			serviceId = attributes.getValue("id");
		} 
	}

	@Override
	protected void didEndElement(String localName) {
		if("lakossagiSzolgaltatas".equals(localName)) {
			if(serviceId != null) services.put(serviceId, currentProperty);
			serviceId = null;
		} 
		if("vallalatiSzolgaltatas".equals(localName)) {
			if(serviceId != null) businessServices.put(serviceId, currentProperty);
			serviceId = null;
		}		
	}
	
	public Map<String, String> getBusinessServices() {
		return businessServices;
	}
	
	public Map<String, String> getServices() {
		return services;
	}

}
