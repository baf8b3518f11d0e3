package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorAccessToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_MOBIL_PROPERTIES_LEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

/**
 * Query with no fields of its own. The app id, haz and access token are passed straight to
 * InputAncestorAccessToken.
 */
public class Input_MOBIL_PROPERTIES_LEKERDEZES extends InputAncestorAccessToken{

	@Override
	public ParserTemplate getParser() {
		return new Parser_MOBIL_PROPERTIES_LEKERDEZES();
	}
	
	public Input_MOBIL_PROPERTIES_LEKERDEZES(String appId, 	String haz, String accessToken) {
		super(appId, haz, accessToken);
	}

	@Override
	public String generateTestXml(){
		return ResourceUtil.inputStreamToString(
				ResourceUtil.getXmlResource("Test_XML/MOBIL_PROPERTIES_LEKERDEZES.xml"));
	}
	
}
