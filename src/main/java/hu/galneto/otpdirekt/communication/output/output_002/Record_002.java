/*
 * Holds one transaction row: its timestamps, a signed amount, the new balance, the currency,
 * counterparty data, up to three note parts, a type and a clearing reference. Output_002 filters
 * rows by the amount's sign and by the counterparty fields. getKozlemenyWhole joins the note parts
 * into one string.
 */
package hu.galneto.otpdirekt.communication.output.output_002;

import java.util.Date;

public class Record_002 {

	Date tranzakcio_idopont;
	Date erteknap;
	Date konyvelesi_datum;
	/**
	 * The sign of this amount decides debit or credit when Output_002 filters. It is a boxed
	 * Double, so it may be null.
	 */
	Double forgalom_osszege;
	Double uj_egyenleg;

	String devizanem;
	String ellenoldali_szamlaszam;
	String ellenoldali_nev;
	String kozlemeny1;
	String kozlemeny2;
	String kozlemeny3;
	String forgalom_tipusa;
	String kliring_referenciaszam;

	public Date getKonyvelesi_datum() {
		return this.konyvelesi_datum;
	}

	public void setKonyvelesi_datum(final Date konyvelesi_datum) {
		this.konyvelesi_datum = konyvelesi_datum;
	}

	public Date getTranzakcio_idopont() {
		return this.tranzakcio_idopont;
	}

	public void setTranzakcio_idopont(final Date tranzakcio_idopont) {
		this.tranzakcio_idopont = tranzakcio_idopont;
	}

	public Date getErteknap() {
		return this.erteknap;
	}

	public void setErteknap(final Date erteknap) {
		this.erteknap = erteknap;
	}

	public Double getForgalom_osszege() {
		return this.forgalom_osszege;
	}

	public void setForgalom_osszege(final Double forgalom_osszege) {
		this.forgalom_osszege = forgalom_osszege;
	}

	public Double getUj_egyenleg() {
		return this.uj_egyenleg;
	}

	public void setUj_egyenleg(final Double uj_egyenleg) {
		this.uj_egyenleg = uj_egyenleg;
	}

	public String getDevizanem() {
		return this.devizanem;
	}

	public void setDevizanem(final String devizanem) {
		this.devizanem = devizanem;
	}

	public String getEllenoldali_szamlaszam() {
		return this.ellenoldali_szamlaszam;
	}

	public void setEllenoldali_szamlaszam(final String ellenoldali_szamlaszam) {
		this.ellenoldali_szamlaszam = ellenoldali_szamlaszam;
	}

	public String getEllenoldali_nev() {

		return this.ellenoldali_nev;
	}

	public void setEllenoldali_nev(final String ellenoldali_nev) {
		this.ellenoldali_nev = ellenoldali_nev;
	}

	public String getKozlemeny1() {
		return this.kozlemeny1;
	}

	public void setKozlemeny1(final String kozlemeny1) {
		this.kozlemeny1 = kozlemeny1;
	}

	public String getKozlemeny2() {
		return this.kozlemeny2;
	}

	public void setKozlemeny2(final String kozlemeny2) {
		this.kozlemeny2 = kozlemeny2;
	}

	public String getKozlemeny3() {
		return this.kozlemeny3;
	}

	public void setKozlemeny3(final String kozlemeny3) {
		this.kozlemeny3 = kozlemeny3;
	}

	/**
	 * Null parts are skipped, and a space is added only when the text built so far is non-empty.
	 * For example, null, "A", "B" gives "A B", while "A", "", null gives "A " with a trailing
	 * space.
	 */
	public String getKozlemenyWhole() {
		String s = "";

		if (this.getKozlemeny1() != null)
			s = s + this.getKozlemeny1();
		if (this.getKozlemeny2() != null)
			s = s + (s.equals("") ? this.getKozlemeny2() : " " + this.getKozlemeny2());
		if (this.getKozlemeny3() != null)
			s = s + (s.equals("") ? this.getKozlemeny3() : " " + this.getKozlemeny3());

		return s;
	}

	public String getForgalom_tipusa() {
		return this.forgalom_tipusa;
	}

	public void setForgalom_tipusa(final String forgalom_tipusa) {
		this.forgalom_tipusa = forgalom_tipusa;
	}

	public String getKliring_referenciaszam() {
		return this.kliring_referenciaszam;
	}

	public void setKliring_referenciaszam(final String kliring_referenciaszam) {
		this.kliring_referenciaszam = kliring_referenciaszam;
	}
}
