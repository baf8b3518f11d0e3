/*
 * Reads a single deposit response into one Output_004: once a resultset element opens, each known
 * end tag copies its text into the matching output field. parseData makes a new output, runs
 * innerParse, attaches error messages and returns it.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_004;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;

import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;

public class Parser_004 extends ParserTemplate
{
	/**
	 * Set at the first resultset start and never cleared, so on a reused instance later parses
	 * accept tags before their own resultset as well.
	 */
	boolean inResultSet = false;
	
	/**
	 * This initial object is replaced at the start of every parseData call, so each call returns a
	 * new output.
	 */
	Output_004 output = new Output_004();
	
	protected void didStartElement(String name, Attributes attributes)
	{
		if ("resultset".equals(name))
		{
			inResultSet = true;
		}
	}

	protected void didEndElement(String name)
	{
		if (inResultSet)
		{
			// Apart from the two dates, toke_osszege and kamatlab are the only fields converted
			// through doubleFromCP; the rest are stored as the text read.
			if ("elhatarolt_kamat".equals(name)  && isCurrentPropertyValid())
			{
				output.setElhatarolt_kamat(currentProperty);			
			}
			
			if ("szerzodes_azonosito_out".equals(name) && isCurrentPropertyValid())
			{
				output.setSzerzodes_azonosito_out(currentProperty);			
			}
	
			if ("forrasszamla".equals(name)  && isCurrentPropertyValid())
			{
				output.setForrasszamla(currentProperty);			
			}
	
			if ("konstrukcio_kod".equals(name)  && isCurrentPropertyValid())
			{
				output.setKonstrukcio_kod(currentProperty);			
			}
	
			if ("konstrukcio_megnevezese".equals(name)  && isCurrentPropertyValid())
			{
				output.setKonstrukcio_megnevezese(currentProperty);			
			}
	
			if ("celszamla".equals(name) && isCurrentPropertyValid())
			{
				output.setCelszamla(currentProperty);			
			}
	
			if ("toke_osszege".equals(name) && isCurrentPropertyValid())
			{
				output.setToke_osszege(doubleFromCP());
			}
	
			if ("devizanem".equals(name) && isCurrentPropertyValid())
			{
				output.setDevizanem(currentProperty);			
			}
	
			if ("kamatlab".equals(name) && isCurrentPropertyValid())
			{
				output.setKamatlab(doubleFromCP());			
			}
	
			if ("futamido".equals(name) && isCurrentPropertyValid())
			{
				output.setFutamido(currentProperty);			
			}
	
			if ("kezdeti_datum".equals(name) && isCurrentPropertyValid())
			{	
	
				// With a simulated server the start date is seven days before now and the maturity
				// date below seven days after now; otherwise both come from the response through
				// dateFromCP.
				if (WebServiceCall.isSimulateServer())
				{
					Date today = new Date();
					Calendar c = Calendar.getInstance();
					c.setTime(today);
					c.add(Calendar.DAY_OF_MONTH, -7);
					output.setKezdeti_datum(c.getTime());
				}
				else
				{
					output.setKezdeti_datum(dateFromCP());	
				}
				
			}
	
			if ("lejarati_datum".equals(name) && isCurrentPropertyValid())
			{
				if (WebServiceCall.isSimulateServer())
				{
					Date today = new Date();
					Calendar c = Calendar.getInstance();
					c.setTime(today);
					c.add(Calendar.DAY_OF_MONTH, 7);
					output.setLejarati_datum(c.getTime());
				}
				else
				{
					output.setLejarati_datum(dateFromCP());	
				}
			}
	
			if ("statusz".equals(name) && isCurrentPropertyValid())
			{
				output.setStatusz(currentProperty);			
			}
	
			if ("elszamolasi_gyakorisag".equals(name) && isCurrentPropertyValid())
			{
				output.setElszamolasi_gyakorisag(currentProperty);			
			}
	
			if ("kamatperiodusok_szama".equals(name) && isCurrentPropertyValid())
			{
				output.setKamatperiodusok_szama(currentProperty);			
			}
	
			if ("aktualis_kamatperiodus".equals(name) && isCurrentPropertyValid())
			{
				output.setAktualis_kamatperiodus(currentProperty);			
			}
			
			if ("kamattokesites".equals(name) && isCurrentPropertyValid())
			{
				output.setKamattokesites(currentProperty);			
			}

			if ("visszavezetve".equals(name) && isCurrentPropertyValid())
			{
				output.setVisszavezetve(currentProperty);			
			}
		}
	}


	public Output_004 parseData(String xmlResponse)
	{
		output = new Output_004();
		innerParse(xmlResponse);
		
		// Error messages are attached after parsing, onto the output filled by the callbacks.
		addErrorMessagesToValueObject(output);		
		return output;
	}
}
