// Stand-in for the unserved Maps v1 add-on: moves the MapView's centre and zoom (no animation).
package com.google.android.maps;

public class MapController {
    private final MapView map;

    MapController(MapView map) {
        this.map = map;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        map.setMapCenter(point);
    }

    public int setZoom(int zoomLevel) {
        return map.setZoomLevel(zoomLevel);
    }
}
