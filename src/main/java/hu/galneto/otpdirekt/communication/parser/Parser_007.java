/*
 * Parses a list of records into Output_007. Each record element inside resultset becomes a
 * Record_007, and its fields are set as their elements close. When the record closes it is added
 * to the output's lekotesek list, but only if a tokeosszeg value was set. Elements outside a
 * record are ignored. In simulation mode the start and expiry dates are replaced by dates a week
 * before and a week after now.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.output_007.Output_007;
import hu.galneto.otpdirekt.communication.output.output_007.Record_007;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;

import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;

public class Parser_007 extends ParserTemplate {
	
	Record_007 record = null;
	Output_007 output = null;
	boolean inResultSet = false;
	
	@Override
	protected void didStartElement (String uri, Attributes attributes) {		
		if ("resultset".equals (uri)) 
			this.inResultSet = true;
		if (inResultSet) {
			if ("record".equals (uri)) {
				this.record = new Record_007 ();
			}
		}
	}
	
	@Override
	protected void didEndElement (String uri) {		
		if (!inResultSet) return;
		
		if ("resultset".equals (uri)) {
			this.inResultSet = false;
		} else {
			// Closing tags seen while no record is open are ignored, since this parser has no
			// header fields.
			if (record != null) {
				if ("record".equals (uri)) {
					if (record.getTokeosszeg() != null) // nem lehet null - így nem is listázzuk ezeket.
						output.getLekotesek ().add (this.record); 
					// The field is cleared even when the record is dropped, so later fields are
					// ignored until the next record starts.
					this.record = null;
				} else {
				
					if ("szamlaszam".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setSzamlaszam (this.currentProperty);
						}
					}
					if ("szerzodes_azonosito".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setSzerzodes_azonosito (this.currentProperty);
						}
					}
					if ("tokeosszeg".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setTokeosszeg (doubleFromCP ());
						}
					}
					if ("futamido".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							// Falls back to 1 when the text is not an integer: "12" gives 12,
							// while "12.5" or "abc" gives 1.
							int futamido = 1;
							try {
								futamido = Integer.parseInt (this.currentProperty);
							} catch (NumberFormatException e) {
								//ignore futamido
							}
							record.setFutamido (futamido);
						}
					}
					if ("ujralekotesrekerul".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							boolean ujralekotesrekerul = "I".equals (this.currentProperty);
							record.setUjralekotesrekerul (ujralekotesrekerul);
						}
					}
					if ("kezdeti_datum".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							//To show nice date the emulator sends a date nearby the current day.
							if (WebServiceCall.isSimulateServer ()) {
								Date now = new Date ();
								Calendar cal = Calendar.getInstance ();
								cal.setTime (now);
								// The start date becomes a week before now and the expiry a week
								// after, so in simulation every record appears to run for fourteen
								// days.
								cal.add (Calendar.DAY_OF_MONTH, -7);
								record.setKezdeti_datum (cal.getTime ());	
							} else
								record.setKezdeti_datum (dateFromCP ());
							
						}
					}
					if ("lejarati_datum".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							//To show nice date the emulator sends a date nearby the current day.
							if (WebServiceCall.isSimulateServer ()) {
								Date now = new Date ();
								Calendar cal = Calendar.getInstance ();
								cal.setTime (now);
								cal.add (Calendar.DAY_OF_MONTH, 7);
								record.setLejarati_datum (cal.getTime ());	
							} else
								record.setLejarati_datum (dateFromCP ());
						}
					}
					if ("statusz".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setStatusz (this.currentProperty);
						}
					}
						
					if ("futamidoEgyseg".equals (uri)) {
						if (isCurrentPropertyValid ()) {
							record.setFutamidoEgyseg (this.currentProperty);
						}
					}
					
					
				}	
			} 
		}
	}

	/**
	 * The output is assigned before innerParse because the end callback appends records to it.
	 */
	public Output_007 parseData(String messageContent) {
		Output_007 output = new Output_007 ();
		this.output = output;
		innerParse (messageContent);
		
		addErrorMessagesToValueObject (output);
		return output;
	}
	
}
