/*
 * Test support with two fixed nine-character constants and a loader that opens a named file from
 * the app's assets as a stream.
 */
package hu.galneto.carprizedraw.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class TestUtil {
	
	public static final String NEM_ATVETT = "111111111";
	public static final String NYERT = "000000000";
	

	private TestUtil() {
	}

	
	public static InputStream getTestXmlFromAssets(Context context, String testFileName) {
        AssetManager assets = context.getAssets();
        InputStream is = null;
        try {
            is = assets.open(testFileName);
        } catch (IOException e) {
            // If the asset is missing or cannot be read, the exception goes to logDebug, which has
            // an empty body, and null is returned. Callers must check for null and close any
            // stream they get.
            EQLLogger.logDebug(e.toString());
        }
        return is;
    }	
	
	
}
