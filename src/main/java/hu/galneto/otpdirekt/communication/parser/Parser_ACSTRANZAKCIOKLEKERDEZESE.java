/*
 * Collects records into Output_ACSTRANZAKCIOKLEKERDEZESE. A new record starts on every record
 * start tag, with no resultset tracking, and it is added to the output list when that tag closes.
 * Fields in between are copied as strings, amount and start date included, with no conversion.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_ACSTRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.functions.cardtransactionapprove.Record_ACSTRANZAKCIOKLEKERDEZESE;

import org.xml.sax.Attributes;

public class Parser_ACSTRANZAKCIOKLEKERDEZESE extends ParserTemplate {
	private Output_ACSTRANZAKCIOKLEKERDEZESE output = null;
	private Record_ACSTRANZAKCIOKLEKERDEZESE record = null;
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didStartElement(java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected void didStartElement(String qName, Attributes attributes) {
		
		if ("record".equals(qName)) {
			record = new Record_ACSTRANZAKCIOKLEKERDEZESE();
		}
	}
	
	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#didEndElement(java.lang.String)
	 */
	@Override
	protected void didEndElement(String qName) {		
		// Closing tags outside an open record are ignored.
		if (record != null) {
			if ("record".equals(qName)) {
				output.getRecords().add(record);
				record = null;
			} else {
				// The else-if chain stops at the first matching name. A name with an invalid value
				// sets nothing, because no later branch shares that name.
				if ("cardNumber".equals(qName) && isCurrentPropertyValid()) {
					record.setCardNumber(currentProperty);
				} else if ("threeDSServerTransId".equals(qName) && isCurrentPropertyValid()) {
					record.setThreeDSServerTransId(currentProperty);
				} else if ("merchantName".equals(qName) && isCurrentPropertyValid()) {
					record.setMerchantName(currentProperty);
				} else if ("amount".equals(qName) && isCurrentPropertyValid()) {
					record.setAmount(currentProperty);
				} else if ("currencyCode".equals(qName) && isCurrentPropertyValid()) {
					record.setCurrencyCode(currentProperty);
				} else if ("startDate".equals(qName) && isCurrentPropertyValid()) {
					record.setStartDate(currentProperty);
				}
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see hu.galneto.otpdirekt.communication.parser.ParserTemplate#parseData(java.lang.String)
	 */
	@Override
	public Output_ACSTRANZAKCIOKLEKERDEZESE parseData(String messageContent) {
		// The output is set before innerParse because didEndElement appends to it.
		this.output = new Output_ACSTRANZAKCIOKLEKERDEZESE();
		
		innerParse(messageContent);
		
		addErrorMessagesToValueObject(output);
		
		return output;
	}

}
