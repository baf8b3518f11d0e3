/*
 * Holds the values read from a scanned cheque (account number, sum, beneficiary, narration, an
 * account-type flag and a recreate flag) and carries them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must use the same field order: account
 * number, sum, beneficiary, narration, recreate, account type. Changing one of them without the
 * other corrupts every later field read from the parcel.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckData implements Parcelable {

	private Boolean accountType;//BOOL
	private String accountNumber;
	private Integer sum;
	private String beneficiary;

	public static final String PARCELABLE_DEF_STRING = "CHECK_DATA_P_STR";

	private String narration;

	private boolean recreate;
	/**
	 * Not written to the parcel, so an unparcelled copy starts with errored false.
	 */
	boolean errored;
	
	public CheckData() {
		recreate = false;
		errored=false;
	}

	public CheckData(Parcel parcel) {
		recreate = false;
		errored=false;
		this.accountNumber = parcel.readString();
		// A null sum is written as -1, so a real sum of -1 also comes back as null.
		this.sum = parcel.readInt();
		if (this.sum == -1)
			this.sum = null;

		this.beneficiary = parcel.readString();
		this.narration = parcel.readString();

		// Recreate is written as 1 or 0, and any positive value read back sets it.
		if (parcel.readInt() > 0)
			recreate = true;
		// Boolean
		accountType = parcel.readByte() != 0;
	}

	// Getters and Setters

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public Integer getSum() {
		return sum;
	}

	public void setSum(Integer sum) {
		this.sum = sum;
	}

	public String getBeneficiary() {
		return beneficiary;
	}

	public void setBeneficiary(String beneficiary) {
		this.beneficiary = beneficiary;
	}

	public String getNarration() {
		return narration;
	}

	public void setNarration(String narration) {
		this.narration = narration;
	}

	public boolean isRecreate() {
		return recreate;
	}

	public void setRecreate(boolean recreate) {
		this.recreate = recreate;
	}

	// Methods

	@Override
	public String toString() {
		String output = "";

		output += "AccountNumber:   " + this.accountNumber + "\n";
		output += "Sum:             " + this.sum + "\n";
		output += "Narration:       " + this.narration + "\n";
		output += "Beneficiary:     " + this.beneficiary + "\n";

		output += "recreate:        " + this.recreate;

		return output;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(this.accountNumber);
		// The -1 sentinel here is the one the Parcel constructor turns back into null.
		parcel.writeInt(this.sum == null ? -1 : this.sum);

		parcel.writeString(this.beneficiary);
		parcel.writeString(this.narration);

		parcel.writeInt(this.recreate ? 1 : 0);

		// A null account type is written as 0, so after a round trip it reads back as false, not
		// null.
		if (accountType == null)
			parcel.writeByte((byte) 0);
		else
			parcel.writeByte((byte) (accountType ? 1 : 0));

	}

	public Boolean getAccountType() {
		return accountType;
	}

	public void setAccountType(Boolean accountType) {
		this.accountType = accountType;
	}
	
	/**
	 * Android looks this field up by name to rebuild instances from a Parcel; it delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<CheckData> CREATOR = new Parcelable.Creator<CheckData>() {
		public CheckData createFromParcel(Parcel in) {
			return new CheckData(in);
		}

		public CheckData[] newArray(int size) {
			return new CheckData[size];
		}
	};
}
