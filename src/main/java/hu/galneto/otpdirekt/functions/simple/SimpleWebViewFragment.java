package hu.galneto.otpdirekt.functions.simple;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Shows the wallet's confirmation page (the url given) in a web view inside the app.
 */
public class SimpleWebViewFragment extends SmartBankFragment {

    private String url;
    private WebView webView;

    public SimpleWebViewFragment() {
    }

    public SimpleWebViewFragment(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && url == null)
            url = savedInstanceState.getString("url");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (url != null)
            webView.loadUrl(url);
        return webView;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.simpleApp", "Simple");
    }

    @Override
    public void init() {
    }
}
