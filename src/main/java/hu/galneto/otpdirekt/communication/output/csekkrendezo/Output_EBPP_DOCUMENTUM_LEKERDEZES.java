/*
 * Carries a registration flag string, a registration status and the list of PDF files returned by
 * a document request. The PDF list is null until setPdfList is called.
 */
package hu.galneto.otpdirekt.communication.output.csekkrendezo;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.List;

public class Output_EBPP_DOCUMENTUM_LEKERDEZES extends OutputAncestor {
    /**
     * isRegistrated returns this string rather than a boolean. It starts as the literal
     * "registrated" until setRegistrated replaces it.
     */
    private String registrated = "registrated";
    private String RegisztracioStatusz;
    private List<PDF> pdfList;

    public String isRegistrated() {
        return registrated;
    }

    public void setRegistrated(String registrated) {
        this.registrated = registrated;
    }

    public String getRegisztracioStatusz() {
        return this.RegisztracioStatusz;
    }

    public void setRegisztracioStatusz(String registrationStatus) {
        this.RegisztracioStatusz = registrationStatus;
    }


    public List<PDF> getPdfList() {
        return pdfList;
    }

    public void setPdfList(List<PDF> pdfList) {
        this.pdfList = pdfList;
    }
}
