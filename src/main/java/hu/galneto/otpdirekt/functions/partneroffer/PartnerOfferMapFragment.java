/*
 * Shows partner offers as map pins, one per shop with both coordinates, and opens an offer's
 * details when a pin's info window is tapped. onCreateView wraps the map view, asks for location
 * permission, warns about missing network or disabled GPS and centers on openingLocation or the
 * last known fix. The map itself arrives later through getMapAsync and onMapReady, which stores
 * mMap, draws pins and installs the info window adapter and click handling. dropPins records each
 * pin's offer and shop under its marker id, and the adapters and click handlers read them back
 * from there.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPAJANLATAKTIVALAS;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.functions.other.map.v2.OnInfoWindowElemTouchListener;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own OnMapReadyCallback, so getMapAsync(this) delivers the map to onMapReady. The
 * LocationListener and OnItemClickListener methods at the end have empty or log-only bodies.
 */
public class PartnerOfferMapFragment extends SupportMapFragment implements LocationListener, AdapterView.OnItemClickListener, OnMapReadyCallback {

    /**
     * Request code sent with the fine location permission request in askPermissions. Because the
     * request goes through the hosting activity, the result arrives in that activity's
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 611;
    /**
     * Info window view inflated once by the base adapter and reused for every marker.
     * titleTextView, addressTextView and simpleInfo are looked up from it at that same moment.
     */
    private View mInfoView;
    private TextView titleTextView, addressTextView;
    private ImageView logoImageView;
    /**
     * Assigned only in the base adapter's getInfoContents. The detailed adapter hides it, so that
     * adapter relies on a base info window having been drawn first.
     */
    private LinearLayout simpleInfo;

    /**
     * Location handed in by the three-argument constructor. onMapReady centers on it and fetches
     * points of interest when it is not null.
     */
    Location received;
    private OfferMapWrapperLayout mMapWrapper;
    private LocationManager locationManager;
    private List<Offer> offerList = new ArrayList<>();
    /**
     * Offer and shop for each pin, both keyed by Marker.getId() and filled together in dropPins. A
     * lookup with a marker's id therefore returns the pair that marker was drawn for.
     */
    private HashMap<String, Offer> offerMap = new HashMap<>();
    private HashMap<String, Shop> shopMap = new HashMap<>();
    /**
     * Preferred camera target. onCreateView centers on it before falling back to the last known
     * location, and setOpeningLocation sets it.
     */
    public Location openingLocation;
    private PartnerOfferListFragment container;
    private boolean isGPSEnabled;
    private String provider;
    /**
     * When true, onCreateView and getCurrentGPSLocation leave the camera alone instead of
     * following the device's own location.
     */
    private boolean isFromList;
    /**
     * One-shot flag. getCurrentGPSLocation sets it to true and the first location change clears
     * it, so only the first fix moves the camera.
     */
    private boolean first;
    private boolean isMobile;
    private boolean isTablet;
    /**
     * Tablet detail dialog opened by the info window click handler. setOpeningLocation dismisses
     * it and resets the field to null.
     */
    private AlertDialog alertDialog = null;
    /**
     * Selects the phone click path in onMapReady that replaces R.id.content_offer with a
     * PartnerOfferDetailFragment.
     */
    boolean  fromOfferDetailActivity= false;
    /**
     * No-argument constructor. The system uses it when it recreates the fragment, so values passed
     * to the other constructors are not present after recreation.
     */
    public PartnerOfferMapFragment() {
    }


    public PartnerOfferMapFragment(List<Offer> offerList) {
        this.offerList = offerList;
    }

    public PartnerOfferMapFragment(List<Offer> offerList,boolean fromOfferDetailActivity) {
        this.offerList = offerList;
        this.fromOfferDetailActivity = fromOfferDetailActivity;
    }



    /**
     * Like the two-argument form, but also stores a location for onMapReady to center on.
     */
    public PartnerOfferMapFragment(List<Offer> offerList,boolean fromOfferDetailActivity,Location received) {
        this.offerList = offerList;
        this.fromOfferDetailActivity = fromOfferDetailActivity;
        this.received = received;
    }

    public Location getOpeningLocation() {
        return openingLocation;
    }

    public boolean isFromList() {
        return isFromList;
    }

    public void setIsFromList(boolean isFromList) {
        this.isFromList = isFromList;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
    public List<Offer> getOfferList() {
        return offerList;
    }

    public PartnerOfferListFragment getContainer() {
        return container;
    }

    public void setContainer(PartnerOfferListFragment container) {
        this.container = container;
    }

    /**
     * Replaces the offers and draws their pins at once if the map is ready. Otherwise dropPins
     * returns early, and the pins come later from the dropPins call made through onMapReady.
     */
    public void setOfferList(List<Offer> offerList) {
        this.offerList = offerList;
        dropPins();
        System.out.println("offers arrived:" + offerList.size() + " maop:" + mMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view built by SupportMapFragment is not returned directly. It is nested inside
        // mMapWrapper, which sits inside an outer FrameLayout.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout layout = new FrameLayout(getActivity());

        isMobile = getResources().getBoolean(R.bool.isMobile);

        askPermissions(getContext());

        // The warnings below appear only on first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            // Without network the user gets an alert whose button backs out of the screen, and the
            // GPS check is skipped.
            if (!WSUtil.isNetworkAvailable(getActivity())) {
                GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.error.noNetwork", "A hálózat nem elérhető, vagy egyéb hiba történt. Próbálkozzon később."), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                }, getActivity().getSupportFragmentManager());
            } else {

                // From API 23 the GPS prompt is shown only once fine location has been granted.
                // Older versions grant the permission at install, so they check the GPS provider
                // directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            GUIUtil.showDecisionAlert(getActivity(),
                                    GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.error.gpsNotAllowed", "Nincs engedélyezve készülékén, hogy az Example Bank alkalmazás felhasználhassa GPS koordinátáit."),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the system location settings so the user can
                                            // switch GPS on.
                                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        }
                                    }, null,
                                    GUIUtil.getValue("mobilalkalmazas.ui.menu.settings", "Beállítások"),
                                    GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "Mégse"), getActivity().getSupportFragmentManager());
                        }
                    }
                }
                else {
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        GUIUtil.showDecisionAlert(getActivity(),
                                GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.error.gpsNotAllowed", "Nincs engedélyezve készülékén, hogy az Example Bank alkalmazás felhasználhassa GPS koordinátáit."),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                }, null,
                                GUIUtil.getValue("mobilalkalmazas.ui.menu.settings", "Beállítások"),
                                GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "Mégse"),
                                getActivity().getSupportFragmentManager());
                    }
                }
            }
        }

        // mMap is only assigned in onMapReady and setUpMapIfNeeded(GoogleMap). On first creation
        // the wrapper is therefore initialised here with offset 0, before any map exists.
        mMapWrapper = new OfferMapWrapperLayout(getActivity());
        mMapWrapper.addView(rootView);
        mMapWrapper.init(mMap, 0);
        layout.addView(mMapWrapper);

        // isTablet is the inverse of the isMobile resource flag. It selects the dialog path in the
        // info window click handlers.
        isTablet = !getActivity().getResources().getBoolean(R.bool.isMobile);
        // Runs only when mMap is already set, that is, after onMapReady has run for this fragment.
        if (mMap != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                }
            } else {
                mMap.setMyLocationEnabled(true);
            }
            dropPins();
        }


        // dropPins returns at once while mMap is null. setUpMapIfNeeded then calls getMapAsync,
        // and the onMapReady that follows draws the pins.
        dropPins();
        setUpMapIfNeeded();

        // locationManager is fetched only in the first-creation branch, so a restored fragment
        // obtains it here.
        if (locationManager == null) {
            locationManager = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        // getting GPS status
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {

            // GPS counts as enabled only if the device has GPS hardware and the GPS provider is
            // switched on. This flag gates the GPS last-known fallback below.
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            isGPSEnabled = false;
        }

        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();

        // Getting the name of the best provider
        provider = locationManager.getBestProvider(criteria, false);
        // An empty Criteria with enabledOnly false lets getBestProvider choose among all
        // providers, enabled or not. location holds that provider's last fix and locByGps holds
        // the GPS one.
        Location location = null;
        Location locByGps = null;
        // Without the runtime permission both locations stay null, so the camera is not moved to a
        // last known fix.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // without the location permission no last known location is read
        }
        // Getting Current Location
        else {
            location = locationManager.getLastKnownLocation(provider);

            if (isGPSEnabled) {
                locByGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }

        // The GPS fix is used only when the best provider had none. When both are null,
        // moveCameraTo ignores the call.
        if (location == null) {
            location = locByGps;
        }

        if (mMap != null) {
            if (Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
            // openingLocation takes priority over the last known fix. Neither of these moves
            // fetches points of interest.
            if(openingLocation != null) {
                moveCameraTo(openingLocation, false);
            }else {
                moveCameraTo(location, false);
            }

            // When not opened from the list, the map follows the first my-location fix. An
            // openingLocation, if set, is centered again, this time with a fetch.
            if (!isFromList) {
                getCurrentGPSLocation();
                moveCameraTo(openingLocation,true);
            }
        }

        return layout;
    }

    /**
     * On API 23 and up, requests fine location from the hosting activity when it is not yet
     * granted. The request is asynchronous, so the later checks in onCreateView still see the
     * state from before the user answers.
     */
    public void askPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION_PERMISSION);

            }
        }
    }


    /**
     * Centers on location at zoom 15 and starts a fetch when getLocations is true. A null location
     * does nothing, so callers can pass a field that is still unset.
     */
    void moveCameraTo(Location location, boolean getLocations) {
        if (location != null) {

            centerCamera(location);

            if (getLocations) {
                getLocationsOfInterests(location);
            }
        }
    }

    /**
     * Called from the shop rows in the detail view. It stores the location, centers the camera and
     * fetches, then closes the tablet detail dialog so the map is visible.
     */
    public void setOpeningLocation(Location location) {

        openingLocation = location;
        Log.e("mapfragment", "zoom to shop");
        moveCameraTo(location, true);

        if(alertDialog!=null){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Synchronized on the fragment. When the network is available it only logs the location and
     * posts the refresh notification; without network nothing happens.
     */
    private synchronized void getLocationsOfInterests(Location location) {

        if (WSUtil.isNetworkAvailable(getActivity())) {

            Log.d("getLocations - location", location != null ? location.toString() : "null");

            setRefreshNotification(true);
        }
    }

    /**
     * Posts the notification with id 0 when refresh is true and cancels it when false. Both use
     * the same id, so a cancel removes the posted one. Returns early when detached, because
     * getActivity() is then null.
     */
    private void setRefreshNotification(final boolean refresh) {
        if (getActivity() == null) {
            return;
        }
        if (refresh) {
            NotificationCompat.Builder notBuild = new NotificationCompat.Builder(getActivity())
                    .setSmallIcon(R.drawable.homeicon)
                    .setContentText(GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.refresh", "Adatszinkronizálás"))
                    .setContentTitle("Example Bank");

            // Both posting and cancelling run only on API 17 and up.
            if (Build.VERSION.SDK_INT >= 17) {
                ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notBuild.build());
            }
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
            }
        }
    }

    /**
     * Requires mMap and location to be non-null; moveCameraTo checks only the location. The zoom
     * is fixed at 15, so the user's current zoom is replaced.
     */
    public void centerCamera(Location location) {
        CameraPosition cp = new CameraPosition.Builder().target(
                new LatLng(location.getLatitude(), location.getLongitude())).zoom(15).build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

    }

    /**
     * Adds a marker for every shop of every offer that has coordinates.
     * Does nothing while {@link #mMap} is null.
     */
    private void dropPins() {
        // Each call adds markers again. Nothing here removes earlier markers or their offerMap and
        // shopMap entries.
        System.out.println("pincount:" + offerList.size() + " map:" + mMap);
        System.out.println("droppins");
        if (mMap == null) {
            return;
        }
        for (Offer offer : offerList) {
            for (Shop shop : offer.getShops()) {

                System.out.println("droppin:" + shop + "map:" + mMap);
                MarkerOptions options = new MarkerOptions();
                Log.e("map", "location: " + shop.getLatitude());
                // Both coordinates must be present. A shop missing either gets no marker, and its
                // row in the detail view shows a toast instead of moving the map.
                if(shop.getLatitude()!=null&& shop.getLongitude() != null) {
                    LatLng pos = new LatLng(shop.getLatitude(), shop.getLongitude());
                    options.position(pos);
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pp));
                    options.title(offer.getPartnerName());

                    // The marker id returned by the map is the key that ties this pin to its offer
                    // and shop for the adapters and click handlers.
                    Marker marker = mMap.addMarker(options);
                    offerMap.put(marker.getId(), offer);
                    shopMap.put(marker.getId(), shop);

                    marker.setVisible(true);
                }
            }
        }
    }


    /**
     * Set in onMapReady and in setUpMapIfNeeded(GoogleMap). Most methods treat null as "map not
     * ready yet".
     */
    GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    private View mNavButton;
    private OnInfoWindowElemTouchListener mNavViewListener;

    /**
     * Stores the given map first. When onMapReady passes a non-null map, the set-up block is
     * skipped and only the final dropPins runs. The block runs only when null is passed, and then
     * it calls getMapAsync.
     */
    private void setUpMapIfNeeded(GoogleMap googleMap) {
        mMap = googleMap;
        // Do a null check to confirm that we have not already instantiated the mMap.
        if (mMap == null) {
            getMapAsync(this);
            Log.d("mMap", (mMap != null) ? mMap.toString() : "null");
            // Check if we were successful in obtaining the mMap.
            if (mMap != null) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Converts 59 dp to pixels for the wrapper's info window offset. At density 2.0
                // that is 118 px; at 3.0 it is 177 px.
                final int offsetInfoW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 59, getResources().getDisplayMetrics());
                mMapWrapper.init(mMap, offsetInfoW);

                mMap.setInfoWindowAdapter(getBaseInfoWindowAdapter());

                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(final Marker marker) {
                        Log.d("*****", "*****");
                        if (isTablet) {
                            AlertDialog.Builder builder;
                            // Switches to the detailed adapter for the next info window. That
                            // adapter switches back to the base one after a single use.
                            mMap.setInfoWindowAdapter(getDetailedInfoWindowAdapter());
                            Offer offer = offerMap.get(marker.getId());
                            builder = new AlertDialog.Builder(getActivity()).setTitle(offer.getTitle());
                            alertDialog = builder.create();
                            alertDialog.setView(getDetailsInfoWindow(offer));
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setCanceledOnTouchOutside(true);

                            alertDialog.show();
                            // setLayout takes pixels, so the dialog is 400 by 500 px on every
                            // screen density.
                            alertDialog.getWindow().setLayout(400, 500);//Controlling width and height.

                        } else{
                            // Phone path: pops the back stack and lets the list container show the
                            // offer's details. getContainer() must have been set through
                            // setContainer.
                            getFragmentManager().popBackStack();
                            Offer offer = offerMap.get(marker.getId());
                            getContainer().goToDetails(offer);

                        }

                    }
                });
                // Keeps the camera from zooming out too far. When the zoom drops below the
                // minimum, the camera animates back to it.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {


                        LatLng location = position.target;

                        double latitude = location.latitude;

                        double longitude = location.longitude;

                        float zoom = position.zoom;

                        Location centerLoc = new Location("NewLocation");

                        centerLoc.setLatitude(latitude);
                        centerLoc.setLongitude(longitude);

                        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();

                        LatLng nearLeft = visibleRegion.nearLeft;
                        Location nearLeftLoc = new Location("FarLeft");
                        nearLeftLoc.setLatitude(nearLeft.latitude);
                        nearLeftLoc.setLongitude(nearLeft.longitude);

                        float radius = nearLeftLoc.distanceTo(centerLoc);
                        // this will return the radius in meters

                        int z = 11;

                        // The minimum zoom is 12 on layouts flagged isMobile and 11 otherwise. For
                        // example, a phone zoomed out to 9.5 is animated back to 12, while a
                        // tablet at 11.5 stays where it is.
                        if (getResources().getBoolean(R.bool.isMobile)) {
                            z = 12;
                        } else {
                            z = 11;
                        }
                        if (zoom < z) {
                            CameraUpdate zout = CameraUpdateFactory.zoomTo(z);
                            mMap.animateCamera(zout);
                        }
                    }
                });


            } else {

                // Runs when no map is held and checks Google Play services. A non-recoverable
                // error shows an alert that backs out, a recoverable one is not handled here, and
                // an exception backs out at once.
                try {
                    int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                    if (playServicesStatus == ConnectionResult.SUCCESS) {
                        Log.d("status", "Google Play Service Available");
                    } else if (!GooglePlayServicesUtil.isUserRecoverableError(playServicesStatus)) {
                        GUIUtil.showAlert(getActivity(),
                                GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.error.noGoogleMap", "Készülékén nem elérhető a Google Map szolgáltatás.\nKérjük telepítse a legfrissebb verzióját!"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().onBackPressed();
                                    }
                                },
                                getActivity().getSupportFragmentManager()
                        );
                    }
                } catch (Exception e) {
                    Log.d("playcheck", "play" + e.toString());
                    getActivity().onBackPressed();
                }
            }
        }
        // Redraws pins for the current offerList whenever a map is held.
        dropPins();
    }

    /**
     * Same set-up as the overload, but it keeps the current mMap, so from onCreateView it starts
     * getMapAsync while no map is held. Unlike the overload, its tablet click path does not switch
     * to the detailed adapter.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the mMap.
        if (mMap == null) {
            getMapAsync(this);
            Log.d("mMap", (mMap != null) ? mMap.toString() : "null");
            // Check if we were successful in obtaining the mMap.
            if (mMap != null) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                final int offsetInfoW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 59, getResources().getDisplayMetrics());
                mMapWrapper.init(mMap, offsetInfoW);

                mMap.setInfoWindowAdapter(getBaseInfoWindowAdapter());

                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(final Marker marker) {
                        Log.d("*****", "*****");
                        if (isTablet) {

                            AlertDialog.Builder builder;
                            Offer offer = offerMap.get(marker.getId());
                            builder = new AlertDialog.Builder(getActivity()).setTitle(offer.getTitle());
                            alertDialog = builder.create();
                            alertDialog.setView(getDetailsInfoWindow(offer));
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setCanceledOnTouchOutside(true);

                            alertDialog.show();
                            alertDialog.getWindow().setLayout(400, 500);//Controlling width and height.

                        } else{
                            getFragmentManager().popBackStack();
                            Offer offer = offerMap.get(marker.getId());
                            getContainer().goToDetails(offer);

                        }

                    }
                });
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {


                        LatLng location = position.target;

                        double latitude = location.latitude;

                        double longitude = location.longitude;

                        float zoom = position.zoom;

                        Location centerLoc = new Location("NewLocation");

                        centerLoc.setLatitude(latitude);
                        centerLoc.setLongitude(longitude);

                        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();

                        LatLng nearLeft = visibleRegion.nearLeft;
                        Location nearLeftLoc = new Location("FarLeft");
                        nearLeftLoc.setLatitude(nearLeft.latitude);
                        nearLeftLoc.setLongitude(nearLeft.longitude);

                        float radius = nearLeftLoc.distanceTo(centerLoc);
                        // this will return the radius in meters

                        int z = 11;

                        if (getResources().getBoolean(R.bool.isMobile)) {
                            z = 12;
                        } else {
                            z = 11;
                        }
                        if (zoom < z) {
                            CameraUpdate zout = CameraUpdateFactory.zoomTo(z);
                            mMap.animateCamera(zout);
                        }
                    }
                });


            } else {

                try {
                    int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                    if (playServicesStatus == ConnectionResult.SUCCESS) {
                        Log.d("status", "Google Play Service Available");
                    } else if (!GooglePlayServicesUtil.isUserRecoverableError(playServicesStatus)) {
                        GUIUtil.showAlert(getActivity(),
                                GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.error.noGoogleMap", "Készülékén nem elérhető a Google Map szolgáltatás.\nKérjük telepítse a legfrissebb verzióját!"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().onBackPressed();
                                    }
                                },
                                getActivity().getSupportFragmentManager()
                        );
                    }
                } catch (Exception e) {
                    Log.d("playcheck", "play" + e.toString());
                    getActivity().onBackPressed();
                }
            }
        }
        dropPins();
    }

    /**
     * Adapter used for one info window after a tablet tap. Returning null from getInfoWindow makes
     * the default frame wrap getInfoContents, which puts the base adapter back before building the
     * detail view.
     */
    public GoogleMap.InfoWindowAdapter getDetailedInfoWindowAdapter() {

        return new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                // simpleInfo is assigned only by the base adapter, so a base info window must have
                // been drawn before this runs.
                simpleInfo.setVisibility(View.GONE);

                Offer offer = offerMap.get(marker.getId());
                mMap.setInfoWindowAdapter(getBaseInfoWindowAdapter());
                ScrollView holder = new ScrollView(getActivity());

                // The partneroffer_detail root is a ScrollView, so the cast holds; the ScrollView
                // created just above is discarded.
                holder = (ScrollView) getDetailsInfoWindow(offer);
                    return holder;

            }

        };
    }



    /**
     * Builds a detail view for one offer, used both as tablet dialog content and by the detailed
     * info window adapter. A PartnerOfferDetailFragment found under its class-name tag is removed
     * first. The returned view is the inflated ScrollView root.
     */
    public View getDetailsInfoWindow(Offer offer) {
        FragmentTransaction fragmentTransaction;

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        PartnerOfferDetailFragment fr = (PartnerOfferDetailFragment) fragmentManager.findFragmentByTag(PartnerOfferDetailFragment.class.getSimpleName());

        if (fr != null) {
            fragmentTransaction.remove(fr);
            fragmentTransaction.commit();
        }

        View detailsView;
        detailsView = getActivity().getLayoutInflater().inflate(R.layout.partneroffer_detail, null);

        ScrollView contents = ((ScrollView) detailsView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contents.setLayoutParams(params);
        SBButton buttonActivate = (SBButton) contents.findViewById(R.id.aktivalBtn);
        buttonActivate.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.buttonActivate", "Aktivál"));

        ImageView picture = (ImageView) contents.findViewById(R.id.partnerOfferPagerImageView);
        // The logo is loaded only when its URL matches Patterns.WEB_URL. Otherwise the image view
        // keeps its layout default.
        if (Patterns.WEB_URL.matcher(offer.getLogoUrl()).matches()) {
            Picasso.with(getActivity()).load(offer.getLogoUrl())
                    .into(picture);
        }

        ImageView pipa = (ImageView) contents.findViewById(R.id.imageViewPipa);

        SBTextView title = (SBTextView) contents.findViewById(R.id.partnerOfferPagerTitleLabel);
        title.setValue(offer.getTitle());

        SBTextView subTitle = (SBTextView) contents.findViewById(R.id.partnerOfferPagerSubTitleLabel);
        subTitle.setValue(offer.getSubTitle());

        Date expirationDate = offer.getExpirationDate();
        // Formats the expiry as year, month and day separated by dots, with zero-padded parts, in
        // the default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String date = dateFormat.format(expirationDate);

        SBTextView validity = (SBTextView) contents.findViewById(R.id.partnerOfferPagerExpirationDateLabel);
        validity.setValue(GUIUtil.getValue("mobilalkalmazas.ui.partner.validDate", "Érvényes:") + ": " + date);

        WebView description = (WebView) contents.findViewById(R.id.partnerOfferDescription);
        // The description is rendered as UTF-8 HTML text with a null base URL.
        description.loadDataWithBaseURL(null, offer.getDescription(), "text/html", "utf-8", null);

        SBTextView shopTitle = (SBTextView) contents.findViewById(R.id.partnerOfferPagerUzletekLabel);
        shopTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.stores", "mobilalkalmazas.ui.partner.offers.stores"));

        LinearLayout shopListLayoutView = (LinearLayout) contents.findViewById(R.id.storeListLinearLayout);

        // One clickable address row per shop. A tap shows the street and moves the map to the shop
        // through setOpeningLocation, which also closes the tablet dialog. As in dropPins, a shop
        // without both coordinates is not placed; its row only says so.
        for (final Shop shop : offer.getShops()) {

            Log.e("shops", shop.getZip() + " " + shop.getCity() + " " + shop.getStreet());
            TextView textView = new TextView(getActivity());
            textView.setText(shop.getZip() + " " + shop.getCity() + " " + shop.getStreet());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 8, 0, 8);
            textView.setTextAppearance(getActivity(), R.style.SmartBankTheme_TextView_BlueBold);
            textView.setLayoutParams(layoutParams);

            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (shop.getLatitude() == null || shop.getLongitude() == null) {
                        Toast.makeText(getActivity(), "Nincs megadva koordináta!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(getActivity(), shop.getStreet(), Toast.LENGTH_SHORT).show();
                    // The location's provider name is set to the offer title; setOpeningLocation
                    // uses only its coordinates.
                    final Location loc = new Location(offer.getTitle());
                    loc.setLatitude(shop.getLatitude());
                    loc.setLongitude(shop.getLongitude());
                    setOpeningLocation(loc);
                }


            });

            shopListLayoutView.addView(textView);

        }

        // An active offer shows the tick image instead of the button. Otherwise the button is
        // shown and triggers activation.
        if (offer.isAktiv()) {
            buttonActivate.setVisibility(View.GONE);
            pipa.setVisibility(View.VISIBLE);
        } else {
            buttonActivate.setVisibility(View.VISIBLE);
            pipa.setVisibility(View.GONE);
            buttonActivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String regazon = PartnerPreferences.getRegazon(getActivity());
                    // A non-empty stored registration id allows activation. The offer is marked
                    // active locally, and the button is swapped for the tick without waiting for
                    // the OffersAcitvator task to finish.
                    if (regazon != null && !regazon.equals("")) {

                        Input_PPAJANLATAKTIVALAS inputOfferAktiv = new Input_PPAJANLATAKTIVALAS(getActivity());

                        inputOfferAktiv.setOfferId(offer.getId());
                        offer.setAktiv(true);
                        new PartnerOfferDetailFragment.OffersAcitvator(inputOfferAktiv, offer, buttonActivate, pipa).execute(new Bundle[0]);

                        buttonActivate.setVisibility(View.GONE);
                        pipa.setVisibility(View.VISIBLE);

                    } else if (!Identity.isLoggedIn()) {
                        // Used when there is no registration id and the user is not logged in; it
                        // shows only an informational alert.
                        GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.partner.notRegistered", "Ön még nem regisztrált a Partner Programra"), getFragmentManager());
                    } else {
                        // Used when the user is logged in but not registered. The first button
                        // switches the activity's content to PartnerRegistrationFragment, which
                        // requires the host to be an SBInnerFrameActivity.
                        GUIUtil.showDecisionAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.partner.notRegistered",
                                "Ön még nem regisztrált a Partner Programra"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SBInnerFrameActivity main = (SBInnerFrameActivity) getActivity();
                                main.switchContent(new PartnerRegistrationFragment());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // only dismiss
                            }
                        }, GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.registration", "mobilalkalmazas.ui.menu.partnerProgram.registration"),
                                GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.buttonCancel", "mobilalkalmazas.ui.mapsearch.buttonCancel"), getFragmentManager());
                    }
                }
            });
        }
        return detailsView;
    }


    /**
     * Default adapter: shows the shop name, address and offer logo in one cached view, drawn
     * inside the map's default info window frame.
     */
    public GoogleMap.InfoWindowAdapter getBaseInfoWindowAdapter() {
        return new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {

                // Hiding and re-showing an already open window makes the map redraw it. An info
                // window is drawn as a snapshot, so later changes to its views, such as the logo
                // arriving, stay invisible until this happens.
                if (marker != null && marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                    marker.showInfoWindow();
                }
                return null;
            }


            @Override
            public View getInfoContents(Marker marker) {

                // Inflating the layout for the info window, setting the
                // title and snippet.
                if (mInfoView == null) {
                    // Inflated and looked up only once; later calls just rebind the cached views.
                    mInfoView = getActivity().getLayoutInflater().inflate(R.layout.map_partner_info_window_layout, null);
                    titleTextView = (TextView) mInfoView.findViewById(R.id.titleTextView);
                    addressTextView = (TextView) mInfoView.findViewById(R.id.addressTextView);
                    simpleInfo = (LinearLayout) mInfoView.findViewById(R.id.simpleInfo);
                }

                // The logo view is looked up on every call into a local variable; the
                // logoImageView field is never set.
                ImageView logoImageView = (ImageView) mInfoView.findViewById(R.id.logoImageView);

                // Both lookups use the marker id recorded by dropPins, so a marker not added there
                // has no entries.
                final Offer offer = offerMap.get(marker.getId());
                final Shop shop = shopMap.get(marker.getId());
                titleTextView.setText(shop.getName());

                addressTextView.setText(shop.getZip() + " " + shop.getCity() + " " + shop.getStreet() + " ");
                // On a successful load the callback redraws the open window so the logo appears.
                // On error the window keeps whatever image it already showed.
                Picasso.with(getActivity()).load(offer.getLogoUrl())
                        .into(logoImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Re-open the same info window when image loading has finished.
                                getInfoWindow(marker);
                            }

                            @Override
                            public void onError() {

                            }
                        });

                // Makes the compact block visible again after the detailed adapter has hidden it.
                simpleInfo.setVisibility(View.VISIBLE);

                mMapWrapper.setMarkerWithInfoWinfow(marker, mInfoView);

                // We must call this to set the current marker and infoWindow references
                // to the MapWindoLayout

                // Returning the view containing InfoWindow contents
                return mInfoView;
            }
        };
    }

    /**
     * Only logs the row id.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.d("SELECTED", String.valueOf(l));
    }


     //From where the GPS location is got
    private void getCurrentGPSLocation() {
        // Acts only when the map was not opened from the list and a map exists. It arms the
        // one-shot first flag before installing the listener.
        if (!isFromList) {
            if (mMap != null) {
                first = true;
                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {

                        // Handles only the first fix after arming; calling setFirst(true) arms it
                        // again.
                        if (mMap != null && location != null && !isFromList && first) {
                            moveCameraTo(location, true);
                            first = false;
                        }

                    }
                });
            }
        }
    }

    /**
     * Runs once getMapAsync delivers the map. setUpMapIfNeeded(mMap) receives a non-null map here,
     * so only its dropPins runs, drawing offers that arrived before the map. The adapter and click
     * listener set below replace any set earlier.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
        } else {
            mMap.setMyLocationEnabled(true);
        }

        setUpMapIfNeeded(mMap);
        getCurrentGPSLocation();
        // A location from the three-argument constructor is centered and fetched after the
        // my-location listener is installed.
        if (received != null) {
            moveCameraTo(received, true);
        }
        mMap.setInfoWindowAdapter(getBaseInfoWindowAdapter());

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(final Marker marker) {
                Log.d("*****", "*****");
                if (isTablet) {
                    AlertDialog.Builder builder;
                    mMap.setInfoWindowAdapter(getDetailedInfoWindowAdapter());
                    Offer offer = offerMap.get(marker.getId());
                    builder = new AlertDialog.Builder(getActivity()).setTitle(offer.getTitle());
                    alertDialog = builder.create();
                    alertDialog.setView(getDetailsInfoWindow(offer));
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setCanceledOnTouchOutside(true);

                    alertDialog.show();
                    alertDialog.getWindow().setLayout(400, 500);//Controlling width and height.

                } else if(fromOfferDetailActivity) {
                    // Used when opened from the offer detail screen. It replaces
                    // R.id.content_offer with a detail fragment for the tapped offer, without
                    // adding to the back stack.
                    Offer offer = offerMap.get(marker.getId());
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_offer,new PartnerOfferDetailFragment(offer));
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.commit();
                }else{
                    Offer offer = offerMap.get(marker.getId());

                    // With a container, the back stack is popped and the container shows the
                    // details. Without one, R.id.content_offer is replaced in the same way as in
                    // the previous branch.
                    if(getContainer()!=null) {
                        getFragmentManager().popBackStack();
                        getContainer().goToDetails(offer);

                    }else{
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_offer,new PartnerOfferDetailFragment(offer));
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.commit();
                    }

                }

            }
        });

    }

    /**
     * These LocationListener callbacks are empty; location following goes through the map's
     * my-location listener instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {


    }
}
