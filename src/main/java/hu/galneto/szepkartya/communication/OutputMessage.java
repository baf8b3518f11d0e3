/*
 * Pairs a message text with an INFO or ERROR severity; toString renders ERROR with text x as
 * "ERROR: x" and throws NullPointerException when the severity is null.
 */
package hu.galneto.szepkartya.communication;

public class OutputMessage {

	private String message;
	private Severity type;

	public enum Severity{
		INFO,
		ERROR,
	
	};

	public OutputMessage(Severity severity, String msg) {
		setMessage(msg);
		setType(severity);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Severity getType() {
		return type;
	}

	public void setType(Severity type) {
		this.type = type;
	}
	
	public String toString(){
		return getType().toString()+": "+getMessage();
	}
}
