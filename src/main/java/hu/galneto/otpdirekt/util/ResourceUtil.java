/*
 * Loads bundled files through the class loader, either under the assets/ prefix or the XML package
 * path, and turns streams into text. It also flattens String-keyed maps into a Bundle and rebuilds
 * them. The writers store each entry under its own key plus an array of all keys under
 * "keysetForMap". The readers rely only on that array to know which entries belong to the map, so
 * a Bundle must come from the matching writer. Null or empty maps produce a null Bundle.
 */
package hu.galneto.otpdirekt.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ResourceUtil {

	public static final String resourcesUrl = "assets/";

	public static final String xmlsUrl = "hu/galneto/otpdirekt/communication/XML/";

	/**
	 * Resolves against the classpath via the class loader, not the Android asset manager;
	 * getResourceAsStream returns null when the path is not found.
	 */
	public static InputStream getResource(String fileName) {

		InputStream ins = ResourceUtil.class.getClassLoader().getResourceAsStream(resourcesUrl + fileName);
		return ins;
	}

	/**
	 * Wraps the same stream as getResource in a UTF-8 reader; if the encoding is rejected, in
	 * stays null and the method returns null.
	 */
	public static BufferedReader getLangResource(String fileName) {
		BufferedReader bufreader = null;
		InputStream ins = ResourceUtil.class.getClassLoader().getResourceAsStream(resourcesUrl + fileName);
		InputStreamReader in = null;
		try {
			in = new InputStreamReader(ins, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (in != null)
			bufreader = new BufferedReader(in);

		return bufreader;
	}

	public static InputStream getXmlResource(String fileName) {
		return ResourceUtil.class.getClassLoader().getResourceAsStream(xmlsUrl + fileName);
	}

	/**
	 * Az InputStream-et alakítja Stringre, hiba esetén null-t ad vissza.
	 */
	public static String inputStreamToString(InputStream inputStream) {

		try {
			StringBuffer buffer = new StringBuffer();
			BufferedReader reader = null;

			// Decodes with the platform default charset and an 8192-char buffer; closing
			// inputStream is left to the caller.
			reader = new BufferedReader(new InputStreamReader(inputStream), 8192);
			String line;
			String nl = "\n";
			line = reader.readLine();

			// Every line gets "\n" appended, so "\r\n" endings become "\n" and non-empty output
			// always ends in a newline: "a\r\nb" yields "a\nb\n", and an empty stream yields "".
			while (line != null) {
				buffer.append(line + nl);
				line = reader.readLine();
			}
			return buffer.toString();
		} catch (Exception e) {

		}
		// Reached whenever reading throws, including the exception raised for a null inputStream.
		return null;

	}

	/**
	 * Egy Map objektumból ami Parcelable-t tartalmaz, Bundle-t készít.
	 */
	public static Bundle writeMapToBundle(Map<String, ? extends Parcelable> map) {

		Bundle bundle = null;

		// A map that itself has a "keysetForMap" entry would have that value overwritten by the
		// key array.
		if (map != null && map.size() > 0) {
			Set<String> keyset = map.keySet();
			bundle = new Bundle();
			for (String key : keyset)
				bundle.putParcelable(key, map.get(key));
			// a "keysetForMap" kulcs foglalt, ebben tároljuk a Map kulcsait
			// a visszaállításhoz.
			bundle.putStringArray("keysetForMap", keyset.toArray(new String[keyset.size()]));
		}

		return bundle;

	}
	
	/**
	 * Same layout as writeMapToBundle but with string values, so it must be read back with
	 * readStringMapFromBundle.
	 */
	public static Bundle writeStringMapToBundle(Map<String, String> map) {

		Bundle bundle = null;

		if (map != null && map.size() > 0) {
			Set<String> keyset = map.keySet();
			bundle = new Bundle();
			for (String key : keyset)
				bundle.putString(key, map.get(key));
			bundle.putStringArray("keysetForMap", keyset.toArray(new String[keyset.size()]));
		}

		return bundle;

	}

	/**
	 * Egy Bundle-ből alakít ki egy Map objektumot, amiben a kulcsaink String
	 * típusúak, az értékeink pedig Parcelable típusúak.
	 */
	public static <V extends Parcelable> Map<String, V> readMapFromBundle(Bundle bundle, Class<V> cls) {

		// A Bundle without the key array gives null, not an empty map; cls.cast throws
		// ClassCastException for a value that is not a V and passes null values through.
		String[] keysetForMap = bundle.getStringArray("keysetForMap");

		Map<String, V> retMap = null;
		if (keysetForMap != null) {
			retMap = new HashMap<String, V>();
			for (String key : keysetForMap)
				retMap.put(key, cls.cast(bundle.getParcelable(key)));
		}

		return retMap;

	}

	/**
	 * Counterpart of writeStringMapToBundle; a key listed in the array but absent from the Bundle
	 * maps to null.
	 */
	public static Map<String, String> readStringMapFromBundle(Bundle bundle) {

		String[] keysetForMap = bundle.getStringArray("keysetForMap");

		Map<String, String> retMap = null;
		if (keysetForMap != null) {
			retMap = new HashMap<String, String>();
			for (String key : keysetForMap)
				retMap.put(key, bundle.getString(key));
		}

		return retMap;

	}

}
