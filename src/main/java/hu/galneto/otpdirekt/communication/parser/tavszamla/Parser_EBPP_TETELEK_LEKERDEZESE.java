/*
 * Turns an EBPP item-query response into an Output_EBPP_TETELEK_LEKERDEZESE through start and end
 * element callbacks. didStartElement only raises flags and opens a new Tavszamla at each record
 * inside resultset. didEndElement reads currentProperty into the two identifiers or into the open
 * record's fields. parseData creates the output, runs innerParse, then copies in the identifiers
 * and the collected list. It then sets the registration state from the error messages attached to
 * the output.
 */
package hu.galneto.otpdirekt.communication.parser.tavszamla;

import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.output_ebpp.Output_EBPP_TETELEK_LEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.output_ebpp.Tavszamla;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_EBPP_TETELEK_LEKERDEZESE extends ParserTemplate
{
	/**
	 * Receives each Tavszamla when its closing record tag arrives. The list is handed to the
	 * output as is.
	 */
	private List<Tavszamla> tavszamlaList = new ArrayList<Tavszamla>();
	private Tavszamla actTavszamla;
	private Output_EBPP_TETELEK_LEKERDEZESE output = null;

	private String EBPPAzon;
	private String EBPPOTPAzon; 
	/**
	 * Flags record which element is open. didEndElement tests them in the order EBPPAzon,
	 * EBPPOTPAzon, resultset.
	 */
	private boolean inResultSet = false;
	private boolean inRecord = false;
	private boolean inEBPPAzon = false;
	private boolean inEBPPOTPAzon= false;
	
	@Override
	protected void didStartElement(String elementName, Attributes attributes) 
	{	
		if("resultset".equals(elementName))
		{
			inResultSet = true;
		}
		if("EBPPAzon".equals(elementName))
		{
			inEBPPAzon = true;
		}
		if("EBPPOTPAzon".equals(elementName))
		{
			inEBPPOTPAzon = true;
		}
		// A record counts only inside resultset. Each record start replaces actTavszamla with a
		// fresh object.
		if(inResultSet && "record".equals(elementName))
		{
			inRecord = true;
			actTavszamla = new Tavszamla();
		}
	}
	@Override
	protected void didEndElement(String elementName) 
	{

		// While EBPPAzon is open, every end tag returns early, so record fields are not read. Only
		// the matching closing tag stores the value and clears the flag.
		if(inEBPPAzon) 
		{
			if("EBPPAzon".equals(elementName)) 
			{
				EBPPAzon = currentProperty;
				inEBPPAzon = false;
			}

			return;
		}
		
		// Same early-return rule as for EBPPAzon, applied to EBPPOTPAzon.
		if(inEBPPOTPAzon) 
		{
			if("EBPPOTPAzon".equals(elementName)) 
			{
				EBPPOTPAzon = currentProperty;
				inEBPPOTPAzon = false;
			}

			return;
		}
		
		if(inResultSet) {
			
			if("resultset".equals(elementName)) 
			{
				inResultSet = false;
				return;
			}
			
			if(inRecord) {
				// Closing a record appends the object built since its start tag.
				if("record".equals(elementName)) {
					inRecord = false;
					
					tavszamlaList.add(actTavszamla);
					return;
				}
				
				// Each field is set only when isCurrentPropertyValid passes, so invalid values
				// leave that field unset.
				if("tetelazonosito".equals(elementName) && isCurrentPropertyValid()) 
				{
					actTavszamla.setTetelazonosito(currentProperty);
				}
				
				if("uzenetazonosito".equals(elementName) && isCurrentPropertyValid()) 
				{
					actTavszamla.setUzenetazonosito(currentProperty);
				}
				
				if("szamlakelte".equals(elementName) && isCurrentPropertyValid()) 
				{
					// Against the simulated server the parsed date is ignored and set to now minus
					// 7 days.
					if(WebServiceCall.isSimulateServer()) {
						Date d = new Date();
						Calendar c = Calendar.getInstance();
						c.setTime(d);
						c.add(Calendar.DATE, -7);
						actTavszamla.setSzamlakelte(c.getTime());
					}
					else {
						actTavszamla.setSzamlakelte(longDateFromCP_dateVersion());
					}
				}
				
				if("befizetesihatarido".equals(elementName) && isCurrentPropertyValid()) 
				{
					// Against the simulated server the deadline becomes now plus 7 days instead of
					// the parsed value.
					if(WebServiceCall.isSimulateServer()) {
						Date d = new Date();
						Calendar c = Calendar.getInstance();
						c.setTime(d);
						c.add(Calendar.DATE, 7);
						actTavszamla.setBefizetesihatarido(c.getTime());
					}
					else {
						actTavszamla.setBefizetesihatarido(longDateFromCP_dateVersion());
					}
				}
				
				if("vegosszeg".equals(elementName) && isCurrentPropertyValid()) 
				{
					actTavszamla.setVegosszeg(doubleFromCP());
				}
				
				if("kozlemeny1".equals(elementName) && isCurrentPropertyValid()) 
				{
					actTavszamla.setKozlemeny1(currentProperty);
				}
				
				if("kozlemeny2".equals(elementName) && isCurrentPropertyValid()) 
				{
					actTavszamla.setKozlemeny2(currentProperty);
				}
				
				if("kozlemeny3".equals(elementName) && isCurrentPropertyValid()) 
				{
					actTavszamla.setKozlemeny3(currentProperty);
				}
				
				if("celbankszamla".equals(elementName) && isCurrentPropertyValid()) 
				{
					actTavszamla.setCelbankszamla(currentProperty);
				}
				
				if("kedvezmenyezett".equals(elementName) && isCurrentPropertyValid()) 
				{
					actTavszamla.setKedvezmenyezett(currentProperty);
				}
				
				if("statusz".equals(elementName) && isCurrentPropertyValid()) 
				{
					actTavszamla.setStatusz(currentProperty);
				}
			}

		}
	}
	@Override
	public Output_EBPP_TETELEK_LEKERDEZESE parseData(String data) 
	{
		// A new output object is built on each call.
		output =  new Output_EBPP_TETELEK_LEKERDEZESE();
		
		innerParse(data);
		output.setEBPPAzon(EBPPAzon);
		output.setEBPPOTPAzon(EBPPOTPAzon);
		output.setTavszamlak(tavszamlaList);

		addErrorMessagesToValueObject(output);
		// If any message text equals NEMLETEZOREGISZTRACIO, the output is marked notregistered and
		// that text becomes the registration status.
		boolean notRegist = false;
		for(OutputMessage message : output.getMessages()) 
		{
			if(message.getMessage().equals("NEMLETEZOREGISZTRACIO")) 
			{
				notRegist = true;
				output.setRegistrated("notregistered");
				output.setRegisztracioStatusz(message.getMessage());
			}
		}
		
		// "error" is set only when there is no not-registered message and isError is true. A
		// not-registered result therefore takes precedence over the generic error state.
		if(!notRegist && output.isError()) {
			output.setRegistrated("error");
		}
		
		return output;
	}
}
