package hu.galneto.szepkartya.communication.webservice;

/**
 * The answer of a polled request: its transaction id and the decoded answer XML.
 */
public class PollerAnswer {

	private String transactionId;
	private String answerStr;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getAnswerStr() {
		return answerStr;
	}

	public void setAnswerStr(String answerStr) {
		this.answerStr = answerStr;
	}
}
