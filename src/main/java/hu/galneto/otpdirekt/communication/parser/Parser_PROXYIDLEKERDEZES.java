/*
 * Extracts an IBAN from a proxy-id lookup response into Output_PROXYIDLEKERDEZES. It also sets the
 * output's account flag when the IBAN has a given country prefix and bank code.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_PROXYIDLEKERDEZES;

import org.xml.sax.Attributes;

public class Parser_PROXYIDLEKERDEZES extends ParserTemplate
{
private static final String IBAN_KEY = "iban";
private Output_PROXYIDLEKERDEZES output = new Output_PROXYIDLEKERDEZES();

	@Override
	protected void didStartElement(String name, Attributes atts) {
	}

	@Override
	protected void didEndElement(String name) {
		if(IBAN_KEY.equals(name) && isCurrentPropertyValid())
		{
		   output.setIban(currentProperty);
           // The IBAN is lowercased so that the country check does not depend on letter case, and
           // the original text is stored before that.
           String iban = currentProperty.toLowerCase();
           // In an IBAN, the first four characters are the country code and the check digits.
           // Indices 4 to 6 are the three characters that follow them.
           String bankCode = iban.substring(4,7); 
		   if(iban.startsWith("hu") && bankCode.equals("117"))
           {
               output.setIsOTPAccount(true);   
           }
		}
	}
	
	@Override
	public Output_PROXYIDLEKERDEZES parseData(String result) 
	{
		// A fresh output on each call keeps the flag and IBAN of an earlier parse from carrying
		// over.
		output = new Output_PROXYIDLEKERDEZES();
		innerParse(result);
		addErrorMessagesToValueObject(output);
		return output;
	}

}
