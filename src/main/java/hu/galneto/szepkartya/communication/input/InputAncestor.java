/*
 * Base for request descriptions sent to a SOAP service. Each subclass names its SOAP template file
 * in getSoapXMLName, fills that template in getWholeSoapMessage and supplies the parser for the
 * answer through getParser. Requests that send workflow variables keep them in the shared string
 * map, which the constructor seeds with the client code and writeXML serializes. Validation,
 * refresh type and test data have defaults that subclasses may override.
 */
package hu.galneto.szepkartya.communication.input;

import android.text.TextUtils;

import hu.galneto.szepkartya.communication.output.OutputAncestor;
import hu.galneto.szepkartya.communication.parser.ParserTemplate;
import hu.galneto.szepkartya.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Bemenet leiro scheletonja
 * 
 * tartalmazza a szukseges adatkiosztast
 * 
 * mindegyik gyerek osztaly kulon adatszerkezet, ami a bemenetet szolgaltatja
 * 
 * csak a gyerekek kepesek a Soap uzenet illesztesre
 */
public abstract class InputAncestor {

	/**
	 * Keys whose values writeXML replaces with asterisks when forLog is true; matching is exact
	 * and case-sensitive.
	 */
	public static final String[] PASSWORD_KEYS = new String[] {"isSecretData",
			"isNewSecretData", "isOldSecretData" };

	public enum RefreshType {
		NORMAL(-1), FORCE_REFRESH(0), CARD_FUNCTIONS(40);

		int seconds;

		public int getSeconds() {
			return seconds;
		}

		private RefreshType(int seconds) {
			this.seconds = seconds;
		}
	}

	/**
	 * The map field initializer runs before this body, so the client code entry is present in
	 * every new instance until something removes it.
	 */
	public InputAncestor() {
		setObject(CLIENT_CODE_STR, CLIENT_CODE);
	}
	
	public boolean isJovahagyasNeeded()
	{
		return false;
	}

	/**
	 * Null or empty keys are ignored and a null value deletes the key, so this method never stores
	 * null.
	 */
	protected void setObject(String key, String value) {
		if (key == null || "".equals(key))
			return;
		if (value == null)
			map.remove(key);
		else
			map.put(key, value);
	}

	protected void setObjects(Map<String, String> map) {
		for (String key : map.keySet()) {
			setObject(key, map.get(key));
		}
	}

	protected Map<String, String> map = new HashMap<String, String>();
	
	// consts

	public static final String TRUE = "TRUE";
	public static final String FALSE = "FALSE";

	public static final String CLIENT_CODE_STR = "isClientCode";
	public static final String CLIENT_CODE = "BANKKARTYASUGYFEL";

	public abstract String getWholeSoapMessage(String soapFrame);

	/**
	 * Entries come out in HashMap order, and the template name is the same for all subclasses.
	 * Values are escaped with htmlEncode, while keys are written as they are.
	 */
	public String writeXML(boolean forLog) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><StartWorkflow>\n");
		sb.append("<TemplateName>" + "BANKKARTYASZAMLAEGYENLEGLEKERDEZES" + "</TemplateName><Variables>");
		for (String s : map.keySet()) {
			sb.append("\n\t");
			if (forLog && isPasswordKey(s)) {
				// authent parameterek
				sb.append("<" + s + ">******</" + s + ">");
			} else {
				sb.append("<" + s + ">" + TextUtils.htmlEncode(String.valueOf(map.get(s))) + "</" + s + ">");
			}

		}
		sb.append("\n</Variables></StartWorkflow>");
		return sb.toString();
	}

	private boolean isPasswordKey(String s) {
		boolean found = false;
		for (String key : PASSWORD_KEYS) {
			if (key.equals(s)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil
				.getXmlResource("Test_XML/SIKER.xml"));
	}

	public ParserTemplate getParser() {
		return new ParserTemplate();
	}

	public String getSoapXMLName() {
		return "soapMain.xml";
	}

	public boolean isActive() {
		return false;
	}

	public RefreshType getRefreshType() {
		return isActive() ? RefreshType.FORCE_REFRESH : RefreshType.NORMAL;
	}

	public Map<String, String> validate() {
		Map<String, String> validationError = new HashMap<String, String>();
		return validationError;
	}

	/**
	 * Wraps the text in a one-message answer document and parses it with this instance's parser;
	 * null text becomes the word null.
	 */
	public OutputAncestor generateErrorOutput(String string) {
		String xmlStr = "<answer><messagelist><message>" + TextUtils.htmlEncode(String.valueOf(string))
				+ "</message></messagelist></answer>";
		return getParser().parseData(xmlStr);
	}

	/**
	 * A single leading plus is dropped when more follows, so "+42" gives 42. A missing key, an
	 * empty value or non-numeric text throws inside the try, is printed and yields 0.
	 */
	protected long getLongValue(String keyString) {
		long ret = 0L;
		String value = map.get(keyString);
		try {
			if (value.charAt(0) == '+' && value.length() > 1)
				value = value.substring(1);
			ret = Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	protected void setLongValue(String keyString, long timestampFrom) {
		map.put(keyString, "" + timestampFrom);
	}

	private static Map<Class, String> templateNames;

	/**
	 * Creates the cache lazily; templateNameFromClass relies on it already existing.
	 */
	public static String templateNameForClass(Class c) {
		if (templateNames == null)
			templateNames = new HashMap<Class, String>();

		return templateNameFromClass(c);
	}

	protected static String templateNameFromClass(Class c) {
		String ret = templateNames.get(c);
		if (ret == null) {
			// fallback: class name without the "Input_" prefix
			ret = c.getSimpleName();
			String pref = "Input_";
			// Only names longer than the prefix and starting with it keep the rest, so
			// Input_CityList gives CityList; any other name gives null.
			ret = (ret.length() > pref.length()
					&& ret.substring(0, pref.length()).equals(pref)) ? ret
					.substring(pref.length()) : null;
		}

		return ret;
	}
}
