/*
 * Carries the provider list of one response together with a registration flag string and a
 * registration status. The provider list stays null until setSzolgaltatok is called.
 */
package hu.galneto.otpdirekt.communication.output.csekkrendezo;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.List;

public class Output_EBPP_SZOLGALTATOLISTA extends OutputAncestor {
	/**
	 * Returned as a String by isRegistrated, starting as the literal "registrated" until
	 * setRegistrated replaces it.
	 */
	private String registrated = "registrated";
	private String RegisztracioStatusz;
	private List<Szolgaltato> szolgaltatok;

	public String isRegistrated() {
		return this.registrated;
	}

	public void setRegistrated(String registrated) {
		this.registrated = registrated;
	}
	

	public List<Szolgaltato> getSzolgaltatok() {
		return this.szolgaltatok;
	}

	public void setSzolgaltatok(List<Szolgaltato> szolgaltatok) {
		this.szolgaltatok = szolgaltatok;
	}
	
	public String getRegisztracioStatusz() {
		return this.RegisztracioStatusz;
	}

	public void setRegisztracioStatusz(String registrationStatus) {
		this.RegisztracioStatusz = registrationStatus;
	}

}
