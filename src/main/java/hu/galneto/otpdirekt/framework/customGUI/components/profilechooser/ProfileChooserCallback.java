package hu.galneto.otpdirekt.framework.customGUI.components.profilechooser;

import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.functions.login.LoginFragment;

/**
 * What the login screen hears from its profile chooser.
 */
public interface ProfileChooserCallback {

    /** Another profile was chosen; balanceCode is what the login screen shows for it. */
    void profileChanged(SBProfile sbProfile, LoginFragment.AccountBoxType balanceCode);

    /** The "new registration" row was tapped. */
    void addProfileClicked();
}
