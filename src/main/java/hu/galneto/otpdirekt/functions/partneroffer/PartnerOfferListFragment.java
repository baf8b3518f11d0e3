/*
 * Shows the partner-program offer list and starts the map view from it. Each time the view is
 * created, an OffersLoader task either restores the offers from the saved-state bundle or fetches
 * them from the server, with the device coordinates when a location is known. It then hands the
 * offers to a PartnerOffersListLeftFragment and shows that fragment as the list view. Location
 * updates from the platform LocationManager are requested in onResume when fine-location
 * permission is held, and removed in onPause or on the first fix. The map route depends on the
 * isMobile resource: on phones the left fragment shows the map, and on tablets a
 * PartnerOfferMapContainer replaces the content.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPAJANLATAKTIVALAS;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.partneroffer.Output_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBDetailsAncestor;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "NewApi" })
public class PartnerOfferListFragment extends SBDetailsAncestor implements LocationListener
{
	
	
	private PartnerOffersListLeftFragment fragment;
	private List<Offer> offerList = new ArrayList<>();
	// Static, so every instance shares it; emptied at the start of each network load and then set
	// to the server's list.
	public static List<Offer> receivedDownloadList = new ArrayList<>();
	// Set to true once a loaded list has been shown, and written to the saved state so that a
	// recreated view restores the list instead of downloading it again.
	private boolean itemsAlreadyLoaded = false;
	private boolean detailsAlreadyLoaded = false;
	
	PartnerOfferMapContainer mapFragment;
	
	// Last known location read by afterLocationPermissionCheck; while it is non-null,
	// getLocationForPP returns it without asking the location manager again.
	Location location = null;
	public final static int LOCATION_REQUEST = 7857;
	private LocationManager locationManager;
	// Chosen by getBestProvider with an empty Criteria and enabledOnly false, so a disabled
	// provider may be picked; null when the platform has no provider.
	private String provider;
	private boolean isGPSEnabled;
	// Passed to the left fragment only when that fragment is created for the first time (see
	// onCreateView).
	private Offer selectedOffer;
	public PartnerOfferListFragment()
	{
		this.selectedOffer = null;
	}
	public PartnerOfferListFragment(Offer selectedOffer)
	{
		this.selectedOffer = selectedOffer;
	}
	public void setSelectedOffer(Offer offer)
	{
		this.selectedOffer = offer;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public String getTitle()
	{
		return GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.offers", "Ajánlatok");
	}
	
	public PartnerOffersListLeftFragment getFragment()
	{
		return fragment;
	}
	
	public void setFragment(PartnerOffersListLeftFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The retained instance keeps fields such as offerList, fragment and location across
		// configuration changes, so onCreateView can run again on the same object.
		setRetainInstance(true);
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		Criteria kri = new Criteria();
		provider = locationManager.getBestProvider(kri, false);
		// The tracked screen name differs only by whether the user is logged in.
		if (!Identity.isLoggedIn())
		{
			PiwikHelper.getInstance().trackScreen(getContext(), "kedvezmény_program", "ajanlat_lista_belepes_elott");
		}
		else
		{
			PiwikHelper.getInstance().trackScreen(getContext(), "kedvezmény_program", "ajanlat_lista_belepes_utan");
		}
	}
	
	@Override
	public boolean isPartnerProgramFragment()
	{
		return true;
	}
	
	@Override
	public boolean hasOwnActionBarItems()
	{
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
		
		// On a retained instance whose view is being recreated, fragment is already set, so the
		// new left fragment gets null instead of selectedOffer and does not reopen the same offer.
		fragment = new PartnerOffersListLeftFragment(this.fragment==null?this.selectedOffer:null, this);
		fragment.setContainer(this);

		
		// A loader runs on every view creation; if the bundle carries itemsAlreadyLoaded = true,
		// it restores the list without a network call.
		createItemsLoader(savedInstanceState);
		final Activity activity = getActivity();
		if (activity instanceof SBInnerFrameActivity)
		{
			// Posting puts the menu change on the view's queue, so it runs after onCreateView has
			// returned the root view.
			rootView.post(new Runnable()
			{

				@Override
				public void run()
				{
					((SBInnerFrameActivity) activity).changeMenuItemsPartnerOffers(true, PartnerOfferListFragment.this);
				}
			});
			((SBInnerFrameActivity) activity).showMenuButton();
		}
		else if (activity instanceof SBOuterFrameActivity)
		{
			rootView.post(new Runnable()
			{
				@Override
				public void run()
				{
					((SBOuterFrameActivity) getActivity()).changeMenuItemsPartnerOffers(true, PartnerOfferListFragment.this);
				}
			});
			((SBOuterFrameActivity) activity).showMenuButton();
		}
		
		return rootView;
	}

	// A new OffersLoader is needed for each call because an AsyncTask instance can be executed
	// only once.
	public void createItemsLoader(Bundle savedInstanceState)
	{
		OffersLoader loader = new OffersLoader(this);
		loader.execute(savedInstanceState);
	}

	public void executeItemsLoader(Bundle savedInstanceState)
	{
		createItemsLoader(savedInstanceState);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();
		// From API 23 on, no updates are requested without fine-location permission; below 23, the
		// permission is granted at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				return;
			}
		}
		// Both branches request updates at most every 400 ms and after at least 1 m of movement; a
		// null provider is looked up again first.
		if (provider == null)
		{
			Criteria kri = new Criteria();
			provider = locationManager.getBestProvider(kri, false);
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		}
		else
		{
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		}
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with onResume so the listener gets no fixes while the fragment is paused.
		locationManager.removeUpdates(this);
	}
	
	@Override
	public void init()
	{
		
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		// The first non-null fix is only logged and stops the updates; it is not stored in the
		// location field.
		if (location != null)
		{
			EQLLogger.log("GPS - lat: " + location.getLatitude() + ", lon: " + location.getLongitude());
			locationManager.removeUpdates(this);
		}
		else
		{
			EQLLogger.log("GPS - nincs koordinata");
		}
		
	}
	
	@Override
	public void onStatusChanged(String s, int i, Bundle bundle)
	{
		
	}
	
	@Override
	public void onProviderEnabled(String s)
	{
		EQLLogger.log("onProviderEnabled");
	}
	
	@Override
	public void onProviderDisabled(String s)
	{
		EQLLogger.log("onProviderDisabled");
	}
	
	// Loads the offers on a worker thread while a wake lock is held, then installs them in the
	// left fragment on the main thread.
	protected class OffersLoader extends AsyncTask<Bundle, Void, List<Offer>>
	{
		/**
		 * The outer list fragment, so fragment.getFragment() below is the
		 * PartnerOffersListLeftFragment.
		 */
		protected PartnerOfferListFragment fragment;
		PowerManager.WakeLock mWakeLock;
		
		public OffersLoader(PartnerOfferListFragment listFragment)
		{
			this.fragment = listFragment;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute()
		{
			// wakelock for async tasks
			if (getActivity() != null)
			{
				PowerManager pm = (PowerManager) getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
				// FULL_WAKE_LOCK keeps the screen on during the download, and ON_AFTER_RELEASE
				// resets the user-activity timer on release; the lock is taken only while an
				// activity is attached and is released in onPostExecute.
				mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WAKELOCK");
				mWakeLock.acquire();
			}
		}
		
		@Override
		protected List<Offer> doInBackground(Bundle... param)
		{
			itemsAlreadyLoaded = false;
			// param[0] is the savedInstanceState passed to execute, which is null on first
			// creation, so the network path runs.
			if (param[0] != null)
			{
				itemsAlreadyLoaded = param[0].getBoolean("itemsAlreadyLoaded");
			}
			if (itemsAlreadyLoaded)
			{
				// The restore path reads the keys written by onSaveInstanceState; offerList here
				// is the outer fragment's field, since this inner class declares none.
				offerList = param[0].getParcelableArrayList("offerList");
				fragment.getFragment().setDataSource(offerList);
				PartnerOfferListFragment.this.offerList = offerList;
				detailsAlreadyLoaded = param[0].getBoolean("detailsAlreadyLoaded");
			}
			else
			{
				// Coordinates are added to the request only if getLocationForPP yields a location;
				// otherwise the server gets a request without a position.
				if (getActivity() != null)
				{
					receivedDownloadList = new ArrayList<Offer>();
					Location l = getLocationForPP();
					Input_PPUGYFELAJANLATLISTA input = new Input_PPUGYFELAJANLATLISTA(getActivity());
					if(l != null)
					{
						input.setCoordinates(l.getLatitude(), l.getLongitude());
					}
                    // Blocking server call, run here on the background thread.
                    Output_PPUGYFELAJANLATLISTA output = OTPCommunicationFactory.communicationInstance().call_PPUGYFELAJANLATLISTA(input);
					offerList = output.getOfferList();
					receivedDownloadList = output.getOfferList();
				}
			}
			
			// If no activity was attached and nothing was restored, this is the previous offerList
			// (initially an empty list).
			return offerList;
		}

		@Override
		protected void onPostExecute(final List<Offer> downloadList)
		{
			if(mWakeLock != null)
			{
				mWakeLock.release();
			}
			// The Handler is created in onPostExecute on the main thread, so the list update runs
			// there later; it is skipped if the fragment has been detached by then.
			new Handler().post(new Runnable()
			{
				@Override
				public void run()
				{
					if (getActivity() == null)
					{
						return;
					}
					// Marks the list as loaded so the next saved state allows a restore without
					// downloading.
					itemsAlreadyLoaded = true;
					fragment.getFragment().setDataSource(downloadList);
					setListView(fragment.getFragment());
				}
			});
		}
	}
	
	// A null location does nothing. On phones a new map container gets the offers and the opening
	// location, and the activity type is chosen by login state; on tablets showMap(true) creates
	// mapFragment, which then receives the location.
	public void showMapWithLocation(Location location)
	{
		if(location != null)
		{
			
			if (getResources().getBoolean(R.bool.isMobile))
			{
				mapFragment = new PartnerOfferMapContainer(true);
				mapFragment.setOfferList(this.offerList);
				mapFragment.setOpeningLocation(location);
				mapFragment.setContainer(this);
				if(Identity.isLoggedIn())
				{
					((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(mapFragment, this);
				}
				else
				{
					((SBOuterFrameActivity) getActivity()).switchContentWithBackListener(mapFragment, this);
				}
			}
			else
			{ // tablet
				showMap(true);
				mapFragment.setOpeningLocation(location);
			}
		}
	}
	// On phones the left fragment switches to its map; on tablets a fresh map container replaces
	// the content, and isCalledFromList is passed on to it.
	public void showMap(boolean isCalledFromList)
	{
		if (getResources().getBoolean(R.bool.isMobile))
		{
			fragment.showMap(this.offerList);
		}
		else
		{ // tablet
			mapFragment = new PartnerOfferMapContainer(isCalledFromList);
			mapFragment.setOfferList(this.offerList);
			mapFragment.setContainer(this);
			if(Identity.isLoggedIn())
			{
				((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(mapFragment, this);
			}
			else
			{
				((SBOuterFrameActivity) getActivity()).switchContentWithBackListener(mapFragment, this);
			}
		}
	}
	
	public void showList()
	{
		if (getResources().getBoolean(R.bool.isMobile))
		{
			// On phones the left fragment switches back from its map view to the list.
			fragment.showList();
		}
		else
		{ // tablet
			System.out.println("backkk");
		}
	}
	
	public void goToDetails(Offer offer)
	{
		fragment.goToDetailed(offer);
	}
	
	public void setOfferActive(Offer offer, boolean isActive)
	{
		fragment.setOfferActive(offer, isActive);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Only below API 24 are the list and both flags written; these keys are the ones
		// OffersLoader.doInBackground reads. The cast needs offerList to be an ArrayList at
		// runtime.
		if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.N)
		{
			super.onSaveInstanceState(outState);
			outState.putParcelableArrayList("offerList", (ArrayList<? extends Parcelable>) offerList);
			outState.putBoolean("itemsAlreadyLoaded", this.itemsAlreadyLoaded);
			outState.putBoolean("detailsAlreadyLoaded", this.detailsAlreadyLoaded);
		}
	}
	
	@Override
	public List<ActionBarMenuItem> getActionBarItemsForFragment()
	{
		List<ActionBarMenuItem> items = new ArrayList<ActionBarMenuItem>();
		
		
		return items;
	}
	
	public void partnerTestreszabasOnClick()
	{
		// Customization is forwarded only once the left fragment is attached; before that an alert
		// asks the user to wait until the offers have loaded.
		if (fragment.isAdded())
		{
			fragment.testreszabasClick();
		}
		else
		{
			GUIUtil.showAlert(getActivity(), "", GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.edit.error.text", "Kérjük, a Testreszabás választása előtt várja meg az ajánlatok betöltődését."),
					null);
		}
	}
	
	public void partnerOfferActivateIconClick()
	{
		// A non-empty registration id stored for the selected profile means the user is
		// registered, so a confirmation dialog starts OffersAcitvator on "yes".
		String regAzon = PartnerPreferences.getRegazon(getActivity());
		if(regAzon != null && !regAzon.equals(""))
		{
			GUIUtil.showDecisionAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.areYouSureActivateAllOffer", "Biztosan aktiv\u0102\u02c7lja az \u0102\u00b6sszes aj\u0102\u02c7nlatot?"),
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
                            Input_PPAJANLATAKTIVALAS input = new Input_PPAJANLATAKTIVALAS(getActivity());
							OffersAcitvator act = new OffersAcitvator(input);
							act.execute();
						}
					},
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
						}
					}, 
					GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Igen"), GUIUtil.getValue("mobilalkalmazas.ui.common.no", "Nem"), getFragmentManager());
		}
		else
		{
			// An unregistered, logged-out user only sees an alert; a logged-in user is offered the
			// registration screen.
			if (!Identity.isLoggedIn())
			{
				GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.partner.notRegistered", "Ön még nem regisztrált a Partner Programra"), getFragmentManager());
			}
			else
			{
				GUIUtil.showDecisionAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.partner.notRegistered", "Ön még nem regisztrált a Partner Programra"), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((SBInnerFrameActivity) getActivity()).switchContent(new PartnerRegistrationFragment());
					}
				}, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				}, GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.registration", "mobilalkalmazas.ui.menu.partnerProgram.registration"),
						GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.buttonCancel", "mobilalkalmazas.ui.mapsearch.buttonCancel"), getFragmentManager());
			}
		}
	}
	
	// Sends the activate-all request on a worker thread; on success every offer in the left
	// fragment is marked active.
	protected class OffersAcitvator extends AsyncTask<Bundle, Void, OutputAncestor>
	{
        protected Input_PPAJANLATAKTIVALAS input;

		public OffersAcitvator(Input_PPAJANLATAKTIVALAS input)
		{
			this.input = input;
		}
		
		@Override
		protected void onPreExecute()
		{
			// Uses the left fragment's context; the dialog is hidden in onPostExecute on both the
			// error path and the success path.
			GUIUtil.showProgressDialog(PartnerOfferListFragment.this.fragment.getContext());
		}
		
		@Override
		protected OutputAncestor doInBackground(Bundle... params)
		{
			return OTPCommunicationFactory.communicationInstance().call_PPAJANLATAKTIVALAS(input);
		}
		
		@Override
		protected void onPostExecute(OutputAncestor output)
		{
			// All offers are marked active only if the server accepted; a refusal is shown instead.
			if (output.isError())
			{
				GUIUtil.showAlert(getActivity(), output.getWholeMessage(), getFragmentManager());
			}
			else
			{
				PartnerOfferListFragment.this.fragment.setAllActive();
			}
			GUIUtil.hideProgressDialog();
		}
	}
	
	// Requests GPS updates on the main Looper with a 0 m minimum distance, because
	// getLocationForPP reaches this method from the loader's worker thread, which has no Looper.
	// It then caches the last known location of the chosen provider, which may differ from GPS.
	public void afterLocationPermissionCheck()
	{
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 400, 0, this, Looper.getMainLooper());
			
			if (locationManager != null)
			{
				location = locationManager.getLastKnownLocation(provider);
				if(location != null)
				{
					EQLLogger.log("ParnerOffer  Lat: " + location.getLatitude() + " ,  Lon: " + location.getLongitude());
				}
			}
		}
		
	}
	
	// Refreshes the manager and the GPS-enabled flag, then asks for a position only when GPS is on
	// and none is cached. From API 23 on, it also needs runtime permission. Any exception is
	// printed, and the current cached location, possibly null, is returned.
	private Location getLocationForPP()
	{
        if (getActivity() != null)
        {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        try
        {
            boolean isPassive = isGPSEnabled;
                if (isPassive && location == null)
                { // nincs még meghatározva
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
							afterLocationPermissionCheck();
                        }
                    }
                    else
                    {
						afterLocationPermissionCheck();
					}
                }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		
		return location;
	}
}
