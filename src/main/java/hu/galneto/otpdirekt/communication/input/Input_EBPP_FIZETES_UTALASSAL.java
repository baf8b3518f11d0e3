/*
 * Transfer-based EBPP payment request. The account id, source account, amount, target account,
 * beneficiary name and narration are stored as given under lowercase keys. The optional value date
 * is turned into a string through DateUtil before it is stored.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.util.DateUtil;

import java.util.Date;

public class Input_EBPP_FIZETES_UTALASSAL extends InputAncestorWithMobilToken {

    private static final String CELSZAMLA_KEY = "celszamla";
    private static final String INDITOSZAMLA_KEY = "inditoszamla";
    private static final String OSSZEG_KEY = "osszeg";
    private static final String SZAMLAAZONOSITO_KEY = "szamlaazonosito";
    private static final String KEDV_NEVE_KEY = "kedvezmenyezettneve";
    private static final String KOZLEMENY_KEY = "kozlemeny";
    private static final String ERTEKNAP_KEY = "erteknap";

    public Input_EBPP_FIZETES_UTALASSAL(final String szamlaAzonosito, final String inditoSzamla, final String osszeg,
	    final String celSzamla, final String kedvezmenyezettNeve, final String kozlemeny, final Date erteknap) {

	setObject(SZAMLAAZONOSITO_KEY, szamlaAzonosito);
	setObject(INDITOSZAMLA_KEY, inditoSzamla);
	setObject(OSSZEG_KEY, osszeg);
	setObject(CELSZAMLA_KEY, celSzamla);
	setObject(KEDV_NEVE_KEY, kedvezmenyezettNeve);
	setObject(KOZLEMENY_KEY, kozlemeny);
	// A null value date leaves the key out of the map entirely, rather than storing an empty
	// value.
	if (erteknap != null) {
	    setObject(ERTEKNAP_KEY, DateUtil.inputDateFormat(erteknap));
	}
    }

    /**
     * Returns the formatted string that was stored, or null when no value date was given.
     */
    public String getErteknap() {
	return map.get(ERTEKNAP_KEY);
    }

    @Override
    public boolean isJovahagyasNeeded() {
	return true;
    }
}
