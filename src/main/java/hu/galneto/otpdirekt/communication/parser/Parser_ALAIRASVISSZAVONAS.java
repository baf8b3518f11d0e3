/*
 * Parses a response into Output_ALAIRASVISSZAVONAS. Each record element inside resultset becomes a
 * record whose transaction id comes from its id attribute. Message elements inside the record's
 * messagelist are gathered into a list, which is set on the record when the list closes. The
 * record is added to the output when it closes.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.alairasvisszavonas.Output_ALAIRASVISSZAVONAS;
import hu.galneto.otpdirekt.communication.output.alairasvisszavonas.Record_ALAIRASVISSZAVONAS;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_ALAIRASVISSZAVONAS extends ParserTemplate {
	private Output_ALAIRASVISSZAVONAS output = null;
	private boolean inResultSet = false;
	private boolean inRecord = false;
	private boolean inMessageList = false;
	
	private Record_ALAIRASVISSZAVONAS record = null;
	private List<String> messages = null;
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didStartElement(java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void didStartElement(String qName, Attributes attributes) {
		if ("resultset".equals(qName)) {
			inResultSet = true;
		}
		
		if ("record".equals(qName)) {
			inRecord = true;
			record = new Record_ALAIRASVISSZAVONAS();
			// The id is read from the start tag's attributes; SAX Attributes.getValue returns null
			// when the attribute is absent.
			record.setTransactionId(attributes.getValue("id"));
		}
		
		if ("messagelist".equals(qName)) {
			inMessageList = true;
			messages = new ArrayList<String>();
		}		
	}
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didEndElement(java.lang.String)
	 */
	@Override
	protected void didEndElement(String uri) {
		if (!inResultSet) return;
		
		if ("resultset".equals(uri)) {
			inResultSet = false;
		} else {
			// A message counts only when both a record and its messagelist are open and the value
			// is valid.
			if (inResultSet && inRecord && inMessageList && "message".equals(uri) && isCurrentPropertyValid()) {
				messages.add(currentProperty);
			} else if ("messagelist".equals(uri)) {
				inMessageList = false;
				record.setMessages(messages);
				messages = null;
			}
			
			// This is checked apart from the message branch, since a record end is neither a
			// message end nor a messagelist end.
			if ("record".equals(uri)) {
				inRecord = false;
				output.getRecords().add(record);
				record = null;
			}
		}
	}

	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#parseData(java.lang.String)
	 */
	@Override
	public Output_ALAIRASVISSZAVONAS parseData(String messageContent) {
		// The output is set before innerParse because the end callback appends records to it.
		Output_ALAIRASVISSZAVONAS output = this.output = new Output_ALAIRASVISSZAVONAS();
		innerParse(messageContent);
		addErrorMessagesToValueObject(output);
		return output;
	}

}
