/*
 * Asks which deposits can be fixed from a given account, sending only that account under
 * isInitialAccount, and returns Parser_LEKOTHETOBETETEKLEKERDEZES for the reply. generateTestXml
 * returns the bundled sample file as a string.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_LEKOTHETOBETETEKLEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_LEKOTHETOBETETEKLEKERDEZES extends InputAncestorWithMobilToken {

	public Input_LEKOTHETOBETETEKLEKERDEZES(String isInitialAccount) {
		setObject("isInitialAccount", isInitialAccount);
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_LEKOTHETOBETETEKLEKERDEZES();
	}
	
	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/LEKOTHETOBETETEKLEKERDEZES.xml"));
	}
}
