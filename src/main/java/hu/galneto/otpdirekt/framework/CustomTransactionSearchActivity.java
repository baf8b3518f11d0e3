/*
 * Lets the user pick an account and a date range for a transaction search, then hands the chosen
 * range back to the calling activity as a result. initComponents builds the account selector into
 * its own layout and builds the interval selector, date selector and enquiry button into
 * historyChoserList. showComponents then adds that list to the container. The listeners never hold
 * each other: they find components by id through getComponentById. The interval selector fills the
 * date selector, and picking a date by hand switches the interval to the custom entry. The enquiry
 * button and the back path both return the same three extras.
 */
package hu.galneto.otpdirekt.framework;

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
import hu.galneto.otpdirekt.framework.customGUI.components.SBSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomTransactionSearchActivity extends AppCompatActivity {
	
	/**
	 * Views shown in container, in insertion order; getComponentById searches only this list, so
	 * the account selector, which is added to accountSelectorLayout instead, cannot be found by
	 * id.
	 */
	private List<View> historyChoserList;
	private LinearLayout accountSelectorLayout;
	private LinearLayout container;
	/**
	 * Formatted as "yyyy.MM.dd." and set only by the enquiry button; until then both stay null.
	 */
	private String fromDateValue;
	private String toDateValue;
	
	private Toolbar toolbar;
	private AppCompatActivity context;
	
	/**
	 * Extra keys written by both result paths; the caller must read these same keys.
	 */
	private final String DATE_FROM = "dateFromDetail";
	private final String DATE_TO = "dateToDetail";
	
	/**
	 * Set on the account selection callback and never reset, so one change in the session is
	 * enough to report true.
	 */
	private boolean accountChangeHappened = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_transaction_search);
		
		accountSelectorLayout = (LinearLayout) findViewById(R.id.accountSelectorLayout);
		container = (LinearLayout) findViewById(R.id.container);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// Gives the anonymous listeners a reference for setting the result.
		context = this;
		
		ActionBar actionBar = getSupportActionBar();
		getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.detailedTransactionCheck", "Részletes tranzakcióellenőrzés"));

		
        // Components are built on every creation, also when the activity is restored from saved
        // state: the views added from code are not rebuilt by anything else.
        initComponents();
        
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		
		// Up navigation goes through onBackPressed so it returns the same result as the back key.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The date extras stay null unless the enquiry button has set them. The result is set
		// before super, which may finish the activity at once and would then return a cancel.
		final Intent intent = new Intent();
		
		intent.putExtra(DATE_FROM, fromDateValue);
		intent.putExtra(DATE_TO, toDateValue);
		intent.putExtra("accountChange", accountChangeHappened);
		context.setResult(RESULT_OK, intent);
		
		super.onBackPressed();
		finish();
	}
	
	
	public void initComponents() {
		// The filter header is added only when this resource is false.
		boolean isMobile = getResources().getBoolean(R.bool.isMobile);
		
		historyChoserList = new ArrayList<>();
		
		SBAccountSelector accountSelector = new SBAccountSelector(this, getSzamlak(), null);
		accountSelector.setComponentId("accountSelector");
		accountSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.selectedAccount", "Kiválasztott számla"));
		accountSelector.setBalanceTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.amount", "Egyenleg"));
		
		accountSelector.setOnAccountSelectedListener(new SBAccountSelector.onAccountSelectedListener() {
			@Override
			public void onAccountSelected(Szamla szamla, int spinnerPosition) {
				onAccountChanged(szamla, spinnerPosition);
			}
		});
		
		accountSelectorLayout.bringToFront();
		accountSelectorLayout.addView(accountSelector);
		
		if (!isMobile) {
			SBUnderLinedCapitalTextView filterTextView = new SBUnderLinedCapitalTextView(this);
			filterTextView.setComponentId("filterTextView");
			filterTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.filter", "szűrés"));
			historyChoserList.add(filterTextView);
		}
		
		// The order here must match the switch positions in the interval listener: 0 today through
		// 6 current month, and 7 is the custom entry that the date listener selects.
		String[] items = {GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.today", "Mai nap"),
						GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastOneWeek", "Elmúlt hét"),
						GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastTwoWeeks", "Elmúlt két hét"),
						GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastThreeWeeks", "Elmúlt három hét"),
						GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastFourWeeks", "Elmúlt négy hét"), 
						GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastMonth", "Előző hónap"), 
						GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.actualMonth", "Aktuális hónap"),
						GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.timeinterval", "Egyedi")};
		
		final SBDateSelector dateSelector = new SBDateSelector(this, true);
		dateSelector.setComponentId("fromToDateSelector");
		dateSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.bydate", "Dátum alapján"));
		
		// Both dates may reach back 90 days and forward only to the moment of building; the same
		// Calendar object is passed as both minimums.
		final Calendar minMaxCalendar = Calendar.getInstance();
		minMaxCalendar.add(Calendar.DATE, -90);
		
		dateSelector.setMinFromDate(minMaxCalendar);
		dateSelector.setMinToDate(minMaxCalendar);
		dateSelector.setMaxFromDate(Calendar.getInstance());
		dateSelector.setMaxToDate(Calendar.getInstance());
		
		final SBSelector intervalSelector = new SBSelector(this, items);
		intervalSelector.setComponentId("intervalSelector");
		intervalSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The date selector is looked up by id each time instead of being captured
					// from the enclosing method.
					SBDateSelector dateSelector = (SBDateSelector) getComponentById("fromToDateSelector");
					Calendar calendar = Calendar.getInstance();
					Calendar fromCalendar = Calendar.getInstance();
					// From-dates start at midnight and to-dates keep the current time. For
					// example, position 1 gives midnight seven days back through now.
					fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
					fromCalendar.set(Calendar.MINUTE, 0);
					fromCalendar.set(Calendar.SECOND, 0);
					switch (position) {
					case 0:
						dateSelector.setFromDate(fromCalendar.getTime());
						dateSelector.setToDate(calendar.getTime());
						break;
					case 1:
						fromCalendar.add(Calendar.DATE, -7);
						dateSelector.setFromDate(fromCalendar.getTime());
						dateSelector.setToDate(calendar.getTime());
						break;
					case 2:
						fromCalendar.add(Calendar.DATE, -14);
						dateSelector.setFromDate(fromCalendar.getTime());
						dateSelector.setToDate(calendar.getTime());
						break;
					case 3:
						fromCalendar.add(Calendar.DATE, -21);
						dateSelector.setFromDate(fromCalendar.getTime());
						dateSelector.setToDate(calendar.getTime());
						break;
					case 4:
						fromCalendar.add(Calendar.DATE, -28);
						dateSelector.setFromDate(fromCalendar.getTime());
						dateSelector.setToDate(calendar.getTime());
						break;
					case 5:
						// For the previous month, the start moves back one month and onto day 1.
						// The end goes to day 1 of the current month and then one day back, which
						// is the last day of the previous month at the current time of day.
						fromCalendar.add(Calendar.MONTH, -1);
						fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
						dateSelector.setFromDate(fromCalendar.getTime());
						
						calendar.set(Calendar.DAY_OF_MONTH, 1);
						calendar.add(Calendar.DATE, -1);
						dateSelector.setToDate(calendar.getTime());
						break;
					case 6:
						fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
						dateSelector.setFromDate(fromCalendar.getTime());
						dateSelector.setToDate(calendar.getTime());
						break;
					// Position 7, the custom entry, leaves the dates as the user picked them.
					default:
						break;
					}
					
				} catch (NoSBComponentException e) {
					e.printStackTrace();
				}
			}
			
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		SBDateSelector.OnDateSelectedListener onDateSelectedListener = new SBDateSelector.OnDateSelectedListener() {
			
			@Override
			public void dateSelected(Date date) {
				try {
					// A manual pick of either date marks the interval as custom. If this selection
					// fires onItemSelected, position 7 reaches the default branch and the picked
					// dates stay.
					SBSelector intervalSelector = (SBSelector) getComponentById("intervalSelector");
					intervalSelector.setSelection(7);
				} catch (NoSBComponentException e) {
					e.printStackTrace();
				}
				
			}
		};
		
		dateSelector.setFromDateSelectedListener(onDateSelectedListener);
		dateSelector.setToDateSelectedListener(onDateSelectedListener);
		
		SBButton enquiryButton = new SBButton(this, SBButton.Type.BLUE);
		enquiryButton.setComponentId("enquiryButton");
		enquiryButton.setValue(GUIUtil.getValue("mobilalkalmazas.ui.util.enquiry.title", "Lekérdezés"));
		enquiryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					SBDateSelector dateSelector = (SBDateSelector) getComponentById("fromToDateSelector");
					Date fromDate = dateSelector.getFromDate();
					Date toDate = dateSelector.getToDate();
					
					// Both dates are formatted with this one pattern before they are stored in the
					// fields read by onBackPressed.
					SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd.");
					String fromDateStr = format.format(fromDate);
					String toDateStr = format.format(toDate);
					fromDateValue = fromDateStr;
					toDateValue = toDateStr;
					
					Intent result = new Intent();
					result.putExtra(DATE_FROM, fromDateValue);
					result.putExtra(DATE_TO, toDateValue);
					result.putExtra("accountChange", accountChangeHappened);
					context.setResult(RESULT_OK, result);
					// The result is set before finish, so the caller receives RESULT_OK with the
					// formatted dates.
					finish();
				} catch (NoSBComponentException e) {
					e.printStackTrace();
				}
			}
		});
		
		historyChoserList.add(intervalSelector);
		historyChoserList.add(dateSelector);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centres the button inside the full-width slot; showComponents later adds its own params.
		params.gravity = Gravity.CENTER;
		
		enquiryButton.setLayoutParams(params);
		historyChoserList.add(enquiryButton);
		
		// Preselects the two-week interval. The start is then set directly to midnight 14 days
		// back, the same value as position 2, so the date selector holds it without waiting for
		// the selection callback.
		intervalSelector.setSelection(2);
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, -14);
		Date date = cal.getTime();
		dateSelector.setFromDate(date);
		
		// Must run after the list is complete, since only the entries present at this point are
		// added to the screen.
		showComponents();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On each resume, this activity becomes the one held in the helper's static field.
		SeonHelper.visualContext = this;
	}
	
	private void showComponents() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margins are in pixels, and one params object is passed to every addView.
		params.setMargins(20,0,20,0);
		
		for (int i = 0; i < historyChoserList.size(); i++) {
			container.addView(historyChoserList.get(i), params);
		}
	}
	
	/**
	 * Returns the first entry whose non-null id equals the given one; entries with a null id are
	 * skipped. The search throws NoSBComponentException when nothing matches. It also throws as
	 * soon as it reaches an entry that is neither an SBComponent nor a List, or a list item that
	 * is not an SBComponent, so such an entry stops the search before any later entry is checked.
	 */
	public SBComponent getComponentById(String id) throws NoSBComponentException {
		for (View object : historyChoserList) {
			
			if (object instanceof SBComponent) {
				SBComponent component = (SBComponent) object;
				if (component.getComponentId() != null && component.getComponentId().equals(id)) {
					return component;
				}
			} else if (object instanceof List<?>) {
				for (Object listItem : (List) object) {
					if (listItem instanceof SBComponent) {
						SBComponent component = (SBComponent) listItem;
						if (component.getComponentId() != null && component.getComponentId().equals(id)) {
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
	
	// A throwaway fragment is used only to reach the shared account list.
	private List<Szamla> getSzamlak() {
		SmartBankFragment fragment = new SmartBankFragment() {
			// The fragment is never shown, so its required overrides do nothing or return null.
			@Override
			public void init() {
			
			}
			
			@Override
			public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				return null;
			}
			
			@Override
			public String getTitle() {
				return null;
			}
		};
		
		return fragment.getSzamlak();
	}
	
	
	/**
	 * Only records that a change happened; the account and position are not used here.
	 */
	public void onAccountChanged(Szamla selectedAccount, int position) {
		accountChangeHappened = true;
	}
	
}
