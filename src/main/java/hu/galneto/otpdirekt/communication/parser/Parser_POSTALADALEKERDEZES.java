/*
 * Turns a mailbox listing response into an Output_POSTALADALEKERDEZES that holds one record per
 * message. parseData makes a fresh output and calls innerParse. innerParse drives didStartElement
 * and didEndElement, which open a record at each record tag inside resultset and copy the text of
 * the child elements from currentProperty into it. A finished record goes into the output's list.
 * The error messages collected while parsing are attached to the output last.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Record_POSTALADALEKERDEZES;

import org.xml.sax.Attributes;

public class Parser_POSTALADALEKERDEZES extends ParserTemplate {
	Output_POSTALADALEKERDEZES output;
	/**
	 * The message being built; it is null between records, so field tags outside a record are
	 * ignored.
	 */
	Record_POSTALADALEKERDEZES record =null;
	boolean inAnswerResultSet = false;
	@Override
	protected void didStartElement(String name, Attributes atts) {
		if ("resultset".equals(name))
		{
			// Record tags count only after a resultset has opened.
			inAnswerResultSet = true;
		}
		if (inAnswerResultSet)
		{
			if("record".equals(name))
			{
				record = new Record_POSTALADALEKERDEZES();
			}
		}
	}

	@Override
	protected void didEndElement(String name) {
		if("resultset".equals(name))
		{
			inAnswerResultSet = false;
		}
		else if (inAnswerResultSet && record != null) 
		{
			if("record".equals(name))
			{
				// A record that never received a message_identifier is dropped instead of being
				// added to the list.
				if (record.getMessage_identifier() !=null)
					output.getUzenetek().add(record);
				record =null;
			}
			else if("subject".equals(name) && isCurrentPropertyValid())
			{
				record.setSubject(currentProperty);
			}
			else if("date".equals(name) && isCurrentPropertyValid())
			{
				// The date text is turned into a long by the template's helper.
				record.setDate(longDateFromCP_dateVersion());
			}
			else if("message_identifier".equals(name) && isCurrentPropertyValid())
			{
				record.setMessage_identifier(currentProperty);
			}
			else if("olvasott".equals(name) && isCurrentPropertyValid())
			{
				record.setOlvasott(booleanFromCurrentProperty());
			}
			else if("state".equals(name) && isCurrentPropertyValid())
			{
				record.setState(currentProperty);
			}
		}
	}

	@Override
	public Output_POSTALADALEKERDEZES parseData(String result) 
	{
		output = new Output_POSTALADALEKERDEZES();
		innerParse(result);
		
		addErrorMessagesToValueObject(output);
		return output;
	}
}
