/*
 * Reads a customer's partner-programme settings: a list of categories, each with an id, a name and
 * a favourite flag, plus notification flags, a phone number and an email address. didStartElement
 * opens a Record_PPKATEGORIA at each kategoria inside kategoriaLista. didEndElement fills that
 * record and adds it to the output when it closes. The output is made once, together with the
 * parser, and parseData does not reset it, so repeated calls add to the same object.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELADATLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Record_PPKATEGORIA;

import org.xml.sax.Attributes;

public class Parser_PPUGYFELADATLEKERDEZES extends ParserTemplate {
	private boolean inKategoriaLista = false;
	private boolean inKategoria = false;
	Record_PPKATEGORIA record;
	Output_PPUGYFELADATLEKERDEZES output = new Output_PPUGYFELADATLEKERDEZES();
	
	@Override
	protected void didStartElement(String name, Attributes atts) 
	{
		if (name.equals("kategoriaLista"))
			inKategoriaLista = true;
		if (name.equals("kategoria") && inKategoriaLista)
		{
			// A new record replaces the previous one at each kategoria start, but only inside a
			// kategoriaLista.
			record = new Record_PPKATEGORIA();
			inKategoria = true;
		}
	}

	@Override
	protected void didEndElement(String name) 
	{
		if (name.equals("kategoriaLista") && inKategoriaLista)
		{
			inKategoriaLista = false;
		}		
		// The record is added to the output only when both flags are still set. After this,
		// inKategoria is false, so the field block below skips this end tag.
		if (name.equals("kategoria") && inKategoriaLista && inKategoria)
		{
			output.addKategoria(record);
			record = null;
			inKategoria = false;
		}
		// The id, nev and kedvenc fields are read only inside an open kategoria, so tags with the
		// same names elsewhere cannot reach a null record.
		if (inKategoria)
		{
			if (name.equals("id") && isCurrentPropertyValid())
			{
				record.setKategoriaId(currentProperty);
			}
			if (name.equals("nev") && isCurrentPropertyValid())
			{
				record.setName(currentProperty);
			}
			if (name.equals("kedvenc") && isCurrentPropertyValid())
			{
				// The match is exact and case-sensitive: only "Y" gives true, so "y" or "N" gives
				// false.
				record.setOn(currentProperty.equals("Y"));
			}
		}
		// The notification, phone and email fields are matched by name at any depth, without
		// checking the enclosing element.
		if (name.equals("ertesitesUjAjanlat") && isCurrentPropertyValid())
		{
			output.setErtesitesUjanalat(currentProperty.equals("Y"));
		}
		if (name.equals("ertesitesLejarojAjanlat") && isCurrentPropertyValid())
		{
			output.setErtesitesLejaro(currentProperty.equals("Y"));
		}
		if (name.equals("ertesitesTranzakcio") && isCurrentPropertyValid())
		{
			output.setErtesitesTranzakcio(currentProperty.equals("Y"));
		}
		if (name.equals("pushErtesitesUjAjanlat") && isCurrentPropertyValid())
		{
			output.setPushUjanalat(currentProperty.equals("Y"));
		}
		if (name.equals("pushErtesitesLejarojAjanlat") && isCurrentPropertyValid())
		{
			output.setPushLejaro(currentProperty.equals("Y"));
		}
		if (name.equals("pushErtesitesTranzakcio") && isCurrentPropertyValid())
		{
			output.setPushTranzakcio(currentProperty.equals("Y"));
		}
		if (name.equals("telefonszam") && isCurrentPropertyValid())
		{
			output.setTelefonszam(currentProperty);
		}
		if (name.equals("emailcim") && isCurrentPropertyValid())
		{
			output.setEmailcim(currentProperty);
		}
		// currentProperty is cleared after each end tag, so a later end tag sees only text read
		// after this one.
		currentProperty = null;
	}

	@Override
	public Output_PPUGYFELADATLEKERDEZES parseData(String result) {
		innerParse(result);
		
		addErrorMessagesToValueObject(output);
		return output;
	}

}
