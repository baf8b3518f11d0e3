package hu.galneto.otpdirekt.framework.menuhandler;

/**
 * call callback when profile changed
 */
public interface ProfileChangeController {
    /**
     * call when profile changed
     */
    void profileChanged(SBProfile profile, boolean fromList);
}
