/*
 * Holds what every parsed answer has in common: the messages collected during parsing, a
 * transaction id, and the jovahagyasszukseges flag that
 * ParserTemplate.addErrorMessagesToValueObject sets. Subclasses add the data specific to each
 * answer.
 */
package hu.galneto.szepkartya.communication.output;

import hu.galneto.szepkartya.communication.OutputMessage;

import java.util.ArrayList;
import java.util.List;

public class OutputAncestor {

	boolean jovahagyasszukseges;
	String transactionId;

	/**
	 * getMessages returns this list itself, so callers share it and can change it.
	 */
	List<OutputMessage> messages = new ArrayList<OutputMessage>();

	/**
	 * Returns true as soon as any message has ERROR severity. An empty list, or one with only INFO
	 * messages, gives false.
	 */
	public boolean isError() {
		boolean b = false;
		for (OutputMessage om : messages) {
			if (om.getType() == OutputMessage.Severity.ERROR) {
				b = true;
				break;
			}
		}
		return b;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void addMessage(OutputMessage om) {
		messages.add(om);
	}

	public List<OutputMessage> getMessages() {
		return messages;
	}

	public boolean isJovahagyasszukseges() {
		return jovahagyasszukseges;
	}

	public void setJovahagyasszukseges(boolean jovahagyasszukseges) {
		this.jovahagyasszukseges = jovahagyasszukseges;
	}
}
