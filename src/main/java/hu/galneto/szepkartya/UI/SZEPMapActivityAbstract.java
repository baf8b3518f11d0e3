/*
 * Base activity that keeps the acceptance point list for subclasses and draws it on the map
 * fragment with id map. Subclasses supply sorting, the current location and navigation to details.
 * showMap adds one marker per point, records which point each marker id belongs to for info-window
 * clicks, and fits the camera to all points. hideMap hides the fragment and turns the location
 * layer off. onSortClickStatic sends the three sort toggles to showMap or sortPoints.
 */
package hu.galneto.szepkartya.UI;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ToggleButton;

import com.obbevex.otpdirekt.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hu.galneto.szepkartya.model.AcceptancePoint;
import hu.galneto.szepkartya.model.SearchParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class SZEPMapActivityAbstract extends FragmentActivity {
	
	protected ArrayList<AcceptancePoint> acceptPoints;

	/**
	 * The sortby3 toggle opens the map and is always left unchecked. Name or distance becomes the
	 * only checked toggle, and the list is sorted by it. listview must contain all three toggles.
	 */
	protected static void onSortClickStatic(View v, View listview, SZEPMapActivityAbstract activity) {
		final ToggleButton tbOnTheMap = (ToggleButton)listview.findViewById(R.id.sortby3);
		final ToggleButton tbName = (ToggleButton)listview.findViewById(R.id.sortbyName);
		final ToggleButton tbDistance = (ToggleButton)listview.findViewById(R.id.sortbyDistance);
		
		tbOnTheMap.setChecked(false);
		if(v.getId() == R.id.sortby3){
			activity.showMap();
		}else{
			tbName.setChecked(false);
			tbDistance.setChecked(false);
			((ToggleButton)v).setChecked(true);
			if(v.getId() == R.id.sortbyName){
				activity.sortPoints("name");
			}else if (v.getId() == R.id.sortbyDistance){
				activity.sortPoints("distance");
			}
		}
	}

	protected abstract void sortPoints(String sortBy);


	public abstract Location getMyLocation();

	protected void showMap() {
		SupportMapFragment mapf =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapf.getView().setVisibility(View.VISIBLE);
		// If getMap returns null, only the fragment view is made visible and nothing is drawn.
		final GoogleMap map=((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		
		final Map<String, AcceptancePoint> markersDictionary;

		if(map!=null){
			map.clear();
			// Below API 23 permissions are granted at install; from 23 on, the location layer is
			// enabled only when fine location is granted at runtime.
			if (Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				map.setMyLocationEnabled(true);
			}
			
			// LatLngBounds.Builder.build throws when no point was included, so an empty list draws
			// no markers, sets no listener and leaves the camera alone.
			if(acceptPoints.size()>0){
				markersDictionary=new HashMap<String, AcceptancePoint>();
				
				final LatLngBounds.Builder b= LatLngBounds.builder();
				for(AcceptancePoint ap : acceptPoints){
					MarkerOptions marker= new MarkerOptions();
					marker.title(ap.getName());
					marker.position(ap.getLatlng());
					Marker m=map.addMarker(marker);
					
					// map.clear removed earlier markers, and this dictionary is rebuilt on each
					// call, so clicks only look up current marker ids.
					markersDictionary.put(m.getId(), ap);
					b.include(ap.getLatlng());
				}
				
				map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						AcceptancePoint ap = markersDictionary.get(marker.getId());
						String distancestr = null;
						if(getMyLocation() != null && SearchParameters.isNearSearch()){
							double[] distance = ap.getDistanceFromCurrentLocation(getMyLocation());
							// distance[1] equal to 0 means metres, rounded to the nearest whole
							// number; otherwise kilometres are printed as they are. For example,
							// {123.6, 0} gives "124m" and {2.5, 1} gives "2.5km". Without a
							// location, or outside a near search, the string stays null.
							if(distance[1] == 0){
								distancestr = "" + (int)(distance[0]+0.5);
							}else{
								distancestr = "" + distance[0];
							}
							distancestr += distance[1]==0?"m":"km";
						}
						
						toDetails(ap.getId(), distancestr);
					}
				});
				
				// newLatLngBounds with padding needs the map's laid-out size, so the camera move
				// is posted until after layout; the padding is 100 pixels.
				mapf.getView().post(new Runnable() {
					
					@Override
					public void run() {
						CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 100);
						map.moveCamera(cu);
					}
				});
			}
		}
	}


	public abstract void toDetails(long id, String distanceString);

	protected void hideMap() {
		
		SupportMapFragment mapf =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapf.getView().setVisibility(View.GONE);
			
		GoogleMap map=((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		
		if(map!=null){
			map.setMyLocationEnabled(false);
		}
	}

}
