package hu.galneto.otpdirekt.communication.input.validator;

public class ValidatorAncestor {

	/**
	 * Shared by all validators. Error messages list the found characters in this array order.
	 */
	public static char[] invalidCharacters = { '[', '<', '>', '=', '\'', '(', ')', ']' };
	public static char[] ExtendedInvalidCharacters = { '<', '>', '=', '\'', '(', ')', ':', ';', '.', ',', '?', '%', '/', '"', '\\', '-', '#' };

	/**
	 * Ha a mezo ures, true tert vissza
	 * 
	 * @param value - ellenorizendo szov
	 */

	public static boolean isEmptyField(String value) {
		// Only null and "" count as empty, and whitespace is not trimmed.
		if (value == null)
			return true;
		else
			return (value.length() <= 0);
	}

	/**
	 * Ha a mezo illegalis karaktereket tartalmaz, true tert vissza
	 * 
	 * @param value
	 *            - ellenorizendo szov
	 */

	public static boolean containsIllegalCharacter(String value) {
		// Null never counts as containing an illegal character.
		if (value != null) {
			for (int i = 0; i < invalidCharacters.length; i++)
				if (value.indexOf(invalidCharacters[i]) > -1)
					return true;
		}
		return false;
	}

	public static boolean containsExtendedIllegalCharacter(String value) {
		if (value != null) {
			for (int i = 0; i < ExtendedInvalidCharacters.length; i++)
				if (value.indexOf(ExtendedInvalidCharacters[i]) > -1)
					return true;
		}
		return false;
	}

	/**
	 * Ha a mezo nem numerikus (csak 0-9 szamjegyeket tartalmazhat), false a
	 * visszateresi ertek
	 * 
	 * @param value - ellenorizendo szov
	 */

	protected static boolean isNumericField(String value) {
		char nol = '0';
		char kilenc = '9';
		// An empty string returns true, and a null value throws.
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) < nol || value.charAt(i) > kilenc) {
				return false;
			}
		}
		return true;
	}
}
