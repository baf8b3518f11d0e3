/*
 * Parses a partner-programme transaction list into Output_PPUGYFELTRANZAKCIOLISTA, with one
 * Record_PPUGYFELTRANZAKCIOLISTA per record element. A record is created at its start tag, filled
 * from child end tags while inRecord is set, and appended to the output list at its end tag. The
 * output is made once, together with the parser, and parseData does not reset it.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELTRANZAKCIOLISTA;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Record_PPUGYFELTRANZAKCIOLISTA;

import org.xml.sax.Attributes;

public class Parser_PPUGYFELTRANZAKCIOLISTA extends ParserTemplate {
	Output_PPUGYFELTRANZAKCIOLISTA output = new Output_PPUGYFELTRANZAKCIOLISTA();
	boolean inRecord;
	Record_PPUGYFELTRANZAKCIOLISTA record;
	@Override
	protected void didStartElement(String name, Attributes atts) 
	{
		if (name.equals("record"))
		{
			inRecord = true;
			// Each record start discards any unfinished record and begins a new one.
			record = new Record_PPUGYFELTRANZAKCIOLISTA();
		}
	}

	@Override
	protected void didEndElement(String name) {
		// All six fields are stored as raw strings; no dates or amounts are converted here.
		if (inRecord)
		{
			if(name.equals("tranzakcioDatum") && isCurrentPropertyValid())
				record.setTranzakcioDatum(currentProperty);
			if(name.equals("osszeg") && isCurrentPropertyValid())
				record.setOsszeg(currentProperty);
			if(name.equals("kedvezmeny") && isCurrentPropertyValid())
				record.setKedvezmeny(currentProperty);
			if(name.equals("elfogadohelyNev") && isCurrentPropertyValid())
				record.setElfogadohelyNev(currentProperty);
			if(name.equals("szamlaszam") && isCurrentPropertyValid())
				record.setSzamlaszam(currentProperty);
			if(name.equals("tranzakcioStatusz") && isCurrentPropertyValid())
				record.setTranzakcioStatusz(currentProperty);
		}
		// This check comes after the field block, so a closing record tag never reaches a setter.
		if (name.equals("record") && inRecord)
		{
			output.getList().add(record);
			record = null;
			inRecord = false;
		}
		
		// Clearing the text means an enclosing element's end tag cannot pick up the value of the
		// child that just closed.
		currentProperty = null;
	}

	@Override
	public Output_PPUGYFELTRANZAKCIOLISTA parseData(String result) 
	{
		innerParse(result);
		
		addErrorMessagesToValueObject(output);
		return output;
	}

}
