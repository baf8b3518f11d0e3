/*
 * Fetches exchange-rate data over HTTP and keeps a date-sorted cache of rate publication
 * timestamps in one shared instance. setCurrencyDate clamps a requested date, extends it to the
 * last millisecond of its day, and refills the cache from the getValidDays service when no cached
 * entry lies at or after that moment. It then returns every cached timestamp on the day of the
 * latest entry before the reference. A caller passes one of those timestamps to getCurrencies,
 * which reads the valto service and merges its seven rate groups into one Currency per code.
 */
package hu.galneto.otpdirekt.functions.other.currency;

import android.text.format.DateFormat;

import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPCurrencyImpl implements OTPCurrency {
	// The rate service (its stand-in on this machine sets otpdirekt.services.url when it starts).
	private static final String SERVICE_URL = System.getProperty("otpdirekt.services.url", "https://www.otpbank.hu") + "/portal/do/services/mobile/";
	
	/**
	 * Single eagerly created instance; the private constructor keeps callers on instance().
	 */
	private static OTPCurrency instance = new OTPCurrencyImpl();
	public static OTPCurrency instance(){ return instance; }
	private OTPCurrencyImpl(){}
	
	/**
	 * Timestamps from the last getValidDays response; null means the last fetch or parse failed,
	 * and each refill replaces the whole list.
	 */
	private List<CurrencyTimestamp> cache = new ArrayList<CurrencyTimestamp>();
	/**
	 * True when the current cache was fetched for today's date, letting generateCache skip a
	 * repeat request for today.
	 */
	private boolean referenceDateToday = false;
	
	//STEPS
	//1. compare if today, if yes -> dont generate new cache
	//2. generate cache, if some kind of error -> return actual = null
	//3. check for element with last(the nearest smaller!!!) date day eq referenceDate
	//4. generate cache...
	@Override
	public List<CurrencyTimestamp> setCurrencyDate(Date referenceDate) {
		Date today = new Date();
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd hh");
		Date requirementDate = null; 
		// A parse failure leaves requirementDate null, and the lower clamp below is then skipped.
		try { requirementDate = df.parse("2004/02/20 23"); } catch (ParseException e) { }
		if(requirementDate != null){
			if(referenceDate.before(requirementDate)){
				referenceDate = requirementDate;
			}
		}
		
		// Future dates are pulled back to the current moment.
		if(referenceDate.after(today)){
			referenceDate = today;
		}
		
		//extend date to the last millisecond of the day
		Calendar cal = Calendar.getInstance();
		cal.setTime(referenceDate);
		// Moving to the next day's midnight and subtracting 1 ms gives 23:59:59.999 of the
		// reference day; the lenient Calendar rolls a day number past the month's end into the
		// next month.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)+1);
		cal.set(Calendar.HOUR_OF_DAY, 00);
		cal.set(Calendar.MINUTE, 00);
		cal.set(Calendar.SECOND, 00);
		cal.set(Calendar.MILLISECOND, 00);
		referenceDate = new Date(cal.getTime().getTime() - 1);
		
		//lazy init
		if(cache == null){ generateCache(referenceDate); }
		//if still null after generation, maybe internet error...
		if(cache == null) {
			// cache starts as an empty list, so the lazy-init branch above only runs after an
			// earlier failure set it to null; a second null means the fetch failed again, and
			// clearing the flag makes the next call for today fetch again.
			referenceDateToday = false;
			return null;
		}
		
		//check if already contains the day, we need
		Date d = getLastSmallerDateFromCache(referenceDate, false);
		// With firstTime false, null means no cached entry lies at or after the reference, so the
		// cached range may end before this day and is refetched around it.
		if(d == null){ //date not contains 
			//generate cache for this referenceDate day
			generateCache(referenceDate);
		}
		
		// With firstTime true the lookup falls back to the earliest cached date, so a non-empty
		// cache still yields a day.
		d = getLastSmallerDateFromCache(referenceDate, true);
		//if even this is null -> no cache data for day : referenceDate 
		if(d == null) {
			return null;
		}
		
		return getAllForDate(d);
	}

	/**
	 * Truncates val to midnight and keeps every cached entry that isSameDay accepts; e.g. val at
	 * 14:30 keeps entries from 00:00:00.000 through 23:59:59.999 of that day.
	 */
	private List<CurrencyTimestamp> getAllForDate(Date val) {
		if(cache == null) return null;
		
		List<CurrencyTimestamp> l = new ArrayList<CurrencyTimestamp>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(val);
		cal.set(Calendar.HOUR_OF_DAY,00);
		cal.set(Calendar.MINUTE,00);
		cal.set(Calendar.SECOND,00);
		cal.set(Calendar.MILLISECOND,00);
		val = cal.getTime();
		long mil = val.getTime();
		for(CurrencyTimestamp ct : cache){
			if(isSameDay(mil, ct.getDate().getTime())){
				l.add(ct);
			}
		}
		return l;
	}

	/**
	 * Returns the last entry, in list order, dated before referenceDate, which is the latest
	 * earlier one when the cache is in ascending date order. Example: entries at day1 10:00, day2
	 * 09:00 and day3 09:00 with a reference of day2 23:59:59.999 give day2 09:00, and day3 sets
	 * found. With firstTime false, no entry at or after the reference returns null; with firstTime
	 * true the earliest entry is the fallback when none is earlier.
	 */
	private Date getLastSmallerDateFromCache(Date referenceDate, boolean firstTime) {
		if(cache == null || cache.size() == 0) return null;
		//default set to lowest date
		Date actual = null;
		boolean found = false;
		if(firstTime) actual = cache.get(0).getDate();
		for(CurrencyTimestamp ct : cache){
			if(ct.getDate().before(referenceDate)){
				actual = ct.getDate();
			}else{
				found = true;
			}
		}
		//no bigger item found -> the day may be missing from the cache
		if(!found && !firstTime) return null;
		
		return actual;
	}

	//this always overrides the existing cache for the chosen date (referenceDate)
	private void generateCache(Date referenceDate){
		boolean refDateIsToday = isDateToday(referenceDate);
		// A request for today is skipped only when the current cache was also built for today; any
		// other date refetches.
		if(refDateIsToday && referenceDateToday) {
			EQLLogger.log("today = referenceDateToday");
			return;
		}
		EQLLogger.log("generating currency answer for date: "+referenceDate);
		// Set before the request, so a failed fetch for today leaves the flag true until
		// setCurrencyDate clears it.
		referenceDateToday = refDateIsToday;
		
		String url = SERVICE_URL;
		url += "getValidDays?refDate=";	
		url += getUrlDateString(referenceDate);
		String response = WSUtil.getDataFromUrl(url, null, true);
		// A null response marks the cache as unavailable.
		if(response == null){
			cache = null;
			return;
		}
		//parse
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try{
			cache = new ArrayList<CurrencyTimestamp>();
			// A response that is not a JSON array falls to the outer catch, which sets cache to
			// null.
			JSONArray arr = new JSONArray(response);
			for(int i = 0 ; i < arr.length() ; i++){
				JSONObject jo;
				// A malformed element is logged and skipped, so the rest of the array still loads;
				// an unparsable datum/ido pair still adds an entry, with a null date.
				try{
					jo = arr.getJSONObject(i);
					Integer ver = jo.getInt("ver");
					String datum = jo.getString("datum");
					String ido = jo.getString("ido");
					String datumIdo = datum+" "+ido;
					
					Date parsedDate = null;
					try {
						parsedDate = df.parse(datumIdo);
					} catch (ParseException e) { e.printStackTrace(); }
					CurrencyTimestamp ct = new CurrencyTimestamp();
					if(ver != null) ct.setVersion(ver);
					ct.setDate(parsedDate);
					cache.add(ct);
				}catch(Exception e){ 
					EQLLogger.log("not valid json object for ver and datum...");
				}
			}
			
			//sort cache... (order naturaly by date)
			Collections.sort(cache);
		}catch(Exception e){ cache = null; }
	}
	
	/**
	 * Year/month/day form, used as refDate by both services.
	 */
	private String getUrlDateString(Date date){
		return DateFormat.format("yyyy/MM/dd", date).toString();
	}
	
	/**
	 * Truncates the current time to local midnight and checks that date1 lies within the following
	 * day.
	 */
	private boolean isDateToday(Date date1){
		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		cal.set(Calendar.HOUR_OF_DAY,00);
		cal.set(Calendar.MINUTE,00);
		cal.set(Calendar.SECOND,00);
		cal.set(Calendar.MILLISECOND,00);
		today = cal.getTime();
		long mil = today.getTime();
		return isSameDay(mil, date1.getTime());
	}
	
	/**
	 * Builds the valto URL from the timestamp's day and version; any exception while parsing the
	 * response returns null instead of a partial list.
	 */
	@Override
	public List<Currency> getCurrencies(CurrencyTimestamp ct) {
		//get datas at valto : 
		String url = SERVICE_URL+ "valto?";
		url += "refDate="+getUrlDateString(ct.getDate());
		url += "&ver="+ct.getVersion();
		String s = WSUtil.getDataFromUrl(url, null, true);
		try{
			List<Currency> valutat = new ArrayList<Currency>();
			
			JSONObject jo = new JSONObject(s);
			// Each group adds or fills one rate field per currency code, so a code absent from
			// some groups leaves those fields unset.
			addData(valutat, jo, "kozep");
			addData(valutat, jo, "cvetel");
			addData(valutat, jo, "celad");
			addData(valutat, jo, "vvetel");
			addData(valutat, jo, "velad");
			addData(valutat, jo, "dvetel");
			addData(valutat, jo, "delad");

			Collections.sort(valutat);
			
			return valutat;
		}catch(Exception e){ 
			EQLLogger.logError("Error at parsing JSON for url: "+url);
			e.printStackTrace(); 
		}
		return null;
	}

	/**
	 * Merges one rate group into valutat: each currency code under key is matched to an existing
	 * Currency by code or appended as a new one, and a CurrencyValue built from multi and rate
	 * goes into the field named by key. An exception stops the rest of this group but keeps
	 * entries already added.
	 */
	private void addData(List<Currency> valutat, JSONObject jo, String key){
		try {
			JSONObject jsonVals = jo.getJSONObject(key);
			String setterName = "set" + key.substring(0,1).toUpperCase() + key.substring(1);
			System.out.println(setterName);
			Iterator<String> itr = jsonVals.keys();
			while(itr.hasNext()){
				String c = itr.next();
				Currency curr = null;
				for(Currency crr : valutat) {
					if(crr.getCurrency().equals(c)){
						curr = crr;
						break;
					}
				}
				if(curr == null){
					curr = new Currency();
					curr.setCurrency(c);
					valutat.add(curr);
				}
				
				JSONObject jsonValue = jsonVals.getJSONObject(c);
				CurrencyValue cv = new CurrencyValue();
				
				String str = null;
				str = jsonValue.getString("multi");
				// A multi or rate read back as the string "null" leaves that part unset instead of
				// calling getDouble on it.
				if(!"null".equals(str)) cv.setMulti(jsonValue.getDouble("multi"));
				str = jsonValue.getString("rate");
				if(!"null".equals(str)) cv.setRate(jsonValue.getDouble("rate"));
				
				//cvetel, delad, vvetel, celad, kozep
				if("kozep".equals(key)) curr.setKozep(cv);
				if("cvetel".equals(key)) curr.setCvetel(cv);
				if("celad".equals(key)) curr.setCelad(cv);
				if("vvetel".equals(key)) curr.setVvetel(cv);
				if("velad".equals(key)) curr.setVelad(cv);
				if("dvetel".equals(key)) curr.setDvetel(cv);
				if("delad".equals(key)) curr.setDelad(cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when mil2 is in [mil1, mil1 + 86,399,999 ms], so mil1 must be a day start; e.g. mil1 at
	 * midnight accepts up to 23:59:59.999 and rejects the next midnight.
	 */
	private boolean isSameDay(long mil1, long mil2){
	    if(mil1>mil2) return false;
	    if((mil1+(1000*60*60*24)-1)<mil2) return false;
	    return true;
	}
	
}
