/*
 * Builds a card-status result: a simpleEmail value plus a list of SimpleCard objects, one for each
 * record element. didStartElement raises an in-flag for each known element and starts a new
 * SimpleCard on record. didEndElement fills that card from the cardNumber, status and
 * maskedCardNumber children and appends it when record closes. parseData runs innerParse and then
 * attaches the base parser's errors to the output.
 */
package hu.galneto.otpdirekt.communication.parser.simpleapp;

import hu.galneto.otpdirekt.communication.output.simpleapp.Output_OTPSIMPLEKARTYASTATUSZ;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.functions.simple.SimpleCard;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_OTPSIMPLEKARTYASTATUSZ extends ParserTemplate {
	
	public static final String SIMPLE_EMAIL = "simpleEmail";
	public static final String RECORD = "record";
	public static final String CARD_NUMBER = "cardNumber";
	public static final String CARD_STATUS = "status";
	public static final String MASKED_CARD_NUMBER = "maskedCardNumber";
	/**
	 * Holds the card currently being filled. It is replaced at each opening record, so child
	 * values go to the latest record.
	 */
	private SimpleCard simpleCard;
	
	private boolean inSimpleEmail = false;
	private boolean inRecord = false;
	private boolean inCardNumber = false;
	private boolean inCardStatus = false;
	private boolean inMaskedCardNumber = false;
	
	Output_OTPSIMPLEKARTYASTATUSZ output = new Output_OTPSIMPLEKARTYASTATUSZ();
	/**
	 * The same list is handed to the output each time a record closes, so the output and this
	 * field share one list.
	 */
	private List<SimpleCard> simpleCards = new ArrayList<SimpleCard>();;
	
	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if (elementName.equals(SIMPLE_EMAIL)) {
			inSimpleEmail = true;
		}
		if (elementName.equals(RECORD)) {
			inRecord = true;
			// A new object for each record keeps values from the previous card out of this one.
			simpleCard = new SimpleCard();
		}
		if (elementName.equals(CARD_NUMBER)) {
			inCardNumber = true;
		}
		if (elementName.equals(CARD_STATUS)) {
			inCardStatus = true;
		}
		if (elementName.equals(MASKED_CARD_NUMBER)) {
			inMaskedCardNumber = true;
		}
	}
	
	@Override
	protected void didEndElement(String elementName) {
		if ((inSimpleEmail) && (SIMPLE_EMAIL.equals(elementName))) {
			inSimpleEmail = false;
			output.setSimpleEmail(currentProperty);
		}
		// This test comes first, so a closing record finishes the card before any child test runs.
		// With two records, the list holds two cards in document order.
		if ((inRecord) && (RECORD.equals(elementName))) {
			inRecord = false;
			simpleCards.add(simpleCard);
			output.setSimpleCards(simpleCards);
		} else if ((inCardNumber) && (CARD_NUMBER.equals(elementName))) {
			// The in-flag is lowered only when a valid value is stored. An invalid value leaves
			// the flag raised until a later matching close.
			if (isCurrentPropertyValid()) {
				simpleCard.setCardNumber(currentProperty);
				inCardNumber = false;
			}
		} else if ((inCardStatus) && (CARD_STATUS.equals(elementName))) {
			if (isCurrentPropertyValid()) {
				simpleCard.setStatus(currentProperty);
				inCardStatus = false;
			}
		} else if ((inMaskedCardNumber) && (MASKED_CARD_NUMBER.equals(elementName))) {
			if (isCurrentPropertyValid()) {
				simpleCard.setMaskedCardNumber(currentProperty);
				inMaskedCardNumber = false;
			}
		}
	}
	
	@Override
	public Output_OTPSIMPLEKARTYASTATUSZ parseData(String data) {
		innerParse(data);
		addErrorMessagesToValueObject(output);		
		return output;
	}
}
