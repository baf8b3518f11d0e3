/*
 * Validates a bank card number and records at most one localized error under the field name. The
 * checks run in order: present, digits only, an accepted length, then a Luhn-style check digit.
 * The check-digit test is public and is skipped for numbers shorter than 15 digits.
 */
package hu.galneto.otpdirekt.communication.input.validator;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;

import java.util.Map;

public class BankCardValidator extends ValidatorAncestor {

    public static void validateCard(Map<String, String> errorMapToAddI, String fieldNameI, String accountNoToValidateI) {
        if (isEmptyField(accountNoToValidateI)) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKBANKKARTYASZAM"));
            return;
        }

        if (!isNumericField(accountNoToValidateI)) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMBANKKARTYASZAM"));
            return;
        }
        // Accepted lengths are 10, 16 and 19, or 15 when the number starts with 34 or 37.
        if (!isLongForm(accountNoToValidateI) && !isShortForm(accountNoToValidateI)) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMBANKKARTYASZAM"));
            return;
        }
        if (!checkCDV(accountNoToValidateI)) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.CDVKARTYA"));
            return;
        }
    }

    /**
     * Starting at the second-to-last digit and moving left, every other digit is doubled,
     * beginning with that first one. For "4111111111111111" the sum is 29, so the check digit is
     * 10-9 = 1, which matches the last digit.
     */
    public static boolean checkCDV(String kartyaszamI) {
        // Shorter numbers, such as the 10-digit short form, pass without any check-digit test.
        if (kartyaszamI.length() < 15) {
            return true;
        }
        int pos = kartyaszamI.length() - 2;
        int sum = 0;
        boolean second = false;
        while (pos >= 0) {
            int i = Integer.parseInt(kartyaszamI.substring(pos, pos + 1));
            if (second) {
                sum += i;
            } else {
                int tmp = 2 * i;
                // Adds the digits of the doubled value, so 7 doubled to 14 contributes 1+4 = 5.
                sum += (tmp / 10) + tmp % 10;
            }
            second = !second;
            pos--;
        }
        int mod = sum % 10;
        int checkDigit = mod != 0 ? 10 - mod : mod;
        int realCheckDigit = Integer.parseInt(kartyaszamI.substring(kartyaszamI.length() - 1));
        return checkDigit == realCheckDigit;
    }

    private static boolean isShortForm(String kartyaszamI) {
        boolean is10 = kartyaszamI.length() == 10;
        return is10;
    }

    private static boolean isLongForm(String kartyaszamI) {
        boolean is15 = kartyaszamI.length() == 15;
        boolean is16 = kartyaszamI.length() == 16;
        boolean is19 = kartyaszamI.length() == 19;
        return is19 || is16 || (is15 && isGenericAmex(kartyaszamI));
    }

    private static boolean isGenericAmex(String kartyaszamI) {
        // Only reached for 15-character input, so taking the first two characters cannot go out of
        // range.
        String head = kartyaszamI.substring(0, 2);
        return kartyaszamI.length() == 15 && (head.equals("34") || head.equals("37"));
    }
}
