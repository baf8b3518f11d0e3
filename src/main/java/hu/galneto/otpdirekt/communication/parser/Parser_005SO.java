/*
 * Builds an Output_005SO from a response message: parseData creates the output and runs
 * innerParse, whose element callbacks fill it. Only elements inside resultset are handled. Each
 * record element becomes a Record_005SO that is filled field by field and appended to the output's
 * list when the record closes. szamlaszam and devizanem outside a record set the output's own
 * account number and currency instead. The output field must be set before innerParse runs,
 * because the end callback writes into it.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.futuretransfers.Output_005SO;
import hu.galneto.otpdirekt.communication.output.futuretransfers.Record_005SO;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;

import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;

public class Parser_005SO extends ParserTemplate {
	
	/**
	 * The record being filled, or null between record elements; the end callback uses this to tell
	 * record fields from header fields.
	 */
	Record_005SO record = null;
	Output_005SO output = null;
	boolean inResultSet = false;

	@Override
	protected void didStartElement (String uri, Attributes attributes) {		
		// Every record starts with the not-executed status, so it keeps that status unless a valid
		// legutobbi_fizetes value changes it.
		if ("resultset".equals (uri)) 
			this.inResultSet = true;
		if (inResultSet) {
			if ("record".equals (uri)) {
				this.record = new Record_005SO ();
				
				String status = getMessage ("jsp.megbizas.statusz_rovid.NINCS VÉGREHAJTVA");
				
				record.setStatus (status);
			}
		}
	}
	
	protected void didEndElement (String uri) {		
		if (!inResultSet) return;
		
		if ("resultset".equals (uri)) {
			this.inResultSet = false;
		} else {
			if (record != null) {
				if ("record".equals (uri)) {
					// The record is appended on its closing tag and then cleared, so closing tags
					// after it are treated as header fields again.
					output.getRecords ().add (this.record);
					this.record = null;
				} else {
					if ("megbizas_szama".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setAssignmentId (this.currentProperty);
						}
					}
					if ("kedvezmenyezett".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setBeneficiaryName (this.currentProperty);
						}
					}
						
					if ("celszamla".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setTargetAccount (this.currentProperty);
						}
					}
						
					if ("celszamla".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setTargetAccount (this.currentProperty);
						}
					}
						
					// In simulation the server value is ignored and the next date is set to seven
					// days after now. For example, the 28th of a 31-day month becomes the 4th of
					// the next month.
					if ("kovetkezo_fizetes".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							
							
							//To show nice date the emulator sends a date nearby the current day.
							if (WebServiceCall.isSimulateServer ()) {
								Date now = new Date ();
								Calendar cal = Calendar.getInstance ();
								cal.setTime (now);
								cal.add (Calendar.DAY_OF_MONTH, 7);
								record.setNextDate (cal.getTime ());	
							} else
								record.setNextDate (dateFromCP ());
						}
					}
					
					if ("legutobbi_fizetes".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							// The status follows the parsed last payment date: a null result gives
							// the not-executed status, and any date gives the active one.
							Date lastDate = dateFromCP (); 
							record.setLastDate (lastDate);
							String status = null;
							if (lastDate == null)
								status = getMessage ("jsp.megbizas.statusz_rovid.NINCS VÉGREHAJTVA");
							else
								status = getMessage ("jsp.megbizas.statusz_rovid.AKTÍV");
							
							record.setStatus (status);
						}
					}
						
					if ("osszeg".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setAmount (doubleFromCP ());
						}
					}
					
					if ("kulso_jelige".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setKulso_jelige (this.currentProperty);
						}
					}
				}	
			} else {
				if ("szamlaszam".equals (uri)) {
					if (isCurrentPropertyValid ()) {
						output.setAccountnumber (this.currentProperty);
					}
				}
				
				if ("devizanem".equals (uri)) {
					if (isCurrentPropertyValid ()) {
						output.setCurrency (this.currentProperty);
					}
				}
			}
		}
	}

	/**
	 * The local variable and the field refer to the same object. Errors gathered during parsing
	 * are copied onto it only after innerParse has finished.
	 */
	public Output_005SO parseData(String messageContent) {
		Output_005SO output = new Output_005SO ();
		this.output = output;
		innerParse (messageContent);

		addErrorMessagesToValueObject (output);
		return output;
	}
}
