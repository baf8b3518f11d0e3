// Stand-in for the unserved maps library: a marker placed on a GoogleMap (kept in its list, shown on its view).
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final com.google.android.gms.maps.GoogleMap map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private boolean infoWindowShown;

    public Marker(String id, com.google.android.gms.maps.GoogleMap map, MarkerOptions options) {
        this.id = id;
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; map.refresh(); }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; map.refresh(); }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    /** Asks the map's info window adapter for the window, as the real map does. */
    public void showInfoWindow() {
        map.infoWindowShown(this);
        infoWindowShown = true; // shown once the adapter has given it
        map.refresh();
    }

    public void hideInfoWindow() { infoWindowShown = false; map.refresh(); }

    public void remove() {
        map.removeMarker(this);
    }
}
