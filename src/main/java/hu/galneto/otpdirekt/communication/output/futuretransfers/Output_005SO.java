/*
 * Holds a list of Record_005SO entries together with an account number and a currency, and can be
 * passed between Android components as a Parcelable. writeToParcel writes the account number, then
 * the currency, then the record list. The private Parcel constructor reads them back in that same
 * order, so a change to one method must be made to the other as well.
 */
package hu.galneto.otpdirekt.communication.output.futuretransfers;

import android.os.Parcel;
import android.os.Parcelable;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_005SO extends OutputAncestor  implements Parcelable {
	
	List<Record_005SO> records = new ArrayList<Record_005SO>();
	
	String accountnumber = null;
	String currency = null;
	
	public Output_005SO() {
		super();
	}
	
	public List<Record_005SO> getRecords() {
		return records;
	}
	
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String value) {
		this.currency = value;
	}
	
	public String getAccountnumber() {
		return accountnumber;
	}

	public void setAccountnumber(String value) {
		this.accountnumber = value;
	}
	
	public static final Parcelable.Creator<Output_005SO> CREATOR
	= new Parcelable.Creator<Output_005SO>() {
		public Output_005SO createFromParcel(Parcel in) {
			return new Output_005SO(in);
		}

		public Output_005SO[] newArray(int size) {
			return new Output_005SO[size];
		}
	};

	private Output_005SO(Parcel in) {
		accountnumber = in.readString();
        currency = in.readString();
        // readTypedList appends to the list that was already created at field initialisation. Each
        // element is rebuilt through Record_005SO.CREATOR, which must read exactly what that
        // record's writeToParcel wrote.
        in.readTypedList(records, Record_005SO.CREATOR);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field carries a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accountnumber);
		dest.writeString(currency);
		dest.writeTypedList(records);
	}
	
	
}
