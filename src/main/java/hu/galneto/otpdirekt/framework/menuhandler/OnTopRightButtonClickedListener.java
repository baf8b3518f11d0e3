package hu.galneto.otpdirekt.framework.menuhandler;

/**
 * Interface definition for a callback to be invoked when top right button clicked
 */
public interface OnTopRightButtonClickedListener {
    /**
     * called when clicked
     */
    void onClicked();
}
