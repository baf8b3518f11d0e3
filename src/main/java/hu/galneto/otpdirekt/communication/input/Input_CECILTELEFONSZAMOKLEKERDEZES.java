/*
 * Holds a card-number value and a GwbId value as string entries in the inherited key-value map,
 * and supplies this request's parser and a bundled test XML. Setters write through setObject, and
 * getters read the map directly, so a key that was never set reads back as null.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_CECILTELEFONSZAMOKLEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.Map;

public class Input_CECILTELEFONSZAMOKLEKERDEZES extends InputAncestorWithMobilToken {

	private static final String ISCARDNUMBER_KEY = "isCardNumber";
	private static final String ISGWBID_KEY = "isGwbId";

	public void setKartyaszam(String value) {
		setObject(ISCARDNUMBER_KEY, value);
	}

	public String getKartyaszam() {
		return map.get(ISCARDNUMBER_KEY);
	}

	public void setGwbId(String value) {
		setObject(ISGWBID_KEY, value);
	}

	public String getGwbId() {
		return map.get(ISGWBID_KEY);
	}

	/**
	 * No checks of its own are added; the result is whatever the mobile-token ancestor's
	 * validation reports.
	 */
	@Override
	public Map<String, String> validate() {
		return super.validate();
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_CECILTELEFONSZAMOKLEKERDEZES();
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/CECILTELEFONSZAMOKLEKERDEZES.xml"));
	}
}
