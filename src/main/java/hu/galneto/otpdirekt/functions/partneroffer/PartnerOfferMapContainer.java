/*
 * Hosts the partner-offer map as a child fragment. The caller sets the offer list, the owning list
 * fragment, the list flag and an optional opening location, and then shows the container. Each
 * onCreateView looks up the PartnerOfferMapFragment declared in the layout and pushes these values
 * into it. When the view is destroyed, the map fragment found by the same id in the activity's
 * manager is removed.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;
import com.google.android.gms.maps.MapsInitializer;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class PartnerOfferMapContainer extends SmartBankFragment
{
	/**
	 * Kept across onCreateView calls, so the layout is inflated only once per container instance.
	 */
	LinearLayout view;
	PartnerOfferMapFragment map;
	private PartnerOfferListFragment container;
	private Location openingLocation;
	private List<Offer> offerList = new ArrayList<>();
	/**
	 * Forwarded to the map fragment; false when the no-argument constructor is used.
	 */
	private boolean isFromList;
	
	
	public PartnerOfferMapContainer()
	{
	
	}

	public PartnerOfferMapContainer(boolean isFromList)
	{
		super();
		this.isFromList = isFromList;
	}
	
	public void setContainer(PartnerOfferListFragment container)
	{
		this.container = container;
	}
	
	public PartnerOfferListFragment getContainer()
	{
		return this.container;
	}
	
	public Location getOpeningLocation()
	{
		return openingLocation;
	}

	public void setOpeningLocation(Location openingLocation)
	{
		this.openingLocation = openingLocation;
	}

	public List<Offer> getOfferList()
	{
		return offerList;
	}

	public void setOfferList(List<Offer> offerList)
	{
		this.offerList = offerList;
	}
	
	@Override
	public String getTitle()
	{
		return GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.map", "Térkép");
	}
	
	@Override
	public boolean isPartnerProgramFragment()
	{
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			view = (LinearLayout) inflater.inflate(R.layout.partner_offer_mapcontariner, container, false);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(layoutParams);
			
		}
		
		try
		{
			FragmentManager myFragmentManager = getChildFragmentManager();
			FragmentTransaction myFragmentTransaction = null;
			// The map fragment declared in the layout is looked up by id and is added under a tag
			// only if it does not already belong to a manager.
			map = (PartnerOfferMapFragment) myFragmentManager.findFragmentById(R.id.mapFragment);
		
			MapsInitializer.initialize(getActivity());
			myFragmentTransaction = myFragmentManager.beginTransaction();
			
			// If no fragment has that id, map is null; the exception is caught below and the
			// layout is returned without map data.
			if (!map.isAdded())
			{
				myFragmentTransaction.add(map, "PartnerOfferMapFragment");
			}
			myFragmentTransaction.commit();
			
			map.setOfferList(this.getOfferList());
			map.setContainer(this.getContainer());
			map.setIsFromList(isFromList);
			// Set again on every view creation, together with the offers, owner and list flag.
			map.setFirst(true);
			if(openingLocation != null)
			{
				// Without an opening location, the map fragment keeps its own starting position.
				map.setOpeningLocation(openingLocation);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return this.view;
	}

	/**
	 * Initializes the Maps library for a non-null map and logs any failure instead of throwing it.
	 */
	private void configureMap(PartnerOfferMapFragment map) 
	{
	    if (map == null) return;

	    try {
	        MapsInitializer.initialize(getActivity());
	        
	    } catch (Exception e) {
	        Log.e(getTag(), "Have GoogleMap but then error", e);
	    }
	}

	@Override
	public void onSaveInstanceState(Bundle state) 
	{
	    // 19917 Workaround
	    state.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	    super.onSaveInstanceState(state);
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		try
		{
			// A commit after the activity's state has been saved throws IllegalStateException; it
			// is caught and only logged, so destroying the view does not crash.
			FragmentManager myFragmentManager = getActivity().getSupportFragmentManager();
			PartnerOfferMapFragment myMapFragment = (PartnerOfferMapFragment) myFragmentManager.findFragmentById(R.id.mapFragment);
			FragmentTransaction transaction = myFragmentManager.beginTransaction();
			if (myMapFragment != null)
			{
				transaction.remove(myMapFragment);
			}
			transaction.commit();
			
		}
		catch( IllegalStateException e )
		{
			Log.e("partnerMapContainer", "errr");
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void init()
	{
	
	}
}
