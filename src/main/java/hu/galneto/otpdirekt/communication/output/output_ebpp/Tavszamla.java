/*
 * Holds one item with identifiers, two dates, an amount and three text parts, and parcels it field
 * by field. Unlike the yyyyMMdd strings in Record_007, dates travel as epoch milliseconds, so the
 * time of day is kept. The three kozlemeny getters turn null into "", and getKozlemenyWhole joins
 * them.
 */
package hu.galneto.otpdirekt.communication.output.output_ebpp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Tavszamla implements Parcelable {

	private String tetelazonosito;
    private String uzenetazonosito;
    private Date szamlakelte;
    private Date befizetesihatarido;
    private Double vegosszeg;
    private String kozlemeny1;
    private String kozlemeny2;
    private String kozlemeny3;
    private String celbankszamla;
    private String kedvezmenyezett;
    private String statusz;
    
    public String getTetelazonosito() {
		return tetelazonosito;
	}
	public void setTetelazonosito(String tetelazonosito) {
		this.tetelazonosito = tetelazonosito;
	}
	
	public String getUzenetazonosito() {
		return uzenetazonosito;
	}
	public void setUzenetazonosito(String uzenetazonosito) {
		this.uzenetazonosito = uzenetazonosito;
	}
	
	public Date getSzamlakelte() {
		return szamlakelte;
	}
	public void setSzamlakelte(Date szamlakelte) {
		this.szamlakelte = szamlakelte;
	}

	public Date getBefizetesihatarido() {
		return befizetesihatarido;
	}
	public void setBefizetesihatarido(Date befizetesihatarido) {
		this.befizetesihatarido = befizetesihatarido;
	}

	public Double getVegosszeg() {
		return vegosszeg;
	}
	public void setVegosszeg(Double vegosszeg) {
		this.vegosszeg = vegosszeg;
	}

	public String getKozlemeny1() {

		// Returning "" instead of null lets getKozlemenyWhole concatenate without the text "null"
		// appearing; the field itself stays null.
		if (kozlemeny1 == null) {
			return "";
		}

		return kozlemeny1;
	}

	public void setKozlemeny1(String kozlemeny1) {
		this.kozlemeny1 = kozlemeny1;
	}

	public String getKozlemeny2() {

		if (kozlemeny2 == null) {
			return "";
		}

		return kozlemeny2;
	}

	public void setKozlemeny2(String kozlemeny2) {
		this.kozlemeny2 = kozlemeny2;
	}

	public String getKozlemeny3() {

		if (kozlemeny3 == null) {
			return "";
		}

		return kozlemeny3;
	}

	public void setKozlemeny3(String kozlemeny3) {
		this.kozlemeny3 = kozlemeny3;
	}

	public String getKozlemenyWhole() {
		String result = "";

		// Joins the null-safe getters in order with no separator, so "AB", null and "C" give
		// "ABC".
		result = getKozlemeny1() + getKozlemeny2() + getKozlemeny3();

		return result;
	}
	
	public String getCelbankszamla() {
		return celbankszamla;
	}
	public void setCelbankszamla(String celbankszamla) {
		this.celbankszamla = celbankszamla;
	}
	
	public String getKedvezmenyezett() {
		return kedvezmenyezett;
	}
	public void setKedvezmenyezett(String kedvezmenyezett) {
		this.kedvezmenyezett = kedvezmenyezett;
	}
	
	public String getStatusz() {
		return statusz;
	}
	public void setStatusz(String statusz) {
		this.statusz = statusz;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor exactly, because Parcel values are read
		// back by position only.
		dest.writeString(tetelazonosito);
		dest.writeString(uzenetazonosito);
		// Dates go out as milliseconds from getTime and come back through new Date(long), which
		// keeps the full instant.
		dest.writeLong(szamlakelte.getTime());
		dest.writeLong(befizetesihatarido.getTime());
		dest.writeDouble(vegosszeg);
		// The raw fields are written, not the getter results, so a null text part is still null
		// after the round trip.
		dest.writeString(kozlemeny1);
		dest.writeString(kozlemeny2);
		dest.writeString(kozlemeny3);
		dest.writeString(celbankszamla);
		dest.writeString(kedvezmenyezett);
		dest.writeString(statusz);
	}
	
	public Tavszamla() {
	}

	
	/**
	 * Reads in the same order that writeToParcel wrote; CREATOR calls this for each item.
	 */
	public Tavszamla(Parcel in) {
		this.tetelazonosito = in.readString();
		this.uzenetazonosito = in.readString();
		this.szamlakelte = new Date(in.readLong());
		this.befizetesihatarido = new Date(in.readLong());
		// readDouble returns a primitive, which is boxed into the Double field.
		this.vegosszeg = in.readDouble();
		this.kozlemeny1 = in.readString();
		this.kozlemeny2 = in.readString();
		this.kozlemeny3 = in.readString();
		this.celbankszamla = in.readString();
		this.kedvezmenyezett = in.readString();
		this.statusz = in.readString();

	}
	
	public static final Parcelable.Creator<Tavszamla> CREATOR = 
    	new Parcelable.Creator<Tavszamla>() {
	    	
	    	public Tavszamla createFromParcel(Parcel in) {
	    		return new Tavszamla(in);
	    	}
	    	public Tavszamla[] newArray(int size) {
	    		return new Tavszamla[size];
	    	}
    	};
}
