/*
 * Builds a list query with no parameters. The constructor writes only isQueryType set to LISTA.
 * getParser returns a new Parser_POSTALADALEKERDEZES on each call, and generateTestXml returns a
 * bundled test XML resource's contents.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_POSTALADALEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

/**
 * <p>
 * 
 * POSTALADALEKERDEZES
 * </p>
 * 
 * 
 */
public class Input_POSTALADALEKERDEZES extends InputAncestorWithMobilToken {

public final static String QUERY_TYPE_STR = "isQueryType";
public final static String QUERY_TYPE = "LISTA";

	
	/** Konstruktor 
	 * 
	 */
	public Input_POSTALADALEKERDEZES() {
		setObject(QUERY_TYPE_STR, QUERY_TYPE);		
	}

	// XML formátum a Test_XML könyvtarbol
	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/postaladalekerdezes.xml"));
	}

	/**
	 * A new parser per call means no parser state carries over between responses.
	 */
	@Override
	public ParserTemplate getParser() {
		return new Parser_POSTALADALEKERDEZES();
	}

}
