package hu.galneto.szepkartya.UI;

import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import hu.galneto.szepkartya.model.AcceptancePoint;
import hu.galneto.szepkartya.model.SearchParameters;

import java.util.List;

/**
 * Manages the single bubble view shown over the map for the last tapped point; the same view is
 * reused for every tap.
 */
public class PopupPanel {


	private Activity activity;
	private MapView map;
	private MapController mapController;
	private AcceptancePointOverlay resultsOverlay;
	private List<Overlay> mapOverlays;
	private SZEPMapInterface mapInterface;

    LinearLayout bubble;
    private int latSpan;
	private int lonSpan;
	private GeoPoint mapCenter;
    //Current result
    AcceptancePoint actResult;
	public PopupPanel(Activity activity, SZEPMapInterface mapInterface, MapView map) {
		this.activity=activity;
		this.map=map;
		mapController = map.getController();
		mapOverlays = map.getOverlays();
		this.mapInterface = mapInterface;
        bubble = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.bubble, map, false);
	}

	/**
	 * Refreshes the category text after a language change; it does nothing before any point was
	 * tapped.
	 */
	public void setLanguage(){
		TextView tvtypes=(TextView) bubble.findViewById(R.id.bubbletypes); // more advanced tooltip
		if(actResult!=null)
			tvtypes.setText(actResult.getAcceptedCategoriesString(activity));
	}
	
	/**
	 * Called when a 'popup' is tapped, opens tooltip and sets the animated move to that point
	 */
	public void resultTapped(AcceptancePoint result, int height) {
		//Remove the bubble, if tapped on another
	    map.removeView(bubble);
	    // Kept hidden until the fade-in runs, so the bubble never appears at its old spot.
	    bubble.setVisibility(View.GONE);

	    actResult=result;
	    //Set the content of the 'bubble' popup window
        TextView tvtitle  =(TextView) bubble.findViewById(R.id.bubbletitle);
        TextView tvtypes  =(TextView) bubble.findViewById(R.id.bubbletypes);
        TextView tvdistance  =(TextView) bubble.findViewById(R.id.bubbledistance);
        // Cleared so the previous point's distance is not carried over.
        tvdistance.setText("");
        tvtitle.setText(result.getName());
        tvtypes.setText(result.getAcceptedCategoriesString(activity));
        
        //Add distance if possible
        Location mylocation=mapInterface.getMyLocation();
        // Distance is shown only with a known location and outside country-wide search.
        if(mylocation!=null && !SearchParameters.isCountrySearch()){ 

            double[] distance = result.getDistanceFromCurrentLocation(mylocation);
            tvdistance.setVisibility(View.VISIBLE);
            String distancestr;
            // distance[1] == 0 means metres, rounded to the nearest whole number (12.6 becomes
            // "13m"); otherwise distance[0] is printed unrounded in km.
            if (distance[1] == 0d) 
                distancestr = (int) (distance[0] + 0.5) + "";
            else 
                distancestr = distance[0] + "";

            tvdistance.setText(distancestr + (distance[1] == 0d ? "m" : "km"));
        }   else{
        	tvdistance.setVisibility(View.GONE);
        }

		  //Place the popup above the point
		  MapView.LayoutParams params = new MapView.LayoutParams(
		          ViewGroup.LayoutParams.WRAP_CONTENT,
		          ViewGroup.LayoutParams.WRAP_CONTENT,
		          result.getGeopoint(), 
		          0, 
		          -height, 
		          MapView.LayoutParams.BOTTOM_CENTER);
		  // BOTTOM_CENTER with a -height offset puts the bubble's bottom edge that many pixels
		  // above the point.
		  bubble.setLayoutParams(params);

		  //Add popup
		  map.addView(bubble);
		  
	        //Wrap content does not work for some reason (the view is not calculated)
	        bubble.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
		  
		  //After it is calculated, let's show it via animation
		  Runnable r = new Runnable() {
              public void run() {
                  Animation fadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
                  bubble.setVisibility(View.VISIBLE);
                  bubble.startAnimation(fadeIn);
              }
          };
          
         

          //Animate to the correct place of the map, where the center is the popup's center
	    	Projection projection = map.getProjection();
	    	// This needs the measure call above; otherwise getMeasuredHeight would not give the
	    	// bubble's current height.
	    	Point p = new Point();
	    	projection.toPixels(result.getGeopoint(), p);
	    	// Moves the target up by half the bubble height, so the map centres on the bubble's
	    	// middle, e.g. 120 px tall gives 60 px above the point.
	    	p.offset(0, - (bubble.getMeasuredHeight()/2));
	    	GeoPoint target = projection.fromPixels(p.x, p.y);
	    	//first we have to place the popup, then we start the animation
	    	r.run();
	    	
	    	// The bubble is anchored to a geo point, so it moves with the map while the map pans.
	    	mapController.animateTo(target);

      //Set the popup to be clickable (summarize the point information)
	    bubble.setOnClickListener(new ToDetailsClickListener(mapInterface, result.getId(), tvdistance.getText().toString()));

	}

    /**
     * Hides the bubble but leaves it attached; the next resultTapped removes and re-adds it.
     */
    public void hide(){
    	bubble.setVisibility(View.GONE);
    }
}
