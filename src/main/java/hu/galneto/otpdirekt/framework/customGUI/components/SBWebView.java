package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Az SBWebView olyan WebView, amely html tartalmat jelenit meg egyoszlopos
 * elrendezesben
 */
public class SBWebView extends WebView implements SBComponent {

	/** The component id. */
	String componentId;

	/** The html string. */
	String htmlString;

	/**
	 * Mindenkor szukseg van az osztaly peldanyositasahoz szukseges ziten a
	 * tartalommal
	 * 
	 * @param context
	 *            kontext
	 * @param initString
	 *            string tartalom
	 */
	public SBWebView(Context context, String initString) {
		super(context);
		setupWebView();
		// The content is loaded from the constructor; a non-String value loads nothing.
		setValue(initString);
		getSettings()
				.setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * Javascript engedelyezese es a meretezo hid beallitasa
	 */
	private void setupWebView() {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Reports the rendered body height to resize through the interface registered as
				// SmartBank below.
				loadUrl("javascript:SmartBank.resize(document.body.getBoundingClientRect().height)");

			}
		});
		// This name must match the object the script in onPageFinished calls.
		addJavascriptInterface(this, "SmartBank");
	}

	/**
	 * Az Activity UI szalan elvegzi a meretezest
	 * 
	 * @param height
	 *            a tartalom magassaga
	 */
	@JavascriptInterface
	public void resize(final float height) {
		((Activity) getContext()).runOnUiThread(new Runnable() {

			public void run() {
				// JavaScript calls arrive off the UI thread, hence runOnUiThread. Height comes in
				// CSS pixels and is scaled by density, e.g. 300 at density 2.0 gives 600 px. Width
				// is the full screen width.
				setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height
						* getResources().getDisplayMetrics().density)));
			}
		});
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public Class<String> getTypeOfValue() {
		return String.class;
	}

	public Object getValue() {
		return htmlString;
	}

	public void setValue(Object newValue) {
		if (newValue instanceof String) {
			htmlString = getTypeOfValue().cast(newValue);
			// htmlString is kept so getValue returns the source HTML.
			loadData(htmlString, "text/html", "UTF-8");
		}
	}

	public void setTitle(String newTitle) {
		//Nem szukseges
	}

	public View getView() {
		return this;
	}

	public String getParcelableString() {
		return null;
	}

	public void restoreFromParcelableString(String parcelable) {
	}

	public void getParcelable(Bundle parcelableObject) {
	}

	public void restoreFromParcelable(Bundle newValue) {
	}

}
