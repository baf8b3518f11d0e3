/*
 * Pairs a message text with an INFO or ERROR severity; OutputAncestor.isError reads that severity.
 */
package hu.galneto.otpdirekt.communication.output;

public class OutputMessage
{
	public enum Severity
	{
		INFO, ERROR
	};

	private String message;

	private Severity type;

	public OutputMessage(Severity severity, String s)
	{
		setMessage(s);
		setType(severity);
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public Severity getType()
	{
		return type;
	}

	public void setType(Severity type)
	{
		this.type = type;
	}

	/**
	 * Renders as severity name, colon and text, e.g. "ERROR: x". A type set to null makes this
	 * throw, since toString is called on it.
	 */
	@Override
	public String toString()
	{
		return this.getType().toString() + ": " + this.getMessage();
	}
}
