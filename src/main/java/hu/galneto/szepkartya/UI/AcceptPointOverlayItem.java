/*
 * Map marker item that carries its AcceptancePoint and draws with the drawable given at
 * construction, whose bounds also give the item's height for the popup.
 */
package hu.galneto.szepkartya.UI;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import hu.galneto.szepkartya.model.AcceptancePoint;

public class AcceptPointOverlayItem  extends OverlayItem {
	
	private Drawable drawable;
	
	private AcceptancePoint acceptancePoint;

	public AcceptPointOverlayItem(GeoPoint point, String title, String snippet, Drawable markerDrawable, AcceptancePoint acceptancePoint) {
		super(point, "ss", "asdasd");
		this.drawable = markerDrawable;
		this.acceptancePoint = acceptancePoint;
	}
	

    /**
     * Returns the same drawable whatever the state bits, so pressed or focused items look
     * unchanged.
     */
    public Drawable getMarker(int stateBitset) {
        return this.drawable;
    }

    
    public AcceptancePoint getAcceptancePoint() {
		return acceptancePoint;
	}


	public void setAcceptancePoint(AcceptancePoint acceptancePoint) {
		this.acceptancePoint = acceptancePoint;
	}

	/**
	 * Relies on bounds already set on the drawable, as boundCenterBottom does in
	 * AcceptancePointOverlay; a drawable with no bounds set gives 0.
	 */
	public int getHeight() {
    	return this.drawable.getBounds().height();
    }
}
