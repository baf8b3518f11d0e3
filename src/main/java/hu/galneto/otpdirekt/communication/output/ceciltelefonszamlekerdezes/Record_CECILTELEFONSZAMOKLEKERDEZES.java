/*
 * Holds a single phone number string, stored and returned unchanged, without validation.
 */
package hu.galneto.otpdirekt.communication.output.ceciltelefonszamlekerdezes;

public class Record_CECILTELEFONSZAMOKLEKERDEZES {
    private String telefon;

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String phone) {
        telefon = phone;
    }
}
