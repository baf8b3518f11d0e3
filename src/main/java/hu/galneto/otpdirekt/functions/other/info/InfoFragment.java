/*
 * Builds the information screen by inflating a shared scrolling base layout, hiding its progress
 * view, and adding two views in order: a header with a title, the installed package's version name
 * and a logo, then a WebView that renders HTML text looked up through GUIUtil.getValue. Before the
 * views are added, the HTML is scanned for a background-color declaration, and a hex or rgb()
 * value found there is parsed into a colour int. Tapping the logo pops the fragment back stack.
 */
package hu.galneto.otpdirekt.functions.other.info;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.util.GUIUtil;

public class InfoFragment extends SmartBankFragment {

	ScrollView parent;

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.menu.other.info",
				"Információ");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The base layout is kept in the field and returned at the end. It is inflated with a null
		// root, so the layout_ attributes on its XML root are not applied.
		parent = (ScrollView) inflater.inflate(
				R.layout.smartbankfragment_base, null);
		LinearLayout contentarea = (LinearLayout) parent
				.findViewById(R.id.content_linearlayout);
		LinearLayout whitebox = (LinearLayout) inflater.inflate(
				R.layout.smartbank_whitebox, null);
		// The base layout's progress view is hidden because all the content is built synchronously
		// within this method.
		parent.findViewById(android.R.id.progress).setVisibility(View.GONE);
		whitebox.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		FrameLayout header = (FrameLayout) inflater.inflate(
				R.layout.info_header, null);
		header.setFocusable(true);
		header.setFocusableInTouchMode(true);
		header.requestFocus();
		SBTextView title = (SBTextView) header.findViewById(R.id.title);
		title.setText("OTP Bank");
		// If the package lookup fails, version stays empty and the label reads just "v".
		String version = "";
		try {
			version = getActivity()
					.getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SBTextView ver = (SBTextView) header.findViewById(R.id.version);
		ver.setText("v" + version);

		ImageView logo = (ImageView) header.findViewById(R.id.logo);
		logo.setImageResource(R.drawable.otp_logo);

		// When the key has no value, "-" is rendered, and the colour scan below finds nothing.
		String about = GUIUtil.getValue("mobilalkalmazas.ios.about.new", "-");

		WebView webView = new WebView(getActivity());
		// With a null base URL, the HTML is loaded as plain data, so relative links or images in
		// it have nothing to resolve against.
		webView.loadDataWithBaseURL(null, about, "text/html", "utf-8", null);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		llp.setMargins(GUIUtil.getDp(getActivity(), 5), 0,
				GUIUtil.getDp(getActivity(), 5), 0);

		// Extract the background colour declared in the HTML
		if (about.contains("background-color")
				&& about.indexOf(";", about.indexOf("background-color")
						+ "background-color".length()) >= 0) {
			// Takes the text between the property name and the next ';'. For example,
			// "background-color: #FFEEDD;" gives ": #FFEEDD". If no ';' follows, this block is
			// skipped.
			String res = about.substring(
					about.indexOf("background-color")
							+ "background-color".length(),
					about.indexOf(";", about.indexOf("background-color")
							+ "background-color".length()));
			// For hex values, everything from '#' on is trimmed and parsed, so ": #FFEEDD" becomes
			// "#FFEEDD". Color.parseColor throws IllegalArgumentException on a format it does not
			// recognise.
			if (res.contains("#")) {
				int col = Color.parseColor(res.substring(res.indexOf("#")).trim());
			} else if (res.contains("rgb")) {
				// The second comma is found by searching the text after the first comma and adding
				// c+1 back. For ": rgb(10, 20, 30)" the three components come out as "10", "20"
				// and "30", and the colour is built fully opaque. Exactly three integer components
				// are expected; any other text makes parseInt throw.
				int o = res.indexOf("(");
				int c = res.indexOf(",");
				int c2 = res.substring(c+1).indexOf(",")+c+1;
				int e = res.indexOf(")");

				String r1= res.substring(o+1,c).trim();
				String r2= res.substring(c+1,c2).trim();
				String r3= res.substring(c2+1,e).trim();
				Log.d("1", r1);
				Log.d("2", r2);
				Log.d("3", r3);
				int col = Color.argb(255, Integer.parseInt(r1), Integer.parseInt(r2), Integer.parseInt(r3));
			}
		}
		// Insertion order fixes the layout: the header sits above the web content.
		contentarea.addView(header);
		contentarea.addView(webView);

		return parent;
	}

	@Override
	public SBInnerFrameActivity.LogoClickListener getLogoClicklistener() {
		// A new listener is returned on each call; it only pops the back stack, returning to
		// whatever fragment was below this one.
		return new SBInnerFrameActivity.LogoClickListener() {

			@Override
			public void onLogoClick() {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		};
	}

	@Override
	public boolean needCollapsingToolbar() {
		return false;
	}

	@Override
	public void init() {
	}
}
