// Stand-in for the unserved Maps v1 add-on: an overlay of markers; a tap within a marker's bounds selects it.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads size() and createItem() again. */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) items.add(createItem(i));
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    /** Sets the bounds so that the bottom centre of the marker is its anchor. */
    protected static Drawable boundCenterBottom(Drawable d) {
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        d.setBounds(-w / 2, -h, w - w / 2, 0);
        return d;
    }

    protected static Drawable boundCenter(Drawable d) {
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        return d;
    }

    protected boolean onTap(int index) {
        return false;
    }

    private Drawable markerOf(Item item) {
        Drawable d = item.getMarker(0);
        return d != null ? d : defaultMarker;
    }

    /** The last item whose marker bounds, placed at its point, contain the tapped pixel. */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            Drawable d = markerOf(item);
            if (d == null || item.getPoint() == null) continue;
            Point at = projection.toPixels(item.getPoint(), null);
            Rect r = new Rect(d.getBounds());
            r.offset(at.x, at.y);
            if (r.contains(tap.x, tap.y)) return onTap(i);
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) return;
        Projection projection = mapView.getProjection();
        for (Item item : items) {
            Drawable d = markerOf(item);
            if (d == null || item.getPoint() == null) continue;
            Point at = projection.toPixels(item.getPoint(), null);
            canvas.save();
            canvas.translate(at.x, at.y);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
