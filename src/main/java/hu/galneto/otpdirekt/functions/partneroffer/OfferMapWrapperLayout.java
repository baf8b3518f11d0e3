package hu.galneto.otpdirekt.functions.partneroffer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * [UTILITY FOR MAP] A layout wrapper for rendering of the open map, which could handle
 * an offer type position (i.e. latitude,longitude, infowindow content) on the map
 * with different types (main offer, normal offer, current location)
 */
public class OfferMapWrapperLayout extends RelativeLayout {
	
	/** 
	 * The Google map instance which handled by the layout 
	 */
	private GoogleMap mMap;
	
	/**
	 * Distance of the marker from the bottom of the map
	 */
	private int mBottomOffsetPixels;
	  
	/**
	 * The current active marker
	 */
	private Marker mMarker;
	
	/** 
	 * The current active InfoWindow view
	 */
	private View mInfoWindow;
	
	/** 
	 * The current view parent
	 */
	private ViewParent mViewParent;
	
	/** 
	 * Constructor - instantiates an of the layout
	 * @param context context reference for the layout building
	 */
	public OfferMapWrapperLayout(Context context){
		super(context);
	}

	/** Constructor - instantiates an of the layout
	 * @param context context reference for the layout building
	 * @param attrs attributes of the layout
	 */
	public OfferMapWrapperLayout(Context context, AttributeSet attrs) {
	    	super(context, attrs);
	}
	
	/** 
	 * Initializer for the Map wrapper layout
	 * @param map the Google map instance
	 * @param bottomOffsetPixels the distance of the position from the bottom of the screen
	 */
	public void init(GoogleMap map, int bottomOffsetPixels) {
	    	mMap = map;
	    	mBottomOffsetPixels = bottomOffsetPixels;
	}

	/**
	 * Setting of the active marker on the map
	 * @param marker the marker that should be active 
	 * @param infoWindow the content of the info widnows
	 */
	public void setMarkerWithInfoWinfow(Marker marker, View infoWindow) {
		mMarker = marker;
		mInfoWindow = infoWindow;
	}
	
	/** 
	 * Adding a reference to the parent layout of the current view parent layout
	 * @param viewParent the parent layout view of the marker
	 */
	public void setViewParent(ViewParent viewParent){
		// When this stays null, onInterceptTouchEvent falls back to the direct parent from
		// getParent().
		this.mViewParent = viewParent;
	}
	
	/** 
	 * Intercepting the touch events in the map
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// getAction() is compared without masking. Secondary-pointer down and up events carry an
		// index and match neither case, so only the first finger down and the last finger up
		// toggle interception.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// On touch down, ancestors are told not to intercept, so a scrolling container
				// does not take over map pans. mViewParent is used when set, otherwise the direct
				// parent.
				if (mViewParent != null) {
					mViewParent.requestDisallowInterceptTouchEvent(true);
				}else{
					// Disallow ScrollView to intercept touch events.
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
			break;

			case MotionEvent.ACTION_UP:
				// On touch up, the ancestor may intercept again, so the surrounding container
				// scrolls normally after the gesture.
				if (mViewParent != null) {
					mViewParent.requestDisallowInterceptTouchEvent(false);
				}else{
					// Allow ScrollView to intercept touch events.
					this.getParent().requestDisallowInterceptTouchEvent(false );
				}
			break;
		}
		// The result of super is always returned, so this layout never claims the gesture itself.
		// The map child still receives the events.
		return super.onInterceptTouchEvent(ev);
	}
}
