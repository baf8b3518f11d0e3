/*
 * A query request that adds no map entries of its own. The Context goes straight to the
 * InputAncestorWithPKMToken constructor, getParser returns a new Parser_PPUGYFELADATLEKERDEZES per
 * call, and generateTestXml returns a bundled test XML resource.
 */
package hu.galneto.otpdirekt.communication.input;

import android.content.Context;

import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_PPUGYFELADATLEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

/**
 * <p>
 * Ugyfeladatokat lekerdezo metodus.
 * </p>
 * 
 * 
 */
public class Input_PPUGYFELADATLEKERDEZES extends InputAncestorWithPKMToken {

	public Input_PPUGYFELADATLEKERDEZES(Context context) {
		super(context);
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_PPUGYFELADATLEKERDEZES();
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/PPUGYFELADATLEKERDEZES.xml"));
	}
}
