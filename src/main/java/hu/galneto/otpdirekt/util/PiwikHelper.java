/*
 * Lazily created singleton that sends screen views and events to the Piwik tracker held by the
 * application object.
 */
package hu.galneto.otpdirekt.util;

import android.content.Context;
import android.util.Log;

import pro.piwik.sdk.Tracker;
import pro.piwik.sdk.extra.PiwikApplication;
import pro.piwik.sdk.extra.TrackHelper;

public class PiwikHelper {

    private static PiwikHelper ourInstance;

    public static PiwikHelper getInstance() {
        // Creation happens under the class lock, so concurrent first calls all receive the same
        // instance.
        synchronized (PiwikHelper.class) {
            if (ourInstance == null) {
                ourInstance = new PiwikHelper();
            }
        }
        return ourInstance;
    }

    public void trackScreen(Context context, String screenname, String titleExtension) {
            // The application context must be a PiwikApplication; otherwise this cast throws
            // ClassCastException, and the same holds in both trackEvent overloads.
            Tracker tracker = ((PiwikApplication) context.getApplicationContext()).getTracker();
            // The title sent is "screen/title/" followed by titleExtension, so an extension of
            // "home" is sent as "screen/title/home".
            TrackHelper.track().screen(screenname).title("screen/title/" + titleExtension).with(tracker);
            Log.d("PIWIK", "logged " + screenname + "/" + titleExtension + " evenet");
    }


    public void trackEvent(Context context, String eventCategory, String eventAction) {
        Tracker tracker = ((PiwikApplication) context.getApplicationContext()).getTracker();
        TrackHelper.track().event(eventCategory, eventAction).with(tracker);
    }

    public void trackEvent(Context context, String eventCategory, String eventAction, String eventOptionalName) {
        Tracker tracker = ((PiwikApplication) context.getApplicationContext()).getTracker();
        // This overload works like the two-argument one but also attaches a name to the event.
        TrackHelper.track().event(eventCategory, eventAction).name(eventOptionalName).with(tracker);
    }


}
