// Stand-in for the unserved Maps v1 add-on: the "my location" layer (no location source of its own).
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
    public MyLocationOverlay(Context context, MapView mapView) {
    }
}
