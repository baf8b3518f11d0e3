/*
 * Builds a list of partner offers. Each offer has flags, texts, start and expiry dates, category
 * strings and shops with coordinates. Start tags open an offer at each record and a Shop at each
 * uzlet inside uzletek. End tags fill whichever object is open and append it to its parent. In
 * didEndElement the record block runs before the categories block and before the shops block. The
 * error messages are attached after innerParse returns.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.partneroffer.Output_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.functions.partneroffer.Offer;
import hu.galneto.otpdirekt.functions.partneroffer.Shop;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;

public class Parser_PPUGYFELAJANLATLISTA extends ParserTemplate
{
	Output_PPUGYFELAJANLATLISTA output = new Output_PPUGYFELAJANLATLISTA();
	boolean inRecord = false;
	boolean inCategories = false;
	boolean inUzletek = false;
	boolean inUzlet = false;
	/**
	 * Replaced with a fresh Offer at every record start, and set to null once that offer is
	 * stored.
	 */
	Offer currentOffer = new Offer();
	Shop currentShop = null;
	
	@Override
	protected void didStartElement(String name, Attributes atts) 
	{
		if (name.equals("record"))
		{
			inRecord = true;
			currentOffer = new Offer();
		}
		if (name.equals("categories") && inRecord)
			inCategories = true;
		if (name.equals("uzletek") && inRecord)
			inUzletek = true;
		// A shop opens only inside uzletek, which itself opens only inside a record.
		if (name.equals("uzlet") && inUzletek)
		{
			inUzlet = true;
			currentShop = new Shop();
		}
	}
	

	@Override
	protected void didEndElement(String name) 
	{
		if (inRecord)
		{
			if (name.equals("ajanlatId") && isCurrentPropertyValid())
				currentOffer.setId(currentProperty);
			if (name.equals("aktivaltAjanlat") && isCurrentPropertyValid())
				currentOffer.setAktiv(currentProperty.equalsIgnoreCase("Y"));
			if (name.equals("ujAjanlat") && isCurrentPropertyValid())
				currentOffer.setUj(currentProperty.equalsIgnoreCase("Y"));
			if (name.equals("kiemeltAjanlat") && isCurrentPropertyValid())
				currentOffer.setKiemelt(currentProperty.equalsIgnoreCase("Y"));
			if (name.equals("ajanlatCim") && isCurrentPropertyValid())
				currentOffer.setTitle(currentProperty);
			if (name.equals("ajanlatAlcim") && isCurrentPropertyValid())
				currentOffer.setSubTitle(currentProperty);
			if (name.equals("partnerNev") && isCurrentPropertyValid())
				currentOffer.setPartnerName(currentProperty);
			if (name.equals("indulasIdopont") && isCurrentPropertyValid())
			{
				// Only the first eight characters are parsed as year, month and day digits, so any
				// time part after them is ignored. A ParseException is printed and leaves the date
				// unset.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				try {
					Date date = formatter.parse(currentProperty.substring(0, 8));
					currentOffer.setStartDate(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (name.equals("lejaratIdopont") && isCurrentPropertyValid())
			{
				// Uses the same eight-character rule as the start date, but sets the expiry date.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				try {
					Date date = formatter.parse(currentProperty.substring(0, 8));
					currentOffer.setExpirationDate(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}			
			}
			if (name.equals("logoURL") && isCurrentPropertyValid())
				currentOffer.setLogoUrl(currentProperty);
			if (name.equals("leiras") && isCurrentPropertyValid())
				currentOffer.setDescription(currentProperty);
			// Storing the offer clears inRecord. Because of that, the categories block below skips
			// this same end tag.
			if (name.equals("record"))
			{
				output.getOfferList().add(currentOffer);
				currentOffer = null;
				inRecord = false;
			}
		}
		// Each category element adds one string to the open offer's list, in document order.
		if (inRecord && inCategories)
		{
			if (name.equals("category") && isCurrentPropertyValid())
				currentOffer.getCategories().add(currentProperty);
			if (name.equals("categories"))
				inCategories= false;
		}
		if (inUzletek && inUzlet)
		{
			if (name.equals("name") && isCurrentPropertyValid())
				currentShop.setName(currentProperty);
			if (name.equals("zip") && isCurrentPropertyValid())
				currentShop.setZip(currentProperty);
			if (name.equals("city") && isCurrentPropertyValid())
				currentShop.setCity(currentProperty);
			if (name.equals("street") && isCurrentPropertyValid())
				currentShop.setStreet(currentProperty);
			if (name.equals("latitude") && isCurrentPropertyValid())
				currentShop.setLatitude(Double.valueOf(currentProperty));
			if (name.equals("longitude") && isCurrentPropertyValid())
				currentShop.setLongitude(Double.valueOf(currentProperty));
			// The finished shop is appended to the shop list of the offer that is open at that
			// moment.
			if (name.equals("uzlet")) 
			{
				currentOffer.getShops().add(currentShop);
				currentShop=null;
				inUzlet =false;			
			}
		}
		// Closing uzletek stops later uzlet tags from opening shops until the next uzletek.
		if (inUzletek)
		if (name.equals("uzletek"))
			inUzletek = false;
		
		// Clearing the text means an enclosing element's end tag cannot pick up the value of the
		// child that just closed.
		currentProperty = null;
	}

	@Override
	public Output_PPUGYFELAJANLATLISTA parseData(String result) 
	{
		innerParse(result);
		
		addErrorMessagesToValueObject(output);
		return output;
	}
}
