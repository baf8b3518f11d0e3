/*
 * Renders maps and lists as indented multi-line text and passes it to the log methods; list text
 * goes through logLongString, which splits it into calls of at most 100 characters each.
 */
package hu.galneto.otpdirekt.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EQLLogger {

	public static void logMap(Map map) {
		StringBuffer sb = new StringBuffer();
		sb.append("map: " + map);
		for (Object k : map.keySet()) {
			sb.append("\n\t" + k + ": " + map.get(k));
		}
		log(sb.toString());
	}
	
	public static void logList(List list) {
		StringBuffer sb = new StringBuffer();
		sb.append("list:");
		Iterator it = list.iterator();
		while (it.hasNext()) {
			sb.append("\n\t" + it.next());
		}
		logLongString(sb.toString());
	}
	
	public static String mapToString(Map<String, String> map) {
		StringBuffer sb = new StringBuffer();
		sb.append("map: " + map);
		for (Object k : map.keySet()) {
			sb.append("\t" + k + ": " + map.get(k));
		}
		return sb.toString();
	}
	
	/**
	 * Example: 250 characters are logged as pieces of 100, 100 and 50; a string of 100 or fewer,
	 * empty included, is logged in one call.
	 */
	public static void logLongString(String str) {
		while (str.length() > 100) {
			log(str.substring(0, 100));
			str = str.substring(100);
		}
		log(str);
	}
	
	public static void log(String str) {
	}
	
	public static void logDebug(String str) {
	}
	
	public static void logError(String str) {
	}
}
