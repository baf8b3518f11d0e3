/*
 * Holds one currency code together with seven CurrencyValue fields (kozep, cvetel, celad, vvetel,
 * velad, dvetel, delad) and lets the whole object travel through an Android Parcel. Instances sort
 * by currency code. The Parcel constructor and writeToParcel must handle the fields in the same
 * order, because a Parcel is read back strictly in the order it was written.
 */
package hu.galneto.otpdirekt.functions.other.currency;

import android.os.Parcel;
import android.os.Parcelable;

public class Currency implements Comparable<Currency>, Parcelable{
	
	private String currency;
	
	private CurrencyValue kozep;
	private CurrencyValue cvetel;
	private CurrencyValue celad;
	private CurrencyValue vvetel;
	private CurrencyValue velad;
	private CurrencyValue dvetel;
	private CurrencyValue delad;
	
	
	public Currency() {
	}
	
	/**
	 * Reads the code first and then the seven values in writeToParcel's order. If one side is
	 * reordered without the other, values land in the wrong fields. Nested values are read with
	 * CurrencyValue's class loader.
	 */
	public Currency(Parcel parcel) {
        currency= parcel.readString();
        kozep = parcel.readParcelable(CurrencyValue.class.getClassLoader());
        cvetel = parcel.readParcelable(CurrencyValue.class.getClassLoader());
        celad  = parcel.readParcelable(CurrencyValue.class.getClassLoader());
        vvetel = parcel.readParcelable(CurrencyValue.class.getClassLoader());
        velad  = parcel.readParcelable(CurrencyValue.class.getClassLoader());
        dvetel = parcel.readParcelable(CurrencyValue.class.getClassLoader());
        delad  = parcel.readParcelable(CurrencyValue.class.getClassLoader());
    }

	

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public CurrencyValue getKozep() {
		return kozep;
	}

	public void setKozep(CurrencyValue kozep) {
		this.kozep = kozep;
	}

	public CurrencyValue getCvetel() {
		return cvetel;
	}

	public void setCvetel(CurrencyValue cvetel) {
		this.cvetel = cvetel;
	}

	public CurrencyValue getCelad() {
		return celad;
	}

	public void setCelad(CurrencyValue celad) {
		this.celad = celad;
	}

	public CurrencyValue getVvetel() {
		return vvetel;
	}

	public void setVvetel(CurrencyValue vvetel) {
		this.vvetel = vvetel;
	}

	public CurrencyValue getVelad() {
		return velad;
	}

	public void setVelad(CurrencyValue velad) {
		this.velad = velad;
	}

	public CurrencyValue getDvetel() {
		return dvetel;
	}

	public void setDvetel(CurrencyValue dvetel) {
		this.dvetel = dvetel;
	}

	public CurrencyValue getDelad() {
		return delad;
	}

	public void setDelad(CurrencyValue delad) {
		this.delad = delad;
	}


	/**
	 * Orders alphabetically by code through String.compareTo, so "CHF" sorts before "EUR". A null
	 * code on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(Currency another) {
		return this.getCurrency().compareTo(another.getCurrency());
	}
	
	/**
	 * Includes only five of the seven values, in this order: kozep, dvetel, delad, vvetel, velad.
	 * cvetel and celad are not part of the text.
	 */
	public String toString() {
		return currency + ": " + kozep + "; " + dvetel + "; " + delad + "; " + vvetel + "; " + velad;
	}

	/**
	 * Returns 0 because no file descriptors are written to the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}



	/**
	 * Writes each nested value with flags 0. The sequence here is the contract the Parcel
	 * constructor relies on.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(currency);
        dest.writeParcelable(kozep, 0);
        dest.writeParcelable(cvetel, 0);
        dest.writeParcelable(celad, 0);
        dest.writeParcelable(vvetel, 0);
        dest.writeParcelable(velad, 0);
        dest.writeParcelable(dvetel, 0);
        dest.writeParcelable(delad, 0);
		
	}
	
	/**
	 * Android looks up this static CREATOR field to rebuild instances. It delegates to the Parcel
	 * constructor and creates arrays for bulk unparceling.
	 */
	public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator<Currency>() {
		  public Currency createFromParcel(Parcel in) {
		      return new Currency(in);
		  }

		  public Currency[] newArray(int size) {
		      return new Currency[size];
		  }
	};
	
	
	
}
