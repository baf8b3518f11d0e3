// Stand-in for the unserved Piwik SDK: collects tracking hits (Piwik HTTP API parameters) in a queue;
// no analytics server exists here, so dispatch() only empties the queue into the sent list.
package pro.piwik.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Piwik piwik;
    private final TrackerConfig config;
    private long dispatchInterval = 120 * 1000;
    private final List<Map<String, String>> queue = new ArrayList<>();
    private final List<Map<String, String>> sent = new ArrayList<>();

    Tracker(Piwik piwik, TrackerConfig config) {
        this.piwik = piwik;
        this.config = config;
    }

    public Piwik getPiwik() { return piwik; }
    public TrackerConfig getConfig() { return config; }

    public Tracker setDispatchInterval(long milliseconds) {
        this.dispatchInterval = milliseconds;
        return this;
    }

    public long getDispatchInterval() { return dispatchInterval; }

    /** Adds one hit; with a dispatch interval of 0 every hit is dispatched at once. */
    public synchronized Tracker track(Map<String, String> hit) {
        hit.put("idsite", config.getSiteId());
        hit.put("rec", "1");
        queue.add(hit);
        if (dispatchInterval == 0) dispatch();
        return this;
    }

    public synchronized boolean dispatch() {
        if (queue.isEmpty()) return false;
        sent.addAll(queue);
        queue.clear();
        return true;
    }

    public synchronized List<Map<String, String>> getQueue() { return Collections.unmodifiableList(new ArrayList<>(queue)); }
    public synchronized List<Map<String, String>> getDispatched() { return Collections.unmodifiableList(new ArrayList<>(sent)); }
}
