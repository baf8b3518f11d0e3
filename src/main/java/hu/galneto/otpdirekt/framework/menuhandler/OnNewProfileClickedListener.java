package hu.galneto.otpdirekt.framework.menuhandler;

/**
 * handler interface when new profile button is clicked in menu
 *
 * @see OnLogoutButtonClickedListener
 */
public interface OnNewProfileClickedListener {
    /**
     * call when new profile button is clicked
     */
    void onClicked();
}
