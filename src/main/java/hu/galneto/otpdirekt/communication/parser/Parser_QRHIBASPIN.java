/*
 * Parses a wrong-PIN response into Output_QRHIBASPIN. The response holds a marad count and a list
 * of records, each with an id attribute and a state. didStartElement creates a record and reads
 * its id from the attribute. didEndElement reads marad, records the state and stores the record.
 * parseData copies both into a new output after innerParse.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_QRHIBASPIN;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_QRHIBASPIN extends ParserTemplate {

	/**
	 * Stays 0 unless a marad element holds a valid integer.
	 */
	int marad = 0;
	Output_QRHIBASPIN.Record record = null;
	List<Output_QRHIBASPIN.Record> records = new ArrayList<>();
	
    @Override
    public Output_QRHIBASPIN parseData(String result){
        innerParse(result);
        
        Output_QRHIBASPIN out = new Output_QRHIBASPIN();
        
        out.setMarad(marad);
        out.setRecords(records);
        
        addErrorMessagesToValueObject(out);
        return out;
    }

	@Override
	protected void didStartElement(String name, Attributes atts) {
		super.didStartElement(name, atts);
		if("record".equals(name))
		{
			record = new Output_QRHIBASPIN.Record();
			// The id comes from the id attribute of the record tag, not from a child element.
			String idString = atts.getValue("id");
			record.setId(idString);
		}
	}

	@Override
	protected void didEndElement(String name) {
		if ("marad".equals(name))
		{
			try
			{
				// Text that is not an integer, or is null, is swallowed and leaves marad at its
				// previous value.
				marad = Integer.parseInt(currentProperty);
			}
			catch (Exception e) 
			{
			}
		}
		// The state is written to the most recently opened record.
		if (record != null)
		{
			if ("record".equals(name))
				records.add(record);
			if ("state".equals(name))
				record.setState(currentProperty);			
		}
	}
	
	
	
}
