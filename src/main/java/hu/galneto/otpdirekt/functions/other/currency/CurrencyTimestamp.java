package hu.galneto.otpdirekt.functions.other.currency;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One published version of the exchange rates: its sequence number within the day and its time.
 * Ordered by time (then version), a missing time first.
 */
public class CurrencyTimestamp implements Parcelable, Comparable<CurrencyTimestamp>
{
	private Date date;
	private int version;

	public CurrencyTimestamp() {
	}

	protected CurrencyTimestamp(Parcel in) {
		long d = in.readLong();
		date = d == -1 ? null : new Date(d);
		version = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(date == null ? -1 : date.getTime());
		dest.writeInt(version);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CurrencyTimestamp> CREATOR = new Creator<CurrencyTimestamp>() {
		@Override
		public CurrencyTimestamp createFromParcel(Parcel in) {
			return new CurrencyTimestamp(in);
		}

		@Override
		public CurrencyTimestamp[] newArray(int size) {
			return new CurrencyTimestamp[size];
		}
	};

	@Override
	public int compareTo(CurrencyTimestamp other) {
		if (date == null || other.date == null) {
			if (date != other.date)
				return date == null ? -1 : 1;
		} else if (!date.equals(other.date)) {
			return date.compareTo(other.date);
		}
		return Integer.compare(version, other.version);
	}

	public Date getDate() { return date; }
	public void setDate(Date date) { this.date = date; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
}
