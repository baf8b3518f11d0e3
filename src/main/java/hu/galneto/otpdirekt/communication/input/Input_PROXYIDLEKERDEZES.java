/*
 * Builds the request for a proxy lookup. The proxy type and value are turned into a small
 * proxyData XML fragment, which is stored as the proxyDataRecords request field, and
 * Parser_PROXYIDLEKERDEZES reads the reply. The two-argument constructor and both setters rebuild
 * the fragment, so the stored field follows the last type/value pair set. The no-argument
 * constructor stores no fragment until a setter runs.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_PROXYIDLEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_PROXYIDLEKERDEZES extends InputAncestorWithMobilToken {
	
	private static final String PROXY_DATA_KEY = "proxyData";
	private static final String PROXY_VALUE_KEY = "proxyValue";
	private static final String PROXY_TYPE_KEY = "proxyType";
	
	/**
	 * One-letter codes written into the proxyType element; for TAXNO, the value's length chooses
	 * between N and T.
	 */
	private static final String PROXY_TYPE_PHONENO = "P";
	private static final String PROXY_TYPE_EMAIL = "E";
	private static final String PROXY_TYPE_TAXNO = "N";
	private static final String PROXY_TYPE_TAXID = "T";
	private static final String PROXY_DATA_RECORDS_KEY = "proxyDataRecords";

	private String proxyType = "";
	private String proxyValue = "";

    public Input_PROXYIDLEKERDEZES(){
    }
	
	public Input_PROXYIDLEKERDEZES(String proxyType, String proxyValue) {
		this.proxyType = proxyType;
		this.proxyValue = proxyValue;
		
		setProxyDataRecords();
	}
	
	private void setProxyDataRecords() {
		String proxyTypeString = null;
		// Maps the caller's type name to its code; any other name leaves proxyTypeString null.
		switch(getProxyType()) {
			case "PHONENO":
				proxyTypeString = PROXY_TYPE_PHONENO;
				break;
			case "EMAIL":
				proxyTypeString = PROXY_TYPE_EMAIL;
				break;
			case "TAXNO":
				proxyTypeString = PROXY_TYPE_TAXNO;
				break;
		}
		// Example: type TAXNO with value 1234567890 gives
		// <proxyData><proxyValue>1234567890</proxyValue><proxyType>N</proxyType></proxyData>.
		StringBuilder proxyData = new StringBuilder("<" + PROXY_DATA_KEY + ">");
		if (getProxyValue() != null)
			proxyData.append("<" + PROXY_VALUE_KEY + ">" + escapeXml(getProxyValue()) + "</" + PROXY_VALUE_KEY + ">");
		if (getProxyType() != null) {
			// TAXNO takes its code from the value's length, so a value that is neither 10 nor 12
			// characters long yields no proxyType element.
			if (proxyType.equals("TAXNO")) {
				// 10 digits: tax number, 12 digits: tax id
				if (getProxyValue().length() == 10)
					proxyData.append("<" + PROXY_TYPE_KEY + ">" + PROXY_TYPE_TAXNO + "</" + PROXY_TYPE_KEY + ">");

				if (getProxyValue().length() == 12)
					proxyData.append("<" + PROXY_TYPE_KEY + ">" + PROXY_TYPE_TAXID + "</" + PROXY_TYPE_KEY + ">");
			} else {
				proxyData.append("<" + PROXY_TYPE_KEY + ">" + proxyTypeString + "</" + PROXY_TYPE_KEY + ">");
			}
		}
		proxyData.append("</" + PROXY_DATA_KEY + ">");
        setObject(PROXY_DATA_RECORDS_KEY, proxyData.toString());
	}

	private static String escapeXml(String value) {
		// Ampersands are replaced first so the & of the entities added afterwards is not escaped
		// again; "a<b" becomes "a&lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public String getProxyType() {
		return proxyType;
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
		setProxyDataRecords();
	}

	public String getProxyValue() {
		return proxyValue;
	}

	public void setProxyValue(String proxyValue) {
		this.proxyValue = proxyValue;
		setProxyDataRecords();
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_PROXYIDLEKERDEZES();
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/PROXYIDLEKERDEZES.xml"));
	}
}
