// Stand-in for the unserved Piwik SDK: one instance per application, makes trackers.
package pro.piwik.sdk;

import android.content.Context;

public class Piwik {
    private static Piwik instance;
    private final Context context;

    private Piwik(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) instance = new Piwik(context);
        return instance;
    }

    public Context getContext() { return context; }

    public Tracker newTracker(TrackerConfig config) {
        return new Tracker(this, config);
    }
}
