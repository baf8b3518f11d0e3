/*
 * Builds a signing request for a list of transaction IDs. The constructor pads the user's
 * identifier, and setIxSigns writes one XML record per ID into a single string stored under
 * ixSigns. Each record carries the signing device, the deletion intent flag, the padded identifier
 * and the secret read from Identity.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_ALAIRASKULDES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.List;

public class Input_ALAIRASKULDES extends InputAncestorWithMobilToken {

	public static final String TRANZAKCIOAZONOSITO = "tranzakcioazonosito";
	public static final String ALAIROESZKOZ = "alairoEszkoz";
	public static final String TORLESISZANDEK = "torlesiSzandek";
	public static final String AZONOSITOJELSZOALAIRAS = "azonositojelszoalairas";
	public static final String AZONOSITO = "azonosito";
	public static final String JELSZO = "jelszo";
	
	
	public Input_ALAIRASKULDES(List<String> ixTransactionIds, boolean torlesiSzandek) {
		// The identifier is read from Identity and trimmed before padding, so surrounding spaces
		// do not count toward the seven characters.
		String azonosito = Identity.getIsIdentificationData().trim();
		
		// left-pad the identifier with zeros to 7 characters
		if (azonosito.length() < 7) {
			// For example, "123" gives a difference of 4 and becomes "0000123"; an identifier of
			// seven or more characters is left unchanged.
			int difference = 7 - azonosito.length();
			
			for	(int i = 0; i < difference; i++) {
				azonosito = "0" + azonosito;
			}
		}
		
		setIxSigns(ixTransactionIds, torlesiSzandek, azonosito);
	}
	
	/**
	 * An empty list yields an empty string under ixSigns; the order of the records follows the
	 * order of the list.
	 */
	public void setIxSigns(List<String> ixTransactionIds, boolean torlesiSzandek, String azonosito) {
		StringBuffer signsXmlData = new StringBuffer();
		int i = 0;
		for (String ixTransactionId : ixTransactionIds) {
			// Record ids start at 0 and rise by two per record, so three IDs produce ids 0, 2 and
			// 4.
			signsXmlData.append("<record id=\"" + i + "\">");
			signsXmlData.append("<" + TRANZAKCIOAZONOSITO + ">" + ixTransactionId + "</" + TRANZAKCIOAZONOSITO + ">");
			signsXmlData.append("<" + ALAIROESZKOZ + ">" + "AZONOSITOJELSZOALAIRAS" + "</" + ALAIROESZKOZ + ">"); //All the time it will be AZONOSITOJELSZOALAIRAS
			// Produces the lowercase text "true" or "false".
			signsXmlData.append("<" + TORLESISZANDEK + ">" + Boolean.toString(torlesiSzandek).toLowerCase() + "</" + TORLESISZANDEK + ">");
			signsXmlData.append("<" + AZONOSITOJELSZOALAIRAS + ">");
			
			signsXmlData.append("<" + AZONOSITO + '>' + azonosito + "</azonosito>");
			// The secret is read from Identity again for each record, not once per request.
			signsXmlData.append("<" + JELSZO + '>' + Identity.getIsSecretData() + "</jelszo>");
			
			signsXmlData.append("</" + AZONOSITOJELSZOALAIRAS + ">" );
			
			signsXmlData.append("</record>\n");
			i++;
			i++; //Record ids advance by two
		}

		
		setObject("ixSigns", signsXmlData.toString());
	}
	
	public ParserTemplate getParser() {
		return new Parser_ALAIRASKULDES();
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/alairas_kuldes.xml"));
	}

}
