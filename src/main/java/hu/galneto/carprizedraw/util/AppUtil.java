package hu.galneto.carprizedraw.util;

import android.os.Build;

/**
 * The runtime check this app uses (the main app's AppUtil lives in hu.galneto.otpdirekt.util).
 */
public final class AppUtil {

	/**
	 * Runtime ellenorzes: ha az API szint legalabb 11, akkor true, kulonben false
	 */
	public static boolean isRuntimePostGingerbread() {
		// API 11 is Honeycomb, the first level after Gingerbread.
		if (Build.VERSION.SDK_INT >= 11)
			return true;

		return false;
	}
}
