/*
 * Stores a single account id under "szamlaazonosito" in the inherited map and marks the request as
 * needing jovahagyas.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_EBPP_FIZETES_EGYEB extends InputAncestorWithMobilToken {

	private static final String SZAMLA_AZONOSITO = "szamlaazonosito";
	
	public Input_EBPP_FIZETES_EGYEB(String szamlaazonosito) {
		setObject(SZAMLA_AZONOSITO, szamlaazonosito);
	}

	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}
}
