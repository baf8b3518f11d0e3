/*
 * Validates a phone number and records at most one localized error under the field name. After
 * asterisks are stripped, the number must be 12 characters long, start with "+36", and carry one
 * of the listed two-digit codes right after that prefix.
 */
package hu.galneto.otpdirekt.communication.input.validator;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;

import java.util.Map;

public class PhoneNumberValidator extends ValidatorAncestor {
	
    public static void validatePhoneNumber(Map<String, String> errorMapToAddI, String fieldNameI, String accountNoToValidateI) {

    	// Asterisks are removed before any check. A null input throws NullPointerException here,
    	// before the empty check is reached.
    	accountNoToValidateI=accountNoToValidateI.replace("*", "");
        if (isEmptyField(accountNoToValidateI)) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKTELEFONSZAM"));
            return;
        }
        // "+36" plus two code digits plus seven more gives 12 characters, for example
        // "+36201234567".
        if (accountNoToValidateI.length()!=12) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
            return;
        }

        if(!"+36".equals(accountNoToValidateI.substring(0,3))) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
            return;
        }

        // The two characters at indices 3 and 4, such as "20" in "+36201234567", must match one of
        // the listed codes.
        String subnetI=accountNoToValidateI.substring(3,5);
        if(!"20".equals(subnetI) && !"21".equals(subnetI) && !"30".equals(subnetI) && !"50".equals(subnetI) && !"51".equals(subnetI) && !"70".equals(subnetI) && !"31".equals(subnetI)) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
        }

    }
}
