/*
 * Callbacks an adapter implements so drag gestures can move or remove its items.
 */
package hu.galneto.otpdirekt.functions.other.settings.accountsort;

public interface ItemTouch {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
