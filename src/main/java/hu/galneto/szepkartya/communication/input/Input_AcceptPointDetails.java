/*
 * Request for one entry identified by a numeric id: the id fills the
 * soapDummyElfogadoReszletes.xml template and Parser_AcceptPointDetails reads the answer.
 */
package hu.galneto.szepkartya.communication.input;

import hu.galneto.szepkartya.communication.parser.ParserTemplate;
import hu.galneto.szepkartya.communication.parser.Parser_AcceptPointDetails;

public class Input_AcceptPointDetails extends InputAncestor{
	
	private long elfogadohely_azonosito;

	/**
	 * Itt csak 1 elfogadohely azonositojat lehet megadni
	 * 
	 * @param elfogadohely_azonosito
	 */
	public Input_AcceptPointDetails(long elfogadohely_azonosito) {
		this.elfogadohely_azonosito = elfogadohely_azonosito;
	}

	@Override
	public String getSoapXMLName() {
		return "soapDummyElfogadoReszletes.xml";
	}

	@Override
	public String getWholeSoapMessage(String orig) {
		// The id goes in as a decimal string for the template's first format specifier; a template
		// with more specifiers than arguments makes String.format throw.
		String out = String.format(orig, ""+elfogadohely_azonosito);
		return out;
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_AcceptPointDetails();
	}
}
