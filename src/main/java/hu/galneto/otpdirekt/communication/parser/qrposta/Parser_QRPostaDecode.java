/*
 * Decodes a QR payment slip response. Fields inside fizetes_adatok fill one FizetesAdatok, cim
 * entries inside email_cimek gather into a list, and an aszf_flag outside both becomes a boolean.
 * didStartElement raises a flag when one of the two container elements opens; didEndElement routes
 * each closing child by that flag and lowers it when the container closes. parseData builds a new
 * output, runs innerParse, adds the base parser's errors and then attaches the list and payment
 * data.
 */
package hu.galneto.otpdirekt.communication.parser.qrposta;

import hu.galneto.otpdirekt.communication.output.qrposta.Output_QRPostaDecode;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.functions.other.QRCsekkfizetes.FizetesAdatok;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Parser_QRPostaDecode extends ParserTemplate {
	public static final String COMMENT_KEY = "comment";
	public static final String ACCOUNT_KEY = "account";
	public static final String CHECK_ISSUER_KEY = "checkIssuer";
	public static final String CLIENT_ID_KEY = "clientId";
	public static final String VALUE_KEY = "value";
	public static final String DECODE_ID_KEY = "decodeId";
	public static final String DUE_DATE_KEY = "dueDate";
	public static final String RECORD_TIME_KEY = "recordTime";
	public static final String LAST_QR_PAYMENT_DATE_KEY = "lastQRPaymentDate";
	
	private static final String EMAIL_CIMEK_KEY = "email_cimek";
	private static final String CIM_KEY = "cim";
	private static final String FIZETES_ADATOK_KEY = "fizetes_adatok";
	private static final String ASZF_FLAG_KEY = "aszf_flag";
	public static final String VALID_TO_KEY = "validto";
	Output_QRPostaDecode output = new Output_QRPostaDecode ();
	
	/**
	 * These flags tell didEndElement which container the current element is inside. When both are
	 * raised, fizetes_adatok takes precedence.
	 */
	private boolean inFizetesAdatok = false;
	private boolean inEmailCimek = false;
	/**
	 * The list and payment object are created with the parser, not in parseData, so a second parse
	 * on the same instance adds to them.
	 */
	private ArrayList<String >emailCimek = new ArrayList<String>();
	
	private FizetesAdatok fizetesAdatok = new FizetesAdatok();
	
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didStartElement(java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		
		if (FIZETES_ADATOK_KEY.equals(elementName)) {
			inFizetesAdatok = true;
		} else 
		if (EMAIL_CIMEK_KEY.equals(elementName)) {
			inEmailCimek = true;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didEndElement(java.lang.String)
	 */
	@Override
	protected void didEndElement (String elementName) {
		// Each child key is tested separately and stored only when isCurrentPropertyValid is true,
		// so an invalid value leaves the earlier setting on fizetesAdatok.
		if (inFizetesAdatok) {
			if (VALUE_KEY.equals(elementName) && isCurrentPropertyValid()) {
				// The value element supplies the payment amount.
				fizetesAdatok.setAmount(currentProperty);
			}
			if (CLIENT_ID_KEY.equals(elementName) && isCurrentPropertyValid ()) {
				fizetesAdatok.setClientId(currentProperty);
			}
			if (CHECK_ISSUER_KEY.equals(elementName) && isCurrentPropertyValid ()) {
				fizetesAdatok.setCheckIssuer(currentProperty);
			}
			if (ACCOUNT_KEY.equals(elementName) && isCurrentPropertyValid ()) {
				fizetesAdatok.setAccount(currentProperty);
			}
			if (COMMENT_KEY.equals(elementName) && isCurrentPropertyValid ()) {
				fizetesAdatok.setComment(currentProperty);
			}
			if (RECORD_TIME_KEY.equals(elementName) && isCurrentPropertyValid ()) {
				fizetesAdatok.setRecordTime(currentProperty);
			}
			if (LAST_QR_PAYMENT_DATE_KEY.equals(elementName) && isCurrentPropertyValid ()) {
				fizetesAdatok.setLastQRPaymentDate(currentProperty);
			}
			if (VALID_TO_KEY.equals(elementName) && isCurrentPropertyValid ()) {
				fizetesAdatok.setValidto(currentProperty);
			}
			if (DECODE_ID_KEY.equals(elementName) && isCurrentPropertyValid ()) {
				fizetesAdatok.setDecodeId(currentProperty);
			}
			if (DUE_DATE_KEY.equals(elementName) && isCurrentPropertyValid ()) {
				fizetesAdatok.setDueDate(currentProperty);
			}
		} else if (inEmailCimek) {
			// Only cim children are collected; any other element inside email_cimek is ignored.
			if (CIM_KEY.equals(elementName) && isCurrentPropertyValid()) {
				emailCimek.add(currentProperty);
			}
		} else
		if (ASZF_FLAG_KEY.equals(elementName)  && isCurrentPropertyValid()) {
			// The match is exact and case-sensitive: only "Y" gives true, while "y" or "N" give
			// false.
			output.setASZFFlag(currentProperty.equals("Y"));
		}
		
		// This runs after the routing above, so the container's own closing tag is never handled
		// as a child.
		if (EMAIL_CIMEK_KEY.equals (elementName)) {
			inEmailCimek = false;
		}
		
		if (FIZETES_ADATOK_KEY.equals(elementName)) {
			// Stores whatever currentProperty holds, as the base parser set it, when the container
			// closes.
			output.setFizetesAdatokString(currentProperty);
			inFizetesAdatok = false;
		}
	}
	
	
	@Override
	public Output_QRPostaDecode parseData (String data) {
		output = new Output_QRPostaDecode ();
		innerParse(data);
		addErrorMessagesToValueObject(output);
		// Attached after innerParse, so the output receives the list and payment object as parsing
		// filled them.
		output.setEmailCimek(emailCimek);
		output.setFizetesAdatok(fizetesAdatok);
		return output;
	}
}
