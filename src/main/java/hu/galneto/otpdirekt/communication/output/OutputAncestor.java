/*
 * Base result holder that every Output_ class shown here extends. Callers add OutputMessage
 * entries, info strings and default strings to its lists, and set two flags, a transaction id and
 * a qrtoken. isError and getWholeMessage both read the message list as it stands when they are
 * called.
 */
package hu.galneto.otpdirekt.communication.output;

import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class OutputAncestor
{
	boolean siker;
	boolean jovahagyasszukseges;
	String transactionId;
	String qrtoken;
	/**
	 * The lists start empty and have no setters. The getters hand out these live lists, so a
	 * caller that adds to a returned list changes this object.
	 */
	List<OutputMessage> messages = new ArrayList<OutputMessage>();
	List<String> infos = new ArrayList<String>();
	List<String> defaultMessages = new ArrayList<String>();
	
	/**
	 * Returns true as soon as one message has ERROR severity; an empty list, or one with only INFO
	 * messages, gives false. Example: [INFO, ERROR] returns true on the second element. The flag
	 * siker is not consulted.
	 */
	public boolean isError()
	{
		for (OutputMessage message : messages)
			if (message.getType() == OutputMessage.Severity.ERROR)
				return true;
		return false;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}

	public void addMessage(OutputMessage m)
	{
		messages.add(m);
	}

	public void addInfo(String info)
	{
		infos.add(info);
	}

	public List<OutputMessage> getMessages()
	{
		return messages;
	}

	public List<String> getInfos()
	{
		return infos;
	}

	public boolean isJovahagyasszukseges()
	{
		return jovahagyasszukseges;
	}

	public void setJovahagyasszukseges(boolean jovahagyasszukseges)
	{
		this.jovahagyasszukseges = jovahagyasszukseges;
	}

	public boolean isSiker()
	{
		return siker;
	}

	public void setSiker(boolean siker)
	{
		this.siker = siker;
	}

	/**
	 * Passes every message to FormatUtil.concatenateErrors, INFO ones included, because the list
	 * is not filtered here.
	 */
	public String getWholeMessage()
	{
		return FormatUtil.concatenateErrors(getMessages());
	}
	
	public void addDefaultString(String defstring){
		this.defaultMessages.add(defstring);
	}
	
	public List<String> getDefaultMessages(){
		return defaultMessages;
	}
	
	

	public String getQrtoken() {
		return qrtoken;
	}

	public void setQrtoken(String qrtoken) {
		this.qrtoken = qrtoken;
	}

}
