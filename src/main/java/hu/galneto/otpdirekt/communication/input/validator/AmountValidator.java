/*
 * Validates a quantity string and records one localized error under the field name. The checks run
 * in order: empty, longer than 30 characters after trim, format, then a value greater than zero.
 * The phone-transfer variant runs those checks and then compares the value to a MaxLimit from the
 * session, when a "Penzkuldes" entry exists there.
 */
package hu.galneto.otpdirekt.communication.input.validator;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.session.Session;

import java.util.Map;

public class AmountValidator extends ValidatorAncestor {

    public static void validateAmount(Map<String, String> errorMapToAddI, String fieldNameI, String accountNoToValidateI) {
        if (isEmptyField(accountNoToValidateI)) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKMENNYISEG"));
            return;
        }
        accountNoToValidateI = accountNoToValidateI.trim();
        if(accountNoToValidateI.length()>30) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.KOZLEMENYHOSSZ_30"));
            return;
        }

        // The pattern allows digits, an optional comma followed by an optional dot, and more
        // digits. It therefore also accepts "," or "1,.5", which fail in the parse step below.
        String regexMin = "^[0-9]*\\,?\\.?[0-9]*$";

        if(!accountNoToValidateI.matches(regexMin)) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMMENNYISEG"));
            return;
        }

        // The comma is replaced with a dot before parsing, so "12,5" becomes 12.5. Strings the
        // pattern lets through but Double rejects, such as "." or "1..5", end in the catch and get
        // the same must-be-positive message.
        try {
            if (Double.parseDouble(accountNoToValidateI.replace(",", ".")) <= 0) {
                errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.MENNYISEGPOZITIV"));
            }
        } catch (Exception e) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.MENNYISEGPOZITIV"));
        }
    }
    
    
    /**
     * Errors go into the same map key, so a message put here replaces one already put by
     * validateAmount.
     */
    public static void validatePhoneNumberTransferAmount(Map<String, String> errorMapToAddI, String fieldNameI, String accountNoToValidateI) {
    	validateAmount(errorMapToAddI, fieldNameI, accountNoToValidateI);
        if (Session.getBejelentkezesiAdatok().getMbeans().get("Penzkuldes") == null) {
            return;
        }
        // MaxLimit is parsed outside the try, so a missing or non-numeric limit throws to the
        // caller.
        Long max = Long.parseLong(Session.getBejelentkezesiAdatok().getMbeans().get("Penzkuldes").getNormalMbeans().get("MaxLimit"));
        try {
            // The amount is parsed as a whole number here, so an amount like "12,5" that passed
            // validateAmount reaches the catch and gets the must-be-positive message.
            if (Long.parseLong(accountNoToValidateI.trim()) > max) {
                errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.transfer.phonenumbertransfer.maxLimit.error"));
            }
        } catch (Exception e) {
            errorMapToAddI.put(fieldNameI, OTPCommunicationFactory.languageInstance().getMessage("mw.MENNYISEGPOZITIV"));
        }
    }
}
