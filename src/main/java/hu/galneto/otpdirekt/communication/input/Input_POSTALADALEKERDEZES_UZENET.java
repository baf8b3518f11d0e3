/*
 * Builds a query for one message. The constructor sets isQueryType to UZENET and stores the
 * identifier under isMessageIdentifier, which the getter reads back from the map. getParser
 * returns a new Parser_POSTALADALEKERDEZES_UZENET per call, and generateTestXml returns a bundled
 * test XML resource.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirekt.util.ResourceUtil;

/**
 * <p>
 * 
 * POSTALADALEKERDEZES(_UZENET)
 * </p>
 * 
 * 
 */
public class Input_POSTALADALEKERDEZES_UZENET extends InputAncestorWithMobilToken {

	/**
	 * The list query uses the same isQueryType key, so only this value differs between the two:
	 * UZENET here, LISTA there.
	 */
	public final static String QUERY_TYPE_STR = "isQueryType";
	public final static String QUERY_TYPE = "UZENET";


	/** Konstruktor 
	 * 
	 */
	public Input_POSTALADALEKERDEZES_UZENET(String messageIdentifier) {
		setObject(QUERY_TYPE_STR, QUERY_TYPE);	
		setIsMessageIdentifier(messageIdentifier);
	}



	public String getIsMessageIdentifier() {
		return map.get("isMessageIdentifier");
	}

	public void setIsMessageIdentifier( String messageIdentifier ) {
		setObject("isMessageIdentifier", messageIdentifier);
	}

	// XML formátum a Test_XML könyvtarbol
	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/postaladalekerdezes_uzenet.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_POSTALADALEKERDEZES_UZENET();
	}

}
