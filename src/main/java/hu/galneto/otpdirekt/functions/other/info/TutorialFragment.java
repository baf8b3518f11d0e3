/*
 * Runs a tutorial pager of five pages built from language-property messages, each with its own
 * image, followed by an empty closing page. Selecting that last page calls cancelAction, which
 * switches the outer activity to the Info or Login page depending on the static fromInfo flag. The
 * file also defines MyAdapter, a PagerAdapter over a fixed list of views that NewsActivity reuses.
 * The indicator dots show the current page, and tapping any dot moves to its page. The static
 * context is set in onCreateView and cleared in onDestroyView only while it still refers to the
 * same activity.
 */
package hu.galneto.otpdirekt.functions.other.info;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.ILanguageProperties;

import java.util.ArrayList;
import java.util.List;

public class TutorialFragment extends SmartBankFragment {

	static Context context;

	/**
	 * The flag is static, so setFromInfo on any instance affects every later cancelAction until it
	 * is set again.
	 */
	private static boolean fromInfo = false;
	public void setFromInfo(boolean x)
	{
		fromInfo=x;
	}
	/**
	 * Each page object is the View itself, which is why isViewFromObject compares by identity.
	 */
	public static class MyAdapter extends PagerAdapter {
		List<Activity> activitesToShow;
		List<View> viewsToShow;
		TextView pageText;
		ViewPager pager;
		LayoutInflater inflater;

		/**
		 * The dummy parameter only tells this signature apart from the List<View> constructor,
		 * since both take a List and are identical after erasure. This constructor leaves
		 * viewsToShow unset.
		 */
		public MyAdapter(List<Activity> activitesToShow, boolean dummy) {
			this.activitesToShow = activitesToShow;
		}

		public MyAdapter(List<View> viewsToShow) {
			this.viewsToShow = viewsToShow;
		}

		/**
		 * Starts with an empty list so pages can be appended through addView.
		 */
		public MyAdapter() {
			this.viewsToShow = new ArrayList<View>();
		}

		public void addView(View v) {
			this.viewsToShow.add(v);
		}

		public void setinflater(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		public void setTextView(TextView t) {
			this.pageText = t;
		}

		public void setViewPager(ViewPager pager) {
			this.pager = pager;
		}

		/**
		 * The same View instance is reused on every call, so it must be detached first.
		 * ViewGroup.addView throws IllegalStateException for a child that already has a parent,
		 * and destroyItem is what removes it.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			View view = viewsToShow.get(position);
			((ViewPager) collection).addView(view, 0);
			return view;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getCount() {
			return viewsToShow.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public void destroyItem(View collection, int position, Object o) {
			((ViewPager) collection).removeView((View) o);
		}
	}

	LayoutInflater inflater;

	/**
	 * Builds pages 1 to 5 from message keys ending in the page number, replacing "<br/>" with a
	 * newline. A layout containing tablet_tutorial_innerview marks the tablet variant; its views
	 * are filled in and enlarged to 22 and 18 text size. The outer inflated view is what goes into
	 * the list.
	 */
	private void createViews(List<View> views) {

		ILanguageProperties languageProperties = OTPCommunicationFactory
				.languageInstance();
		for (int i = 1; i <= 5; i++) {
			String header = languageProperties.getMessage("mobilalkalmazas.tutorial.title."
							+ i);
			String text = languageProperties.getMessage("mobilalkalmazas.tutorial.text."
							+ i);
			text = text.replace("<br/>", "\n");
			header = header.replace("<br/>", "\n");
			View view = inflater.inflate(
					R.layout.tutorial, null);

			boolean isTablet = false;
			View content = view
					.findViewById(R.id.tablet_tutorial_innerview);
			if (content != null) {
				isTablet = true;
			} else {
				content = view;
			}

			TextView t = (TextView) content.findViewById(R.id.tutorial_title);
			t.setText(header);
			t = (TextView) content.findViewById(R.id.tutorial_text);
			t.setText(text);
			views.add(view);

			String actualLanguage = languageProperties.getLanguage();

			if (isTablet) {
				t = (TextView) content.findViewById(R.id.tutorial_title);
				t.setTextSize(22.0f);

				t = (TextView) content.findViewById(R.id.tutorial_text);
				t.setTextSize(18.0f);
			}

			// The image for each index is picked by a later override: for i=3 it is multi, unless
			// the language is "en", in which case tutorial3_eng replaces it. Each i from 1 to 5
			// sets a value, so the null check matters only if the loop range changes.
			Integer imgRef = null;

			if (i == 1)
				imgRef = R.drawable.demo;

			if (i == 1 && actualLanguage.equals("en"))
				imgRef = R.drawable.tutorial1_eng;

			if (i == 2)
				imgRef = R.drawable.egyszerusitett;
			
			if (i == 2 && actualLanguage.equals("en"))
				imgRef = R.drawable.tutorial2_eng;
			
			if (i == 3)
				imgRef = R.drawable.multi;
			
			if (i == 3 && actualLanguage.equals("en"))
				imgRef = R.drawable.tutorial3_eng;
			
			if (i == 4)
				imgRef = R.drawable.gesztusok;
			
			if (i == 4 && actualLanguage.equals("en"))
				imgRef = R.drawable.tutorial4_eng;
			
			if (i == 5)
				imgRef = R.drawable.szamosfunkcio;

			if (i == 5 && actualLanguage.equals("en"))
				imgRef = R.drawable.tutorial5_eng;

			if (imgRef != null) {
				ImageView img = (ImageView) content
						.findViewById(R.id.tutorial_image);
				img.setImageResource(imgRef);
			}

		}

	}

	ViewPager mPager;

	private int countofItems;

	private LinearLayout tutorialindicatorlayout;

	/**
	 * Unlike in NewsActivity, every dot here, including the active one, gets a click listener.
	 */
	private void setIndicatorCircle(int activeindex) {
		tutorialindicatorlayout.removeAllViews();
		for (int i = 0; i < countofItems; i++) {
			ImageView imgtmp = new ImageView(getActivity());
			imgtmp.setPadding(0, 0, 20, 0);
			if (i == activeindex) {
				imgtmp.setImageDrawable(getResources().getDrawable(
						R.drawable.indicator_active));
				imgtmp.setOnClickListener(new IndicatorClickListener(i));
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

	int initTouchX = 0;
	int initTouchY = 0;
	int initTouchX2 = 0;
	int initTouchY2 = 0;

	private LinearLayout viewTutorialPager;

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.about.title", "Bemutató");
	}

	@Override
	public View onCreateView(LayoutInflater localinflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflater must be stored before createViews runs, because that method inflates
		// through this field.
		this.inflater = localinflater;

		this.viewTutorialPager = (LinearLayout) localinflater.inflate(
				R.layout.tutorial_pager, null);
		// The activity itself is stored, not the application context, because cancelAction casts
		// it to SBOuterFrameActivity.
		context = getActivity();

		tutorialindicatorlayout = (LinearLayout) viewTutorialPager
				.findViewById(R.id.tutorialindicatorlayout);

		mPager = (ViewPager) viewTutorialPager.findViewById(R.id.tutorialpager);

		// This blank, full-size view becomes the closing page.
		View closerview = new View(getActivity().getApplicationContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		closerview.setLayoutParams(params);

		WebView webView = new WebView(getActivity());
		webView.setBackgroundColor(0);
		webView.loadUrl("file:///android_asset/news/ujdonsag1.html");

		List<View> views = new ArrayList<View>();

		createViews(views);

		// Appending the closer after the five tutorial pages makes it position 5 of 6, which is
		// the countofItems - 1 checked in onPageSelected.
		views.add(closerview);

		mAdapter = new MyAdapter(views);
		mAdapter.setinflater(localinflater);
		mAdapter.setViewPager(mPager);

		mPager.setAdapter(mAdapter);

		// The count includes the closing page, so six dots are drawn.
		countofItems = mAdapter.getCount();
		setIndicatorCircle(0);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicatorCircle(position);

				// Reaching the last (empty) page closes the tutorial
				if (position == countofItems - 1) {
					cancelAction();
				}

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

	MyAdapter mAdapter;

	/**
	 * When fromInfo is set, the cast requires context to be an SBOuterFrameActivity. Otherwise, a
	 * context of another type, or a null one after onDestroyView, is skipped by the instanceof
	 * check.
	 */
	public void cancelAction() {
		if(fromInfo)
			((SBOuterFrameActivity) context).switchToPage(OuterMenuEnum.Info);
		else {
			if (context instanceof SBOuterFrameActivity)
				((SBOuterFrameActivity) context).switchToPage(OuterMenuEnum.Login);
		}
	}

	@Override
	public void onDestroyView() {
		// The context is cleared only if it is still this fragment's activity, so a context stored
		// by a newer instance is left in place.
		if (context == getActivity()) {
			context = null;
		}
		super.onDestroyView();
	}

	@Override
	public List<ActionBarMenuItem> getActionBarItemsForFragment() {
		// A new empty list is returned on each call; hasOwnActionBarItems returns true alongside
		// it.
		return new ArrayList<ActionBarMenuItem>();
	}

	@Override
	public boolean hasOwnActionBarItems() {
		return true;
	}

	@Override
	public void init() {
	}

}
