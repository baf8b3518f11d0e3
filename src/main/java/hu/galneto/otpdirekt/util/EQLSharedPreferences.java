/*
 * Names the app's private SharedPreferences files and opens them: each getter passes one fixed
 * file name with MODE_PRIVATE to getSharedPreferences and returns the store, or null when no
 * context is available, so callers must check the result before editing. Getters with no parameter
 * take the context from SBOuterFrameActivity.getContext() instead of from the caller. Several
 * getters reach the same file: both getSettingsPreferences overloads open SETTINGS and both
 * getLoginPreferences overloads open LOGIN, so writes through either one are seen by the other.
 */
package hu.galneto.otpdirekt.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;

public class EQLSharedPreferences {
	
	public static final String SEON_LOCATION = "seonLocationLatitude";
	
	public final static String LOCATION_LATITUDE = "LocationLatitude";
	public final static String LOCATION_LONGITUDE = "LocationLongitude";
	public final static String SERVER_SWITCH = "SERVER_SWITCH";
	
	/**
	 * These are file names, not entry keys; renaming one points its getter at a new, empty file
	 * and leaves data stored under the old name unread.
	 */
	private static final String SHAREDPREF_CSEKKRENDEZO = "STORED_CSEKKRENDEZO";
	private static final String SHAREDPREF_REGISTRATION = "STORED_REGISTRATION";
	private static final String SHAREDPREF_MOBILE_PROPERTIES = "STORED_MOBILE_PREFERENCES";
	private static final String SHAREDPREF_STORED_LOGIN = "STORED_LOGIN";
	private static final String SHAREDPREF_PARTNER = "STORED_PARTNER";
	private static final String SHAREDPREF_SETTINGS = "SETTINGS";
	private static final String SHAREDPREF_LOGIN = "LOGIN";
	private static final String SHAREDPREF_MAILBOX = "MAILBOX";
	
	private static final String SHAREDPREF_MOBILE_PROPERTIES_SENDED_TO_MW = "MOBILE_PROPERTIES_SENDED_TO_MW";
	private static final String SHAREDPREF_GYORSSZAMLAEGYENLEG_SENDED_TO_MW = "GYORSSZAMLAEGYENLEG_SENDED_TO_MW";
	private static final String SHAREDPREF_SIMPLE_PROMO = "SIMPLE_PROMO";
	private static final String SHAREDPREF_RATE = "APP_RATE";
	
	private static final String SHAREDPREF_TOUCH_PRONOUNCEMENT = "TOUCH_PRONOUNCEMENT";
	
	private static final String SHAREDPREF_USER_ACTIVATION = "USER_ACTIVATION";
	
	/**
	 * A null context gives null rather than an exception; otherwise Android returns the same
	 * shared instance for this name on every call within the process.
	 */
	public static SharedPreferences getStoredCsekkrendezoPreferences(Context context) {
		SharedPreferences shpref = null;
		if(context != null)
		shpref  = context.getSharedPreferences(SHAREDPREF_CSEKKRENDEZO, Context.MODE_PRIVATE);
		return shpref;
	}	
	
	public static SharedPreferences getStoredRegistrationPreferences(Context context) {
		SharedPreferences shpref = null;
		if(context != null)
		shpref  = context.getSharedPreferences(SHAREDPREF_REGISTRATION, Context.MODE_PRIVATE);
		return shpref;
	}	
	
	public static SharedPreferences getStoredMobilePropertiesPreferences(Context context) {
		SharedPreferences shpref = null;
		if(context != null)
		shpref  = context.getSharedPreferences(SHAREDPREF_MOBILE_PROPERTIES, Context.MODE_PRIVATE);
		return shpref;
	}	
	
	public static SharedPreferences getStoredPartnerPreferences(Context context) {
		SharedPreferences shpref = null;
		if(context != null)
		shpref  = context.getSharedPreferences(SHAREDPREF_PARTNER, Context.MODE_PRIVATE);
		return shpref;
	}	
	
	/**
	 * Takes an Activity but opens the file by name through Context.getSharedPreferences, so the
	 * file is shared app-wide rather than private to that activity as Activity.getPreferences
	 * would be.
	 */
	public static SharedPreferences getStoredLoginPreferences(Activity activity) {
		SharedPreferences shpref = null;
		if(activity != null)
		shpref  = activity.getSharedPreferences(SHAREDPREF_STORED_LOGIN, Context.MODE_PRIVATE);
		return shpref;
	}
	
	public static SharedPreferences getSettingsPreferences(Context context) {
		SharedPreferences shpref = null;
		if(context != null)
		shpref  = context.getSharedPreferences(SHAREDPREF_SETTINGS, Context.MODE_PRIVATE);
		return shpref;
	}

	public static SharedPreferences getLoginPreferences(Activity activity) {
		SharedPreferences shpref = null;
		if(activity != null)
			shpref  = activity.getSharedPreferences(SHAREDPREF_LOGIN, Context.MODE_PRIVATE);
		return shpref;
	}

	public static SharedPreferences getMailboxPreferences(Activity activity) {
		SharedPreferences shpref = null;
		if(activity != null)
			shpref  = activity.getSharedPreferences(SHAREDPREF_MAILBOX, Context.MODE_PRIVATE);
		return shpref;
	}

	
	/**
	 * When SBOuterFrameActivity.getContext() returns null the result is null, the same as the
	 * Context overload given null.
	 */
	public static SharedPreferences getSettingsPreferences(){
		SharedPreferences shpref = null;
		if(SBOuterFrameActivity.getContext() != null)
		shpref  = SBOuterFrameActivity.getContext().getSharedPreferences(SHAREDPREF_SETTINGS, Context.MODE_PRIVATE);
		return shpref;
	}
	
	public static SharedPreferences getLoginPreferences(){
		SharedPreferences shpref = null;
		if(SBOuterFrameActivity.getContext() != null)
		shpref  = SBOuterFrameActivity.getContext().getSharedPreferences(SHAREDPREF_LOGIN, Context.MODE_PRIVATE);
		return shpref;
	}
	
	/**
	 * Kept in its own file, separate from STORED_MOBILE_PREFERENCES, so clearing one file leaves
	 * the other's entries in place.
	 */
	public static SharedPreferences getMobilPropertiesSendToMWPreferences(Context context){
		SharedPreferences shpref = null;
		if(context != null)
		shpref  = context.getSharedPreferences(SHAREDPREF_MOBILE_PROPERTIES_SENDED_TO_MW, Context.MODE_PRIVATE);
		return shpref;
	}

	public static SharedPreferences getGyorsSzamlaEgyenlegSendToMWPreferences(Context context) {
		SharedPreferences shpref = null;
		if (context != null) {
			shpref = context.getSharedPreferences(SHAREDPREF_GYORSSZAMLAEGYENLEG_SENDED_TO_MW,
					Context.MODE_PRIVATE);
		}
		return shpref;
	}

	/**
	 * Follows the same pattern as the other getters: a null context yields null, never an empty
	 * store.
	 */
	public static SharedPreferences getSimplePromoPreferences(Context context) {
		SharedPreferences shpref = null;
		if (context != null) {
			shpref = context.getSharedPreferences(SHAREDPREF_SIMPLE_PROMO, Context.MODE_PRIVATE);
		}
		return shpref;
	}

	public static SharedPreferences getAppRatePreferences(Context context) {
		SharedPreferences shpref = null;
		if (context != null) {
			shpref = context.getSharedPreferences(SHAREDPREF_RATE, Context.MODE_PRIVATE);
		}
		return shpref;
	}

	public static SharedPreferences getTouchPronouncementPreferences(Context context) {
		SharedPreferences shpref = null;
		if (context != null) {
			shpref = context.getSharedPreferences(SHAREDPREF_TOUCH_PRONOUNCEMENT, Context.MODE_PRIVATE);
		}
		return shpref;
	}

	/**
	 * Like the other parameterless getters, it depends on SBOuterFrameActivity holding a context;
	 * with none it returns null, and a caller that edits straight away would throw
	 * NullPointerException.
	 */
	public static SharedPreferences getUserActivationPreferences(){
		SharedPreferences shpref = null;
		if (SBOuterFrameActivity.getContext() != null) {
			shpref = SBOuterFrameActivity.getContext().getSharedPreferences(SHAREDPREF_USER_ACTIVATION, Context.MODE_PRIVATE);
		}
		return shpref;
	}

}
