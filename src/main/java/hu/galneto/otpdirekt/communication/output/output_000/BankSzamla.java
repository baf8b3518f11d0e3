/*
 * Carries twelve nullable Double figures for a Szamla, each with a plain getter and setter, and
 * answers getBalance from szamitott_rendelkezesre_allo_egyenleg. Code that handles accounts
 * through Szamla sees only that one figure as the balance; the others are reached through their
 * own getters.
 */
package hu.galneto.otpdirekt.communication.output.output_000;

public class BankSzamla extends Szamla {

    /**
     * Package-private, so classes in this package can fill them without the setters; all start
     * null and stay null until assigned.
     */
    Double engedelyezett_hitelkeret;
    Double halmozott_ugyleti_kamat;
    Double halmozott_zarolt_osszeg;
    Double kamatlab_szazalek;
    Double konyvelt_egyenleg;
    Double lekotott_betet_osszesen;
    Double nemkonyvelt_kartyas_forgalom;
    Double szamitott_rendelkezesre_allo_egyenleg;
    Double szamla_limit;
    Double zarolasok_osszege;
    Double elojegyzett_kartyaforgalmak_osszesen;
    Double halmozott_kamat;

    public Double getHalmozott_ugyleti_kamat() {
        return halmozott_ugyleti_kamat;
    }

    public void setHalmozott_ugyleti_kamat(Double halmozott_ugyleti_kamat) {
        this.halmozott_ugyleti_kamat = halmozott_ugyleti_kamat;
    }

    public Double getZarolasok_osszege() {
        return zarolasok_osszege;
    }

    public void setZarolasok_osszege(Double zarolasok_osszege) {
        this.zarolasok_osszege = zarolasok_osszege;
    }

    public Double getSzamitott_rendelkezesre_allo_egyenleg() {
        return szamitott_rendelkezesre_allo_egyenleg;
    }

    public void setSzamitott_rendelkezesre_allo_egyenleg(Double szamitott_rendelkezesre_allo_egyenleg) {
        this.szamitott_rendelkezesre_allo_egyenleg = szamitott_rendelkezesre_allo_egyenleg;
    }

    public Double getSzamla_limit() {
        return szamla_limit;
    }

    public void setSzamla_limit(Double szamla_limit) {
        this.szamla_limit = szamla_limit;
    }

    public Double getElojegyzett_kartyaforgalmak_osszesen() {
        return elojegyzett_kartyaforgalmak_osszesen;
    }

    public void setElojegyzett_kartyaforgalmak_osszesen(Double elojegyzett_kartyaforgalmak_osszesen) {
        this.elojegyzett_kartyaforgalmak_osszesen = elojegyzett_kartyaforgalmak_osszesen;
    }

    public Double getLekotott_betet_osszesen() {
        return lekotott_betet_osszesen;
    }

    public void setLekotott_betet_osszesen(Double lekotott_betet_osszesen) {
        this.lekotott_betet_osszesen = lekotott_betet_osszesen;
    }

    public Double getHalmozott_kamat() {
        return halmozott_kamat;
    }

    public void setHalmozott_kamat(Double halmozott_kamat) {
        this.halmozott_kamat = halmozott_kamat;
    }

    public Double getKamatlab_szazalek() {
        return kamatlab_szazalek;
    }

    public void setKamatlab_szazalek(Double kamatlab_szazalek) {
        this.kamatlab_szazalek = kamatlab_szazalek;
    }

    public Double getEngedelyezett_hitelkeret() {
        return engedelyezett_hitelkeret;
    }

    public void setEngedelyezett_hitelkeret(Double engedelyezett_hitelkeret) {
        this.engedelyezett_hitelkeret = engedelyezett_hitelkeret;
    }

    public Double getKonyvelt_egyenleg() {
        return konyvelt_egyenleg;
    }

    public void setKonyvelt_egyenleg(Double konyvelt_egyenleg) {
        this.konyvelt_egyenleg = konyvelt_egyenleg;
    }

    public Double getHalmozott_zarolt_osszeg() {
        return halmozott_zarolt_osszeg;
    }

    public void setHalmozott_zarolt_osszeg(Double halmozott_zarolt_osszeg) {
        this.halmozott_zarolt_osszeg = halmozott_zarolt_osszeg;
    }

    public Double getNemkonyvelt_kartyas_forgalom() {
        return nemkonyvelt_kartyas_forgalom;
    }

    public void setNemkonyvelt_kartyas_forgalom(Double nemkonyvelt_kartyas_forgalom) {
        this.nemkonyvelt_kartyas_forgalom = nemkonyvelt_kartyas_forgalom;
    }

    /**
     * Precondition: szamitott_rendelkezesre_allo_egyenleg must be set, since doubleValue() unboxes
     * it before the result is boxed again for the Double return. Other fields never affect the
     * result. Example: with that field at 1500.0 and konyvelt_egyenleg at 2000.0, the balance is
     * 1500.0.
     */
    @Override
    public Double getBalance() {
        return getSzamitott_rendelkezesre_allo_egyenleg().doubleValue();
    }
}
