package hu.galneto.otpdirekt.functions.other.settings.accountsort;

/**
 * Callback for layout representation updates about the drag state of an item.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Notify that the drag event is started <i>(i.e. the user picked up this item)</i>
     */
    void onItemSelected();

    /**
     * Notify that the drag event is finished <i>(i.e. the user returned this item to it's designated place)</i>
     */
    void onItemClear();

}
