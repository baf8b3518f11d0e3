package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

/**
 * <p>
 * Szamla jeligejenek modositasa.
 * </p>
 * 
 * 
 */
public class Input_OTPUGYFELSZAMLABEALLITASKARB extends InputAncestorWithMobilToken {

	/**
	 * @param szamlaszam a modositando szamla szama
	 * @param ertek beallitandó JELIGE tartalma
	 */
	public Input_OTPUGYFELSZAMLABEALLITASKARB(String szamlaszam, String ertek) {

		// One MODOSITAS record with beallitas fixed to JELIGE; both values are escaped before
		// being placed in the markup.
		setObject("ixRecords", "<record muvelet=\"MODOSITAS\"><szamlaszam>" + escapeXml(szamlaszam) + "</szamlaszam><beallitas>JELIGE</beallitas><ertek>"+escapeXml(ertek)+"</ertek></record>");
	}

	/**
	 * XML-ben specialis karakterek escape-elese.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// "&" goes first so that the entities added afterwards are not escaped a second time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
