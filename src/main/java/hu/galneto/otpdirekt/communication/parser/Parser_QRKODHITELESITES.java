/*
 * Reads a QR code verification response into Output_QRKODHITELESITES: account number, amount,
 * payer id, beneficiary name, verification flag, date and code type. The fields are copied only
 * between the resultset tags. parseData recreates the output before innerParse, so each call
 * starts empty.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_QRKODHITELESITES;

import org.xml.sax.Attributes;

public class Parser_QRKODHITELESITES extends ParserTemplate {
	private Output_QRKODHITELESITES output;
	boolean inResultSet;
	
	@Override
	protected void didStartElement(String name, Attributes atts) {
		if ("resultset".equals(name))
			inResultSet = true;
	}

	@Override
	protected void didEndElement(String name) {
		if (inResultSet)
		{
			if ("resultset".equals(name))
			{
				inResultSet = false;
			}
			else if ("szamlaszam".equals(name) && isCurrentPropertyValid())
			{
				output.setSzamlaszam(currentProperty);
			}
			else if ("osszeg".equals(name) && isCurrentPropertyValid())
			{
				try
				{
					// The amount must be a whole number. For example, "1500" gives 1500, while
					// "15.00" or "12a" throws and sets the amount to 0.
					long value = Long.valueOf(currentProperty);
					output.setOsszeg(value);
				}
				catch (Exception e) {
					output.setOsszeg(0l);
				}
			}
			else if ("befizetoAzonosito".equals(name) && isCurrentPropertyValid())
			{
				output.setBefizetoAzonosito(currentProperty);
			}
			else if ("kedvezmenyezettNeve".equals(name) && isCurrentPropertyValid())
			{
				output.setKedvezmenyezettNeve(currentProperty);
			}
			else if ("hitelesites".equals(name) && isCurrentPropertyValid())
			{
				// "true" in any case gives true; every other value gives false.
				output.setHiteles(currentProperty.equalsIgnoreCase("true"));
			}
			else if ("datum".equals(name) && isCurrentPropertyValid())
			{
				// The date is stored as the raw text, not converted.
				output.setDate(currentProperty);
			}
			else if ("qrcodetype".equals(name) && isCurrentPropertyValid())
			{
				output.setQrcodetype(currentProperty);
			}
		}
	}

	@Override
	public Output_QRKODHITELESITES parseData(String result) {
		output = new Output_QRKODHITELESITES();
		innerParse(result);
		
		addErrorMessagesToValueObject(output);
		return output;
	}

}
