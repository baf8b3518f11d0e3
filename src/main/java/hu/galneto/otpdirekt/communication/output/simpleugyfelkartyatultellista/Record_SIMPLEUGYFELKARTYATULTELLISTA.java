/*
 * Pairs a telefonszam string with a szolgaltato string. The no-argument constructor leaves both
 * null, and the two-argument one sets both, which is how getAllTelNumbers builds a record with an
 * empty szolgaltato.
 */
package hu.galneto.otpdirekt.communication.output.simpleugyfelkartyatultellista;

public class Record_SIMPLEUGYFELKARTYATULTELLISTA {
    private String telefonszam;
    private String szolgaltato;

    public Record_SIMPLEUGYFELKARTYATULTELLISTA() {
    }

    public Record_SIMPLEUGYFELKARTYATULTELLISTA(String ugyfelTelszam, String szolgaltato) {
        this.telefonszam = ugyfelTelszam;
        this.szolgaltato = szolgaltato;
    }

    public String getTelefonszam() {
        return telefonszam;
    }

    public void setTelefonszam(String telefonszam) {
        this.telefonszam = telefonszam;
    }

    public String getSzolgaltato() {
        return szolgaltato;
    }

    public void setSzolgaltato(String szolgaltato) {
        this.szolgaltato = szolgaltato;
    }

}
