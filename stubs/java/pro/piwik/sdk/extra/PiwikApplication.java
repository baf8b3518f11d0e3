// Stand-in for the unserved Piwik SDK: an Application that owns one tracker made from its TrackerConfig.
package pro.piwik.sdk.extra;

import android.app.Application;

import pro.piwik.sdk.Piwik;
import pro.piwik.sdk.Tracker;
import pro.piwik.sdk.TrackerConfig;

public abstract class PiwikApplication extends Application {
    private Tracker tracker;

    public Piwik getPiwik() {
        return Piwik.getInstance(this);
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) tracker = getPiwik().newTracker(onCreateTrackerConfig());
        return tracker;
    }

    public abstract TrackerConfig onCreateTrackerConfig();
}
