// Stand-in for the unserved Firebase messaging: a service receiving push messages (delivered by whoever starts it:
// intent extras are the data, "gcm.notification.title"/"gcm.notification.body" the notification part).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            String token = extras.getString("token");
            if (token != null) {
                FirebaseInstanceId.getInstance().setToken(token);
                onNewToken(token);
            } else {
                Map<String, String> data = new HashMap<>();
                for (String k : extras.keySet()) {
                    if (!k.startsWith("gcm.notification.")) data.put(k, String.valueOf(extras.get(k)));
                }
                onMessageReceived(new RemoteMessage(data, extras.getString("gcm.notification.title"),
                        extras.getString("gcm.notification.body")));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
