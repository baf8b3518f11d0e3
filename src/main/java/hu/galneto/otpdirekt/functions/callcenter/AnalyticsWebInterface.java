package hu.galneto.otpdirekt.functions.callcenter;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.facebook.appevents.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import hu.galneto.otpdirekt.util.EQLLogger;

/**
 * Bridge the call-center web page calls as window.AnalyticsWebInterface: it logs the page's
 * events with the app's event logger.
 */
public class AnalyticsWebInterface {

    private final Context context;

    public AnalyticsWebInterface(Context context) {
        this.context = context;
    }

    /**
     * Logs event name with the parameters given as a JSON object text (may be null or empty).
     */
    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        Bundle params = new Bundle();
        if (jsonParams != null && jsonParams.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonParams);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    if (value instanceof Number) {
                        params.putDouble(key, ((Number) value).doubleValue());
                    } else {
                        params.putString(key, String.valueOf(value));
                    }
                }
            } catch (JSONException e) {
                EQLLogger.logError("AnalyticsWebInterface: bad parameters for " + name + ": " + e.getMessage());
            }
        }
        try {
            AppEventsLogger.newLogger(context).logEvent(name, params);
        } catch (Exception e) {
            EQLLogger.logError("AnalyticsWebInterface: " + e.getMessage());
        }
    }
}
