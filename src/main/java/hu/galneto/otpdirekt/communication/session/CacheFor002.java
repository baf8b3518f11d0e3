/*
 * Caches account-history results (Output_002) in static maps keyed by account identifier. One map
 * is for the configurable preview window and one is for a fixed 14-day window. Each key is first
 * matched against a shared list so that equal identifiers share one String instance, which then
 * serves as a per-account lock. On a cache miss, the data comes from a fresh web-service call or
 * from resuming a poll. The result list is then cut to the last CACHE_SIZE entries, reversed, and
 * stored. clearCache swaps in new empty collections.
 */
package hu.galneto.otpdirekt.communication.session;

import hu.galneto.otpdirekt.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirekt.communication.output.output_002.Output_002;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCallFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheFor002 {
	/**
	 * Maximum number of results kept per cached output. For example, 25 results leave the last 10
	 * in reverse order.
	 */
	public static final int CACHE_SIZE = 10;
	
	/**
	 * Guards the lookup in the canonical key list and the reading or replacing of the static
	 * collection references.
	 */
	private static Object synchronObject = new Object();
	/**
	 * Holds canonical key instances. Equal account strings resolve to the same object, which the
	 * getters synchronize on.
	 */
	private static List<String> initalAccounts = new ArrayList<String>();
	private static Map<String, Output_002> outputs = Collections.synchronizedMap(new HashMap<String, Output_002>());
	private static Map<String, Output_002> outputs14 = Collections.synchronizedMap(new HashMap<String, Output_002>());
	
	public static Output_002 getOutputFromCache(final String isInitialAccount, final String pollingId) {
		// A null or empty key returns a new empty Output_002 and caches nothing.
		if(isInitialAccount == null || isInitialAccount.length() == 0) {
			return new Output_002();
		}
		
		// new String gives a distinct instance. If an equal key is already listed, the stored
		// instance replaces it, so threads asking for the same account lock the same object.
		String isInitialAccountWithoutReference = new String(isInitialAccount);
		List<String> allInitialAccounts = null;
		Map<String, Output_002> map = null;
		
		synchronized(synchronObject) {
			allInitialAccounts = initalAccounts;
			int index = allInitialAccounts.indexOf(isInitialAccountWithoutReference);
			
			if(index < 0) {
				allInitialAccounts.add(isInitialAccountWithoutReference);
			}
			else {
				isInitialAccountWithoutReference = allInitialAccounts.get(index);
			}
			// The map reference is captured under the lock. A concurrent clearCache then does not
			// switch maps partway through this call.
			map = outputs;
			
		}
		
		// Per-account lock: one thread fetches while others for that account wait, then find the
		// stored entry.
		synchronized(isInitialAccountWithoutReference) {
			Output_002 out = map.get(isInitialAccountWithoutReference);
			if(out == null) {
				if(pollingId == null) {
					// The start date is now minus daysCount days. 24L makes the millisecond
					// product long, so large day counts do not overflow int.
					int daysCount;
					try {
						// Any failure reading or parsing the configured preview days, such as a
						// missing key, null or a non-number, falls back to 14.
						daysCount = Integer.parseInt(Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon").getNormalMbeans().get("SzamlatortenetElonezetNapokSzama"));
					}
					catch(Exception e) {
						daysCount = 14;
					}
					
					// 14 vagy az elonezeti napok szama
					final Input_002_AccountHistory input = new Input_002_AccountHistory(new Date(System.currentTimeMillis() - daysCount * 24L * 60 * 60 * 1000), new Date(System.currentTimeMillis()));
					input.setProcessingModeOpening();
					
					input.setIsInitialAccount(isInitialAccount);
					out = WebServiceCallFunctions.call_002withInitialAccountAdd(input);
				}
				else {
					// Resumes an existing poll by id with an input that has null dates. The result
					// is cast to Output_002 and tagged with the account.
					out = (Output_002)WebServiceCall.startPollingWithId(pollingId, new Input_002_AccountHistory(null, null));
					out.setIsInitialAccount(isInitialAccount);
				}
				
				
				// Copies the results, clears them and refills from the end. For 12 results r0 to
				// r11, the list becomes r11 down to r2.
				final List originalList = new ArrayList(out.getResults());
				out.getResults().clear();

				for (int i = originalList.size() - 1; i >= 0; i--) {
					if(out.getResults().size() >= CacheFor002.CACHE_SIZE) {
						break;
					}				
					((List) out.getResults()).add(originalList.get(i));
				}		
				
				// Entries stay until clearCache; nothing here expires them.
				map.put(isInitialAccountWithoutReference, out);
			}
			
			return out;
		}
	}
	
	/**
	 * Ugyanaz mint a fenti, de mindig 14 napra visszamenoleg kerdez le.
	 */
	public static Output_002 getOutputFromCacheWith14Days(final String isInitialAccount, final String pollingId) {
		if(isInitialAccount == null || isInitialAccount.length() == 0) {
			return new Output_002();
		}
		
		String isInitialAccountWithoutReference = new String(isInitialAccount);
		List<String> allInitialAccounts = null;
		Map<String, Output_002> map = null;
		
		synchronized(synchronObject) {
			allInitialAccounts = initalAccounts;
			int index = allInitialAccounts.indexOf(isInitialAccountWithoutReference);
			
			if(index < 0) {
				allInitialAccounts.add(isInitialAccountWithoutReference);
			}
			else {
				isInitialAccountWithoutReference = allInitialAccounts.get(index);
			}
			map = outputs14;
		}
		
		synchronized(isInitialAccountWithoutReference) {
			Output_002 out = map.get(isInitialAccountWithoutReference);
			if(out == null) {
				if(pollingId == null) {
					final int defaultDayCount = 14;
					// Int arithmetic is enough here: 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 is
					// below the int maximum.
					final Input_002_AccountHistory input = new Input_002_AccountHistory(new Date(System.currentTimeMillis() - defaultDayCount * 24 * 60 * 60 * 1000), new Date(System.currentTimeMillis()));
					input.setProcessingModeOpening();
					input.setIsInitialAccount(isInitialAccount);
					out = WebServiceCallFunctions.call_002withInitialAccountAdd(input);
					
				}
				else {
					out = (Output_002)WebServiceCall.startPollingWithId(pollingId, new Input_002_AccountHistory(null, null));
					out.setIsInitialAccount(isInitialAccount);
				}
				
				
				final List originalList = new ArrayList(out.getResults());
				out.getResults().clear();

				for (int i = originalList.size() - 1; i >= 0; i--) {
					if(out.getResults().size() >= CacheFor002.CACHE_SIZE) {
						break;
					}
					
					((List) out.getResults()).add(originalList.get(i));
				}		
				
				map.put(isInitialAccountWithoutReference, out);
			}
			
			return out;
		}
	}
	
	/**
	 * Puts into the default map under the caller's string. This skips the canonical list and the
	 * per-account lock and leaves the 14-day map untouched.
	 */
	public static void addOutput(final String isInitialAccount, final Output_002 out) {
		outputs.put(isInitialAccount, out);
	}

	/**
	 * Replaces the collections instead of clearing them, so calls that already captured the old
	 * map finish against it.
	 */
	public static void clearCache() {
		synchronized (synchronObject) {
			initalAccounts = new ArrayList<String>();
			outputs = Collections.synchronizedMap(new HashMap<String, Output_002>());
			outputs14 = Collections.synchronizedMap(new HashMap<String, Output_002>());
		}
	}
}
