package hu.galneto.otpdirekt.functions.other.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hu.galneto.otpdirekt.framework.FrameInterface;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.functions.other.map.search.atm.ATM;
import hu.galneto.otpdirekt.functions.other.map.search.branch.Branch;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * ATM and branch finder: a map with one marker per ATM / branch found around a position (the
 * device's last fix, else the city centre), and a details list of the same places, nearest first.
 * A tap on a list row or on a marker's info window opens DetailsViewFragment. Not a
 * SmartBankFragment: the frames show it through switchToMap.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback {

    /** Where the search starts when the device has no position fix. */
    public static final double DEFAULT_LATITUDE = 47.4979;
    public static final double DEFAULT_LONGITUDE = 19.0402;
    public static final float ZOOM = 15;

    private static final String MAP_TAG = "map";

    private GoogleMap map;
    private CitySearchType searchType = CitySearchType.AtmAndBranch;
    private List<ATM> atmDataContainer = new ArrayList<ATM>();
    private List<Branch> branchDataContainer = new ArrayList<Branch>();
    private final Map<String, Parcelable> markerData = new HashMap<String, Parcelable>();
    private final List<Parcelable> listData = new ArrayList<Parcelable>();
    private Location lastQueryLocation;
    private boolean querying;
    private boolean isdetailsShown;
    /** The map's frame keeps its id when the view is made again (back from the details). */
    private int mapFrameId = View.generateViewId();
    private static final String MAP_FRAME_ID_KEY = "mapFrameId";

    private LinearLayout detailsPanel;
    private ListView detailsList;
    private ArrayAdapter<String> detailsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            mapFrameId = savedInstanceState.getInt(MAP_FRAME_ID_KEY, mapFrameId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MAP_FRAME_ID_KEY, mapFrameId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);

        FrameLayout mapFrame = new FrameLayout(context);
        mapFrame.setId(mapFrameId);
        root.addView(mapFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        detailsPanel = new LinearLayout(context);
        detailsPanel.setOrientation(LinearLayout.VERTICAL);
        detailsPanel.setBackgroundColor(Color.WHITE);
        LinearLayout typeRow = new LinearLayout(context);
        typeRow.setOrientation(LinearLayout.HORIZONTAL);
        typeRow.addView(typeButton(context, GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.atm", "ATM"), CitySearchType.ATM),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        typeRow.addView(typeButton(context, GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.branch", "Fiók"), CitySearchType.Branch),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        typeRow.addView(typeButton(context, GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.atmAndBranch", "ATM és fiók"), CitySearchType.AtmAndBranch),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        detailsPanel.addView(typeRow);
        detailsList = new ListView(context);
        detailsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        detailsList.setAdapter(detailsAdapter);
        detailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDetailsOf(listData.get(position));
            }
        });
        detailsPanel.addView(detailsList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detailsPanel.setVisibility(isdetailsShown ? View.VISIBLE : View.GONE);
        root.addView(detailsPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(MAP_TAG);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(mapFrame.getId(), mapFragment, MAP_TAG).commitNow();
        }
        mapFragment.getMapAsync(this);
        return root;
    }

    private Button typeButton(Context context, String text, final CitySearchType type) {
        Button b = new Button(context);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchType(type);
            }
        });
        return b;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof FrameInterface)
            ((FrameInterface) getActivity()).setmContent(this);
        if (getActivity() instanceof SBOuterFrameActivity) {
            ((SBOuterFrameActivity) getActivity()).changeMenuItemsMap(true, this);
        } else if (getActivity() instanceof SBInnerFrameActivity) {
            ((SBInnerFrameActivity) getActivity()).changeMenuItemsMap(true, this);
        }
    }

    @Override
    public void onPause() {
        if (getActivity() instanceof SBOuterFrameActivity) {
            ((SBOuterFrameActivity) getActivity()).changeMenuItemsMap(false, this);
        } else if (getActivity() instanceof SBInnerFrameActivity) {
            ((SBInnerFrameActivity) getActivity()).changeMenuItemsMap(false, this);
        }
        super.onPause();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (!isAdded())
            return;
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (hasLocationPermission()) {
            map.setMyLocationEnabled(true);
        }
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Parcelable p = markerData.get(marker.getId());
                if (p != null)
                    showDetailsOf(p);
            }
        });
        if (lastQueryLocation != null) {
            // recreated view: put the last results back
            moveCameraTo(lastQueryLocation, false);
            try {
                putDataOnMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            moveCameraTo(getStartLocation(), true);
        }
    }

    private boolean hasLocationPermission() {
        return getActivity() != null
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The device's last known position (GPS, then network), else the city centre. */
    private Location getStartLocation() {
        Location location = null;
        if (hasLocationPermission()) {
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            try {
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null)
                    location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException | IllegalArgumentException e) {
                location = null;
            }
        }
        if (location == null) {
            location = new Location("default");
            location.setLatitude(DEFAULT_LATITUDE);
            location.setLongitude(DEFAULT_LONGITUDE);
        }
        return location;
    }

    /**
     * Centres the map on the location; with search, also queries the places of the chosen kind
     * around it. A null location is ignored.
     */
    public void moveCameraTo(Location location, boolean search) {
        if (location == null)
            return;
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), ZOOM));
        }
        if (search && getActivity() != null) {
            querying = true;
            GUIUtil.showProgressDialog(getActivity());
            new DownloadOtpByLocation(this, getActivity(), location.getLatitude(), location.getLongitude(),
                    OTPSearch.searchRadius, true, searchType, location).execute();
        }
    }

    public void setSearchType(CitySearchType type) {
        searchType = type;
        if (map != null) {
            Location center = lastQueryLocation != null ? lastQueryLocation : getStartLocation();
            clearMarkers();
            moveCameraTo(center, true);
        }
    }

    public CitySearchType getSearchType() {
        return searchType;
    }

    /** Called by the query when its answer arrives, before the results are set. */
    public void finishedQuerying(Location centre) {
        querying = false;
        lastQueryLocation = centre;
        GUIUtil.hideProgressDialog();
    }

    public boolean isQuerying() {
        return querying;
    }

    public void clearMarkers() {
        if (map != null)
            map.clear();
        markerData.clear();
        atmDataContainer = new ArrayList<ATM>();
        branchDataContainer = new ArrayList<Branch>();
    }

    public void setAtmDataContainer(List<ATM> atmDataContainer) {
        this.atmDataContainer = atmDataContainer != null ? atmDataContainer : new ArrayList<ATM>();
    }

    public void setBranchDataContainer(List<Branch> branchDataContainer) {
        this.branchDataContainer = branchDataContainer != null ? branchDataContainer : new ArrayList<Branch>();
    }

    public List<ATM> getAtmDataContainer() {
        return atmDataContainer;
    }

    public List<Branch> getBranchDataContainer() {
        return branchDataContainer;
    }

    /**
     * Puts one marker per ATM and branch (those with a position) on the map and fills the details
     * list, nearest to the last query's centre first.
     */
    public void putDataOnMap() throws InterruptedException, ExecutionException {
        if (map != null) {
            map.clear();
        }
        markerData.clear();
        listData.clear();
        listData.addAll(atmDataContainer);
        listData.addAll(branchDataContainer);
        if (lastQueryLocation != null) {
            java.util.Collections.sort(listData, new java.util.Comparator<Parcelable>() {
                @Override
                public int compare(Parcelable a, Parcelable b) {
                    return Float.compare(distance(a), distance(b));
                }
            });
        }
        List<String> rows = new ArrayList<String>();
        for (Parcelable p : listData) {
            Double lat = p instanceof ATM ? ((ATM) p).getLatitude() : ((Branch) p).getLatitude();
            Double lng = p instanceof ATM ? ((ATM) p).getLongitude() : ((Branch) p).getLongitude();
            String title = titleOf(p);
            rows.add(title + (lat != null && lng != null && lastQueryLocation != null ? " (" + Math.round(distance(p)) + " m)" : ""));
            if (map != null && lat != null && lng != null) {
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(lat, lng))
                        .title(title)
                        .icon(BitmapDescriptorFactory.defaultMarker(p instanceof ATM ? BitmapDescriptorFactory.HUE_GREEN : BitmapDescriptorFactory.HUE_AZURE)));
                markerData.put(marker.getId(), p);
            }
        }
        if (detailsAdapter != null) {
            detailsAdapter.clear();
            detailsAdapter.addAll(rows);
            detailsAdapter.notifyDataSetChanged();
        }
    }

    private float distance(Parcelable p) {
        try {
            return p instanceof ATM ? ((ATM) p).getDistanceFromLocation(lastQueryLocation) : ((Branch) p).getDistanceFromLocation(lastQueryLocation);
        } catch (NullPointerException e) {
            return Float.MAX_VALUE;
        }
    }

    private String titleOf(Parcelable p) {
        if (p instanceof ATM) {
            ATM atm = (ATM) p;
            return "ATM: " + nn(atm.getCity()) + " " + nn(atm.getAddress());
        }
        Branch branch = (Branch) p;
        return GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.branch", "Fiók") + ": " + nn(branch.getCim()); // the parsers fold postcode and city into cim and read no name
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    /**
     * Opens the details page of an ATM or branch in place of the map, on the back stack: the
     * frame's back pops it (its content is the details until then; onResume sets the map again).
     */
    public void showDetailsOf(Parcelable p) {
        DetailsViewFragment details = new DetailsViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(p instanceof ATM ? "Atm" : "Branch", p);
        details.setArguments(args);
        getParentFragmentManager().beginTransaction().replace(getId(), details).addToBackStack(null).commit();
        ((FrameInterface) getActivity()).setmContent(details);
    }

    /** The map's own menu icon (R.id.menu_map) is in the frame's menu; no extra items. */
    public List<ActionBarMenuItem> getActionBarItemsForFragment() {
        return new ArrayList<ActionBarMenuItem>();
    }

    public boolean isIsdetailsShown() {
        return isdetailsShown;
    }

    public void hideDetails() {
        isdetailsShown = false;
        if (detailsPanel != null)
            detailsPanel.setVisibility(View.GONE);
    }

    public void showDetails() {
        isdetailsShown = true;
        if (detailsPanel != null)
            detailsPanel.setVisibility(View.VISIBLE);
    }

    /** The map icon of the action bar: shows or hides the list of places found. */
    public void changeVisibilityOfDetails() {
        if (isdetailsShown)
            hideDetails();
        else
            showDetails();
    }

    /** The map stand-in's map, null until ready (for reading the markers and camera). */
    public GoogleMap getMap() {
        return map;
    }
}
