package hu.galneto.otpdirekt.functions.other.map.v2;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

//Klikkeléskor előugró marker info gomb áthelyezéséhez.
public class MapWrapperLayout extends RelativeLayout {

    /**
     * The info window is drawn centred above the marker, with its bottom edge mBottomOffsetPixels
     * above the marker point.
     */
    private Marker mMarker;
    private View mInfoWindow;
    private GoogleMap mMap;
    private int mBottomOffsetPixels;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before we can route the touch events
     */
    public void init(GoogleMap map, int bottomOffsetPixels) {
        mMap = map;
        mBottomOffsetPixels = bottomOffsetPixels;
    }

    /**
     * Best to call this when showing the popup window.
     *
     * @param marker The marker whose info window is being shown
     */
    public void setMarkerWithInfoWinfow(Marker marker, View infoWindow) {
        mMarker = marker;
        mInfoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stays false until init and setMarkerWithInfoWinfow have supplied the map, marker and
        // view, so touches then go straight to the map.
        boolean ret = false;
        // Make sure that the infoWindow is shown and we have all the needed references
        if (mMarker != null && mMarker.isInfoWindowShown() && mMap != null && mInfoWindow != null) {
            // Get the marker position on screen
            Point markerPos = mMap.getProjection().toScreenLocation(mMarker.getPosition());
            // Make a copy of the MotionEvent and adjust it's location
            // so it is relative to the infoWindow left top corner
            MotionEvent copyEv = MotionEvent.obtain(ev);
            // Maps screen coordinates into the window's own. Example: marker at (300,500), window
            // 200x100, offset 40, touch at (320,430) becomes (120,70).
            copyEv.offsetLocation(
                    -markerPos.x + (mInfoWindow.getWidth() / 2),
                    -markerPos.y + (mInfoWindow.getHeight()) + mBottomOffsetPixels);
            // Only the copy is shifted, so super still gets the original screen coordinates.
            ret = mInfoWindow.dispatchTouchEvent(copyEv);
        }
        // If the infoWindow consumed the touch event, then just return true.
        // Otherwise pass this event to the super class and return it's result
        return ret || super.dispatchTouchEvent(ev);
    }
}
