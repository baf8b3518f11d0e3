/*
 * Data record for one entry of the LEKOTHETOBETETEKLEKERDEZES result, holding several strings, a
 * HUN and an EN variant of kamatozasModja, nested Record_BetetTipus entries, two boolean flags and
 * a list of strings. It implements Android Parcelable, so it can be passed where a Parcelable is
 * required. Every field starts at its Java default, null for strings and lists and false for
 * booleans, and each accessor only reads or writes its own field.
 */
package hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Record_LekothetoBetet implements Parcelable {
    private String devizanem;

    private String kamatozasModja;

    /**
     * kamatozasModjaHUN and kamatozasModjaEN are kept apart from kamatozasModja; each setter
     * writes only its own field, so setting one leaves the other two unchanged.
     */
    private String kamatozasModjaHUN;
    private String kamatozasModjaEN;

    /**
     * The getter returns the stored list itself, so changes made through it show up in this
     * record.
     */
    private List<Record_BetetTipus> betetTipusList;

    /**
     * Both flags default to false until their setters run.
     */
    private boolean mobilSzamla;

    private boolean ugyfelmegtakaritasok;

    private List<String> uzenetek;

    private String lekotesiKonstKod;

    private String kamattokesites;

    private String kamatperiodusok;

    public String getKamatozasModjaHUN() {
        return kamatozasModjaHUN;
    }

    public void setKamatozasModjaHUN(String kamatozasModjaHUN) {
        this.kamatozasModjaHUN = kamatozasModjaHUN;
    }

    public String getKamatozasModjaEN() {
        return kamatozasModjaEN;
    }

    public void setKamatozasModjaEN(String kamatozasModjaEN) {
        this.kamatozasModjaEN = kamatozasModjaEN;
    }


    public String getKamatozasModja() {
        return kamatozasModja;
    }

    public void setKamatozasModja(String kamatozasModja) {
        this.kamatozasModja = kamatozasModja;
    }

    public String getDevizanem() {
        return devizanem;
    }

    public void setDevizanem(String devizanem) {
        this.devizanem = devizanem;
    }

    public List<Record_BetetTipus> getBetetTipusList() {
        return betetTipusList;
    }

    public void setBetetTipusList(List<Record_BetetTipus> betetTipusList) {
        this.betetTipusList = betetTipusList;
    }

    public boolean isMobilSzamla() {
        return mobilSzamla;
    }

    public void setMobilSzamla(boolean mobilSzamla) {
        this.mobilSzamla = mobilSzamla;
    }

    public boolean isUgyfelmegtakaritasok() {
        return ugyfelmegtakaritasok;
    }

    public void setUgyfelmegtakaritasok(boolean ugyfelmegtakaritasok) {
        this.ugyfelmegtakaritasok = ugyfelmegtakaritasok;
    }

    public List<String> getUzenetek() {
        return uzenetek;
    }

    public void setUzenetek(List<String> uzenetek) {
        this.uzenetek = uzenetek;
    }

    public String getLekotesiKonstKod() {
        return lekotesiKonstKod;
    }

    public void setLekotesiKonstKod(String lekotesiKonstKod) {
        this.lekotesiKonstKod = lekotesiKonstKod;
    }

    public String getKamattokesites() {
        return kamattokesites;
    }

    public void setKamattokesites(String kamattokesites) {
        this.kamattokesites = kamattokesites;
    }

    public String getKamatperiodusok() {
        return kamatperiodusok;
    }

    public void setKamatperiodusok(String kamatperiodusok) {
        this.kamatperiodusok = kamatperiodusok;
    }

    /**
     * Returns 0, which under the Parcelable contract flags no special contents such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
