/*
 * Output of the DSZREGISZTRACIO call carrying one secureCode string, which is null until
 * setSecureCode is called; the field is declared after its accessors.
 */
package hu.galneto.otpdirekt.communication.output.newIBMB;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

/**
 * Kimenő paraméterek DSZREGISZTRACIO hívásért
 */
public class Output_DSZREGISZTRACIO extends OutputAncestor {
    public String getSecureCode() {
        return secureCode;
    }

    public void setSecureCode(String secureCode) {
        this.secureCode = secureCode;
    }

    private String secureCode;

}
