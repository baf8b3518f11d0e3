// Stand-in for the unserved Maps v1 add-on: a plain ViewGroup holding centre, zoom, overlays and pinned child views.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private GeoPoint center = new GeoPoint(47497912, 19040235);
    private int zoom = 15;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, String apiKey) {
        this(context, (AttributeSet) null);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    void setMapCenter(GeoPoint p) {
        center = p;
        requestLayout();
        invalidate();
    }

    public int getZoomLevel() {
        return zoom;
    }

    int setZoomLevel(int z) {
        zoom = Math.max(1, Math.min(21, z));
        requestLayout();
        return zoom;
    }

    /** A tap goes to the overlays from the top one down until one handles it. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) if (overlays.get(i).onTap(p, this)) return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay o : overlays) o.draw(canvas, this, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int x = 0, y = 0, align = LayoutParams.TOP_LEFT;
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                Point p = lp.point != null ? projection.toPixels(lp.point, null) : new Point(0, 0);
                x = p.x + lp.x;
                y = p.y + lp.y;
                align = lp.alignment;
            }
            if ((align & LayoutParams.CENTER_HORIZONTAL) != 0) x -= w / 2;
            else if ((align & LayoutParams.RIGHT) != 0) x -= w;
            if ((align & LayoutParams.CENTER_VERTICAL) != 0) y -= h / 2;
            else if ((align & LayoutParams.BOTTOM) != 0) y -= h;
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, LayoutParams.TOP_LEFT);
    }

    /** Pins a child view to a point of the map, offset by x/y pixels, aligned by alignment. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int LEFT = 3, RIGHT = 5, TOP = 48, BOTTOM = 80, CENTER_HORIZONTAL = 1, CENTER_VERTICAL = 16,
                CENTER = 17, TOP_LEFT = 51, BOTTOM_CENTER = 81;
        public GeoPoint point;
        public int x, y, alignment;

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }
}
