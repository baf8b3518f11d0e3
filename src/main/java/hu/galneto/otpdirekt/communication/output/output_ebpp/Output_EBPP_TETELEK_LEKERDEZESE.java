/*
 * Carries the result of an EBPP item query: identifiers, a registration status and a list of
 * Tavszamla items. isRegisteredForDijnet turns the status string into a yes or no.
 */
package hu.galneto.otpdirekt.communication.output.output_ebpp;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.List;

public class Output_EBPP_TETELEK_LEKERDEZESE extends OutputAncestor{
	
	private String EBPPAzon;
	private String EBPPOTPAzon;
	/**
	 * Starts as the literal text "registrated" and is returned unchanged by isRegistrated, which
	 * yields this String, not a boolean.
	 */
	private String registrated = "registrated";
	private String RegisztracioStatusz;
	/**
	 * Has no initialiser, so getTavszamlak returns null until setTavszamlak is called.
	 */
	private List<Tavszamla> tavszamlak;
	
	// GETTERS AND SETTERS
	
	public String getEBPPAzon() {
		return EBPPAzon;
	}
	public void setEBPPAzon(String ebppAzon) {
		EBPPAzon = ebppAzon;
	}
	public String getEBPPOTPAzon() {
		return EBPPOTPAzon;
	}
	public void setEBPPOTPAzon(String ebppOtpAzon) {
		EBPPOTPAzon = ebppOtpAzon;
	}
	public String isRegistrated() {
		return registrated;
	}
	public void setRegistrated(String registrated) {
		this.registrated = registrated;
	}
	public List<Tavszamla> getTavszamlak() {
		return tavszamlak;
	}
	public void setTavszamlak(List<Tavszamla> tavszamlak) {
		this.tavszamlak = tavszamlak;
	}
	public String getRegisztracioStatusz() {
		return RegisztracioStatusz;
	}
	public void setRegisztracioStatusz(String regisztracioStatusz) {
		RegisztracioStatusz = regisztracioStatusz;
	}

	public boolean isRegisteredForDijnet() {

		// Null or exactly NEMLETEZOREGISZTRACIO gives false; any other value, even "", gives true.
		if (RegisztracioStatusz != null && !RegisztracioStatusz.equals("NEMLETEZOREGISZTRACIO")) {
			return true;
		}

		return false;
	}
}
