/*
 * Parses a response into Output_ALAIRASKULDES from two kinds of sections. Each signedworkflow
 * element builds a Record_ALAIRASKULDES with a transaction id, workflow name and sign messages,
 * and adds it to the output when it closes. A record element builds no object of its own. Instead,
 * its message and info lists are attached by position to a record already in the output, so the
 * nth record element updates the nth signedworkflow record. The in* flags carry which section and
 * list is open between the two callbacks.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.alairaskuldes.Output_ALAIRASKULDES;
import hu.galneto.otpdirekt.communication.output.alairaskuldes.Record_ALAIRASKULDES;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_ALAIRASKULDES extends ParserTemplate {
	private Output_ALAIRASKULDES output = null;
	private boolean inResultSet = false;
	private boolean inSignedworkflow = false;
	private boolean inRecord = false;
	private boolean inMessageList = false;
	private boolean inInfoList = false;
	
	private Record_ALAIRASKULDES record = null;
	private List<String> messages = null;
	private List<String> infos = null;
	/**
	 * Zero-based index of the current record element. It stays -1 until the first one starts, and
	 * getRecordByIndex treats -1 as no match.
	 */
	private int recordCounter = -1;
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didStartElement(java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void didStartElement(String qName, Attributes attr) {
		
		if ("resultset".equals(qName)) { // XML eleje
			inResultSet = true;
		}
		
		if ("signedworkflow".equals(qName)) { // aláírás lekérdezése
			inSignedworkflow = true;
			record = new Record_ALAIRASKULDES();
		}
		
		if ("record".equals(qName)) { // állomány aláírása
			inRecord = true;
			recordCounter ++;
		}
		
		if ("messagelist".equals(qName)) { // Üzenetek listája
			inMessageList = true;
			messages = new ArrayList<String>();
		}	
		
		// Info lists are recognised only inside a record element.
		if (inRecord && "infolist".equals(qName)) { // Információs üzenetek listája
			inInfoList = true;
			infos = new ArrayList<String>();
		}	
	}
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didEndElement(java.lang.String)
	 */
	@Override
	protected void didEndElement(String qName) {
		if (!inResultSet) return;
		
		// The end of resultset is honoured only when no signedworkflow or record is still open.
		if ("resultset".equals (qName) && !inSignedworkflow && !inRecord) {
			inResultSet = false;
		} else if (inResultSet) {
			if (inSignedworkflow) {
				if ("transactionid".equals(qName) && isCurrentPropertyValid()) {
					record.setTransactionId(currentProperty);
				} else if ("workflowname".equals(qName) && isCurrentPropertyValid()) {
					record.setWorkflowName(currentProperty);
				} else if (inMessageList && "message".equals(qName) && isCurrentPropertyValid()) {
					messages.add(currentProperty);
				} else if ("messagelist".equals(qName)) {
					inMessageList = false;
					record.setSignMessages(messages);
					messages = null;
				}
			}
			if (inRecord) {
				if (inMessageList && "message".equals(qName) && isCurrentPropertyValid()) {
					messages.add(currentProperty);
				}
				if (inInfoList && "info".equals(qName) && isCurrentPropertyValid()) {
					infos.add(currentProperty);
				} else if ("messagelist".equals(qName)) {
					inMessageList = false;
					// Lookup by position: with recordCounter 1 the messages go to the second
					// output record. If there are fewer records, the list is dropped.
					Record_ALAIRASKULDES record2 = getRecordByIndex(recordCounter);
					if (record2 != null) {
						record2.setRecordMessages(messages);
					}
					messages = null;
				} else if ("infolist".equals(qName)) {
					inInfoList = false;
					Record_ALAIRASKULDES record3 = getRecordByIndex(recordCounter);
					if (record3 != null) {
						record3.setInfoList(infos);
					}
					infos = null;
				}
			}
			
			if ("signedworkflow".equals(qName)) {
				inSignedworkflow = false;
				// The record is appended only when signedworkflow closes, so by then it holds its
				// id, name and messages.
				output.getRecords().add(record);
				record = null;
			}
			
			if ("record".equals(qName)) {
				// Only the flag and the field are reset; the output record updated through the
				// index stays in the list.
				inRecord = false;
				record = null;
			}
		}
	}

	/**
	 * Linear search by transaction id; a null id or no match returns null.
	 */
	private Record_ALAIRASKULDES getRecordByTransactionId(String transactionId) {
		if (transactionId != null) {
			for (Record_ALAIRASKULDES record : output.getRecords()) {
				if (transactionId.equals(record.getTransactionId())) {
					return record;
				}
			}
		}
		return null;
	}	
	
	/**
	 * Returns null for -1 or for an index past the end of the output list.
	 */
	private Record_ALAIRASKULDES getRecordByIndex(int index) {
		if (index != -1 && index < output.getRecords().size()) {
			return output.getRecords().get(index);
		}
		return null;
	}	

	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#parseData(java.lang.String)
	 */
	@Override
	public Output_ALAIRASKULDES parseData(String messageContent) {
		Output_ALAIRASKULDES output = this.output = new Output_ALAIRASKULDES();
		innerParse(messageContent);
		addErrorMessagesToValueObject(output);
		return output;
	}
}
