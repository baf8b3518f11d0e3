/*
 * Sets two menu properties in one request. The constructor passes the tokens to
 * InputAncestorTokens with AUTO identification and builds a recordlist of property-name and value
 * pairs under ixRecords. Parser_MOBIL_PROPERTIES_MODOSITAS handles the reply, and generateTestXml
 * reads a bundled sample.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorTokens;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_MOBIL_PROPERTIES_MODOSITAS;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_MOBIL_PROPERTIES_MODOSITAS extends InputAncestorTokens {
	public static final String IS_PROPERTY_NAME = "isPropertyname";
	public static final String IS_VALUE = "isValue";
	public static final String RECORD = "record";
	public static final String RECORDLIST = "recordlist";
	public static final String IX_RECORDS = "ixRecords";
	public static final String LEKERDEZES_MENU_ENABLED = "pp_lekerdezes_menu_enabled";
	public static final String LEKERDEZES_AJANLATOK_MENU_ENABLED = "pp_lekerdezes_ajanlatokmenu_enabled";
	
	public Input_MOBIL_PROPERTIES_MODOSITAS(String token, String mobilToken,boolean paketFlag, boolean kartyaFlag) {
		super(IdentificationModes.AUTO, token, mobilToken);
		// The arguments are passed in reverse order here because setRecords takes kartyaFlag
		// first; keep this pairing if either signature changes.
		setRecords(kartyaFlag,paketFlag);
	}
	
	/**
	 *                   
	  <recordlist>
	    <record id="1">
	      <isPropertyname>pp_lekerdezes_menu_enabled</isPropertyname>
	      <isValue>true</isValue>
	    </record>
	    <record id="2">
	      <isPropertyname>pp_lekerdezes_ajanlatokmenu_enabled</isPropertyname>		
	      <isValue>false</isValue>
	    </record>
	  </recordlist>
	 */
	public void setRecords(boolean kartyaFlag, boolean paketFlag){
		String tmp = "";
		tmp += "<" + RECORDLIST + ">";
			// kartyaFlag goes to pp_lekerdezes_menu_enabled as record 1, and paketFlag goes to
			// pp_lekerdezes_ajanlatokmenu_enabled as record 2. String.valueOf turns them into
			// text, so kartyaFlag true and paketFlag false send "true" and "false". Each call
			// replaces the whole ixRecords value.
			tmp += buildRecord(LEKERDEZES_MENU_ENABLED, String.valueOf(kartyaFlag), 1);
			tmp += buildRecord(LEKERDEZES_AJANLATOK_MENU_ENABLED, String.valueOf(paketFlag), 2);
		tmp += "</" + RECORDLIST + ">";
		setObject(IX_RECORDS, tmp);
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_MOBIL_PROPERTIES_MODOSITAS();
	}

	private String buildRecord(String propertyName, String flag, int i) {
		String tmp = "";
		tmp += "<" + RECORD + " id=\"" + i + "\">";
			tmp += "<" + IS_PROPERTY_NAME + ">";
				tmp +=  propertyName;
			tmp += "</" + IS_PROPERTY_NAME + ">";
			tmp += "<" + IS_VALUE + ">";
				tmp +=  flag;
			tmp += "</" + IS_VALUE + ">";
		tmp += "</" + RECORD + ">";
		return tmp;
	}
	
	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(
				ResourceUtil.getXmlResource("Test_XML/MOBIL_PROPERTIES_MODOSITAS.xml"));
	}
}
