/*
 * Downloads a list of City records from a search service URL built from the subclass's search
 * string, and answers sorted lists of city names, optionally filtered by county.
 * getAllCityForCounty first turns the county display name into a key through the counties search
 * list. For key "1" it returns a fixed list of district labels without any download. For other
 * keys it triggers the one-time download and parse, then filters. The parsed list is cached on the
 * instance and reused by every later call.
 */
package hu.galneto.otpdirekt.functions.other.map;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CitiesAncestor {

    /**
     * Null until the first lookup that needs it, and still null if parsing returned null, so a
     * later call tries the download again.
     */
    private List<City> cities = null;


    private String getServiceUrl() {
        return OTPSearchImpl.getServiceUrlFor(getSearchString());
    }


    /**
     * The returned string is passed to OTPSearchImpl.getServiceUrlFor, so it decides which place
     * list is fetched.
     */
    protected abstract String getSearchString();


    private void initCities() {
        if (cities == null) {

            String data = WSUtil.getDataFromUrl(getServiceUrl(), null);
            cities = new CityParser().parseData(data);
        }
    }


    public List<String> getAllCity() {
        return this.getAllCityForCounty(null);
    }


    public List<String> getAllCityForCounty(String countyObject) {

        ISearchList searchList = OTPCommunicationFactory.searchInstance().getCounties();

        List<String> string;

        String countyKey = searchList.keyForObject(countyObject);

        // Budapest is listed by its districts instead of cities
        if ("1".equals(countyKey)) {
            string = new ArrayList<String>();
            string.add("I.");
            string.add("II.");
            string.add("III.");
            string.add("IV.");
            string.add("V.");
            string.add("VI.");
            string.add("VII.");
            string.add("VIII.");
            string.add("IX.");
            string.add("X.");
            string.add("XI.");
            string.add("XII.");
            string.add("XIII.");
            string.add("XIV.");
            string.add("XV.");
            string.add("XVI.");
            string.add("XVII.");
            string.add("XVIII.");
            string.add("XIX.");
            string.add("XX.");
            string.add("XXI.");
            string.add("XXII.");
            string.add("XXIII.");
            return string;
        }

        initCities();

        string = new ArrayList<String>();
        // A null key, as from getAllCity, keeps every city; otherwise only cities whose county
        // field equals the key are kept. The result is a fresh list in natural String order.
        if (cities != null) {
            for (City _city : cities) {
                if (countyKey == null) {
                    string.add(_city.getCity());
                } else {
                    if (countyKey.equals(_city.getCounty())) {
                        string.add(_city.getCity());
                    }
                }
            }
        }

        Collections.sort(string);

        return string;
    }
}
