/*
 * Request built from a settlement name and three int values: getWholeSoapMessage derives a zip
 * pattern from the name, converts the name with GUIUtil.changeBackSpecialOU and fills five
 * specifiers of the soapDummyElfogadoTelepules.xml template, and Parser_AcceptPoints reads the
 * answer.
 */
package hu.galneto.szepkartya.communication.input;

import hu.galneto.szepkartya.communication.parser.ParserTemplate;
import hu.galneto.szepkartya.communication.parser.Parser_AcceptPoints;
import hu.galneto.szepkartya.util.GUIUtil;

public class Input_AcceptPointsByCity extends InputAncestor {

	private String iranyitoszam;
	private String telepules;
	private int szallas_zseb;
	private int vendeglatas_zseb;
	private int szabadido_zseb;

	/**
	 * The constructor takes vendeglatas before szallas, while the template receives szallas first.
	 */
	public Input_AcceptPointsByCity(String iszam, String telepules,
			int vendeglatas, int szallas, int szabadido) {
		this.iranyitoszam = iszam;
		this.telepules = telepules;
		this.szallas_zseb = szallas;
		this.vendeglatas_zseb = vendeglatas;
		this.szabadido_zseb = szabadido;
	}

	@Override
	public String getSoapXMLName() {
		return "soapDummyElfogadoTelepules.xml";
	}

	@Override
	public String getWholeSoapMessage(String orig) {
		String zip;
		// Kept for every name not starting with Budapest, and for Budapest names with no matching
		// numeral.
		zip="????";
		if(telepules.startsWith("Budapest"))
		{
			// Each test includes the leading space and trailing dot, so " I." cannot match inside
			// " II." or " XI."; for example "Budapest XIII. kerulet" yields "113?".
			if(telepules.contains(" I."))
			{
				zip="101?";
			} else if(telepules.contains(" II."))
			{
				zip="102?";
			} else if(telepules.contains(" III."))
			{
				zip="103?";
			}else if(telepules.contains(" IV."))
			{
				zip="104?";
			}else if(telepules.contains(" V."))
			{
				zip="105?";
			}else if(telepules.contains(" VI."))
			{
				zip="106?";
			}else if(telepules.contains(" VII."))
			{
				zip="107?";
			}else if(telepules.contains(" VIII."))
			{
				zip="108?";
			}else if(telepules.contains(" IX."))
			{
				zip="109?";
			}else if(telepules.contains(" X."))
			{
				zip="110?";
			}else if(telepules.contains(" XI."))
			{
				zip="111?";
			}else if(telepules.contains(" XII."))
			{
				zip="112?";
			}else if(telepules.contains(" XIII."))
			{
				zip="113?";
			}else if(telepules.contains(" XIV."))
			{
				zip="114?";
			}else if(telepules.contains(" XV."))
			{
				zip="115?";
			}else if(telepules.contains(" XVI."))
			{
				zip="116?";
			}else if(telepules.contains(" XVII."))
			{
				zip="117?";
			}else if(telepules.contains(" XVIII."))
			{
				zip="118?";
			}else if(telepules.contains(" XIX."))
			{
				zip="119?";
			}else if(telepules.contains(" XX."))
			{
				zip="120?";
			}else if(telepules.contains(" XXI."))
			{
				zip="121?";
			}else if(telepules.contains(" XXII."))
			{
				zip="122?";
			}else if(telepules.contains(" XXIII."))
			{
				zip="123?";
			}
		}
		// The converted name overwrites the field, so each further call converts the already
		// converted value again; a null name already fails earlier at startsWith.
		telepules = GUIUtil.changeBackSpecialOU(telepules);
		String out = String.format(orig, zip, telepules, ""
				+ szallas_zseb, "" + vendeglatas_zseb, "" + szabadido_zseb);
		return out;
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_AcceptPoints();
	}
}
