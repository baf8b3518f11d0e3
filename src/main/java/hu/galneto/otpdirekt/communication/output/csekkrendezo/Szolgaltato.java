/*
 * Carries fourteen string attributes of one entry as a plain bean that can be passed through an
 * Android Parcel. The getters and setters store and return the raw strings, except the two boolean
 * getters, which turn the stored flag strings into a yes/no answer by comparing them with YES.
 * writeToParcel and the Parcel constructor move the fields in one fixed order. CREATOR is the hook
 * Android uses to rebuild an instance from that stream.
 */
package hu.galneto.otpdirekt.communication.output.csekkrendezo;

import android.os.Parcel;
import android.os.Parcelable;

public class Szolgaltato implements Parcelable {

	private String azonosito;
	private String statusz;
	private String nev;
	private String rovidnev;
	private String cim;
	private String telefon;
	private String logo;
	private String szamlaszam;
	private String vposid;
	private String fizeteskartyaval;
	private String fizetesutalassal;
	private String kiterjesztesszoveges;
	private String kiterjeszteselektronikus;
	private String kiterjesztesmelleklet;
	/**
	 * Flag value that counts as true. The comparison is case-sensitive, so "y", "N" or any other
	 * text gives false.
	 */
	private static final String YES = "Y";
	
	public String getAzonosito() {
		return azonosito;
	}
	public void setAzonosito(String azonosito) {
		this.azonosito = azonosito;
	}
	public String getStatusz() {
		return statusz;
	}
	public void setStatusz(String statusz) {
		this.statusz = statusz;
	}
	public String getNev() {
		return nev;
	}
	public void setNev(String nev) {
		this.nev = nev;
	}
	public String getRovidnev() {
		return rovidnev;
	}
	public void setRovidnev(String rovidnev) {
		this.rovidnev = rovidnev;
	}
	public String getCim() {
		return cim;
	}
	public void setCim(String cim) {
		this.cim = cim;
	}
	public String getTelefon() {
		return telefon;
	}
	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getVposid() {
		return vposid;
	}
	public void setVposid(String vposid) {
		this.vposid = vposid;
	}
	/**
	 * Calls equals on the stored field, so setFizeteskartyaval must first have been given a
	 * non-null value. An object from the no-arg constructor holds null here.
	 */
	public boolean isFizeteskartyaval() {
		return fizeteskartyaval.equals(YES);
	}
	public void setFizeteskartyaval(String fizeteskartyaval) {
		this.fizeteskartyaval = fizeteskartyaval;
	}
	/**
	 * Same rule as isFizeteskartyaval: the field must be non-null, and only the exact string "Y"
	 * returns true.
	 */
	public boolean isFizetesutalassal() {
		return fizetesutalassal.equals(YES);
	}
	public void setFizetesutalassal(String fizetesutalassal) {
		this.fizetesutalassal = fizetesutalassal;
	}
	public String getKiterjesztesszoveges() {
		return kiterjesztesszoveges;
	}
	public void setKiterjesztesszoveges(String kiterjesztesszoveges) {
		this.kiterjesztesszoveges = kiterjesztesszoveges;
	}
	public String getKiterjeszteselektronikus() {
		return kiterjeszteselektronikus;
	}
	public void setKiterjeszteselektronikus(String kiterjeszteselektronikus) {
		this.kiterjeszteselektronikus = kiterjeszteselektronikus;
	}
	public String getKiterjesztesmelleklet() {
		return kiterjesztesmelleklet;
	}
	public void setKiterjesztesmelleklet(String kiterjesztesmelleklet) {
		this.kiterjesztesmelleklet = kiterjesztesmelleklet;
	}
	public void setSzamlaszam(String szamlaszam) {
		this.szamlaszam = szamlaszam;
	}
	public String getSzamlaszam() {
		return this.szamlaszam;
	}
	

	/**
	 * Writes every field as a string, nulls included, in declaration order. The Parcel constructor
	 * reads them back by position, so adding, removing or reordering a field here needs the same
	 * change there, or later values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.azonosito);
		out.writeString(this.statusz);
		out.writeString(this.nev);
		out.writeString(this.rovidnev);
		out.writeString(this.cim);
		out.writeString(this.telefon);
		out.writeString(this.logo);
		out.writeString(this.szamlaszam);
		out.writeString(this.vposid);
		out.writeString(this.fizeteskartyaval);
		out.writeString(this.fizetesutalassal);
		out.writeString(this.kiterjesztesszoveges);
		out.writeString(this.kiterjeszteselektronikus);
		out.writeString(this.kiterjesztesmelleklet);
		
	}
	
	/**
	 * Android looks this static field up by name to unparcel the class. createFromParcel delegates
	 * to the Parcel constructor, and newArray only allocates an empty array.
	 */
	public static final Parcelable.Creator<Szolgaltato> CREATOR = new Parcelable.Creator<Szolgaltato>() {

		@Override
		public Szolgaltato createFromParcel(Parcel source) {

			return new Szolgaltato(source);
		}

		@Override
		public Szolgaltato[] newArray(int size) {
			return new Szolgaltato[size];
		}
	};
	
	public Szolgaltato(){
		
	}
	
	/**
	 * Reads the fourteen strings in exactly the order writeToParcel wrote them.
	 */
	public Szolgaltato(Parcel parcel){
		
		this.azonosito = parcel.readString(); 
		this.statusz = parcel.readString();
		this.nev = parcel.readString();
		this.rovidnev = parcel.readString();
		this.cim = parcel.readString();
		this.telefon = parcel.readString();
		this.logo = parcel.readString();
		this.szamlaszam = parcel.readString();
		this.vposid = parcel.readString();
		
		this.fizeteskartyaval = parcel.readString();
		this.fizetesutalassal = parcel.readString();
	    this.kiterjesztesszoveges = parcel.readString();
		this.kiterjeszteselektronikus = parcel.readString();
		this.kiterjesztesmelleklet = parcel.readString();
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
