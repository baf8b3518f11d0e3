/*
 * Carries three string fields as an OutputAncestor result, each read and written through its own
 * accessor pair.
 */
package hu.galneto.otpdirekt.communication.output.registration;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Output_SBREGISZTRACIO extends OutputAncestor {

	private String RegisztracioStatusz;
    private String accessToken;
    /**
     * Starts as the text registrated rather than null, so isRegistrated returns that value until
     * setRegistrated replaces it.
     */
    private String registrated = "registrated";

    public String isRegistrated() {
        return registrated;
    }

    public void setRegistrated(String registrated) {
        this.registrated = registrated;
    }

    public String getRegisztracioStatusz() {
        return RegisztracioStatusz;
    }

    public void setRegisztracioStatusz(String registrated) {
    	RegisztracioStatusz = registrated;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
