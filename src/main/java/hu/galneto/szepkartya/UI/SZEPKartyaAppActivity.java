/*
 * Runs a two-page screen in a ViewPager: page 0 is a search form for acceptance points and page 1
 * is a balance login form, which is swapped for an account history list once an answer arrives.
 * onCreate inflates both pages, wires their listeners and applies the chosen language, and
 * updateTranslatedUI re-labels every known view whenever the language changes. A search click
 * checks its inputs, stores them in the static SearchParameters and starts SZEPMapActivity. A
 * balance query builds and validates its input, then hands it to GetBalanceTask, while the
 * SZEPMainInterface methods checkBalanceAnswer and showBalance handle a balance answer. The city
 * list for the search box is fetched once through GetCitiesTask and cached in static fields, which
 * all instances share.
 */
package hu.galneto.szepkartya.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obbevex.otpdirekt.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import hu.galneto.otpdirekt.util.LanguageProperties;
import hu.galneto.szepkartya.communication.OutputMessage;
import hu.galneto.szepkartya.communication.input.Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES;
import hu.galneto.szepkartya.communication.input.Input_CityList;
import hu.galneto.szepkartya.communication.output.Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES;
import hu.galneto.szepkartya.communication.webservice.WSUtil;
import hu.galneto.szepkartya.model.City;
import hu.galneto.szepkartya.model.CityNameAdapter;
import hu.galneto.szepkartya.model.GetBalanceTask;
import hu.galneto.szepkartya.model.GetCitiesTask;
import hu.galneto.szepkartya.model.SearchParameters;
import hu.galneto.szepkartya.util.EQLSharedPreferences;
import hu.galneto.szepkartya.util.GUIUtil;
import hu.galneto.szepkartya.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements SZEPMainInterface and passes itself to the background tasks it starts, so those tasks
 * can reach setCities, checkBalanceAnswer and showBalance.
 */
public class SZEPKartyaAppActivity extends Activity implements SZEPMainInterface {
	static final int NUM_ITEMS = 10;
	/**
	 * Holds the most recently created instance. onDestroy clears it only while it still points at
	 * the instance being destroyed.
	 */
	static Context context;
	MyAdapter mAdapter;
	ViewPager mPager;
	private PageIndicator mIndicator;
	View overallsearchView;
	private View aboutView;
	private View balanceView;
	private AccountHistoryListView acchistoryView;
	ToggleButton nearsearch;
	ToggleButton countrysearch;
	ToggleButton m200search;
	ToggleButton km1search;
	ToggleButton km5search;
	AutoCompleteTextView searchBox;
	TextView pageText;
	CheckBox szabadidocb;
	CheckBox szallashelycb;
	CheckBox vendeglatocb;
	EditText telecodeEdit;
	EditText accountlast10Edit;
	
	/**
	 * Names the page that onResume selects: "search" gives page 0 and "balance" gives page 1.
	 * onCreate sets it to "search", and onActivityResult replaces it with the "szepmenu" extra of
	 * a returned result.
	 */
	private String toMenu;
	/**
	 * Set on each login tap and cleared only when a balance task is started, so refreshErrors
	 * re-validates only after an attempt that failed validation or found no network.
	 */
	private boolean isLoginClicked = false;
	/**
	 * Blocks a second search start while one is being checked. Every early return resets it, and
	 * so does onResume once the map activity returns.
	 */
	private boolean isSearchClicked = false;
	/**
	 * Static, so the fetched list outlives this instance and is not fetched again. It is set only
	 * by setCities, and only with a non-empty list.
	 */
	private static ArrayList<City> cities;
	/**
	 * Holds the shown names of cities in the same order as cities. It is both the data of the
	 * autocomplete adapter and the list used for the exact-match lookup on search.
	 */
	private static ArrayList<String> cityStrings;
	
	LayoutInflater inflater;
	private Dialog infodialog;
	
	boolean inotpdirekt = false;
	boolean isenglish = false;
	
	/**
	 * True while the about view sits in addLay and the pager layout is hidden. The back key and
	 * any menu selection check it to restore the pager.
	 */
	private boolean onNevjegyPage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String lang = null;

		
		// With extras, the language comes from LanguageProperties. Without extras, it comes from
		// the stored setting.
		Bundle b = this.getIntent().getExtras();
		if(b != null)
		{
			isenglish = b.getBoolean("isenglish");
			inotpdirekt = b.getBoolean("inotpdirekt");
			if(isenglish)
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
		// setLanguage runs before this line so the layout inflates with strings in the chosen
		// locale. It runs again right after because updateTranslatedUI can only label views that
		// exist once the content view is set.
		setContentView(R.layout.fragment_pager);
		setLanguage(lang);
		toMenu="search";
		if(savedInstanceState != null ) {
			savedInstanceState.getString("szepmenu");
		}
		context=this;
		mPager = (ViewPager)findViewById(R.id.pager);
		this.inflater = this.getLayoutInflater();
		
		// Inflated once and kept. onNevjegyClicked adds this same view each time the about page is
		// opened.
		this.aboutView = inflater.inflate(R.layout.about, null);
		
		this.balanceView = inflater.inflate(R.layout.balancelogin, null);
		
			// remove bottom layout before setting up the account history list view
		LinearLayout ll = (LinearLayout)balanceView.findViewById(R.id.balance_view_linearlayout);
		ll.removeView(balanceView.findViewById(R.id.balancedetails));
		// Built on top of balanceView and hidden until showBalance makes it visible over the login
		// form.
		this.acchistoryView = new AccountHistoryListView(this,this.balanceView);
			this.acchistoryView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			this.acchistoryView.setLayoutParams(lp);
			// The rule is added after setLayoutParams but still applies, because the view keeps a
			// reference to this same params object.
			lp.addRule(RelativeLayout.BELOW,R.id.logo);
		((RelativeLayout)balanceView).addView(this.acchistoryView);
		// The quit button inside the history list leads back to the login form through quitQuery.
		acchistoryView.findViewById(R.id.querybutton2).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				onQuitQuery(v);
			}
		});
		
		this.overallsearchView = inflater.inflate(R.layout.overallsearch, null);
		setOverallSearchViewContents(overallsearchView);
		setBalanceViewContents(balanceView);
		// Page order is fixed here. Index 0 is search and index 1 is balance, and these are the
		// indices passed to setCurrentItem in onResume, onRestoreInstanceState and
		// onOptionsItemSelected.
		List<View> views = new ArrayList<View>();
		views.add(0, this.overallsearchView);
		views.add(1, this.balanceView);
		mAdapter = new MyAdapter(views);
		mAdapter.setinflater(inflater);
		mAdapter.setViewPager(mPager);
		mPager.setAdapter(mAdapter);

		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
	}
	
	/**
	 * Only "en" and "hu" change the default locale, the resource configuration, the stored setting
	 * and the language button label. Any other value, including null, changes none of these but
	 * still re-labels the views. The button always shows the code of the other language.
	 */
	private void setLanguage(String lang) 
	{
		if("en".equals(lang))
		{
			Locale.setDefault(Locale.ENGLISH); 
			Configuration config = new Configuration();
			config.locale = Locale.ENGLISH;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			EQLSharedPreferences.setSettingsLanguage(this,"en");
			GUIUtil.setLabelText(this,R.id.langbutton,"HUN");
		}
		else if("hu".equals(lang))
		{
			Locale locale = new Locale("hu");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			EQLSharedPreferences.setSettingsLanguage(this, "hu");
			GUIUtil.setLabelText(this,R.id.langbutton,"ENG");
		}
		
		updateTranslatedUI(this);
	}
	
	
	/**
	 * Hides the whole pager layout and shows the about view in its place. The links are added
	 * after updateTranslatedUI because that call rewrites the texts of about7 and about10.
	 */
	public void onNevjegyClicked(View v)
	{
		LinearLayout  pagelay = (LinearLayout)findViewById(R.id.pagerLay); 
		pagelay.setVisibility(View.GONE);
		LinearLayout  addlay = (LinearLayout)findViewById(R.id.addLay); 
		addlay.addView(this.aboutView);
		this.onNevjegyPage = true;
		Button nevjegybutton =(Button) findViewById(R.id.nevjegybutton);
		nevjegybutton.setVisibility(View.GONE);
		TextView tv10 =(TextView)findViewById(R.id.about10);
		TextView tv7 =(TextView)findViewById(R.id.about7);
		updateTranslatedUI(this);
		Linkify.addLinks(tv10, Linkify.ALL);
		Linkify.addLinks(tv7, Linkify.ALL);
	}
  
	/**
	 * Switches to the other of the two languages, based on the stored setting. Any other stored
	 * value leaves the language as it is. refreshErrors then rebuilds any error messages that are
	 * on screen so they appear in the new language.
	 */
	public void onLangChanged(View v)
	{
		String actLang = EQLSharedPreferences.getSettingsLanguage(this);
		if("en".equals(actLang))
		{
			setLanguage("hu");
		}
		else if("hu".equals(actLang))
		{
			setLanguage("en");
		}
	   refreshErrors();
	}
	/**
	 * Always returns true for the back key. On the about page, back restores the pager instead of
	 * leaving the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.onNevjegyPage)
			{
				LinearLayout  pagelay = (LinearLayout)findViewById(R.id.pagerLay); 
				LinearLayout  addlay = (LinearLayout)findViewById(R.id.addLay); 
				addlay.removeAllViews();
				pagelay.setVisibility(View.VISIBLE);
				this.onNevjegyPage = false;
				Button nevjegybutton =(Button) findViewById(R.id.nevjegybutton);
				nevjegybutton.setVisibility(View.VISIBLE);
				updateTranslatedUI(this);
			}
			else
			{
				// The result, with code 2 and the current language, is set before the default back
				// handling runs, so it reaches the caller when the activity finishes.
				Intent i = new Intent();
				i.putExtra("language", EQLSharedPreferences.getSettingsLanguage(this));
				this.setResult(2,i);
				super.onKeyDown(keyCode, event);
			}
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}


	/**
	 * The "szepmenu" extra is read here, and onResume then uses it to pick the page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null)
		{
			Bundle savedInstanceState = data.getExtras();
			if(savedInstanceState != null)
			this.toMenu = savedInstanceState.getString("szepmenu");
		}
	}


	/**
	 * An unknown or null toMenu leaves the pager on its current page.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		this.isSearchClicked = false;
		if(this.toMenu != null)
		{
			if("search".equals(this.toMenu))
			{
				this.mPager.setCurrentItem(0);
			}
			else if("balance".equals(this.toMenu))
			{
				this.mPager.setCurrentItem(1);
			}
			else if("about".equals(this.toMenu))
			{
				this.mPager.setCurrentItem(2);
			}
		}
	}

	@Override
	protected void onPause()
	{
		// Leaving the foreground always resets the balance page to its login form and empties the
		// telecode field.
		this.quitQuery();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// A newer instance may already have replaced the static reference, so it is cleared only
		// if it still refers to this one.
		if(context == this)
		{
			context = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null ) 
		{
			// Only "search" and "balance" move the pager here. Any other value leaves it alone.
			String toMenu = savedInstanceState.getString("szepmenu");
			if(toMenu != null)
			{
				if("search".equals(toMenu))
				{
					this.mPager.setCurrentItem(0);
				}
				else if("balance".equals(toMenu))
				{
					this.mPager.setCurrentItem(1);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any menu selection first closes the about page, so the pager is visible before the
		// chosen page is selected.
		if(this.onNevjegyPage)
		{
			LinearLayout  pagelay = (LinearLayout)findViewById(R.id.pagerLay); 
			LinearLayout  addlay = (LinearLayout)findViewById(R.id.addLay); 
			addlay.removeAllViews();
			pagelay.setVisibility(View.VISIBLE);
			this.onNevjegyPage = false;
			Button nevjegybutton =(Button) this.findViewById(R.id.nevjegybutton);
			nevjegybutton.setVisibility(View.VISIBLE);
			updateTranslatedUI(this);
		}
		boolean handled;
		if (item.getItemId() == R.id.balance) 
		{
			this.mPager.setCurrentItem(1);
			handled = true;
		} 
		else if(item.getItemId() == R.id.search) 
		{
			this.mPager.setCurrentItem(0);
			handled = true;
		} 
		else 
		{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
}
	
	/**
	 * Keeps at most one toggle checked in a group of ToggleButtons. The country and near labels
	 * are set again after setChecked because a ToggleButton swaps its text for its on or off text
	 * whenever its checked state changes.
	 */
	private RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {

				
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int j = 0; j < group.getChildCount(); j++)
				{
					ToggleButton view = (ToggleButton) group.getChildAt(j);
					view.setChecked(view.getId() == checkedId);
					int id = view.getId();
					if(id == R.id.togglecountry)
					{
						view.setText(R.string.country);
					}
					else if(id == R.id.togglenear)
					{
						view.setText(R.string.near);
					}
				}
			}
	};
	
	/**
	 * Same single-selection rule for the distance toggles, whose labels are left as they are.
	 */
	private RadioGroup.OnCheckedChangeListener DistanceToggleListener = new RadioGroup.OnCheckedChangeListener() {

			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int j = 0; j < group.getChildCount(); j++)
				{
					ToggleButton view = (ToggleButton) group.getChildAt(j);
					view.setChecked(view.getId() == checkedId);
				}
			}
	};

	/**
	 * Called from onCreate and again from setCities. Each call looks the views up again and
	 * re-registers the group listeners and the search click handler.
	 */
	public void setOverallSearchViewContents(View overallsearch)
	{
		searchBox=(AutoCompleteTextView)overallsearch.findViewById(R.id.searchbox);
		final RadioGroup typeChoose = (RadioGroup) overallsearch.findViewById(R.id.typeChooseGroup);
		RadioGroup distanceChoose = (RadioGroup) overallsearch.findViewById(R.id.distanceChooseGroup);
		typeChoose.setOnCheckedChangeListener(this.ToggleListener);
		distanceChoose.setOnCheckedChangeListener(this.DistanceToggleListener);
		szallashelycb=(CheckBox)overallsearch.findViewById(R.id.szallashelycb);
		vendeglatocb=(CheckBox)overallsearch.findViewById(R.id.vendeglatocb);
		szabadidocb=(CheckBox)overallsearch.findViewById(R.id.szabadidocb);
		nearsearch=(ToggleButton)overallsearch.findViewById(R.id.togglenear);
		nearsearch.setText(R.string.near);
		countrysearch=(ToggleButton)overallsearch.findViewById(R.id.togglecountry);
		countrysearch.setText(R.string.country);
		m200search=(ToggleButton)overallsearch.findViewById(R.id.toggle200m);
		km1search=(ToggleButton)overallsearch.findViewById(R.id.toggle1km);
		km5search=(ToggleButton)overallsearch.findViewById(R.id.toggle5km);
		Button searchButton = (Button)overallsearch.findViewById(R.id.searchButton);
		
		searchButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    		// Checks in this order: network, then location providers for a near search or
		    		// the city name for a country search. Each failure shows its message, resets
		    		// isSearchClicked and starts nothing.
		    		if(!isSearchClicked)
		    		{
		    			isSearchClicked = true;
			    		boolean isNetworkAvailable = WSUtil.isNetworkAvailable(getApplicationContext());
			    		if(!isNetworkAvailable)
			    		{
			    			isSearchClicked = false;
			    			GUIUtil.showNoNetworkError(SZEPKartyaAppActivity.this);
			    		}
			    		else
			    		{
				    		Intent i = new Intent(SZEPKartyaAppActivity.this, SZEPMapActivity.class);
				    		SearchParameters.setAcceptancePoints(szallashelycb.isChecked(),vendeglatocb.isChecked(),szabadidocb.isChecked());
				    		if(nearsearch.isChecked())
				    		{
				    			// An empty provider list means no location provider is enabled, so
				    			// a near search is refused.
				    			String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				    			if("".equals(provider))
				    			{
				    				isSearchClicked = false;
				    				GUIUtil.showNoGPSError(SZEPKartyaAppActivity.this);
						    		return;
				    			}
				    			SearchParameters.setSearchtype(SearchParameters.NEARSEARCH);
				    			// The distances are 200, 1000 and 5000. If no distance toggle is
				    			// checked, SearchParameters keeps its previous distance.
				    			if(m200search.isChecked())
				    			{
				    				SearchParameters.setDistanceForSearch(200);
				    			}
				    			else  if(km1search.isChecked())
				    			{
				    				SearchParameters.setDistanceForSearch(1000);
				    			}
				    			else if(km5search.isChecked())
				    			{
				    				SearchParameters.setDistanceForSearch(5000);
				    			}
				    		}
				    		else if(countrysearch.isChecked())
				    		{

				    			String cityname = searchBox.getText().toString();
				    			// An exact match against the fetched shown names is used as it is.
				    			// An empty name that is in the list is sent as "?".
				    			if(cityStrings != null && cityStrings.contains(cityname) )
				    			{
				    				SearchParameters.setSearchtype(SearchParameters.COUNTRYSEARCH);
				    				if(cityname.equals(""))
		        					{
		        						SearchParameters.setCityForsearch("?");
		        					}
		        					else
		        					{
		        						SearchParameters.setCityForsearch(cityname);
		        					}
				    			}
				    			else
				    			{
				    				if("".equals(cityname))
			    					{
				    					isSearchClicked = false;
			    						GUIUtil.showAlert(SZEPKartyaAppActivity.this,getResources().getString(R.string.nogivencity));
			    						return;
			    					}
			    	    			// typed name is matched ignoring case and special characters
			    	    			boolean foundcity = false;
			    	    			if(cities != null)
			    	    			for(City c:cities)
			    	    			{
			    	    				// A typed "budapest" matches the shown name "Budapest"
			    	    				// after both are lowercased and stripped. The shown name,
			    	    				// not the typed text, is stored for the search.
			    	    				if(GUIUtil.removeSpecialCharsFromString(c.getShownName().toLowerCase()).equals(GUIUtil.removeSpecialCharsFromString(cityname.toLowerCase())))
			    	    				{
			    	    					SearchParameters.setSearchtype(SearchParameters.COUNTRYSEARCH);
			    	    					SearchParameters.setCityForsearch(c.getShownName());
			    	    					foundcity = true;
			    	    					break;
			    	    				}
			    	    			}
			    	    			if(!foundcity)
			    	    			{
			    	    				isSearchClicked = false;
			    	    				GUIUtil.showNotCorrectCity(SZEPKartyaAppActivity.this);
			    	    				return;
			    	    			}
				    			}
				    		}
				    		// If neither the near nor the country toggle is checked, the map
				    		// starts with whatever search type SearchParameters already holds.
				    		SZEPKartyaAppActivity.this.startActivityForResult(i, 10);
			    		}
		    		}
		    }
		});
		
	}

	/**
	 * Wired as a click handler. Checking a toggle calls rg.check, which makes ToggleListener
	 * uncheck its siblings. Country hides the distance group and shows the search box. Near does
	 * the reverse.
	 */
	public void onToggle(View view) {
		final ToggleButton tb = (ToggleButton)view;
	    int id = view.getId();
	    boolean isChecked = tb.isChecked();
	    if(isChecked)
	    {
	    	final RadioGroup rg = (RadioGroup) view.getParent();

	    	rg.check(id);
	    	if(id == R.id.togglecountry)
	    	{
	    		LinearLayout ll = (LinearLayout)overallsearchView.findViewById(R.id.distanceChooseGroup);
				ll.setVisibility(View.GONE);
				AutoCompleteTextView searchbox = (AutoCompleteTextView) overallsearchView.findViewById(R.id.searchbox);
				searchbox.setVisibility(View.VISIBLE);
	    		// The adapter is attached straight from the static cache only when cities were
	    		// already fetched. Otherwise the list is requested from the server.
	    		if(cities != null && cities.size() != 0)
    			{
		    		CityNameAdapter adapter = new CityNameAdapter(this, android.R.layout.simple_dropdown_item_1line, cityStrings,cities);
		    		searchBox.setAdapter(adapter);
		    		searchBox.setThreshold(0);
		    		searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							InputMethodManager imm = (InputMethodManager)getSystemService(
								      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);						
						}
					});
    			}
	    		else
	    		{
	    			boolean isNetworkAvailable = WSUtil.isNetworkAvailable(getApplicationContext());
	    			if(!isNetworkAvailable)
	    			{
	    				// The near button is unchecked at this point, so performClick checks it.
	    				// That runs onToggle for near, which falls back to a near search before
	    				// the error is shown.
	    				final ToggleButton closerButton = (ToggleButton)findViewById(R.id.togglenear);
			    		closerButton.performClick();
	    				GUIUtil.showNoNetworkError(SZEPKartyaAppActivity.this);
	    				
	    			}
	    			else
	    			{
	    				rg.check(id);
	    				// The fetched list arrives in setCities.
	    				GetCitiesTask task = new GetCitiesTask(this,this);
	    				task.execute(new Input_CityList());
	    				
	    			}
	    		}
	    	}
	    	else if(id == R.id.togglenear)
	    	{
	    		LinearLayout ll = (LinearLayout)overallsearchView.findViewById(R.id.distanceChooseGroup);
				ll.setVisibility(View.VISIBLE);
				AutoCompleteTextView searchbox = (AutoCompleteTextView) overallsearchView.findViewById(R.id.searchbox);
				searchbox.setVisibility(View.GONE);
	    	}
	    } 
	    else 
	    {
	    	// A tap on the toggle that is already checked would uncheck it. Checking it again
	    	// keeps one option always selected, and the label is set again because the state
	    	// change replaced it.
	    	tb.setChecked(true);
	    	if(id == R.id.togglecountry)
	    	{
	    		tb.setText(R.string.country);
	    	}
	    	else if(id == R.id.togglenear)
	    	{
	    		tb.setText(R.string.near);
	    	}
	    }
	}
	public void setBalanceViewContents(View balanceView)
	{
		// Both login fields are masked as passwords.
		telecodeEdit=(EditText)balanceView.findViewById(R.id.telecode);
		telecodeEdit.setTransformationMethod(new PasswordTransformationMethod());
		accountlast10Edit=(EditText)balanceView.findViewById(R.id.accountlast10);
		accountlast10Edit.setTransformationMethod(new PasswordTransformationMethod());
		accountlast10Edit.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// a masked remembered number is cleared whole on delete
				if ((keyCode == KeyEvent.KEYCODE_DEL))
				{
					String str = accountlast10Edit.getText().toString();
					if(str != null)
					{
						// A leading "X" marks the masked value from rememberMeFillIn. Delete
						// clears it in one go and returns true to consume the key, so no single
						// character is removed from it.
						if(str.startsWith("X"))
						{
							accountlast10Edit.setText("");
							return true;
						}
					}
				}
					return false;
				}
		});
		this.rememberMeFillIn();
	}
	
	/**
	 * The field texts are read on the UI thread. The input object is built on a worker thread, and
	 * validation and the task start are posted back through a Handler created on the UI thread.
	 * isLoginClicked stays true if validation fails or there is no network.
	 */
	public void onBalanceQuery(View view) 
	{
		final Handler handler = new Handler();
		this.isLoginClicked = true;
		this.hideErrorRows();
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		final boolean isNetworkAvailable = WSUtil.isNetworkAvailable(getApplicationContext());
		final String last10 = this.accountlast10Edit.getText().toString();
		final String telecode = this.telecodeEdit.getText().toString();
		new Thread()
		{
			public void run()
			{
				// The remember-me checkbox state is passed into the input together with the two
				// field values.
				final Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES input =
					new Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES(last10,telecode,SZEPKartyaAppActivity.this.getResources(),((CheckBox)findViewById(R.id.szep_login_cb_rememberMe)).isChecked(),SZEPKartyaAppActivity.this);
				handler.post(new Runnable(){
					public void run()
					{
						Map<String,String> errors= input.validate();
						if(errors != null && errors.size() != 0)
						{
							displayErrorRows(errors);
							
						}
						else
						{
							hideErrorRows();
				    		if(isNetworkAvailable)
				    		{
				    			isLoginClicked = false;
								GetBalanceTask balancequery = new GetBalanceTask(SZEPKartyaAppActivity.this,SZEPKartyaAppActivity.this);
								balancequery.execute(input);
				    		}
				    		else
				    		{
				    			GUIUtil.showNoNetworkError(SZEPKartyaAppActivity.this);
				    		}
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Runs only while the last login attempt did not start a query. If the fields now validate,
	 * the network error is shown again only while the network is still unavailable.
	 */
	private void refreshErrors()
	{
		if(this.isLoginClicked)
		{
			String last10 = this.accountlast10Edit.getText().toString();
			String telecode = this.telecodeEdit.getText().toString();
			// The input is rebuilt from the current field texts so that its messages come from
			// resources in the current language.
			Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES input =
				new Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES(last10,telecode,getResources(),((CheckBox)findViewById(R.id.szep_login_cb_rememberMe)).isChecked(),this);
			Map<String,String> errors= input.validate();
			if(errors != null && errors.size() != 0)
			{
				displayErrorRows(errors);
				
			}
			else
			{
				hideErrorRows();
				if(!WSUtil.isNetworkAvailable(getApplicationContext()))
				{
    				GUIUtil.showNoNetworkError(this);
				}
			}
		}
	}

	/**
	 * Goes through the messages in order. INFO messages are only logged. The first message of any
	 * other type is shown in the communication error row, marks the query as failed and ends the
	 * scan. An empty list counts as success. The first-try login data is then cleared on failure
	 * or saved on success.
	 */
	@Override
	public boolean checkBalanceAnswer(Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES oa)
	{
		boolean isSucceeded = true;
		List<OutputMessage> messages = oa.getMessages();
		for(OutputMessage m:messages)
		{
			if(m.getType().equals(OutputMessage.Severity.INFO))
			{
				Log.i("INFO", "INFO: "+m.getMessage());
			}
			else
			{
				Map<String, String>	error = new HashMap<String, String>();
				error.put(Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.ERRORINANSWER, ResourceUtil.errorcodeToString(m.getMessage(),this.getResources()));
				this.displayErrorInsideInputTable(error, Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.ERRORINANSWER,R.id.communicationErrorRow, R.id.communicationErrorRow,R.id.communicationError);
				Log.e("Error", " ERROR:"+m.getMessage());
				isSucceeded = false;
				// This one message also clears the stored login data, with the flag set to true,
				// before the first-try handling runs.
				if("PUBLIKUSKULCSHIBA".equals(m.getMessage()))
				{
					Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.clearLoginData(true,this);
				}
				break;
			}
		}
		if(!isSucceeded)
		{
			Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.clearLoginDataIfFirstTry(this);
		}
		else
		{
			Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.saveSuccessfullFirstTry(this);
		}
		return isSucceeded;
	}

	/**
	 * Hides the about button while the history is shown, and rememberMeFillIn empties the telecode
	 * field. The first flag is set before showBalance hands over the output.
	 */
	@Override
	public void showBalance(Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES output) 
	{
		Button nevjegybutton =(Button) findViewById(R.id.nevjegybutton);
		nevjegybutton.setVisibility(View.INVISIBLE);
		this.rememberMeFillIn();
		this.acchistoryView.first = true;
		this.acchistoryView.setVisibility(View.VISIBLE);
		this.acchistoryView.showBalance(output);
	}

	/**
	 * A null map hides all three error rows, including the communication error row.
	 */
	public void hideErrorRows() 
	{
		displayErrorInsideInputTable(null,"isIdentificationData",R.id.accountlast10Row, R.id.accountlast10ErrorRow,R.id.accountlast10Error);
		displayErrorInsideInputTable(null,"isSecretData",R.id.telecodeRow, R.id.telecodeErrorRow,R.id.telecodeError);
		displayErrorInsideInputTable(null,Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.ERRORINANSWER,R.id.communicationErrorRow, R.id.communicationErrorRow,R.id.communicationError);
	}
	
	/**
	 * Only the two field rows are updated, under the keys "isIdentificationData" and
	 * "isSecretData". A communication error already on screen stays visible.
	 */
	public void displayErrorRows(Map<String,String> errors) 
	{
		displayErrorInsideInputTable(errors,"isIdentificationData",R.id.accountlast10Row, R.id.accountlast10ErrorRow,R.id.accountlast10Error);
		displayErrorInsideInputTable(errors,"isSecretData",R.id.telecodeRow, R.id.telecodeErrorRow,R.id.telecodeError);
	}
	
	/**
	 * Returns true only when the map holds a non-null message under errorName. In that case the
	 * row is shown with the message. Otherwise the row is hidden if it can be found.
	 */
	@Override
	public boolean displayErrorInsideInputTable(Map<String,String> errors,String errorName,int rowId,int errorRowId,int errorTextViewId) 
	{
		boolean result = false;
		LinearLayout layout = (LinearLayout)findViewById(rowId);
		TextView text = (TextView)findViewById(errorTextViewId);
		LinearLayout  errorRow = (LinearLayout)findViewById(errorRowId);
		
		if(errors != null && errors.get(errorName) != null)
		{
			errorRow.setVisibility(View.VISIBLE);
			text.setText(errors.get(errorName));
			result = true;
		}
		else
		{
			if(errorRow != null)
			{
				errorRow.setVisibility(View.GONE);
			}
		}
		return result;
	}

	/**
	 * Serves views that are already built instead of creating them. The list keeps each view, so a
	 * page that is destroyed and instantiated again reuses the same object with its state.
	 */
	public static class MyAdapter extends PagerAdapter {
		List<View> viewsToShow;
		List<Activity> activitesToShow;
		LayoutInflater inflater;
		TextView pageText;
		ViewPager pager;
		public MyAdapter(List<Activity> views, boolean activity) {
			this.activitesToShow = views;
		}

		public MyAdapter(List<View> views) {
			this.viewsToShow = views;
		}
	   public MyAdapter()
		{
			this.viewsToShow = new ArrayList<View>();
		}
		public void addView(View view)
		{
			this.viewsToShow.add(view);
		}
		public void setinflater(LayoutInflater inflater)
		{
			this.inflater = inflater;
		}
		
		public void setTextView(TextView pageText)
		{
			this.pageText = pageText;
		}

		public void setViewPager(ViewPager pager)
		{
			this.pager = pager;
		}
		
		
		@Override
		 public Object instantiateItem(View container, int position) 
		 {
			 // The view itself is returned as the page key, so isViewFromObject can compare by
			 // identity.
			 View view = viewsToShow.get(position);
			 ((ViewPager) container).addView(view,0);
			 return view;
			 
		 }
		@Override
		public void startUpdate(ViewGroup container)
		{
			super.startUpdate(container);
		}
		
		@Override
		public  void finishUpdate(ViewGroup container) 
		{
			super.finishUpdate(container);
		}
		
		 @Override
		 public int getCount() 
		 {
			 // The page count is the size of the view list: 2 for the list built in onCreate.
			 return viewsToShow.size();
		 }

		 @Override
		 public boolean isViewFromObject(View view, Object object) {
			 return view == ((View)object);
		 }
		 
		 @Override
		public  void destroyItem(View container, int position, Object object)
		 {
			 ((ViewPager) container).removeView((View)object);
		 }
	}
	public void onQuitQuery(View view) 
	{
		this.quitQuery();
	}
	
	/**
	 * Shows the login form, hides the history list, refills the remembered data, clears the error
	 * rows and shows the about button again.
	 */
	public void quitQuery()
	{
		LinearLayout logindata =(LinearLayout)  this.balanceView.findViewById(R.id.balancelogin);
		logindata.setVisibility(View.VISIBLE);
		this.acchistoryView.setVisibility(View.GONE);
		this.rememberMeFillIn();
		this.hideErrorRows();
		Button nevjegybutton =(Button) this.findViewById(R.id.nevjegybutton);
		nevjegybutton.setVisibility(View.VISIBLE);
	}



	/**
	 * A non-empty list replaces the static cache and rebuilds cityStrings in the same order before
	 * the adapter is attached with threshold 0. A null or empty list switches back to a near
	 * search through performClick and shows the network error.
	 */
	@Override
	public void setCities(ArrayList<City> _cities) {
		if(_cities != null && _cities.size() != 0 )
		{
			
			setOverallSearchViewContents(this.overallsearchView);
			
			SZEPKartyaAppActivity.cities = _cities;

			SZEPKartyaAppActivity.cityStrings = new ArrayList<String>();
			for(City city:_cities)
			{
				SZEPKartyaAppActivity.cityStrings.add(city.getShownName());
			}
		    CityNameAdapter adapter = new CityNameAdapter(this, android.R.layout.simple_dropdown_item_1line, cityStrings,cities);
		    searchBox.setAdapter(adapter);
		    searchBox.setThreshold(0);
		    // Picking a suggestion hides the soft keyboard.
		    searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);						
				}
			});
		}
		else
		{
			final ToggleButton closerButton = (ToggleButton)this.findViewById(R.id.togglenear);
    		closerButton.performClick();
			GUIUtil.showNoNetworkError(this);
		}
	}
	@Override
	public void onAttachedToWindow() {
       super.onAttachedToWindow();
       Window window = getWindow();
       // Sets the window pixel format once the window is attached.
       window.setFormat(PixelFormat.RGBX_8888);
	}
	 public String getToMenu() {
		return toMenu;
	}

	public void setToMenu(String toMenu) {
		this.toMenu = toMenu;
	}
	/**
	 * Shows a toast naming the new orientation whenever the activity receives a configuration
	 * change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	       super.onConfigurationChanged(newConfig);
	       if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	   Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
	    	   // Landscape
	    	   
	       }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
	    	   Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
	    	   // Portrait
	       }
	   }
	public void infoClick(View v)
	{
		SZEPKartyaAppActivity.infoClickStatic(v,this);
	}	
	/**
	 * Static, so any activity can show the same dialog. A view id outside the three info buttons
	 * leaves the title and both texts empty.
	 */
	public static void infoClickStatic(View v,final Activity activity)
	{
		String infotitle="";
		String infocatchphrase="";
		String infotext="";
		if(v.getId() == R.id.szabadidoinfo)
		{
			 infotitle = activity.getResources().getString(R.string.szabadidoinfotitle);
			 infocatchphrase=activity.getResources().getString(R.string.szabadidoinfocatchphrase);
			 infotext=activity.getResources().getString(R.string.szabadidoinfo);
		}
		else if(v.getId() == R.id.szallashelyinfo)
		{
			 infotitle = activity.getResources().getString(R.string.szallashelyinfotitle);
			 infocatchphrase=activity.getResources().getString(R.string.szallashelyinfocatchphrase);
			 infotext=activity.getResources().getString(R.string.szallashelyinfo);
		}
		else if(v.getId() == R.id.vendeglatoinfo)
		{
			 infotitle = activity.getResources().getString(R.string.vendeglatasinfotitle);
			 infocatchphrase=activity.getResources().getString(R.string.vendeglatasinfocatchphrase);
			 infotext=activity.getResources().getString(R.string.vendeglatasinfo);
		}
		final Dialog infodialog = new Dialog(activity);
		infodialog.setTitle(infotitle);
		infodialog.setContentView(R.layout.infodialog);
		Button okbutton=(Button)infodialog.findViewById(R.id.infodialogokbutton);
		TextView catchphrase = (TextView)infodialog.findViewById(R.id.infodialogcatchphrase);
		TextView text = (TextView)infodialog.findViewById(R.id.infodialogtext);
		catchphrase.setText(infocatchphrase);
		text.setText(infotext);
		okbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				infodialog.dismiss();
				
			}
		});
		// The divider is looked up by name in the platform resources. If it is missing,
		// getIdentifier returns 0 and the lookup fails. The exception is caught, so the dialog is
		// still shown, only without the coloured divider.
		try{
		    int dividerId = infodialog.getContext().getResources().getIdentifier( "titleDivider", "id", "android"); 
		    infodialog.getWindow().setTitleColor(activity.getResources().getColor(R.color.orangeDefault)); 
		    infodialog.getWindow().getDecorView().findViewById(dividerId).setBackgroundColor(activity.getResources().getColor(R.color.orangeDefault)); 
		  }
		catch(Exception e)
		{
			e.printStackTrace();
		}
		infodialog.show();
	}
	
	/**
	 * Static, so other activities can reuse it. It sets every label from the current resources,
	 * covering views of the search, balance, about, list and history layouts, and then refreshes
	 * the history view's texts.
	 */
	public static void updateTranslatedUI(Activity activity)
    {
    	GUIUtil.setLabelText(activity,R.id.togglenear,activity.getString(R.string.near));
		GUIUtil.setLabelText(activity,R.id.togglecountry,activity.getString(R.string.country));
		GUIUtil.setLabelText(activity,R.id.toggle200m,activity.getString(R.string.m200));
		GUIUtil.setLabelText(activity,R.id.toggle1km,activity.getString(R.string.km1));
		GUIUtil.setLabelText(activity,R.id.toggle5km,activity.getString(R.string.km5));
		GUIUtil.setLabelText(activity,R.id.searchbox,activity.getString(R.string.searchbyname));
		GUIUtil.setLabelText(activity,R.id.szallashely,activity.getString(R.string.szallashely));
		GUIUtil.setLabelText(activity,R.id.szabadido,activity.getString(R.string.szabadido));
		GUIUtil.setLabelText(activity,R.id.vendeglato,activity.getString(R.string.vendeglato));
		GUIUtil.setLabelText(activity,R.id.searchButton,activity.getString(R.string.search));
		GUIUtil.setLabelText(activity,R.id.search_1,activity.getString(R.string.search));
		GUIUtil.setLabelText(activity,R.id.balance1,activity.getString(R.string.balance1));
		GUIUtil.setLabelText(activity,R.id.accountlast10,activity.getString(R.string.balance2));
		GUIUtil.setLabelText(activity,R.id.telecode,activity.getString(R.string.balance3));
		GUIUtil.setLabelText(activity,R.id.querybutton,activity.getString(R.string.balance4));
		GUIUtil.setLabelText(activity,R.id.about,activity.getString(R.string.about));
		GUIUtil.setLabelText(activity,R.id.balance,activity.getString(R.string.balance));
		GUIUtil.setLabelText(activity,R.id.loading,activity.getString(R.string.loading));
		GUIUtil.setLabelText(activity,R.id.szamla1,activity.getString(R.string.szamla1));
		GUIUtil.setLabelText(activity,R.id.szamla1_1,activity.getString(R.string.szamla1));
		GUIUtil.setLabelText(activity,R.id.szamla2,activity.getString(R.string.szamla2));
		GUIUtil.setLabelText(activity,R.id.szamla2_1,activity.getString(R.string.szamla2));
		GUIUtil.setLabelText(activity,R.id.szamla3,activity.getString(R.string.szamla3));
		GUIUtil.setLabelText(activity,R.id.szamla3_1,activity.getString(R.string.szamla3));
		GUIUtil.setLabelText(activity,R.id.deviza,activity.getString(R.string.deviza));
		GUIUtil.setLabelText(activity,R.id.deviza_2,activity.getString(R.string.deviza));
		GUIUtil.setLabelText(activity,R.id.balancedate,activity.getString(R.string.balancedate));
		GUIUtil.setLabelText(activity,R.id.balancedate_2,activity.getString(R.string.balancedate));
		GUIUtil.setLabelText(activity,R.id.querybutton2,activity.getString(R.string.quit));
		GUIUtil.setLabelText(activity,R.id.telephone,activity.getString(R.string.telephone));
		GUIUtil.setLabelText(activity,R.id.sortbyName,activity.getString(R.string.sortbyname));
		GUIUtil.setLabelText(activity,R.id.sortbyDistance,activity.getString(R.string.sortbydistance));
		GUIUtil.setLabelText(activity,R.id.paymentmethodtext,activity.getString(R.string.fizetesimod));
		GUIUtil.setLabelText(activity,R.id.noacceptancepointstv,activity.getString(R.string.noacceptpoint));
		GUIUtil.setLabelText(activity,R.id.detailsbutton,activity.getString(R.string.details));
		GUIUtil.setLabelText(activity,R.id.telephone,activity.getString(R.string.telephone));
		GUIUtil.setLabelText(activity, R.id.about1, activity.getString(R.string.about1));
		GUIUtil.setLabelText(activity, R.id.about2, activity.getString(R.string.about2));
		GUIUtil.setLabelText(activity, R.id.about3, activity.getString(R.string.about3));
		GUIUtil.setLabelText(activity, R.id.about4, activity.getString(R.string.about4));
		GUIUtil.setLabelText(activity, R.id.about5, activity.getString(R.string.about5));
		GUIUtil.setLabelText(activity, R.id.about6, activity.getString(R.string.about6));
		GUIUtil.setLabelText(activity, R.id.about7, activity.getString(R.string.about7));
		GUIUtil.setLabelText(activity, R.id.about8, activity.getString(R.string.about8));
		GUIUtil.setLabelText(activity, R.id.about9, activity.getString(R.string.about9));
		GUIUtil.setLabelText(activity, R.id.about10, activity.getString(R.string.about10));
		GUIUtil.setLabelText(activity, R.id.services, activity.getString(R.string.services));
		GUIUtil.setLabelText(activity, R.id.loading, activity.getString(R.string.loading));
		GUIUtil.setLabelText(activity, R.id.szep_login_cb_rememberMe, activity.getString(R.string.szeprememberMe));
		GUIUtil.setLabelText(activity, R.id.no_history_text, activity.getString(R.string.no_history_text));
		GUIUtil.setLabelText(activity, R.id.accounthistoryheadertitle, activity.getString(R.string.acchistory));
		GUIUtil.setLabelText(activity, R.id.balance_title_text, activity.getString(R.string.balance1));
		

    	AccountHistoryListView.setLanguages();
    }
	
	/**
	 * The listener stores the checkbox state as "true" or "false" as soon as it changes, and the
	 * setChecked calls below also write through it. When a card number is stored and the box is
	 * checked, the account field shows ten X characters. Otherwise it is emptied. The telecode
	 * field is always emptied.
	 */
	private void rememberMeFillIn() 
	{
		CheckBox cb = (CheckBox)SZEPKartyaAppActivity.this.balanceView.findViewById(R.id.szep_login_cb_rememberMe);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) 
			{
				EQLSharedPreferences.setSettingsPreference(SZEPKartyaAppActivity.this,"REMEMBERMECHECKED",isChecked?"true":"false");
			}
		});
		String number = EQLSharedPreferences.getSettingsPreference(this,"CARDNUMBER");
		String isChecked = EQLSharedPreferences.getSettingsPreference(this,"REMEMBERMECHECKED");
		cb.setChecked(isChecked.equals("true"));
		if(number != null && !"".equals(number) && isChecked.equals("true"))
		{
			cb.setChecked(true);
			accountlast10Edit.setText("XXXXXXXXXX");
		}
		else
		{
			accountlast10Edit.setText("");
		}
		this.telecodeEdit.setText("");
	}
	  
}
