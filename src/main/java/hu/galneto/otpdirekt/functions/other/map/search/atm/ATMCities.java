/*
 * Singleton CitiesAncestor subclass whose only specialisation is the search key "cityListATM"
 * returned by getSearchString.
 */
package hu.galneto.otpdirekt.functions.other.map.search.atm;

import hu.galneto.otpdirekt.functions.other.map.CitiesAncestor;

public class ATMCities extends CitiesAncestor {

    //-- Singleton
    private static ATMCities instance = new ATMCities();

    private ATMCities() {
    }

    public static ATMCities instance() {
        return instance;
    }
    //-- Singleton

    @Override
    protected String getSearchString() {
        return "cityListATM";
    }
}
