/*
 * Builds a list of City objects from an XML answer through the SAX callbacks that innerParse in
 * ParserTemplate drives. Within an item, the TELEPULES and IRANYITOSZAM texts become the pending
 * name and zip code. When the item closes, a City is built and added unless its shown name
 * contains "rossz" or matches one already listed. parseData then hands the template's error
 * messages and the list to a fresh Output_Cities.
 */
package hu.galneto.szepkartya.communication.parser;

import hu.galneto.szepkartya.communication.output.Output_Cities;
import hu.galneto.szepkartya.model.City;
import hu.galneto.szepkartya.util.MathUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Parser_CityList extends ParserTemplate {
	private boolean inItem = false;
	private ArrayList<City> cities;
	/**
     * get the item
     */
	private String actName;
	private String actZipcode;
	
	/**
	 *extendedValueObject CityList 
	 */
	Output_Cities output;
	
	
	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		// The list is created on the first start tag, so an answer with no elements leaves it
		// null.
		if (cities == null) {
			cities = new ArrayList<City>();
		}

		if ("item".equals(elementName)) {
			inItem = true;
		}	
	}

	@Override
	protected void didEndElement(String elementName) {
		if (inItem) {
			if ("TELEPULES".equals(elementName)) {
				actName = currentProperty;
			} 
			if ("IRANYITOSZAM".equals(elementName)) {
				actZipcode = currentProperty;
			}
			if ("item".equals(elementName)) {
				City newcity = new City(actName,actZipcode);
				if ("Budapest".equals(actName)) {
					// A zip code of 1052 gives "05", which is passed to
					// MathUtil.numberToRomanNumber; a zip code shorter than three characters would
					// throw here.
					String arabnumber = actZipcode.substring(1,3);
					newcity.setShownName(actName+" "+MathUtil.numberToRomanNumber(arabnumber)+" kerület");
				}
				if (!newcity.getShownName().contains("rossz")) {
					boolean ketto=false;
					for (City city : cities) {
						if (city.getShownName().equals(newcity.getShownName())) {
							ketto=true;
							break;
						}
					}
					if (!ketto) {
						cities.add(newcity);
						inItem = false;
					}	
				}
			}
		}
	}	
	
	/* (non-Javadoc)
	 * @see hu.galneto.szepkartya.communication.parser.ParserTemplate#parseData(java.lang.String)
	 */
	@Override
	public Output_Cities parseData(String realAnswer) {

		output = new Output_Cities();
		innerParse(realAnswer);
		
		//error uzenetek hozzaadasa a valueObjecthez
		addErrorMessagesToValueObject(output);
				
		output.setCities(cities);
		
		return output;
	}

}
