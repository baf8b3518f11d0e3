/*
 * Shows a web page, used for the forgotten-password flow, in a WebView that starts with no
 * cookies, cache or history. The URL arrives through the constructor or newInstance, and
 * onCreateView falls back to the "url" argument when the field is empty. Link clicks are routed
 * through loadUrl, so mUrl tracks the last requested page. Each finished page hides the progress
 * dialog and shows an informational alert. mIsWebViewAvailable is true between onCreateView and
 * onDestroyView and gates getWebView and loadUrl.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.GUIUtil;

public class ForgottenPasswordFragment extends Fragment {

    public final String TAG = "ForgottenPassword";
    private WebView mWebView;
    /**
     * True only while the fragment's view exists. It lets loadUrl and getWebView refuse to touch a
     * WebView whose view is gone.
     */
    private boolean mIsWebViewAvailable;
    private WindowManager.LayoutParams params;
    /**
     * URL to load, empty until a constructor, newInstance or loadUrl sets it.
     */
    private String mUrl = "";


    /**
     * Creates a new fragment to display the given url
     *
     * @param url
     */
    public ForgottenPasswordFragment(String url) {
        mUrl = url;
    }

    public ForgottenPasswordFragment() {

    }

    /**
     * Stores the URL in the field and also in the arguments, so a copy rebuilt through the no-arg
     * constructor can still recover it in onCreateView.
     */
    public static ForgottenPasswordFragment newInstance(String url) {
        ForgottenPasswordFragment fragment = new ForgottenPasswordFragment();
        fragment.mUrl = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Get a handle to the fragment's WebView. This is useful when needing to
     * perform operations on the webview from within your containing activity.
     * It will return <code>null</code> if the WebView is not available.
     *
     * @return A handle to the fragment's WebView, or <code>null</code> if not
     * available.
     */
    public WebView getWebView() {
        return mIsWebViewAvailable ? mWebView : null;
    }

    /**
     * Loads a given URL into the WebView.
     *
     * @param url
     */
    public void loadUrl(String url) {
        // When the view is unavailable, only a warning is logged and mUrl keeps its old value.
        if (mIsWebViewAvailable)
            getWebView().loadUrl(mUrl = url);
        else
            Log.w("ImprovedWebViewFragment", "WebView cannot be found. Check the view and fragment have been loaded.");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_call_center, null);

        // If the view is being recreated, the WebView from the earlier view is destroyed before
        // being replaced.
        if (mWebView != null) {
            mWebView.destroy();
        }
        // An explicitly set URL wins. The argument is only consulted when the field is empty.
        if (TextUtils.isEmpty(mUrl) && getArguments() != null) {
            mUrl = getArguments().getString("url", "");
        }
        mWebView = (WebView) root.findViewById(R.id.webView);
        // The dialog stays up until onPageFinished hides it.
        GUIUtil.showProgressDialog(getContext());

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back steps through the WebView's own history first. Returning false when there
                // is no history lets the host handle the key.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // Passing null skips the completion callback, and flush persists the removal, so each
        // visit starts without an earlier web session.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.setWebViewClient(new InnerWebViewClient());
        mWebView.loadUrl(mUrl);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setNestedScrollingEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        // Reset in onDestroyView. The WebView itself is destroyed when replaced or in onDestroy.
        mIsWebViewAvailable = true;
        mWebView.getSettings().setJavaScriptEnabled(true);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Only the flag is reset here. The WebView object lives on until onDestroy or the next
        // onCreateView.
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the fragment.
        mWebView.onPause();

    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();

    }

    private class InnerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading through the fragment's loadUrl and returning true keeps navigation inside
            // this WebView and records the target in mUrl.
            loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
                        // This runs for every finished page load, so the progress dialog is hidden
                        // and the alert is shown after each page, not only the first.
                        GUIUtil.hideProgressDialog();

            String text = GUIUtil.getValue("mobilalkalmazas.ui.registration.login.forgotpass.dialog.title", "Most átirányítjuk az OTPdirekt Elfelejtett jelszó funkciójába. A sikeres jelszó igénylést követően, kérjük indítsa újra az alkalmazást.");

            GUIUtil.showAlert(getContext(), text, getFragmentManager());

            super.onPageFinished(view, url);
        }
    }


    public void init() {

    }


    public String getTAG() {
        return TAG;
    }


    public String getTitle() {
        return " ";
    }

}
