package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.util.ResourceUtil;

/**
 * <p>
 * Sablon torlesenek megvalositasa
 * </p>
 * 
 * 
 */
public class Input_OTPUGYFELSABLONKARB extends InputAncestorWithMobilToken {

	/**
	 * @param tipus : torlendo sablon tipusa
	 * @param nev : torlendo sablon neve
	 */
	public Input_OTPUGYFELSABLONKARB( String tipus, String nev) {
			// Builds a single TORLES record with an empty mezok element; tipus and nev are escaped
			// so that &, < or > in them cannot break the record markup.
			setObject("ixRecords", "<record muvelet=\"TORLES\"><tipus>" + escapeXml(tipus) + "</tipus><nev>" + escapeXml(nev) + "</nev><mezok/></record>");
	}

	/**
	 * XML-ben specialis karakterek escape-elese.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The "&" replacement must run first, or the ampersands added by "&lt;" and "&gt;" would
		// be escaped again ("<" would become "&amp;lt;").
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// XML formátum a Test_XML könyvtarbol
	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/OTPUGYFELSABLONKARB.xml"));
	}

}
