// Stand-in for the unserved maps library: draws no map; keeps the markers, camera and listeners and shows each marker
// as a plain view with its title (described "pin TITLE"; a tap on it: the marker's click) and the shown info window above
// them (described "info window TITLE"; a tap: its click).
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private int nextId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int width = 1080;
    private int height = 1920;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private LinearLayout pins; // the map's view: the shown info window, then one view per visible marker
    private Marker infoMarker;
    private View infoWindow;

    /** The view the markers are shown in (the map fragment's). */
    void setView(ViewGroup view) {
        pins = new LinearLayout(view.getContext());
        pins.setOrientation(LinearLayout.VERTICAL);
        view.addView(pins);
        refresh();
    }

    /** Shows the markers again as views (after a change). */
    public void refresh() {
        if (pins == null)
            return;
        pins.removeAllViews();
        if (infoWindow != null && infoMarker.isInfoWindowShown() && markers.contains(infoMarker)) {
            final Marker m = infoMarker;
            FrameLayout frame = new FrameLayout(pins.getContext());
            if (infoWindow.getParent() instanceof ViewGroup)
                ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
            frame.addView(infoWindow);
            frame.setContentDescription("info window " + m.getTitle()); // told apart from a list row of the same title
            frame.setOnClickListener(v -> clickInfoWindow(m));
            pins.addView(frame);
        }
        for (final Marker m : markers) {
            if (!m.isVisible())
                continue;
            TextView pin = new TextView(pins.getContext());
            pin.setText(m.getTitle());
            pin.setContentDescription("pin " + m.getTitle());
            pin.setOnClickListener(v -> clickMarker(m));
            pins.addView(pin);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + (nextId++), this, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        refresh();
    }

    public void clear() {
        markers.clear();
        refresh();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, width, height);
        if (onCameraChangeListener != null)
            onCameraChangeListener.onCameraChange(camera);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width, height);
    }

    /** Size of the (virtual) map view in pixels. */
    public void setViewSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
    }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClickListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { onCameraChangeListener = l; }
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { onMyLocationChangeListener = l; }

    /** Called by a marker whose info window is being shown: the adapter's window (or contents), else the title and snippet. */
    public void infoWindowShown(Marker marker) {
        if (infoMarker != null && infoMarker != marker)
            infoMarker.hideInfoWindow(); // one window at a time
        View w = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (w == null && infoWindowAdapter != null)
            w = infoWindowAdapter.getInfoContents(marker);
        if (w == null && pins != null) {
            w = new TextView(pins.getContext());
            ((TextView) w).setText(marker.getTitle() + (marker.getSnippet() != null ? "\n" + marker.getSnippet() : ""));
        }
        infoMarker = marker;
        infoWindow = w;
    }

    /** What a tap on the marker does: the click listener, else the info window is shown. */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker))
            return;
        marker.showInfoWindow();
    }

    /** What a tap on a shown info window does. */
    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null)
            onInfoWindowClickListener.onInfoWindowClick(marker);
    }

    /** Delivers a position fix of the device, as the location layer does. */
    public void deliverMyLocation(Location location) {
        if (myLocationEnabled && onMyLocationChangeListener != null)
            onMyLocationChangeListener.onMyLocationChange(location);
    }
}
