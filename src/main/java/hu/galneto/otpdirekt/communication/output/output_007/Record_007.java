/*
 * One record that can be parcelled. writeToParcel and the private Parcel constructor must keep the
 * same field order. The two dates travel as strings in the shared yyyyMMdd pattern, so only the
 * calendar day survives a round trip.
 */
package hu.galneto.otpdirekt.communication.output.output_007;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Record_007 implements Parcelable {
	
	/**
	 * Keeps day precision only: a date at 15:30 is written as its day string and parsed back as
	 * 00:00 of that day in the default time zone.
	 */
	static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
	
	String szamlaszam;
	String szerzodes_azonosito;
	Double tokeosszeg;
	String statusz;
	Date kezdeti_datum;
	Date lejarati_datum;
	boolean ujralekotesrekerul;
	int futamido;
	/**
	 * Defaults to an empty string, so a record built with the no-argument constructor parcels ""
	 * here rather than null.
	 */
	String futamidoEgyseg="";
	
	////////////////////////////////////////////////	
	// PARCELABLE
	///////////////////////////////////////////////
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(szamlaszam);
		dest.writeString(szerzodes_azonosito);
		dest.writeDouble(tokeosszeg);
		dest.writeString(statusz);
		// Both dates are formatted with the shared pattern, and the read side parses them back
		// from the same positions.
		dest.writeString(format.format(kezdeti_datum));
		dest.writeString(format.format(lejarati_datum));
		// The boolean is stored as 1 or 0 and read back as true for any non-zero value.
		dest.writeInt(ujralekotesrekerul ? 1 : 0);
		dest.writeInt(futamido);
		dest.writeString(futamidoEgyseg);
	}
		
	private Record_007(Parcel parcel) {
		
		this.szamlaszam = parcel.readString();
	    this.szerzodes_azonosito = parcel.readString();
	    this.tokeosszeg = parcel.readDouble();
	    this.statusz = parcel.readString();
	    // A string that does not match the pattern leaves the date null, and the failure is only
	    // printed. readString has already consumed the value, so the remaining fields are still
	    // read from the right positions.
	    try {
			this.kezdeti_datum = format.parse(parcel.readString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    try {
			this.lejarati_datum = format.parse(parcel.readString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    this.ujralekotesrekerul = parcel.readInt() != 0;
	    this.futamido = parcel.readInt();
	    this.futamidoEgyseg = parcel.readString();
	}
	
	/**
	 * Used when building records directly; fields keep their defaults until the setters run.
	 */
	public Record_007(){	
	}
	
	public static final Parcelable.Creator<Record_007> CREATOR =
            new Parcelable.Creator<Record_007>() {
				
		@Override
		public Record_007 createFromParcel(Parcel source) {
			return new Record_007(source);
		}
		
		@Override
		public Record_007[] newArray(int size) {
			return new Record_007[size];
		}
	};
	
	/////////////////////////////////////////////////////////////////////////////
	// PARCELABLE END
	/////////////////////////////////////////////////////////////////////////////

	
	// GETTERS - SETTERS
	
	public String getSzamlaszam() {
		return szamlaszam;
	}	
	public void setSzamlaszam(String azonosito) {
		this.szamlaszam = azonosito;
	}
	
	public String getSzerzodes_azonosito() {
		return szerzodes_azonosito;
	}
	public void setSzerzodes_azonosito(String azonosito) {
		this.szerzodes_azonosito = azonosito;
	}
	
	public Double getTokeosszeg() {
		return tokeosszeg;
	}
	public void setTokeosszeg(Double osszeg) {
		this.tokeosszeg = osszeg;
	}
	
	public Date getKezdeti_datum() {
		return kezdeti_datum;
	}
	public void setKezdeti_datum(Date datum) {
		this.kezdeti_datum = datum;
	}
	
	public Date getLejarati_datum() {
		return lejarati_datum;
	}
	
	public void setLejarati_datum(Date datum) {
		this.lejarati_datum = datum;
	}
	
	public String getStatusz() {
		return statusz;
	}
	public void setStatusz(String statusz) {
		this.statusz = statusz;
	}

	public boolean isUjralekotesrekerul() {
		return ujralekotesrekerul;
	}

	public void setUjralekotesrekerul(boolean ujralekotesrekerul) {
		this.ujralekotesrekerul = ujralekotesrekerul;
	}

	public int getFutamido() {
		return futamido;
	}

	public void setFutamido(int futamido) {
		this.futamido = futamido;
	}

	public String getFutamidoEgyseg() {
		return futamidoEgyseg;
	}

	public void setFutamidoEgyseg(String futamidoEgyseg) {
		this.futamidoEgyseg = futamidoEgyseg;
	}
	
}
