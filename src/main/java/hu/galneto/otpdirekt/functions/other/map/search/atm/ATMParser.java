/*
 * Turns an ATM search response into a list of ATM objects using the element callbacks of
 * SearchParserTemplate. didStartElement creates an ATM from each atm element's attributes, and
 * didEndElement appends it to the result when that element closes. parseData resets the list
 * before each parse.
 */
package hu.galneto.otpdirekt.functions.other.map.search.atm;

import hu.galneto.otpdirekt.functions.other.map.SearchParserTemplate;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class ATMParser extends SearchParserTemplate {

    private ATM         atm;
    /**
     * Reused on every parseData call, so a list returned earlier is cleared and refilled by the
     * next parse.
     */
    private List<ATM>   array = new ArrayList<ATM>();   // az eredmeny adat

    @Override
    protected void didStartElement(String elementName, Attributes attributes) {

        // atm node-ok atalakitasa
        if ("atm".equals(elementName)) {
            atm = new ATM();
            atm.setCounty  (attributes.getValue("megye"));
            atm.setCity    (attributes.getValue("varos"));
            atm.setDistinct(attributes.getValue("kerulet"));
            atm.setAddress (attributes.getValue("addr"));
            atm.setLongitude(attributeToDouble(attributes.getValue("lng")));
            atm.setLatitude (attributeToDouble(attributes.getValue("lat")));
            atm.setDistance (attributeToDouble(attributes.getValue("tavolsag")));
            atm.setEuro     (attributeToBool(attributes.getValue("eur")));

            String access = attributes.getValue("hozzaferes");
            // A null or empty access value leaves the field null. The three known codes become
            // localized labels with built-in fallbacks; for example "SZ_HOZZAFER-0-24" becomes the
            // text stored under the h24 key, or "0-24" if there is none.
            if (access != null && access.length() > 0) {
                if ("SZ_HOZZAFER-nyitv. tart.".equals(access)) {
                    access = GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.open.depending", "Nyitva tartáshoz igazodik");
                    atm.setAccess(access);
                } else if ("SZ_HOZZAFER-0-24".equals(access)) {
                    access = GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.open.h24", "0-24");
                    atm.setAccess(access);
                } else if ("SZ_HOZZAFER-zárt".equals(access)) {
                    access = GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.open.restricted", "Zárt helyen");
                    atm.setAccess(access);
                } else
                    atm.setAccess(access); // ismeretlen ertek: valtozatlanul megtartjuk
            }
        }
    }

    @Override
    protected void didEndElement(String elementName) {

        // atm node vege
        if (atm != null && "atm".equals(elementName)) {
            array.add(atm);
            atm = null;
        }
    }

    @Override
    public List<ATM> parseData(String data) {
        array.clear();
        innerParse(data);
        return array;
    }

}
