/*
 * One line of account history, with every value kept as a string already formatted by
 * Parser_Accounts. Its natural order lets the record list be sorted with Collections.sort.
 */
package hu.galneto.szepkartya.communication.output;

public class Record_AccountHistory implements Comparable<Record_AccountHistory> {

	private String alszamla;
	private String ellenoldali_nev;
	private String erteknap;
	private String osszeg;

	public String getEllenoldali_nev() {
		return ellenoldali_nev;
	}

	public void setEllenoldali_nev(String ellenoldali_nev) {
		this.ellenoldali_nev = ellenoldali_nev;
	}

	public String getErteknap() {
		return erteknap;
	}

	public void setErteknap(String erteknap) {
		this.erteknap = erteknap;
	}

	public String getOsszeg() {
		return osszeg;
	}

	public void setOsszeg(String osszeg) {
		this.osszeg = osszeg;
	}

	public String getAlszamla() {
		return alszamla;
	}

	public void setAlszamla(String alszamla) {
		this.alszamla = alszamla;
	}

	/**
	 * Orders records descending by erteknap, compared as plain strings, because the argument's
	 * value is compared against this one. With A. and B., B. sorts first. A null erteknap on
	 * either side throws.
	 */
	@Override
	public int compareTo(Record_AccountHistory another) {
		return another.getErteknap().compareTo(getErteknap());
	}

}
