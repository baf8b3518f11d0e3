package hu.galneto.otpdirekt.framework.menuhandler;

/**
 * Interface definition for a callback to be invoked when title changed
 */
public interface OnTitleChangedListener {
    /**
     * Carries no title, so implementers must read the new title themselves.
     */
    void onTitleChanged();
}
