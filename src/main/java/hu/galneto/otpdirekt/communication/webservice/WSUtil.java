package hu.galneto.otpdirekt.communication.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP helper of the web-service calls. A call with a body is a POST (text/xml, UTF-8), a call
 * without one is a GET. isConnectionError tells whether the last call could not reach its server.
 */
public class WSUtil {

    private static final String TAG = "WSUtil";
    private static final int TIMEOUT_MS = 60000;

    private static volatile boolean connectionError = false;

    public interface OnDataDownloadFinished {
        void onFinished(int responseCode, String data);
    }

    public static boolean isConnectionError() {
        return connectionError;
    }

    /** Wraps a value in a CDATA section (a "]]>" inside is split across two sections). */
    public static String useCDATA(String value) {
        if (value == null) {
            return "<![CDATA[]]>";
        }
        return "<![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    public static String getDataFromUrl(String url, String body) {
        return getDataFromUrl(url, body, false);
    }

    public static String getDataFromUrl(String url, String body, boolean iPhoneAgent) {
        InputStream is = getDataFromUrlAsInputStream(url, body, iPhoneAgent);
        if (is == null) {
            return null;
        }
        try {
            return new String(readAll(is), StandardCharsets.UTF_8);
        } catch (IOException e) {
            connectionError = true;
            Log.e(TAG, "reading the answer of " + url + " failed", e);
            return null;
        }
    }

    /**
     * The whole answer, read into memory; null when the server cannot be reached or answers with
     * an error status.
     */
    public static InputStream getDataFromUrlAsInputStream(String url, String body, boolean iPhoneAgent) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (iPhoneAgent) {
                conn.setRequestProperty("User-Agent", "iPhone");
            }
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(bytes);
                }
            }
            int status = conn.getResponseCode();
            connectionError = false;
            if (status < 200 || status > 299) {
                Log.e(TAG, "Status code error for url (" + url + "): " + status);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new ByteArrayInputStream(readAll(in));
            }
        } catch (Exception e) {
            connectionError = true;
            Log.e(TAG, "THE URL CANNOT BE REACHED: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * POSTs (empty body, the given headers) on a background thread and hands the status code and
     * the body (null on failure) to the listener on the main thread.
     */
    public static void callHttpDataDownloadAsyncTask(final String url, final Map<String, String> headers,
                                                     final OnDataDownloadFinished listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String data = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    if (headers != null) {
                        for (Map.Entry<String, String> h : headers.entrySet()) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    conn.setFixedLengthStreamingMode(0);
                    conn.getOutputStream().close();
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    if (in != null) {
                        data = new String(readAll(in), StandardCharsets.UTF_8);
                        in.close();
                    }
                    connectionError = false;
                } catch (Exception e) {
                    connectionError = true;
                    Log.e(TAG, "THE URL CANNOT BE REACHED: " + url, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int finalCode = code;
                final String finalData = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinished(finalCode, finalData);
                        }
                    }
                });
            }
        }).start();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
