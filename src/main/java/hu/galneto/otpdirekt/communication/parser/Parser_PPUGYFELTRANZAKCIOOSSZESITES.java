/*
 * Reads a transaction summary: three totals kept as strings and a registered flag. The fields are
 * matched by element name alone, whatever their nesting, and copied into an output made together
 * with the parser.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELTRANZAKCIOOSSZESITES;

import org.xml.sax.Attributes;

public class Parser_PPUGYFELTRANZAKCIOOSSZESITES extends ParserTemplate {
	Output_PPUGYFELTRANZAKCIOOSSZESITES output = new Output_PPUGYFELTRANZAKCIOOSSZESITES();
	/**
	 * No start-tag handling is needed, because every field is recognised from its end tag.
	 */
	@Override
	protected void didStartElement(String name, Attributes atts) {
	}

	@Override
	protected void didEndElement(String name) 
	{
		if (name.equals("osszesJovairas") && isCurrentPropertyValid())
			output.setOsszesJovairas(currentProperty);
		if (name.equals("osszesElojegyzett") && isCurrentPropertyValid())
			output.setOsszesElojegyzett(currentProperty);
		if (name.equals("osszesKihagyott") && isCurrentPropertyValid())
			output.setOsszesKihagyott(currentProperty);
		if (name.equals("regisztralt") && isCurrentPropertyValid())
			output.setRegisztralt(currentProperty.equals("Y"));
		
		currentProperty = null;
	}

	@Override
	public Output_PPUGYFELTRANZAKCIOOSSZESITES parseData(String result) {
		innerParse(result);
		
		addErrorMessagesToValueObject(output);
		return output;
	}
	
}
