/*
 * Collects every acceptance point in a list answer, with name, address, category flags,
 * coordinates and id. Each item element starts a new category list. didEndElement fills the act
 * fields from child tags and appends a new AcceptancePoint at the item's end tag. parseData then
 * attaches the list and the messages to an Output_AcceptPoints.
 */
package hu.galneto.szepkartya.communication.parser;

import android.util.Log;

import hu.galneto.szepkartya.communication.output.Output_AcceptPoints;
import hu.galneto.szepkartya.model.AcceptancePoint;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Parser_AcceptPoints extends ParserTemplate {

	private String actAddress;
	private String actCity;
	private String actName;
	private String actZipcode;
	private long actId;

	private double actSzelesseg;
	private double actHosszusag;

	private ArrayList<AcceptancePoint.AcceptancePointType> actAcceptedCategories;

	private ArrayList<AcceptancePoint> acceptpoints;

	Output_AcceptPoints output;

	private boolean inResultSet = false;
	private boolean inItem = false;

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		// Created on the first element of any kind, so a parsed answer without items still yields
		// an empty list. It is never reset, so a second parseData call on the same instance
		// appends to the earlier results.
		if (acceptpoints == null)
			acceptpoints = new ArrayList<AcceptancePoint>();
		if ("item".equals(elementName)) {
			inItem = true;
			this.actAcceptedCategories = new ArrayList<AcceptancePoint.AcceptancePointType>();
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		if (inItem) {

			if ("ELFOGADOHELY_NEV".equals(elementName))
				actName = currentProperty;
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
			// The coordinate accepts a comma as the decimal separator, so 19,25 becomes 19.25. A
			// bad or empty value is logged, and the earlier value is kept, which is 0.0 before any
			// value was read.
			if ("SZELESSEG_KOORD".equals(elementName)) {
				try {
					actSzelesseg = Double.parseDouble(currentProperty.replace(",", "."));
				} catch (Exception ex) {
					Log.d("double exception", ex.toString());
				}
			}
			if ("HOSSZUSAG_KOORD".equals(elementName)) {
				try {
					actHosszusag = Double.parseDouble(currentProperty.replace(",", "."));
				} catch (Exception ex) {
					Log.d("double exception", ex.toString());
				}
			}
			// The id follows the same rule: text that Long.parseLong rejects is logged, and the
			// earlier id remains.
			if ("ELFOGADOHELY_AZONOSITO".equals(elementName)) {
				try {
					actId = Long.parseLong(currentProperty);
				} catch (Exception ex) {
					Log.d("long exception", ex.toString());
				}
			}
			// The scalar act fields are not cleared between items, so an item missing a tag takes
			// that value from the item before it.
			if ("item".equals(elementName)) {
				acceptpoints.add(new AcceptancePoint(actAcceptedCategories, actName, actZipcode, actCity, actAddress,
						actSzelesseg, actHosszusag, actId));
				inItem = false;
			}
		}
	}

	@Override
	public Output_AcceptPoints parseData(String realAnswer) {
		output = new Output_AcceptPoints();
		innerParse(realAnswer);
		addErrorMessagesToValueObject(output);
		// Null only when parsing failed before the first element.
		output.setAcceptpoints(acceptpoints);
		return output;
	}
}
