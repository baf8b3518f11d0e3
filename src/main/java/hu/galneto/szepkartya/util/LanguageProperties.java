package hu.galneto.szepkartya.util;

import java.util.Locale;

/**
 * The app's language: "hu" while the default locale is Hungarian (SZEPKartyaAppActivity sets it
 * when the language is switched), "en" otherwise.
 */
public class LanguageProperties {

	private static final LanguageProperties instance = new LanguageProperties();

	public static LanguageProperties instance() {
		return instance;
	}

	public String getLanguage() {
		return "hu".equals(Locale.getDefault().getLanguage()) ? "hu" : "en";
	}
}
