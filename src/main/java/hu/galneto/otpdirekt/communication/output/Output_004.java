/*
 * Flat result record of eighteen fields, mostly raw strings, plus two Double and two Date fields.
 * It inherits the message and flag state of OutputAncestor. Beyond the accessors it adds
 * getUjraLekotik, a flag derived from visszavezetve and celszamla, and a toString that joins every
 * field in declaration order.
 */
package hu.galneto.otpdirekt.communication.output;

import java.util.Date;

public class Output_004	extends OutputAncestor
{
	/**
	 * All fields default to null. The string ones are kept unparsed, so any numeric or coded
	 * meaning is left to the caller.
	 */
	String elhatarolt_kamat;
	String szerzodes_azonosito_out;
	String forrasszamla;
	String konstrukcio_kod;
	String konstrukcio_megnevezese;
	String celszamla;
	Double toke_osszege;
	String devizanem;
	Double kamatlab;
	String futamido;
	Date kezdeti_datum;
	Date lejarati_datum;
	String statusz;
	String elszamolasi_gyakorisag;
	String kamatperiodusok_szama;
	String aktualis_kamatperiodus;
	String kamattokesites;
	String visszavezetve;

	
	/**
	 * Has no backing field and is computed on each call. It returns false when visszavezetve
	 * equals "I"; otherwise it returns true only if celszamla is null or blank after trim.
	 * Examples: visszavezetve "I" with celszamla null gives false; visszavezetve null with
	 * celszamla "  " gives true; visszavezetve "N" with celszamla "123" gives false.
	 */
	public boolean getUjraLekotik(){
		// The comparison is case-sensitive and untrimmed, so "i" or " I" does not count as "I".
		boolean megszunik = this.visszavezetve != null && "I".equals(this.visszavezetve);
		if (megszunik)	return false;
		else{
			// The trim makes a value of only spaces count as empty.
			return this.celszamla == null || "".equals(this.celszamla.trim());
		}
	}
	
	public String getElhatarolt_kamat()
	{
		return elhatarolt_kamat;
	}

	public void setElhatarolt_kamat(String elhatarolt_kamat)
	{
		this.elhatarolt_kamat = elhatarolt_kamat;
	}

	public String getSzerzodes_azonosito_out()
	{
		return szerzodes_azonosito_out;
	}

	public void setSzerzodes_azonosito_out(String szerzodes_azonosito_out)
	{
		this.szerzodes_azonosito_out = szerzodes_azonosito_out;
	}

	public String getForrasszamla()
	{
		return forrasszamla;
	}

	public void setForrasszamla(String forrasszamla)
	{
		this.forrasszamla = forrasszamla;
	}

	public String getKonstrukcio_kod()
	{
		return konstrukcio_kod;
	}

	public void setKonstrukcio_kod(String konstrukcio_kod)
	{
		this.konstrukcio_kod = konstrukcio_kod;
	}

	public String getKonstrukcio_megnevezese()
	{
		return konstrukcio_megnevezese;
	}

	public void setKonstrukcio_megnevezese(String konstrukcio_megnevezese)
	{
		this.konstrukcio_megnevezese = konstrukcio_megnevezese;
	}

	public String getCelszamla()
	{
		return celszamla;
	}

	public void setCelszamla(String celszamla)
	{
		this.celszamla = celszamla;
	}

	public Double getToke_osszege()
	{
		return toke_osszege;
	}

	public void setToke_osszege(Double toke_osszege)
	{
		this.toke_osszege = toke_osszege;
	}

	public String getDevizanem()
	{
		return devizanem;
	}

	public void setDevizanem(String devizanem)
	{
		this.devizanem = devizanem;
	}

	public Double getKamatlab()
	{
		return kamatlab;
	}

	public void setKamatlab(Double kamatlab)
	{
		this.kamatlab = kamatlab;
	}

	public String getFutamido()
	{
		return futamido;
	}

	public void setFutamido(String futamido)
	{
		this.futamido = futamido;
	}

	public Date getKezdeti_datum()
	{
		return kezdeti_datum;
	}

	public void setKezdeti_datum(Date kezdeti_datum)
	{
		this.kezdeti_datum = kezdeti_datum;
	}

	public Date getLejarati_datum()
	{
		return lejarati_datum;
	}

	public void setLejarati_datum(Date lejarati_datum)
	{
		this.lejarati_datum = lejarati_datum;
	}

	public String getStatusz()
	{
		return statusz;
	}

	public void setStatusz(String statusz)
	{
		this.statusz = statusz;
	}

	public String getElszamolasi_gyakorisag()
	{
		return elszamolasi_gyakorisag;
	}

	public void setElszamolasi_gyakorisag(String elszamolasi_gyakorisag)
	{
		this.elszamolasi_gyakorisag = elszamolasi_gyakorisag;
	}

	public String getKamatperiodusok_szama()
	{
		return kamatperiodusok_szama;
	}

	public void setKamatperiodusok_szama(String kamatperiodusok_szama)
	{
		this.kamatperiodusok_szama = kamatperiodusok_szama;
	}

	public String getAktualis_kamatperiodus()
	{
		return aktualis_kamatperiodus;
	}

	public void setAktualis_kamatperiodus(String aktualis_kamatperiodus)
	{
		this.aktualis_kamatperiodus = aktualis_kamatperiodus;
	}

	public String getKamattokesites()
	{
		return kamattokesites;
	}

	public void setKamattokesites(String kamattokesites)
	{
		this.kamattokesites = kamattokesites;
	}

	public String getVisszavezetve() {
		return visszavezetve;
	}

	public void setVisszavezetve(String visszavezetve) {
		this.visszavezetve = visszavezetve;
	}

	/**
	 * Appends all eighteen fields, each followed by a space, so the result ends with a trailing
	 * space. Null fields print as "null" and Dates use Date.toString, so the layout is not a fixed
	 * format to parse back.
	 */
	@Override
	public String toString()
	{
		String ret = this.elhatarolt_kamat + " ";
		ret += this.szerzodes_azonosito_out + " ";
		ret += this.forrasszamla + " ";
		ret += this.konstrukcio_kod + " ";
		ret += this.konstrukcio_megnevezese + " ";
		ret += this.celszamla + " ";
		ret += this.toke_osszege + " ";
		ret += this.devizanem + " ";
		ret += this.kamatlab + " ";
		ret += this.futamido + " ";
		ret += this.kezdeti_datum + " ";
		ret += this.lejarati_datum + " ";
		ret += this.statusz + " ";
		ret += this.elszamolasi_gyakorisag + " ";
		ret += this.kamatperiodusok_szama + " ";
		ret += this.aktualis_kamatperiodus + " ";
		ret += this.kamattokesites + " ";
		ret += this.visszavezetve + " ";
		
		return ret;
	}
	
}
