/*
 * Shows acceptance points as a sortable list, with a map view from the parent class, and fills the
 * list from one of two background search tasks. A near search registers location listeners. The
 * first fix with nonzero coordinates is stored, starts a search by coordinates, and leaves only a
 * GPS listener running. A country search starts a search by city at once. Results reach setPoints,
 * which merges them into acceptPoints by id and re-sorts by name. The pair myLatitude/myLongitude
 * at zero means "no fix yet" for onCreate, onResume, getMyLocation, onLocationChanged and the
 * timeout runnable.
 */
package hu.galneto.szepkartya.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obbevex.otpdirekt.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import hu.galneto.szepkartya.communication.input.Input_AcceptPointsByCity;
import hu.galneto.szepkartya.communication.input.Input_AcceptPointsByCoordinate;
import hu.galneto.szepkartya.communication.webservice.WSUtil;
import hu.galneto.szepkartya.model.AcceptPointListAdapter;
import hu.galneto.szepkartya.model.AcceptancePoint;
import hu.galneto.szepkartya.model.GetAcceptPointsByCityTask;
import hu.galneto.szepkartya.model.GetAcceptPointsByCoordsTask;
import hu.galneto.szepkartya.model.SearchParameters;
import hu.galneto.szepkartya.util.GUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SZEPMapActivity extends SZEPMapActivityAbstract implements
		LocationListener, SZEPMapInterface {

	private List<Overlay> mapOverlays;
	private MyLocationOverlay myloc;
	private static final int E6 = 1000000;
	AcceptancePointOverlay apo;
	AcceptPointListAdapter acceptpointsadapter;
	/**
	 * The first fix accepted by onLocationChanged; getMyLocation returns it once the coordinate
	 * fields are set.
	 */
	Location myOwnLocation;
	ListView acceptancepointlistview;
	LinearLayout listProgressBar;
	private LocationManager locationManager;
	LinearLayout mapwatchview, listview;
	/**
	 * True from onPause until onResume; the timeout runnable reads it so the warning dialog is not
	 * shown while the screen is paused.
	 */
	private boolean isOutOfActivity=false;
	/**
	 * Delay in milliseconds before the timeout runnable in getLocation runs: 60000 is one minute.
	 */
	static final int GPSTIMEOUT = 60000; // Set your GPS timeout here
	/**
	 * Makes the no-signal handling run at most once, even though getLocation may post several
	 * timeout runnables.
	 */
	private boolean warnedAlready=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultmap);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		mapwatchview = (LinearLayout) findViewById(R.id.mapwatchview);
		listview = (LinearLayout) findViewById(R.id.listview);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Listener callbacks come on this thread's looper, so they run only after onCreate returns
		// and the adapter below exists.
		if (SearchParameters.isNearSearch()) {
			getLocation();
		}


		new ArrayList<Overlay>();
		getResources().getDrawable(R.drawable.pin);

		acceptancepointlistview = (ListView) findViewById(R.id.acceptancepointslist);

		acceptancepointlistview.setDivider(new ColorDrawable(Color
				.rgb(140, 140, 140)));

		if (acceptPoints == null) {
			acceptPoints = new ArrayList<AcceptancePoint>();
		}

		// Each creation starts from an empty list, which the adapter below wraps and setPoints
		// later fills.
		acceptPoints = null;
		acceptPoints = new ArrayList<AcceptancePoint>();

		
		if(SearchParameters.isNearSearch()){
			

			// Near search tries the network provider's last fix first, then GPS; only locals are
			// set here, and the search itself starts in onLocationChanged.
			Location myLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if (myLocation == null) {
				myLocation = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

			if (myLocation != null) {
				double myLongitude = 0;
				double myLatitude = 0;

				if (this.myLongitude == 0 && this.myLatitude == 0) {
					
					myLongitude = myLocation.getLongitude();
					myLatitude = myLocation.getLatitude();
				}
							
			}
			
				
		}
						
		else if(SearchParameters.isCountrySearch()){
			// Country search checks GPS before network, the reverse of the near-search order.
			Location myLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			if (myLocation == null) {
				myLocation=locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			
			// The input takes the fixed "1096" string, the chosen city, then the category flags in
			// the order vendeglato, szallashely, szabadido; the by-coordinates input below orders
			// them szallashely, vendeglato, szabadido, so match each constructor when editing.
			GetAcceptPointsByCityTask getPointsTask = new GetAcceptPointsByCityTask(
					this, this);
			getPointsTask
					.execute(new Input_AcceptPointsByCity[] { new Input_AcceptPointsByCity(
							"1096", SearchParameters.getCityForsearch(),
							SearchParameters.isVendeglato(), SearchParameters
									.isSzallashely(), SearchParameters
									.isSzabadido()) });
		
		}
		acceptancepointlistview = (ListView) findViewById(R.id.acceptancepointslist);
		acceptpointsadapter = new AcceptPointListAdapter(this, this,
				R.layout.listitem, acceptPoints);

		listProgressBar = (LinearLayout) findViewById(R.id.progressbar);
		// acceptPoints was just reset, so on creation the bar is always shown; setPoints or the
		// timeout hides it.
		if (acceptPoints != null && acceptPoints.size() > 0) {
			listProgressBar.setVisibility(View.GONE);
		} else {
			listProgressBar.setVisibility(View.VISIBLE);
		}
		acceptancepointlistview.setAdapter(acceptpointsadapter);
		acceptpointsadapter.notifyDataSetChanged();
		listview.setVisibility(View.VISIBLE);
		// The screen opens in list mode; hideMap hides both the map container and the fragment
		// view.
		hideMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOutOfActivity=false;
		// onPause removed the listeners, so a near search with no fix yet asks again here; each
		// call posts another timeout runnable.
		if(SearchParameters.isNearSearch() && myLatitude==0 && myLongitude==0){
			getLocation();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while paused; a fix that arrived before this stays stored.
		locationManager.removeUpdates(this);
		isOutOfActivity=true;
		
	}

	public void onSortClick(View v) {
		// The parent's handler needs listview because all three sort toggles live inside it.
		onSortClickStatic(v, listview, this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_szep, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Every menu item closes this screen with RESULT_CANCELED and a "szepmenu" extra:
		// "balance" for the balance item, "search" for any other item.
		String toMenu = "search";
		if(menuItem.getItemId()==R.id.balance) toMenu="balance";
		if(menuItem.getItemId()==R.id.search) toMenu="search";
		
		Intent intent = new Intent(this, SZEPKartyaAppActivity.class);
		intent.putExtra("szepmenu", toMenu);
		
		setResult(RESULT_CANCELED, intent);
		finish();
		
		return super.onOptionsItemSelected(menuItem);
	}
	
	/**
	 * Gives radio-like behaviour. A toggle that becomes checked is made the group's checked id and
	 * sorts the list. Unchecking the active toggle is undone by checking it again, so one toggle
	 * always stays on.
	 */
	public void switchSort(View v) {
		final ToggleButton tb = (ToggleButton)v;
		int id = v.getId();
		if (tb.isChecked()){
			RadioGroup group = (RadioGroup)v.getParent();
			group.setOnCheckedChangeListener(SortToggleListener);
			group.check(id);
			if(id == R.id.sortbyName){
				sortPoints("name");
			}else if(id == R.id.sortbyDistance){
				sortPoints("distance");
			}
		}else{
			// ToggleButton swaps its text to textOn/textOff when its state changes, so the fixed
			// label is set again afterwards.
			tb.setChecked(true);
			if(id == R.id.sortbyName){
				tb.setText(R.string.sortbyname);
			}else if(id == R.id.sortbyDistance){
				tb.setText(R.string.sortbydistance);
			}
		}
	}

	/**
	 * Checks only the child whose id matches checkedId and restores every label; each child of the
	 * group must be a ToggleButton or the cast fails.
	 */
	private RadioGroup.OnCheckedChangeListener SortToggleListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(final RadioGroup v, final int checkedId) {
			for(int i=0; i<v.getChildCount(); i++){
				ToggleButton view = (ToggleButton)v.getChildAt(i);
				view.setChecked(view.getId() == checkedId);
				int id = view.getId();
				if(id == R.id.sortbyDistance){
					view.setText(R.string.sortbydistance);
				}else if(id == R.id.sortbyName){
					view.setText(R.string.sortbyname);
				}
			}
		}
	};

	
	@Override
	public void setPoints(ArrayList<AcceptancePoint> acceptpoints) {

		// An empty or null result adds nothing, but it still hides the bar. If the list is then
		// still empty, the "no points" text appears.
		if (acceptpoints != null && acceptpoints.size() > 0) {
			addPoints(acceptpoints);
		}
		if(acceptPoints != null){
			if(listProgressBar != null){
				listProgressBar.setVisibility(View.GONE);
			}
		}
		if(acceptPoints.size() == 0){
			((TextView)findViewById(R.id.noacceptancepointstv)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends each incoming point unless a point with the same id is already present. Points are
	 * added as the scan goes, so duplicates inside one batch are dropped too. The loop breaks on
	 * the first match, so hasAlready ends true only when a match exists.
	 */
	private void addPoints(ArrayList<AcceptancePoint> acceptpoints) {
		for (AcceptancePoint accpoint : acceptpoints) {
			boolean hasAlready = false;
			for (AcceptancePoint pointItem : acceptPoints) {
				if (pointItem.getId() == accpoint.getId()) {
					hasAlready = true;
				} else {
					hasAlready = false;
				}
				if (hasAlready)
					break;
			}
			if (!hasAlready) {
				acceptPoints.add(accpoint);

			}

		}
		// The adapter first gets acceptPoints itself; sortPoints("name") then replaces that with a
		// sorted copy.
		if (acceptpointsadapter != null) {
			acceptpointsadapter
					.setAcceptancePoints(acceptPoints);

			acceptpointsadapter.notifyDataSetChanged();
			sortPoints("name");
		}
	}
	
	@Override
	protected void sortPoints(String sortBy){

		// Sorts a copy, so acceptPoints keeps arrival order; an unknown sortBy leaves the copy in
		// that order.
		ArrayList<AcceptancePoint> pointlist= new ArrayList<AcceptancePoint>();
		for (AcceptancePoint point : acceptPoints)
		{
			pointlist.add(point);
		}

		if ("name".equals(sortBy))
		{
			Collections.sort(pointlist, new AcceptancePointNameComparator()); 
		}else if("distance".equals(sortBy))
		{
			Collections.sort(pointlist, new AcceptancePointDistanceComparator(this));
		}
		acceptpointsadapter.setAcceptancePoints(pointlist);
		acceptpointsadapter.notifyDataSetChanged();
	}
			
	/**
	 * Both zero means no fix yet, so a real fix at exactly 0,0 would also count as none.
	 */
	private double myLongitude=0;
	private double myLatitude=0;

	@Override
	public Location getMyLocation(){
		// Before a fix this returns the GPS last-known location, which may be null.
		if(myLatitude==0 && myLongitude==0){
			return locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}else{
			return myOwnLocation;
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		Log.e("PROVIDER:", " " + location.getProvider());
		// Only the first fix is taken. The call then removes every listener and registers GPS
		// alone, with at least 1000 ms and 100 m between updates. Later fixes are ignored because
		// the fields are no longer zero.
		if (location != null && myLatitude==0 && myLongitude==0) {
			myLongitude = location.getLongitude();
			myLatitude = location.getLatitude();
			locationManager.removeUpdates(this);
			myOwnLocation = location;
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					1000, 100, this);

				if(SearchParameters.isNearSearch()){
					GetAcceptPointsByCoordsTask getPointsTask = new GetAcceptPointsByCoordsTask(this, this);
					getPointsTask.execute(new Input_AcceptPointsByCoordinate[] { new Input_AcceptPointsByCoordinate(
							myLatitude, myLongitude, SearchParameters.getDistanceForSearch(),
							SearchParameters.isSzallashely(), SearchParameters.isVendeglato(),
							SearchParameters.isSzabadido()) });
				}
				
				
		}
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	/**
	 * ItemizedOverlay whose size is 0, so populate asks createItem for no items and the overlay
	 * shows no markers.
	 */
	class MyLocationOverlayZ extends ItemizedOverlay<OverlayItem> {
		OverlayItem overlay;

		public MyLocationOverlayZ(Drawable defaultMarker) {
			super(defaultMarker);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return overlay;
		}

		@Override
		public int size() {
			return 0;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// The 32-bit format set in onCreate is set again here, and the decor background is
		// dithered once the window exists.
		getWindow().getDecorView().getBackground().setDither(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Remove updates from listeners
		locationManager.removeUpdates(this);
	}

	/**
	 * Registers GPS, passive and network providers at 1 ms and 0 m, so any fix they report reaches
	 * onLocationChanged.
	 */
	public void getLocation() {
		// Register listeners for GPS and Network
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 1, 0, this);
		locationManager.requestLocationUpdates(
				LocationManager.PASSIVE_PROVIDER, 1, 0, this);
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 1,
				0, this);
		if(SearchParameters.isNearSearch()){
		// Warn once if no position arrived within the timeout
		Runnable r = new Runnable() {
			public void run() {
				// After 60000 ms with no fix, this runs once: it stops the listeners, hides the
				// bar and shows the "no points" text. The dialog appears only if the screen is not
				// paused.
				if (!warnedAlready && myLatitude == 0 && myLongitude == 0) {
					warnedAlready = true;
					locationManager.removeUpdates(SZEPMapActivity.this);
					listProgressBar.setVisibility(View.GONE);
					((TextView)findViewById(R.id.noacceptancepointstv)).setVisibility(View.VISIBLE);
					if(!isOutOfActivity){
						AlertDialog.Builder ad = new AlertDialog.Builder(SZEPMapActivity.this);
						ad.setMessage(getResources().getString(R.string.nogpssignwarning));
						ad.setNegativeButton(getResources().getString(R.string.ok), null);
						ad.create().show();
					}
				}
			}
		};
		// The Handler is bound to the calling thread's looper, here the UI thread, so the runnable
		// may touch views.
		new Handler().postDelayed(r, GPSTIMEOUT);
		
		}
	}
	
	@Override
	public void toDetails(long id, String distanceString){
		
		// With no network the user stays here; the distance string may be null, as the map passes
		// it when no location is known.
		if(!WSUtil.isNetworkAvailable(getApplicationContext())) {
			GUIUtil.showNoNetworkError(this);
			return;
		}
		
		Intent intent = new Intent(this, DetailsActivity.class);
		
		intent.putExtra("SZEPAcceptPointID", id);
		intent.putExtra("distanceString", distanceString);
		
		startActivity(intent);
	}
		
	@Override
	protected void showMap() {
		// This activity toggles the container view; the parent toggles the fragment view and the
		// location layer.
		findViewById(R.id.mapwatchview).setVisibility(View.VISIBLE);
		super.showMap();
	}

	@Override
	protected void hideMap() {
		findViewById(R.id.mapwatchview).setVisibility(View.GONE);
		super.hideMap();
	}

	@Override
	public void onBackPressed() {
		// Back closes the map first, and leaves the screen only from list mode.
		if(findViewById(R.id.mapwatchview).getVisibility() == View.VISIBLE) {
			hideMap();
		} else {
			super.onBackPressed();
		}
	}

}
