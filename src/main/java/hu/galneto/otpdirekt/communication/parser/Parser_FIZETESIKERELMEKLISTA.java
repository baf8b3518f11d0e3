/*
 * Turns a server XML list of payment requests into an Output_FIZETESIKERELMEKLISTA. parseData
 * creates the output and runs innerParse. Each record start tag opens a
 * Record_FIZETESIKERELMEKLISTA, the end tags of its child elements fill it, and the record end tag
 * appends it to the output's records. Text values are stored as is; direction, status and type
 * become enum constants, amounts become Double, and date-times go through longDateFromCP. Error
 * messages gathered while parsing are added to the output after innerParse returns.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista.Output_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista.Record_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Direction;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Statusz;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Type;

import org.xml.sax.Attributes;

public class Parser_FIZETESIKERELMEKLISTA extends ParserTemplate {

	// válaszban szereplő adatok
	private Output_FIZETESIKERELMEKLISTA output = null;
	/**
	 * Non-null only inside a record element; child tags that close while it is null are ignored.
	 */
	private Record_FIZETESIKERELMEKLISTA record = null;

	@Override
	protected void didStartElement(String localName, Attributes atts) {
		if ("record".equals(localName)) {
			record = new Record_FIZETESIKERELMEKLISTA();
		}
	}

	@Override
	protected void didEndElement(String localName) {
		if (record != null) {
			/* record */
			if ("record".equals(localName)) {
				// Appending, clearing and returning ends the record, so no field check runs for
				// the record's own end tag.
				output.getRecords().add(record);
				record = null;
				return;
			}
			if ("endToEndId".equals(localName) && isCurrentPropertyValid()) {
				record.setEndToEndId(currentProperty);
			}
			if ("direction".equals(localName) && isCurrentPropertyValid()) {
				// Enum valueOf needs the exact constant name, including case. Any other text
				// throws IllegalArgumentException out of the handler.
				record.setDirection(Fizeteskerelem_Direction
						.valueOf(currentProperty));
			}
			if ("statusz".equals(localName) && isCurrentPropertyValid()) {
				record.setStatusz(Fizeteskerelem_Statusz
						.valueOf(currentProperty));
			}
			if ("tipus".equals(localName) && isCurrentPropertyValid()) {
				record.setTipus(Fizeteskerelem_Type.valueOf(currentProperty));
			}
			if ("osszeg".equals(localName) && isCurrentPropertyValid()) {
				// Double.valueOf accepts decimal text such as 1500.50 and throws
				// NumberFormatException for text that is not a number.
				record
						.setOsszeg(Double.valueOf(currentProperty));
			}
			if ("teljesitettOsszeg".equals(localName)
					&& isCurrentPropertyValid()) {
				record.setTeljesitettOsszeg(Double
						.valueOf(currentProperty));
			}
			if ("kerelemDatumIdo".equals(localName) && isCurrentPropertyValid()) {
				// Every date-time field, here and at isLatestDtTm, is converted from
				// currentProperty by longDateFromCP.
				record.setKerelemDatumIdo(longDateFromCP());
			}
			if ("fizetesiDatumIdo".equals(localName) && isCurrentPropertyValid()) {
				record.setFizetesiDatumIdo(longDateFromCP());
			}
			if ("ervenyessegDatumIdo".equals(localName) && isCurrentPropertyValid()) {
				record.setErvenyessegDatumIdo(longDateFromCP());
			}
			if ("teljesitesDatumIdo".equals(localName) && isCurrentPropertyValid()) {
				record.setTeljesitesDatumIdo(longDateFromCP());
			}
			if ("visszahivasDatumIdo".equals(localName) && isCurrentPropertyValid()) {
				record.setVisszahivasDatumIdo(longDateFromCP());
			}
			if ("kuldoSzamlaszam".equals(localName) && isCurrentPropertyValid()) {
				record.setKuldoSzamlaszam(currentProperty);
			}
			if ("kuldoNeve".equals(localName) && isCurrentPropertyValid()) {
				record.setKuldoNeve(currentProperty);
			}
			if ("cimzettSzamlaszam".equals(localName) && isCurrentPropertyValid()) {
				record.setCimzettSzamlaszam(currentProperty);
			}
			if ("cimzettNeve".equals(localName) && isCurrentPropertyValid()) {
				record.setCimzettNeve(currentProperty);
			}
			if ("kozlemeny".equals(localName) && isCurrentPropertyValid()) {
				record.setKozlemeny(currentProperty);
			}
			if ("cimzettFKSZ".equals(localName) && isCurrentPropertyValid()) {
				record.setCimzettFKSZ(currentProperty);
			}
			if ("cimzettProxyId".equals(localName) && isCurrentPropertyValid()) {
				record.setCimzettProxyId(currentProperty);
			}
			if ("cimzettProxyType".equals(localName) && isCurrentPropertyValid()) {
				record.setCimzettProxyType(currentProperty);
			}
			if ("htype".equals(localName) && isCurrentPropertyValid()) {
				record.setHtype(currentProperty);
			}
			if ("isLatestDtTm".equals(localName) && isCurrentPropertyValid()) {
				record.setIsLatestDtTm(longDateFromCP());
			}
			if ("merchDevID".equals(localName) && isCurrentPropertyValid()) {
				record.setMerchDevID(currentProperty);
			}
			if ("shopId".equals(localName) && isCurrentPropertyValid()) {
				record.setShopId(currentProperty);
			}
			if ("customerId".equals(localName) && isCurrentPropertyValid()) {
				record.setCustomerId(currentProperty);
			}
			if ("invoiceId".equals(localName) && isCurrentPropertyValid()) {
				record.setInvoiceId(currentProperty);
			}
			if ("credTranId".equals(localName) && isCurrentPropertyValid()) {
				record.setCredTranId(currentProperty);
			}
			if ("loyaltyId".equals(localName) && isCurrentPropertyValid()) {
				record.setLoyaltyId(currentProperty);
			}
			if ("navCheckId".equals(localName) && isCurrentPropertyValid()) {
				record.setNavCheckId(currentProperty);
			}
			if ("addtlInf".equals(localName) && isCurrentPropertyValid()) {
				record.setAddtlInf(currentProperty);
			}
		}
	}

	/**
	 * A szerver válaszának feldolgozása.
	 */
	@Override
	public Output_FIZETESIKERELMEKLISTA parseData(String xml) {

		// The output must exist before innerParse runs, since the record end tag adds records to
		// it.
		output = new Output_FIZETESIKERELMEKLISTA();

		innerParse(xml);

		// hibaüzenetek hozzáadása a kimenetet leíró objektumhoz
		addErrorMessagesToValueObject(output);

		return output;
	}

}
