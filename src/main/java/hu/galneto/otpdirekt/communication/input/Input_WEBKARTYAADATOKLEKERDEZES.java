/*
 * Request input that adds the initial account to the inherited login and token variables, parses
 * replies with its own parser and loads a canned test reply from a bundled XML resource.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_WEBKARTYAADATOKLEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_WEBKARTYAADATOKLEKERDEZES extends InputAncestorWithMobilToken {
	public Input_WEBKARTYAADATOKLEKERDEZES(String isInitialAccount) {
		// Runs after every parent constructor, so it replaces any isInitialAccount taken from
		// Identity; a null argument removes the key.
		setObject(INITIAL_ACCOUNT, isInitialAccount);
	}
	
	/*
	 * Betölti a saját parserét.
	 */
	@Override
	public ParserTemplate getParser() {
		return new Parser_WEBKARTYAADATOKLEKERDEZES();
	}
	
	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/WEBKARTYAADATOKLEKERDEZES.xml"));
	}
}
