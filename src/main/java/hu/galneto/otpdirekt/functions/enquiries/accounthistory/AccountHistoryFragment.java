/*
 * Shows the transaction history of the account chosen in an account selector: a background task
 * fetches records, and one inflated row is drawn per record. The criterias map is the shared
 * state. The interval popup, loadFirst and the detailed-search result write a date range and flags
 * into it, getInputForItemsLoad turns it into a request, and onPostExecute reads the
 * counterpart-account and traffic-type filters back from it. Loaded records stay in
 * accountHistoryListItems, so the order popup can re-sort and redraw them through populateList
 * without a new request. initComponents must run before any load, because it creates intervalTV
 * and listContainer, which every load path writes to.
 */
package hu.galneto.otpdirekt.functions.enquiries.accounthistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.output_002.Output_002;
import hu.galneto.otpdirekt.communication.output.output_002.Output_002.FilterTransactionType;
import hu.galneto.otpdirekt.communication.output.output_002.Record_002;
import hu.galneto.otpdirekt.communication.session.CacheFor002;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.AdvancedAccountHistoryActivity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.TransactionDetailsActivity;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentsContainerFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBAccountSelector;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MBeanUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * Implements the selector's listener so that picking a different account triggers a reload through
 * onAccountSelected.
 */
public class AccountHistoryFragment extends SBComponentsContainerFragment implements
		SBAccountSelector.onAccountSelectedListener {
	
	/**
	 * These four keys serve both as keys in criterias and as extra names in the detailed-search
	 * result that onActivityResult reads back.
	 */
	private final String DATE_FROM = "dateFrom";
	private final String DATE_TO = "dateTo";
	private final String OPPOSITE_ACCOUNT_NUMBER = "oppositeAccountNumber";
	private final String TRAFFIC_TYPE = "trafficType";
	
	/**
	 * Returned by getComponentArraysList. initComponents replaces it with a fresh list holding the
	 * header row first and the list row second.
	 */
	List<Object> allComponentList = new ArrayList<Object>();
	/**
	 * Holds the query criteria as strings. Dates use the pattern yyyy.MM.dd. with a trailing dot.
	 * For the two flag entries, only their presence matters to getInputForItemsLoad, not their
	 * values.
	 */
	HashMap<String, String> criterias = new HashMap<String, String>();
	
	/**
	 * Replaced with an empty list at the start of every onPostExecute. After an error or an empty
	 * result, choosing an order therefore redraws nothing, because populateList returns early.
	 */
	private List<AccountHistoryListItem> accountHistoryListItems = new ArrayList<AccountHistoryListItem>();

	/**
	 * The first selection callback is ignored, since initComponents already starts a load through
	 * loadFirst. Only later selections call refreshList.
	 */
	private boolean firstAccountSelect = true;
	
	// ***** GUI elements
	private LinearLayout listContainer;
	private SBAccountSelector accountSelector;
	
	/**
	 * Set to this fragment in initComponents. startActivityForResult is called on it so that
	 * results come back to this fragment's onActivityResult.
	 */
	Fragment context;
	
	TextView intervalTV;
	/**
	 * These are rebound to the newly inflated popup views every time the interval chooser is
	 * clicked.
	 */
	TextView intervalTV1,intervalTV2,intervalTV3,intervalTV4;
	LinearLayout intervalFullRow1,intervalFullRow2,intervalFullRow3,intervalFullRow4;
	PopupWindow intervalPopupWindow;
	
	TextView orderTV1,orderTV2,orderTV3,orderTV4;
	LinearLayout orderFullRow1,orderFullRow2,orderFullRow3,orderFullRow4;
	PopupWindow orderPopupWindow;
	
	private Drawable arrowRed;
	private Drawable arrowGreen;
	
	/**
	 * Index 0 to 3 into INTERVALS, the popup's markers and its highlight switch. It becomes 3
	 * after a detailed search is applied, and showNoResultMessage picks its text by whether it is
	 * 0.
	 */
	private int actualIntervalRow = 0;
	/**
	 * Index 0 to 3 into ORDERS that picks the comparator in populateList. It is not reset by
	 * reloads, so new results keep the chosen order.
	 */
	private int actualOrderRow = 0;
	
	/**
	 * The order of entries in both arrays must match the row indices that the click listeners
	 * assign and the switch statements test.
	 */
	private final String[] INTERVALS;
	private final String[] ORDERS;
	
	/**
	 * Each label comes from GUIUtil.getValue with a resource key and a default text used as
	 * fallback.
	 */
	public AccountHistoryFragment() {
		INTERVALS = new String[] { 	GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.last10", "Utolsó 10 tranzakció"),
									GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.actualMonth", "Aktuális hónap"),
									GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastMonth", "Előző hónap"),
									GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.interval.detailedSearch", "Részletes keresés")	};
		
		ORDERS = new String[] {  	GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.filter.date.highestFirst", "Dátum szerint csökkenő"),
									GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.filter.date.lowestFirst", "Dátum szerint növekvő"),
									GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.filter.amount.highestFirst", "Összeg szerint csökkenő"),
									GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.filter.amount.lowestFirst", "Összeg szerint növekvő")	};
	}
	
	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.title", "Számlatörténet");
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void init() {
	}

	@Override
	public List<?> getComponentArraysList() {
		return allComponentList;
	}
	
	@Override
	public InputType getInputType() {
		return InputType.INPUT_002;
	}

	@Override
	public boolean isProgressDialog() {
		return true;
	}
	
	@Override
	public void downloadNecessaryData() {
		
	}

	@Override
	public void initComponents(LinearLayout buildLL, LinearLayout generateLL) {
		// Starting a new component list here keeps a repeated build from carrying over views from
		// an earlier one.
		this.context = this;
		allComponentList = new ArrayList<Object>();

		// ***** Select Account
		accountSelector = new SBAccountSelector(getActivity(), getSzamlak(),this);
		accountSelector.setComponentId("accountSelector");
		accountSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.selectedAccount", "Kiválasztott számla"));
		accountSelector.setBalanceTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.amount", "Egyenleg"));
		generateLL.addView(accountSelector);
		// Both specs are UNSPECIFIED, so the selector is measured at its natural, unconstrained
		// size.
		int widthSpec = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED );
		int heightSpec = View.MeasureSpec.makeMeasureSpec( 0,View.MeasureSpec.UNSPECIFIED );
		accountSelector.measure( widthSpec, heightSpec );
		
		((RelativeLayout.LayoutParams)buildLL.getLayoutParams()).setMargins(0,GUIUtil.getDp(getActivity(), 120), 0, 0);
		
		// ROOT
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout rootLL = new LinearLayout(getActivity());
        
        // HEADER
        RelativeLayout headerLL = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams lp1112PARAMS = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout timeIntervalChooserLL = new LinearLayout(getActivity());        
        intervalTV = new TextView(getActivity());
        ImageView arrowDownIV = new ImageView(getActivity());
        arrowDownIV.setImageResource(R.drawable.ic_action_ic_arrow_drop_down_gray_24px_1);
        arrowDownIV.setScaleX(0.7f);
        arrowDownIV.setScaleY(0.7f);
        timeIntervalChooserLL.setGravity(Gravity.CENTER_VERTICAL);
        timeIntervalChooserLL.addView(intervalTV,lp1112PARAMS);
        timeIntervalChooserLL.addView(arrowDownIV,lp1112PARAMS);
		// 20 dp becomes bottom padding and 8 dp becomes left padding, both converted to pixels for
		// the current display density.
		int pixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
		timeIntervalChooserLL.setPadding(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics())), 0, 0, pixels);
        RelativeLayout.LayoutParams orderImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView orderImage = new ImageView(getActivity());
        
        // ALIGN_PARENT_END is applied only from API 17. ALIGN_PARENT_RIGHT is always added, so the
        // icon is right-aligned on older versions too.
        if (Build.VERSION.SDK_INT >= 17)
            orderImageParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        orderImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        orderImage.setImageResource(R.drawable.ic_sort);

        // Every click inflates a new popup and rebinds the interval fields, so the listeners set
        // by setIntervalOnClickListeners always act on the popup being shown.
        timeIntervalChooserLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View popupView = layoutInflater.inflate(R.layout.account_history_date_selector_popup, null);
				intervalPopupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
		          // Set an elevation value for popup window
		            // Call requires API level 21
		            if(Build.VERSION.SDK_INT>=21){
		            	intervalPopupWindow.setElevation(7);
		            }

				// Closes the PopupWindow when touch outside.
		            intervalPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		            intervalPopupWindow.setOutsideTouchable(true);
		            intervalPopupWindow.setTouchable(true);
              

				intervalTV1 = (TextView) popupView.findViewById(R.id.row1);
				intervalTV2 = (TextView) popupView.findViewById(R.id.row2);
				intervalTV3 = (TextView) popupView.findViewById(R.id.row3);
				intervalTV4 = (TextView) popupView.findViewById(R.id.row4);
				
				intervalFullRow1 = (LinearLayout) popupView.findViewById(R.id.fullRow1);
				intervalFullRow2 = (LinearLayout) popupView.findViewById(R.id.fullRow2);
				intervalFullRow3 = (LinearLayout) popupView.findViewById(R.id.fullRow3);
				intervalFullRow4 = (LinearLayout) popupView.findViewById(R.id.fullRow4);
				
				intervalTV1.setText(INTERVALS[0]);
				intervalTV2.setText(INTERVALS[1]);
				intervalTV3.setText(INTERVALS[2]);
				intervalTV4.setText(INTERVALS[3]);
				
				List<ImageView> imageViewList = new ArrayList<ImageView>();
				imageViewList.add((ImageView) popupView.findViewById(R.id.pipe1));
				imageViewList.add((ImageView) popupView.findViewById(R.id.pipe2));
				imageViewList.add((ImageView) popupView.findViewById(R.id.pipe3));
				imageViewList.add((ImageView) popupView.findViewById(R.id.pipe4));
				
				// Reveals the marker for the current choice. actualIntervalRow must stay within 0
				// to 3, or the list lookup throws.
				imageViewList.get(actualIntervalRow).setVisibility(View.VISIBLE);
				
				switch (actualIntervalRow) {
				case 0:
					intervalFullRow1.setBackgroundColor(getResources().getColor(R.color.lightgray));
					intervalTV1.setTypeface(Typeface.DEFAULT_BOLD);
					break;
				case 1:
					intervalFullRow2.setBackgroundColor(getResources().getColor(R.color.lightgray));
					intervalTV2.setTypeface(Typeface.DEFAULT_BOLD);
					break;
				case 2:
					intervalFullRow3.setBackgroundColor(getResources().getColor(R.color.lightgray));
					intervalTV3.setTypeface(Typeface.DEFAULT_BOLD);
					break;
				case 3:
					intervalFullRow4.setBackgroundColor(getResources().getColor(R.color.lightgray));
					intervalTV4.setTypeface(Typeface.DEFAULT_BOLD);
					break;									
				}
				
				// Must follow the findViewById calls above, because the listeners are attached to
				// the freshly bound row fields.
				setIntervalOnClickListeners();
				// A y-offset of minus the anchor's height moves the popup up, so its top lines up
				// with the anchor rather than sitting below it.
				intervalPopupWindow.showAsDropDown(v, 0, (-v.getHeight()));
            }
        });
        
        // Order by change
        orderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View popupView = layoutInflater.inflate(R.layout.account_history_filter_selector_popup, null);
				orderPopupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				          // Set an elevation value for popup window
				            // Call requires API level 21
				            if(Build.VERSION.SDK_INT>=21){
				            	orderPopupWindow.setElevation(7);
				            }

				// Closes the PopupWindow when touch outside.
				            orderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				            orderPopupWindow.setOutsideTouchable(true);
				            orderPopupWindow.setTouchable(true);
				
				orderTV1 = (TextView) popupView.findViewById(R.id.row1);
				orderTV2 = (TextView) popupView.findViewById(R.id.row2);
				orderTV3 = (TextView) popupView.findViewById(R.id.row3);
				orderTV4 = (TextView) popupView.findViewById(R.id.row4);
				
				orderFullRow1 = (LinearLayout) popupView.findViewById(R.id.fullRow1);
				orderFullRow2 = (LinearLayout) popupView.findViewById(R.id.fullRow2);
				orderFullRow3 = (LinearLayout) popupView.findViewById(R.id.fullRow3);
				orderFullRow4 = (LinearLayout) popupView.findViewById(R.id.fullRow4);
				
				orderTV1.setText(ORDERS[0]);
				orderTV2.setText(ORDERS[1]);
				orderTV3.setText(ORDERS[2]);
				orderTV4.setText(ORDERS[3]);
				
				List<ImageView> imageViewList = new ArrayList<ImageView>();
				imageViewList.add((ImageView) popupView.findViewById(R.id.pipe1));
				imageViewList.add((ImageView) popupView.findViewById(R.id.pipe2));
				imageViewList.add((ImageView) popupView.findViewById(R.id.pipe3));
				imageViewList.add((ImageView) popupView.findViewById(R.id.pipe4));
				
				imageViewList.get(actualOrderRow).setVisibility(View.VISIBLE);
				
				switch (actualOrderRow) {
				case 0:
					orderFullRow1.setBackgroundColor(getResources().getColor(R.color.lightgray));
					orderTV1.setTypeface(Typeface.DEFAULT_BOLD);
					break;
				case 1:
					orderFullRow2.setBackgroundColor(getResources().getColor(R.color.lightgray));
					orderTV2.setTypeface(Typeface.DEFAULT_BOLD);
					break;
				case 2:
					orderFullRow3.setBackgroundColor(getResources().getColor(R.color.lightgray));
					orderTV3.setTypeface(Typeface.DEFAULT_BOLD);
					break;
				case 3:
					orderFullRow4.setBackgroundColor(getResources().getColor(R.color.lightgray));
					orderTV4.setTypeface(Typeface.DEFAULT_BOLD);
					break;									
				}
				
				setOrderOnClickListeners();
				orderPopupWindow.showAsDropDown(v, 0, (-v.getHeight()));
            }
        });

        // The interval chooser sits at the header's left, and the sort icon is right-aligned
        // through orderImageParams.
        headerLL.addView(timeIntervalChooserLL,lp1112PARAMS);
        headerLL.addView(orderImage,orderImageParams);
        rootLL.addView(headerLL,rootParams);

        // ***** List container
        LinearLayout listLL = new LinearLayout(getActivity());
        listContainer = new LinearLayout(getActivity());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams listContainerLp = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        listLL.addView(listContainer,listContainerLp);

        //Put the main pieces together
		rootLL.setLayoutParams(rootParams);
		listLL.setLayoutParams(rootParams);
        allComponentList.add(rootLL);
        allComponentList.add(listLL);

        // Runs after listContainer and intervalTV exist, because loadFirst sets the label and the
        // load result is drawn into the container.
        loadFirst();
	}
	
	/**
	 * Must be called only after a popup has bound the intervalFullRow fields. Otherwise they are
	 * null.
	 */
	private void setIntervalOnClickListeners(){

    	intervalFullRow1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row one needs no criteria of its own, because loadFirst resets the label, the
				// index and the 14-day criteria.
				intervalPopupWindow.dismiss();
				loadFirst();
			}
		});
    	
    	intervalFullRow2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intervalTV.setText(INTERVALS[1]);
				intervalPopupWindow.dismiss();
				actualIntervalRow = 1;
				
				// Covers the first day of the current month through today. For example, on the
				// 17th the range runs from the 1st to the 17th.
				Calendar monthBegin = Calendar.getInstance();
				monthBegin.set(Calendar.DAY_OF_MONTH, 1);
				
				Calendar monthEnd = Calendar.getInstance();
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.");
				criterias.put(DATE_FROM, dateFormat.format(monthBegin.getTime()));
				criterias.put(DATE_TO, dateFormat.format(monthEnd.getTime()));
				
				// Removes the filters and both flags, so the request is a plain date range and
				// onPostExecute filters nothing.
				criterias.remove(OPPOSITE_ACCOUNT_NUMBER);
				criterias.remove(TRAFFIC_TYPE);
				criterias.remove("last14adys");
				criterias.remove("isProcessingMode");
				
				refreshList();
			}
		});
    	
    	intervalFullRow3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intervalTV.setText(INTERVALS[2]);
				intervalPopupWindow.dismiss();
				actualIntervalRow = 2;
				
				// Subtracts one month first, then sets day 1, giving the start of the previous
				// month.
				Calendar monthBegin = Calendar.getInstance();
				monthBegin.add(Calendar.MONTH, -1);
				monthBegin.set(Calendar.DAY_OF_MONTH, 1);
				
				Calendar monthEnd = Calendar.getInstance();
				// Day 1 of this month minus one day is the last day of the previous month, whether
				// that is the 28th or the 31st.
				monthEnd.set(Calendar.DAY_OF_MONTH, 1);
				monthEnd.add(Calendar.DAY_OF_MONTH, -1);
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.");
				criterias.put(DATE_FROM, dateFormat.format(monthBegin.getTime()));
				criterias.put(DATE_TO, dateFormat.format(monthEnd.getTime()));
				
				// As with the current month, any filters and flags left by an earlier choice are
				// dropped.
				criterias.remove(OPPOSITE_ACCOUNT_NUMBER);
				criterias.remove(TRAFFIC_TYPE);
				criterias.remove("last14adys");
				criterias.remove("isProcessingMode");
				
				refreshList();
			}
		});
    	
    	intervalFullRow4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the detailed search with the current criterias as "values". Request code 1
				// routes its result to the first case of onActivityResult.
				intervalPopupWindow.dismiss();

				Intent intent= new Intent(getActivity(),AdvancedAccountHistoryActivity.class);
				
				intent.putExtra("values",criterias);
				context.startActivityForResult(intent,1);
			}
		});
    }
    
    /**
     * Sets up the default view: the label and index go back to row 0, and the range runs from 14
     * days ago through today. For example, on the 20th the range is the 6th to the 20th.
     */
    private void loadFirst(){
		intervalTV.setText(INTERVALS[0]);
		actualIntervalRow = 0;
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.");
		
		Calendar fromCal = Calendar.getInstance();
		fromCal.add(Calendar.DAY_OF_MONTH, -14);
		Calendar toCal = Calendar.getInstance();
		
		fromCal.set(Calendar.HOUR_OF_DAY, 23);
		fromCal.set(Calendar.MINUTE, 59);
		fromCal.set(Calendar.SECOND, 59);
		
		Date dateFrom = fromCal.getTime();
		Date dateTo = toCal.getTime();
		
		criterias.put(DATE_FROM, dateFormat.format(dateFrom));
		criterias.put(DATE_TO, dateFormat.format(dateTo));
		// Only the presence of these two entries is tested later. Through getInputForItemsLoad
		// they mark the request with processing mode opening and the 14-day setting.
		criterias.put("isProcessingMode", "NYITO");
		criterias.put("last14adys", "true");
		
		// Clears any counterpart or traffic-type filter from a detailed search, so the default
		// list is unfiltered.
		criterias.remove(OPPOSITE_ACCOUNT_NUMBER);
		criterias.remove(TRAFFIC_TYPE);
		
		refreshList();
    }
	
    /**
     * The order rows only change actualOrderRow and redraw the already loaded items. No request is
     * made.
     */
    private void setOrderOnClickListeners(){

    	orderFullRow1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderPopupWindow.dismiss();
				actualOrderRow = 0;

				populateList();
			}
		});
    	
    	orderFullRow2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderPopupWindow.dismiss();
				actualOrderRow = 1;

				populateList();
			}
		});
    	
    	orderFullRow3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderPopupWindow.dismiss();
				actualOrderRow = 2;

				populateList();
			}
		});
    	
    	orderFullRow4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderPopupWindow.dismiss();
				actualOrderRow = 3;

				populateList();
			}
		});
    }

    
	/**
	 * Request 1 comes back from the detailed search. When new criteria come back, criterias is
	 * cleared first, so no earlier interval or flag survives. Request 2 comes back from transaction details, and any
	 * returned extras are passed on to the domestic transfer page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
	    case 1:
	        
			// Other result codes leave criterias and the list as they are.
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				
				// When fromBack is set, the criteria are kept. Only the selector's accounts are
				// rebuilt, and only if an account change was reported.
				if (extras.getBoolean("fromBack")) {
					if (extras.getBoolean("accountChangeHappened"))
						if (accountSelector != null)
							accountSelector.createAccounts(getSzamlak());
				} else {
					criterias.clear();
					criterias.put(DATE_FROM, extras.getString(DATE_FROM));
					criterias.put(DATE_TO, extras.getString(DATE_TO));
					criterias.put(OPPOSITE_ACCOUNT_NUMBER, extras.getString(OPPOSITE_ACCOUNT_NUMBER));
					criterias.put(TRAFFIC_TYPE, extras.getString(TRAFFIC_TYPE));
		
					// The label shows a custom interval, and index 3 makes the interval popup
					// highlight the detailed-search row next time.
					intervalTV.setText(GUIUtil.getValue( "mobilalkalmazas.ui.util.spinner.timeinterval", "Egyedi"));
					actualIntervalRow = 3;
		
					// refreshList runs only when no account change was reported. Otherwise only
					// the selector's accounts are recreated here.
					if (extras.getBoolean("accountChangeHappened")) {
						if (accountSelector != null)
							accountSelector.createAccounts(getSzamlak());
					} else
						refreshList();
				}
			}
	        
	        break;
	    // Result of the transaction details screen. Its extras are forwarded to the domestic
	    // transfer page, and the host activity must be an SBInnerFrameActivity for the cast to
	    // work.
	    case 2:
	    	if (data != null) {
	    		if (data.getExtras() != null) {
	    			((SBInnerFrameActivity) this.context.getActivity()).switchToPage(MenuEnum.DomesticTransfer, data.getExtras());
	    		}
	    	}

	        break;
	    }		
	}
	
	/**
	 * Every refresh starts a new ItemsLoader, because an AsyncTask instance can execute only once.
	 */
	private void refreshList() {
		createItemsLoader();
	}

	public Record_002 lastClickedRecord;

	/**
	 * Shows a progress dialog and holds a wake lock while the request runs in the background. On
	 * the UI thread it then draws records, a no-result message or an error into listContainer.
	 */
	protected class ItemsLoader extends AsyncTask<Object, Void, OutputAncestor> {
		protected AccountHistoryFragment fragment;
		/**
		 * Acquired in onPreExecute only when an activity is attached, and released in
		 * onPostExecute.
		 */
		PowerManager.WakeLock wakeLock;

		public ItemsLoader(AccountHistoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is requested before the activity check, so it is shown even if
			// getActivity returns null.
			GUIUtil.showProgressDialog(getActivity());
			if (getActivity() != null) {
				PowerManager powerManager = (PowerManager) getActivity()
						.getApplicationContext().getSystemService(
								Context.POWER_SERVICE);
				// FULL_WAKE_LOCK keeps the screen on during the request. ON_AFTER_RELEASE keeps it
				// lit for a short time after release.
				wakeLock = powerManager.newWakeLock(
						PowerManager.FULL_WAKE_LOCK
								| PowerManager.ON_AFTER_RELEASE, "WAKELOCK");
				wakeLock.acquire();
			}
		}

		@Override
		protected OutputAncestor doInBackground(Object... params) {
			return this.fragment
					.getItemsCallToMW(this.fragment.getInputForItemsLoad());
		}

		@Override
		protected void onPostExecute(OutputAncestor output) {
			// The lock is released before the detached-activity check, so it is freed even when
			// the result is thrown away.
			if (wakeLock != null) {
				wakeLock.release();
			}
			if (getActivity() == null)
				return;
			GUIUtil.hideProgressDialog();
			// Cleared before any branch, so a failed load also leaves nothing for the order popup
			// to redraw.
			accountHistoryListItems = new ArrayList<AccountHistoryListItem>();

			// Casting null yields null, so the check below covers both a missing response and a
			// response without results.
			Output_002 output_002 = (Output_002) output;

			if (output == null || (output_002).getResults() == null) {
				showErrorMessage(GUIUtil
						.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR",
								"Hiba a kommunikációban! Kérjük, ellenőrizze az internet hozzáférését!"));
				return;
			}

			// The first default message code selects the text. %@ is replaced with the limit from
			// MBeanUtil, and <br /> with a line break. Any other code shows the response's whole
			// message.
			if (output.isError()) {
				if (output.getDefaultMessages().get(0)
						.equals("DATUMKISEBBMIN")) {
					String error = GUIUtil
							.getValue(
									"mobilalkalmazas.mw.DATUMKISEBBMIN",
									"Felhívjuk szíves figyelmét, hogy a számlatörténet lekérdezéssel a kiválasztott számla maximum %@ napra visszamenőleges forgalmi tételei kérdezhetőek le.")
							.replace("%@",
									String.valueOf(MBeanUtil
											.getSzamlatortenetMaxMult()))
							.replace("<br />", "\n");
					showErrorMessage(error);
				} else if (output.getDefaultMessages().get(0)
						.equals("TULNAGYIDOINTERVALLUM")) {
					String error = GUIUtil
							.getValue(
									"mobilalkalmazas.mw.TULNAGYIDOINTERVALLUM",
									"Az induló és a záró dátum között csak %@ napnyi időtartam lehet.")
							.replace("%@",
									String.valueOf(MBeanUtil
											.getSzamlatortenetMaxIdotartam()))
							.replace("<br />", "\n");
					showErrorMessage(error);
				} else {
					showErrorMessage(output.getWholeMessage());
				}
			} else if (output_002.getResults().size() > 0) {
				accountHistoryListItems = new ArrayList<AccountHistoryListItem>();
				
				// May be null when no filter is set, and it is passed to filterResults as is.
				String oppositeAccountNumber = criterias .get(OPPOSITE_ACCOUNT_NUMBER);
				String trafficType = "";
    	    	if (criterias.get(TRAFFIC_TYPE)!=null) {
    	    		trafficType =criterias.get(TRAFFIC_TYPE);
    	    	}
				
				// "jovairas" selects DEBIT and "terheles" selects CREDIT. An empty or any other
				// value keeps BOTH.
				FilterTransactionType type = FilterTransactionType.BOTH;
				if (trafficType.equals("jovairas")) {
					type = FilterTransactionType.DEBIT;
				} else if (trafficType.equals("terheles")) {
					type = FilterTransactionType.CREDIT;
				}

				// Only records that pass the filter become list items, so the filter can leave the
				// list empty even when the response has records.
				List<Record_002> records = output_002.filterResults(oppositeAccountNumber, type );
				
				for(Record_002 filteredRecord : records) {
					accountHistoryListItems.add(new AccountHistoryListItem(
							filteredRecord, getActivity()));
				}

				// populateList leaves the container as it is when the filter kept nothing.
				if (accountHistoryListItems.size() > 0)
					populateList();
				else
					showNoResultMessage();
			} else {
				showNoResultMessage();
			}
		}

	}
	
    /**
     * Rebuilds the list from accountHistoryListItems. If nothing is loaded, the container is left
     * as it is. Records are copied into a separate list, so every sort starts from the load order.
     */
    private void populateList() {
		// Returning here keeps an error or no-result message on screen when an order is chosen.
		if (accountHistoryListItems.size() <= 0)
			return;
		listContainer.removeAllViews();
		
		if (listContainer != null) {
			// newDrawable followed by mutate gives each arrow its own state, so each colour filter
			// affects only that copy and not the shared resource.
			Drawable initialDrawable = getResources().getDrawable(R.drawable.ic_call_made_white_24dp);
			
			arrowRed = initialDrawable.getConstantState().newDrawable();
			arrowRed.mutate();
			arrowRed.setColorFilter(Color.RED,PorterDuff.Mode.MULTIPLY);
			
			arrowGreen = initialDrawable.getConstantState().newDrawable();
			arrowGreen.mutate();
			arrowGreen.setColorFilter(getResources().getColor(R.color.primaryGreen),PorterDuff.Mode.MULTIPLY);
			
		    // The records are copied into a new list, so sorting never reorders
		    // accountHistoryListItems.
		    List<Record_002> recordList = new ArrayList<Record_002>();
			for( AccountHistoryListItem accountHistoryListItem : accountHistoryListItems) {
				recordList.add(accountHistoryListItem.getAccounthistoryRecord());
			}
			
			 // ObjectUtils.compare sorts null below any value, so records without a transaction
			 // time come last when sorting by date descending and first when ascending. By amount
			 // descending, for example, -500, 1200 and 30 become 1200, 30, -500.
			 switch (actualOrderRow) {
			case 0:
				Collections.sort(recordList, new Comparator<Record_002>() {
					public int compare(Record_002 o1,
							Record_002 o2) {
						return ObjectUtils.compare(o2.getTranzakcio_idopont(),
								o1.getTranzakcio_idopont());
					}
				});
				break;
			case 1:
				Collections.sort(recordList, new Comparator<Record_002>() {
					public int compare(Record_002 o1,
							Record_002 o2) {
						return ObjectUtils.compare(o1.getTranzakcio_idopont(),
								o2.getTranzakcio_idopont());
					}
				});
				break;
			case 2:
				Collections.sort(recordList, new Comparator<Record_002>() {
					public int compare(Record_002 o1,
							Record_002 o2) {
						return ObjectUtils.compare(o2.getForgalom_osszege(),
								o1.getForgalom_osszege());
					}
				});
				break;
			case 3:
				Collections.sort(recordList, new Comparator<Record_002>() {
					public int compare(Record_002 o1,
							Record_002 o2) {
						return ObjectUtils.compare(o1.getForgalom_osszege(),
								o2.getForgalom_osszege());
					}
				});			
				break;
			}
			
			
			createRecords(recordList);
		
		}
	}

	/**
	 * Replaces whatever the list shows with a single centred line of text.
	 */
	private void showErrorMessage(String errorMsg) {
		LinearLayout root = new LinearLayout(context.getActivity());
		TextView tv = new TextView(context.getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv.setGravity(Gravity.CENTER);
		tv.setText(errorMsg);
		root.addView(tv,lp);
		listContainer.removeAllViews();
		listContainer.addView(root,lp);
	}

	
	private void showNoResultMessage(){
    	LinearLayout root = new LinearLayout(context.getActivity());
		TextView tv = new TextView(context.getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv.setGravity(Gravity.CENTER);
		
		String errorMsg = GUIUtil.getValue("mobilalkalmazas.ui.errors.noHistoryInLast14Days", "Az elmúlt 14 napban a kiválasztott számlán forgalmazás nem történt.");
		// Index 0 means the default 14-day view. Any other choice gets the wording for a chosen
		// period.
		if (actualIntervalRow != 0) {
			errorMsg = GUIUtil.getValue("mobilalkalmazas.ui.errors.noHistoryInThisPeriod", "Ebben az időszakban a kiválasztott számlán forgalmazás nem történt.");
		}
		
		tv.setText(errorMsg);
		root.addView(tv,lp);
		listContainer.removeAllViews();
		listContainer.addView(root,lp);
    }
    
	/**
	 * An empty DATE_FROM or DATE_TO, or a missing one, produces an input built with no arguments.
	 * Only when both are present and non-empty are they parsed into a range. The two flags are
	 * then applied by presence alone, so after a detailed search, which clears criterias, neither
	 * is set.
	 */
	public Input_002_AccountHistory getInputForItemsLoad() {
		Date dateFrom, dateTo;
		Input_002_AccountHistory input;
		
		if (criterias.get(DATE_FROM) != null
				&& criterias.get(DATE_FROM).equals("")) {
			input = new Input_002_AccountHistory();
		} else if (criterias.get(DATE_TO) != null
				&& criterias.get(DATE_TO).equals("")) {
			input = new Input_002_AccountHistory();
		} else if (criterias.get(DATE_FROM) != null
				&& criterias.get(DATE_TO) != null) {
			dateFrom = DateUtil.inputDateFormat(criterias.get(DATE_FROM));
			dateTo = DateUtil.inputDateFormat(criterias.get(DATE_TO));
			input = new Input_002_AccountHistory(dateFrom, dateTo);
		} else {
			input = new Input_002_AccountHistory();
		}
		
		if (criterias.get("isProcessingMode")!=null) {
			input.setProcessingModeOpening();
		}

		if (criterias.get("last14adys")!=null) {
			input.set14days();
		}
		
		return input;
	}

	
	/**
	 * Called from ItemsLoader.doInBackground. The result may be null, which onPostExecute reports
	 * as a communication error.
	 */
	public OutputAncestor getItemsCallToMW(Input_002_AccountHistory input) {
		try {
			EQLLogger.logError("Loading input!!!!");
			Thread.sleep(5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CacheFor002.clearCache();
		return OTPCommunicationFactory.communicationInstance()
				.call_002_accountHistory(input);
	}

	@Override
	public void onAccountSelected(Szamla source, int position) {
		if (firstAccountSelect) {
			firstAccountSelect = false;
		} else {
			refreshList();
		}
	}

    public void createItemsLoader() {
    	
    	new ItemsLoader(this).execute();
    }
	
	
	/**
	 * Appends one row per record, in list order, to listContainer. The arrows are rebuilt here so
	 * the rows use fresh tinted copies.
	 */
	private void createRecords(List<Record_002> resultRecords) {
		
		Drawable initialDrawable = getResources().getDrawable(R.drawable.ic_call_made_white_24dp);

		arrowRed = initialDrawable.getConstantState().newDrawable();
		arrowRed.mutate();
		arrowRed.setColorFilter(Color.RED,PorterDuff.Mode.MULTIPLY);

		arrowGreen = initialDrawable.getConstantState().newDrawable();
		arrowGreen.mutate();
		arrowGreen.setColorFilter(getResources().getColor(R.color.primaryGreen),PorterDuff.Mode.MULTIPLY);

		
        for(int i=0;i<resultRecords.size();i++ ){
        	addTransactionToContainer(resultRecords.get(i),i);
        }
	}
	
	/**
	 * Inflates one row, fills in its arrow, name, date line and amount, and adds it to
	 * listContainer. Clicking the row opens the details screen.
	 */
	private void addTransactionToContainer(final Record_002 record, int row) {
		View transactionView;

		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		transactionView = layoutInflater.inflate(R.layout.transaction_list_item, null);
		
		/* Arrow */
		ImageView arrowIV = (ImageView) transactionView.findViewById(R.id.arrowIV);
		
		/* Transaction Name */
		TextView nameTV = (TextView) transactionView.findViewById(R.id.transactionNameTV);
		
		/* Date */
		TextView dateTV = (TextView) transactionView.findViewById(R.id.dateTV);
		
		/* Balance */
		TextView balanceTV = (TextView) transactionView.findViewById(R.id.balanceTV);
		
		// A positive amount gets a green "+" prefix, and the formatted amount is appended to it
		// further down. Zero and negative amounts start from empty text.
		if (record.getForgalom_osszege() > 0) {
			balanceTV.setTextColor(getResources().getColor(R.color.primaryGreen));
			balanceTV.setText("+");
		} else {
			balanceTV.setText("");
		}
		
		// A negative amount gets the red arrow flipped vertically. Zero and positive amounts get
		// the green arrow unflipped.
		if (record.getForgalom_osszege() < 0) {
			arrowIV.setScaleY(-1f);
			arrowIV.setImageDrawable(arrowRed);
		} else {
			arrowIV.setImageDrawable(arrowGreen);
		}

		// The name falls back from the counterpart name to the traffic type, and then to a generic
		// label when both are null or empty.
		String transactionName = record.getEllenoldali_nev();
		
		if (record.getEllenoldali_nev() == null || record.getEllenoldali_nev().equals("")) {
			transactionName = record.getForgalom_tipusa();
		}
		
		if (transactionName == null || transactionName.equals("")) {
			transactionName = GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.othertransaction", "Egyéb tranzakció");
		}
		
		nameTV.setText(transactionName);
		
		// When Kozlemeny1, lowercased, equals the fixed card-purchase phrase, the line starts with
		// the transaction time in long form, or with the booking date when no time is set.
		if (record.getKozlemeny1() != null
				&& record.getKozlemeny1().toLowerCase().equals("vásárlás kártyával")) {
			String transactionTimeAndComment = "";
			
			if (record.getTranzakcio_idopont() == null || record.getTranzakcio_idopont().equals("") ) {
				transactionTimeAndComment = DateUtil.inputDateFormat(record.getKonyvelesi_datum());
			} else {
				transactionTimeAndComment = DateUtil.inputDateLongFormat(record.getTranzakcio_idopont());
			}
			
			// Kozlemeny1 matched the phrase above, so this check always passes. If the traffic
			// type is also the phrase, only the time is shown. Otherwise the fully capitalised
			// comment follows " - ".
			if (record.getKozlemeny1() != null
					&& !record.getKozlemeny1().equals("")) {
				
				if (record.getForgalom_tipusa() != null) {
					if (record.getForgalom_tipusa().toLowerCase().equals("vásárlás kártyával")) {
						if (record.getTranzakcio_idopont() == null || record.getTranzakcio_idopont().equals("") ) {
							transactionTimeAndComment = DateUtil.inputDateFormat(record.getKonyvelesi_datum());
						} else {
							transactionTimeAndComment = DateUtil.inputDateLongFormat(record.getTranzakcio_idopont());
						}
					} else {
						transactionTimeAndComment = transactionTimeAndComment + " - "
								+ WordUtils.capitalizeFully(record.getKozlemeny1());
					}
				} else {
					transactionTimeAndComment = transactionTimeAndComment + " - "
							+ WordUtils.capitalizeFully(record.getKozlemeny1());
				}
				
			}

			dateTV.setText(transactionTimeAndComment);
			
		} else {
			// When only the traffic type matches the phrase, the line shows just the time, or the
			// booking date when no transaction time is set.
			if (record.getForgalom_tipusa() != null
					&& record.getForgalom_tipusa().toLowerCase().equals("vásárlás kártyával")) {
				String transactionTimeAndComment = "";
				
				if (record.getTranzakcio_idopont() == null || record.getTranzakcio_idopont().equals("") ) {
					transactionTimeAndComment = DateUtil.inputDateFormat(record.getKonyvelesi_datum());
				} else {
					transactionTimeAndComment = DateUtil.inputDateLongFormat(record.getTranzakcio_idopont());
				}
				
				if (record.getForgalom_tipusa() != null
						&& !record.getForgalom_tipusa().equals("")) {
					if (record.getForgalom_tipusa().toLowerCase().equals("vásárlás kártyával")) {
						if (record.getTranzakcio_idopont() == null || record.getTranzakcio_idopont().equals("") ) {
							transactionTimeAndComment = DateUtil.inputDateFormat(record.getKonyvelesi_datum());
						} else {
							transactionTimeAndComment = DateUtil.inputDateLongFormat(record.getTranzakcio_idopont());
						}
					} else {
						transactionTimeAndComment = transactionTimeAndComment + record.getForgalom_tipusa().toLowerCase();
					}
				} 
				
				dateTV.setText(transactionTimeAndComment);
			} else {
				// For other records, the traffic type is lowercased with FormatUtil's exceptions,
				// and three fixed abbreviations are upper-cased again to form a label.
				String transactionTimeAndComment = "";
				if (record.getForgalom_tipusa() != null
						&& !record.getForgalom_tipusa().equals("")) {
					String forgalomtipus = null;
							
					forgalomtipus = record.getForgalom_tipusa() != null ? 
						FormatUtil.toLowerCaseWithExceptions(record.getForgalom_tipusa()) : record.getKozlemeny1();
					
					forgalomtipus = forgalomtipus.replace("otp", "OTP").replace("atm", "ATM").replace("pos", "POS");
					transactionTimeAndComment =  forgalomtipus;
				}
				
				// With a counterpart name and a transaction time, the line reads "time - label".
				// Without a time it shows the booking date alone, and the label is dropped.
				if (record.getEllenoldali_nev() != null
						&& !record.getEllenoldali_nev().equals("")) {

					if (record.getForgalom_tipusa() != null
							&& record.getForgalom_tipusa().toLowerCase().equals("vásárlás kártyával")) {
						if (record.getTranzakcio_idopont() == null || record.getTranzakcio_idopont().equals("") ) {
							transactionTimeAndComment = DateUtil.inputDateFormat(record.getKonyvelesi_datum());
						} else {
							transactionTimeAndComment = DateUtil.inputDateLongFormat(record.getTranzakcio_idopont());
						}
						dateTV.setText(transactionTimeAndComment);
					} else {
						if (record.getTranzakcio_idopont() == null || record.getTranzakcio_idopont().equals("") ) {
							transactionTimeAndComment = DateUtil.inputDateFormat(record.getKonyvelesi_datum());
						} else {
							transactionTimeAndComment = DateUtil.inputDateLongFormat(record.getTranzakcio_idopont()) + " - "
									+ transactionTimeAndComment;
						}
						dateTV.setText(transactionTimeAndComment);
					}

				} else {
					if (transactionTimeAndComment.equals("")) {

					}
					// Without a counterpart name, only the time or booking date is shown, and the
					// label built above is not used.
					if (record.getTranzakcio_idopont() == null || record.getTranzakcio_idopont().equals("") ) {
						transactionTimeAndComment = DateUtil.inputDateFormat(record.getKonyvelesi_datum());
					} else {
						transactionTimeAndComment = DateUtil.inputDateLongFormat(record.getTranzakcio_idopont());
					}

					dateTV.setText(transactionTimeAndComment);
				}
			}
		}

		
		/* Balance */
		String currency = record.getDevizanem();
		
		// A record without a currency falls back to the currency the session reports for the
		// initial account.
		if (currency == null) {
			currency = Session.getDevizaForSzamla(Identity.getIsInitialAccount());
		}
		
		// The comparison ignores case. HUF amounts are formatted with the flag false, and every
		// other currency with the flag true.
		if (currency.toLowerCase().equals("huf")) {
			balanceTV.append(FormatUtil.formatAmountWithCurrency(record.getForgalom_osszege(), false, currency));
		} else {
			balanceTV.append(FormatUtil.formatAmountWithCurrency(record.getForgalom_osszege(), true, currency));
		}
		
		// Passes the record's fields as extras. Kozlemeny1 carries getKozlemenyWhole rather than
		// the first comment. Request code 2 sends the result to the second case of
		// onActivityResult.
		transactionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);
				intent.putExtra("Konyvelesi_datum",record.getKonyvelesi_datum());
				intent.putExtra("Tranzakcio_idopont",record.getTranzakcio_idopont());
				intent.putExtra("Forgalom_tipusa",record.getForgalom_tipusa());
				intent.putExtra("Forgalom_osszege",record.getForgalom_osszege());
				intent.putExtra("Forgalom_osszege",record.getForgalom_osszege());
				intent.putExtra("Devizanem",record.getDevizanem());
				intent.putExtra("Ellenoldali_nev",record.getEllenoldali_nev());
				intent.putExtra("Ellenoldali_szamlaszam",record.getEllenoldali_szamlaszam());
				intent.putExtra("Kozlemeny1",record.getKozlemenyWhole());
				Log.wtf("ACCHIST","viewClick() -> Bundle parcel acc " + intent.getParcelableExtra("PARCELABLE_HISTORY_LIST_ITEM"));
				context.startActivityForResult(intent, 2);
			}
		});
		
		
		listContainer.addView(transactionView);
	}
	
	/**
	 * Both getters return null until the matching popup has been opened once. Each later opening
	 * replaces the returned window.
	 */
	public PopupWindow getIntervalPopupWindow() {
		return intervalPopupWindow;
	}

	public PopupWindow getOrderPopupWindow() {
		return orderPopupWindow;
	}
}
