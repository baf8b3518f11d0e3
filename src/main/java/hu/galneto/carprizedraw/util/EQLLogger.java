/*
 * Writes diagnostic text to the Android log under the tag "eql", but only while
 * AppSettings.IS_RELEASE is false. With the value it has in AppSettings, nothing reaches the log.
 * The map and list helpers build multi-line strings and pass them on. Lists go through
 * logLongString.
 */
package hu.galneto.carprizedraw.util;

import android.util.Log;

import java.util.List;
import java.util.Map;

public class EQLLogger {

	public static void log(String msg) {
		if (AppSettings.IS_RELEASE) return;

		Log.i("eql", msg);
	}

	public static void logDebug(String msg) {
	}

	public static void logError(String msg) {
		if (AppSettings.IS_RELEASE) return;
		Log.e("eql", msg);
	}

	public static void logMap(Map map) {
		StringBuffer sb = new StringBuffer();
		sb.append("map: " + map);
		for(Object key : map.keySet()) {
			sb.append("\n\t" + key + ": " + map.get(key));
		}
		
		log(sb.toString());
	}
	
	public static void logList(List list) {
		StringBuffer sb = new StringBuffer();
		sb.append("list:");
		for(Object key : list) {
			sb.append("\n\t" + key);
		}
		
		logLongString(sb.toString());
	}


	public static String mapToString(Map<String,String> map) {
		StringBuffer sb = new StringBuffer();
		sb.append("map: " + map);
		for(Object key : map.keySet()) {
			sb.append("\t" + key + ": " + map.get(key));
		}
		return sb.toString();
	}

	public static void logLongString(String str) {

		int lineLength = 100;

		// Logs fixed 100-character slices until at most 100 remain, then logs the rest. A
		// 250-character string logs as 100, 100 and 50 characters. An empty string still logs
		// once.
		while (str.length() > lineLength) {
			log(str.substring(0, lineLength));
			str = str.substring(lineLength);
		}
		log(str);
	}
}
