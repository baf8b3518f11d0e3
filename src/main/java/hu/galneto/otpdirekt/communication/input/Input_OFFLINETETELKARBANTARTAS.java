/*
 * Request to maintain an offline transaction, with an operation code under isMuvelet and a
 * transaction id under isTranazon.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_OFFLINETETELKARBANTARTAS extends InputAncestorWithMobilToken {

	public static final String TRANAZON = "isTranazon";
	public static final String MUVELET = "isMuvelet";
	
	/**
	 * One operation code that callers can pass as isMuvelet.
	 */
	public static final String MUVELET_TORLES="TORLES";
	
	public Input_OFFLINETETELKARBANTARTAS(String isMuvelet, String isTranazon) {
		setObject(MUVELET, isMuvelet);
		setObject(TRANAZON, isTranazon);
	}

}
