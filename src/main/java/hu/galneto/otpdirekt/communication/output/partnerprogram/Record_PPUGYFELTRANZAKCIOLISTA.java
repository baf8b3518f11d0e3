/*
 * One transaction row whose six fields are all strings, passed through unchanged. writeToParcel
 * and the Parcel constructor use the same order, so the row survives parcelling. It is the element
 * type of the list in Output_PPUGYFELTRANZAKCIOLISTA.
 */
package hu.galneto.otpdirekt.communication.output.partnerprogram;

import android.os.Parcel;
import android.os.Parcelable;

public class Record_PPUGYFELTRANZAKCIOLISTA implements Parcelable{	

	/**
	 * Dates and amounts are plain strings, so no parsing or number formatting happens here; values
	 * keep whatever form they were set with.
	 */
	private String tranzakcioDatum;
	private String osszeg;
	private String kedvezmeny;
	private String szamlaszam;
	private String elfogadohelyNev;
	private String tranzakcioStatusz;
	
	public String getTranzakcioDatum() {
		return tranzakcioDatum;
	}
	public void setTranzakcioDatum(String tranzakcioDatum) {
		this.tranzakcioDatum = tranzakcioDatum;
	}
	public String getOsszeg() {
		return osszeg;
	}
	public void setOsszeg(String osszeg) {
		this.osszeg = osszeg;
	}
	public String getKedvezmeny() {
		return kedvezmeny;
	}
	public void setKedvezmeny(String kedvezmeny) {
		this.kedvezmeny = kedvezmeny;
	}
	public String getSzamlaszam() {
		return szamlaszam;
	}
	public void setSzamlaszam(String szamlaszam) {
		this.szamlaszam = szamlaszam;
	}
	public String getElfogadohelyNev() {
		return elfogadohelyNev;
	}
	public void setElfogadohelyNev(String elfogadohelyNev) {
		this.elfogadohelyNev = elfogadohelyNev;
	}
	public String getTranzakcioStatusz() {
		return tranzakcioStatusz;
	}
	public void setTranzakcioStatusz(String tranzakcioStatusz) {
		this.tranzakcioStatusz = tranzakcioStatusz;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
    public void writeToParcel(Parcel parcel, int i) {
		// Parcel values are read by position only, so this order must match the Parcel
		// constructor. Null strings are written and come back as null.
		parcel.writeString(tranzakcioDatum);
		parcel.writeString(osszeg);
		parcel.writeString(kedvezmeny);
		parcel.writeString(szamlaszam);
		parcel.writeString(elfogadohelyNev);
		parcel.writeString(tranzakcioStatusz);
    }
	
	public static final Parcelable.Creator<Record_PPUGYFELTRANZAKCIOLISTA> CREATOR =
            new Parcelable.Creator<Record_PPUGYFELTRANZAKCIOLISTA>() {
				
		@Override
		public Record_PPUGYFELTRANZAKCIOLISTA createFromParcel(Parcel source) {
			return new Record_PPUGYFELTRANZAKCIOLISTA(source);
		}
		
		@Override
		public Record_PPUGYFELTRANZAKCIOLISTA[] newArray(int size) {
			return new Record_PPUGYFELTRANZAKCIOLISTA[size];
		}
	};
	
	/**
	 * Mirrors writeToParcel field by field; CREATOR calls it for each row.
	 */
	public Record_PPUGYFELTRANZAKCIOLISTA(Parcel parcel){
		tranzakcioDatum = parcel.readString();
		osszeg = parcel.readString();
		kedvezmeny = parcel.readString();
		szamlaszam = parcel.readString();
		elfogadohelyNev = parcel.readString();
		tranzakcioStatusz = parcel.readString();
	}
	
	/**
	 * The no-argument form, used when the row is filled through setters; every field starts as
	 * null.
	 */
	public Record_PPUGYFELTRANZAKCIOLISTA(){	    
	}
	
}
