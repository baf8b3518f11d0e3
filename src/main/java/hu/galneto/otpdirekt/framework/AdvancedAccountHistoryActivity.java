/*
 * Builds a screen where the user picks filters for an account history query (time period, date
 * range, opposite account number and traffic type) and returns them to the calling activity as
 * result extras. onCreate reads any earlier filters from the "values" extra, and initComponents
 * builds the components, fills them from those filters and hands them to showComponents. The
 * listeners and the enquiry button find components again through getComponentById, which searches
 * the shared historyChoserList by component id. Both the enquiry button and back finish with
 * RESULT_OK; the fromBack extra tells the caller which of the two happened, and
 * accountChangeHappened reports whether an account was picked.
 */
package hu.galneto.otpdirekt.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBAccountSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MBeanUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdvancedAccountHistoryActivity extends AppCompatActivity{

	private Toolbar toolbar;
	/**
	 * Always this activity; the listeners call setResult on it.
	 */
	private AppCompatActivity context;
	
	private LinearLayout container;
	private LinearLayout accountSelectorLayout;
	
//	list of SBComponent(s)
	private List<View> historyChoserList;
	
	/**
	 * Filters from an earlier query, keyed by the four constants below. Dates are in "yyyy.MM.dd."
	 * form and the traffic type is one of the codes "mind", "terheles" or "jovairas". It may be
	 * null, and any entry may be empty.
	 */
	private HashMap<String, String> criterias;
	
	private final String DATE_FROM = "dateFrom";
	private final String DATE_TO = "dateTo";
	private final String OPPOSITE_ACCOUNT_NUMBER = "oppositeAccountNumber";
	private final String TRAFFIC_TYPE = "trafficType";
	
	/**
	 * Set by onAccountChanged and never cleared here. It is returned on both exit paths.
	 */
	private boolean accountChangeHappened = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_advanced_account_history);
		
		accountSelectorLayout = (LinearLayout) findViewById(R.id.accountSelectorLayout);
		container = (LinearLayout) findViewById(R.id.container);
		criterias = (HashMap<String, String>)getIntent().getExtras().get("values");
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		context = this;
		final ActionBar actionBar = getSupportActionBar();
		
		getSupportActionBar().setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.accountHistory.detailed", "Számla részletes adatai"));
		
		// Components are built on every creation, also when the activity is recreated (the phone
		// turned): the views added from code are not rebuilt by anything else.
		initComponents();
		
		if(actionBar != null){
			actionBar.setDisplayShowTitleEnabled(true);
	        actionBar.setDisplayShowHomeEnabled(true);
		    actionBar.setDisplayHomeAsUpEnabled(true);
		    actionBar.setHomeButtonEnabled(true);
		}
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}

	
	@Override
    public void onResume() {
        super.onResume();
        // Stores this activity in a static field each time it comes to the foreground, so the
        // field holds the last activity that resumed.
        SeonHelper.visualContext = this;
    }
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("accountChangeHappened", accountChangeHappened);
		intent.putExtra("fromBack", true);
		context.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	
	/**
	 * Order matters here: the default period is set first, then any earlier filters in criterias
	 * override it, and only then does showComponents add the views. The order of the adds to
	 * historyChoserList is the order shown on screen.
	 */
	public void initComponents(){
		boolean isMobile = getResources().getBoolean(R.bool.isMobile);
		historyChoserList = new ArrayList<View>();
		final SBAccountSelector accountSelector = new SBAccountSelector(
				this, getSzamlak(), null);
		accountSelector.setComponentId("accountSelector");
		accountSelector.setTitle(GUIUtil.getValue(
						"mobilalkalmazas.ui.components.accountselector.selectedAccount", "Kiválasztott számla"));
		accountSelector.setBalanceTitle(GUIUtil.getValue(
						"mobilalkalmazas.ui.components.accountselector.amount", "Egyenleg"));
		accountSelector.setOnAccountSelectedListener(
				new SBAccountSelector.onAccountSelectedListener() {
			@Override
			public void onAccountSelected(Szamla szamla, int position) {
				onAccountChanged(szamla, position);
			}
		});
		accountSelectorLayout.bringToFront();
		accountSelectorLayout.addView(accountSelector);
		
		// The filter heading comes from a boolean resource and appears only on non-mobile layouts.
		if(!isMobile){
			SBUnderLinedCapitalTextView titleText = new SBUnderLinedCapitalTextView(this);
			titleText.setComponentId("filterTextView");
			titleText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.filter", 
					"szűrés"));
			historyChoserList.add(titleText);
		}
		
		// The positions of these labels are the case numbers in the interval listener below.
		// Position 7, the custom period, has no case and leaves the dates as they are.
		String[] intervalItems = new String[8];
		intervalItems[0] = GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.today", "Mai nap");
		intervalItems[1] = GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastOneWeek", "Elmúlt hét");
		intervalItems[2] = GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastTwoWeeks", "Elmúlt két hét");
		intervalItems[3] = GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastThreeWeeks", "Elmúlt három hét");
		intervalItems[4] = GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastFourWeeks", "Elmúlt négy hét");
		intervalItems[5] = GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastMonth", "Előző hónap");
		intervalItems[6] = GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.actualMonth", "Aktuális hónap");
		intervalItems[7] = GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.timeinterval", "Egyedi");
		
		SBDateSelector dateSelector = new SBDateSelector(this,true);
		dateSelector.setComponentId("fromToDateSelector");
		dateSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.bydate", "Dátum alapján"));
		
		// The interval limit passed on is one less than the configured history length. The
		// earliest allowed date for both ends is today minus the configured look-back in days;
		// with a look-back of 90, for example, the earliest date is 90 days ago. The latest
		// allowed date for both ends is now.
		dateSelector.setMaxDayInterval(MBeanUtil.getSzamlatortenetMaxIdotartam()-1);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -MBeanUtil.getSzamlatortenetMaxMult());
		dateSelector.setMinFromDate(calendar);
		dateSelector.setMinToDate(calendar);
		dateSelector.setMaxFromDate(Calendar.getInstance());
		dateSelector.setMaxToDate(Calendar.getInstance());
		SBSelector intervalSelector = new SBSelector(this, intervalItems);
		intervalSelector.setComponentId("intervalSelector");
		intervalSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each case computes the range from the current moment. fromCal starts at today's
				// midnight (hours, minutes and seconds set to zero), and toCal stays at the
				// current time.
				try {
					SBDateSelector dateSelector = (SBDateSelector)getComponentById("fromToDateSelector");
					Calendar toCal = Calendar.getInstance();
					Calendar fromCal = Calendar.getInstance();
					fromCal.set(Calendar.HOUR_OF_DAY, 0);
					fromCal.set(Calendar.MINUTE, 0);
					fromCal.set(Calendar.SECOND, 0);
					
					switch (position) {
					case 0:
						dateSelector.setFromDate(fromCal.getTime());
						dateSelector.setToDate(toCal.getTime());
						break;
					case 1:
						fromCal.add(Calendar.DAY_OF_MONTH, -7);
						dateSelector.setFromDate(fromCal.getTime());
						dateSelector.setToDate(toCal.getTime());
						break;
					case 2:
						fromCal.add(Calendar.DAY_OF_MONTH, -14);
						dateSelector.setFromDate(fromCal.getTime());
						dateSelector.setToDate(toCal.getTime());
						break;
					case 3:
						fromCal.add(Calendar.DAY_OF_MONTH, -21);
						dateSelector.setFromDate(fromCal.getTime());
						dateSelector.setToDate(toCal.getTime());
						break;
					case 4:
						fromCal.add(Calendar.DAY_OF_MONTH, -28);
						dateSelector.setFromDate(fromCal.getTime());
						dateSelector.setToDate(toCal.getTime());
						break;
					case 5:
						// For the previous month, the from date becomes the first day of last
						// month. The to date goes to the first day of the current month and then
						// back one day, which gives the last day of last month. So on any day of a
						// month, the range covers the whole previous month.
						fromCal.add(Calendar.MONTH, -1);
						fromCal.set(Calendar.DAY_OF_MONTH, 1);
						dateSelector.setFromDate(fromCal.getTime());
						toCal.set(Calendar.DAY_OF_MONTH, 1);
						toCal.add(Calendar.DAY_OF_MONTH, -1);
						dateSelector.setToDate(toCal.getTime());
						break;
					case 6:
						// The current month runs from its first day at midnight up to now.
						fromCal.set(Calendar.DAY_OF_MONTH, 1);
						dateSelector.setFromDate(fromCal.getTime());
						dateSelector.setToDate(toCal.getTime());
						break;
					default:
						break;
					}
				} catch (NoSBComponentException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// When the user picks either end date by hand, the period selector switches to position 7,
		// the custom period, so the shown period matches the dates.
		SBDateSelector.OnDateSelectedListener dateSelectedListener = new SBDateSelector.OnDateSelectedListener(){
			@Override
			public void dateSelected(Date date) {
				try {
					SBSelector selector = (SBSelector) 
					getComponentById("intervalSelector");
					selector.setSelection(7);	
				} catch (NoSBComponentException e) {
					e.printStackTrace();
				}
			}};
		dateSelector.setFromDateSelectedListener(dateSelectedListener);
		dateSelector.setToDateSelectedListener(dateSelectedListener);
		// The opposite account field is built with a second argument of 1000.
		SBTitledEditText oppositeAccountEditText = new SBTitledEditText(this, 1000);
		
		String[] trafficTypeItems = new String[3];
		trafficTypeItems[0] = GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.both", "Mind");
		trafficTypeItems[1] = GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.charge", "Terhelés");
		trafficTypeItems[2] = GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.credit", "Jóváírás");
		SBSelector typeSelector = new SBSelector(this, trafficTypeItems);
		typeSelector.setComponentId("typeSelector");
				
		oppositeAccountEditText.setComponentId("oppositeAccount");
		oppositeAccountEditText.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.accountHistory.oppositeAccount", "Ellenoldali számlaszám"));
		oppositeAccountEditText.setHint(GUIUtil.getValue(
				"mobilalkalmazas.ui.accountHistory.oppositeAccount.hint", "Számlaszám"));
		oppositeAccountEditText.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_ACCOUNT);
		intervalSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.timePeriod", "Időszak"));
		typeSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.trafficType", 
				"Forgalom típusa"));
		
		SBButton enquiryButton = new SBButton(this, SBButton.Type.BLUE);
		enquiryButton.setComponentId("enquiryButton");
		enquiryButton.setValue(GUIUtil.getValue("mobilalkalmazas.ui.util.enquiry.title", "Lekérdezés"));
		enquiryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads all filters and returns them to the caller. If any component id is not
				// found, the exception is only printed and the activity stays open.
				Intent intent = new Intent();
				try{
					SBDateSelector dateSelector = (SBDateSelector) getComponentById("fromToDateSelector");
					SBTitledEditText oppositeAccountEditText = 
							(SBTitledEditText)getComponentById("oppositeAccount");
					SBSelector selector = (SBSelector)getComponentById("typeSelector");
					
					Date fromDate = dateSelector.getFromDate();
					Date toDate = dateSelector.getToDate();
					
					SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd.");
					// Both dates are sent as "yyyy.MM.dd." strings, the same format that
					// initComponents parses when it restores criterias.
					String normalizedFromTime = format.format(fromDate);
					String normalizedToTime = format.format(toDate);
					intent.putExtra(DATE_FROM, normalizedFromTime);
					intent.putExtra(DATE_TO, normalizedToTime);
					intent.putExtra(OPPOSITE_ACCOUNT_NUMBER, 
							oppositeAccountEditText.getValueEditText().getText().toString().replace("-", ""));
					String value = ((String)selector.getValue());
					
					// Turns the localized label back into a fixed code by comparing it with the
					// same GUIUtil lookups used to build the items. A label that matches none of
					// them is sent unchanged.
					if(value.equals(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.both", "Mind"))){
						value = "mind";
					} else if(value.equals(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.charge", "Terhelés"))){
						value = "terheles";
					} else if(value.equals(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.credit", "Jóváírás"))){
						value = "jovairas";
					}
					intent.putExtra(TRAFFIC_TYPE, value);
					
					intent.putExtra("accountChangeHappened", accountChangeHappened);
					// fromBack false and the history marker tell the caller that this result came
					// from the enquiry button.
					intent.putExtra("fromBack", false);
					intent.putExtra("history", "account_history");
					
					context.setResult(Activity.RESULT_OK, intent);
					finish();
				} catch (NoSBComponentException e) {
					e.printStackTrace();
				}
			}
		});
		historyChoserList.add(intervalSelector);
		historyChoserList.add(dateSelector);
		historyChoserList.add(oppositeAccountEditText);
		historyChoserList.add(typeSelector);
		
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		enquiryButton.setLayoutParams(layoutParams);
		historyChoserList.add(enquiryButton);
		
		// The default is the last two weeks, with its from date set directly to midnight 14 days
		// ago, the same result as case 2 of the interval listener.
		intervalSelector.setSelection(2); // 6 = month
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, -14);
		dateSelector.setFromDate(cal.getTime());
		
		if(criterias != null){
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd.");
			// Each "!(empty or null)" test passes only for a value that is non-null and not empty.
			// If either date is present, the period switches to custom so the restored dates are
			// shown as a custom range. A date that fails to parse is printed and the default stays
			// in place.
			if((!("".equals(criterias.get(DATE_FROM)) || criterias.get(DATE_FROM) == null)) || 
					(!("".equals(criterias.get(DATE_TO)) || criterias.get(DATE_TO) == null))){
				intervalSelector.setSelection(7);
			}
			if((!("".equals(criterias.get(DATE_FROM)) || criterias.get(DATE_FROM) == null))){
				try {
					dateSelector.setFromDate(format.parse(criterias.get(DATE_FROM)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if((!("".equals(criterias.get(DATE_TO)) || criterias.get(DATE_TO) == null))){
				try {
					dateSelector.setToDate(format.parse(criterias.get(DATE_TO)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if((!("".equals(criterias.get(OPPOSITE_ACCOUNT_NUMBER)) 
					|| criterias.get(OPPOSITE_ACCOUNT_NUMBER) == null))){
				oppositeAccountEditText.getValueEditText().
					setText(criterias.get(OPPOSITE_ACCOUNT_NUMBER));
			}
			if((!("".equals(criterias.get(TRAFFIC_TYPE)) || criterias.get(TRAFFIC_TYPE) == null))){
				// Maps the stored code back to its position in trafficTypeItems. An unknown code
				// leaves the selector at its default.
				if(criterias.get(TRAFFIC_TYPE).equals("mind")){
					typeSelector.setSelection(0);
				} if(criterias.get(TRAFFIC_TYPE).equals("terheles")){
					typeSelector.setSelection(1);
				} if(criterias.get(TRAFFIC_TYPE).equals("jovairas")){
					typeSelector.setSelection(2);
				}
			}
		}
		showComponents();
	}
	
	/**
	 * One LayoutParams object with 20-pixel left and right margins is passed with every view, so
	 * these settings replace any layout params a view had before.
	 */
	private void showComponents(){
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 0, 20, 0);
		for(int i = 0; i < historyChoserList.size(); i++){
			container.addView(historyChoserList.get(i), layoutParams);	
		}
	}
	
	/**
	 * Searches historyChoserList in order and returns the first SBComponent whose id equals
	 * componentId. A view that is also a List is searched element by element. Any entry that is
	 * neither an SBComponent nor a List, or any list element that is not an SBComponent, ends the
	 * search at once with NoSBComponentException, as does reaching the end without a match.
	 */
	public SBComponent getComponentById(String componentId) throws NoSBComponentException{
		SBComponent component = null;
		for(View view : historyChoserList){
			if(view instanceof SBComponent){
				component = (SBComponent)view;
				if(component.getComponentId() != null &&
						component.getComponentId().equals(componentId)){
					return component;
				}
			} else if(view instanceof List) {
				List<?> list = (List<?>)view;
				for(Object object : list){
					if(object instanceof SBComponent){
						component = (SBComponent)object;
						if(component.getComponentId() != null &&
								component.getComponentId().equals(componentId)){
							return component;
						}
					} else {
						throw new NoSBComponentException();	
					}
				}
			} else {
				throw new NoSBComponentException();
			}
		}
		throw new NoSBComponentException();
	}
	
	/**
	 * The anonymous SmartBankFragment has empty overrides and is never added to a fragment
	 * manager; it is created only to call its getSzamlak, and only that result is used.
	 */
	private List<Szamla> getSzamlak(){
		return new SmartBankFragment() {
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				return null;
			}
			
			@Override
			public void init() {
			}
			
			@Override
			public String getTitle() {
				return null;
			}
		}.getSzamlak();
	}
	
	/**
	 * The chosen account and its position are ignored; only the fact that a selection happened is
	 * recorded.
	 */
	public void onAccountChanged(Szamla szamla, int position) {
		accountChangeHappened = true;
	}
}
