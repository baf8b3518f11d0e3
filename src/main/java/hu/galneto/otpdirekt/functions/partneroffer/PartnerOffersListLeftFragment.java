/*
 * Shows partner offers as a searchable, sortable list that can switch to a map in place, and lets
 * the user activate an offer from its row. The fragment keeps two lists: originalDataSource holds
 * every offer it received, and dataSource is the working list that sorting and category filtering
 * reorder or replace. The inner OffersAdapter draws the working list and narrows it further by a
 * city search. The customize dialog passes an index to setOrderBy, which restores, sorts by
 * distance, title, active or new flag, or opens the category filter screen that later calls
 * refreshAfterFilter. Activating an offer marks its row active at once and runs OffersAcitvator in
 * the background, which reverts the row through setOfferActive if the reply is an error. Row taps
 * open the detail activity, and onResume ticks any row whose position was left in shared
 * preferences.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;
import com.squareup.picasso.Picasso;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPAJANLATAKTIVALAS;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBDetailsAncestor;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ez egy külön fragment, ehhez itt a list view
 */

public class PartnerOffersListLeftFragment extends SmartBankFragment implements LocationListener {

	public static final String TAG = "PartOffersListLeftFrag";
	/**
	 * Parent list screen: the list and map toggles, detail display and map fragment wiring go
	 * through it, and several paths check it for null.
	 */
	public PartnerOfferListFragment container = null;
	protected LayoutInflater inflater;
	protected LinearLayout rootView;


	private RecyclerView listView;
	private Spinner valueSpinner;
	private EditText inputSearch;
	private CardView searchCard;
	private ImageView listIcon, mapIcon;
	private LinearLayout listLayout, mapLayout;
	private TextView listButton, mapButton;

	private PartnerOfferMapFragment mapFragment;

	private LocationManager locationManager;
	protected LocationListener locationListener;

	/**
	 * Working list shown by the adapter; setOrderBy reorders or rebuilds it, and
	 * refreshAfterFilter swaps it for the filtered union.
	 */
	private List<Offer> dataSource  = new ArrayList<Offer>();
	/**
	 * Every offer received through setDataSource, in arrival order; restores and category filters
	 * start from it and do not change its members.
	 */
	private List<Offer> originalDataSource  = new ArrayList<Offer>();
	/**
	 * Switch states from the last category filter, handed to the filter screen so it can show them
	 * again; a restore (index 0) empties it.
	 */
	private List<SBSwitch> filterSwitches = new ArrayList<SBSwitch>();

	private OffersAdapter adapter;

	private Offer selectedOffer;

	/**
	 * Read from resources in onCreateView; it picks the stroke width of highlighted rows.
	 */
	private boolean isMobile;

	public enum OrderEnum{
		DISTANCE_ASC,DISTANCE_DESC,ABC_ASC,ABC_DESC,ACTIVE,INACTIVE,NEW
	}

	public PartnerOffersListLeftFragment(){
	}

	/**
	 * When an offer is passed here, onCreateView opens its detail activity straight away.
	 */
	public PartnerOffersListLeftFragment(Offer selectedOffer, PartnerOfferListFragment container) {
		this.selectedOffer = selectedOffer;
		this.container = container;
	}

	public List<Offer> getDataSource() {
		return dataSource;
	}

	/**
	 * Keeps the given list as the working list and appends its offers to originalDataSource, so a
	 * second call adds to what is already stored rather than replacing it.
	 */
	public void setDataSource(List<Offer> dataSource) {
		this.dataSource = dataSource;
		for (Offer offer : dataSource) {
			originalDataSource.add(offer);
		}
	}

	public OffersAdapter getAdapter() {
		return adapter;
	}

	public PartnerOfferListFragment getContainer() {
		return container;
	}

	@Override
	public void init() {
	}

	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.offers", "Ajánlatok");
	}


	/**
	 * The cast throws a ClassCastException for any SBDetailsAncestor that is not a
	 * PartnerOfferListFragment.
	 */
	public void setContainer(SBDetailsAncestor containerFrag){
		container = (PartnerOfferListFragment) containerFrag;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		isMobile = getActivity().getResources().getBoolean(R.bool.isMobile);

		// On recreation the lists and the container are read from the bundle under these keys
		// instead of coming from the constructor or setDataSource.
		if(savedInstanceState != null){
			dataSource = savedInstanceState.getParcelableArrayList("dataSource");
			originalDataSource = savedInstanceState.getParcelableArrayList("originalDataSource");
			this.container = (PartnerOfferListFragment) getFragmentManager().getFragment(savedInstanceState, "container");
		}

		// Inflated without a parent, so the layout params are set here by hand to fill the
		// container.
		LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.partner_offers_list_left, null);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		rootView = mainLayout;

		listView = (RecyclerView) rootView.findViewById(R.id.list_view);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));

		listView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));


		listView.setNestedScrollingEnabled(false);

		// The adapter receives the fragment's dataSource list object itself, so in-place sorts of
		// that list show up in the rows while the adapter still holds the same object.
		adapter = new OffersAdapter(dataSource, getActivity());
		listView.setAdapter(adapter);

		searchCard = (CardView) rootView.findViewById(R.id.searchCard);

		listIcon = (ImageView) rootView.findViewById(R.id.ivListIcon);
		mapIcon = (ImageView) rootView.findViewById(R.id.ivMapIcon);

		mapLayout = (LinearLayout) rootView.findViewById(R.id.mapLayout);
		listLayout = (LinearLayout) rootView.findViewById(R.id.listLayout);

		listButton = (TextView) rootView.findViewById(R.id.listaButton);
		// Showing the list brings the search field and its card back, since the map toggle hides
		// both.
		listLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputSearch.setVisibility(View.VISIBLE);
				searchCard.setVisibility(View.VISIBLE);
				getContainer().showList();
			}
		});
		listButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.list", "Lista"));

		mapButton = (TextView) rootView.findViewById(R.id.terkepButton);
		mapButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.map", "Térkép"));
		mapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a container the tap does nothing; with one, the keyboard is closed
				// before the search field is hidden.
				if (getContainer() != null) {
					hideKeyboard();
					inputSearch.setVisibility(View.GONE);
					searchCard.setVisibility(View.GONE);
					getContainer().showMap(false);
				}
			}
		});

		inputSearch = (EditText) rootView.findViewById(R.id.inputSearch);
		inputSearch.setVisibility(View.VISIBLE);
		inputSearch.setHint(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.searchbarText", "Keresés"));

		final PartnerOffersListLeftFragment that = this;
		// Each keystroke runs the adapter's city filter; the filter publishes its result
		// asynchronously, so the immediate notify redraws the previous result and the published
		// one follows.
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				that.adapter.getFilter().filter(cs);
				that.adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s,
			                              int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {	}
		});

		if(selectedOffer != null){
			goToDetailed(selectedOffer);
		}

		return rootView;
	}

	/**
	 * The order of this array is the index setOrderBy receives: 0 restores, 1 and 2 sort by
	 * distance, 3 and 4 by title, 5 by active, 6 by inactive, 7 by new, and 8 opens the category
	 * filter.
	 */
	public void testreszabasClick() {

		hideKeyboard();
		CharSequence[] items = new CharSequence[] {GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.order.default", "Alapértelmezett sorrend"),
				GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.order.distanceAscending", "Távolság szerint növekvő"),
				GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.order.distanceDescending", "Távolság szerint csökkenő"),
				GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.order.abcAscending", "ABC szerint növekvő"),
				GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.order.abcDescending", "ABC szerint csökkenő"),
				GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.order.offersActivate", "Aktivált ajánlatok"),
				GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.order.offersInactive", "Inaktív ajánlatok"),
				GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.newOffers", "Új ajánlatok"),
				GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.filterOffers", "Szűrés")};


		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.edit", "Testreszabás"))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setOrderBy(which);
					}
				})
				.setNegativeButton(GUIUtil.getValue("mobilalkalmazas.ui.smsdialog.button.cancel", "Mégsem"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Opens the detail activity with the offer, its list position under "offer_pos" and the device
	 * location the offer last received; both coordinates are 0.0 when the offer or its location is
	 * null.
	 */
	public void goToDetailed(Offer offer, int pos){
		Intent i = new Intent(getContext(), PartnerOfferDetailActivity.class);
		Bundle b = new Bundle();
		b.putParcelable("offer", offer);
		b.putInt("offer_pos", pos);
		if(offer != null && offer.getSelfLocation() != null){
			b.putDouble("lat",offer.getSelfLocation().getLatitude());
			b.putDouble("lng", offer.getSelfLocation().getLongitude());
		}else{
			b.putDouble("lat",0.0);
			b.putDouble("lng", 0.0);
		}
		i.putExtras(b);
		startActivity(i);

	}

	/**
	 * Same as the positional overload but without "offer_pos"; onCreateView uses it for the offer
	 * passed to the constructor.
	 */
	public void goToDetailed(Offer offer){

		Intent i = new Intent(getContext(), PartnerOfferDetailActivity.class);
		Bundle b = new Bundle();
		b.putParcelable("offer", offer);
		if(offer != null && offer.getSelfLocation() != null){
			b.putDouble("lat",offer.getSelfLocation().getLatitude());
			b.putDouble("lng", offer.getSelfLocation().getLongitude());
		}else{
			b.putDouble("lat",0.0);
			b.putDouble("lng", 0.0);
		}
		i.putExtras(b);
		startActivity(i);

	}

	@Override
	public void onResume(){
		super.onResume();

		// Reading the position also clears both stored keys, so the tick is applied once; -1 means
		// nothing was stored, and updateItemByPos ignores a position past the end of the current
		// list.
		int offerPos = retrieveActivatedOfferPos();
		if(adapter != null && offerPos > -1){
			adapter.updateItemByPos(offerPos);
		}
	}

	/**
	 * With a container, the detail fragment goes to it; otherwise any detail fragment found under
	 * the class-name tag is removed, and this fragment's own slot is replaced by the new one.
	 */
	public void showPartnerOfferDetail(PartnerOfferDetailFragment f) {

		f.setContainer(getContainer());

		if (getContainer() != null) { // if single container, highlight the selected row, via callback method
			getContainer().setDetailFragment(f);

		} else { // otherwise we need to embed the page in the container of myself
			Log.e("partnerOfferListLeft", "errr");

			FragmentManager fragmentManager 	= getFragmentManager();
			FragmentTransaction ft 				= fragmentManager.beginTransaction();

			Fragment detailFrag	= fragmentManager.findFragmentByTag(PartnerOfferDetailFragment.class.getSimpleName());
			if (detailFrag != null)
				ft.remove(detailFrag);

			ft.replace(getId(), f);

			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}
	}

	/**
	 * Returns the id stored under "offer", or "default" when none is stored; like the position
	 * reader, it clears both keys as a side effect.
	 */
	private String retrieveActivatedOffer() {
		String offerId = "default";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		offerId = prefs.getString("offer", offerId);
		clearActivateShared();
		return offerId;
	}


	private int retrieveActivatedOfferPos() {
		int offerPos = -1;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		offerPos = prefs.getInt("offer_pos", offerPos);
		clearActivateShared();
		return offerPos;
	}

	/**
	 * commit writes synchronously, so a read right after it sees the keys gone.
	 */
	private void clearActivateShared(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor =  preferences.edit().remove("offer");

		editor.remove("offer_pos");

		editor.commit();
	}

	/**
	 * Any index other than 0, 1 or 2 first runs index 0, which rebuilds dataSource from
	 * originalDataSource and points the adapter at it, and then runs its own case. So a title sort
	 * with index 3 starts from the full, unfiltered list, index 8 empties filterSwitches before
	 * the filter screen opens, and an index above 8 only restores.
	 */
	public void setOrderBy(int i) {
		if(i != 0 && i != 1 && i != 2) {
			setOrderBy(0);
		}
		switch(i) {
			case 0:
				//RESTORE ORIGINAL ARRAY
				dataSource = new ArrayList<Offer>();
				for (Offer offer : originalDataSource) {
					dataSource.add(offer);
				}
				adapter.recordList = dataSource;
				adapter.datasource = dataSource;
				filterSwitches = new ArrayList<SBSwitch>();
				break;
			case 1:
				// Without fine-location permission on API 23 and up, the case ends without
				// sorting; the rows are still refreshed below.
				if ((Build.VERSION.SDK_INT >= 23) && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
					break;
				}
				locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
				// Registers this fragment for GPS updates, which onLocationChanged ignores; the
				// sort uses only the last known fix, and onDestroy unregisters.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				Location tmpLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				// Restores the full list first, then stores the fix in every offer so the DIST
				// comparator can measure from it; with no last known fix, the order is kept and an
				// alert is shown.
				if(tmpLoc != null) {
					setOrderBy(0);
					for (Offer offer : dataSource) {
						offer.setSelfLocation(tmpLoc);
					}
					Collections.sort(dataSource, Offer.Comparators.DIST);
				} else {
					GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.error.problemWhileLocate", "Hiba történt készüléke pozíciójának meghatározása közben. Próbálkozzon később."), getFragmentManager());
				}
				break;
			case 2:
				if ((Build.VERSION.SDK_INT >= 23) && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
					break;
				}
				locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				Location tmpLoc2 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				// Same steps as index 1, sorted with DIST_DESC.
				if(tmpLoc2 != null) {
					setOrderBy(0);
					for (Offer offer : dataSource) {
						offer.setSelfLocation(tmpLoc2);
					}
					Collections.sort(dataSource, Offer.Comparators.DIST_DESC);
				} else {
					GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.error.problemWhileLocate", "Hiba történt készüléke pozíciójának meghatározása közben. Próbálkozzon később."), getFragmentManager());
				}
				break;
			case 3:
				// Cases 3 to 7 sort the working list in place with the matching Offer comparator.
				Collections.sort(dataSource, Offer.Comparators.TITLE);
				break;
			case 4:
				Collections.sort(dataSource, Offer.Comparators.TITLE_DESC);
				break;
			case 5:
				Collections.sort(dataSource, Offer.Comparators.ACTIVE);
				break;
			case 6:
				Collections.sort(dataSource, Offer.Comparators.INACTIVE);
				break;
			case 7:
				Collections.sort(dataSource, Offer.Comparators.NEW);
				break;
			case 8:
				// The filter screen gets the working list, the stored switch states and this
				// fragment to report back to; which frame activity hosts it depends on whether a
				// user is logged in.
				PartnerOfferFilterFragment pf = new PartnerOfferFilterFragment(dataSource,filterSwitches, this);
				if(Identity.isLoggedIn()) {
					((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(pf, this);
				} else {
					((SBOuterFrameActivity) getActivity()).switchContentWithBackListener(pf, this);
				}
				return; //ne engedjük ide lefutniait
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Collects the titles of switches whose value is true and rebuilds the list from
	 * originalDataSource. For example, with offers A {Food} and B {Travel, Food} and the switches
	 * Travel then Food on, the result is [B, A]. A fresh adapter is then installed, so the search
	 * filter starts from the new list.
	 */
	public void refreshAfterFilter(List<SBSwitch> filterSwitches) {
		List<String> onValues = new ArrayList<String>();
		for (int i=0; i<filterSwitches.size(); i++) {
			SBSwitch sbs = filterSwitches.get(i);
			if (sbs.getValue().equals(true)) {
				onValues.add(sbs.getTitleLabel().getText().toString());
			}
		}
		List<Offer> newDataSource = new ArrayList<Offer>();
		// This builds the union of all switched-on categories, matched by the switch's title text
		// against each offer's category strings. An offer is appended once, at the first selected
		// category it carries, in category order. With no switch on, the list is empty.
		for (int i=0; i<onValues.size(); i++) {
			String category = onValues.get(i);
			for (int j=0; j<originalDataSource.size(); j++) {
				Offer offer = originalDataSource.get(j);
				List<String> cats = offer.getCategories();
				for(int k=0; k<cats.size(); k++) {
					if (cats.get(k).equals(category) && !newDataSource.contains(offer)) {
						newDataSource.add(offer);
					}
				}
			}
		}


		dataSource = newDataSource;
		adapter = new OffersAdapter(dataSource, getActivity());
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		this.filterSwitches = filterSwitches;
	}

	/**
	 * Every offer in the working list with the same id gets the flag, including rows hidden by the
	 * search, since dataSource rather than the shown list is walked.
	 */
	public void setOfferActive(Offer offer, boolean val) {
		for (Offer o : dataSource) {
			if (o.getId().equals(offer.getId())) {
				o.setAktiv(val);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Can run before onCreateView has created the adapter; the null check covers that.
	 */
	public void setAllActive() {
		for (Offer o : dataSource) {
			o.setAktiv(true);
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the list again and removes the map host made by showMap: first the fragment in
	 * container 12345, then the layout carrying that id.
	 */
	public void showList() {
		mapButton.setTextColor(getResources().getColor(R.color.partner_program_color));
		mapIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_partner_map_active));
		listButton.setTextColor(getResources().getColor(R.color.partner_program_offer_icon_grey));
		listIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_partner_list_inactive));
		listView.setVisibility(View.VISIBLE);
		Fragment fragment = getFragmentManager().findFragmentById(12345);
		if(fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commit();
		}
		View mapHost = rootView.findViewById(12345);
		if(mapHost != null) {
			rootView.removeView(mapHost);
		}

	}

	/**
	 * Hides the list, adds a new horizontal layout with id 12345 to the root and places a fresh
	 * PartnerOfferMapFragment in it. showList looks for the same id to remove them. The
	 * transaction runs after commit returns, by which time addView has attached the host, so the
	 * container id can be found.
	 */
	public void showMap(List<Offer> offers) {
		mapButton.setTextColor(getResources().getColor(R.color.partner_program_offer_icon_grey));
		mapIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_partner_map_inactive));
		listButton.setTextColor(getResources().getColor(R.color.partner_program_color));
		listIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_partner_list_active));
		listView.setVisibility(View.GONE);
		LinearLayout mapFragmentLayout = new LinearLayout(getActivity());
		mapFragmentLayout.setOrientation(LinearLayout.HORIZONTAL);

		mapFragment = new PartnerOfferMapFragment(offers);
		mapFragment.setContainer(getContainer());

		mapFragmentLayout.setId(12345);

		getFragmentManager().beginTransaction()
				.add(mapFragmentLayout.getId(), mapFragment, "someTag1").commit();
		rootView.addView(mapFragmentLayout);
		mapFragment.setOfferList(offers);
		inputSearch.setVisibility(View.GONE);
	}

	/**
	 * Needs showMap to have run first, since mapFragment is only set there.
	 */
	public void showLocation (Location location) {
		mapFragment.setOpeningLocation(location);
	}

	/**
	 * Sends one activation request off the main thread; the reply is handled on the main thread
	 * and only when it reports an error.
	 */
	protected class OffersAcitvator extends AsyncTask<Bundle, Void, OutputAncestor> {

		protected Input_PPAJANLATAKTIVALAS input;
		protected Offer offer;
		public OffersAcitvator (Input_PPAJANLATAKTIVALAS input, Offer offer) {
			this.input = input;
			this.offer = offer;
		}
		@Override
		protected void onPreExecute() {}

		@Override
		protected OutputAncestor doInBackground(Bundle... params) {
			return OTPCommunicationFactory.communicationInstance().call_PPAJANLATAKTIVALAS(input);

		}

		@Override
		protected void onPostExecute(OutputAncestor output) {
			// A refused activation puts the row's Activate button back and tells the user why.
			if (output.isError()) {
				setOfferActive(offer, false);
				if (getActivity() != null) {
					GUIUtil.showAlert(getActivity(), output.getWholeMessage(), getFragmentManager());
				}
			}
		}
	}



	/**
	 * recordList is what the rows show; datasource is the list the search filter reads, so each
	 * search starts from it rather than from the previous result. Both begin as the same list
	 * object.
	 */
	public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> implements Filterable {
		private List<Offer> recordList;
		private List<Offer> datasource;
		private Context context;

		public OffersAdapter(List<Offer> recordList, Context context) {
			this.recordList = recordList;
			this.datasource = recordList;
			this.context = context;
		}

		/**
		 * Clears and refills recordList in place, which also changes any other holder of that list
		 * object, such as the fragment's dataSource while they share it.
		 */
		public void updateList(List<Offer> l) {
			recordList.clear();
			recordList.addAll(l);
			notifyDataSetChanged();
		}

		/**
		 * Marks every offer with this id as active and refreshes the fragment's adapter once per
		 * match.
		 */
		public void updateItem(String id) {
			for (Offer o : recordList) {
				if(o.getId().equals(id)) {
					o.setAktiv(true);
					adapter.notifyDataSetChanged();
				}
			}
		}
		/**
		 * pos indexes this adapter's recordList, as passed from itemClick; it is checked against
		 * the list size.
		 */
		public void updateItemByPos(int pos) {
			if(pos < recordList.size()) {
				recordList.get(pos).setAktiv(true);
				adapter.notifyItemChanged(pos);
			}
		}

		@Override
		public OffersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View rootView = View.inflate(context, R.layout.partner_offer_listitem, null);

			return new OffersAdapter.ViewHolder(rootView);
		}

		/**
		 * position is captured for the row click, so a tap opens whatever recordList holds at that
		 * index when tapped.
		 */
		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {

			final Offer record = recordList.get(position);
			holder.product_name.setText(record.getTitle());

			holder.subTitle.setText(Html.fromHtml(record.getSubTitle()));

			// Expiry is shown as a four-digit year, two-digit month and two-digit day, separated
			// by dots.
			java.util.Date dateInterval = record.getExpirationDate();
			String pattern = "yyyy.MM.dd";
			SimpleDateFormat simpleDateFormat =
					new SimpleDateFormat(pattern);
			String holdDate = simpleDateFormat.format(dateInterval);

			holder.expireDate.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.validDate", "Érvényes:") + ": " + holdDate);

			holder.aktivalBtn.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.buttonActivate", "Aktivál"));
			// The logo is loaded only when the URL matches the platform's web URL pattern.
			if (Patterns.WEB_URL.matcher(record.getLogoUrl()).matches()) {
				Picasso.with(getActivity()).load(record.getLogoUrl()).into(holder.imageView);

			}

			if(record.isUj()) {
				holder.ujAjanlat.setVisibility(View.VISIBLE);
			} else {
				holder.ujAjanlat.setVisibility(View.GONE);
			}

			// Active offers show the tick instead of the button; only inactive rows get a click
			// listener.
			if(record.isAktiv()) {
				holder.aktivalBtn.setVisibility(View.GONE);
				holder.imageViewPipa.setVisibility(View.VISIBLE);
			} else {
				holder.aktivalBtn.setVisibility(View.VISIBLE);
				holder.imageViewPipa.setVisibility(View.GONE);

				holder.aktivalBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String regAzon = PartnerPreferences.getRegazon(context);

						// An activation is sent only when PartnerPreferences holds a non-empty
						// registration id. Without one, a logged-out user gets a plain notice, and
						// a logged-in user gets a choice that can open registration.
						if (regAzon != null && !regAzon.equals("")) {
							Input_PPAJANLATAKTIVALAS params = new Input_PPAJANLATAKTIVALAS(getActivity());
							params.setOfferId(record.getId());
							// The row is shown as active before the request runs. onPostExecute
							// takes it back if the server refuses the activation.
							holder.aktivalBtn.setVisibility(View.GONE);
							holder.imageViewPipa.setVisibility(View.VISIBLE);
							record.setAktiv(true);
							OffersAcitvator activator = new PartnerOffersListLeftFragment.OffersAcitvator(params, record);
							activator.execute();

							// On larger screens, if the detail fragment shows this very Offer
							// object (compared by reference), it is shown again so it reflects the
							// new active state.
							boolean isMobile = getActivity().getResources().getBoolean(R.bool.isMobile);
							if(!isMobile){
								Offer activableOffer = record;
								final PartnerOfferDetailFragment f = (PartnerOfferDetailFragment) getFragmentManager()
										.findFragmentByTag(PartnerOfferDetailFragment.class.getSimpleName());
								if (f != null) {
									if(f.getOffer() != null && f.getOffer() == activableOffer){
										showPartnerOfferDetail(f);
									}
								}

							}

						} else {
							if(!Identity.isLoggedIn()) {
								GUIUtil.showAlert(context, GUIUtil.getValue("mobilalkalmazas.ui.partner.notRegistered", "Még nem regisztrált a Partner Programra"), getFragmentManager());

							}else {
								//if partner is not registered - mobilalkalmazas.ui.partner.notRegistered
								GUIUtil.showDecisionAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.partner.notRegistered","Még nem regisztrált a Partner Programra"), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										((SBInnerFrameActivity) getActivity()).switchContent(new PartnerRegistrationFragment());
									}

								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.registration", "mobilalkalmazas.ui.menu.partnerProgram.registration"), GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.buttonCancel", "mobilalkalmazas.ui.mapsearch.buttonCancel"), getFragmentManager());
							}
						}
					}
				});
			}

			// Highlighted offers get a coloured stroke 3 px wide when isMobile is true and 2 px
			// otherwise; other rows get a 1 px white stroke on white, which shows no border.
			GradientDrawable drawable = new GradientDrawable();
			if(record.isKiemelt()) {
				drawable.setColor(Color.WHITE);
				drawable.setStroke(isMobile ? 3 : 2, 0xff3EABB3);
			} else {
				drawable.setColor(Color.WHITE);
				drawable.setStroke(1, Color.WHITE);
			}
			// setBackground exists only from API 16, so older versions use the older setter.
			if(Build.VERSION.SDK_INT<16) {
				holder.rootView.setBackgroundDrawable(drawable);
			} else {
				holder.rootView.setBackground(drawable);
			}



			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OffersAdapter.this.itemClick( position);
				}
			});
		}


		@Override
		public int getItemCount() {
			// Counts recordList, so after a search only the matching rows are counted.
			return recordList.size();
		}

		protected class ViewHolder extends RecyclerView.ViewHolder {
			protected TextView product_name;
			protected TextView subTitle;
			protected TextView expireDate;
			protected SBButton aktivalBtn;
			protected TextView ujAjanlat;
			protected ImageView imageView;
			protected ImageView imageViewPipa;
			protected View rootView;

			public ViewHolder(View rootView) {
				super(rootView);
				this.rootView =rootView;
				this.product_name = (TextView) rootView.findViewById(R.id.product_name);
				this.subTitle = (TextView) rootView.findViewById(R.id.subTitle);
				this.expireDate = (TextView) rootView.findViewById(R.id.expireDate);
				this.aktivalBtn = (SBButton) rootView.findViewById(R.id.aktivalButton);
				this.ujAjanlat = (TextView) rootView.findViewById(R.id.ivUjAjanlat);
				this.imageView = (ImageView) rootView.findViewById(R.id.imageView);
				this.imageViewPipa = (ImageView) rootView.findViewById(R.id.imageViewPipa);
			}
		}

		/**
		 * Reads from the fragment's current adapter, which refreshAfterFilter may have replaced.
		 */
		private void itemClick(int position){
			Offer record = PartnerOffersListLeftFragment.this.adapter.recordList.get(position);
			PartnerOffersListLeftFragment.this.goToDetailed(record, position);
		}


		/**
		 * Matches an offer when any of its shops has a city containing the search text, ignoring
		 * case: "pest" finds a shop in "Budapest". Empty text matches every offer that has at
		 * least one shop, and an offer with no shops never matches non-null text. Each offer is
		 * added once, at its first matching shop.
		 */
		Filter myFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence filterStr) {
				// Fill and return recordList FilterResults
				FilterResults filterResults = new FilterResults();
				ArrayList<Offer> filteredList = new ArrayList<Offer>();
				if(filterStr == null || datasource == null) {
					// No filter implemented we return all the list
					filterResults.values = datasource;
					filterResults.count = datasource.size();
				} else {
					int length = OffersAdapter.this.datasource.size();
					for (int i = 0; i < length; i++) {
						Offer oi = OffersAdapter.this.datasource.get(i);
						List<Shop> shops = oi.getShops();;
						for (int j = 0; j < shops.size(); j++) {
							Shop s = shops.get(j);
							if (s.getCity().toUpperCase().contains(String.valueOf(filterStr).toUpperCase())) {
								filteredList.add(oi);
								break;
							}
						}
					}
					filterResults.values = filteredList;
					filterResults.count = filteredList.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence filterStr, FilterResults results) {
				recordList = (ArrayList<Offer>) results.values;
				// With zero matches, recordList is replaced by the empty list and the rows are
				// refreshed as well.
				notifyDataSetChanged();
			}
		};

		public Filter getFilter() {
			return myFilter;
		}
	}

	/**
	 * Draws a divider under each visible row across the padded width; a row whose bottom is at 200
	 * with an 8 px bottom margin and a 2 px-high drawable gets a divider from 208 to 210.
	 */
	public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
		private Drawable mDivider;

		public SimpleDividerItemDecoration(Context context) {
			mDivider = context.getResources().getDrawable(R.drawable.recycler_view_divider);
		}

		@Override
		public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
			int left = parent.getPaddingLeft();
			int right = parent.getWidth() - parent.getPaddingRight();

			Drawable divider = mDivider;
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);

				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
						child.getLayoutParams();

				int top = child.getBottom() + params.bottomMargin;
				int bottom = top + divider.getIntrinsicHeight();

				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only probes the container, logging an IllegalStateException if one is thrown.
		if(container != null){
			try {
				container.isAdded();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.e("PartOffersListLeftFrag", "errr");
			}
		}

	}

	/**
	 * Stops the GPS updates registered by a distance sort; locationManager stays null if no
	 * distance sort ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	/**
	 * Fixes that arrive here are not used; distance sorts read the last known location instead.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d("Latitude","status");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d("Latitude","enable");
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d("Latitude","disable");
	}

	@Override
	public boolean isPartnerProgramFragment() {
		return true;
	}

	/**
	 * Hides the soft keyboard only when some view in the activity has focus, since the window
	 * token comes from that view.
	 */
	private void hideKeyboard() {
		// Check if no view has focus:
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), inputManager.HIDE_NOT_ALWAYS);
		}
	}

}
