package hu.galneto.otpdirekt.communication.output.alairasvisszavonas;

import java.util.List;

/**
 * Result of revoking one signature: the transaction id and the messages about it.
 */
public class Record_ALAIRASVISSZAVONAS {

	private String transactionId;
	private List<String> messages;

	public String getTransactionId() { return transactionId; }
	public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
	public List<String> getMessages() { return messages; }
	public void setMessages(List<String> messages) { this.messages = messages; }
}
