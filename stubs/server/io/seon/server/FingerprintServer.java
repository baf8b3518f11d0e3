// Stand-in for the device-fingerprint endpoint (io.seon.androidsdk posts to <url><session id>); stores what it receives.
package io.seon.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /fingerprint/SESSION with a JSON fingerprint: stored when it is a JSON object whose
 * session_id equals SESSION and which has a device_hash (201, {"stored":n}); otherwise 400.
 * GET /fingerprint/SESSION returns the last fingerprint stored for it (404 if none).
 * GET /ip answers the caller's address (the SDK's public-address lookup).
 * start() also points the SDK's settings (seon.online.*, seon.publicip.url, seon.url) at it.
 * With system property seon.store=FILE every stored fingerprint is appended there, one a line.
 */
public final class FingerprintServer
{
    public static final String PATH = "/fingerprint/";

    /** One stored POST. */
    public static final class Received
    {
        public final String sessionId;
        public final Headers headers;
        public final JSONObject body;

        Received(String sessionId, Headers headers, JSONObject body)
        {
            this.sessionId = sessionId;
            this.headers = headers;
            this.body = body;
        }
    }

    private static FingerprintServer running;

    private final HttpServer http;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JSONObject> lastBySession = new ConcurrentHashMap<>();

    private FingerprintServer(int port) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PATH, this::fingerprint);
        http.createContext("/ip", this::ip);
        http.start();
    }

    /** Starts the server on the port (0 = any free one) once per process and returns it. */
    public static synchronized FingerprintServer start(int port) throws IOException
    {
        if (running == null) {
            running = new FingerprintServer(port);
            System.setProperty("seon.online.host", "127.0.0.1");
            System.setProperty("seon.online.port", String.valueOf(running.port()));
            System.setProperty("seon.publicip.url", "http://127.0.0.1:" + running.port() + "/ip");
            System.setProperty("seon.url", running.baseUrl());
        }
        return running;
    }

    /** For the start command: the app's setting, port 18608, or a free port when that is taken. */
    public static FingerprintServer startForApp()
    {
        try {
            try {
                return start(18608);
            } catch (java.net.BindException taken) {
                return start(0);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public int port()
    {
        return http.getAddress().getPort();
    }

    /** The SDK's url setting: the session id is appended to it. */
    public String baseUrl()
    {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public List<Received> received()
    {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void clear()
    {
        received.clear();
        lastBySession.clear();
    }

    private void fingerprint(HttpExchange ex) throws IOException
    {
        String session = ex.getRequestURI().getPath().substring(PATH.length());
        if ("GET".equals(ex.getRequestMethod())) {
            JSONObject last = lastBySession.get(session);
            answer(ex, last == null ? 404 : 200, last == null ? "{\"error\":\"unknown session\"}" : last.toString());
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            answer(ex, 405, "{\"error\":\"method\"}");
            return;
        }
        String text = read(ex.getRequestBody());
        JSONObject body;
        try {
            body = new JSONObject(text);
        } catch (JSONException e) {
            answer(ex, 400, "{\"error\":\"not a JSON object\"}");
            return;
        }
        if (session.isEmpty() || !session.equals(body.optString("session_id"))) {
            answer(ex, 400, "{\"error\":\"session_id does not match the URL\"}");
            return;
        }
        if (body.optString("device_hash", "").isEmpty()) {
            answer(ex, 400, "{\"error\":\"device_hash missing\"}");
            return;
        }
        received.add(new Received(session, ex.getRequestHeaders(), body));
        lastBySession.put(session, body);
        System.out.println("fingerprint stored: session " + session); // the start's printout
        String store = System.getProperty("seon.store");
        if (store != null) {
            synchronized (this) {
                try (Writer w = new FileWriter(store, StandardCharsets.UTF_8, true)) {
                    w.write(body.toString() + "\n");
                }
            }
        }
        answer(ex, 201, "{\"stored\":" + received.size() + "}");
    }

    private void ip(HttpExchange ex) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        answer(ex, 200, ex.getRemoteAddress().getAddress().getHostAddress());
    }

    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange ex, int code, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json");
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
