/*
 * Holds one process-wide list of longitude/latitude pairs, created lazily by the synchronized
 * getInstance and filled through addCoords.
 */
package hu.galneto.szepkartya.model;

import java.util.ArrayList;

public class Locations {

	/**
	 * Inner, non-static class, so each instance is tied to a Locations object, which addCoords
	 * supplies.
	 */
	public class LocationCoordss {

		private double longitude;
		private double latitude;

		public LocationCoordss(double longi, double lati) {

			this.longitude = longi;
			this.latitude = lati;

		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

	}

	private static Locations instance;
	private ArrayList<LocationCoordss> coords;

	public void addCoords(double longi, double lati) {
		coords.add(new LocationCoordss(longi, lati));
	}

	static public synchronized Locations getInstance() {
		if (instance == null) {
			instance = new Locations();
		}
		return instance;
	}
	
	/**
	 * Returns the live list, so callers see later additions and can change it.
	 */
	public ArrayList<LocationCoordss> getCoords() {
		return coords;
	}

	private Locations() {
		coords = new ArrayList<LocationCoordss>();
	}
}
