// Stand-in for the unserved Firebase messaging: one push message (data map and optional notification part).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public Map<String, String> getData() { return Collections.unmodifiableMap(data); }

    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String title, body;
        Notification(String title, String body) { this.title = title; this.body = body; }
        public String getTitle() { return title; }
        public String getBody() { return body; }
    }
}
