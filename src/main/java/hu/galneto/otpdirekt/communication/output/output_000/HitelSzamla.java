/*
 * Carries the fields of another Szamla subtype: Double amounts and rates, three Date values and
 * three String fields, reached through plain accessors. getBalance reports
 * felhasznalhato_hitelkeret, not engedelyezett_hitelkeret or any period figure. Wherever a Szamla
 * balance is read for this type, it is that single value, or null when it was never set.
 */
package hu.galneto.otpdirekt.communication.output.output_000;

import java.util.Date;

public class HitelSzamla extends Szamla {

    /**
     * All fields are package-private and start null, so code in this package may assign them
     * directly. hitel_osszege has a getter but no setter here, so whatever fills it assigns the
     * field directly.
     */
    Double atm_szamlakoltseg_felszamitott_hitelkamat_lab;
    /**
     * BankSzamla declares its own field of this name; values are not shared between the two types.
     */
    Double elojegyzett_kartyaforgalmak_osszesen;
    /**
     * java.util.Date is mutable and the getters return the stored reference, so a caller that
     * changes a returned Date changes this object's state.
     */
    Date elszamolas_idopontja;
    Date elszamolasi_idoszak_kezdete;
    Double elszamolasi_idoszak_nyito_egyenlege;
    Double elszamolasi_idoszakban_eddig_fizetett_osszeg;
    Double engedelyezett_hitelkeret;
    Double felhasznalhato_hitelkeret;
    Date fizetesi_hatarido;
    /**
     * Stored as a String, unlike the Double amounts, so no numeric conversion happens here.
     */
    String hitel_osszege;
    Double hitelkartyaszamlan_terhelt_tranzakciok_osszege;
    Double hitelkeret_tulhivas;
    Double minimum_fizetendo_osszeg;
    /**
     * A String kept beside the Double minimum_fizetendo_osszeg; the two are set independently and
     * nothing here links them.
     */
    String minimum_fizetendo_osszeg_teljesites_modja;
    Double multipont_egyenleg;
    /**
     * Kept as a raw String; nothing in this class interprets it, and it does not feed getBalance.
     */
    String szamla_statusza;
    Double tulfizetesi_egyenleg;
    Double vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
    Double vasarlasok_utani_visszterites_elojegyzett_osszege;
    /**
     * Like elojegyzett_kartyaforgalmak_osszesen, this name also exists as a separate field in
     * BankSzamla.
     */
    Double zarolasok_osszege;

    public Double getEngedelyezett_hitelkeret() {
        return engedelyezett_hitelkeret;
    }

    public void setEngedelyezett_hitelkeret(Double engedelyezett_hitelkeret) {
        this.engedelyezett_hitelkeret = engedelyezett_hitelkeret;
    }

    public Double getVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab() {
        return vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
    }

    public void setVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab(Double vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab) {
        this.vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab = vasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab;
    }

    public Double getAtm_szamlakoltseg_felszamitott_hitelkamat_lab() {
        return atm_szamlakoltseg_felszamitott_hitelkamat_lab;
    }

    public void setAtm_szamlakoltseg_felszamitott_hitelkamat_lab(Double atm_szamlakoltseg_felszamitott_hitelkamat_lab) {
        this.atm_szamlakoltseg_felszamitott_hitelkamat_lab = atm_szamlakoltseg_felszamitott_hitelkamat_lab;
    }

    /**
     * This is the value getBalance reports.
     */
    public Double getFelhasznalhato_hitelkeret() {
        return felhasznalhato_hitelkeret;
    }

    public void setFelhasznalhato_hitelkeret(Double felhasznalhato_hitelkeret) {
        this.felhasznalhato_hitelkeret = felhasznalhato_hitelkeret;
    }

    public Double getHitelkartyaszamlan_terhelt_tranzakciok_osszege() {
        return hitelkartyaszamlan_terhelt_tranzakciok_osszege;
    }

    public void setHitelkartyaszamlan_terhelt_tranzakciok_osszege(Double hitelkartyaszamlan_terhelt_tranzakciok_osszege) {
        this.hitelkartyaszamlan_terhelt_tranzakciok_osszege = hitelkartyaszamlan_terhelt_tranzakciok_osszege;
    }

    public Double getVasarlasok_utani_visszterites_elojegyzett_osszege() {
        return vasarlasok_utani_visszterites_elojegyzett_osszege;
    }

    public void setVasarlasok_utani_visszterites_elojegyzett_osszege(Double vasarlasok_utani_visszterites_elojegyzett_osszege) {
        this.vasarlasok_utani_visszterites_elojegyzett_osszege = vasarlasok_utani_visszterites_elojegyzett_osszege;
    }

    public Double getMinimum_fizetendo_osszeg() {
        return minimum_fizetendo_osszeg;
    }

    public void setMinimum_fizetendo_osszeg(Double minimum_fizetendo_osszeg) {
        this.minimum_fizetendo_osszeg = minimum_fizetendo_osszeg;
    }

    public Date getFizetesi_hatarido() {
        return fizetesi_hatarido;
    }

    public void setFizetesi_hatarido(Date fizetesi_hatarido) {
        this.fizetesi_hatarido = fizetesi_hatarido;
    }

    public String getSzamla_statusza() {
        return szamla_statusza;
    }

    public void setSzamla_statusza(String szamla_statusza) {
        this.szamla_statusza = szamla_statusza;
    }

    public Double getZarolasok_osszege() {
        return zarolasok_osszege;
    }

    public void setZarolasok_osszege(Double zarolasok_osszege) {
        this.zarolasok_osszege = zarolasok_osszege;
    }

    public Double getElojegyzett_kartyaforgalmak_osszesen() {
        return elojegyzett_kartyaforgalmak_osszesen;
    }

    public void setElojegyzett_kartyaforgalmak_osszesen(Double elojegyzett_kartyaforgalmak_osszesen) {
        this.elojegyzett_kartyaforgalmak_osszesen = elojegyzett_kartyaforgalmak_osszesen;
    }

    public Double getHitelkeret_tulhivas() {
        return hitelkeret_tulhivas;
    }

    public void setHitelkeret_tulhivas(Double hitelkeret_tulhivas) {
        this.hitelkeret_tulhivas = hitelkeret_tulhivas;
    }

    public Double getTulfizetesi_egyenleg() {
        return tulfizetesi_egyenleg;
    }

    public void setTulfizetesi_egyenleg(Double tulfizetesi_egyenleg) {
        this.tulfizetesi_egyenleg = tulfizetesi_egyenleg;
    }

    public Double getMultipont_egyenleg() {
        return multipont_egyenleg;
    }

    public void setMultipont_egyenleg(Double multipont_egyenleg) {
        this.multipont_egyenleg = multipont_egyenleg;
    }

    public Date getElszamolas_idopontja() {
        return elszamolas_idopontja;
    }

    public void setElszamolas_idopontja(Date elszamolas_idopontja) {
        this.elszamolas_idopontja = elszamolas_idopontja;
    }

    public Date getElszamolasi_idoszak_kezdete() {
        return elszamolasi_idoszak_kezdete;
    }

    public void setElszamolasi_idoszak_kezdete(Date elszamolasi_idoszak_kezdete) {
        this.elszamolasi_idoszak_kezdete = elszamolasi_idoszak_kezdete;
    }

    public Double getElszamolasi_idoszak_nyito_egyenlege() {
        return elszamolasi_idoszak_nyito_egyenlege;
    }

    public void setElszamolasi_idoszak_nyito_egyenlege(Double elszamolasi_idoszak_nyito_egyenlege) {
        this.elszamolasi_idoszak_nyito_egyenlege = elszamolasi_idoszak_nyito_egyenlege;
    }

    public String getMinimum_fizetendo_osszeg_teljesites_modja() {
        return minimum_fizetendo_osszeg_teljesites_modja;
    }

    public void setMinimum_fizetendo_osszeg_teljesites_modja(String minimum_fizetendo_osszeg_teljesites_modja) {
        this.minimum_fizetendo_osszeg_teljesites_modja = minimum_fizetendo_osszeg_teljesites_modja;
    }

    public Double getElszamolasi_idoszakban_eddig_fizetett_osszeg() {
        return elszamolasi_idoszakban_eddig_fizetett_osszeg;
    }

    public void setElszamolasi_idoszakban_eddig_fizetett_osszeg(Double elszamolasi_idoszakban_eddig_fizetett_osszeg) {
        this.elszamolasi_idoszakban_eddig_fizetett_osszeg = elszamolasi_idoszakban_eddig_fizetett_osszeg;
    }

    public String getHitel_osszege() {
        return hitel_osszege;
    }

    /**
     * Returns felhasznalhato_hitelkeret as is, or null, and never unboxes, so a missing value
     * simply comes back as null and callers must handle that. Example: with
     * felhasznalhato_hitelkeret 250000.0 and engedelyezett_hitelkeret 400000.0, the balance is
     * 250000.0.
     */
    @Override
    public Double getBalance() {
        if (getFelhasznalhato_hitelkeret()!=null) return getFelhasznalhato_hitelkeret(); else return null;
    }
}
