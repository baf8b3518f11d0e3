// Stand-in for the unserved Piwik SDK: fluent builder of screen views, events and download hits.
package pro.piwik.sdk.extra;

import java.util.HashMap;
import java.util.Map;

import pro.piwik.sdk.Tracker;

public class TrackHelper {
    private TrackHelper() {}

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) { return new Screen(path); }
    public EventBuilder event(String category, String action) { return new EventBuilder(category, action); }
    public Download download() { return new Download(); }

    public static class Screen {
        private final String path;
        private String title;
        Screen(String path) { this.path = path; }
        public Screen title(String title) { this.title = title; return this; }
        public void with(Tracker tracker) {
            Map<String, String> hit = new HashMap<>();
            hit.put("url", path);
            if (title != null) hit.put("action_name", title);
            tracker.track(hit);
        }
    }

    public static class EventBuilder {
        private final String category, action;
        private String name;
        EventBuilder(String category, String action) { this.category = category; this.action = action; }
        public EventBuilder name(String name) { this.name = name; return this; }
        public void with(Tracker tracker) {
            Map<String, String> hit = new HashMap<>();
            hit.put("e_c", category);
            hit.put("e_a", action);
            if (name != null) hit.put("e_n", name);
            tracker.track(hit);
        }
    }

    public static class Download {
        private DownloadTracker.Extra extra;
        public Download identifier(DownloadTracker.Extra extra) { this.extra = extra; return this; }
        public void with(Tracker tracker) {
            Map<String, String> hit = new HashMap<>();
            hit.put("download", "application/" + tracker.getPiwik().getContext().getPackageName());
            String id = extra != null ? extra.buildExtraIdentifier() : null;
            if (id != null) hit.put("download_extra", id);
            tracker.track(hit);
        }
    }
}
