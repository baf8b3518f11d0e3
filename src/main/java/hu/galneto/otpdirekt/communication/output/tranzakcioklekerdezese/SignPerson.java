package hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One signature (alairas) of a transaction that needs several signers: when it arrived, its state,
 * the device, the signer's name, gateway id and score.
 */
public class SignPerson implements Parcelable {

	private Date beerkezes;
	private String allapot;
	private String eszkoz;
	private String alairo;
	private String alairogwbazonosito;
	private String pontszam;

	public SignPerson() {
	}

	protected SignPerson(Parcel in) {
		long time = in.readLong();
		beerkezes = time == -1 ? null : new Date(time);
		allapot = in.readString();
		eszkoz = in.readString();
		alairo = in.readString();
		alairogwbazonosito = in.readString();
		pontszam = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(beerkezes == null ? -1 : beerkezes.getTime());
		dest.writeString(allapot);
		dest.writeString(eszkoz);
		dest.writeString(alairo);
		dest.writeString(alairogwbazonosito);
		dest.writeString(pontszam);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SignPerson> CREATOR = new Parcelable.Creator<SignPerson>() {
		public SignPerson createFromParcel(Parcel in) {
			return new SignPerson(in);
		}

		public SignPerson[] newArray(int size) {
			return new SignPerson[size];
		}
	};

	public Date getBeerkezes() { return beerkezes; }
	public void setBeerkezes(Date beerkezes) { this.beerkezes = beerkezes; }
	public String getAllapot() { return allapot; }
	public void setAllapot(String allapot) { this.allapot = allapot; }
	public String getEszkoz() { return eszkoz; }
	public void setEszkoz(String eszkoz) { this.eszkoz = eszkoz; }
	public String getAlairo() { return alairo; }
	public void setAlairo(String alairo) { this.alairo = alairo; }
	public String getAlairogwbazonosito() { return alairogwbazonosito; }
	public void setAlairogwbazonosito(String alairogwbazonosito) { this.alairogwbazonosito = alairogwbazonosito; }
	public String getPontszam() { return pontszam; }
	public void setPontszam(String pontszam) { this.pontszam = pontszam; }
}
