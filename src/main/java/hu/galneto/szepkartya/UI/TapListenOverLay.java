/*
 * Overlay that, on any map tap, logs the tapped coordinates in microdegrees, hides the given
 * overlay's popup, then returns the base class's result.
 */
package hu.galneto.szepkartya.UI;

import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

class TapListenOverLay extends Overlay {
	AcceptancePointOverlay apo;
	public TapListenOverLay(AcceptancePointOverlay apo) {
		this.apo = apo;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
        Log.i("ONTAP", "ontap on coord: " + p.getLatitudeE6() + " : " + p.getLongitudeE6());
        apo.getPopup().hide();
        return super.onTap(p, mapView);

	}
}
