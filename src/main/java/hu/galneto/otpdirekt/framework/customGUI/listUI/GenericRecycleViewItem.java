/*
 * Defines what a GenericRecycleViewAdapter row needs: an image, an id, four styled corner texts
 * and a text size for each corner. Items are parcelable and comparable.
 */
package hu.galneto.otpdirekt.framework.customGUI.listUI;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Spanned;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;

public interface GenericRecycleViewItem extends Parcelable, Comparable<GenericRecycleViewItem>{
    Drawable getImage();
    String getId();
    Spanned getLowerLeft();
    Spanned getLowerRight();
    Spanned getUpperLeft();
    Spanned getUpperRight();
    SBTextSize getUpperLeftSize();
    SBTextSize getUpperRightSize();
    SBTextSize getLowerLeftSize();
    SBTextSize getLowerRightSize();
}
