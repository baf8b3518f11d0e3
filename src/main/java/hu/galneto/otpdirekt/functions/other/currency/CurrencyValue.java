package hu.galneto.otpdirekt.functions.other.currency;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One rate of a currency and the unit it is quoted for (multi, e.g. 100 for JPY); either may be
 * null when the service sent none.
 */
public class CurrencyValue implements Parcelable
{
	private Double rate;
	private Double multi;

	public CurrencyValue() {
	}

	protected CurrencyValue(Parcel in) {
		rate = (Double) in.readValue(Double.class.getClassLoader());
		multi = (Double) in.readValue(Double.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(rate);
		dest.writeValue(multi);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CurrencyValue> CREATOR = new Creator<CurrencyValue>() {
		@Override
		public CurrencyValue createFromParcel(Parcel in) {
			return new CurrencyValue(in);
		}

		@Override
		public CurrencyValue[] newArray(int size) {
			return new CurrencyValue[size];
		}
	};

	public Double getRate() { return rate; }
	public void setRate(Double rate) { this.rate = rate; }
	public Double getMulti() { return multi; }
	public void setMulti(Double multi) { this.multi = multi; }

	public String toString() {
		return rate + " (x" + multi + ")";
	}
}
