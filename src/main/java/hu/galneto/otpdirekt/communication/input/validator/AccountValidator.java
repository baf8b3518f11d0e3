/*
 * Checks an account number and records at most one localized error per call under the given field
 * name. validateAccount runs its checks in order: null, digits only, a length of 16 or 24, then
 * check digits. It stops at the first failure. The inditoSzamla flag picks between the two message
 * sets for the length and check-digit errors. checkCDV applies one of two check-digit layouts,
 * chosen by Record_000.isHitelSzamla, built from the weighted-sum helpers.
 */
package hu.galneto.otpdirekt.communication.input.validator;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.output.output_000.Record_000;

import java.util.HashMap;
import java.util.Map;

public class AccountValidator extends ValidatorAncestor {

    public static void validateAccount(Map<String, String> errorMapToAddI, String fieldNameI, String accountNoToValidateI) {
        validateAccount(errorMapToAddI, fieldNameI, accountNoToValidateI, false);
    }
    
    /**
     * Runs the target-account checks into a throwaway map under a dummy field name, and returns
     * true only when no error was recorded.
     */
    public static boolean isValidAccount(String accountNoToValidateI)
    {
    	Map<String, String> errorMapToAddI= new HashMap<String,String>();
    	validateAccount(errorMapToAddI, "a", accountNoToValidateI, false);
    	return(errorMapToAddI.size() > 0)?false:true;
    }
    
    /**
     * Any existing entry for fieldNameI is replaced by put, and on success the map is left
     * untouched.
     */
    public static void validateAccount(Map<String, String> errorMapToAddI, String fieldNameI, String accountNoToValidateI, boolean inditoSzamla) {
        if(accountNoToValidateI==null) {
            if (inditoSzamla==true) {
                errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.INDITOSZAMLAHOSSZ"));
            } else {
                errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.CELSZAMLAHOSSZ"));
            }
            return;
        }

        int length = accountNoToValidateI.length();
        // The digit check comes before the length check, so a string with letters reports the
        // invalid-character message whatever its length.
        if(!isNumericField(accountNoToValidateI)) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER"));
            return;
        }
        if(length!=16 && length!=24) {
            if (inditoSzamla==true) {
                errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.INDITOSZAMLAHOSSZ"));
            } else {
                errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.CELSZAMLAHOSSZ"));
            }
            return;
        }

        if(!checkCDV(accountNoToValidateI)) {
            if (inditoSzamla==true) {
                errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.CDVINDITOSZAMLA"));
                return;
            } else {
                errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.CDVKEDVSZAMLA"));
                return;
            }
        }
    }

    /**
     * checkCDV relies on validateAccount having already checked digits and length. The substrings
     * and the digit parsing in the helpers assume all-digit input of 16 or 24 characters.
     */
    private static boolean checkCDV(String accountNoToCheckCDVI) {


        boolean retValB = true;
        int length = accountNoToCheckCDVI.length();

        // For this layout, all three check digits are computed and combined, rather than stopping
        // at the first mismatch.
        if (Record_000.isHitelSzamla(accountNoToCheckCDVI))
        {
        boolean tmp = true;
        // The first seven digits are weighted with 9,7,3,1 and compared to the eighth digit.
        String cdv1 = calculateCDVvalue9731(accountNoToCheckCDVI.substring(0, 7));
        tmp = accountNoToCheckCDVI.substring(7, 8).equals(cdv1);
        retValB = (retValB && tmp);

        // The digits from index 11 up to the last two are weighted with the 11-value credit table
        // and compared to the second-to-last digit.
        String cdv2 = calculateCreditAccCDVvalue(accountNoToCheckCDVI.substring(11, length - 2));
        tmp = accountNoToCheckCDVI.substring(length - 2, length - 1).equals(cdv2);
        retValB = (retValB && tmp);

        // The digits from index 8 up to the last are weighted with 9,7,3,1 and compared to the
        // final digit.
        String cdv3 = calculateCDVvalue9731(accountNoToCheckCDVI.substring(8, length - 1));
        tmp = accountNoToCheckCDVI.substring(length - 1, length).equals(cdv3);
        retValB = (retValB && tmp);
        }
        else
        {
            boolean tmp = true;

            // The first block is the first eight digits with the check digit at index 7. The
            // second block runs from index 8 to the end, with the check digit last.
            String cdv1 = calculateCDVvalue(accountNoToCheckCDVI.substring(0, 7));
            String cdv2 = accountNoToCheckCDVI.substring(7, 8);

            tmp = cdv2.equals(cdv1);
            if(tmp==false)
                return false;
            else
                retValB &= tmp;


            cdv1 = calculateCDVvalue(accountNoToCheckCDVI.substring(8, length - 1));
            cdv2 = accountNoToCheckCDVI.substring(length - 1, length);

            tmp = cdv2.equals(cdv1);
            if(tmp==false)
                return false;
            else
                retValB &= tmp;

        }
        return retValB;
    }

    public static String calculateCDVvalue9731(String numberI) {
        int[] m = {1, 9, 7, 3};
        return calculateCDVvalue(numberI, m);
    }

    /**
     * Digit i (1-based) uses weight mI[i % mLength], so the first digit takes mI[1] and the
     * weights wrap around. Each product is reduced mod 10 before it is added. For "1234567" with
     * {1,9,7,3} the terms are 9,4,9,4,5,2,1, which sum to 34, giving (10-4)%10 = "6". A non-digit
     * character throws NumberFormatException.
     */
    public static String calculateCDVvalue(String numberI, int[] mI) {
        int mLength = mI.length;
        int s = 0;
        for (int i = 1; i <= numberI.length(); ++i) {
            int d = new Integer(numberI.substring(i - 1, i));
            s += (d * mI[i % mLength]) % 10;
        }
        return String.valueOf((10 - s % 10) % 10);
    }
    public static String calculateCreditAccCDVvalue(String numberI) {
        int[] m = {2, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3};
        return calculateCDVvalue(numberI, m);
    }
    
    /**
     * Uses the same weights as calculateCDVvalue9731, so the two give identical results.
     */
    public static String calculateCDVvalue(String numberI) {
        int[] m = {1, 9, 7, 3};
        return calculateCDVvalue(numberI, m);
    }
}
