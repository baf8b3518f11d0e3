/*
 * Parses a single-item response into one Output_006SO, with no record list. Each element that
 * closes inside resultset is logged and, if its name matches, copied onto the output. Text values
 * are stored as they are, while amounts and dates go through the template's converters. Status,
 * type, frequency and payment mode are turned into texts by looking up a message key built from a
 * prefix and the raw value. In simulation mode the first and last payment dates are replaced by
 * dates relative to now.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.output.futuretransfers.Output_006SO;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;

public class Parser_006SO extends ParserTemplate {

	private Output_006SO output = null;
	private boolean inResultSet = false;
	
	
	@Override
	protected void didStartElement(String uri, Attributes attributes) {
		if ("resultset".equals (uri)) 
			this.inResultSet = true;
	}
	
	@Override
	protected void didEndElement(String uri) {		
		if (!inResultSet) return;
		
		if ("resultset".equals (uri)) {
			this.inResultSet = false;
		} else {
			
			// Every element inside resultset is logged with its value, including elements that are
			// not mapped below.
			EQLLogger.log ("      " + uri + " :   "+ currentProperty);
			if ("utolso_fizetes".equals (uri)) {
				// With no braces, the else below belongs to the simulation check, so nothing is
				// set when the value is not valid.
				if (isCurrentPropertyValid ())
					//To show nice date the emulator sends a date nearby the current day.
					if (WebServiceCall.isSimulateServer ()) {
						Date now = new Date ();
						Calendar cal = Calendar.getInstance ();
						cal.setTime (now);
						// The last payment is shown two days before now and the first payment
						// fourteen days before, so the simulated first date always comes before
						// the last.
						cal.add (Calendar.DAY_OF_MONTH, -2);
						output.setLastDate (cal.getTime ());	
					} else
						output.setLastDate (dateFromCP ());
			}
						
			if ("elso_fizetes".equals (uri)) {
				if (isCurrentPropertyValid ()) {
					//To show nice date the emulator sends a date nearby the current day.
					if (WebServiceCall.isSimulateServer ()) {
						Date now = new Date ();
						Calendar cal = Calendar.getInstance ();
						cal.setTime (now);
						cal.add (Calendar.DAY_OF_MONTH, -14);
						output.setFirstDate (cal.getTime ());
					}
					else 
						output.setFirstDate (dateFromCP ());
					
				}
			}
						
			if ("celszamla".equals (uri)) {
				if (isCurrentPropertyValid ())
					output.setTargetAccount (this.currentProperty);
			}
						
			if ("kedvezmenyezett".equals (uri)) {
				if (isCurrentPropertyValid ())
					output.setGranteeName (this.currentProperty);
			}
						
			if ("osszeg".equals (uri)) {
				if (isCurrentPropertyValid ())
					output.setTransferAmount (doubleFromCP ());
			}
				
			// The key is the prefix plus the raw value; for example, a value X gives
			// jsp.megbizas.statusz_rovid.X.
			if ("megbizas_statusza".equals (uri)) {
				if (isCurrentPropertyValid ())
					output.setStatus (getMessage ("jsp.megbizas.statusz_rovid." + this.currentProperty));
			}
						
			if ("megbizas_tipusa".equals (uri)) {
				if (isCurrentPropertyValid ())
					output.setTransferType (getMessage ("jsp.allandomegbizas.tipus." + this.currentProperty));
			}
						
			if ("fizetesi_gyakorisag".equals (uri)) {
				if (isCurrentPropertyValid ()) {
					// Unlike the other lookups, the prefix and the dotted value are passed to the
					// language instance as two separate arguments.
					String mid = "." + this.currentProperty;
					String value = OTPCommunicationFactory.languageInstance ().getMessage (
							"mw.ek.gyakorisag." , mid);
					output.setTransferFrequency (value);
				}
			}

			if ("fizetesi_mod".equals (uri)) {
				if (isCurrentPropertyValid ())
					output.setTransferMode (getMessage ("jsp.allandomegbizas.fizmod." + this.currentProperty));
			}
						
			if ("kozlemeny1".equals (uri)) {
				if (isCurrentPropertyValid ())
					output.setNarration1 (this.currentProperty);
			}
						
			if ("kozlemeny2".equals (uri)) {
				if (isCurrentPropertyValid ())
					output.setNarration2 (this.currentProperty);
			}
						
			if ("kozlemeny3".equals (uri)) {
				if (isCurrentPropertyValid ())
					output.setNarration3 (this.currentProperty);
			}
		}
	}

	/**
	 * The output field must be set before innerParse, because didEndElement writes to it.
	 */
	public Output_006SO parseData(String messageContent) {
			Output_006SO output = new Output_006SO ();
			this.output = output;
			innerParse (messageContent);

			addErrorMessagesToValueObject (output);
			return output;
	}
	
}
