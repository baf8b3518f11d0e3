/*
 * Stores the partner-program registration id in the partner shared preferences. The key is
 * REG_AZON followed by the selected profile's getHaz() value, so each profile keeps its own entry,
 * and an empty string means not registered.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.content.Context;
import android.content.SharedPreferences;

import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;

public class PartnerPreferences
{
	
	public static final String REG_AZON = "reg_azon";
	
	/**
	 * hazonote must equal the profile's getHaz() value, or getRegazon will not find the entry;
	 * apply writes asynchronously.
	 */
	public static void saveRegAzon(Context context, String regazon, String hazonote)
	{
		SharedPreferences.Editor editor = EQLSharedPreferences.getStoredPartnerPreferences(context).edit();
		editor.putString(REG_AZON + hazonote, regazon);
		editor.apply();
	}
	
	public static String getRegazon(Context context)
	{
		String ret = "";
		String hswazon = "";
        // With no selected profile the key suffix is empty, and a missing entry yields "".
        if(Identity.getSelectedProfile() != null)
        {
            hswazon = Identity.getSelectedProfile().getHaz();
        }
		SharedPreferences preferences = EQLSharedPreferences.getStoredPartnerPreferences(context);
		ret = preferences.getString(REG_AZON + hswazon, "");
		
		return ret;
	}

	/**
	 * True only for a non-empty stored id of the current profile.
	 */
	public static boolean isPartnerMenuItemsEnabled(Context context) {
		String azon = getRegazon(context);
		if(azon == null || azon.equals(""))
		{
			return false;
		}
		return true;
	}
}
