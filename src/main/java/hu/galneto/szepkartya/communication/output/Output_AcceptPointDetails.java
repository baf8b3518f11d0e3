package hu.galneto.szepkartya.communication.output;

import hu.galneto.szepkartya.model.AcceptancePoint;

/**
 * One acceptance point's details (Parser_AcceptPointDetails).
 */
public class Output_AcceptPointDetails extends OutputAncestor {

	private AcceptancePoint acceptpoint;

	public AcceptancePoint getAcceptpoint() {
		return acceptpoint;
	}

	public void setAcceptpoint(AcceptancePoint acceptpoint) {
		this.acceptpoint = acceptpoint;
	}
}
