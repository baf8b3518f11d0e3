/*
 * SAX callbacks build one City per "varos" element. The start tag supplies id and county from the
 * "id" and "megye" attributes, and the end tag supplies the name from currentProperty.
 */
package hu.galneto.otpdirekt.functions.other.map;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class CityParser extends SearchParserTemplate {

    /**
     * City being built. It is null outside a "varos" element, so end tags of other elements are
     * ignored.
     */
    City city;

    List<City> cities = new ArrayList<City>();

    @Override
    protected void didStartElement(String name, Attributes attributes) {
        if ("varos".equals(name)) {
            city = new City();
            city.setId(attributes.getValue("id"));
            city.setCounty(attributes.getValue("megye"));
        }
    }

    @Override
    protected void didEndElement(String name) {
        if (city != null) {
            if ("varos".equals(name)) {
                city.setCity(currentProperty);
                cities.add(city);
                city = null;
                return;
            }
        }
    }

    @Override
    public List<City> parseData(String content) {
        if (content == null) {
            return null;
        }
        // Clearing first lets one parser be reused. The returned list is this same field, so a
        // later parseData call empties lists handed out earlier.
        cities.clear();
        innerParse(content);
        return cities;
    }
}
