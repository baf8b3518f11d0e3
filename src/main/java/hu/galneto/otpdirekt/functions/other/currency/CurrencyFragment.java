/*
 * Shows exchange rates for a chosen date and rate version, plus a slide-in details panel with a
 * date picker, a version picker and a two-spinner currency converter. The layout decides the mode:
 * when it contains the viewpager, rates appear on three swipeable pages; otherwise they appear in
 * one scrolling table. Rate data reaches the fragment through setActualCurrencyList and
 * setListTimeStamp or from the saved state. upLoadList then fills the rate views, appends a HUF
 * entry at rate 1 and fills the version and currency spinners. Shared fields tie the parts
 * together: actualvarionNumber is a 1-based index into listTimeStamp, and useValutaVetelAr picks
 * which rate kinds the converter uses.
 */
package hu.galneto.otpdirekt.functions.other.currency;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class CurrencyFragment extends SmartBankFragment implements SBDateSelector.OnDateSelectedListener {

	/**
	 * Used only by calculateCurrencyChange. It always prints exactly two fraction digits and at
	 * least one integer digit, so 0.5 becomes "0.50".
	 */
	private static final DecimalFormat DOUBLE_FORMATTER = new DecimalFormat("#0.00");

	/**
	 * Besides naming the appended forint entry, this value makes setMultiplyer use deviza rates
	 * instead of middle rates in between-accounts mode.
	 */
	static final String HUN_CURRENCY = "HUF";
	/**
	 * When this code is on either side of the conversion, setMultiplyer scales the factor by 100.
	 */
	static final String JPY_CURRENCY = "JPY";

	/**
	 * Looked up with getPositionOfCurrency to preselect the converter spinners on a fresh load,
	 * but not on restore.
	 */
	static final String DEFAULT_UPPER_COUNTRY = "EUR";
	static final String DEFAULT_BOTTOM_COUNTRY = "HUF";
	/**
	 * Fixes the size of the pages array, the pager's page count and the number of indicator dots.
	 * piwikCurrencyTrack and createCurrencyListItemMobile handle only pages 0 to 2.
	 */
	private static final int NUM_PAGES = 3;
	/**
	 * After upLoadList its last entry is the appended HUF entry. Converter spinner positions index
	 * straight into this list.
	 */
	private List<Currency> actualCurrencyList;
	private CurrencyListAdapter arfolyamListAdapter;
	private View detailsLay;
	private ProgressBar progress;
	private SBDateSelector dateSelector;
	private SBSelector versionSelector;
	private TextView textViewCashButton;
	private TextView textViewInterAccountButton;
	private TextView textViewMoneyChangeInfo;
	private SBEditText editTextChangeCashFromValue;
	private Spinner spinnerChangeCashFromCurrency;
	private ImageButton imageButtonSwitchCurrencies;
	private SBTextView editTextChangeCashToValue;
	private Spinner spinnerChangeCashToCurrency;
	private LinearLayout fadeinlay;
	public Date selectedDate;
	/**
	 * One entry per rate version. actualvarionNumber selects from it as a 1-based position.
	 */
	private List<CurrencyTimestamp> listTimeStamp;
	private ViewPager mPager;

	private PagerAdapter mPagerAdapter;
	private LinearLayout tutorialindicatorlayout;
	/**
	 * Filled once in the ScreenSlidePagerAdapter constructor; getItem hands these same instances
	 * to the pager.
	 */
	private ScreenSlidePageFragment[] pages = new ScreenSlidePageFragment[NUM_PAGES];
	private OnVersionSelectorItemSelectedListener onVersionSelectorItemSelectedListener;
	public View.OnTouchListener viewPagerTouchListener;
	ViewPager mViewPager;

	/**
	 * Becomes true only when the slide-in finishes, or at once without animation. It turns false
	 * as soon as the slide-out starts, so hideDetails and the touch handlers act only on a fully
	 * shown panel.
	 */
	private boolean isdetailsShown;

	/**
	 * Index of the visible pager page. It is written only by setIndicatorCircle.
	 */
	private int pageNumber;

	/**
	 * This field, editTextChangeCashFromValueStr, spinnerChangeCashToCurrencyIdx and
	 * dateSelectorStr hold restored values. They are read only when upLoadList runs with
	 * pUseMemory true.
	 */
	private int spinnerChangeCashFromCurrencyIdx = -1;
	private String editTextChangeCashFromValueStr = null;
	private int spinnerChangeCashToCurrencyIdx = -1;
	private String dateSelectorStr = null;

	/**
	 * Latch that lets the global layout listener size the details panel only once per
	 * onCreateView.
	 */
	private boolean isDetailsHeightFix = false;

	private LinearLayout layoutHeader;
	private LinearLayout scrollView;
	private TextView textViewTitle;
	private TextView textViewDate;
	private LayoutInflater inflater;
	private ScrollView scrollViewList;
	/**
	 * Set by whether the inflated layout has a viewpager, not by the isTablet(Context) method.
	 */
	private boolean isTablet;

	/**
	 * -1 means no version chosen. upLoadList then takes the last one, so with 3 timestamps it
	 * becomes 3 and reads listTimeStamp.get(2).
	 */
	private int actualvarionNumber = -1;
	/**
	 * Last vertical scroll offset pushed to every page by updatePages.
	 */
	private int scrollY = 0;

	/**
	 * True in cash mode, which uses the Vvetel and Velad rates. False in between-accounts mode. It
	 * is set by switchButtons and survives a restore.
	 */
	private boolean useValutaVetelAr = true;

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.menu.other.currency", "Árfolyamok");
	}

	/**
	 * Maps pager pages 0, 1 and 2 to middle, deviza and valuta screen names. Any other value sends
	 * nothing.
	 */
	private void piwikCurrencyTrack(int pn) {
		switch (pn) {
			case 0:
				PiwikHelper.getInstance().trackScreen(getContext(),"arfolyam","kozep");
				break;
			case 1:
				PiwikHelper.getInstance().trackScreen(getContext(),"arfolyam","deviza");
				break;
			case 2:
				PiwikHelper.getInstance().trackScreen(getContext(),"arfolyam","valuta");
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater pinflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because the table builder, uploadList, inflates rows with it later.
		inflater = pinflater;
		super.onCreate(savedInstanceState);
		EQLLogger.logDebug("------------------- CurrencyFragment onCreate");
		final FrameLayout view = (FrameLayout)inflater.inflate(R.layout.currency_main_page_mobile, null);

		// The simple toolbar logo of the inner frame activity is hidden while this screen is open.
		if (SBInnerFrameActivity.getContext() != null
				&& SBInnerFrameActivity.getContext().getSimpleToolbarLogo().getVisibility() == View.VISIBLE) {
			SBInnerFrameActivity.getContext().getSimpleToolbarLogo().setVisibility(View.GONE);
		}


		// getInt returns 0 for a missing key. These values take effect later, in upLoadList(true)
		// and in the isdetailsShown branch near the end of this method.
		if (savedInstanceState != null) {
			this.actualCurrencyList = savedInstanceState.getParcelableArrayList("actualCurrencyList");
			this.listTimeStamp = savedInstanceState.getParcelableArrayList("listTimeStamp");
			pageNumber = savedInstanceState.getInt("pageNumber");
			isdetailsShown = savedInstanceState.getBoolean("isdetailsShown");
			dateSelectorStr = savedInstanceState.getString("dateSelector");
			actualvarionNumber = savedInstanceState.getInt("actualvarionNumber");
			useValutaVetelAr = savedInstanceState.getBoolean("useValutaVetelAr");
			spinnerChangeCashFromCurrencyIdx = savedInstanceState.getInt("spinnerChangeCashFromCurrency");
			editTextChangeCashFromValueStr = savedInstanceState.getString("editTextChangeCashFromValue");
			spinnerChangeCashToCurrencyIdx = savedInstanceState.getInt("spinnerChangeCashToCurrency");

		}
		final FragmentActivity activity = getActivity();

		// Without a network, no view fields are looked up and nothing is loaded. Only an alert is
		// shown, and its button triggers back navigation.
		if (WSUtil.isNetworkAvailable(activity)) {
			// A present viewpager selects the swipeable phone layout. Its absence selects the
			// table layout in the else branch.
			mPager = (ViewPager) view.findViewById(R.id.viewpager);
			if (mPager != null) {
				isTablet = false;
				mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());

				mPager.setAdapter(mPagerAdapter);

				// setIndicatorCircle runs first because it stores the new pageNumber, which the
				// log line then reads. updatePages moves every page to the last shared scroll
				// offset.
				mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						setIndicatorCircle(position);
						updatePages(scrollY);
						piwikCurrencyTrack(position);
						Log.d("pageChange-"+String.valueOf(position),String.valueOf(pages[pageNumber].rootView.getScrollY()));
					}

				});

				// On DOWN it records the point, blocks parent interception and copies the current
				// page's scroll to all pages. On MOVE with dx=5 and dy=20 the gesture counts as
				// vertical and the parent may intercept. A rightward or still move on page 0 is
				// fed to the pager and the parent may intercept. Any other move keeps interception
				// blocked. It returns false, so the touched view still handles the event.
				viewPagerTouchListener = new View.OnTouchListener() {
					private int prevMx, prevMy;

					@Override
					public boolean onTouch(View sender, MotionEvent me) {
						final int mx = (int) me.getX();
						final int my = (int) me.getY();

						int action = me.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								prevMx = mx;
								prevMy = my;
								view.requestDisallowInterceptTouchEvent(true);
								updatePages(pages[pageNumber].rootView.getScrollY());
								break;
							case MotionEvent.ACTION_UP:
								view.requestDisallowInterceptTouchEvent(false);
								break;
							case MotionEvent.ACTION_MOVE:
								final int movedDistanceX = mx - prevMx;
								final int movedDistanceY = my - prevMy;

								if (Math.abs(movedDistanceX) < Math.abs(movedDistanceY)) {
									Log.d("ACTION_MOVE", "UP-DOWN");
									view.requestDisallowInterceptTouchEvent(false);
								} else if(pageNumber == 0 && movedDistanceX >= 0){
									Log.d("ACTION_MOVE", "else");
									mPager.onTouchEvent(me);
									view.requestDisallowInterceptTouchEvent(false);
								}
								else{
									Log.d("ACTION_MOVE", "requestDisallowInterceptTouchEvent(true)");
									view.requestDisallowInterceptTouchEvent(true);
								}
							default:
								break;
						}

						return false;
					}
				};

				tutorialindicatorlayout = (LinearLayout) view.findViewById(R.id.currencyIndicatorlayout);
				// setIndicatorCircle stores its argument, so a restore resets pageNumber to 0. A
				// fresh start passes pageNumber, which is still 0 then.
				if (savedInstanceState != null) {
					setIndicatorCircle(0);
				} else {
					setIndicatorCircle(pageNumber);
				}
			}
			else{
				isTablet = true;
				scrollViewList = (ScrollView) view.findViewById(R.id.scrollViewList);

				// In table mode, a touch on the list while the details are open slides them out.
				// Returning false lets the list scroll normally.
				scrollViewList.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isdetailsShown) {
							hideDetails();
						}
						return false;
					}
				});
				layoutHeader = (LinearLayout) view.findViewById(R.id.layoutHeader);

				scrollView = (LinearLayout) view.findViewById(R.id.linearLayoutList);
				textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
				textViewTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.menu.other.currency", "Árfolyamok"));
				textViewDate = (TextView) view.findViewById(R.id.textViewDate);
				// Shows today's date until upLoadList replaces it with the date of the selected
				// version.
				textViewDate.setText(DateUtil.inputDateFormat(new Date()));

			}

			progress = (ProgressBar) view.findViewById(R.id.progress);


			// The details panel and converter views are looked up the same way in both layouts.
			detailsLay = view.findViewById(R.id.detailslay);
			fadeinlay = (LinearLayout) detailsLay.findViewById(R.id.fadeindetails);

			dateSelector = (SBDateSelector) fadeinlay.findViewById(R.id.dateSelector);

			versionSelector = (SBSelector) fadeinlay.findViewById(R.id.versionSelector);
			textViewCashButton = (TextView) fadeinlay.findViewById(R.id.textViewCashButton);
			textViewInterAccountButton = (TextView) fadeinlay.findViewById(R.id.textViewInterAccountButton);

			textViewMoneyChangeInfo = (TextView) fadeinlay.findViewById(R.id.textViewMoneyChangeInfo);
			editTextChangeCashFromValue = (SBEditText) fadeinlay.findViewById(R.id.editTextChangeCashFromValue);
			spinnerChangeCashFromCurrency = (Spinner) fadeinlay.findViewById(R.id.spinnerChangeCashFromCurrency);
			imageButtonSwitchCurrencies = (ImageButton) fadeinlay.findViewById(R.id.imageButtonSwitchCurrencies);
			editTextChangeCashToValue = (SBTextView) fadeinlay.findViewById(R.id.editTextChangeCashToValue);
			spinnerChangeCashToCurrency = (Spinner) fadeinlay.findViewById(R.id.spinnerChangeCashToCurrency);


			dateSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.currency.date", "Dátum"));
			dateSelector.setComponentOrientation(View.LAYOUT_DIRECTION_RTL);

			versionSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.currency.version", "Verzió"));
			versionSelector.setComponentOrientation(View.LAYOUT_DIRECTION_RTL);
			textViewCashButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.currency.cash", "készpénz"));
			textViewCashButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switchButtons(view);
				}
			});
			textViewInterAccountButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.currency.betweenaccounts",
					"számlák között"));
			textViewInterAccountButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switchButtons(view);
				}
			});
			imageButtonSwitchCurrencies.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switchCurrency();
				}
			});

			// Every edit of the amount reruns the conversion. The spinners share a single listener
			// below for the same purpose.
			editTextChangeCashFromValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2,
						final int arg3) {

				}

				@Override
				public void onTextChanged(final CharSequence cs, final int arg1, final int arg2, final int arg3) {

				}

				public void afterTextChanged(Editable arg0) {
					calculateCurrencyChange();
				}
			});
			AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView,
						final int position, final long id) {
					calculateCurrencyChange();
				}

				public void onNothingSelected(final AdapterView<?> parentView) {

				}

			};

			spinnerChangeCashFromCurrency.setOnItemSelectedListener(listener);
			spinnerChangeCashToCurrency.setOnItemSelectedListener(listener);
			Calendar cal = Calendar.getInstance();

			Calendar minDate = Calendar.getInstance();
			// Calendar months are zero-based, so this sets 2 March 2004 as the earliest date.
			// Today is both the latest and the initial date.
			minDate.set(2004, 2, 2);
			dateSelector.setMinFromDate(minDate);
			dateSelector.setMaxFromDate(cal);
			dateSelector.setFromDate(cal.getTime());

			// Returning true consumes every touch on the panel. Any touch hides the panel when it
			// is shown.
			fadeinlay.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if(isdetailsShown){
						hideDetails();
					}
					return true;
				}
			});

			// Restore rebuilds the screen from the saved lists without downloading. Open details
			// come back without animation, and their listeners are reattached. Checked exceptions
			// declared by upLoadList are only printed.
			if (savedInstanceState != null) {
				try {
					upLoadList(true);
					loadHappened();
					if(isdetailsShown){
						toDetails(false);
						addDetailsPageListeners();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				// A fresh start downloads data with the same flags dateSelected uses, but with no
				// date.
				final CurrencyDataDownloader loadtask = new CurrencyDataDownloader(this, true, false, false, null);
				loadtask.execute();
			}
		}
		else{
			GUIUtil.showAlert(activity, GUIUtil.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR",
					"Hiba a kommunikációban! Ellenőrizze internethozzáférését!"), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.onBackPressed();
				}
			}, activity.getSupportFragmentManager());
		}
		if (activity instanceof SBInnerFrameActivity) {
			((SBInnerFrameActivity) activity).changeMenuItemsCurrency(true, false, this);
		} else if (activity instanceof SBOuterFrameActivity) {
			((SBOuterFrameActivity) activity).changeMenuItemsCurrency(true,  this);
		}


		// Reset so the listener below measures again for this new view.
		isDetailsHeightFix = false;
		final LinearLayout insideScrollLayout = (LinearLayout)view.findViewById(R.id.insideScrollLayout);
		final FrameLayout layoutMobileFrame = (FrameLayout) view.findViewById(R.id.layoutMobileFrame);

		final ViewTreeObserver viewTreeObserver = layoutMobileFrame.getViewTreeObserver();
		// On the first layout pass, sets insideScrollLayout to layoutMobileFrame's measured height
		// and then latches. The sizing uses only that frame height; the window measures computed
		// here go only to the log.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if(isDetailsHeightFix)
					return;

				Rect r = new Rect();
				Window window = CurrencyFragment.this.getActivity().getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(r);

				int statusBarHeight = r.top;
				int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
				int titleBarHeight = Math.abs(statusBarHeight - contentViewTop);

				int[] layoutMobileFrameViewArrayIdx = new int[]{0,0};
				layoutMobileFrame.getLocationOnScreen(layoutMobileFrameViewArrayIdx);

				Log.e("PLT", "actionbarheight:" + Math.abs(layoutMobileFrameViewArrayIdx[0] -statusBarHeight));
				Log.e("PLT", "statusbarHeight:" + titleBarHeight);
				Log.e("PLT", "contentViewTop:" + contentViewTop);

				int screenHeight = getScreenHeight();

				// stretch the details panel to the height of the mobile frame
				FrameLayout.LayoutParams llp =(FrameLayout.LayoutParams) insideScrollLayout.getLayoutParams();
				int displayHeight = layoutMobileFrame.getHeight();
				llp.height = displayHeight;
				insideScrollLayout.setLayoutParams(llp);

				isDetailsHeightFix = true;

			}
		});
		return view;
	}

	/**
	 * Full display height in pixels, taken from the host activity's default display metrics.
	 */
	private int getScreenHeight() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		return height;
	}

	@SuppressLint("CutPasteId")
	public LinearLayout createCurrencyListItemMobile(final int pPageNumber, int pIndex, final Currency pCurrency,
													 LinearLayout pListItem, LayoutInflater pInflater) {
		LinearLayout result = pListItem;
		LinearLayout currencyItem;
		ImageView flagimage;
		switch (pPageNumber) {
			case 0:
				currencyItem = (LinearLayout) pInflater.inflate(R.layout.currency_screen_slide_page_list_item, null);
				flagimage = (ImageView) currencyItem.findViewById(R.id.imageViewFlag);
				TextView textViewCurrencyName = (TextView) currencyItem.findViewById(R.id.textViewCurrencyName);
				TextView textViewAverageValue = (TextView) currencyItem.findViewById(R.id.textViewAverageValue);

				flagimage.setImageDrawable(FlagPool.getInstance(getActivity()).getFlag(pCurrency.getCurrency()));
				if (pCurrency.getKozep().getMulti() != null && pCurrency.getKozep().getMulti() != 1) {
					TextView textViewMultiplier = (TextView) currencyItem.findViewById(R.id.textViewMultiplier);
					textViewMultiplier.setText("x" + String.valueOf(pCurrency.getKozep().getMulti().intValue()));
				}

				if (pIndex % 2 == 1) {
					textViewAverageValue.setBackgroundResource(R.color.white);
				} else {
					textViewAverageValue.setBackgroundResource(R.color.lightgray);
				}
				textViewCurrencyName.setText(pCurrency.getCurrency());
				textViewAverageValue.setText(pCurrency.getKozep().toString());
				result = currencyItem;
				break;
			case 1:
				currencyItem = (LinearLayout) pInflater.inflate(R.layout.currency_screen_slide_page2_list_item, null);
				TextView textViewCurrencyName2 = (TextView) currencyItem.findViewById(R.id.textViewCurrencyName2);
				TextView textViewSellValue = (TextView) currencyItem.findViewById(R.id.textViewSellValue);
				TextView textViewBuyValue = (TextView) currencyItem.findViewById(R.id.textViewBuyValue);
				LinearLayout linearLayoutArfolyam = (LinearLayout) currencyItem
						.findViewById(R.id.linearLayoutArfolyam);

				if (pCurrency.getKozep().getMulti() != null && pCurrency.getKozep().getMulti() != 1) {
					TextView textViewMultiplier = (TextView) currencyItem.findViewById(R.id.textViewMultiplier);
					textViewMultiplier.setText("x" + String.valueOf(pCurrency.getKozep().getMulti().intValue()));
				}
				if (pIndex % 2 == 1) {
					linearLayoutArfolyam.setBackgroundResource(R.color.white);
				} else {
					linearLayoutArfolyam.setBackgroundResource(R.color.lightgray);
				}
				textViewCurrencyName2.setText(pCurrency.getCurrency());
				textViewSellValue.setText(pCurrency.getDelad().toString());
				textViewBuyValue.setText(pCurrency.getDvetel().toString());
				result = currencyItem;
				break;
			case 2:
				currencyItem = (LinearLayout) pInflater.inflate(R.layout.currency_screen_slide_page2_list_item, null);
				TextView textViewCurrencyName3 = (TextView) currencyItem.findViewById(R.id.textViewCurrencyName2);
				TextView textViewSellValue2 = (TextView) currencyItem.findViewById(R.id.textViewSellValue);
				TextView textViewBuyValue2 = (TextView) currencyItem.findViewById(R.id.textViewBuyValue);
				LinearLayout linearLayoutArfolyam2 = (LinearLayout) currencyItem
						.findViewById(R.id.linearLayoutArfolyam);

				if (pCurrency.getKozep().getMulti() != null && pCurrency.getKozep().getMulti() != 1) {
					TextView textViewMultiplier = (TextView) currencyItem.findViewById(R.id.textViewMultiplier);
					textViewMultiplier.setText("x" + String.valueOf(pCurrency.getKozep().getMulti().intValue()));
				}
				if (pIndex % 2 == 1) {
					linearLayoutArfolyam2.setBackgroundResource(R.color.white);
				} else {
					linearLayoutArfolyam2.setBackgroundResource(R.color.lightgray);
				}
				textViewCurrencyName3.setText(pCurrency.getCurrency());
				textViewSellValue2.setText(pCurrency.getVelad().toString());
				textViewBuyValue2.setText(pCurrency.getVvetel().toString());
				result = currencyItem;
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * True for large or xlarge screen layouts; 4 is the xlarge size value of
	 * SCREENLAYOUT_SIZE_MASK.
	 */
	public boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	/**
	 * Formats with "." for thousands and "," for decimals. Null counts as 0. For 1234567.5 the
	 * loop builds "1.234.567" three digits at a time from the right. The formatter then yields
	 * "1234567.5", the fraction "5" is padded to ",50", giving "1.234.567,50". A whole number
	 * gives "1.234.567", or "1.234.567,00" with forceDecimals.
	 */
	public static String formatAmount(final Double amount, boolean forceDecimals) {
		long digits;
		double localAmount = 0;
		if (amount != null) {
			localAmount = amount.doubleValue();
		}
		digits = (long) Math.abs(localAmount);
		String decimals;
		boolean decimalsPresent;

		final StringBuilder result = new StringBuilder();

		// integer part with "." as thousands separator
		final String amountStr = Long.valueOf(digits).toString();
		int cnt = amountStr.length();
		while (cnt > 0) {
			if (cnt > 3) {
				result.insert(0, amountStr.substring(cnt - 3, cnt));
				result.insert(0, ".");
			} else {
				result.insert(0, amountStr.substring(0, cnt));
			}
			cnt -= 3;
		}

		// The sign goes in front of the grouped integer part, which was built from the absolute
		// value. So -0.5 ends as "-0,50".
		if (localAmount < 0) {
			result.insert(0, "-");
		}

		// Default DecimalFormat keeps up to three fraction digits. Grouping is off and the
		// separator is forced to "." so that the split below always sees one dot.
		DecimalFormat formatter = new DecimalFormat();
		formatter.setGroupingUsed(false);
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		formatter.setDecimalFormatSymbols(symbols);

		decimals = formatter.format(localAmount);
		String[] tokens = decimals.split("\\.");

		decimalsPresent = tokens != null && tokens.length > 1 && !"".equals(tokens[1])
				&& Integer.parseInt(tokens[1]) != 0;
		if (decimalsPresent || forceDecimals) {
			result.append(",");
			if (tokens == null || tokens.length <= 1) {
				result.append("00");
			} else {
				result.append(tokens[1]);
				if (tokens[1].length() == 1) {
					result.append("0");
				}
			}
		}
		String resultStr = result.toString();

		return resultStr;
	}

	/**
	 * Called before a download and when the panel closes, so that date or version changes do not
	 * start a load then.
	 */
	public void removeDetailsPageListeners() {
		dateSelector.setDateSelectedListener(null);
		versionSelector.nullOnItemSelectedListener();
	}

	public void addDetailsPageListeners() {
		dateSelector.setDateSelectedListener(this);
		// Each call attaches a new version listener instance.
		versionSelector.setOnItemSelectedListener(new OnVersionSelectorItemSelectedListener());

	}

	void upLoadList(final boolean pUseMemory) throws InterruptedException, ExecutionException, ParseException {
		// Detached first so that setItems and setSelection below cannot fire a version reload
		// while the data is rebuilt.
		versionSelector.setOnItemSelectedListener(null);
		// With no data, the method returns before touching the lists or spinners.
		if (actualCurrencyList == null) {
			return;
		}
		arfolyamListAdapter = new CurrencyListAdapter(getActivity(), actualCurrencyList);

		// The copy is taken before HUF is appended. So the rate lists show only downloaded
		// currencies, while the converter spinners, built later from the live list, include HUF.
		List<Currency> nullactualCurrencyCloneList = new ArrayList<Currency>();
		nullactualCurrencyCloneList.addAll(actualCurrencyList);
		arfolyamListAdapter.setDataList(nullactualCurrencyCloneList);

		String[] versionList = {};
		// When no version has been chosen yet, the last timestamp is used: actualvarionNumber
		// becomes the array length.
		if (listTimeStamp != null && listTimeStamp.size() > 0) {
			versionList = new String[listTimeStamp.size()];
			if(actualvarionNumber == -1){
				actualvarionNumber = versionList.length;
			}
		}
		String language;
		if(isTablet){
			uploadList();
			if (listTimeStamp != null && listTimeStamp.size() > 0) {
				// In table mode, the header date shows the selected version's date, with Hungarian
				// month names when the language is "hu" and English ones otherwise.
				if("hu".equals(OTPCommunicationFactory.languageInstance().getLanguage())){
					language = DateUtil.textMonthFormat(listTimeStamp.get(actualvarionNumber - 1).getDate());
				}
				else{
					language = DateUtil.textMonthFormatEn(listTimeStamp.get(actualvarionNumber - 1).getDate());
				}
				textViewDate.setText(language);
			}
		} else{
			ScreenSlidePagerAdapter adapter = (ScreenSlidePagerAdapter) mPagerAdapter;
			adapter.uploadLists(nullactualCurrencyCloneList);
		}
		arfolyamListAdapter.notifyDataSetChanged();

		// forint entry with rate 1 so it can be chosen in the converter spinners
		final Currency hufcurrency = new Currency();
		// All seven rate kinds share one CurrencyValue of rate 1, so every mode of setMultiplyer
		// reads 1.0 for HUF. EUR to HUF in cash mode then gives EUR's Vvetel rate divided by 1.
		hufcurrency.setCurrency(HUN_CURRENCY);
		final CurrencyValue vhu = new CurrencyValue();
		vhu.setRate(1.0);
		vhu.setMulti(1.0);
		hufcurrency.setKozep(vhu);
		hufcurrency.setCelad(vhu);
		hufcurrency.setCvetel(vhu);
		hufcurrency.setDelad(vhu);
		hufcurrency.setDvetel(vhu);
		hufcurrency.setVelad(vhu);
		hufcurrency.setVvetel(vhu);
		// Appended on every call. Because it is last, its spinner position equals the downloaded
		// list size.
		actualCurrencyList.add(hufcurrency);

		if (listTimeStamp != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			for (int i = 0; i < listTimeStamp.size(); i++) {
				// Each label reads "<version>. verzió (HH:mm:ss)", with the word localized.
				versionList[i] = String.valueOf(listTimeStamp.get(i).getVersion()
						+ ". " + GUIUtil.getValue("mobilalkalmazas.ui.currency.version2", "verzió")
						+ " (" + sdf.format(listTimeStamp.get(i).getDate()) + ")");
			}
			versionSelector.setItems(versionList, R.layout.spinner_chosenitem_white);

			if (listTimeStamp.size() > 0) {
				// selectedDate always comes from the first timestamp. The date selector shows the
				// saved string on restore and that date otherwise.
				selectedDate = listTimeStamp.get(0).getDate();
				if (pUseMemory) {
					dateSelector.setFromDateString(dateSelectorStr);
				} else {
					dateSelector.setFromDate(selectedDate);
				}

				// Converts the 1-based version to a spinner position. The listener is attached
				// only after the selection is made, so this selection does not trigger a download.
				versionSelector.setSelection(actualvarionNumber - 1);
				versionSelector.setOnItemSelectedListener(onVersionSelectorItemSelectedListener);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy. MM. dd.", Locale.US);
				sdf = new SimpleDateFormat("HH:mm:ss");
				// Info line in the form "yyyy. MM. dd. HH:mm:ss/version" for the selected version.
				textViewMoneyChangeInfo.setText(dateFormat.format(listTimeStamp.get(actualvarionNumber - 1).getDate()) + " " + sdf.format(listTimeStamp.get(actualvarionNumber - 1).getDate())
						+ "/"
						+ listTimeStamp.get(actualvarionNumber - 1).getVersion());
			}
		}

		if (actualCurrencyList != null) {
			// Spinner position i names actualCurrencyList.get(i); setMultiplyer relies on this
			// one-to-one order.
			String[] currencyList = new String[actualCurrencyList.size()];
			for (int i = 0; i < actualCurrencyList.size(); i++) {
				currencyList[i] = actualCurrencyList.get(i).getCurrency();
			}

			ArrayAdapter<String> currencyAdapterForSpinnerFrom = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_chosenitem_white, android.R.id.text1, currencyList);
			ArrayAdapter<String> currencyAdapterForSpinnerTo = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_chosenitem_white, android.R.id.text1, currencyList);
			currencyAdapterForSpinnerFrom.setDropDownViewResource(R.layout.spinner_dropdown);
			currencyAdapterForSpinnerTo.setDropDownViewResource(R.layout.spinner_dropdown);

			spinnerChangeCashFromCurrency.setAdapter(currencyAdapterForSpinnerFrom);
			spinnerChangeCashToCurrency.setAdapter(currencyAdapterForSpinnerTo);
		}

		// Restore puts back the saved positions and typed amount. A fresh load preselects EUR to
		// HUF.
		if (pUseMemory) {
			spinnerChangeCashFromCurrency.setSelection(spinnerChangeCashFromCurrencyIdx);
			editTextChangeCashFromValue.setText(editTextChangeCashFromValueStr);
			spinnerChangeCashToCurrency.setSelection(spinnerChangeCashToCurrencyIdx);
		} else {
			spinnerChangeCashFromCurrency.setSelection(getPositionOfCurrency(DEFAULT_UPPER_COUNTRY));
			spinnerChangeCashToCurrency.setSelection(getPositionOfCurrency(DEFAULT_BOTTOM_COUNTRY));
		}

		// switchButtons recalculates by itself, so only one of the two branches runs the
		// conversion.
		if (pUseMemory && !useValutaVetelAr) {
			switchButtons(textViewInterAccountButton);
		} else {
			calculateCurrencyChange();
		}

	}

	/**
	 * Rebuilds the table in the table layout: a header row with localized column titles, then one
	 * row per currency with all five rates. Rows alternate from extra light gray at index 0. It
	 * runs before HUF is appended, so HUF gets no row.
	 */
	private void uploadList() {
		View headerView = inflater.inflate(R.layout.currency_listitem_tablet_first, null);
		TextView textViewAverageTitle = (TextView) headerView.findViewById(R.id.textViewAverageTitle);

		TextView textViewForeignBuyTitle = (TextView) headerView.findViewById(R.id.textViewForeignBuyTitle);
		TextView textViewForeignSellTitle = (TextView) headerView.findViewById(R.id.textViewForeignSellTitle);
		TextView textViewExchangeBuyTitle = (TextView) headerView.findViewById(R.id.textViewExchangeBuyTitle);
		TextView textViewExchangeSellTitle = (TextView) headerView.findViewById(R.id.textViewExchangeSellTitle);

		textViewAverageTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.currency.average","Közép"));

		textViewForeignBuyTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.currency.foreignbuy","Deviza-vétel"));
		textViewForeignSellTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.currency.foreignsell","Deviza-eladás"));
		textViewExchangeBuyTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.currency.exchangebuy","Valuta-vétel"));
		textViewExchangeSellTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.currency.exchangesell","Valuta-eladás"));

		scrollView.removeAllViews();
		scrollView.addView(headerView);

		for (int i = 0; i < actualCurrencyList.size(); i++) {
			Currency listItemCurrency = actualCurrencyList.get(i);
			View item = inflater.inflate(R.layout.currency_list_item, null);
			ImageView flagimage = (ImageView) item.findViewById(R.id.imageViewFlag);
			flagimage.setImageDrawable(FlagPool.getInstance(getActivity()).getFlag(listItemCurrency.getCurrency()));
			TextView textViewCurrencyName = (TextView) item.findViewById(R.id.textViewCurrencyName);
			textViewCurrencyName.setText(listItemCurrency.getCurrency());

			TextView textViewKozepArfolyam = (TextView) item.findViewById(R.id.textViewKozepArfolyam);
			TextView textViewDevizaEladas = (TextView) item.findViewById(R.id.textViewDevizaEladas);
			TextView textViewDevizaVetel = (TextView) item.findViewById(R.id.textViewDevizaVetel);
			TextView textViewValutaEladas = (TextView) item.findViewById(R.id.textViewValutaEladas);
			TextView textViewValutaVetel = (TextView) item.findViewById(R.id.textViewValutaVetel);
			LinearLayout linearLayoutDevizaArfolyam = (LinearLayout) item
					.findViewById(R.id.linearLayoutDevizaArfolyam);
			LinearLayout linearLayoutValutaArfolyam = (LinearLayout) item
					.findViewById(R.id.linearLayoutValutaArfolyam);

			textViewKozepArfolyam.setText(listItemCurrency.getKozep().toString());
			textViewDevizaEladas.setText(listItemCurrency.getDelad().toString());
			textViewDevizaVetel.setText(listItemCurrency.getDvetel().toString());
			textViewValutaEladas.setText(listItemCurrency.getVelad().toString());
			textViewValutaVetel.setText(listItemCurrency.getVvetel().toString());

			if(i%2==0){
				textViewKozepArfolyam.setBackgroundResource(R.color.extralightgray);
				linearLayoutDevizaArfolyam.setBackgroundResource(R.color.extralightgray);
				linearLayoutValutaArfolyam.setBackgroundResource(R.color.extralightgray);
			}else{
				textViewKozepArfolyam.setBackgroundResource(R.color.white);
				linearLayoutDevizaArfolyam.setBackgroundResource(R.color.white);
				linearLayoutValutaArfolyam.setBackgroundResource(R.color.white);
			}

			scrollView.addView(item);
		}
	}

	/**
	 * Makes the container and panel visible; a click on the container hides them again. The
	 * animated path hides the panel, then posts the slide so the panel has a measured width. It
	 * slides in from its own width over 500 ms.
	 */
	public void toDetails(final boolean animate) {


		detailsLay.setVisibility(View.VISIBLE);
		detailsLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideDetails();
			}
		});
		if (animate) {

			fadeinlay.setVisibility(View.INVISIBLE);
			fadeinlay.post(new Runnable() {
				@Override
				public void run() {
					TranslateAnimation animate = new TranslateAnimation(fadeinlay.getWidth(), 0, 0, 0);
					animate.setDuration(500);
					animate.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Set only here in the animated path, so hideDetails ignores calls
							// made while the panel is still sliding in.
							isdetailsShown = true;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					fadeinlay.setVisibility(View.VISIBLE);
					fadeinlay.startAnimation(animate);
				}
			});
		} else {
			isdetailsShown = true;
			fadeinlay.setVisibility(View.VISIBLE);
		}
	}

	public void hideDetails() {

		// The flag check makes a second call before the slide-out starts a no-op, because
		// onAnimationStart clears the flag.
		if (isdetailsShown) {
			fadeinlay.post(new Runnable() {
				@Override
				public void run() {
					TranslateAnimation animate = new TranslateAnimation(0, fadeinlay.getWidth(), 0, 0);
					animate.setDuration(500);
					animate.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							isdetailsShown = false;

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							fadeinlay.setVisibility(View.GONE);
							// The outer container is found again through the activity and hidden
							// together with the panel.
							LinearLayout ll = ((LinearLayout) getActivity().findViewById(R.id.detailslay));
							ll.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					fadeinlay.startAnimation(animate);
				}
			});
		}
	}

	@Override
	public List<ActionBarMenuItem> getActionBarItemsForFragment() {

		return new ArrayList<ActionBarMenuItem>();
	}

	@Override
	public void init() {

	}

	@Override
	public boolean needCollapsingToolbar() {

		return false;
	}

	@Override
	public boolean hasOwnActionBarItems() {

		return true;
	}

	/**
	 * Saves a copy of the list without its last entry, the HUF entry added in upLoadList. The live
	 * list keeps that entry, and restoring and calling upLoadList again does not add a second HUF.
	 */
	@Override
	public void onSaveInstanceState(Bundle pState) {
		super.onSaveInstanceState(pState);

		// drop the forint entry appended in upLoadList before saving
		if (actualCurrencyList != null && actualCurrencyList.size() > 0) {
			ArrayList<Currency> savedCurrencyList = new ArrayList<Currency>(actualCurrencyList);
			savedCurrencyList.remove(savedCurrencyList.size() - 1);
			if (savedCurrencyList.size() > 0) {
				// The cast below needs listTimeStamp to be an ArrayList instance. Any other List
				// type passed to its setter throws ClassCastException there.
				pState.putParcelableArrayList("actualCurrencyList", savedCurrencyList);
			}
		}

		pState.putParcelableArrayList("listTimeStamp", (ArrayList<CurrencyTimestamp>) listTimeStamp);
		pState.putInt("pageNumber",pageNumber);
		pState.putBoolean("isdetailsShown",isdetailsShown);
		// The view fields stay null when onCreateView found no network, so they are checked before
		// being read.
		if (dateSelector != null) {
			pState.putString("dateSelector", dateSelector.getFromDateString());
		}
		pState.putInt("actualvarionNumber",actualvarionNumber);
		pState.putBoolean("useValutaVetelAr",useValutaVetelAr);
		if (spinnerChangeCashFromCurrency != null) {
			pState.putInt("spinnerChangeCashFromCurrency",spinnerChangeCashFromCurrency.getSelectedItemPosition());
			pState.putString("editTextChangeCashFromValue", editTextChangeCashFromValue.getText().toString());
			pState.putInt("spinnerChangeCashToCurrency",spinnerChangeCashToCurrency.getSelectedItemPosition());
		}
	}

	public boolean isIsdetailsShown() {
		return isdetailsShown;
	}

	/**
	 * Toggles the panel. Opening is never animated, and the date and version listeners are
	 * attached only while the panel is open.
	 */
	public void changeVisibilityOfDetails(){
		if (isdetailsShown) {
			hideDetails();
			removeDetailsPageListeners();
		} else {
			toDetails(false);
			addDetailsPageListeners();
		}
	}

	private class OnVersionSelectorItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
			// Spinner positions are 0-based and the version number is 1-based. The panel closes
			// and a download starts with the version flags.
			actualvarionNumber = position + 1;
			hideDetails();
			final CurrencyDataDownloader loadtask = new CurrencyDataDownloader(CurrencyFragment.this, false, true,
					false, null);
			loadtask.execute();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {

		}
	}

	@Override
	public void dateSelected(Date date) {
		// A new date discards the version choice, so upLoadList selects the latest version of that
		// date.
		actualvarionNumber = -1;
		if (isdetailsShown) {
			hideDetails();
		}
		final CurrencyDataDownloader loadtask = new CurrencyDataDownloader(CurrencyFragment.this, true, false, false, date);
		loadtask.execute();
	}

	/**
	 * The counterpart of downloading: it shows the rate views and hides the progress bar.
	 */
	public void loadHappened() {
		if(isTablet){
			layoutHeader.setVisibility(View.VISIBLE);
		}else{
			mPager.setVisibility(View.VISIBLE);
			tutorialindicatorlayout.setVisibility(View.VISIBLE);
		}
		progress.setVisibility(View.GONE);

	}

	/**
	 * Recomputes the lower amount from the typed value. Empty text counts as 0. Any other text
	 * is parsed with Double.valueOf, a comma read as the decimal point; text that does not parse
	 * counts as 0. Example: 10 with a factor of 400 shows "4000.00". The
	 * separator comes from the default locale, because DOUBLE_FORMATTER is built without explicit
	 * symbols.
	 */
	public void calculateCurrencyChange() {
		String input = editTextChangeCashFromValue.getText().toString();

		Double val = null;

		if (!input.equals("")) {
			try {
				val = Double.valueOf(input.replace(',', '.'));
			} catch (NumberFormatException e) {
				val = Double.valueOf(0);
			}
		} else {
			val = Double.valueOf(0);
		}


		// setMultiplyer may also move the "to" spinner before returning the factor.
		double result = val * setMultiplyer();

		editTextChangeCashToValue.setText(DOUBLE_FORMATTER.format(result));

	}

	/**
	 * Returns the "from" rate divided by the "to" rate. Cash mode divides Vvetel by Velad;
	 * between-accounts mode with HUF on a side divides Dvetel by Delad; otherwise it divides the
	 * two middle rates. A missing rate becomes 0, and a 0 divisor gives 0. With EUR Vvetel 390 to
	 * HUF in cash mode, the factor is 390.
	 */
	private double setMultiplyer() {
		double devizaVetelAr, devizaVetelEladas;
		boolean containsHungarian;
		devizaVetelAr = 0.0;
		devizaVetelEladas = 0.0;
		// An empty list gives factor 0, so the result field shows "0.00".
		if (actualCurrencyList.size() > 0) {
			int upperCurrencySelectorItemPos = spinnerChangeCashFromCurrency.getSelectedItemPosition();
			int bottomCurrencySelectorItemPos = spinnerChangeCashToCurrency.getSelectedItemPosition();
			Currency upperDemandCurrency = actualCurrencyList.get(upperCurrencySelectorItemPos);
			// A "to" position past the end is moved to the last index, the HUF entry, and the
			// spinner follows.
			if (bottomCurrencySelectorItemPos >= actualCurrencyList.size()) {
				bottomCurrencySelectorItemPos = actualCurrencyList.size() - 1;
				spinnerChangeCashToCurrency.setSelection(actualCurrencyList.size() - 1);
			}
			Currency bottomDemandCurrency = actualCurrencyList.get(bottomCurrencySelectorItemPos);

			containsHungarian = (HUN_CURRENCY.equals(upperDemandCurrency.getCurrency()) || HUN_CURRENCY
					.equals(bottomDemandCurrency.getCurrency()));

			try {
				if (useValutaVetelAr) {
					devizaVetelAr = upperDemandCurrency.getVvetel().getRate().doubleValue();
				} else if (containsHungarian) {
					devizaVetelAr = upperDemandCurrency.getDvetel().getRate().doubleValue();
				} else {
					devizaVetelAr = upperDemandCurrency.getKozep().getRate().doubleValue();
				}
			} catch (NullPointerException e) {
				devizaVetelAr = 0.0;
			}

			try {
				if (useValutaVetelAr) {
					devizaVetelEladas = bottomDemandCurrency.getVelad().getRate().doubleValue();
				} else if (containsHungarian) {
					devizaVetelEladas = bottomDemandCurrency.getDelad().getRate().doubleValue();
				} else {
					devizaVetelEladas = bottomDemandCurrency.getKozep().getRate().doubleValue();
				}
			} catch (NullPointerException e) {
				devizaVetelEladas = 0.0;
			}

			double result;
			if (devizaVetelEladas == 0.0) {
				result = 0.0;
			} else {
				result = devizaVetelAr / devizaVetelEladas;
			}

			// yen rates are quoted per 100 units
			if (JPY_CURRENCY.equals(upperDemandCurrency.getCurrency())) {
				// For example, JPY to HUF with a rate of 250 becomes 2.5 per single yen.
				result /= 100.0;
			} else if (JPY_CURRENCY.equals(bottomDemandCurrency.getCurrency())) {
				result *= 100.0;
			}
			return result;
		}
		return 0;
	}

	/**
	 * Restyles the two mode buttons and sets useValutaVetelAr. A view with any other id leaves the
	 * mode as it is and only recalculates.
	 */
	public void switchButtons(View pView) {
		if (pView.getId() == R.id.textViewCashButton) {
			textViewCashButton.setBackgroundResource(R.drawable.sbbuttonbgstates_blue);
			textViewCashButton.setTextColor(getResources().getColor(R.color.white));
			textViewInterAccountButton.setBackgroundResource(R.drawable.sbbuttonwhitebgstates);
			textViewInterAccountButton.setTextColor(getResources().getColor(R.color.blue));
			useValutaVetelAr = true;
		} else if (pView.getId() == R.id.textViewInterAccountButton) {
			textViewCashButton.setBackgroundResource(R.drawable.sbbuttonwhitebgstates);
			textViewCashButton.setTextColor(getResources().getColor(R.color.blue));
			textViewInterAccountButton.setBackgroundResource(R.drawable.sbbuttonbgstates_blue);
			textViewInterAccountButton.setTextColor(getResources().getColor(R.color.white));
			useValutaVetelAr = false;
		}
		setMultiplyer();
		calculateCurrencyChange();
	}

	public void switchCurrency() {
		PiwikHelper.getInstance().trackScreen(getContext(),"arfolyam","konvertalas");
		int upperCurrencySelectorItemPos = spinnerChangeCashFromCurrency.getSelectedItemPosition();
		int bottomCurrencySelectorItemPos = spinnerChangeCashToCurrency.getSelectedItemPosition();
		// -1 means a spinner has no selection. Nothing is swapped then.
		if (upperCurrencySelectorItemPos == -1 || bottomCurrencySelectorItemPos == -1) {
			return;
		}
		spinnerChangeCashFromCurrency.setSelection(bottomCurrencySelectorItemPos);
		spinnerChangeCashToCurrency.setSelection(upperCurrencySelectorItemPos);
		// Recalculated explicitly after the two selections change.
		calculateCurrencyChange();
	}

	/**
	 * Index of the first currency whose code equals pCurrencyName, or -1 when there is none or the
	 * list is null. The loop condition stops at the first match.
	 */
	public int getPositionOfCurrency(final String pCurrencyName) {
		int result = -1;

		if (actualCurrencyList == null) {
			return result;
		}

		int i = 0;
		while (result == -1 && i < actualCurrencyList.size()) {
			if (actualCurrencyList.get(i).getCurrency().equals(pCurrencyName)) {
				result = i;
			}
			i++;
		}
		return result;
	}

	/**
	 * Hides the rate views behind the progress bar and detaches the details listeners while data
	 * loads.
	 */
	public void downloading() {
		removeDetailsPageListeners();
		if(isTablet){
			layoutHeader.setVisibility(View.GONE);
		}else{
			mPager.setVisibility(View.GONE);
			tutorialindicatorlayout.setVisibility(View.GONE);
		}
		progress.setVisibility(View.VISIBLE);
	}

	public List<Currency> getActualCurrencyList() {
		return actualCurrencyList;
	}

	public void setActualCurrencyList(List<Currency> actualCurrencyList) {
		Log.d("actualCurrencyList",String.valueOf(actualCurrencyList.size()));
		this.actualCurrencyList = actualCurrencyList;
	}

	public List<CurrencyTimestamp> getListTimeStamp() {
		return listTimeStamp;
	}

	public void setListTimeStamp(List<CurrencyTimestamp> listTimeStamp) {
		this.listTimeStamp = listTimeStamp;
	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * All three page fragments are created up front, linked back to this fragment and stored
		 * in the shared pages array.
		 */
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
			for(int i =0;i<NUM_PAGES; i++){
				ScreenSlidePageFragment currencyFragment = ScreenSlidePageFragment.create(i);
				currencyFragment.setContext(CurrencyFragment.this);
				pages[i] = currencyFragment;
			}
		}

		@Override
		public Fragment getItem(int position) {
			return pages[position];
		}

		@SuppressLint("CutPasteId")
		public void uploadLists(List<Currency> actualCurrencyList) {
			Log.d("--actualCurrencyList--",String.valueOf(actualCurrencyList.size()));
			for(int i = 0; i< NUM_PAGES; i++){
				if(listTimeStamp!=null && listTimeStamp.size()>0){
					pages[i].setActualDate(listTimeStamp.get(actualvarionNumber -1).getDate());
				}
				LinearLayout ll = pages[i].getLinearLayout();

				if(ll!=null){
					pages[i].clearLinearLayout();
					int index = 0;
					for(Currency c: actualCurrencyList){
						// A row index restarts at 0 for each page, so the alternating backgrounds
						// match across pages.
						LayoutInflater inflater =  LayoutInflater.from(getActivity());
						ll.addView(createCurrencyListItemMobile(i,index,c,null,inflater));
						index++;
					}
					pages[i].invalidateLinearLayout();
				}
			}
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

	/**
	 * Stores the offset so later page changes reuse it, then applies it to every page already
	 * created.
	 */
	public void updatePages(int scrollY){
		this.scrollY = scrollY;
		for(ScreenSlidePageFragment pg:pages){
			if(pg!=null){
				pg.setScrollY(scrollY);
			}
		}
	}

	public int getScrollY() {
		return scrollY;
	}

	public int getActualvarionNumber() {
		return actualvarionNumber;
	}

	public void setActualvarionNumber(int actualvarionNumber) {
		this.actualvarionNumber = actualvarionNumber;
	}

	/**
	 * Stores the page as pageNumber and rebuilds the dots. The selected dot is 10 dp square and
	 * the others are 5 dp, each with 3 dp side margins and its index as id.
	 */
	private void setIndicatorCircle(int pPageNumber) {
		pageNumber = pPageNumber;
		tutorialindicatorlayout.removeAllViews();
		FragmentActivity activity = getActivity();
		for (int i = 0; i < NUM_PAGES; ++i) {
			boolean isSelected = i == pPageNumber;

			int paddingStartEnd = isSelected ? GUIUtil.getDp(activity, 10) : GUIUtil.getDp(activity, 5);
			int paddingTopBottom = isSelected ? GUIUtil.getDp(activity, 10) : GUIUtil.getDp(activity, 5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paddingStartEnd, paddingTopBottom);
			params.setMargins(GUIUtil.getDp(activity, 3), 0, GUIUtil.getDp(activity, 3), 0);

			ImageView image = new ImageView(activity);
			Drawable drawable = isSelected ? getResources().getDrawable(R.drawable.stepper_selected) : getResources().getDrawable(
					R.drawable.stepper_non_selected);
			image.setBackgroundDrawable(drawable);
			image.setId(i);
			image.setLayoutParams(params);
			tutorialindicatorlayout.addView(image);
		}
	}
}
