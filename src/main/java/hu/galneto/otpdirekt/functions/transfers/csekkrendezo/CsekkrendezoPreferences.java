/*
 * Stores the Szolgaltato provider list as one Gson JSON array under a single key in the
 * preferences from EQLSharedPreferences. Reading with a context also caches the list in a static
 * field. The no-argument getter returns that cache, which stays null until a read with a non-null
 * context has run. Saving writes only to preferences and leaves the cache as it was.
 */
package hu.galneto.otpdirekt.functions.transfers.csekkrendezo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import hu.galneto.otpdirekt.communication.output.csekkrendezo.Szolgaltato;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CsekkrendezoPreferences {
	
	public static boolean isLoggedIn = false; 
	private static final String PROVIDER_LIST = "wtebppProvidersList"; 
	private static List<Szolgaltato> providerList;
	
	public static List<Szolgaltato> getProviderList(Context ctxt) throws Exception {		
		
		if(ctxt == null){
			return new ArrayList<Szolgaltato>();			
		}
				
		SharedPreferences prefs = EQLSharedPreferences.getStoredCsekkrendezoPreferences(ctxt);		
		// A missing key yields "", which Gson parses to null; that null case is handled on the
		// next line.
		Szolgaltato[] storedProviders = new Gson().fromJson(prefs.getString(PROVIDER_LIST, ""), Szolgaltato[].class);
		// Arrays.asList returns a fixed-size list backed by the array, so callers cannot add to or
		// remove from it.
		providerList = storedProviders == null ? new ArrayList<Szolgaltato>() : Arrays.asList(storedProviders);
			
		return providerList;
	}	
	
	public static void saveProviderList(List<Szolgaltato> providers, Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor editor = EQLSharedPreferences.getStoredCsekkrendezoPreferences(context).edit();	
		editor.putString(PROVIDER_LIST, new Gson().toJson(providers));		
		// apply commits to memory at once and writes to disk in the background, so no error result
		// comes back.
		editor.apply();		
	}
	
	public static List<Szolgaltato> getProviderList() {		
		return providerList;
	}
	
}
