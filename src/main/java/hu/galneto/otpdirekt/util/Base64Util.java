package hu.galneto.otpdirekt.util;

import android.util.Base64;

/**
 * Base64 helpers with the flags of android.util.Base64.
 */
public class Base64Util {

	public static byte[] decode(String str, int flags) {
		return Base64.decode(str, flags);
	}

	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
