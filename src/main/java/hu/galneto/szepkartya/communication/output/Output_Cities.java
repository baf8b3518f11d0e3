package hu.galneto.szepkartya.communication.output;

import hu.galneto.szepkartya.model.City;

import java.util.ArrayList;

/**
 * The portal's city list (Parser_CityList); null when the answer held no element.
 */
public class Output_Cities extends OutputAncestor {

	private ArrayList<City> cities;

	public ArrayList<City> getCities() {
		return cities;
	}

	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}
}
