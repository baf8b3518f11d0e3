/*
 * Package-private contract for a loader view: take a rect paint, redraw itself, and report whether
 * a value is set.
 */
package hu.galneto.otpdirekt.framework.customGUI.components.loaderviews;

import android.graphics.Paint;

interface LoaderView {
    void setRectColor(Paint rectPaint);
    void invalidate();
    boolean valueSet();
}
