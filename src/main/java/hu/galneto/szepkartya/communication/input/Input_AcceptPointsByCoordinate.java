/*
 * Request for entries near a point: two coordinates, a distance and three int values fill the
 * soapDummyElfogadohelyKoord.xml template in constructor order, and Parser_AcceptPoints reads the
 * answer.
 */
package hu.galneto.szepkartya.communication.input;

import hu.galneto.szepkartya.communication.parser.ParserTemplate;
import hu.galneto.szepkartya.communication.parser.Parser_AcceptPoints;

public class Input_AcceptPointsByCoordinate extends InputAncestor {

	double szelessegkoord;
	double hosszusagkoord;
	int tavolsag;

	private int szallas_zseb;
	private int vendeglatas_zseb;
	private int rekreacio_zseb;

	public Input_AcceptPointsByCoordinate(double szelessegkoord,
			double hosszusagkoord, int tavolsag,
			int szallas, int vendeglatas, int rekreacio) {
		this.szelessegkoord = szelessegkoord;
		this.hosszusagkoord = hosszusagkoord;
		this.tavolsag = tavolsag;
		this.szallas_zseb = szallas;
		this.vendeglatas_zseb = vendeglatas;
		this.rekreacio_zseb = rekreacio;
	}

	@Override
	public String getSoapXMLName() {
		return "soapDummyElfogadohelyKoord.xml";
	}

	@Override
	public String getWholeSoapMessage(String orig) {
		// Doubles become text by concatenation, so 47.5 gives "47.5", while values below 0.001 or
		// from ten million up use exponent form such as 1.0E-4.
		String out = String.format(orig, "" + szelessegkoord, ""
				+ hosszusagkoord, "" + tavolsag, "" + szallas_zseb, ""
				+ vendeglatas_zseb, "" + rekreacio_zseb);
		return out;
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_AcceptPoints();
	}
}
