// Stand-in for the unserved Maps v1 add-on: a layer of a MapView that may handle taps.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
