/*
 * Shows swipeable news pages in a ViewPager. It picks English or Hungarian asset HTML lists from
 * the current language, and phone or tablet lists from the isMobile boolean resource. One WebView
 * is built per page: the first is read from assets as text and loaded with the news folder as base
 * URL, while later pages load by file URL. The WebViews are wrapped by TutorialFragment.MyAdapter.
 * A row of indicator dots is rebuilt on each page change, and tapping an inactive dot moves the
 * pager there. Touch listeners on the WebViews stop the outer layout from intercepting a gesture
 * while it is in progress.
 */
package hu.galneto.otpdirekt.functions.other.info;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.ILanguageProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends SmartBankFragment {

	/**
	 * This static field is shared by all instances and holds the application context assigned in
	 * onCreateView.
	 */
	static Context context;

	/**
	 * Each list holds one asset URL. getNewsPageSize reports only this list's length, so the four
	 * lists must stay the same length for that count to fit every language and device.
	 */
	private static String[] newsFilePathEn = new String[] {
			"file:///android_asset/news/ujdonsagok_1_eng.html",
	};

	private static String[] newsFilePathHu = new String[] {
			"file:///android_asset/news/ujdonsagok_1_hun.html",
	};

	private static String[] newsFilePathEn_tablet = new String[] {
			"file:///android_asset/news/ujdonsagok_1_eng_tablet.html",
	};

	private static String[] newsFilePathHu_tablet = new String[] {
			"file:///android_asset/news/ujdonsagok_1_hun_tablet.html",
	};

	public static int[][] sizesEn = {
			{ 580, 540 },
			{ 580, 540 },
			{ 580, 540 },
			{ 580, 540 },
			{ 580, 540 },

	};
	public static int[][] sizesHu = {
			{ 560, 540 },
			{ 560, 540 },
			{ 560, 540 },
			{ 560, 540 },
			{ 560, 540 },

	};
	public static int[][] sizesEn7inch = {
			{ 580, 510 },
			{ 580, 510 },
			{ 580, 510 },
			{ 580, 510 },
			{ 580, 510 },

	};
	public static int[][] sizesHu7inch = {
			{ 580, 510 },
			{ 580, 510 },
			{ 580, 510 },
			{ 580, 510 },
			{ 580, 510 },

	};

	/**
	 * A true mobile flag selects the phone list, false selects the tablet list. The returned array
	 * is the static array itself, not a copy.
	 */
	public static String[] getNewsFilePathEn(boolean mobile) {
		if (mobile)
			return newsFilePathEn;
		else
			return newsFilePathEn_tablet;
	}

	public static String[] getNewsFilePathHu(boolean mobile) {
		if (mobile)
			return newsFilePathHu;
		else
			return newsFilePathHu_tablet;
	}

	public static int getNewsPageSize() {
		return newsFilePathEn.length;
	}

	/**
	 * This is set from the page list size after the adapter is built; setIndicatorCircle draws
	 * exactly this many dots.
	 */
	private int countofItems;

	TutorialFragment.MyAdapter mAdapter;
	ViewPager mPager;
	TextView pageText;
	LayoutInflater inflater;

	private LinearLayout tutorialindicatorlayout;


	private ILanguageProperties languageProperties;

	/**
	 * Rebuilds every dot on each call. Only inactive dots get a click listener, so with three
	 * pages and activeindex 1, dots 0 and 2 are clickable and dot 1 is not.
	 */
	private void setIndicatorCircle(int activeindex) {
		tutorialindicatorlayout.removeAllViews();
		for (int i = 0; i < countofItems; i++) {
			ImageView imgtmp = new ImageView(getActivity());
			imgtmp.setPadding(0, 0, 20, 0);
			if (i == activeindex) {
				imgtmp.setImageDrawable(getResources().getDrawable(
						R.drawable.indicator_active));
			} else {
				imgtmp.setImageDrawable(getResources().getDrawable(
						R.drawable.indicator_inactive));
				imgtmp.setOnClickListener(new IndicatorClickListener(i));
			}
			tutorialindicatorlayout.addView(imgtmp);
		}
	}

	private class IndicatorClickListener implements View.OnClickListener {
		int position;

		public IndicatorClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(position, true);
		}

	}

	/**
	 * A null stream yields "". Otherwise the stream is decoded as UTF-8 in 1024-char chunks until
	 * read returns -1. The stream is not closed here; the caller closes it.
	 */
	public static String StreamToString(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		Writer writer = new StringWriter();

		char[] buffer = new char[1024];

		Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

		int n;
		while ((n = reader.read(buffer)) != -1) {
			writer.write(buffer, 0, n);
		}
		return writer.toString();
	}

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.menu.news", "Újdonságok");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The activity's inflater is used rather than the inflater parameter.
		LayoutInflater localinflater = getActivity().getLayoutInflater();

		LinearLayout viewTutorialPager = (LinearLayout) localinflater.inflate(
				R.layout.newsscreen, null);

		languageProperties = OTPCommunicationFactory.languageInstance();

		context = getActivity().getApplicationContext();
		tutorialindicatorlayout = (LinearLayout) viewTutorialPager
				.findViewById(R.id.newsindicatorlayout);
		mPager = (ViewPager) viewTutorialPager.findViewById(R.id.newspager);

		// Any language code other than "en" falls through to the Hungarian pages.
		String lang = languageProperties.getLanguage();
		WebView webView1 = new WebView(getActivity());
		String[] paths;
		if (lang.equals("en")) {
			paths = getNewsFilePathEn(getResources().getBoolean(R.bool.isMobile));
		} else {
			paths = getNewsFilePathHu(getResources().getBoolean(R.bool.isMobile));
		}

		// The array has one slot per path. Only slot 0 goes through the asset read below; the loop
		// from index 1 fills the rest.
		WebView[] wvs = new WebView[paths.length];
		wvs[0] = new WebView(getActivity());
		webView1.loadUrl(paths[0]);
		InputStream stream;

		AssetManager assetManager = getActivity().getApplicationContext().getAssets();

		try {
			stream = assetManager.open(
					paths[0].substring("file:///android_asset/".length()), 3);

			String s = StreamToString(stream);
			stream.close();
			wvs[0].getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);
			wvs[0].getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// The news folder as base URL lets relative references in the page resolve to other
			// assets in that folder. If the open or read throws, this WebView is still added to
			// the pager, with no content and none of these settings.
			wvs[0].loadDataWithBaseURL("file:///android_asset/news/", s, "text/html", "utf-8", null);
			wvs[0].setBackgroundColor(0xFFFFFFFF);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Pages after the first are loaded straight from their file URLs, with the same settings
		// as the first page.
		for (int i = 1; i < paths.length; i++) {
			wvs[i] = new WebView(getActivity());
			wvs[i].getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);
			wvs[i].getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			wvs[i].setBackgroundColor(0xFFFFFFFF);
			wvs[i].loadUrl(paths[i]);
		}
		// Every page, including the first, gets the same touch listener.
		for (int i = 0; i < paths.length; i++) {

			wvs[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {

					switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
							// Keep the screen layout from intercepting touches meant for the page
							viewTutorialPager.requestDisallowInterceptTouchEvent(true);
							// Returning false lets the WebView's own handler run for DOWN,
							// MOVE and UP.
							break;

						case MotionEvent.ACTION_MOVE:
							viewTutorialPager.requestDisallowInterceptTouchEvent(true);
							break;

						case MotionEvent.ACTION_UP:
							viewTutorialPager.requestDisallowInterceptTouchEvent(false);
							break;
					}
					return false;
				}
			});
		}

		List<View> listaview = new ArrayList<View>();
		// The list keeps path order, so pager position i shows paths[i].
		for (int i = 0; i < wvs.length; i++) {
			listaview.add(i, wvs[i]);
		}


		mAdapter = new TutorialFragment.MyAdapter(listaview);
		mAdapter.setinflater(localinflater);
		mAdapter.setViewPager(mPager);

		mPager.setAdapter(mAdapter);

		// This count must be set before setIndicatorCircle(0), which reads it.
		countofItems = listaview.size();

		setIndicatorCircle(0);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				NewsActivity.this.setIndicatorCircle(position);


			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		return viewTutorialPager;
	}



	@Override
	public void init() {
	}
}
