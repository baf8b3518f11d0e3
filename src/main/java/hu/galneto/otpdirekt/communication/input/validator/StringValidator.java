package hu.galneto.otpdirekt.communication.input.validator;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each method stores at most one message per call. Map.put replaces any earlier message under the
 * same key, so the last failing validator for a field wins.
 */
public class StringValidator extends ValidatorAncestor {

	/**
	 * Sablon elnevezés check-je
	 * 
	 * @param entryHashtable
	 *            - hibákat tároló Hashtable
	 * @param keyName
	 *            - Hibahoz tartozo kulcs
	 * @param value
	 *            - Ellenorizendo ertek
	 */
	public static void validateTemplateName(Map<String, String> entryHashtable, String keyName, String value) {

		if (isEmptyField(value)) {
			entryHashtable.put(keyName, ((OTPCommunicationFactory.languageInstance().getMessage("mw.errormessage.sablonnevkotelezo"))));
		} else {
			if (containsIllegalCharacter(value)) {
				String tmpString = OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER");
				// Each forbidden character found is appended once, in array order, after the
				// message. For example, "a(b<" gives the message followed by " < (".
				for (int i = 0; i < invalidCharacters.length; i++)
					if (value.indexOf(invalidCharacters[i]) > -1)
						tmpString += " " + invalidCharacters[i];
				entryHashtable.put(keyName, tmpString);
			}
		}
	}

	/**
	 * Dátum és idôpont ellenôrzése.
	 * @param entryMap - Hibák összegyűjtése.
	 * @param keyName - Megjeleníteendő adatmező kulcsneve
	 * @param value - Ellenörizendő érték.
	 */
	public static void validateDateAndTime(Map<String, String> entryMap, String keyName, String value) {
		if (isEmptyField(value)) {
			entryMap.put(keyName,
					GUIUtil.getValue("mobilalkalmazas.ui.errors.oneFieldRequired", "A mező kitöltése kötelező"));
		}
	}

	/**
	 * Kedvezményezett check_je
	 * 
	 * @param entryHashtable
	 *            - hibákat tároló Hashtable
	 * @param keyName
	 *            - Hibahoz tartozo kulcs
	 * @param value
	 *            - Ellenorizendo ertek
	 */
	public static void validateGranteeName(Map<String, String> entryHashtable, String keyName, String value) {

		// Emptiness, length over 32 and illegal characters are checked in that order, and only the
		// first failure is stored. Exactly 32 characters is accepted.
		if (isEmptyField(value)) {
			entryHashtable.put(keyName, ((OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKKEDVNEV"))));
		} else if (value.length() > 32) {
			entryHashtable.put(keyName, ((OTPCommunicationFactory.languageInstance().getMessage("mw.HIBASKEDVNEM"))));
		} else {
			if (containsIllegalCharacter(value)) {
				String tmpString = OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER");
				for (int i = 0; i < invalidCharacters.length; i++)
					if (value.indexOf(invalidCharacters[i]) > -1)
						tmpString += " " + invalidCharacters[i];
				entryHashtable.put(keyName, tmpString);
			}
		}
	}

	/**
	 * Kedvezményezett check_je a bővített tiltott karakterkészlettel, maximum 32 karakter, illegalis karakter
	 * @param entryHashtable - hibákat tároló Hashtable
	 * @param keyName - Hibahoz tartozo kulcs
	 * @param value - Ellenorizendo ertek
	 */
	public static void validateGranteeNameWithExtendedCharset (Map<String, String> entryHashtable, String keyName, String value) {
		if (isEmptyField(value)) {
			entryHashtable.put(keyName, ((OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKKEDVNEV"))));
		} else if (value.length() > 32) {
			entryHashtable.put(keyName, ((OTPCommunicationFactory.languageInstance().getMessage("mw.HIBASKEDVNEM"))));
		} else {
			// Same rules as validateGranteeName, but against the extended character list.
			if (containsExtendedIllegalCharacter(value)) {
				String tmpString = OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER");
				for (int i = 0; i < ExtendedInvalidCharacters.length; i++)
					if (value.indexOf(ExtendedInvalidCharacters[i]) > -1)
						tmpString += " " + ExtendedInvalidCharacters[i];
				entryHashtable.put(keyName, tmpString);
			}
		}
	}

	/**
	 * Kozlemeny check_je
	 * 
	 * @param entryHashtable
	 *            - hibákat tároló Hashtable
	 * @param keyName
	 *            - Hibahoz tartozo kulcs
	 * @param value
	 *            - Ellenorizendo ertek
	 */
	public static void validateNarration(Map<String, String> entryHashtable, String keyName, String value) {

		// Null is accepted without error, and an empty string passes both checks. The limit is 56
		// characters.
		if (value == null) {
			return;
		}

		if (value.length() > 56)
			entryHashtable.put(keyName, ((OTPCommunicationFactory.languageInstance().getMessage("mw.KOZLEMENYHOSSZ_28"))));
		else {
			if (containsIllegalCharacter(value)) {
				String tmpString = OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER");
				for (int i = 0; i < invalidCharacters.length; i++)
					if (value.indexOf(invalidCharacters[i]) > -1)
						tmpString += " " + invalidCharacters[i];
				entryHashtable.put(keyName, tmpString);
			}
		}
	}

	/**
	 * Közlemény check_je a bővített tiltott karakterkészlettel, maximum 56 karakter, illegalis karakter
	 * @param entryHashtable - hibákat tároló Hashtable
	 * @param keyName - Hibahoz tartozo kulcs
	 * @param value - Ellenorizendo ertek
	 */
	public static void validateNarrationWithExtendedCharset (Map<String, String> entryHashtable, String keyName, String value) {

		if (value == null) {
			return;
		}

		if (value.length() > 56)
			entryHashtable.put(keyName, ((OTPCommunicationFactory.languageInstance().getMessage("mw.KOZLEMENYHOSSZ_28"))));
		else {
			if (containsExtendedIllegalCharacter(value)) {
				String tmpString = OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER");
				for (int i = 0; i < ExtendedInvalidCharacters.length; i++)
					if (value.indexOf(ExtendedInvalidCharacters[i]) > -1)
						tmpString += " " + ExtendedInvalidCharacters[i];
				entryHashtable.put(keyName, tmpString);
			}
		}
	}

	/**
	 * Null is accepted. Only the basic character list is checked, with no length limit.
	 */
	public static void validateIllegalCharacter(Map<String, String> entryHashtable, String keyName, String value) {

		if (value == null) {
			return;
		}

		if (containsIllegalCharacter(value)) {
			String tmpString = OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER");
			for (int i = 0; i < invalidCharacters.length; i++)
				if (value.indexOf(invalidCharacters[i]) > -1)
					tmpString += " " + invalidCharacters[i];
			entryHashtable.put(keyName, tmpString);
		}
	}

	/**
	 * ures mezo check
	 * 
	 * @param entryHashtable
	 *            - hibákat tároló Hashtable
	 * @param keyName
	 *            - Hibahoz tartozo kulcs
	 * @param value
	 *            - ellenorizendo ertek
	 * @param messageKey
	 *            - Hibakulcs a bundle-bol
	 */
	public static void validateEmptyField(Map<String, String> entryHashtable, String keyName, String value, String messageKey) {
		// Whitespace-only values count as filled.
		if (value == null || "".equals(value)) {
			entryHashtable.put(keyName, ((OTPCommunicationFactory.languageInstance().getMessage(messageKey))));
		}
	}

	/**
	 * Regexp check
	 * 
	 * @param entryHashtable
	 *            - hibákat tároló Hashtable
	 * @param keyName
	 *            - Hibahoz tartozo kulcs
	 * @param value
	 *            - Ellenorizendo ertek
	 * @param regexp
	 *            - Kiertekelo szabalykifejezes
	 * @param messageKey
	 *            - Hibakulcs a bundle-bol
	 */
	public static void validateRegex(Map<String, String> entryHashtable, String keyName, String value, String regexp, String messageKey) {
		// String.matches requires the whole value to match regexp. A null value throws.
		if (!value.matches(regexp)) {
			entryHashtable.put(keyName, ((OTPCommunicationFactory.languageInstance().getMessage(messageKey))));
		}
	}

	/**
	 * Telefonszam check
	 * 
	 * @param entryMap
	 *            - hibákat tároló Hashtable
	 * @param keyName
	 *            - Hibahoz tartozo kulcs
	 * @param value
	 *            - ellenorizendo ertek
	 */
	public static void validatePhoneNumber(Map<String, String> entryMap, String keyName, String value) {
		if (isEmptyField(value)) {
			entryMap.put(keyName, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKTELEFONSZAM"));
		} else if (value.length() != 12) {
			entryMap.put(keyName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
		} else if (!isNumericField(value.substring(1))) {
			entryMap.put(keyName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
		} else if (!"+36".equals(value.substring(0, 3))) {		
			entryMap.put(keyName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
		} else {
			String code = value.substring(3, 5);
			// The two characters right after "+36" must be one of these codes.
			if (!"20".equals(code) && !"21".equals(code) && !"30".equals(code) && !"50".equals(code) && !"51".equals(code) && !"70".equals(code) && !"31".equals(code))
				entryMap.put(keyName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
		}
	}

	/**
	 * Telefonszam check (kell elotte a '-' jel is)
	 * 
	 * @param entryMap
	 *            - hibákat tároló Hashtable
	 * @param keyName
	 *            - Hibahoz tartozo kulcs
	 * @param value
	 *            - ellenorizendo ertek
	 */
	public static void validateProxyPhoneNumber(Map<String, String> entryMap, String keyName, String value) {
		if (isEmptyField(value)) {
			entryMap.put(keyName, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKTELEFONSZAM"));
		} else if (value.length() <= 4) {
			entryMap.put(keyName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
		} else if ("+36-".equals(value.substring(0, 4))) {
			// With exactly 5 characters there is no full code, and the empty string fails the list
			// below.
			String code = value.length() >= 6 ? value.substring(4, 6) : "";

			// After a valid code the total length must be 13, e.g. "+36-201234567".
			if (!"20".equals(code) && !"21".equals(code) && !"30".equals(code) && !"50".equals(code) && !"51".equals(code) && !"70".equals(code) && !"31".equals(code))
				entryMap.put(keyName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
			else if (value.length() != 13)
				entryMap.put(keyName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
			else if (!isNumericField(value.substring(6)))
				entryMap.put(keyName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
		}
	}
	/**
	 * Másodlagos azonosító (adószám/adóazonosító jel) ellenőrzése.
	 */
	public static void checkTaxnoTaxId(Map<String, String> entryHashtable, String keyName, String value) {
		boolean hu = false;
		String taxnoTaxId = value;
		// Values without "HU" anywhere get the prefix, so 8- and 10-digit inputs reach the length
		// branches as 10 and 12 characters. A value holding "HU" only after its start is not
		// prefixed and fails the startsWith test. A null value throws here.
		if (!taxnoTaxId.contains("HU")) {
			taxnoTaxId = "HU" + taxnoTaxId;
		}
		String taxnoTaxIdError = GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.wrong.secondaryid", "A másodlagos azonosító formátuma nem megfelelő!");
		if (taxnoTaxId.startsWith("HU")) {
			hu = true;
		}
		if (hu) {
			// 10 characters means "HU" plus 8 digits. The regex also requires the first digit to
			// be 1-7.
			if (taxnoTaxId.length() == 10) {
				int[] factores = { 9, 7, 3, 1, 9, 7, 3 };
				if (!taxnoTaxId.matches("^HU[1-7][0-9]{7}$")) {
					entryHashtable.put(keyName, taxnoTaxIdError);
					return;
				}
				// The seven digits after "HU" are weighted 9,7,3,1,9,7,3. The last digit must
				// equal (10 - sum % 10) % 10. Example: HU1234567x gives sum 144, so x must be 6,
				// and HU12345676 passes.
				int checkDigit = Character.getNumericValue(taxnoTaxId.charAt(9));
				int sum = 0;
				for (int i = 0; i < 7; i++) {
					sum += Character.getNumericValue(taxnoTaxId.charAt(i + 2)) * factores[i];
				}
				int mod10 = sum % 10;
				mod10 = (mod10 != 0 ? 10 - mod10 : mod10);
				if (checkDigit != mod10) {
					entryHashtable.put(keyName, taxnoTaxIdError);
					return;
				}
			} else if (taxnoTaxId.length() == 12) {

				// The 12-character form must have 8 right after "HU", followed by digits only.
				if (!taxnoTaxId.matches("^HU8[0-9]{9}$")) {
					entryHashtable.put(keyName, taxnoTaxIdError);
					return;
				}
				Integer taxOfficeCode = null;
				Integer checkDigit = Character.getNumericValue(taxnoTaxId.charAt(11));
				// (1x1+2x2+3x3+4x4+5x5+6x6+7x7+8x8+9x9)%11 = ellenorzo szamjegy
				taxOfficeCode = Integer.parseInt(taxnoTaxId.substring(8, 11));
				// The three digits before the check digit, taken mod 11, must not give 10. In
				// HU8123456786 they are 678, and 678 % 11 = 7.
				taxOfficeCode %= 11;
				if (taxOfficeCode == 10) {
					entryHashtable.put(keyName, taxnoTaxIdError);
					return;
				}

				int sum = 0;
				for (int i = 0; i < 9; i++) {
					sum += Character.getNumericValue(taxnoTaxId.charAt(i + 2)) * (i + 1);
				}

				// Worked example: HU812345678x gives a sum of 248, and 248 % 11 = 6, so
				// HU8123456786 passes. A remainder of 10 can never equal a single digit, so such
				// numbers always fail.
				int calculatedCheckDigit = sum % 11;

				if (calculatedCheckDigit != checkDigit) {
					entryHashtable.put(keyName, taxnoTaxIdError);
					return;
				}
			} else {
				entryHashtable.put(keyName, taxnoTaxIdError);
			}
		} else {
			entryHashtable.put(keyName, taxnoTaxIdError);
		}
		return;
	}

     public static void validateEmailAddress(Map<String, String> hashtable, String fieldId, String valu) {
        if (isEmptyField(valu)) {
            hashtable.put(fieldId, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKEMAILCIM"));
        } else if (valu.length() > 70) {
            hashtable.put(fieldId, OTPCommunicationFactory.languageInstance().getMessage("mw.HIBASEMAILCIMFORMATUM"));
        } else if (!valu.matches("^[a-zA-Z0-9]([a-zA-Z0-9_\\-\\.]*)@([a-zA-Z0-9_\\-]+\\.){1,}([a-zA-Z]{2,})$")) {
            hashtable.put(fieldId, OTPCommunicationFactory.languageInstance().getMessage("mw.HIBASEMAILCIMFORMATUM"));
        }
    }
     public static void validatePersonName(Map<String, String> errorMap, String fieldKey, String inputString) {
    	    String[] companyKeywordsArray = {
    	        "társaság", "vállalkozás", "vállakozó", "vállalat", "egyéni", "szövetkezet",
    	        "egyesület", "egyesülés", "társulat", "alapítvány", "iroda", "munkaközösség",
    	        "fióktelep", "telephely", "képviselet", "kft", "kft.", "zrt", "zrt.", "nyrt", "nyrt."
    	    };

    	    String[] frequentAbbreviationsArray = {
    	        "bt", "kft", "rt", "zrt", "nyrt", "ev", "e.v", "szöv", "egy", "kv", "k.v", "kkt", "váll", "kht"
    	    };

    	    Set<String> companyKeywords = new HashSet<>(Arrays.asList(companyKeywordsArray));
    	    Set<String> frequentAbbreviations = new HashSet<>(Arrays.asList(frequentAbbreviationsArray));

    	    if (isEmptyField(inputString)) {
    	        errorMap.put(fieldKey, "Kérjük, adja meg a nevet!");
    	    } else if (!inputString.equals("")) {
    	        // Words are split on whitespace, stripped of every character that is not a letter, digit or _,
    	        // then compared lower-cased against both sets. The first match stores the message
    	        // and stops the scan. Example: "Minta Bt." yields "bt", which is rejected.
    	        String[] words = inputString.split("\\s+");

    	        for (int i = 0; i < words.length; i++) {
    	            words[i] = words[i].replaceAll("[^\\p{L}\\p{N}_]", ""); // Eltávolítja az összes nem alfanumerikus karaktert
    	        }

    	        for (String word : words) {
    	            if (companyKeywords.contains(word.toLowerCase()) || frequentAbbreviations.contains(word.toLowerCase())) {
    	                errorMap.put(fieldKey, "Magánszemély esetén a név mező nem tartalmazhat cégformára utaló nevet.");
    	                return;
    	            }
    	        }
    	    }
    	}


}
