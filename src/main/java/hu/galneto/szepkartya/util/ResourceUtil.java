package hu.galneto.szepkartya.util;

import android.content.res.Resources;

import com.obbevex.otpdirekt.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Class to get resources through the class loader.
 * 
 */
public class ResourceUtil {

	
	/********************** STATIC FIELDS *********************/

	/** The standard relative URL for the resources. */
	public static final String resourcesUrl = "assets/";

	/** The standard relative URL for the XMLs. */
	public static final String xmlsUrl = "hu/galneto/szepkartya/communication/XML/";

	
	/********************** PUBLIC STATIC METHODS *********************/

	/**
	 * Gets an InputStream from the Assets folder.
	 * 
	 * @param resource The relative path and name for the resource.
	 * 
	 * @return The input stream for reading the resource.
	 */
	public static InputStream getResource(String resource) {
		// Null when the resource is not on the class path, so callers must check.
		InputStream s = null;
		ClassLoader cl= ResourceUtil.class.getClassLoader();
		s = cl.getResourceAsStream(resourcesUrl + resource);
		return s;	
	}
	
	/**
	 * Gets an InputStream from the Assets folder, special for language files. (Reading with UTF-8)
	 * 
	 * @param resource The relative path and name for the resource.
	 * 
	 * @return The buffered reader stream for reading the resource.
	 */
	public static BufferedReader getLangResource(String resource) {
		
		InputStream s = null;
		
		InputStreamReader irst = null;
		ClassLoader cl= ResourceUtil.class.getClassLoader();
		// A missing resource gives a null stream, and building the reader on it throws
		// NullPointerException out of this method.
		s = cl.getResourceAsStream(resourcesUrl + resource);
		try {
			irst = new InputStreamReader(s, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Null only if UTF-8 were unsupported.
		return irst == null ? null : new BufferedReader(irst);	
	}
	
	/**
	 * Gets an InputStream from the xml folder.
	 * 
	 * @param xmlresource The relative path and name for the resource.
	 * 
	 * @return The input stream for reading the resource.
	 */
	public static InputStream getXmlResource(String xmlresource) {
		InputStream s = null;
		ClassLoader cl= ResourceUtil.class.getClassLoader();
		s = cl.getResourceAsStream(xmlsUrl + xmlresource);
		return s;	
	}
	
	/**
	 * Reads with the platform default charset and ends every line with "\n", so "a\r\nb" becomes
	 * "a\nb\n". Any exception gives null.
	 */
	public static String inputStreamToString(InputStream is){
		String s = null;
		try {
				
			StringBuffer sb = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String read = br.readLine();
			while(read != null) {
			    sb.append(read+"\n");
			    read = br.readLine();
			}
			s = sb.toString();
			} catch (Exception e) {
				
			}
		return s; 
	}
	
	/**
	 * transfer an error message-key to the right language String's content.
	 * 
	 * @param error The error message-key to convert.
	 * 
	 * @param r The Resources from the given Acitivty.
	 * 
	 * @return The converted error String.
	 */
	public static String errorcodeToString(String error,Resources r){
		
		// Unknown or null keys map to the generic unknown-error string.
		if ("HIBASUGYFELAZONOSITO".equals(error))	return r.getString(R.string.wrongcardnumber);
		else if ("HIBASTITKOSKOD".equals(error))	return  r.getString(R.string.wrongtelecode);
		else if ("IOSCOMMUNICATIONERROR".equals(error))	return  r.getString(R.string.communicationerror);
		
		// return this as unknown error
		return r.getString(R.string.unknowncommunicationerror);
	}
}
