/*
 * Holds the Szamla list of a response and offers two views of it: a filtered copy for one input
 * type and a check for faulty credit accounts.
 */
package hu.galneto.otpdirekt.communication.output.output_000;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCallFunctions;

import java.util.ArrayList;
import java.util.List;

public class Output_000 extends OutputAncestor {

	List<Szamla> szamlak = new ArrayList<Szamla>();

	public List<Szamla> getSzamlak() {
		return szamlak;
	}

	/**
	 * Builds a new list, in original order, of the accounts that
	 * WebServiceCallFunctions.isRightForFunction accepts for the input's template name; the list
	 * is empty when none match.
	 */
	public List<Szamla> getSzamlak(InputType inputType) {
		List<Szamla> suitableForGivenInputType = new ArrayList<>();
		for (Szamla szamla : szamlak) {
			if (WebServiceCallFunctions.isRightForFunction(szamla, inputType.getTemplateName())) suitableForGivenInputType.add(szamla);
		}
		return suitableForGivenInputType;
	}

	/**
	 * @return whether any credit account in the list is marked as faulty
	 */
	public boolean isHibas() {
		for(Szamla s : szamlak) {
			// Both conditions must hold, so a faulty non-credit account is ignored.
			if (s.isHibas() && Record_000.isHitelSzamla(s.accountNumber)) return true;
		}
        return false;
	}

	public void setSzamlak(List<Szamla> szamlak) {
		this.szamlak = szamlak;
	}
}
