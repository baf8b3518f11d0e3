/*
 * EBPP payment request. The constructor maps the provider name to a consortium value, wraps the
 * three narration texts in CDATA, formats the value date through DateUtil, and stores everything
 * in the inherited string map. The deadline and the available balance stay in plain fields rather
 * than in the map. validate uses the deadline to reject a value date that falls after it.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Input_EBPP_FIZETES extends InputAncestorWithMobilToken {

	public static final String VEGOSSZEG = "isVegosszeg";
	public static final String UZENET_AZONOSITO = "isUzenetAzonosito";
	public static final String KEDVEZMENYEZETT = "isKedvezmenyezett";
	public static final String KOZLEMENY_3 = "isKozlemeny3";
	public static final String KOZLEMENY_2 = "isKozlemeny2";
	public static final String KOZLEMENY_1 = "isKozlemeny1";
	public static final String SZOLGALTATO_TIPUS = "isKonszNev";
	public static final String TETEL_AZONOSITO = "isTetelAzonosito";
	public static final String ERTEK_NAP = "isErteknap";
	public static final String CELBANKSZAMLA = "isCelbankszamla";
	
	/**
	 * Only validate reads hatarido. rendelkezesreAlloEgyenleg is stored only for its getter, and
	 * neither value is sent through the map.
	 */
	private Date hatarido;
	private String rendelkezesreAlloEgyenleg;
	
	public Input_EBPP_FIZETES(String tetelAzonosito, String szolgaltato, String kozlemeny1, String kozlemeny2, String kozlemeny3,
			String kedvezmenyezett, String uzenetAzonosito, Date erteknap, Date hatarido, String rendelkezesreAlloEgyenleg, String vegosszeg, String celbankszamla) {
		this.hatarido = hatarido;
		this.rendelkezesreAlloEgyenleg = rendelkezesreAlloEgyenleg;
		
		setIsTetelAzonosito(tetelAzonosito);
		setIsKedvezmenyezett(kedvezmenyezett);
		// Only "tavszamla" and "dijnet" set isKonszNev; any other value leaves the key unset. A
		// null szolgaltato throws a NullPointerException at equals.
		if (szolgaltato.equals("tavszamla")) {
			setIsKonszNev("T_COM");
		} else if (szolgaltato.equals("dijnet")) {
			setIsKonszNev("Dijnet");
		}
		// Wrapping in CDATA lets the narration text go into XML unescaped; a null narration
		// becomes an empty section.
		setIsKozlemeny1(toCData(kozlemeny1));
		setIsKozlemeny2(toCData(kozlemeny2));
		setIsKozlemeny3(toCData(kozlemeny3));
		setIsUzenetAzonosito(uzenetAzonosito);
		// A null value date leaves the key absent, so getIsErteknap then receives null from the
		// map and validate's check is skipped.
		if (erteknap != null) {
			setIsErteknap(erteknap);
		}
		setIsVegosszeg(vegosszeg);
		setIsCelbankszamla(celbankszamla);
	}

	/**
	 * Splits any "]]>" inside the value so that it cannot close the section early. For example,
	 * "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>" and null becomes "<![CDATA[]]>".
	 */
	private static String toCData(String value) {
		String text = value == null ? "" : value.replace("]]>", "]]]]><![CDATA[>");
		return "<![CDATA[" + text + "]]>";
	}

	/**
	 * Starts from a new map and does not call the ancestor's validate. An error is recorded under
	 * ERTEK_NAP only when a deadline is set, the deadline is still in the future, a value date is
	 * present and the deadline falls before that value date. A deadline that has already passed is
	 * never checked.
	 */
	@Override
	public Map<String, String> validate() {
		Map<String, String> errorMap = new HashMap<String, String>();
		
		if (hatarido != null && hatarido.after(new Date()) && getIsErteknap() != null) {
			if (hatarido.before(getIsErteknap())) {
				errorMap.put(ERTEK_NAP, OTPCommunicationFactory.languageInstance().getMessage("jsp.ebpp.error.dueDateValueDate"));
			}
		}
		
	    return errorMap;
	}
	
	public String getRendelkezesreAlloEgyenleg() {
		return rendelkezesreAlloEgyenleg;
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

	public String getIsKozlemeny1() {
		return map.get(KOZLEMENY_1);
	}

	public void setIsKozlemeny1(String isKozlemeny1) {
		setObject(KOZLEMENY_1, isKozlemeny1);
	}

	public String getIsKozlemeny2() {
		return map.get(KOZLEMENY_2);
	}

	public void setIsKozlemeny2(String isKozlemeny2) {
		setObject(KOZLEMENY_2, isKozlemeny2);
	}

	public String getIsKozlemeny3() {
		return map.get(KOZLEMENY_3);
	}

	public void setIsKozlemeny3(String isKozlemeny3) {
		setObject(KOZLEMENY_3, isKozlemeny3);
	}

	public String getIsKedvezmenyezett() {
		return map.get(KEDVEZMENYEZETT);
	}
	
	public void setIsKedvezmenyezett(String isKedvezmenyezett) {
		setObject(KEDVEZMENYEZETT, isKedvezmenyezett);
	}

	public String getIsUzenetAzonosito() {
		return map.get(UZENET_AZONOSITO);
	}
	
	public void setIsUzenetAzonosito(String isUzenetAzonosito) {
		setObject(UZENET_AZONOSITO, isUzenetAzonosito);
	}

	/**
	 * The date is parsed back from the string stored in the map, so it carries only what
	 * DateUtil's input format kept when it was set.
	 */
	public Date getIsErteknap() {
		return DateUtil.inputDateFormat(map.get(ERTEK_NAP));
	}

	public void setIsErteknap(Date isErteknap) {
		setObject(ERTEK_NAP, DateUtil.inputDateFormat(isErteknap));
	}

	public String getIsVegosszeg() {
		return map.get(VEGOSSZEG);
	}

	public void setIsVegosszeg(String isVegosszeg) {
		setObject(VEGOSSZEG, isVegosszeg);
	}

	public String getIsCelbankszamla() {
		return map.get(CELBANKSZAMLA);
	}

	public void setIsCelbankszamla(String isCelbankszamla) {
		setObject(CELBANKSZAMLA, isCelbankszamla);
	}

	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}
}
