/*
 * Fills one Output_POSTALADALEKERDEZES_UZENET from the fields of a record inside resultset. The
 * inResultSet and inRecord flags track nesting, and a field is copied only while both are set.
 * parseData recreates the output before innerParse runs, so each call starts empty.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES_UZENET;

import org.xml.sax.Attributes;

public class Parser_POSTALADALEKERDEZES_UZENET extends ParserTemplate {
	Output_POSTALADALEKERDEZES_UZENET output = null;
	boolean inResultSet = false;
	boolean inRecord = false;
	@Override
	protected void didStartElement(String name, Attributes atts) {
		if ("resultset".equals(name))
			inResultSet =true;
		
		// inRecord can only be set while a resultset is open.
		if (inResultSet)
		if ("record".equals(name))
			inRecord = true;
	}

	@Override
	protected void didEndElement(String name) {
		if (inResultSet)
		{
			if ("resultset".equals(name))
				inResultSet =false;
			else if (inRecord)
			{
				// Every record writes into the same output object, so with several records each
				// field keeps the value from the last record that had it.
				if ("record".equals(name))
					inRecord = false;
				else if ("subject".equals(name) && isCurrentPropertyValid())
				{
					output.setSubject(currentProperty);
				}
				else if ("message".equals(name) && isCurrentPropertyValid())
				{
					output.setMessage(currentProperty);
				}
				else if ("date".equals(name) && isCurrentPropertyValid())
				{
					output.setDate(longDateFromCP_dateVersion());
				}
				else if ("state".equals(name) && isCurrentPropertyValid())
				{
					output.setState(currentProperty);
				}
			}
		}
	}

	@Override
	public Output_POSTALADALEKERDEZES_UZENET parseData(String result) 
	{
		output = new Output_POSTALADALEKERDEZES_UZENET();
		innerParse(result);
		
		addErrorMessagesToValueObject(output);
		return output;
	}

}
