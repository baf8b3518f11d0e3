/*
 * Builds a request that needs no caller input. It carries language, channel and identity keys and
 * an isFilter of ALL, and is paired with Parser_IDOPONTFOGLALAS_START and a canned test XML.
 */
package hu.galneto.otpdirekt.communication.input.idopontfoglalas;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.idopontfoglalas.Parser_IDOPONTFOGLALAS_START;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;

public class Input_IDOPONTFOGLALAS_START extends InputAncestorWithMobilToken {

	private String commonCallId = "SMARTBANK";
	public Input_IDOPONTFOGLALAS_START(){

		// SMARTBANK for LAKOSSAGI contracts, SMARTBANK_V otherwise; this requires login data in
		// the session.
		String channelName = Session.getBejelentkezesiAdatok().getSzerzodesTipus().equals("LAKOSSAGI") ? commonCallId : "SMARTBANK_V";

		setObject("isLangCode", "HU");
		setObject("isChannelName", channelName);
		setObject("isFilter", "ALL");
		setObject("isEmployeeAuthId", commonCallId);
		setObject("isEmployeeId", commonCallId);
		setObject("isSystemName", commonCallId);

	}

	@Override
	public ParserTemplate getParser() {

		return new Parser_IDOPONTFOGLALAS_START();
	}

	@Override
	public String generateTestXml() {
		InputStream stream = ResourceUtil.getXmlResource("Test_XML/IDOPONTFOGLALAS_START.xml");
		return ResourceUtil.inputStreamToString(stream);
	}


}
