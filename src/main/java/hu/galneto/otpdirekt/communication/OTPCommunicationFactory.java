/*
 * Gathers static accessors for the communication, language, search and currency services, so
 * callers receive them through their interface types; each method returns whatever the matching
 * implementation's static instance() method supplies, without creating anything itself.
 */
package hu.galneto.otpdirekt.communication;

import hu.galneto.otpdirekt.functions.other.currency.OTPCurrency;
import hu.galneto.otpdirekt.functions.other.currency.OTPCurrencyImpl;
import hu.galneto.otpdirekt.functions.other.map.OTPSearch;
import hu.galneto.otpdirekt.functions.other.map.OTPSearchImpl;
import hu.galneto.otpdirekt.util.ILanguageProperties;
import hu.galneto.otpdirekt.util.LanguageProperties;

public class OTPCommunicationFactory {

	public static OTPCommunication communicationInstance() {
		return OTPCommunicationImpl.instance();
	}

	public static ILanguageProperties languageInstance() {
		return LanguageProperties.instance();
	}

	public static OTPSearch searchInstance() {
		return OTPSearchImpl.instance();
	}

	public static OTPCurrency currencyInstance() {
		return OTPCurrencyImpl.instance();
	}

}
