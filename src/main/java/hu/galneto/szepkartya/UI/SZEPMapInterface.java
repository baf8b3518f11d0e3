package hu.galneto.szepkartya.UI;

import android.location.Location;

import hu.galneto.szepkartya.model.AcceptancePoint;

import java.util.ArrayList;

/**
 * A screen listing acceptance points: receives search results, knows the user's position and
 * opens a point's details.
 */
public interface SZEPMapInterface {

	void setPoints(ArrayList<AcceptancePoint> acceptpoints);

	Location getMyLocation();

	void toDetails(long id, String distanceString);
}
