/*
 * Singleton city list that gives the inherited city-list logic its search key, "cityListPaypass".
 */
package hu.galneto.otpdirekt.functions.other.map.search.paypass;

import hu.galneto.otpdirekt.functions.other.map.CitiesAncestor;

public class PaypassCities extends CitiesAncestor{

	private static PaypassCities instance = new PaypassCities();

	private PaypassCities() {
	}

	public static PaypassCities instance() {
		return instance;
	}

	@Override
	protected String getSearchString() {
		return "cityListPaypass";
	}
}
