/*
 * Caches the calendar, timestamp list and currency list in static fields behind a lazily created
 * singleton, so consecutive calls share state. getLastVersionByDate fetches the timestamps for a
 * date and the rates of the newest one. getConcrateVersionByDate indexes into the cached
 * timestamps, so getLastVersionByDate must have run first. onRotation runs both in that order, and
 * onDestroy resets everything.
 */
package hu.galneto.otpdirekt.functions.other.currency;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CurrencyDataManager {
	
	private CurrencyDataManager(){}
	
	private static CurrencyDataManager INSTANCE = null;
	
	private static Calendar cal;
	private static List<Currency> currencies;
	private static List<CurrencyTimestamp> timeStampList;
	
	
	
	/**
	 * Created on the first call, and created again after onDestroy has cleared it.
	 */
	static CurrencyDataManager getINSTANCE(){
		if(INSTANCE == null){
			INSTANCE = new CurrencyDataManager();
		}
		return INSTANCE;
	}
	
	
	
	
	
	public Object[] getLastVersionByDate(Calendar calendarTimeForUpdate){
		/**
		 * cleaning first!
		 */
		if (cal != null) {
			cal.clear();
		}
		cal = calendarTimeForUpdate;
		
		// Clearing in place empties the previous list objects, so anyone still holding them (such
		// as a fragment) sees them empty.
		if(timeStampList != null){
			timeStampList.clear();
		}
		if (currencies != null) {
			currencies.clear();
		}
		
		timeStampList = OTPCommunicationFactory.currencyInstance().setCurrencyDate(cal.getTime());
		try {
			// Rates come from the last timestamp. A null or empty timestamp list yields an empty pair.
			currencies = OTPCommunicationFactory.currencyInstance().getCurrencies(timeStampList.get(timeStampList.size()-1));
			
			return new Object[]{currencies,timeStampList};
		} catch (NullPointerException e) {
			return new Object[]{new LinkedList<Currency>(), new LinkedList<CurrencyTimestamp>()};
		} catch (IndexOutOfBoundsException e) {
			return new Object[]{new LinkedList<Currency>(), new LinkedList<CurrencyTimestamp>()};
		}
	}
	
	/**
	 * varionNumber is 1-based: 1 selects the first timestamp. Without cached timestamps this
	 * throws NullPointerException, and an out-of-range number throws IndexOutOfBoundsException,
	 * which is not caught here.
	 */
	public Object[] getConcrateVersionByDate(int varionNumber){
		EQLLogger.logDebug(String.valueOf(varionNumber));
		if (currencies != null) {
			currencies.clear();
		}
		
		currencies = OTPCommunicationFactory.currencyInstance().getCurrencies(timeStampList.get(varionNumber-1));
		
		return new Object[] {currencies,timeStampList};
	}
	
	/**
	 * The first call refreshes timeStampList, which the second call then indexes. Only
	 * NullPointerException is turned into an empty pair; an index error propagates.
	 */
	public Object[] onRotation(Calendar cal, int versionNumber){
		try {
			getLastVersionByDate(cal);
			getConcrateVersionByDate(versionNumber);
			return new Object[] {currencies,timeStampList};
		}catch (NullPointerException e) {
			return new Object[]{new LinkedList<Currency>(), new LinkedList<CurrencyTimestamp>()};
		}		
	}
	
	/**
	 * After this, calling getConcrateVersionByDate before getLastVersionByDate throws
	 * NullPointerException, because the timestamp list is null.
	 */
	static void onDestroy(){
		cal = null;
		currencies = null;
		INSTANCE = null;
		timeStampList = null;
	}

}
