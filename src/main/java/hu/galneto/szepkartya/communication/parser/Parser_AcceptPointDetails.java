/*
 * Builds one acceptance point from a details answer. didStartElement opens an item and gives it
 * fresh image and category lists. While inside the item, didEndElement copies each known child
 * tag's text into the act fields, and at the item's end tag it constructs the AcceptancePoint.
 * parseData creates the output, runs the parse, adds the messages and attaches the point. When an
 * answer holds several items, the last one wins.
 */
package hu.galneto.szepkartya.communication.parser;

import hu.galneto.szepkartya.communication.output.Output_AcceptPointDetails;
import hu.galneto.szepkartya.model.AcceptancePoint;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_AcceptPointDetails extends ParserTemplate {

	private AcceptancePoint acceptpoint;
	private String actAddress;
	private String actCity;
	private String actDescription;
	private String actEmail;
	private int actId;
	private String actKategoria;
	private String actName;
	private String actPhone;
	private String actWebpage;
	private String actZipcode;
	private int actPaymentmethod;
	private String actSzolgaltatasok;

	/**
	 * Recreated at each item start, so these lists never carry entries over from an earlier item.
	 * The scalar act fields are not cleared, so they keep the earlier item's values when a tag is
	 * missing.
	 */
	private List<AcceptancePoint.AcceptancePointType> actAcceptedCategories;
	private List<String> actKepUrls;

	Output_AcceptPointDetails output;

	private boolean inResultSet = false;
	private boolean inItem = false;

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("item".equals(elementName)) {
			inItem = true;
			this.actKepUrls = new ArrayList<String>(5);
			this.actAcceptedCategories = new ArrayList<AcceptancePoint.AcceptancePointType>(3);
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		// Tags outside an item are ignored, even when they have the same names.
		if (inItem) {

			if ("ELFOGADOHELY_NEV".equals(elementName))
				actName = currentProperty;
			// A category is added only for text exactly equal to 1. Any other value, including 0
			// or empty, leaves it out. The list follows the order in which the three flags appear.
			if ("SZALLAS_ELFOGADAS".equals(elementName) && "1".equals(currentProperty)) {
				actAcceptedCategories.add(AcceptancePoint.AcceptancePointType.SZALLASHELY);
			}
			if ("VENDEGLATAS_ELFOGADAS".equals(elementName) && "1".equals(currentProperty)) {
				actAcceptedCategories.add(AcceptancePoint.AcceptancePointType.VENDEGLATO);
			}
			if ("REKREACIO_ELFOGADAS".equals(elementName) && "1".equals(currentProperty)) {
				actAcceptedCategories.add(AcceptancePoint.AcceptancePointType.SZABADIDO);
			}

			if ("IRANYITOSZAM".equals(elementName))
				actZipcode = currentProperty;
			if ("TELEPULES".equals(elementName))
				actCity = currentProperty;
			if ("UTCA_HAZSZAM".equals(elementName))
				actAddress = currentProperty;

			if ("TELEFONSZAM".equals(elementName))
				actPhone = currentProperty;
			if ("EMAIL".equals(elementName))
				actEmail = currentProperty;
			if ("WEBOLDAL".equals(elementName))
				actWebpage = currentProperty;
			if ("KATEGORIA".equals(elementName))
				actKategoria = currentProperty;
			if ("LEIRAS".equals(elementName))
				actDescription = currentProperty;
			// Integer.parseInt throws on empty or non-numeric text. The exception leaves the SAX
			// parse, innerParse stores it as an ERROR message, and the item is not built.
			if ("ELORE_FIZETES".equals(elementName))
				actPaymentmethod = Integer.parseInt(currentProperty);
			if ("SZOLGALTATASOK".equals(elementName))
				actSzolgaltatasok = currentProperty;
			// Holds up to five image URLs, kept in document order regardless of their number
			// suffix. An empty tag adds null.
			if ("KEP_URL_1".equals(elementName) || "KEP_URL_2".equals(elementName) || "KEP_URL_3".equals(elementName)
					|| "KEP_URL_4".equals(elementName) || "KEP_URL_5".equals(elementName)) {
				actKepUrls.add(currentProperty);
			}
			// A later item replaces the point built from an earlier one.
			if ("item".equals(elementName)) {
				acceptpoint = new AcceptancePoint(actAcceptedCategories, actName, actZipcode, actCity, actAddress,
						actKepUrls, actKategoria, actPhone, actEmail, actWebpage, actPaymentmethod, actDescription,
						actSzolgaltatasok);
				inItem = false;
			}
		}
	}

	@Override
	public Output_AcceptPointDetails parseData(String realAnswer) {
		output = new Output_AcceptPointDetails();
		innerParse(realAnswer);
		addErrorMessagesToValueObject(output);
		// On a new instance this is null when the answer had no item or the parse failed before
		// the item's end tag.
		output.setAcceptpoint(acceptpoint);
		return output;
	}

}
