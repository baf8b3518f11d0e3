/*
 * Drives the tablet screen of the card app: a left bar that switches between a search form and a
 * balance login form, a right bar that shows a splash image, search results, the about page or the
 * account history, and a details panel that slides in from the right. Clicks start background
 * tasks such as GetCitiesTask, GetAcceptPointsByCoordsTask, GetAcceptPointsByCityTask,
 * GetBalanceTask and GetAcceptPointDetailsTask, and the activity is their callback target:
 * setCities, setPoints, showBalance, checkBalanceAnswer and setAcceptPointDetails put the results
 * on screen. Search choices pass through the static SearchParameters, which the search click
 * writes and initializeListView, searchByLocation and addPoints read. actLeftBar, isLoggedIn,
 * isLoginClicked and isdetailsShown are shared between the click handlers and decide whether a
 * page switch needs confirmation, whether errors are re-validated after a language change, and
 * whether the back key closes the details panel.
 */
package hu.galneto.szepkartya.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obbevex.otpdirekt.R;
import com.google.android.maps.MapView;

import hu.galneto.otpdirekt.util.LanguageProperties;
import hu.galneto.szepkartya.communication.OutputMessage;
import hu.galneto.szepkartya.communication.input.Input_AcceptPointDetails;
import hu.galneto.szepkartya.communication.input.Input_AcceptPointsByCity;
import hu.galneto.szepkartya.communication.input.Input_AcceptPointsByCoordinate;
import hu.galneto.szepkartya.communication.input.Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES;
import hu.galneto.szepkartya.communication.input.Input_CityList;
import hu.galneto.szepkartya.communication.output.Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES;
import hu.galneto.szepkartya.communication.webservice.WSUtil;
import hu.galneto.szepkartya.model.AcceptPointListAdapter;
import hu.galneto.szepkartya.model.AcceptancePoint;
import hu.galneto.szepkartya.model.City;
import hu.galneto.szepkartya.model.CityNameAdapter;
import hu.galneto.szepkartya.model.GetAcceptPointDetailsTask;
import hu.galneto.szepkartya.model.GetAcceptPointsByCityTask;
import hu.galneto.szepkartya.model.GetAcceptPointsByCoordsTask;
import hu.galneto.szepkartya.model.GetBalanceTask;
import hu.galneto.szepkartya.model.GetCitiesTask;
import hu.galneto.szepkartya.model.SearchParameters;
import hu.galneto.szepkartya.util.EQLSharedPreferences;
import hu.galneto.szepkartya.util.GUIUtil;
import hu.galneto.szepkartya.util.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is also its own LocationListener, and it passes itself as both context and callback
 * to every task it creates.
 */
public class SZEPTabletMainActivity extends SZEPMapActivityAbstract implements LocationListener, SZEPMainInterface, SZEPMapInterface, SZEPDetailsInterface {

	
	/**
	 * Menu page indices: they are stored in actLeftBar, used to pick the highlighted indicator in
	 * changeMenuPageTo, and passed to showSwitchWarningDialog as the target page.
	 */
	private final int OVERALLSEARCH = 0;
	private final int BALANCE = 1;
	private final int ABOUT = 2;
	
	
	/**
	 * Shown names of the cities, in the same order as cities. It stays null until setCities
	 * receives a non-empty list, and the search click treats null as "no exact match".
	 */
	private  ArrayList<String> cityStrings;

	LayoutInflater inflater;


	LinearLayout leftbar;
	LinearLayout rightbar;


	/**left bar views**/
	private View aboutView;
	private View overallsearchView;
	private View balanceView;
	/**end: left bar views**/
	
	
	private ImageView splashView;

	/**
	 * Tracks which view is in the left bar. It starts as OVERALLSEARCH because onCreate puts the
	 * search view there first, and it only changes inside balanceClick and showSearchView.
	 */
	private int actLeftBar = OVERALLSEARCH;
	/**
	 * Both flags are read from the launching intent's extras in onCreate, and both stay false when
	 * there are no extras.
	 */
	boolean inotpdirekt = false, isenglish=false;

	/**
	 * overall search components start
	 */
	AutoCompleteTextView searchBox;
	ToggleButton nearsearch;
	ToggleButton m200search;
	ToggleButton km1search;
	ToggleButton km5search;
	ToggleButton countrysearch;
	
	CheckBox szallashelycb;	
	CheckBox vendeglatocb;
	CheckBox szabadidocb;
	/**
	 * overall search components end
	 */

	/** Balance view components **/
	EditText telecodeEdit;
	EditText accountlast10Edit;

	/**
	 * Set when a balance query is attempted and stays true while validation errors are shown, so
	 * refreshErrors knows to re-validate and re-show them in the new language.
	 */
	private boolean isLoginClicked = false;
	/**
	 * True from showBalance until quitQuery. While it is true on the balance page, moving to
	 * search or about asks for confirmation first.
	 */
	private boolean isLoggedIn = false;

	/**end: Balance view components **/
	
	/**map components **/
	LinearLayout listProgressBar;	
	List<ImageView> imageviews;
	MapView mMapView;

	private  ArrayList<City> cities;

	ListView acceptancepointlistview;
	
	/**end map components **/
	
	/** variables for location**/
	private double myLongitude = 0;
	private double myLatitude = 0;
	Location myOwnLocation;

	/**
	 * Reference to this activity, set at the end of onCreate and used inside the search button's
	 * anonymous listener.
	 */
	private SZEPTabletMainActivity tabletActivity;
	/**
	 * Container that slides in and out in toDetails and hideDetails. detailspage is the page
	 * inside it that the details task fills.
	 */
	private LinearLayout fadeinlay;
	private View detailspage;
	AcceptPointListAdapter acceptpointsadapter;
	AcceptancePointOverlay apo;
	private Dialog infodialog;

	private View resultListView;
	private LocationManager locationManager;
	
	// Android override method for creating the layout 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Resources are read right after the super call, before any layout exists.
		super.onCreate(savedInstanceState);


		int orientation = getResources().getConfiguration().orientation;

		getWindowManager().getDefaultDisplay().getOrientation();

		// The language comes from LanguageProperties when the activity was started with extras,
		// otherwise from the language stored in EQLSharedPreferences.
		Bundle extras = getIntent().getExtras();
		String lang;
		if (extras!=null)
		{
			isenglish = extras.getBoolean("isenglish");
			inotpdirekt = extras.getBoolean("inotpdirekt");
			if (isenglish)
			{
				lang = LanguageProperties.instance().getLanguage();		
				setLanguage(lang);
			}
			else
			{
				lang = LanguageProperties.instance().getLanguage();		
				setLanguage(lang);
			}
		}
		else
		{
			lang = EQLSharedPreferences.getSettingsLanguage(this);
			setLanguage(lang);
		}
		// setLanguage runs again once the layout is set, so that its language-button label and
		// details-button lookups work on views that now exist.
		this.setContentView(R.layout.tabletlayout);
		setLanguage(lang);

		inflater = getLayoutInflater();


		leftbar = (LinearLayout) findViewById(R.id.leftbarlayout);
		rightbar = (LinearLayout) findViewById(R.id.rightbarlayout);

		// Each page is inflated once and the same instances are reused. Switching pages only
		// removes and re-adds them, so text typed into a page survives a switch.
		aboutView = inflater.inflate(R.layout.about, null);
		overallsearchView = inflater.inflate(R.layout.overallsearch, null);
		balanceView = inflater.inflate(R.layout.balancelogin, null);
		resultListView = inflater.inflate(R.layout.resultlist, null);
		
		// Listeners and field references are wired before the views are attached, so the search
		// page is interactive as soon as it shows.
		setOverallSearchViewContents(overallsearchView);
		setBalanceViewContents(balanceView);		

		leftbar.removeAllViews();
		leftbar.addView(overallsearchView);

		// The splash image fills the right bar whenever there is no result, about or history
		// content to show.
		splashView = new ImageView(this);
		splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		splashView.setImageDrawable(getResources().getDrawable(R.drawable.android_tablet_belepesmelletti_fekvo));
		splashView.setScaleType(ImageView.ScaleType.FIT_XY);

		rightbar.removeAllViews();
		rightbar.addView(splashView);

		fadeinlay = (LinearLayout) findViewById(R.id.fadeindetails);
		detailspage = (View) fadeinlay.findViewById(R.id.detailspagelay);
		tabletActivity = this;
		// Hides the map so that the first screen is the search form beside the splash image.
		hideMap();
	}

	/**
	 * Change the app language
	 * @param lang
	 */
	private void setLanguage(String lang) {
		// Only "en" and "hu" change the locale and the stored preference. Any other value skips
		// straight to the UI refresh with the current locale.
		if( "en".equals(lang))
		{
			Locale.setDefault(Locale.ENGLISH);
			Configuration config = new Configuration();
			config.locale = Locale.ENGLISH;
			// Updating the base context's configuration makes resource lookups after this point
			// return strings for the new locale.
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics() );
			EQLSharedPreferences.setSettingsLanguage(this, "en");
			// The button is labelled with the language it switches to, so English shows "HUN" and
			// Hungarian shows "ENG".
			GUIUtil.setLabelText(this, R.id.langbutton, "HUN");
		}
		else if ( "hu".equals(lang) )
		{
			Locale locale = new Locale("hu");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics() );
			EQLSharedPreferences.setSettingsLanguage(this, "hu");
			GUIUtil.setLabelText(this, R.id.langbutton, "ENG");
		}
		// After the translated texts are refreshed, the details button row is handled separately,
		// because its visibility depends on the language.
		SZEPKartyaAppActivity.updateTranslatedUI(this);
		LinearLayout detailsbuttonlay = (LinearLayout) findViewById(R.id.detailsbuttonlay);
		if (detailsbuttonlay!=null)
		{
			// The description and services button is only offered in Hungarian.
			if (EQLSharedPreferences.getSettingsLanguage(this).equals("en"))
			{
				detailsbuttonlay.setVisibility(View.INVISIBLE);
			}	
			else
			{

				detailsbuttonlay.setVisibility(View.VISIBLE);
				// If the description and services were open for the shown point, they are filled
				// again from detailsPoint, so the open panel still shows its content after the
				// refresh.
				if (isButtonDetailsShown && detailsPoint != null)
				{
					String description = detailsPoint.getDescription();
					String services = detailsPoint.getSzolgaltatasok();
					LinearLayout servicesLay = (LinearLayout) findViewById(R.id.serviceslay);
					TextView servicestv = (TextView) findViewById(R.id.services);
					TextView descriptiontv = (TextView) findViewById(R.id.description);
					servicestv.setVisibility(View.VISIBLE);

					if(description != null) {
						descriptiontv.setVisibility(View.VISIBLE);
						descriptiontv.setText(description);
					}

					if(services != null) {
						servicesLay.setVisibility(View.VISIBLE);
						// Services arrive as one semicolon-separated string, and each entry gets
						// its own line.
						servicestv.setText(services.replace(';', '\n'));    			    				
					}
				}
			}
		}
	}

	/**
	 * Change app language
	 * @param v - Button for change language
	 */
	public void onLangChanged(View v)
	{
		// Toggles between the two supported languages based on the stored setting. A stored value
		// other than "en" or "hu" leaves the language unchanged.
		String actLang = EQLSharedPreferences.getSettingsLanguage(this);
		if ("en".equals(actLang))
		{
			setLanguage("hu");
		}
		else if ("hu".equals(actLang))
		{
			setLanguage("en");
		}
		// Validation messages and map or details texts are built from resources, so they are
		// rebuilt after the language switch.
		refreshErrors();
		refreshMapContentsLanguage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * start click-eleket
	 * @param v
	 */
	public void searchClick(View v) {

		// The menu highlight is updated before the decision below, and any balance error rows are
		// hidden.
		changeMenuPageTo(OVERALLSEARCH);
		hideErrorRows();
		// Leaving a logged-in balance result needs confirmation, because showSearchView calls
		// quitQuery, which clears that result.
		if (actLeftBar == BALANCE && isLoggedIn)
		{
			showSwitchWarningDialog(OVERALLSEARCH);
		}
		else
		{
			showSearchView();
		}
	}
	
	public void balanceClick(View v) {

		// Going to the balance page never needs confirmation. Clicking it while it is already
		// shown does nothing beyond updating the highlight.
		changeMenuPageTo(BALANCE);
		hideErrorRows();
		// The guard keeps a repeat click from resetting the right bar and from closing the details
		// panel.
		if (actLeftBar != BALANCE) {
			hideDetails();
			leftbar.removeAllViews();
			leftbar.addView(balanceView);
			actLeftBar = BALANCE;
			rightbar.removeAllViews();
			rightbar.addView(splashView);
			leftbar.clearFocus();
			SZEPKartyaAppActivity.updateTranslatedUI(this);
		}
	}
	
	public void showSearchView()
	{
		// Does nothing if search is already the current page. Otherwise it also calls quitQuery,
		// so an open balance session is logged out and its form is refilled.
		if (actLeftBar != OVERALLSEARCH) {
			hideDetails();
			leftbar.removeAllViews();
			leftbar.addView(overallsearchView);
			actLeftBar = OVERALLSEARCH;
			rightbar.removeAllViews();
			rightbar.addView(splashView);
			leftbar.clearFocus();
			quitQuery();
			SZEPKartyaAppActivity.updateTranslatedUI(this);
		}
	}

	/**
	 * used in tablet view.
	 * 
	 * Show a dialog when the balance inquery view is already filled in
	 * and it is to switch to the Search, or About page.
	 * Cancel query on confirm.
	 * @param toView - the page to go when "yes" is clicked
	 */
	public void showSwitchWarningDialog(final int toView)
	{
		// Only the positive button acts. The negative button has no listener, so the dialog just
		// closes and the current page stays.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage( getResources().getString(R.string.changeview) );

		alertbox.setPositiveButton( getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The query is closed before switching, so isLoggedIn is false and the balance
				// form is reset by the time the new page shows.
				quitQuery();
				if (toView == OVERALLSEARCH)
				{
					showSearchView();
				}
				else if (toView == ABOUT)
				{
					showAboutScreen();
				}
				
			}
		} );
		
		alertbox.setNegativeButton( getResources().getString(R.string.no),null);
		AlertDialog dialog = alertbox.create();
		dialog.show();
	}

	/**
	 * Put the content for the UI of the Search view and
	 * set the on click listeners of the components
	 * @param overallsearchView
	 */
	public void setOverallSearchViewContents(View overallsearchView) {
		// Also called from setCities, which fetches the same child views again and re-attaches the
		// same listeners to them.
		hideDetails();
		searchBox = (AutoCompleteTextView) overallsearchView.findViewById(R.id.searchbox);
		RadioGroup typeChoose = (RadioGroup) overallsearchView.findViewById(R.id.typeChooseGroup);
		RadioGroup distanceChoose = (RadioGroup) overallsearchView.findViewById(R.id.distanceChooseGroup);
		// These listeners keep the toggle buttons in each group mutually exclusive, like radio
		// buttons.
		typeChoose.setOnCheckedChangeListener(ToggleListener);
		distanceChoose.setOnCheckedChangeListener(DistanceToggleListener);

		szallashelycb = (CheckBox) overallsearchView.findViewById(R.id.szallashelycb);
		vendeglatocb = (CheckBox) overallsearchView.findViewById(R.id.vendeglatocb);
		szabadidocb = (CheckBox) overallsearchView.findViewById(R.id.szabadidocb);
		nearsearch = (ToggleButton) overallsearchView.findViewById(R.id.togglenear);
		// The label is set in code because a ToggleButton replaces its text with its on or off
		// text whenever its checked state changes.
		nearsearch.setText(R.string.near);
		countrysearch = (ToggleButton) overallsearchView.findViewById(R.id.togglecountry);
		countrysearch.setText(R.string.country);
		m200search = (ToggleButton) overallsearchView.findViewById(R.id.toggle200m);
		km1search = (ToggleButton) overallsearchView.findViewById(R.id.toggle1km);
		km5search = (ToggleButton) overallsearchView.findViewById(R.id.toggle5km);
		Button searchButton = (Button) overallsearchView.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new search closes any open details. If there was an earlier result list, it is
				// pointed back at the current points and the stored details point is dropped.
				hideDetails();
				if (acceptpointsadapter!=null)
				{
					reinitializeSearch();
				}
				// Without network, nothing else happens except the error message.
				boolean isNetworkAvailable = WSUtil.isNetworkAvailable(getApplicationContext());
				if (isNetworkAvailable) {

					// Category choices are stored statically and later read by searchByLocation,
					// initializeListView and the search tasks.
					SearchParameters.setAcceptancePoints(szallashelycb.isChecked(),
							vendeglatocb.isChecked(),
							szabadidocb.isChecked());

					// The search type follows the checked toggle. Near search needs at least one
					// enabled location provider, and country search needs a resolvable city name.
					if (nearsearch.isChecked())
					{

						// The secure setting holds the allowed location providers as one string.
						// An empty string means none is enabled, which shows the GPS error and
						// stops the search.
						String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
						if (!"".equals(provider))
						{
							// near search
							SearchParameters.setSearchtype(SearchParameters.NEARSEARCH);

							// Radius in metres: 200, 1000 or 5000. If no distance toggle is
							// checked, the previously stored distance stays in SearchParameters.
							if (m200search.isChecked())
							{
								SearchParameters.setDistanceForSearch(200);
							}
							else if (km1search.isChecked())
							{
								SearchParameters.setDistanceForSearch(1000);
							}
							else if (km5search.isChecked())
							{

								SearchParameters.setDistanceForSearch(5000);
							}
						}
						else
						{
							GUIUtil.showNoGPSError(SZEPTabletMainActivity.this);
							return;
						}
					}
					else if (countrysearch.isChecked())
					{
						// Gets the city name from the search input box
						String cityname = searchBox.getText().toString();

						// If the list of the city names is not yet obtained or
						// the given name is not in the list,
						if (cityStrings == null || !cityStrings.contains(cityname)) {
							// checks if it is empty, or try if the user wrote correct city
							// without suggestion
							if ( "".equals(cityname) ) {
								GUIUtil.showAlert(SZEPTabletMainActivity.this, getResources().getString(R.string.nogivencity));
								return;
							}
							else {
								boolean foundcity = false;
								// With no city list loaded, the loop is skipped, foundcity stays
								// false and the incorrect-city error is shown.
								if (cities != null)
								for (City cityNameFromList : cities) {
									// Compares the given city name with every city names in the list
									// paying no attention to the hungarian special characters and lowercase/uppercase letters
									if ( GUIUtil.removeSpecialCharsFromString( cityNameFromList.getShownName().toLowerCase() ).equals(
											GUIUtil.removeSpecialCharsFromString( cityname.toLowerCase() )) ) {
										// city search
										SearchParameters.setSearchtype(SearchParameters.COUNTRYSEARCH);
										SearchParameters.setCityForsearch(cityNameFromList.getShownName());
										foundcity = true;
										break;
									}									
								}
								// If the city is not in the list: no result -> error
								if (!foundcity ) {
									GUIUtil.showNotCorrectCity(SZEPTabletMainActivity.this);
									return;	
								}
							}
						}
						else // city name from list is given
						{
							SearchParameters.setSearchtype(SearchParameters.COUNTRYSEARCH);
							SearchParameters.setCityForsearch(cityname);
						}
					}
					// Swaps the result list into the right bar and starts the request that matches
					// the chosen search type.
					initializeListView(resultListView);
					if (tabletActivity!=null)
					{
						SZEPKartyaAppActivity.updateTranslatedUI(tabletActivity);
					}
				}
				else {
					GUIUtil.showNoNetworkError(SZEPTabletMainActivity.this);
					return;
				}
			}
		});

		searchBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the field explicitly asks for the soft keyboard.
				InputMethodManager mgr = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
				// sets the keyboard visible
				mgr.showSoftInput( v, 0 );
			}
		});
	}
	    /***  Search view methods end     **/


	/***           SZEP balance methods &fields            ***/
	/**
	 * Put the content for the UI of the Balance view and
	 * set the on click listeners of the components
	 * @param balanceView
	 */
	public void setBalanceViewContents(View balanceView) {
		hideDetails();
		// The account details section starts hidden and only the login inputs are visible.
		LinearLayout detailslay = (LinearLayout) balanceView.findViewById(R.id.balancedetails);
		detailslay.setVisibility(View.GONE);
		telecodeEdit = (EditText)balanceView.findViewById(R.id.telecode);
		// Both inputs are masked like passwords.
		telecodeEdit.setTransformationMethod(new PasswordTransformationMethod());
		accountlast10Edit = (EditText)balanceView.findViewById(R.id.accountlast10);
		accountlast10Edit.setTransformationMethod(new PasswordTransformationMethod());
		// When the field holds the remembered-number mask of X characters, one delete key clears
		// it completely and consumes the key. This stops the mask from being edited character by
		// character.
		accountlast10Edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					String text = accountlast10Edit.getText().toString();
					if ( text != null && text.startsWith("X") ) {
						accountlast10Edit.setText("");
						return true;
					}	
				}
				return false;
			}
		});
		// Fills the form from saved settings after both EditText fields have been looked up,
		// because rememberMeFillIn writes to them.
		rememberMeFillIn();
		telecodeEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
				// sets the keyboard visible
				mgr.showSoftInput( v, 0 );
			}

		});

		accountlast10Edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
				// sets the keyboard visible
				mgr.showSoftInput( v, 0 );
			}

		});
	}

	/**
	 * Fills in the input texts for the Balance view by the last filled, remembered values. 
	 */
	private void rememberMeFillIn() {
		// gets the fields value from shared properties
		final CheckBox cb = (CheckBox) balanceView.findViewById(R.id.szep_login_cb_rememberMe);				
		// The checkbox state is saved as the string "true" or "false" as soon as it changes,
		// before any query is sent.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				EQLSharedPreferences.setSettingsPreference(SZEPTabletMainActivity.this, "REMEMBERMECHECKED", (isChecked) ? "true" : "false");
			}
        });
        String number = EQLSharedPreferences.getSettingsPreference(this, "CARDNUMBER");
        String isChecked = EQLSharedPreferences.getSettingsPreference(this, "REMEMBERMECHECKED");

        // The checkbox mirrors the saved flag even when no card number is stored.
        cb.setChecked(isChecked.equals("true"));
        
        // If we have it, fill in the szep cardnumber and the isremembered checkbox,
        // do not fill in telecode, because always different
		if (number != null && !"".equals(number) && isChecked.equals("true")) {
			cb.setChecked(true);
			// The stored number itself is never put into the field. Ten X characters only show
			// that a remembered number exists, and the delete-key listener clears them in one
			// step.
			accountlast10Edit.setText("XXXXXXXXXX");
		}
		else
		{
			accountlast10Edit.setText("");
		}

		// The telecode is always cleared, both on first fill and after quitting or showing a
		// balance.
		telecodeEdit.setText("");
	}
	
	/**
	 * click nezelog gomb
	 * @param view
	 */
	public void onBalanceQuery(View view) {

		// The Handler is created here on the UI thread, so the runnables posted from the worker
		// thread run on the UI thread.
		final Handler handler = new Handler();
		hideErrorRows();
		// Set before validation. It stays true only if the posted validation finds errors.
		isLoginClicked = true;

		// Hides the keyboard so the result or error rows are not covered.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		final boolean isNetworkAvailable = WSUtil.isNetworkAvailable(getApplicationContext());

		// Field texts are read on the UI thread before the worker thread starts.
		final String last10 = accountlast10Edit.getText().toString();
		final String telecode = telecodeEdit.getText().toString();

		Thread t = new Thread()
		{
			public void run() {

				// The input object is built on the worker thread, with the current resources and
				// the remember-me checkbox state.
				final Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES input = new Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES(last10, telecode, getResources(),
						((CheckBox) findViewById(R.id.szep_login_cb_rememberMe)).isChecked(), SZEPTabletMainActivity.this);
				
				// validates the input on the UI thread
				handler.post(new Runnable() {

					@Override
					public void run() {
						Map<String, String> errors = input.validate();
						if (errors == null || errors.size() == 0 ) {

							hideErrorRows();
							if (isNetworkAvailable) {						
								// Valid input clears the flag, so refreshErrors does not
								// re-validate after a later language change.
								isLoginClicked = false;
								GetBalanceTask balancequery = new GetBalanceTask(SZEPTabletMainActivity.this, SZEPTabletMainActivity.this);
								balancequery.execute(input);
							}
							else {
								GUIUtil.showNoNetworkError(SZEPTabletMainActivity.this);
							}
						}
						else {
							displayErrorRows(errors);
							// Set again after displayErrorRows, because
							// displayErrorInsideInputTable clears isLoginClicked for every row it
							// hides. For example, with only a telecode error, the card-number row
							// is hidden first and would otherwise reset the flag.
							isLoginClicked = true;
						}
					}
				});
			}
		};
		t.start();
	}

	/**
	 * functions after app language is changed.
	 * The translation rebinds the input fields, and so the errors fields are lost
	 */
	public void refreshErrors()
	{
		// Re-validates only if the last query attempt ended in validation errors. The validator is
		// rebuilt with the current resources, so the messages come out in the new language.
		if (isLoginClicked)
		{
			final String last10 = accountlast10Edit.getText().toString();
			final String telecode = telecodeEdit.getText().toString();

			Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES input = new Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES(last10, telecode, getResources(),
					((CheckBox) findViewById(R.id.szep_login_cb_rememberMe)).isChecked(), this);
			Map<String, String> errors = input.validate();
			if (errors == null || errors.size() == 0 ) {
				hideErrorRows();
				// Valid input with no network shows the network error, matching what
				// onBalanceQuery would show.
				if (!WSUtil.isNetworkAvailable(getApplicationContext()))
				{
					GUIUtil.showNoNetworkError(this);
				}
			}
			else {
				displayErrorRows(errors);
				isLoginClicked = true;
			}
		}
	}


	/**
	 * Passing null errors hides all three rows: card number, telecode and communication error.
	 * Each hide also clears isLoginClicked when its row exists.
	 */
	public void hideErrorRows() {
		displayErrorInsideInputTable(null, "isIdentificationData", R.id.accountlast10Row, R.id.accountlast10ErrorRow, R.id.accountlast10Error);
		displayErrorInsideInputTable(null, "isSecretData", R.id.telecodeRow, R.id.telecodeErrorRow, R.id.telecodeError);
		// The communication error has a single row, so its id is passed as both the row and the
		// error row.
		displayErrorInsideInputTable(null, Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.ERRORINANSWER, R.id.communicationErrorRow, R.id.communicationErrorRow, R.id.communicationError);
	}
	
	/**
	 * Shows or hides only the two input rows. A communication error from an earlier answer stays
	 * as it is.
	 */
	public void displayErrorRows(Map<String, String> errors){

		displayErrorInsideInputTable(errors, "isIdentificationData", R.id.accountlast10Row, R.id.accountlast10ErrorRow, R.id.accountlast10Error);
		displayErrorInsideInputTable(errors, "isSecretData", R.id.telecodeRow, R.id.telecodeErrorRow, R.id.telecodeError);
	}
	
	
	
	/***           SZEP balance methods end           */


	/** Search view methods              **/
	public void onToggle(View v)
	{
		// Handles clicks on the near and country search toggles.
		hideDetails();
		ToggleButton toggle = (ToggleButton) v;
		int id = v.getId();
		// Clicking a toggle that is already checked unchecks it. The else branch checks it again,
		// so one search type is always selected.
		if (toggle.isChecked())
		{
			((RadioGroup)v.getParent()).check(id);
			if (id == R.id.togglecountry)
			{
				// Country search hides the distance choices and shows the city input. Near search
				// below does the opposite.
				LinearLayout distLinLay = (LinearLayout) overallsearchView.findViewById(R.id.distanceChooseGroup);
				distLinLay.setVisibility(View.GONE);
				AutoCompleteTextView searchbox = (AutoCompleteTextView) overallsearchView.findViewById(R.id.searchbox);
				searchbox.setVisibility(View.VISIBLE);

				// A city list cached from an earlier fetch is reused. Otherwise the list is
				// requested, and setCities receives it.
				if (cities != null &&  cities.size() != 0)
				{
					CityNameAdapter adapter=
							new CityNameAdapter(this,
									android.R.layout.simple_dropdown_item_1line,
									cityStrings, cities);
					searchBox.setAdapter(adapter);

					// AutoCompleteTextView treats a threshold of zero or less as 1, so suggestions
					// appear after the first typed character.
					searchBox.setThreshold(0);

					searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView parent, View view, int position, long id) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// Choosing a suggestion hides the keyboard.
							imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
						}
					});
				}
				else
				{
					boolean isNetworkAvailable = WSUtil.isNetworkAvailable(getApplicationContext());
					if (!isNetworkAvailable)
					{
						ToggleButton nearsearch = (ToggleButton) findViewById(R.id.togglenear);
						// Without network the city list cannot be loaded, so the near toggle is
						// clicked to switch back to near search before the error is shown.
						nearsearch.performClick();
						GUIUtil.showNoNetworkError(this);
					}
					else
					{
						GetCitiesTask task = new GetCitiesTask(this, this);
						task.execute(new Input_CityList());
					}
				}
				toggle.setText(R.string.country);
			}
			else if (id == R.id.togglenear)
			{
				LinearLayout distLinLay = (LinearLayout) overallsearchView.findViewById(R.id.distanceChooseGroup);
				distLinLay.setVisibility(View.VISIBLE);
				AutoCompleteTextView searchbox = (AutoCompleteTextView) overallsearchView.findViewById(R.id.searchbox);
				searchbox.setVisibility(View.GONE);
				toggle.setText(R.string.near);
			}
		}
		else
		{
			// Re-checks the toggle and restores its label, because unchecking replaced the text.
			toggle.setChecked(true);
			if (id == R.id.togglecountry)
			{
				toggle.setText(R.string.country);

			}
			else if (id == R.id.togglenear)
			{
				toggle.setText(R.string.near);
			}
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {

		Log.e("LOCATION", "location found " + location.getProvider() );
		if (location!=null)
		{
			// Only the first fix is used. After coordinates are stored they are no longer both
			// zero, so later updates from the registered providers are ignored here.
			if (myLatitude == 0 && myLongitude == 0)
			{
				myLongitude = location.getLongitude();
				myLatitude = location.getLatitude();
				myOwnLocation = location;
				searchByLocation();
			}
		}

	}

	public void searchByLocation()
	{
		// Registers for GPS updates at most every 1000 ms or 100 m. While coordinates are set,
		// onLocationChanged ignores these updates.
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 1000, 100, this);
		// The coordinate request is only sent for near search, using the stored coordinates and
		// the radius and categories from SearchParameters.
		if ( SearchParameters.isNearSearch() ) {

			GetAcceptPointsByCoordsTask getPointsTask = new GetAcceptPointsByCoordsTask(this, this);
			getPointsTask.execute(new Input_AcceptPointsByCoordinate(myLatitude, myLongitude,
					SearchParameters.getDistanceForSearch(), SearchParameters.isSzallashely(), SearchParameters.isVendeglato(), SearchParameters.isSzabadido()));
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	
	// This is called when the city list is obtained
	@Override
	public void setCities(ArrayList<City> newCities) {
		// A null or empty list is treated like a network failure: the form falls back to near
		// search and shows the network error.
		if (newCities != null && newCities.size() != 0)
		{
			// The search view is wired again before cities is assigned, so searchBox refers to the
			// view that receives the new adapter.
			setOverallSearchViewContents(overallsearchView);
			cities = newCities;
			// Built in the same order as the cities list, because CityNameAdapter receives both
			// lists and the search click checks typed text against these names.
			cityStrings = new ArrayList<String>();
			for (City city : newCities) {
				cityStrings.add( city.getShownName() );
			}
			CityNameAdapter adapter=
					new CityNameAdapter(this,
							android.R.layout.simple_dropdown_item_1line,
							cityStrings, cities);
			searchBox.setAdapter(adapter);
			searchBox.setThreshold(0);
			searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
				}
			});
		}
		else
		{
			ToggleButton nearsearch = (ToggleButton) findViewById(R.id.togglenear);
			nearsearch.performClick();
			GUIUtil.showNoNetworkError(this);
		}
	}

	@Override
	public boolean checkBalanceAnswer(Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES output) {
		boolean isSucceeded = true;
		// Messages are checked in order. INFO messages are only logged, and the first message of
		// any other severity is shown in the communication error row and ends the loop. For
		// example, messages [INFO, ERROR A, ERROR B] log the first, show A, ignore B and return
		// false.
		for (OutputMessage message : output.getMessages()) {
			if (message.getType().equals(OutputMessage.Severity.INFO)) {
				Log.i("INFO", "INFO: " + message.getMessage());
			}
			else {
				Map<String, String> error = new HashMap<String, String>();
				// The answer's error code is turned into readable text through ResourceUtil before
				// it is shown.
				error.put(Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.ERRORINANSWER, ResourceUtil.errorcodeToString(message.getMessage(), getResources() ));
				displayErrorInsideInputTable(error, Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.ERRORINANSWER,
						R.id.communicationErrorRow, R.id.communicationErrorRow, R.id.communicationError);
				Log.e("Error"," ERROR:" + message.getMessage());
				isSucceeded = false;
				// They changed publickey? Start registration from beginning
				if ( "PUBLIKUSKULCSHIBA".equals( message.getMessage() )) {
					Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.clearLoginData(true, this);
					
				}
				break;
			}
		}
		// A failed answer calls clearLoginDataIfFirstTry, and a successful one calls
		// saveSuccessfullFirstTry.
		if (!isSucceeded)
		{
			Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.clearLoginDataIfFirstTry(this);
		}
		else
		{
			Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.saveSuccessfullFirstTry(this);
		}
		return isSucceeded;
	}

	@Override
	public boolean displayErrorInsideInputTable(Map<String, String> errors, String errorName, int rowId, int errorRowId, int errorTextViewId) {
		// Returns true only when an error text was shown. If the error row is not in the current
		// layout, nothing changes and the result is false.
		boolean result = false;
		LinearLayout layout = (LinearLayout) this.findViewById(rowId);
		TextView text = (TextView) this.findViewById(errorTextViewId);
		LinearLayout errorRow = (LinearLayout) this.findViewById(errorRowId);
		
		if (errorRow != null)
		{
			// A row is shown only if the map has a non-null value under errorName. Otherwise it is
			// hidden, and hiding also clears isLoginClicked.
			if (errors != null && errors.get(errorName) != null) {
				errorRow.setVisibility(View.VISIBLE);
				text.setText(errors.get(errorName));
				result = true;
			}
			else if (errorRow != null) {
				errorRow.setVisibility(View.GONE);
				isLoginClicked = false;
			}
		}
		return result;
	}

	/**
	 * click nevjegy-re.
	 * @param v
	 */
	public void onNevjegyClicked(View v) {
		// Follows the same rule as searchClick: a logged-in balance page asks before leaving. The
		// error rows are hidden by showAboutScreen.
		changeMenuPageTo(ABOUT);
		if (actLeftBar == BALANCE && isLoggedIn)
		{
			showSwitchWarningDialog(ABOUT);
		}
		else
		{
			showAboutScreen();
		}	
	}

	/**
	 * Change the app "view" after the menu index
	 * @param menu - the index of the menu
	 */
	private void changeMenuPageTo(int menu) {
		// Every menu switch hides the map and clears all three indicators. Only the indicator for
		// the chosen index is highlighted again, so an unknown index leaves none highlighted.
		hideMap();
		findViewById(R.id.indicator_about).setBackgroundColor(getResources().getColor(R.color.Transparent));
		findViewById(R.id.indicator_search_1).setBackgroundColor(getResources().getColor(R.color.Transparent));
		findViewById(R.id.indicator_balance).setBackgroundColor(getResources().getColor(R.color.Transparent));
		switch ( menu ) {
			case OVERALLSEARCH: {
				findViewById(R.id.indicator_search_1).setBackgroundColor(getResources().getColor(R.color.selected_menu_tablet));
				break;	
			}
			case BALANCE: {
				findViewById(R.id.indicator_balance).setBackgroundColor(getResources().getColor(R.color.selected_menu_tablet));
				break;
			}
			case ABOUT: {
				findViewById(R.id.indicator_about).setBackgroundColor(getResources().getColor(R.color.selected_menu_tablet));
				break;
			}
		}
	}

	/**
	 * Shows the about page on the right side
	 */
	public void showAboutScreen() {
		// Only the right bar changes. The left bar and actLeftBar keep the current page.
		hideErrorRows();
		hideDetails();
		rightbar.removeAllViews();
		rightbar.addView(aboutView);
		TextView tv10 = (TextView) findViewById(R.id.about10);
		TextView tv7 = (TextView) findViewById(R.id.about7);
		
		SZEPKartyaAppActivity.updateTranslatedUI(this);
		
		// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
		// two about texts into clickable links.
		Linkify.addLinks(tv10, Linkify.ALL );
		Linkify.addLinks(tv7, Linkify.ALL );
	}
	/***                      Search view methods end             **/
	
	@Override
	public void showBalance(Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES output)
	{
		// Once set, leaving the balance page needs confirmation through showSwitchWarningDialog.
		isLoggedIn = true;
		// Refilling the form clears the typed telecode right after a successful query.
		rememberMeFillIn();
		AccountHistoryListView listView= new AccountHistoryListView(this, balanceView);



		// The tablet margin dimension is rounded to whole pixels for the padding.
		int pad = Math.round( getResources().getDimension(R.dimen.account_history_margin_tablet) );
		listView.setPadding(pad, 0, pad, 0);
		listView.setBackgroundColor( getResources().getColor(R.color.graybg));
		rightbar.removeAllViews();
		rightbar.addView(listView);
		listView.showBalance(output);
		SZEPKartyaAppActivity.updateTranslatedUI(this);
	}
	

	public void onQuitQuery(View view)
	{
		// Handler for the quit button. It closes any details before ending the balance session.
		hideDetails();
		quitQuery();

	}

	public void quitQuery()
	{
		// Resets the balance page to its login state and puts the splash image back in the right
		// bar, even when the search page is shown.
		isLoggedIn = false;
		LinearLayout loginLayout = (LinearLayout) balanceView.findViewById(R.id.balancelogin);
		loginLayout.setVisibility(View.VISIBLE);
		LinearLayout detailslay = (LinearLayout) balanceView.findViewById(R.id.balancedetails);
		detailslay.setVisibility(View.GONE);

		rightbar.removeAllViews();
		rightbar.addView(splashView);
		
		// refresh the fields of the form
		rememberMeFillIn();
	}
	
	

	/**************
	 * searchRelated functions start
	 */
	
	
	public void initializeListView(View resultListView) {
		// The result list replaces whatever the right bar held.
		rightbar.removeAllViews();
		rightbar.addView(resultListView);
		
		// The location manager is obtained here, and searchByLocation, getLocation and
		// getMyLocation use it. A near search therefore needs this method to run before any of
		// them.
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if ( SearchParameters.isNearSearch() ) {
			// Without a stored fix, listeners are registered and the search waits for
			// onLocationChanged. With a fix, the coordinate search starts at once.
			if ( myLatitude == 0 && myLongitude == 0)
			{
				getLocation();
			}
			else
			{
				searchByLocation();
			}
		}
		resultListView.postInvalidate();
		acceptancepointlistview = (ListView) findViewById(R.id.acceptancepointslist);
		acceptancepointlistview.setDivider(new ColorDrawable(Color.rgb(140, 140, 140))); 

		acceptPoints = null;
		// Each search gets a fresh list, so points from earlier searches are not kept. setPoints
		// and addPoints then merge into this list.
		acceptPoints = new ArrayList<AcceptancePoint>();
		if ( SearchParameters.isNearSearch() ) {
			Location myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (myLocation == null)
			{
				myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (myLocation!=null)
			{
				double myLongitude = this.myLongitude;
				double myLatitude = this.myLatitude;
				if (myLongitude == 0  && myLatitude == 0)
				{
					myLongitude = myLocation.getLongitude();
					myLatitude = myLocation.getLatitude();
				}
			}
		}
		else if (SearchParameters.isCountrySearch() ) {
			Location myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (myLocation == null)
			{
				myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			// For city search the request is sent here. Its results, like those of the coordinate
			// search, come back through setPoints.
			GetAcceptPointsByCityTask getPointsTask = new GetAcceptPointsByCityTask(this, this);

			getPointsTask.execute(new Input_AcceptPointsByCity("1096",SearchParameters.getCityForsearch(), SearchParameters.isVendeglato(), SearchParameters.isSzallashely(), SearchParameters.isSzabadido()));

		}
		
		acceptancepointlistview = (ListView)findViewById(R.id.acceptancepointslist);
		acceptpointsadapter = new AcceptPointListAdapter(this, this, R.layout.listitem, acceptPoints);
		listProgressBar = (LinearLayout) findViewById(R.id.progressbar);
		// acceptPoints was just replaced with an empty list, so the progress bar shows until
		// setPoints hides it.
		if (acceptPoints!=null && acceptPoints.size() > 0)
		{
			listProgressBar.setVisibility(View.GONE);
		}
		else
		{
			listProgressBar.setVisibility(View.VISIBLE);
		}
		acceptancepointlistview.setAdapter(acceptpointsadapter);
		acceptpointsadapter.notifyDataSetChanged();
	}

	public void getLocation()
	{
		// Registers all three providers with a 1 ms minimum time and 0 m minimum distance, so the
		// first fix from any of them arrives as soon as possible. onLocationChanged uses only that
		// first one, and the listener is removed in onDestroy.
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 1, 0, this);
		locationManager.requestLocationUpdates(
				LocationManager.PASSIVE_PROVIDER, 1, 0, this);
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 1, 0, this);
	}

	@Override
	public Location getMyLocation() {
		// Before a fix is stored, this returns the GPS provider's last known location, which can
		// be null. After that it returns the location saved by onLocationChanged.
		if (myLatitude == 0 && myLongitude==0)
		{
			return locationManager.getLastKnownLocation(
					LocationManager.GPS_PROVIDER);
		}
		else
		{
			return myOwnLocation;
		}

	}

	@Override
	public void setPoints(ArrayList<AcceptancePoint> points) {
		// Results can arrive more than once, and addPoints merges them without duplicates.
		if (points!=null && points.size() > 0)
		{
			addPoints(points);		
		}

		if (acceptPoints!=null)
		{
			if (listProgressBar!=null)
			{
			listProgressBar.setVisibility(View.GONE);
			}
		}
		// When the merged list is still empty after a response, the "no acceptance points" text is
		// shown.
		if (acceptPoints.size() == 0)
		{
			TextView none = (TextView)findViewById(R.id.noacceptancepointstv);
			none.setVisibility(View.VISIBLE);
		}
	}

	private void addPoints(ArrayList<AcceptancePoint> acceptpoints) {

		// De-duplicates by id. The inner loop stops at the first point with an equal id. For
		// example, existing ids [3, 7] plus incoming [7, 9] give [3, 7, 9].
		for (AcceptancePoint accpoint : acceptpoints) {
			boolean hasAlready = false;
			for (AcceptancePoint pointItem : acceptPoints) {
				if (pointItem.getId() == accpoint.getId()) {
					hasAlready = true;
				}
				else
				{
					hasAlready = false;
				}
				if (hasAlready)
				{
					break;
				}
			}
			if (!hasAlready)
			{
				acceptPoints.add(accpoint);
			}

		}

		if (acceptpointsadapter!=null)
		{
			acceptpointsadapter.setAcceptancePoints(acceptPoints);
			acceptpointsadapter.notifyDataSetChanged();
			// The distance sort button is offered only for near search. City results always show
			// by-name sorting, selected below.
			if (!SearchParameters.isCountrySearch())
			{
				resultListView.findViewById(R.id.sortbyDistance).setVisibility(View.VISIBLE);
			}
			else
			{
				resultListView.findViewById(R.id.sortbyDistance).setVisibility(View.GONE);
			}
			// Every merge re-applies the name sort through the sortbyName toggle.
			onSortClickStatic(resultListView.findViewById(R.id.sortbyName), resultListView, this);
		}

	}
	
	/**
	 * searchRelated functions end
	 * **********************************/
	
		
	@Override
	protected void onDestroy()
	{

		super.onDestroy();
		if (locationManager != null)
		{
			// Stops location updates registered by getLocation and searchByLocation. The null
			// check covers the case where no search ran.
			locationManager.removeUpdates(this);
		}
		deleteRecursive(new File("/mnt/sdcard/temp/szeptempimages"));
	}

	/**
	 * Delete all temp image files
	 * @param fileOrDirectory
	 */
	void deleteRecursive(File fileOrDirectory) {
		// Children are deleted before their directory, because File.delete does not remove a
		// non-empty directory.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
			// Back first closes an open details panel, and only when none is shown does it finish
			// the activity.
			if (isdetailsShown)
			{
				hideDetails();
				return true;
			}
			else
			{
				Intent intent = new Intent();
				// Finishing returns result code 2 and the current language to the caller.
				intent.putExtra("language", EQLSharedPreferences.getSettingsLanguage(this));
				setResult(2, intent);
				finish();
			}

	    }

	    return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void sortPoints(String sortBy)
	{
		// Sorting works on a copy, so acceptPoints keeps its arrival order. Only the adapter
		// receives the sorted list, and an unknown sortBy value shows the unsorted copy.
		ArrayList<AcceptancePoint> pointlist = new ArrayList<AcceptancePoint>();
		for (AcceptancePoint point : acceptPoints)
		{
			pointlist.add(point);
		}
		if ("name".equals(sortBy))
		{
			Collections.sort(pointlist, new AcceptancePointNameComparator());
		}
		else if ("distance".equals(sortBy))
		{
			Collections.sort(pointlist, new AcceptancePointDistanceComparator(this));
		}
		acceptpointsadapter.setAcceptancePoints(pointlist);
		acceptpointsadapter.notifyDataSetChanged();
	}
	public void onSortClick(View view)
	{
		// Delegates to the shared static handler, using the right bar as the root to search for
		// the sort toggles.
		onSortClickStatic(view, rightbar, this);
	}

	public void switchSort(View v)
	{
		hideDetails();
		ToggleButton toggle = (ToggleButton) v;
		int id = v.getId();
		if (toggle.isChecked())
		{
			// The exclusivity listener is attached before check() so that checking unchecks the
			// other sort toggle and restores both labels.
			RadioGroup group = (RadioGroup)v.getParent();
			group.setOnCheckedChangeListener(SortToggleListener);
			group.check(id);
			
			if (id == R.id.sortbyName)
			{
				sortPoints("name");
			}
			else if (id == R.id.sortbyDistance)
			{
				sortPoints("distance");
			}
		}
		else
		{
			// Clicking the active sort toggle would uncheck it. It is checked again and its label
			// restored, so one sort order always stays selected.
			toggle.setChecked(true);
			if (id == R.id.sortbyName)
			{
				toggle.setText(R.string.sortbyname);
			}
			else if (id == R.id.sortbyDistance)
			{
				toggle.setText(R.string.sortbydistance);
			}
		}
	}


	@Override
	public void setAcceptPointDetails(AcceptancePoint detailsPoint) {
		// Stored so that detailsClicked and refreshMapContentsLanguage can reach the shown point
		// later.
		this.detailsPoint = detailsPoint;
		fadeinlay.findViewById(R.id.whiteload).setVisibility(View.GONE);
		// Fills the page with the distance text saved by toDetails when the request started.
		DetailsActivity.setAcceptPointDetailsStatic(this, detailsPoint, detailspage, distancestring);

	}
	
	
	private RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener ()
    {
          @Override
          public void onCheckedChanged(RadioGroup group, int checkedId)
          {
	            // Checks only the child whose id equals checkedId and re-sets the labels of the
	            // near and country toggles, because changing the checked state replaces a
	            // ToggleButton's text.
	            for (int i = 0; i < group.getChildCount(); i++)
	            {
	                  ToggleButton view = (ToggleButton) group.getChildAt(i);
	                  view.setChecked(view.getId() == checkedId);
	                  int id = view.getId();
	                  if (id == R.id.togglecountry)
	                  {
	                	  
	                	  view.setText(R.string.country);
	                  }
	                  else if (id == R.id.togglenear)
	                  {
	                	  view.setText(R.string.near);
	                  }
	            }
          }
    };
	
    private RadioGroup.OnCheckedChangeListener DistanceToggleListener = new RadioGroup.OnCheckedChangeListener ()
    {
          @Override
          public void onCheckedChanged(RadioGroup group, int checkedId)
          {
	            // Same exclusivity rule for the distance toggles: exactly the child with the
	            // checked id stays checked.
	            for (int i = 0; i < group.getChildCount(); i++)
	            {
	                  ToggleButton view = (ToggleButton) group.getChildAt(i);
	                  
	                  int id = view.getId();
	                  
	                  view.setChecked(id == checkedId);
	                  if (id == R.id.togglecountry)
	                  {
	                	  view.setText(R.string.country);
	                  }
	                  else if (id == R.id.togglenear)
	                  {
	                	  view.setText(R.string.near);
	                  }
	            }
          }
    };

	private RadioGroup.OnCheckedChangeListener SortToggleListener = new RadioGroup.OnCheckedChangeListener ()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Keeps one sort toggle checked and restores both labels after their checked state
			// changes.
			for (int i = 0; i < group.getChildCount(); i++)
			{
				ToggleButton view = (ToggleButton) group.getChildAt(i);
				view.setChecked(view.getId() == checkedId);
				int id = view.getId();
				if (id == R.id.sortbyDistance)
				{
					view.setText(R.string.sortbydistance);
				}
				else if (id == R.id.sortbyName)
				{
					view.setText(R.string.sortbyname);
				}
			}
		}
	};

	/**
	 * Distance label of the point being opened. toDetails sets it, and setAcceptPointDetails uses
	 * it once the details arrive.
	 */
	String distancestring = "";



	@Override
	public void toDetails(long id, String distanceString) {
		// A layer behind the panel is shown, and clicking it closes the details.
		LinearLayout layer = (LinearLayout) findViewById(R.id.detailslay);
		layer.setVisibility(View.VISIBLE);

		layer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideDetails();
				
			}
		});

		// A loading overlay covers the page until setAcceptPointDetails hides it.
		fadeinlay.findViewById(R.id.whiteload).setVisibility(View.VISIBLE);
		

		distancestring = distanceString;
		GetAcceptPointDetailsTask task = new GetAcceptPointDetailsTask(this, this, true);
		
		task.execute(new Input_AcceptPointDetails(id));
		// The slide starts in a posted runnable so that fadeinlay has a measured width. The panel
		// moves in from its own width off to the right over 300 ms.
		fadeinlay.post(new Runnable() {
			
			@Override
			public void run() {
				TranslateAnimation anim=new TranslateAnimation(fadeinlay.getWidth(), 0,0,0);
		        anim.setDuration(300);
		        anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						fadeinlay.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// The flag is set only when the slide ends, so hideDetails does nothing
						// while the panel is still moving in.
						isdetailsShown = true;
					}
				});
		        fadeinlay.startAnimation(anim);
			}
		});
	}


	private AcceptancePoint detailsPoint;
	boolean isdetailsShown = false;
	/**
	 * Points the adapter back at acceptPoints and drops the details point and overlay, so
	 * refreshMapContentsLanguage skips them until new ones are set.
	 */
	public void reinitializeSearch() {
		acceptpointsadapter.setAcceptancePoints(acceptPoints);
		acceptpointsadapter.notifyDataSetChanged();

		listProgressBar = (LinearLayout) findViewById(R.id.progressbar);
		detailsPoint = null;
		apo = null;
		
	}


	public void hideDetails() {
		// Closing only runs when isdetailsShown is true. The flag is cleared when the slide-out
		// starts, so repeated calls during the 500 ms animation do not start another one.
		if (isdetailsShown)
		{
			fadeinlay.post(new Runnable() {
				
				@Override
				public void run() {
					TranslateAnimation anim=new TranslateAnimation(0, fadeinlay.getWidth(),0,0);
			        anim.setDuration(500);
			        anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							isdetailsShown = false;
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// At the end the panel and its backing layer are hidden, and the
							// services, pictures and gallery sections are collapsed, so the next
							// point opens with them hidden.
							fadeinlay.setVisibility(View.GONE);
							LinearLayout layer = (LinearLayout) findViewById(R.id.detailslay);
							layer.setVisibility(View.GONE);
							detailspage.findViewById(R.id.details_ll_services).setVisibility(View.GONE);
							detailspage.findViewById(R.id.details_separator_services).setVisibility(View.GONE);
							detailspage.findViewById(R.id.details_ll_pictures).setVisibility(View.GONE);
							detailspage.findViewById(R.id.details_separator_pictures).setVisibility(View.GONE);
							detailspage.findViewById(R.id.gallery).setVisibility(View.GONE);
						}
					});
			        fadeinlay.startAnimation(anim);
				}
			});
		}
	}
	
	/**
	 * Whether the description and services are open. detailsClicked flips it, and setLanguage
	 * reads it to refill the open panel.
	 */
	private boolean isButtonDetailsShown = false;
	
	/**
	 * Click for the details: toggles the description and services of the shown point
	 * @param v
	 */
	public void detailsClicked(View v) {

		// Reads the point that setAcceptPointDetails stored, so this handler expects the details
		// to have arrived.
		String description = detailsPoint.getDescription();
		String services = detailsPoint.getSzolgaltatasok();
		LinearLayout servicesLay = (LinearLayout) findViewById(R.id.serviceslay);
		TextView servicestv = (TextView) findViewById(R.id.services);
		TextView descriptiontv = (TextView) findViewById(R.id.description);
		servicestv.setVisibility(View.VISIBLE);
		// If the panel is open, the description and services are hidden. Otherwise each one is
		// shown only when it has a value.
		if (isButtonDetailsShown)
		{
			descriptiontv.setVisibility(View.GONE);
			servicesLay.setVisibility(View.GONE);
		}
		else
		{

			if(description != null) {
				descriptiontv.setVisibility(View.VISIBLE);
				descriptiontv.setText(description);
			}

			if(services != null) {
				servicesLay.setVisibility(View.VISIBLE);
				// Semicolon-separated services are shown one per line, for example "a;b" becomes
				// two lines.
				servicestv.setText(services.replace(';', '\n'));    			    				
			}
		}
		isButtonDetailsShown = (!isButtonDetailsShown)?true:false;
	}

    public void infoClick(View v) {
		SZEPKartyaAppActivity.infoClickStatic(v, this);
    }

	public void refreshMapContentsLanguage()
	{
		// Adapter rows are redrawn, the map popup is translated, and the accepted-categories and
		// payment texts are rebuilt from the current resources, because these are not plain layout
		// texts.
		if (acceptpointsadapter!=null) acceptpointsadapter.notifyDataSetChanged();
		if (apo!=null) apo.setPopupLanguage();
		if (detailsPoint!=null && detailspage!=null)
		{
            TextView utalvanytv = (TextView) detailspage.findViewById(R.id.utalvanytype);
            if (utalvanytv!=null)
            {
                utalvanytv.setText(detailsPoint.getAcceptedCategoriesString(getApplicationContext()));
            }
            TextView paymentmethodtv = (TextView) detailspage.findViewById(R.id.paymentmethodtv);
            if (paymentmethodtv !=null)
            {
                paymentmethodtv.setText(detailsPoint.getPaymentMethod(this));
            }
		}
	}
}
