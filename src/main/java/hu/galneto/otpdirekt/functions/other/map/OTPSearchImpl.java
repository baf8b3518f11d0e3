/*
 * Builds query URLs for a remote locator service, downloads XML through WSUtil and hands it to a
 * type-specific parser, returning ATMs, branches, PayPass points, combined map items or main-page
 * objects. Each lookup takes the same path: getServiceUrlFor picks the endpoint and appends token
 * and language, a parameter builder adds the search or GPS arguments, and a null download is
 * returned as null instead of being parsed. Service, county and city lists are handed out from
 * their own singletons. The class keeps no per-call state and is reached through the one shared
 * instance().
 */
package hu.galneto.otpdirekt.functions.other.map;

import android.os.Parcelable;

import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.functions.other.map.search.atm.ATM;
import hu.galneto.otpdirekt.functions.other.map.search.atm.ATMCities;
import hu.galneto.otpdirekt.functions.other.map.search.atm.ATMParser;
import hu.galneto.otpdirekt.functions.other.map.search.atmandbranch.AtmAndBranchParser;
import hu.galneto.otpdirekt.functions.other.map.search.branch.Branch;
import hu.galneto.otpdirekt.functions.other.map.search.branch.BranchBusinessService;
import hu.galneto.otpdirekt.functions.other.map.search.branch.BranchCities;
import hu.galneto.otpdirekt.functions.other.map.search.branch.BranchParser;
import hu.galneto.otpdirekt.functions.other.map.search.branch.BranchService;
import hu.galneto.otpdirekt.functions.other.map.search.mainpage.MainPageObject;
import hu.galneto.otpdirekt.functions.other.map.search.mainpage.MainPageParser;
import hu.galneto.otpdirekt.functions.other.map.search.paypass.PayPass;
import hu.galneto.otpdirekt.functions.other.map.search.paypass.PayPassParser;
import hu.galneto.otpdirekt.functions.other.map.search.paypass.PayPassService;
import hu.galneto.otpdirekt.functions.other.map.search.paypass.PaypassCities;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.LanguageProperties;

import java.net.URLEncoder;
import java.util.List;
import java.util.StringTokenizer;

public class OTPSearchImpl implements OTPSearch {
	
	// The locator service (its stand-in on this machine sets otpdirekt.services.url when it starts).
	private static String SERVICE_URL = System.getProperty("otpdirekt.services.url", "https://www.bank.example") + "/portal/do/services/mobile/kereso/";
	/**
	 * Main-page queries use the service root without the locator path segment; the base comes from
	 * the same system property as SERVICE_URL.
	 */
	private static String MAINPAGE_SERVICE_URL = System.getProperty("otpdirekt.services.url", "https://www.bank.example") + "/portal/do/services/mobile/";
	/**
	 * Suffix added to a locator name to pick its GPS variant, so atmLocator becomes atmLocatorGPS.
	 */
	private static String LOCATORADD_GPS = "GPS";
	private static String TOKEN="?token=YOUR_SERVICE_TOKEN";
	/**
	 * Endpoint names that getServiceUrlFor appends to SERVICE_URL; the GPS lookups add
	 * LOCATORADD_GPS to them.
	 */
	public static String LOCATOR_PAYPASS="paypassLocator";
	public static String LOCATOR_BRANCH="branchLocator";
	public static String LOCATOR_ATM="atmLocator";
	public static String PRODUCT_PAYPASS="productListPaypass";
	public  static String LOCATOR_ATM_BRANCH="mapSearcher";
	
	/**
	 * Created eagerly when the class loads; the constructor is private, so this is the only
	 * instance this class makes.
	 */
	private static OTPSearch instance = new OTPSearchImpl();
	
	public static String getServiceUrlFor(String service){
		// TOKEN already opens the query string with '?', so every later parameter starts with '&'.
		// For example getServiceUrlFor("atmLocator") gives SERVICE_URL + "atmLocator" + TOKEN +
		// "&nyelv=" + the current language, and the builders then append their own &name=value
		// pairs.
		return SERVICE_URL+service+TOKEN+"&nyelv="+LanguageProperties.instance().getLanguage();
	}
	
	private OTPSearchImpl(){
		
	}
	
	public static OTPSearch instance(){
		return instance;
	}

	/**
	 * Deprecated overload taking a zip code; it sends no request and returns null.
	 */
	@Override
	@Deprecated
	public List<ATM> findATM(String county, String city, String zipCode, boolean validEUR,
			String address) {
		return null;
	}

	@Override
	public List<ATM> findATM(Double latitude, Double longitude, int distance) {
		// Coordinates go to the atmLocatorGPS endpoint; a null download yields null rather than an
		// empty list.
		String uWPa = getServiceUrlFor(LOCATOR_ATM+LOCATORADD_GPS)+gpsParameters(latitude, longitude, distance);
		String xmlData = WSUtil.getDataFromUrl(uWPa, null);
		if(xmlData == null){
			return null;
		}
		ATMParser atmParser = new ATMParser();
		return atmParser.parseData(xmlData);
	}
	
	@Override
	public List<ATM> findATM(String county, String city, boolean validEUR,
			String address) {
		// zipCode and the service filters are passed as null, so parameterString leaves them out;
		// euro=true is added only when validEUR is true.
		String urlWithParam = getServiceUrlFor(LOCATOR_ATM)+parameterString(county, city, null, address, null, 
				validEUR, null, null, null);
		String xmlData = WSUtil.getDataFromUrl(urlWithParam, null);
		if(xmlData == null){
			return null;
		}
		ATMParser atmParser = new ATMParser();
		return atmParser.parseData(xmlData);
	}

	
	@Override
	@Deprecated
	public List<Branch> findBranch(String county, String city, String zipCode,
			String residentialService, String businessService, String address) {
		return null;
	}

	@Override
	public List<Branch> findBranch(String county, String city,
			String residentialService, String businessService, String address) {
		// Only the residential and business service names are passed; parameterString maps each
		// name to its key and drops any name with no key.
		String urlWithParam = getServiceUrlFor(LOCATOR_BRANCH)+parameterString(county, city, null, address, null, 
				null, residentialService, businessService, null);
		EQLLogger.logError(residentialService);
		EQLLogger.logError(businessService);
		EQLLogger.logError(urlWithParam);
		String xmlData = WSUtil.getDataFromUrl(urlWithParam, null);
		if(xmlData == null){
			return null;
		}
		BranchParser branchParser = new BranchParser();
		return branchParser.parseData(xmlData);

	}
	
	@Override
	public List<Branch> findBranch(Double latitude, Double longitude, int distance) {
		String uWPa = getServiceUrlFor(LOCATOR_BRANCH+LOCATORADD_GPS)+gpsParameters(latitude, longitude, distance);
		String xmlData = WSUtil.getDataFromUrl(uWPa, null);
		if(xmlData == null){
			return null;
		}
		BranchParser branchParser = new BranchParser();
		return branchParser.parseData(xmlData);
	}
	
	@Override
	@Deprecated
	public List<PayPass> findPayPass(String county, String city, String zipCode,
			String payPassService, String address) {
		return null;
	}

	@Override
	public List<PayPass> findPayPass(String county, String city,
			String payPassService, String address) {
		// The PayPass service name reaches the URL as the termek parameter through its key lookup.
		String urlWithParam = getServiceUrlFor(LOCATOR_PAYPASS)+parameterString(county, city, null, address, null, 
				null, null, null, payPassService);
		String xmlData = WSUtil.getDataFromUrl(urlWithParam, null);
		if(xmlData == null){
			return null;
		}
		PayPassParser payPassParser = new PayPassParser();
		return payPassParser.parseData(xmlData);
	}

	@Override
	public List<PayPass> findPayPass(Double latitude, Double longitude,
			int distance) {
		String uWPa = getServiceUrlFor(LOCATOR_PAYPASS+LOCATORADD_GPS)+gpsParameters(latitude, longitude, distance);
		String xmlData = WSUtil.getDataFromUrl(uWPa, null);
		if(xmlData == null){
			return null;
		}
		PayPassParser payPassParser = new PayPassParser();
		return payPassParser.parseData(xmlData);
	}
	
	@Override
	public List<Parcelable> findAtmAndBranch(Double latitude, Double longitude,
			int distance) {
		// Uses the lat/lng/distance names of gpsParameters2 and sends all five filters as false,
		// giving
		// ...&lakossagi=false&vallalati=false&akadalymentes=false&atmhuf=false&atmeur=false.
		String gpsParam = gpsParameters2(latitude, longitude, distance);
		String uWPa = getServiceUrlFor(LOCATOR_ATM_BRANCH)+gpsParam+filterParameters(false, false, false, false, false);
		String xmlData = WSUtil.getDataFromUrl(uWPa, null);
		if(xmlData == null){
			return null;
		}
		AtmAndBranchParser atmAndBranchParser = new AtmAndBranchParser();
		return atmAndBranchParser.parseData(xmlData);
	}

	/**
	 * Always emits all five flags as true or false text, unlike addValue, which skips null or
	 * empty values.
	 */
	private String filterParameters(boolean residential, boolean enterprize, boolean accessable, boolean atmHuf, boolean atmEuro){
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("&lakossagi=");
		buffer.append(residential+"");
		
		buffer.append("&vallalati=");
		buffer.append(enterprize+"");
		
		buffer.append("&akadalymentes=");
		buffer.append(accessable+"");
		
		buffer.append("&atmhuf=");
		buffer.append(atmHuf+"");
		
		buffer.append("&atmeur=");
		buffer.append(atmEuro+"");
		return buffer.toString();
		
	}

	@Override
	public List<MainPageObject> mainPageQuery(String latitude, String longitude, List<String> valutas) {
		// Joins the currencies with commas, so ["EUR","USD"] gives "EUR,USD". A null or empty list
		// still sends "&currencies=" with an empty value.
		String valutasString = "";
		
		if(valutas != null )
			for (String string : valutas) {
				if(!"".equals(valutasString))
					valutasString +=",";
				valutasString +=string;
			}
		
		StringBuffer buffer = new StringBuffer();
		// Built from MAINPAGE_SERVICE_URL directly rather than getServiceUrlFor, so no nyelv
		// parameter is added; latitude and longitude are appended as given, without URL encoding.
		buffer.append(MAINPAGE_SERVICE_URL).append("mainPageQuery").append(TOKEN);
		
		buffer.append("&lat=");
		buffer.append(latitude);
		
		buffer.append("&lng=");
		buffer.append(longitude);
		
		buffer.append("&currencies=");
		buffer.append(valutasString);
		
		String uWPa = buffer.toString();
		
		String xmlData = WSUtil.getDataFromUrl(uWPa, null);
		if(xmlData == null){
			return null;
		}
		MainPageParser mainPageParser = new MainPageParser();
		return mainPageParser.parseData(xmlData);
	}

	
	/**
	 * String concatenation writes the values as they print, so (47.5, 19.04, 500) gives
	 * &szelesseg=47.5&hosszusag=19.04&tavolsag=500; a null Double becomes the text null.
	 */
	private String gpsParameters(Double latitude, Double longitude, int distance){
		String latto = latitude+"";
		String longo = longitude+"";
		String disto = distance+"";
		String parameters = "&szelesseg="+latto+"&hosszusag="+longo+"&tavolsag="+disto;
		return parameters;
	}

	/**
	 * Same values as gpsParameters under the names lat, lng and distance, e.g.
	 * &lat=47.5&lng=19.04&distance=500.
	 */
	private String gpsParameters2(Double latitude, Double longitude, int distance){
		String latto = latitude+"";
		String longo = longitude+"";
		String disto = distance+"";
		String parameters = "&lat="+latto+"&lng="+longo+"&distance="+disto;
		return parameters;
	}

	
	private String parameterString(String county, String city, String zipCode,
			String address, String isVail, Boolean validEUR, String residentialService, String businessService, String payPassService){
		StringBuffer buffer = new StringBuffer();
		
		// Counties maps the shown county name back to its key; an unknown or null name gives null,
		// so megye is skipped and the city goes out as varos.
		String countyKey =Counties.instance().keyForObject(county);
		
		addValue(buffer, "megye", countyKey);
		
		if(countyKey != null){
			// Key 1 is handled apart: varos is fixed to Budapest and the city argument is sent as
			// kerulet, giving &megye=1&varos=Budapest&kerulet=<city>.
			if("1".equals(countyKey)){
				addValue(buffer, "varos", "Budapest");
				addValue(buffer, "kerulet", city);
				
			} else {
				addValue(buffer, "varos", city);
			}
		} else {
			addValue(buffer, "varos", city);
		}
		addValue(buffer, "irszam", zipCode);
		addCimszo(buffer, address);
		// Only a true value adds euro=true; false and null add nothing.
		if(validEUR != null && validEUR.booleanValue()){
			addValue(buffer, "euro", "true");
		}
		
		{
			// Each block maps a displayed service name to its key; a null name or one missing from
			// its list yields null, and that parameter is left out.
			String key = BranchService.instance().keyForObject(residentialService);
			addValue(buffer, "lakossagi", key);
		}
		{
			String key = BranchBusinessService.instance().keyForObject(businessService);
			addValue(buffer, "vallalati", key);
		}
		{
			String key = PayPassService.instance().keyForObject(payPassService);
			addValue(buffer, "termek", key);
		}
		
		return buffer.toString();
	}
	
	/**
	 * Lower-cases the address and sends each whitespace-separated word as a repeated cimszo
	 * parameter, so "Main Street 5" gives &cimszo=main&cimszo=street&cimszo=5.
	 */
	private void addCimszo(StringBuffer buffer, String address){
		if(address == null || address.length() <= 0){
			return;
		}
		String lowAddress = address.toLowerCase();
		StringTokenizer tokenizer = new StringTokenizer(lowAddress);
		while(tokenizer.hasMoreTokens()){
			String nextToken = tokenizer.nextToken();
			addValue(buffer, "cimszo", nextToken);
		}

	}

	/**
	 * Skips null or empty values and URL-encodes only the value; the name is appended as is.
	 */
	private void addValue(StringBuffer buffer, String name, String value){
		if(value == null || value.length() <= 0){
			return;
		}
		buffer.append("&");
		buffer.append(name);
		buffer.append("=");
		buffer.append(URLEncoder.encode(value));
	}
	
	/**
	 * These return the same singletons parameterString uses for name-to-key lookups, so names
	 * taken from them map back to keys there.
	 */
	@Override
	public ISearchList getBusinessServices() {
		return BranchBusinessService.instance();
	}

	@Override
	public ISearchList getResidentalServices() {
		return BranchService.instance();
	}

	@Override
	public ISearchList getPaypassServices() {
		return PayPassService.instance();
	}

	@Override
	public ISearchList getCounties() {
		return Counties.instance();
	}

	@Override
	public List<String> getCities(CitySearchType type) {
		return getCitiesForCounty(type, null);
	}

	/**
	 * Picks the city-list singleton by search type; a type matching none of ATM, Branch or
	 * Paypass, null included, returns null. getCities reaches this with a null county.
	 */
	@Override
	public List<String> getCitiesForCounty(CitySearchType type, String county) {
		CitiesAncestor ancestor = null;
		
		if(CitySearchType.ATM.equals(type)){
			ancestor = ATMCities.instance();
		}
		
		if(CitySearchType.Branch.equals(type)){
			ancestor = BranchCities.instance();
		}
		
		if(CitySearchType.Paypass.equals(type)){
			ancestor = PaypassCities.instance();
		}
		
		if(ancestor == null){
			return null;
		}
		
		return ancestor.getAllCityForCounty(county);
	}

}
