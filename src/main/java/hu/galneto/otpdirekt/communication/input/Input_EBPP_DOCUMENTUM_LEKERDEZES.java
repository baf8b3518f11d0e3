/*
 * Document query request. The constructor stores the saperion id and the document type under
 * lowercase keys in the inherited map, getParser supplies the EBPP document parser, and a bundled
 * XML file serves as test data.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.csekkrendezo.Parser_EBPP_DOCUMENTUM_LEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_EBPP_DOCUMENTUM_LEKERDEZES extends InputAncestorWithMobilToken {

	private static final String SAP_ID = "saperionazonosito";
	private static final String DOC_TYPE = "dokumentumtipus";

	public Input_EBPP_DOCUMENTUM_LEKERDEZES(String saperionazonosito, String dokumentumtipus) {
		setObject(SAP_ID, saperionazonosito);
		setObject(DOC_TYPE, dokumentumtipus);
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/WTEBPPDOKUMENTUMLEKERDEZES.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_EBPP_DOCUMENTUM_LEKERDEZES();
	}

	/**
	 * Returns false here, whereas the EBPP payment inputs in this package return true.
	 */
	@Override
	public boolean isJovahagyasNeeded() {
		return false;
	}

}
