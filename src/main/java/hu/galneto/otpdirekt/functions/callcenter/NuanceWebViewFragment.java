/*
 * Shows a call-center page in a WebView and intercepts its links. tel: links open the dialer, and
 * links carrying the app package switch the outer activity to the login page with a bundle naming
 * the target. Any other link is loaded in place. The proximity sensor drives a screen-off wake
 * lock while something is near the sensor. The listener is registered in onCreateView and onResume
 * and removed in onPause, which also releases the lock.
 */
package hu.galneto.otpdirekt.functions.callcenter;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;

public class NuanceWebViewFragment extends SmartBankFragment implements SensorEventListener {

    private WebView mWebView;
    /**
     * True from the end of onCreateView until onDestroyView; getWebView and loadUrl depend on it.
     */
    private boolean mIsWebViewAvailable;
    /**
     * onCreateView loads this URL, so a recreated view reopens the last page loaded through
     * loadUrl.
     */
    private String mUrl;
    private PowerManager manager;
    private WindowManager.LayoutParams params;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Serves both as the log tag and as the bundle key for the deep-link target.
     */
    private final String TAG = "DEEPLINK";

    public NuanceWebViewFragment() {
        mUrl = "http://helpdesk.example/call-intercept/";
    }

    public static NuanceWebViewFragment newInstance() {
        return new NuanceWebViewFragment();
    }

    public WebView getWebView() {
        return mIsWebViewAvailable ? mWebView : null;
    }

    private Sensor myProximitySensor;
    private SensorManager mySensorManager;

    /**
     * Needs an attached activity. Without a proximity sensor it returns before registering, and
     * the wake lock is then never taken.
     */
    public void initProximitySensor()  {
        manager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        params = this.getActivity().getWindow().getAttributes();

        mySensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        myProximitySensor = mySensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        if (myProximitySensor == null) {
            return;
        }

        mySensorManager.registerListener(this, myProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    /**
     * Load the url into the webview.
     */
    public void loadUrl(String url) {
        if (mIsWebViewAvailable) {
            getWebView().loadUrl(mUrl = url);
        } else {
            Log.w("ImprovedWebViewFragment", "WebView cannot be found. Check the view and fragment have been loaded.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_center, null);
        mWebView = (WebView) view.findViewById(R.id.webView);

        initProximitySensor();

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back steps through the WebView history first. Returning false lets the host
                // handle back once the history is empty.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });

        // Cache and history are cleared before loading, so each new view starts fresh.
        mWebView.clearCache(true);
        mWebView.clearHistory();

        mWebView.setWebViewClient(new InnerWebViewClient());

        mWebView.loadUrl(mUrl);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setNestedScrollingEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);

        mIsWebViewAvailable = true;

        mWebView.getSettings().setJavaScriptEnabled(true);

        // From API 17, only methods annotated with @JavascriptInterface are exposed to page
        // script, so the bridge is added only there.
        if (Build.VERSION.SDK_INT >= 17) {
            mWebView.addJavascriptInterface(new AnalyticsWebInterface(getContext()), "AnalyticsWebInterface");
        } else {
            Log.w(TAG, "Not adding JavaScriptInterface, API Version: " + Build.VERSION.SDK_INT);
        }


        return view;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed only here. onDestroyView just clears the availability flag.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    private class InnerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matches "tel:" anywhere, but substring(4) assumes the URL starts with it. For
            // example, "tel:+361234" dials "tel:+361234". URLs containing continue_call fall
            // through to loadUrl.
            if (url.contains("tel:") && !url.contains("continue_call")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url.substring(4))));

                return true;
            } else if (url.contains("com.obbevex.otpdirekt")) {
                if (url.contains("dashboard")) {
                    Log.d(TAG, "dashboard");
                    ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.Login, bundleContent("dashboard"));
                }

                if (url.contains("domestic")) {
                    Log.d(TAG, "domestic");
                    ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.Login, bundleContent("domestic"));
                }

                if (url.contains("limit")) {
                    Log.d(TAG, "limit");
                    ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.Login, bundleContent("limit"));
                }

                if (url.contains("deposit")) {
                    Log.d(TAG, "deposit");
                    ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.Login, bundleContent("deposit"));
                }

                return true;
            }
            // Loading through loadUrl also records the URL in mUrl.
            loadUrl(url);
            return true;
        }

        private Bundle bundleContent(String page) {
            Bundle b = new Bundle();
            b.putString(TAG, page);
            return b;
        }
    }


    @Override
    public String getTitle() {
        return "Call center";
    }

    @Override
    public void init() {

    }


    @Override
    public void onPause() {
        super.onPause();
        // The held wake lock is released so the screen is not kept off while the fragment is
        // paused.
        mWebView.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mySensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
        mySensorManager.registerListener(this, myProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // values[0] is the distance. Any nonzero reading counts as far, and zero as near.
            if (sensorEvent.values[0] != 0) {
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (mWakeLock == null || !mWakeLock.isHeld())) {
                mWakeLock = manager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tag");
                mWakeLock.acquire();
            }
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
