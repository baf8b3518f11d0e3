/*
 * Names the two e-bill sources, and getTypeString gives each one's lowercase code.
 */
package hu.galneto.otpdirekt.functions.transfers.tavszamladijnet;

public enum EBPPType {

	TAVSZAMLA, DIJNET;

	public String getTypeString() {
		switch (this) {
		case TAVSZAMLA:
			return "tavszamla";
		case DIJNET:
			return "dijnet";
		default:
			return "tavszamla";
		}
	}
}
