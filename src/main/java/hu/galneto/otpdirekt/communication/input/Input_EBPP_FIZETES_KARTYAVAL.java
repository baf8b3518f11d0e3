/*
 * Card-based EBPP payment request. The constructor puts the account id, the source card, the
 * amount, the beneficiary name and the narration into the inherited map under lowercase keys,
 * exactly as given, with no validation or formatting in this class.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_EBPP_FIZETES_KARTYAVAL extends InputAncestorWithMobilToken {

    public static final String KEDV_NEVE_KEY = "kedvezmenyezettneve";
    public static final String INDITOKARTYA_KEY = "inditokartya";
    public static final String OSSZEG_KEY = "osszeg";
    public static final String SZAMLA_AZONOSITO_KEY = "szamlaazonosito";
    public static final String KOZLEMENY_KEY = "kozlemeny";

    public Input_EBPP_FIZETES_KARTYAVAL(final String szamlaAzonosito, final String inditoKartya, final String osszeg,
	    final String kedvezmenyezettNeve, final String kozlemeny) {
	setObject(SZAMLA_AZONOSITO_KEY, szamlaAzonosito);
	setObject(INDITOKARTYA_KEY, inditoKartya);
	setObject(OSSZEG_KEY, osszeg);
	setObject(KEDV_NEVE_KEY, kedvezmenyezettNeve);
	setObject(KOZLEMENY_KEY, kozlemeny);
    }

    /**
     * Returns true, as the other EBPP payment inputs here do.
     */
    @Override
    public boolean isJovahagyasNeeded() {
	return true;
    }
}
