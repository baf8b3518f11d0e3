/*
 * Describes one ticket type: a price (ar) and a fee (dij) parsed from strings, plus a label looked
 * up by the "jsp.autopalya." key.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;

public class MotorwayTicketType {
	private int ar = 0;
	private int dij = 0;
	private String type = null;
	private String typeString = null;

	public MotorwayTicketType(String ar, String dij, String type) {
		// Parsing stops at the first bad string and the exception is dropped. If ar fails, both
		// values stay 0. If only dij fails, ar keeps its parsed value and dij stays 0.
		try {
			this.ar = Integer.parseInt(ar);
			this.dij = Integer.parseInt(dij);
		} catch (Exception e) {}
		this.type = type;
		this.typeString = OTPCommunicationFactory.languageInstance().getMessage("jsp.autopalya."+this.type);
	}

	public int getAr() {
		return ar;
	}

	public int getDij() {
		return dij;
	}

	public String getType() {
		return type;
	}

	public String getTypeString() {
		return typeString;
	}
}
