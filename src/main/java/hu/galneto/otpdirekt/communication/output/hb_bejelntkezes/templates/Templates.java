/*
 * Keeps saved templates split into one list per template kind, plus a catch-all list for any other
 * TemplateAncestor. addTemplate and removeTemplate route a template to its list by its runtime
 * type. Each getter sorts its list in place by the templates' natural order before handing it
 * back. Sorting failures are swallowed everywhere, so a list that cannot be sorted is still
 * returned as it stands.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Templates {
	/**
	 * Receives every template that matches none of the seven specific types, including a null
	 * argument to addTemplate.
	 */
	private List<TemplateAncestor> otherTemplates = new ArrayList<TemplateAncestor>();
	private List<PrepaidTemplate> prepaidTemplates = new ArrayList<PrepaidTemplate>();
	private List<PayRequestTemplate> payRequestTemplates = new ArrayList<PayRequestTemplate>();
	private List<PhoneNumberTransferTemplate> phoneNumberTransferTemplates = new ArrayList<PhoneNumberTransferTemplate>();
	private List<Card7x24Template> card7x24Templates = new ArrayList<Card7x24Template>();
	private List<MatricaTemplate> matricaTemplates = new ArrayList<MatricaTemplate>();
	private List<TransferTemplate> transferTemplates = new ArrayList<TransferTemplate>();
	private List<TransferForeignTemplate> transferForeignTemplates = new ArrayList<TransferForeignTemplate>();
	
	/**
	 * Every getter sorts on each call and returns the internal list itself, not a copy, so a
	 * caller that adds or removes through it changes this holder directly. Any exception thrown
	 * while sorting, such as from compareTo, is caught and ignored.
	 */
	public List<TemplateAncestor> getOtherTemplates() {
		try {
			Collections.sort(otherTemplates);
		} catch (Exception e) {
		}
		
		return otherTemplates;
	}

	public List<PrepaidTemplate> getPrepaidTemplates() {
		try {
			Collections.sort(prepaidTemplates);
		} catch (Exception e) {
		}
		
		return prepaidTemplates;
	}

	public List<PhoneNumberTransferTemplate> getPhoneNumberTransferTemplates() {
		try {
			Collections.sort(phoneNumberTransferTemplates);
		} catch (Exception e) {
		}
		
		return phoneNumberTransferTemplates;
	}

	public List<Card7x24Template> getCard7x24Templates() {
		try {
			Collections.sort(card7x24Templates);
		} catch (Exception e) {
		}
		
		return card7x24Templates;
	}

	public List<MatricaTemplate> getMatricaTemplates() {
		try {
			Collections.sort(matricaTemplates);
		} catch (Exception e) {
		}
		
		return matricaTemplates;
	}

	public List<TransferTemplate> getTransferTemplates() {
		try {
			Collections.sort(transferTemplates);
		} catch (Exception e) {
		}
		
		return transferTemplates;
	}

	public List<TransferForeignTemplate> getTransferForeignTemplates() {
		try {
			Collections.sort(transferForeignTemplates);
		} catch (Exception e) {
		}
		return transferForeignTemplates;
	}

	public List<PayRequestTemplate> getPayRequestTemplates() {
		try {
			Collections.sort(payRequestTemplates);
		} catch (Exception e) {
		}
		return payRequestTemplates;
	}
	
	/**
	 * The instanceof checks run in a fixed order and the first match wins, so a subclass of one
	 * kind lands in that kind's list. A null matches no check and is added to otherTemplates.
	 * Duplicates are not detected, so adding the same template twice stores it twice.
	 */
	public void addTemplate(TemplateAncestor template) {
		if (template instanceof MatricaTemplate) {
			matricaTemplates.add((MatricaTemplate) template);
		} else if (template instanceof TransferTemplate) {
			transferTemplates.add((TransferTemplate) template);
		} else if (template instanceof TransferForeignTemplate) {
			transferForeignTemplates.add((TransferForeignTemplate) template);
		} else if (template instanceof PrepaidTemplate) {
			prepaidTemplates.add((PrepaidTemplate) template);
		} else if (template instanceof PhoneNumberTransferTemplate) {
			phoneNumberTransferTemplates.add((PhoneNumberTransferTemplate) template);
		} else if (template instanceof Card7x24Template) {
			card7x24Templates.add((Card7x24Template) template);
		} else if (template instanceof PayRequestTemplate) {
			payRequestTemplates.add((PayRequestTemplate) template);
		} else 	{
			otherTemplates.add(template);
		}
	}
	
	/**
	 * Follows the same routing as addTemplate, so a template is looked for in the list it was
	 * added to. List.remove drops only the first equal element, so a template added twice needs
	 * two calls to be gone.
	 */
	public void removeTemplate(TemplateAncestor template) {
		if (template instanceof MatricaTemplate) {
			matricaTemplates.remove((MatricaTemplate) template);
		} else if (template instanceof TransferTemplate) {
			transferTemplates.remove((TransferTemplate) template);
		} else if (template instanceof TransferForeignTemplate) {
			transferForeignTemplates.remove((TransferForeignTemplate) template);
		} else if (template instanceof PrepaidTemplate) {
			prepaidTemplates.remove((PrepaidTemplate) template);
		} else if (template instanceof PhoneNumberTransferTemplate) {
			phoneNumberTransferTemplates.remove((PhoneNumberTransferTemplate) template);
		} else if (template instanceof Card7x24Template) {
			card7x24Templates.remove((Card7x24Template) template);
		} else if (template instanceof PayRequestTemplate) {
			payRequestTemplates.remove((PayRequestTemplate) template);
		} else 	{
			otherTemplates.remove(template);
		}
	}
	
	
	/**
	 * Sorts all eight lists in one go, each in its own try block, so a failure in one list does
	 * not stop the others from being sorted.
	 */
	public void sortTemplates() {
		try {
			Collections.sort(otherTemplates);
		} catch (Exception e) {
		}
		
		try {
			Collections.sort(prepaidTemplates);
		} catch (Exception e) {
		}
		
		try {
			Collections.sort(phoneNumberTransferTemplates);
		} catch (Exception e) {
		}
		
		try {
			Collections.sort(card7x24Templates);
		} catch (Exception e) {
		}
		
		try {
			Collections.sort(matricaTemplates);
		} catch (Exception e) {
		}
		
		try {
			Collections.sort(transferTemplates);
		} catch (Exception e) {
		}
		
		try {
			Collections.sort(transferForeignTemplates);
		} catch (Exception e) {
		}
		
		try {
			Collections.sort(payRequestTemplates);
		} catch (Exception e) {
		}

	}	
}
