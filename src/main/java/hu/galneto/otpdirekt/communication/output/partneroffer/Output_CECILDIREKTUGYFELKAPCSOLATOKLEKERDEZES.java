package hu.galneto.otpdirekt.communication.output.partneroffer;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's contact phone numbers and e-mail addresses; both lists start empty.
 */
public class Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES extends OutputAncestor
{
	private List<String> phoneNumberList = new ArrayList<String>();
	private List<String> emailList = new ArrayList<String>();

	public List<String> getPhoneNumberList() {
		return phoneNumberList;
	}

	public List<String> getEmailList() {
		return emailList;
	}
}
