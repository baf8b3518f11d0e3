/*
 * Reads the account owner's name and the account name from a server XML reply into an
 * Output_GWBSZAMLA_TULAJDONOSADATOK, matching the two elements wherever they close.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_GWBSZAMLA_TULAJDONOSADATOK;

public class Parser_GWBSZAMLA_TULAJDONOSADATOK extends ParserTemplate {

	Output_GWBSZAMLA_TULAJDONOSADATOK output = null;

	@Override
	protected void didEndElement(String localName) {
		// The output stays null until parseData creates it, so the handler writes nothing if it is
		// called earlier.
		if (output != null) {
			/* output */
			if ("tulajdonos_neve".equals(localName) && isCurrentPropertyValid()) {
				output.setTulajdonos_neve(currentProperty);
			}
			if ("szamla_neve".equals(localName) && isCurrentPropertyValid()) {
				output.setSzamla_neve(currentProperty);
			}
		}
	}

	/**
	 * A szerver válaszának feldolgozása.
	 */
	@Override
	public Output_GWBSZAMLA_TULAJDONOSADATOK parseData(String xml) {

		// Created before innerParse so that the handler's null check passes during parsing.
		output = new Output_GWBSZAMLA_TULAJDONOSADATOK();
		innerParse(xml);

		// hibaüzenetek hozzáadása a kimenetet leíró objektumhoz
		addErrorMessagesToValueObject(output);

		return output;
	}

}
