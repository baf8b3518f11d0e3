// Stand-in for the unserved Firebase instance id: one random instance id per process; its push token is
// null until one is issued (setToken, e.g. by FirebaseMessagingService.onNewToken's caller).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
    private volatile String token;

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    public String getId() { return id; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public void deleteInstanceId() { token = null; }
}
