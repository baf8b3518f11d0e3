/*
 * Screen where the user picks filter criteria for payment requests and hands them back to the
 * calling activity in a result Intent. onCreate inflates the layout and sets up the toolbar, then
 * calls initComponents. That method builds an account selector, four date selectors, a direction
 * selector and an enquiry button, and showComponents adds them to the container. Each selection
 * updates a field on the activity: choosing an account sets accountChangeHappened, the direction
 * selector sets isDirection, and the enquiry button sets filterChanged. The back key, the toolbar
 * navigation and the enquiry button all end in onBackPressed, which packs the flags, the four
 * formatted dates and isDirection into the result and finishes.
 */
package hu.galneto.otpdirekt.functions.payrequest;

import android.content.Intent;
import android.os.Bundle;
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
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateAndTimeSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PayRequestFilterActivity extends AppCompatActivity {

	/**
	 * Holds this activity, assigned in onCreate; onBackPressed calls setResult through it, so it
	 * must be set before any exit path can run.
	 */
	private AppCompatActivity context;
	private LinearLayout accountSelectorLayout;
	private LinearLayout container;
	private Toolbar toolbar;

	/**
	 * Views in display order; showComponents adds them to the container in list order, and
	 * getComponentById searches this list.
	 */
	private List<View> filterChoserList;

	private final String START_ACCOUNT_KEY = "dateFrom";
	private final String REQUEST_DATE_FROM_KEY = "dateFrom";
	private final String REQUEST_DATE_TO_KEY = "dateFrom";
	private final String PAY_DATE_FROM_KEY = "dateFrom";
	private final String PAY_DATE_TO_KEY = "dateFrom";
	private final String SENT_OR_RECEIVED_KEY = "dateFrom";

	SBDateAndTimeSelector kerelemKezdet;
	SBDateAndTimeSelector kerelemVege;
	SBDateAndTimeSelector fizetesiKezdet;
	SBDateAndTimeSelector fizetesiVege;
	SBSelector intervalSelector;

	/**
	 * Reported to the caller; only onAccountChanged sets it to true.
	 */
	private boolean accountChangeHappened = false;
	/**
	 * Only the enquiry button sets this to true, so leaving with the back key or the toolbar arrow
	 * reports false.
	 */
	private boolean filterChanged = false;

	private HashMap<String, String> criterias;

	/**
	 * queryDirection keeps the label of the chosen direction, and isDirection keeps the code
	 * returned to the caller. The initial values match position 0 of the direction selector, so an
	 * untouched selector still returns ANY.
	 */
	private String queryDirection = "MIND";
	private String isDirection = "ANY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_request_filter);
		accountSelectorLayout = (LinearLayout) findViewById(R.id.accountSelectorLayout);
		container = (LinearLayout) findViewById(R.id.container);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		context = this;
		ActionBar actionBar = getSupportActionBar();
		getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.filteractivity.title", "filter activity title"));

		// Every creation builds the selectors, also a recreation from saved state. onBackPressed
		// reads kerelemKezdet, kerelemVege, fizetesiKezdet and fizetesiVege, so they must exist
		// before it runs.
		initComponents();
		// Display options are set only when an action bar is present.
		if(actionBar != null){
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		// The toolbar's navigation arrow goes through onBackPressed, so it returns the same result
		// Intent as the back key.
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
		SeonHelper.visualContext = this;
	}

	@Override
	public void onBackPressed() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("accountChangeHappened", accountChangeHappened);
		// fromBack is true on every exit, because all exits, including the enquiry button, run
		// through this method.
		resultIntent.putExtra("fromBack", true);
		resultIntent.putExtra("filterChanged", filterChanged);
		// All four dates use DateUtil.allInOneBlockFormatterPayReq, so the receiver has to parse
		// them with that same format.
		resultIntent.putExtra("kerelemKezdetFilter", kerelemKezdet.getFormattedString(DateUtil.allInOneBlockFormatterPayReq));
		resultIntent.putExtra("kerelemVegeFilter", kerelemVege.getFormattedString(DateUtil.allInOneBlockFormatterPayReq));
		resultIntent.putExtra("fizetesiKezdetFilter", fizetesiKezdet.getFormattedString(DateUtil.allInOneBlockFormatterPayReq));
		resultIntent.putExtra("fizetesiVegeFilter", fizetesiVege.getFormattedString(DateUtil.allInOneBlockFormatterPayReq));
		resultIntent.putExtra("isDirection", isDirection);

		// RESULT_OK is returned even on a plain back press; the caller tells the cases apart by
		// filterChanged and accountChangeHappened. setResult must come before finish, or the
		// result is not delivered.
		context.setResult(RESULT_OK, resultIntent);
		finish();

	}

	public void initComponents() {
		getResources().getBoolean(R.bool.isMobile);
		filterChoserList = new ArrayList<>();

		// The account list comes from getSzamlak, which borrows a throwaway fragment to reach
		// SmartBankFragment's account lookup.
		SBAccountSelector accountSelector = new SBAccountSelector(this, getSzamlak(), null);
		accountSelector.setComponentId("accountSelector");
		accountSelector.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.components.accountselector.selectedAccount", "Kiválasztott számla"));
		accountSelector.setBalanceTitle(GUIUtil
				.getValue("mobilalkalmazas.ui.components.accountselector.amount", "Egyenleg"));
		// Selecting an account only sets a flag through onAccountChanged; the chosen account and
		// its position are not stored here.
		accountSelector.setOnAccountSelectedListener(new SBAccountSelector.onAccountSelectedListener() {
			@Override
			public void onAccountSelected(Szamla szamla, int position) {
				onAccountChanged(szamla, position);
			}
		});

		// Raises the account selector layout above its siblings in the parent's drawing order.
		accountSelectorLayout.bringToFront();
		accountSelectorLayout.addView(accountSelector);

		SBUnderLinedCapitalTextView sbFilterText = new SBUnderLinedCapitalTextView(this);
		sbFilterText.setComponentId("filterTextView");
		sbFilterText.setTitle(GUIUtil
				.getValue("mobilalkalmazas.ui.accountHistory.filter", "Szűrés"));
		filterChoserList.add(sbFilterText);
		// c becomes midnight 61 days back. For example, at 14:25 today it is moved back 61 days
		// and then set to 00:00:00.000 on that day. It is the default start of both ranges.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -61);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Despite its name, min is the last millisecond of today (23:59:59.999) and is the default
		// end of both ranges.
		Calendar min = Calendar.getInstance();
		min.set(Calendar.HOUR_OF_DAY,23);
		min.set(Calendar.MINUTE,59);
		min.set(Calendar.SECOND,59);
		min.set(Calendar.MILLISECOND,999);

		kerelemKezdet = new SBDateAndTimeSelector(this);
		kerelemKezdet.setComponentId("kerelem_kezdet");
		kerelemKezdet.setValue(c);
		kerelemKezdet.setMinDateEnabled(true);
		kerelemKezdet.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.filteractivity.dateOfRequest.start", "Kérelem dátumának kezdete"));

		kerelemVege = new SBDateAndTimeSelector(this);
		kerelemVege.setComponentId("kerelem_vege");
		kerelemVege.setValue(min);
		kerelemVege.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.filteractivity.dateOfRequest.end", "Kérelem dátumának vége"));

		fizetesiKezdet = new SBDateAndTimeSelector(this);
		fizetesiKezdet.setComponentId("fizetesi_kezdet");
		fizetesiKezdet.setMinDateEnabled(true);
		fizetesiKezdet.setValue(c);
		fizetesiKezdet.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLatestDtTm.start", "Fizetési határidő kezdete"));

		fizetesiVege = new SBDateAndTimeSelector(this);
		fizetesiVege.setComponentId("fizetesi_vege");
		fizetesiVege.setValue(min);
		fizetesiVege.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLatestDtTm.end", "Fizetési határidő vége"));

		// The label order must match the positions handled in the listener below: 0 is all, 1 is
		// sent, 2 is received.
		final String[] intervals = new String[]{GUIUtil.getValue("mobilalkalmazas.ui.payrequest.filteractivity.sentOrReceived.all", "Mind"),
				GUIUtil.getValue("mobilalkalmazas.ui.payrequest.filteractivity.sentOrReceived.sent", "Küldött"),
				GUIUtil.getValue("mobilalkalmazas.ui.payrequest.filteractivity.sentOrReceived.recived", "Fogadott")};

		intervalSelector = new SBSelector(PayRequestFilterActivity.this, intervals);
		intervalSelector.setComponentId("intervalSelector");
		intervalSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps position to the direction code (0 to ANY, 1 to OUTBOUND, 2 to INBOUND); any
				// other position leaves both fields unchanged.
				switch(position){
					case 0:
						try{
							queryDirection = intervals[0];
							isDirection = "ANY";
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					case 1:
						try{
							queryDirection = intervals[1];
							isDirection = "OUTBOUND";
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					case 2:
						try{
							queryDirection = intervals[2];
							isDirection = "INBOUND";
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// When a date is picked, this listener finds the direction selector by its id and resets
		// it to position 0. A failed lookup is only printed.
		SBDateSelector.OnDateSelectedListener dateselected = new SBDateSelector.OnDateSelectedListener() {
			@Override
			public void dateSelected(Date date) {
				try {
					SBSelector sbs = (SBSelector)getComponentById("intervalSelector");
					sbs.setSelection(0);
				} catch (NoSBComponentException e) {
					e.printStackTrace();
				}
			}
		};
		intervalSelector.setTitle("Lekérdezés iránya");
		final SBButton enquiryButton = new SBButton(PayRequestFilterActivity.this, SBButton.Type.BLUE);
		enquiryButton.setComponentId("enquiryButton");
		enquiryButton.setValue(GUIUtil.getValue("mobilalkalmazas.ui.util.enquiry.title", "Lekérdezés"));
		enquiryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must be set before onBackPressed, because that method copies the flag into the
				// result.
				filterChanged = true;
				onBackPressed();
			}
		});
		// The list order is the screen order: the filter heading added earlier, the request-date
		// range, the payment-deadline range, the direction selector, then the button.
		filterChoserList.add(kerelemKezdet);
		filterChoserList.add(kerelemVege);
		filterChoserList.add(fizetesiKezdet);
		filterChoserList.add(fizetesiVege);
		filterChoserList.add(intervalSelector);
		filterChoserList.add(enquiryButton);

		// Relies on container, which onCreate assigns before it calls initComponents.
		showComponents();

	}

	/**
	 * Sets all four dates to the current moment and moves the direction selector back to its first
	 * entry.
	 */
	private void filterSetToDefault() {
		Calendar now = Calendar.getInstance();
		Date currentDate = new Date();
		now.setTime(currentDate);
		kerelemKezdet.setValue(now);
		kerelemVege.setValue(now);
		fizetesiKezdet.setValue(now);
		fizetesiVege.setValue(now);
		intervalSelector.setSelection(0);
	}

	private void showComponents() {
		// One LayoutParams object is shared by every view; setMargins takes pixels, so the 20/10
		// margins do not scale with screen density.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 10, 20, 10);


		for (int i = 0; i < filterChoserList.size(); i++) {
			container.addView(filterChoserList.get(i), layoutParams);
		}

	}

	/**
	 * Linear search of filterChoserList. An SBComponent matches when its non-null id equals id,
	 * and a View that is also a List is searched element by element. Any entry that is neither
	 * throws NoSBComponentException at once, even if a later entry would match. Reaching the end
	 * without a match also throws.
	 */
	public SBComponent getComponentById(final String id) throws NoSBComponentException {
		List<View> components = filterChoserList;
		SBComponent comp;
		for (View compO : components) {
			if (compO instanceof SBComponent) {
				comp = (SBComponent) compO;
				if (comp.getComponentId() != null && comp.getComponentId().equals(id)) {
					return comp;
				}
			} else {
				if (compO instanceof List) {
					for (Object o : (List) compO) {
						if (o instanceof SBComponent) {
							comp = (SBComponent) o;
							if (comp.getComponentId() != null && comp.getComponentId().equals(id)) {
								return comp;
							}
						} else {
							throw new NoSBComponentException();
						}
					}
				} else {
					throw new NoSBComponentException();
				}
			}
		}
		throw new NoSBComponentException();
	}

	/**
	 * Creates an anonymous SmartBankFragment with empty overrides only to call its getSzamlak. The
	 * fragment is not added to any FragmentManager here.
	 */
	private List<Szamla> getSzamlak() {
		SmartBankFragment sbFrag = new SmartBankFragment() {
			@Override
			public String getTitle() {
				return null;
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				return null;
			}

			@Override
			public void init() {

			}
		};
		return sbFrag.getSzamlak();
	}

	/**
	 * Ignores selected and position; the caller only learns that an account change happened.
	 */
	public void onAccountChanged(final Szamla selected, final int position) {
		accountChangeHappened = true;
	}
}
