/*
 * Singleton CitiesAncestor subclass that differs from the ATM version only in the search key
 * "cityListBranch" returned by getSearchString.
 */
package hu.galneto.otpdirekt.functions.other.map.search.branch;

import hu.galneto.otpdirekt.functions.other.map.CitiesAncestor;

public class BranchCities extends CitiesAncestor {


    //-- Singleton
    private static BranchCities instance = new BranchCities();

    private BranchCities() {
    }

    public static BranchCities instance() {
        return instance;
    }
    //-- Singleton

    @Override
    protected String getSearchString() {
        return "cityListBranch";
    }
}
