package com.ixnotec.nci;

import android.content.Context;

/**
 * Base class for application specific NCI settings and hooks.
 */
public abstract class AbstractNCISettings {

    /**
     * Empty constructor.
     */
    protected AbstractNCISettings() {
    }

    /**
     * @return true if the application should be treated as registered when no explicit registration exists.
     */
    public abstract boolean isRegisteredByDefault();

    /**
     * @return the customer ID to report for this application, or null.
     */
    public String getCustomerId() {
        // The base class reports no customer ID. isRegisteredByDefault is the only hook a subclass
        // must implement; every other hook here has a default.
        return null;
    }

    @Deprecated
    public String getProviderAuthority() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * Controls how audio is played back.
     *
     * @param context
     * @return the audio playback route; 0 by default.
     */
    public int routeAudioPlayback(Context context) {
        // The base implementation ignores the context and always returns route 0.
        return 0;
    }

    /**
     * Called after audio playback has completed.
     *
     * @param context
     */
    public void onAudioCompletion(Context context) {

    }

    /**
     * Called when NCI is initialized.
     *
     * @param context
     */
    public void onInitialize(Context context) {

    }

    /**
     * Indicates whether NCI may intercept the call.
     *
     * @return true (the default) to let the intercept proceed, false to cancel it.
     */
    public boolean shouldIntercept(Context context, String phoneNumber, String applicationCode) {
        // The base class never cancels an intercept, whatever number or application code it is
        // given.
        return true;
    }
}
