package io.seon.androidsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;

import io.seon.androidsdk.exception.InternetAccessException;
import io.seon.androidsdk.exception.SessionIsMissingException;
import io.seon.server.FingerprintServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The manifest's SBApplication is not compiled yet, hence the plain Application. */
@RunWith(RobolectricTestRunner.class)
public class SeonFingerprintTest
{
    private Application app;
    private FingerprintServer server;

    @Before
    public void setUp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        server = FingerprintServer.start(0);
        server.clear();
    }

    /** Runs the main looper until the request's callback came (the request runs on a worker). */
    private void awaitCallback(AtomicReference<?> result) throws InterruptedException
    {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scanSendsTheFingerprintToTheEndpoint() throws Exception
    {
        Seon seon = new SeonImpl(app, null, null).withSessionId("login 42/a").withUrl(server.baseUrl());
        AtomicReference<String> answer = new AtomicReference<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client", "test");

        seon.scanFingerprint(headers, new SeonRequestCallback() {
            @Override public void onComplete(int status, String body, Map<String, List<String>> h) { answer.set(status + " " + body); }
            @Override public void onFailure(int status, Exception error, Map<String, List<String>> h) { answer.set("failure " + error); }
        });
        awaitCallback(answer);

        assertEquals("201 {\"stored\":1}", answer.get());
        FingerprintServer.Received got = server.received().get(0);
        assertEquals("login42a", got.sessionId);
        assertEquals("test", got.headers.getFirst("X-Client"));
        JSONObject fp = got.body;
        assertEquals("android-2.1.1-op", fp.getString("source"));
        assertEquals(64, fp.getString("device_hash").length());
        assertTrue(fp.has("wifi_ssid"));          // null facts stay present as explicit nulls
        assertFalse(fp.has("version_code"));      // off until setIncludeVersionCode(true)
        assertTrue(fp.getInt("screen_width") > 0);
    }

    @Test
    public void deviceHashIgnoresChangingReadings() throws Exception
    {
        SeonImpl seon = new SeonImpl(app, "s1", server.baseUrl());
        seon.setIncludeVersionCode(true);
        JSONObject first = new JSONObject(seon.getFingerprintJSON());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, first.optInt("battery_level", 50) + 7)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        JSONObject second = new JSONObject(seon.getFingerprintJSON());

        assertEquals(2020101, second.getInt("version_code"));
        assertTrue(second.getBoolean("battery_charging"));
        assertFalse(first.optString("battery_level").equals(second.optString("battery_level")));
        assertEquals(first.getString("device_hash"), second.getString("device_hash"));
    }

    @Test(expected = SessionIsMissingException.class)
    public void missingSessionIsRefused() throws Exception
    {
        new SeonImpl(app, null, server.baseUrl()).getFingerprintJSON();
    }

    @Test
    public void withoutInternetPermissionNothingIsSent() throws Exception
    {
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        try {
            new SeonImpl(app, "s2", server.baseUrl()).scanFingerprint();
            fail("sent without INTERNET permission");
        } catch (InternetAccessException expected) {
            assertTrue(server.received().isEmpty());
        }
    }

    @Test
    public void offlineDeviceSendsNothing() throws Exception
    {
        String port = System.getProperty("seon.online.port");
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("seon.online.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            SeonImpl seon = new SeonImpl(app, "s3", server.baseUrl());
            assertFalse(seon.probes().network().isOnline());
            AtomicReference<String> answer = new AtomicReference<>();
            seon.scanFingerprint(new HashMap<>(), new SeonRequestCallback() {
                @Override public void onComplete(int s, String b, Map<String, List<String>> h) { answer.set("complete"); }
                @Override public void onFailure(int s, Exception e, Map<String, List<String>> h) { answer.set("failure"); }
            });
            awaitCallback(answer);
            assertEquals("failure", answer.get());
            assertTrue(server.received().isEmpty());
        } finally {
            System.setProperty("seon.online.port", port);
        }
    }

    @Test
    public void currentVolumeIsTheAverageOfTheFourStreams() throws Exception
    {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] streams = { AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION };
        for (int stream : streams) {
            audio.setStreamVolume(stream, audio.getStreamMaxVolume(stream), 0);
        }
        JSONObject fp = new JSONObject(new SeonImpl(app, "s4", server.baseUrl()).getFingerprintJSON());
        // every stream at its maximum: 100 percent
        assertEquals(100, fp.getInt("audio_volume_current"));
    }
}
