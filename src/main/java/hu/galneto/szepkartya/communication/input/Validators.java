/*
 * Input checks that add at most one localized message to the map under the given key and leave it
 * untouched for valid input; each check runs its null, too long, too short and non-digit tests in
 * that order.
 */
package hu.galneto.szepkartya.communication.input;

import android.content.res.Resources;

import com.obbevex.otpdirekt.R;

import java.util.Map;

public class Validators {

	public static void validateAcount(Map<String, String> validationMap,
			String key, String account, Resources r) {
		// Exactly 10 ASCII digits pass; "12345abcde" has the right length but fails the digit
		// match and gets giveonlynumeric.
		if (account == null)
			validationMap.put(key, r.getString(R.string.give10characters));
		else if (account.length() > 10)
			validationMap.put(key, r.getString(R.string.toomanycharacters));
		else if (account.length() < 10)
			validationMap.put(key, r.getString(R.string.give10characters));
		else if (!account.matches("\\d+"))
			validationMap.put(key, r.getString(R.string.giveonlynumeric));
			
	}

	public static void validateTelecode(Map<String, String> validationMap,
			String key, String telekod, Resources r) {
		if (telekod == null)
			validationMap.put(key, r.getString(R.string.give3characters));
		else if (telekod.length() > 3)
			validationMap.put(key, r.getString(R.string.toomanycharacters));
		else if (telekod.length() < 3)
			validationMap.put(key, r.getString(R.string.give3characters));
		else if (!telekod.matches("\\d+"))
			validationMap.put(key, r.getString(R.string.giveonlynumeric));
			
	}
}
