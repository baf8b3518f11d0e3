/*
 * Map overlay that turns acceptance points into marker items and passes taps to a PopupPanel.
 * Every change to mOverlays is followed by populate, which makes the base class read the items
 * again through size and createItem. setPopup must be called before any item is tapped.
 */
package hu.galneto.szepkartya.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.obbevex.otpdirekt.R;
import com.google.android.maps.ItemizedOverlay;

import hu.galneto.szepkartya.model.AcceptancePoint;

import java.util.ArrayList;
import java.util.List;

public class AcceptancePointOverlay extends ItemizedOverlay<AcceptPointOverlayItem> {
	
    private ArrayList<AcceptPointOverlayItem> mOverlays = new ArrayList<AcceptPointOverlayItem>();
    /**
     * Holds the list given to the constructor; the add methods do not update it, so
     * getAcceptPoints returns only the initial points.
     */
    private ArrayList<AcceptancePoint> apoints = new ArrayList<AcceptancePoint>();
    private Context mContext;
    PopupPanel popup;

    Drawable drawable;
    
	public AcceptancePointOverlay(Drawable defaultMarker, Context context, ArrayList<AcceptancePoint> apoints) {
		// No default marker is given to the base class; each item supplies its own through
		// getMarker.
		super(null);
		
	    mContext = context;
	    this.apoints = apoints;
	    drawable = context.getResources().getDrawable(R.drawable.pin);
	    
		for (AcceptancePoint ap : apoints) {
			// The field keeps the last loaded pin, and the add methods reuse it. It is also
			// loaded before the loop, so it is set even for an empty list.
			drawable = context.getResources().getDrawable(R.drawable.pin);
			mOverlays.add(new AcceptPointOverlayItem(ap.getGeopoint(), ap.getName(), ap.getAccpetancePointDescription(), boundCenterBottom(drawable), ap));
			
		}
		populate();
	}
	
	public ArrayList<AcceptancePoint> getAcceptPoints(){
		return apoints;
	}

	public void addAcceptPoint(AcceptancePoint ap) {	
		// Adds without looking for an existing item with the same id, unlike addAcceptPoints.
		mOverlays.add(new AcceptPointOverlayItem(ap.getGeopoint(), ap.getName(), ap.getAccpetancePointDescription(), boundCenterBottom(drawable), ap));
		populate();
	}
	
	public void addAcceptPoints(List<AcceptancePoint> aps) {	
		for (AcceptancePoint ap : aps) {
			boolean bool = false;
			// The loop ends with bool true exactly when some existing item has the same id. A
			// point added earlier in this call also counts, so duplicates within aps are added
			// once.
			for (AcceptPointOverlayItem i : mOverlays) {
				if(i.getAcceptancePoint().getId() == ap.getId()) bool = true;
				else bool = false;
				if(bool) break;
			}
			if(!bool){
				mOverlays.add(new AcceptPointOverlayItem(ap.getGeopoint(), ap.getName(), ap.getAccpetancePointDescription(), boundCenterBottom(drawable), ap));
			}
		}
		populate();
	}
	
	
	public void addOverlay(AcceptPointOverlayItem overlay) {
	    mOverlays.add(overlay);
		populate();
	}

	@Override
	protected AcceptPointOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
	    return mOverlays.size();
	}
	
	@Override
	protected boolean onTap(int index) {
	  AcceptPointOverlayItem item = mOverlays.get(index); 	
	  // Passes the tapped point and its marker height to the popup; popup stays null until
	  // setPopup is called.
	  popup.resultTapped(item.getAcceptancePoint(), item.getHeight());
	  Log.i("ONTAP", "ontap on item: " +index + " " + item.getTitle());
	  return true;
	}
	public PopupPanel getPopup() {
		return popup;
	}
	public void setPopup(PopupPanel popup) {
		this.popup = popup;
	}
	
	public void setPopupLanguage(){
		popup.setLanguage();
	}
}
