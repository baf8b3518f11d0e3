/*
 * Parses a transaction-list XML response into an Output_002 holding one Record_002 per record
 * element. parseData creates the output before innerParse because both callbacks write into that
 * field, then attaches error messages. For credit accounts it finally moves a leading VÁSÁRLÁS
 * KÁRTYÁVAL prefix of the first message line into the transaction type.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.output_000.Record_000;
import hu.galneto.otpdirekt.communication.output.output_002.Output_002;
import hu.galneto.otpdirekt.communication.output.output_002.Record_002;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;

public class Parser_002 extends ParserTemplate
{
	/**
	 * Transaction being filled; non-null only between a record start and end, and outside that
	 * span only isInitialAccount is read.
	 */
	Record_002 record = null;
	Output_002 output = null;
	
	protected void didStartElement(String name, Attributes attributes)
	{
		if ("record".equals(name))
		{
			record = new Record_002();
		}
	}

	protected void didEndElement(String name)
	{
		if (record != null)
		{
			// Ending a record appends it to the results and clears it; the other name checks
			// cannot match a record end tag, so the null record is not touched afterwards.
			if ("record".equals(name))
			{
				output.getResults().add(record);
				record = null;
			}
			
			if ("konyvelesi_datum".equals(name) && isCurrentPropertyValid())
			{
				// Simulated mode books the entry seven days before now and, below, gives today as
				// the value date instead of the response dates.
				if (WebServiceCall.isSimulateServer())
				{
					Date today = new Date();
					Calendar c = Calendar.getInstance();
					c.setTime(today);
					c.add(Calendar.DAY_OF_MONTH, -7);
					record.setKonyvelesi_datum(c.getTime());
				}
				else
				{
					record.setKonyvelesi_datum(dateFromCP());	
				}
				
			}

			if ("tranzakcio_idopont".equals(name) && isCurrentPropertyValid())
			{
				if (WebServiceCall.isSimulateServer())
				{
					record.setTranzakcio_idopont(longDateFromCP_dateVersion());
				}
				else
				{
					record.setTranzakcio_idopont(longDateFromCP_dateVersion());
				}

			}

			if ("erteknap".equals(name) && isCurrentPropertyValid())
			{
				if (WebServiceCall.isSimulateServer())
				{
					Date today = new Date();
					record.setErteknap(today);
				}
				else
				{
					record.setErteknap(dateFromCP());	
				}
			}

			if ("forgalom_osszege".equals(name) && isCurrentPropertyValid())
			{
				record.setForgalom_osszege(doubleFromCP());
			}

			if ("uj_egyenleg".equals(name) && isCurrentPropertyValid())
			{
				record.setUj_egyenleg(doubleFromCP());
			}

			if ("devizanem".equals(name) && isCurrentPropertyValid())
			{
				record.setDevizanem(currentProperty);
			}
			
			if ("ellenoldali_szamlaszam".equals(name) && isCurrentPropertyValid())
			{
				record.setEllenoldali_szamlaszam(currentProperty);
			}
			
			if ("ellenoldali_nev".equals(name) && isCurrentPropertyValid())
			{
				record.setEllenoldali_nev(currentProperty);
			}
			
			if ("kozlemeny1".equals(name) && isCurrentPropertyValid())
			{
				record.setKozlemeny1(currentProperty);
			}
			
			if ("kozlemeny2".equals(name) && isCurrentPropertyValid())
			{
				record.setKozlemeny2(currentProperty);
			}

			if ("kozlemeny3".equals(name) && isCurrentPropertyValid())
			{
				record.setKozlemeny3(currentProperty);
			}
			
			if ("forgalom_tipusa".equals(name) && isCurrentPropertyValid())
			{
				record.setForgalom_tipusa(currentProperty);
			}

			if ("kliring_referenciaszam".equals(name) && isCurrentPropertyValid())
			{
				record.setKliring_referenciaszam(currentProperty);
			}

		}
		else
		{
			// The account number read outside records goes to the output, where parseData later
			// uses it to decide whether the credit-account step runs.
			if ("isInitialAccount".equals(name) && isCurrentPropertyValid())
			{
				output.setIsInitialAccount(currentProperty);	
			}
		}
	}


	public Output_002 parseData(String xmlResponse)
	{
		output = new Output_002();
		innerParse(xmlResponse);
		addErrorMessagesToValueObject(output);
		
		/* Hitel esetén a közlemény elején álló VÁSÁRLÁS KÁRTYÁVAL a forgalom típusába kerül */
		if( Record_000.isHitelSzamla(output.getIsInitialAccount()) )
		{
			for( Record_002 rec : output.getResults() )
			{
				try
				{
					String kozlemeny1 = rec.getKozlemeny1();

					// The prefix is 18 characters, compared ignoring case, and only records
					// without a transaction type are changed. If text follows after one separator
					// character, e.g. "VÁSÁRLÁS KÁRTYÁVAL BOLT" (23 characters), the type becomes
					// the prefix and kozlemeny1 becomes "BOLT" from index 19; otherwise the whole
					// line becomes the type and the three message lines move up one place, leaving
					// kozlemeny3 empty.
					if( kozlemeny1!=null &&
						kozlemeny1.length()>=18 &&
						kozlemeny1.substring(0, 18).equalsIgnoreCase("VÁSÁRLÁS KÁRTYÁVAL") &&
						( rec.getForgalom_tipusa()==null ||
						rec.getForgalom_tipusa().length()<1 ) )	/* VÁSÁRLÁS KÁRTYÁVAL <vmi>: a forgalom típusa még nincs megadva */
					{
						if( kozlemeny1.length()>19 )
						{
							rec.setForgalom_tipusa("VÁSÁRLÁS KÁRTYÁVAL");
							rec.setKozlemeny1( kozlemeny1.substring(19) );
						}
						else
						{
							rec.setForgalom_tipusa( rec.getKozlemeny1() );
							rec.setKozlemeny1( rec.getKozlemeny2() );
							rec.setKozlemeny2( rec.getKozlemeny3() );
							rec.setKozlemeny3("");
						}
					}
				}
				catch( Exception e )
				{
					// An exception for one record is only logged and the loop goes on with the
					// next record.
					EQLLogger.logError("Gebasz van a VÁSÁRLÁS KÁRTYÁVAL függvényben, ezért nem változtatunk semmit");
				}
			}
		}
		
		return output;
	}

}
