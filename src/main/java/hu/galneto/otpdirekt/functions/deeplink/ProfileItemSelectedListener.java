/*
 * Callback through which the profile list adapter reports a tapped profile to its host.
 */
package hu.galneto.otpdirekt.functions.deeplink;

import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;

public interface ProfileItemSelectedListener {
    void onProfileClicked(SBProfile profile);
}
