/*
 * Shows one page of a swipeable exchange-rate pager: page 0 shows the average rate, page 1 the
 * foreign buy and sell titles, and any other page the exchange buy and sell titles. A page gets
 * its number from create and its owning CurrencyFragment from setContext. setContext must be
 * called before onCreateView, because the view code reads that fragment's touch listener, currency
 * list and scroll position. onCreateView fills the inner list with one row per non-HUF currency,
 * and the owner can later clear, redraw or scroll it through the public helpers.
 */
package hu.galneto.otpdirekt.functions.other.currency;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.Date;

public class ScreenSlidePageFragment extends Fragment {
	public static final String ARG_PAGE = "page";
	/**
	 * Read from the ARG_PAGE argument, so it comes back when the framework recreates the fragment.
	 */
	private int mPageNumber;
	/**
	 * Formatted text kept so a date set before the view exists is still shown by onCreateView.
	 */
	private String actualDate;
	/**
	 * Owning fragment that supplies data and listeners; null until setContext is called.
	 */
	private CurrencyFragment fragment;
	public LinearLayout linearLayout;
	public LinearLayout linearLayoutInner;

	private TextView textViewDate;

	public ScrollView rootView;

	/**
	 * Passes the page number as an argument rather than through a constructor, since the framework
	 * recreates fragments with the empty constructor.
	 */
	public static ScreenSlidePageFragment create(int pageNumber) {
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public ScreenSlidePageFragment() {
	}

	/**
	 * Hungarian uses DateUtil.textMonthFormat and every other language the English variant; the
	 * label changes at once only if the view already exists.
	 */
	public void setActualDate(Date dt) {
		if ("hu".equals(OTPCommunicationFactory.languageInstance()
				.getLanguage())) {
			actualDate = DateUtil.textMonthFormat(dt);
		} else {
			actualDate = DateUtil.textMonthFormatEn(dt);
		}
		if (textViewDate != null) {
			textViewDate.setText(actualDate);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mPageNumber = args.getInt(ARG_PAGE);
	}

	@SuppressLint("CutPasteId")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = null;
		// Page 0 has a single average column; the other pages share a layout with buy and sell
		// columns whose titles depend on the page.
		if (mPageNumber == 0) {
			rootView = (ScrollView) inflater.inflate(
					R.layout.currency_screen_slide_page, container, false);
			((TextView) rootView.findViewById(R.id.textViewAverageTitle))
					.setText(GUIUtil.getValue(
							"mobilalkalmazas.ui.currency.average", "Közép"));

			rootView.setOnTouchListener(fragment.viewPagerTouchListener);

		} else {
			rootView = (ScrollView) inflater.inflate(
					R.layout.currency_screen_slide_page2, container, false);
			TextView tv1 = (TextView) rootView
					.findViewById(R.id.textViewBuyTitle);
			TextView tv2 = (TextView) rootView
					.findViewById(R.id.textViewSellTitle);

			if (mPageNumber == 1) {
				tv1.setText(GUIUtil.getValue(
						"mobilalkalmazas.ui.currency.foreignbuy",
						"Deviza-vétel"));
				tv2.setText(GUIUtil.getValue(
						"mobilalkalmazas.ui.currency.foreignsell",
						"Deviza-eladás"));
			} else {
				tv1.setText(GUIUtil.getValue(
						"mobilalkalmazas.ui.currency.exchangebuy",
						"Valuta-vétel"));
				tv2.setText(GUIUtil.getValue(
						"mobilalkalmazas.ui.currency.exchangesell",
						"Valuta-eladás"));
			}
		}

		textViewDate = (TextView) rootView.findViewById(R.id.textViewDate);
		textViewDate.setText(actualDate);

		linearLayout = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutCurrencies);
		linearLayoutInner = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutInner);

		// The listener only logs moves and returns false in every case, so it never consumes the
		// touch.
		linearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_MOVE) {
					Log.d("**OnTouch--linearLayout**", "ACTION_MOVE");
					return false;
				}
				return false;
			}
		});
		rootView.setOnTouchListener(fragment.viewPagerTouchListener);

		if (fragment.getActualCurrencyList() != null) {
			// cnt counts only the rows actually added, so skipping HUF leaves no gap in the
			// indexes passed to createCurrencyListItemMobile, which also receives the previously
			// built layout.
			int cnt = 0;
			LinearLayout actualLayout = null;
			for (Currency c : fragment.getActualCurrencyList()) {
				if (c.getCurrency().equals("HUF"))
					continue;
				actualLayout = fragment.createCurrencyListItemMobile(
						mPageNumber, cnt, c, actualLayout, inflater);
				linearLayoutInner.addView(actualLayout);
				cnt++;
			}
			// Scrolls to the offset the owner holds, keeping this page at the same list position.
			rootView.scrollTo(0, fragment.getScrollY());
		}
		return rootView;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public LinearLayout getLinearLayout() {
		return linearLayoutInner;
	}

	/**
	 * Only valid after onCreateView has assigned linearLayoutInner.
	 */
	public void clearLinearLayout() {
		linearLayoutInner.removeAllViews();
	}

	/**
	 * postInvalidate queues the redraw, so this may be called off the UI thread.
	 */
	public void invalidateLinearLayout() {
		linearLayoutInner.postInvalidate();
	}

	public void setContext(CurrencyFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Ignored until the view exists.
	 */
	public void setScrollY(int scrollY) {
		if (rootView != null)
			rootView.scrollTo(0, scrollY);
	}

}
