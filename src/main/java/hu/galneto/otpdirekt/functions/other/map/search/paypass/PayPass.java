/*
 * Parcelable value object for one PayPass acceptance place: product, shop, county, postal code,
 * city, district, street, coordinates and distance. writeToParcel and the private Parcel
 * constructor must stay in step, with seven strings followed by three doubles in the same order,
 * because a Parcel is read back by position. Android rebuilds instances through CREATOR. The three
 * Double fields are unboxed when written, so they must be non-null before the object is parcelled.
 * After a read they always hold values.
 */
package hu.galneto.otpdirekt.functions.other.map.search.paypass;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPass implements Parcelable {

	/**
	 * Android looks up this static field by name to rebuild PayPass objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<PayPass> CREATOR = new Parcelable.Creator<PayPass>() {
		@Override
		public PayPass createFromParcel(Parcel in) {
			return new PayPass(in);
		}

		@Override
		public PayPass[] newArray(int size) {
			return new PayPass[size];
		}
	};

	private String termek;
	private String uzlet;
	private String megye;
	private String iranyito;
	private String varos;
	private String kerulet;
	private String utca;
	private Double latitude;
	private Double longitude;
	private Double tavolsag;

	public String getTermek() {
		return termek;
	}

	public void setTermek(String termek) {
		this.termek = termek;
	}

	public String getUzlet() {
		return uzlet;
	}

	public void setUzlet(String uzlet) {
		this.uzlet = uzlet;
	}

	public String getMegye() {
		return megye;
	}

	public void setMegye(String megye) {
		this.megye = megye;
	}

	public String getIranyito() {
		return iranyito;
	}

	public void setIranyito(String iranyito) {
		this.iranyito = iranyito;
	}

	public String getVaros() {
		return varos;
	}

	public void setVaros(String varos) {
		this.varos = varos;
	}

	public String getKerulet() {
		return kerulet;
	}

	public void setKerulet(String kerulet) {
		this.kerulet = kerulet;
	}

	public String getUtca() {
		return utca;
	}

	public void setUtca(String utca) {
		this.utca = utca;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getTavolsag() {
		return tavolsag;
	}

	public void setTavolsag(Double tavolsag) {
		this.tavolsag = tavolsag;
	}


	@Override
	public int describeContents() {
		// Zero means the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(termek);
		parcel.writeString(uzlet);
		parcel.writeString(megye);
		parcel.writeString(iranyito);
		parcel.writeString(varos);
		parcel.writeString(kerulet);
		parcel.writeString(utca);
		// writeDouble takes a primitive, so a null latitude, longitude or distance throws
		// NullPointerException here.
		parcel.writeDouble(latitude);
		parcel.writeDouble(longitude);
		parcel.writeDouble(tavolsag);
	}

	/**
	 * Reads the fields in exactly the order that writeToParcel wrote them.
	 */
	private PayPass(Parcel parcel) {
		termek = parcel.readString();
		uzlet = parcel.readString();
		megye = parcel.readString();
		iranyito = parcel.readString();
		varos = parcel.readString();
		kerulet = parcel.readString();
		utca = parcel.readString();
		latitude = parcel.readDouble();
		longitude = parcel.readDouble();
		tavolsag = parcel.readDouble();
	}

	/**
	 * Used by PayPassParser, which fills the fields through the setters.
	 */
	public PayPass() {
	}


}
