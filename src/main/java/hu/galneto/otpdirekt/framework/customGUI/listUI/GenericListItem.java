/*
 * Defines what a GenericListAdapter row needs: an id, four styled corner texts that are hidden
 * when null or empty, and a text size for each corner. Items are also parcelable and can be
 * compared with one another.
 */
package hu.galneto.otpdirekt.framework.customGUI.listUI;

import android.os.Parcelable;
import android.text.Spanned;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;

public interface GenericListItem extends Parcelable, Comparable<GenericListItem> {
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
