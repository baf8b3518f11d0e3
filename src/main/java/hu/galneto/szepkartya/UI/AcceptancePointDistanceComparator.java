/*
 * Orders acceptance points nearest first, measuring each from the map's current location, which is
 * read again on every comparison.
 */
package hu.galneto.szepkartya.UI;

import android.location.Location;

import hu.galneto.szepkartya.model.AcceptancePoint;

import java.util.Comparator;

class AcceptancePointDistanceComparator implements Comparator<AcceptancePoint>{

	SZEPMapInterface map;
	
	public AcceptancePointDistanceComparator(SZEPMapInterface map) {
		this.map = map;
	}


	@Override
	public int compare(AcceptancePoint object1, AcceptancePoint object2) {

		Location gpspos = map.getMyLocation();
		int res = 0;
		// With no known location every pair compares equal, so a stable sort keeps the existing
		// order.
		if(gpspos == null) return res;
		
		double [] ap1 = object1.getDistanceFromCurrentLocation(gpspos);
		double [] ap2 = object2.getDistanceFromCurrentLocation(gpspos);
		
		// When the second element is 0, the first is divided by 1000 before comparing; for
		// example, {1500, 0} becomes 1.5 and ranks ahead of {2, 1}.
		double ap1dis = (ap1[1] == 0 ? ap1[0]/1000 : ap1[0]);
		double ap2dis = (ap2[1] == 0 ? ap2[0]/1000 : ap2[0]);
		
		if(ap1dis ==  ap2dis){
			res = 0;
		} else if(ap1dis < ap2dis){
			res = -1;
		} else res = 1;
		
		return res;
	}


}
