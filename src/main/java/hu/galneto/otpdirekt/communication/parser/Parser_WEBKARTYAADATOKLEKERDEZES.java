/*
 * Collects web-card data from an XML reply into a list of WebCard objects and derives a
 * registration status from the reply's messages. A "record" start tag creates a card, and the
 * field start tags raise flags. A matching end tag with a valid value stores the text on the
 * current card. parseData runs the parse, attaches messages, sets the status, and hands over the
 * card list.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.Output_WEBKARTYAADATOKLEKERDEZES;
import hu.galneto.otpdirekt.functions.creditcards.WebCard;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_WEBKARTYAADATOKLEKERDEZES extends ParserTemplate {
	public static final String RECORD = "record";
	public static final String CARD_NUMBER = "kartyaszam";
	public static final String CARD_NAME = "kartyanev";
	public static final String CVC = "cvc2";
	public static final String EXP_DATE = "lejarat";

	/**
	 * Card being filled; it is replaced at every record start tag.
	 */
	private WebCard actWebCard;

	private boolean inRecord = false;
	private boolean inCardNumber = false;
	private boolean inCardName = false;
	private boolean inCVC = false;
	private boolean inExpDate = false;

	/**
	 * Every card completed by a record end tag is appended here, and parseData hands over this
	 * same list.
	 */
	private List<WebCard> webCards = new ArrayList<>();

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		// Only record start tags allocate anything; the field tags below just raise flags.
		if (elementName.equals(RECORD)) {
			inRecord = true;
			actWebCard = new WebCard();
		}
		if (elementName.equals(CARD_NUMBER)) {
			inCardNumber = true;
		}
		if (elementName.equals(CARD_NAME)) {
			inCardName = true;
		}
		if (elementName.equals(CVC)) {
			inCVC = true;
		}
		if (elementName.equals(EXP_DATE)) {
			inExpDate = true;
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		// The else-if chain performs at most one action per end tag. A field flag is lowered only
		// when its value is valid and has been stored.
		if (inRecord && RECORD.equals(elementName)) {
			inRecord = false;
			webCards.add(actWebCard);
		} else if (inCardNumber && CARD_NUMBER.equals(elementName) && isCurrentPropertyValid()) {
			actWebCard.setCardNumber(currentProperty);
			inCardNumber = false;
		} else if (inCardName && CARD_NAME.equals(elementName) && isCurrentPropertyValid()) {
			actWebCard.setCardName(currentProperty);
			inCardName = false;
		} else if (inCVC && CVC.equals(elementName) && isCurrentPropertyValid()) {
			actWebCard.setCardCVC(currentProperty);
			inCVC = false;
		} else if (inExpDate && EXP_DATE.equals(elementName) && isCurrentPropertyValid()) {
			actWebCard.setCardExpDate(currentProperty);
			inExpDate = false;
		}
	}

	@Override
	public Output_WEBKARTYAADATOKLEKERDEZES parseData(String data) {
		Output_WEBKARTYAADATOKLEKERDEZES webkartyaadatoklekerdezes = new Output_WEBKARTYAADATOKLEKERDEZES();
		innerParse(data);
		addErrorMessagesToValueObject(webkartyaadatoklekerdezes);
		// Despite its name, this becomes true when a message reads exactly
		// "NEMLETEZOREGISZTRACIO". Registrated is then "notregistered" and the status holds that
		// message text.
		boolean isRegistered = false;
		for (OutputMessage msg : webkartyaadatoklekerdezes.getMessages()) {
			if (msg.getMessage().equals("NEMLETEZOREGISZTRACIO")) {
				isRegistered = true;
				webkartyaadatoklekerdezes.setRegistrated("notregistered");
				webkartyaadatoklekerdezes.setRegisztracioStatusz(msg.getMessage());
			}
		}
		// With no such message, an error reply marks registrated "error". Otherwise registrated is
		// left untouched.
		if (!isRegistered && webkartyaadatoklekerdezes.isError()) {
			webkartyaadatoklekerdezes.setRegistrated("error");
		}
		// Cards are attached whatever the status, so an error reply can still carry any cards
		// parsed before it.
		webkartyaadatoklekerdezes.setWebCards(webCards);
		return webkartyaadatoklekerdezes;
	}
}
