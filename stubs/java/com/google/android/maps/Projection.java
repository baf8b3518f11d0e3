// Stand-in for the unserved Maps v1 add-on: pixel <-> GeoPoint conversion (Web Mercator, 256 px tiles).
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView map;

    Projection(MapView map) {
        this.map = map;
    }

    private static double worldX(double lonDeg, double scale) {
        return (lonDeg + 180.0) / 360.0 * scale;
    }

    private static double worldY(double latDeg, double scale) {
        double s = Math.sin(Math.toRadians(latDeg));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
    }

    private double scale() {
        return 256.0 * Math.pow(2, map.getZoomLevel());
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) out = new Point();
        double scale = scale();
        GeoPoint c = map.getMapCenter();
        double cx = worldX(c.getLongitudeE6() / 1E6, scale), cy = worldY(c.getLatitudeE6() / 1E6, scale);
        out.x = (int) Math.round(worldX(in.getLongitudeE6() / 1E6, scale) - cx + map.getWidth() / 2.0);
        out.y = (int) Math.round(worldY(in.getLatitudeE6() / 1E6, scale) - cy + map.getHeight() / 2.0);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double scale = scale();
        GeoPoint c = map.getMapCenter();
        double wx = worldX(c.getLongitudeE6() / 1E6, scale) + x - map.getWidth() / 2.0;
        double wy = worldY(c.getLatitudeE6() / 1E6, scale) + y - map.getHeight() / 2.0;
        double lon = wx / scale * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / scale))));
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }
}
