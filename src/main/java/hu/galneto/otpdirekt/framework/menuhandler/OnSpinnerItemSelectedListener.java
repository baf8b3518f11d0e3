package hu.galneto.otpdirekt.framework.menuhandler;

/**
 * call callback when spinner item selected
 */
public interface OnSpinnerItemSelectedListener {
    /**
     * Called with the position of the newly selected spinner item.
     */
    void onSpinnerItemSelected(int position);
}
