/*
 * Rejection request for an EBPP item. It stores the item id and the message id, and maps the
 * provider name to a consortium value using the same rule as Input_EBPP_FIZETES, under the same
 * keys.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_EBPP_FIZETES_ELUT extends InputAncestorWithMobilToken {

	public static final String UZENET_AZONOSITO = "isUzenetAzonosito";
	public static final String SZOLGALTATO_TIPUS = "isKonszNev";
	public static final String TETEL_AZONOSITO = "isTetelAzonosito";
	
	public Input_EBPP_FIZETES_ELUT(String tetelAzonosito, String szolgaltato, String uzenetAzonosito) {
		setIsTetelAzonosito(tetelAzonosito);
		// Only "tavszamla" and "dijnet" set the consortium key; any other value leaves it absent.
		// A null szolgaltato throws a NullPointerException.
		if (szolgaltato.equals("tavszamla")) {
			setIsKonszNev("T_COM");
		} else if (szolgaltato.equals("dijnet")) {
			setIsKonszNev("Dijnet");
		}
		setIsUzenetAzonosito(uzenetAzonosito);
	}
	
	public String getIsTetelAzonosito() {
		return map.get(TETEL_AZONOSITO);
	}

	public void setIsTetelAzonosito(String isTetelAzonosito) {
		setObject(TETEL_AZONOSITO, isTetelAzonosito);
	}

	public String getIsKonszNev() {
		return map.get(SZOLGALTATO_TIPUS);
	}
	
	public void setIsKonszNev(String isKonszNev) {
		setObject(SZOLGALTATO_TIPUS, isKonszNev);
	}

	public String getIsUzenetAzonosito() {
		return map.get(UZENET_AZONOSITO);
	}
	
	public void setIsUzenetAzonosito(String isUzenetAzonosito) {
		setObject(UZENET_AZONOSITO, isUzenetAzonosito);
	}

	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}
}
