package hu.galneto.szepkartya.communication.output;

import hu.galneto.szepkartya.model.AcceptancePoint;

import java.util.ArrayList;

/**
 * Acceptance points found by coordinate or by city (Parser_AcceptPoints).
 */
public class Output_AcceptPoints extends OutputAncestor {

	private ArrayList<AcceptancePoint> acceptpoints;

	public ArrayList<AcceptancePoint> getAcceptpoints() {
		return acceptpoints;
	}

	public void setAcceptpoints(ArrayList<AcceptancePoint> acceptpoints) {
		this.acceptpoints = acceptpoints;
	}
}
