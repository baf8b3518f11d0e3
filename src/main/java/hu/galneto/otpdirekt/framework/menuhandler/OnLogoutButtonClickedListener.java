package hu.galneto.otpdirekt.framework.menuhandler;

/**
 * handler interface when logout button is clicked in menu
 *
 * @see OnNewProfileClickedListener
 */
public interface OnLogoutButtonClickedListener {
    /**
     * call when logout button is clicked
     */
    void onLogoutClicked();
}
