/*
 * Groups number records for an OutputAncestor result: one plain string plus six separately
 * settable lists of Record_SIMPLEUGYFELKARTYATULTELLISTA. The setters and getters pass list
 * references through unchanged. getAllTelNumbers merges whatever has been set into one fresh list
 * in a fixed order.
 */
package hu.galneto.otpdirekt.communication.output.simpleugyfelkartyatultellista;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_SIMPLEUGYFELKARTYATULTELLISTA extends OutputAncestor {
    /**
     * A single value with no record of its own; getAllTelNumbers wraps it in a record whose
     * szolgaltato is an empty string.
     */
    private String ugyfelTelszam;
    /**
     * None of the six lists is initialized, so each getter returns null until its setter runs.
     */
    private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> mobiltokenTelNumbers;
    private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> kartyakontrollTelNumbers;
    private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> szamlakontrollTelNumbers;
    private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> cbskontrollTelNumbers;
    private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> ertekpapirkontrollTelNumbers;
    private List<Record_SIMPLEUGYFELKARTYATULTELLISTA> kartya_statuszTelNumbers;

    public String getUgyfelTelszam() {
        return ugyfelTelszam;
    }

    public void setUgyfelTelszam(String ugyfelTelszam) {
        this.ugyfelTelszam = ugyfelTelszam;
    }

    public List<Record_SIMPLEUGYFELKARTYATULTELLISTA> getMobiltokenTelNumbers() {
        return mobiltokenTelNumbers;
    }

    public void setMobiltokenTelNumbers(List<Record_SIMPLEUGYFELKARTYATULTELLISTA> mobiltokenTelNumbers) {
        this.mobiltokenTelNumbers = mobiltokenTelNumbers;
    }

    public List<Record_SIMPLEUGYFELKARTYATULTELLISTA> getKartyakontrollTelNumbers() {
        return kartyakontrollTelNumbers;
    }

    public void setKartyakontrollTelNumbers(List<Record_SIMPLEUGYFELKARTYATULTELLISTA> kartyakontrollTelNumbers) {
        this.kartyakontrollTelNumbers = kartyakontrollTelNumbers;
    }

    public List<Record_SIMPLEUGYFELKARTYATULTELLISTA> getSzamlakontrollTelNumbers() {
        return szamlakontrollTelNumbers;
    }

    public void setSzamlakontrollTelNumbers(List<Record_SIMPLEUGYFELKARTYATULTELLISTA> szamlakontrollTelNumbers) {
        this.szamlakontrollTelNumbers = szamlakontrollTelNumbers;
    }

    public List<Record_SIMPLEUGYFELKARTYATULTELLISTA> getCbskontrollTelNumbers() {
        return cbskontrollTelNumbers;
    }

    public void setCbskontrollTelNumbers(List<Record_SIMPLEUGYFELKARTYATULTELLISTA> cbskontrollTelNumbers) {
        this.cbskontrollTelNumbers = cbskontrollTelNumbers;
    }

    public List<Record_SIMPLEUGYFELKARTYATULTELLISTA> getErtekpapirkontrollTelNumbers() {
        return ertekpapirkontrollTelNumbers;
    }

    public void setErtekpapirkontrollTelNumbers(List<Record_SIMPLEUGYFELKARTYATULTELLISTA> ertekpapirkontrollTelNumbers) {
        this.ertekpapirkontrollTelNumbers = ertekpapirkontrollTelNumbers;
    }

    public List<Record_SIMPLEUGYFELKARTYATULTELLISTA> getKartya_statuszTelNumbers() {
        return kartya_statuszTelNumbers;
    }

    public void setKartya_statuszTelNumbers(List<Record_SIMPLEUGYFELKARTYATULTELLISTA> kartya_statuszTelNumbers) {
        this.kartya_statuszTelNumbers = kartya_statuszTelNumbers;
    }

    /**
     * Builds a new list on each call, so adding to or removing from the result never alters the
     * stored lists; entries that appear in more than one list are all kept.
     */
    public List<Record_SIMPLEUGYFELKARTYATULTELLISTA> getAllTelNumbers() {
        List<Record_SIMPLEUGYFELKARTYATULTELLISTA> allTelNumbers = new ArrayList<>();
        // Null lists are skipped instead of failing; the order is mobiltoken first, then
        // ugyfelTelszam, then the other five lists in declaration order.
        if (mobiltokenTelNumbers != null)
            allTelNumbers.addAll(mobiltokenTelNumbers);
        // Example: with two mobiltoken records, ugyfelTelszam set, and three kartyakontroll
        // records, the result holds six entries, and the ugyfelTelszam record sits at index 2.
        if (ugyfelTelszam != null)
            allTelNumbers.add(new Record_SIMPLEUGYFELKARTYATULTELLISTA(ugyfelTelszam, ""));
        if (kartyakontrollTelNumbers != null)
            allTelNumbers.addAll(kartyakontrollTelNumbers);
        if (szamlakontrollTelNumbers != null)
            allTelNumbers.addAll(szamlakontrollTelNumbers);
        if (cbskontrollTelNumbers != null)
            allTelNumbers.addAll(cbskontrollTelNumbers);
        if (ertekpapirkontrollTelNumbers != null)
            allTelNumbers.addAll(ertekpapirkontrollTelNumbers);
        if (kartya_statuszTelNumbers != null)
            allTelNumbers.addAll(kartya_statuszTelNumbers);
        // An object with nothing set yields an empty list, not null.
        return allTelNumbers;
    }
}
