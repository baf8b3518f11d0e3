package hu.galneto.otpdirekt.communication.output.futuretransfers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/** One scheduled transfer of the 005SO list (filled by Parser_005SO). */
public class Record_005SO implements Parcelable {

	String assignmentId = null;
	String beneficiaryName = null;
	String targetAccount = null;
	Date nextDate = null;
	Date lastDate = null;
	String status = null;
	Double amount = null;
	String kulso_jelige = null;

	public Record_005SO() {
	}

	public String getAssignmentId() { return assignmentId; }
	public void setAssignmentId(String value) { this.assignmentId = value; }

	public String getBeneficiaryName() { return beneficiaryName; }
	public void setBeneficiaryName(String value) { this.beneficiaryName = value; }

	public String getTargetAccount() { return targetAccount; }
	public void setTargetAccount(String value) { this.targetAccount = value; }

	public Date getNextDate() { return nextDate; }
	public void setNextDate(Date value) { this.nextDate = value; }

	public Date getLastDate() { return lastDate; }
	public void setLastDate(Date value) { this.lastDate = value; }

	public String getStatus() { return status; }
	public void setStatus(String value) { this.status = value; }

	public Double getAmount() { return amount; }
	public void setAmount(Double value) { this.amount = value; }

	public String getKulso_jelige() { return kulso_jelige; }
	public void setKulso_jelige(String value) { this.kulso_jelige = value; }

	public static final Parcelable.Creator<Record_005SO> CREATOR = new Parcelable.Creator<Record_005SO>() {
		public Record_005SO createFromParcel(Parcel in) {
			return new Record_005SO(in);
		}

		public Record_005SO[] newArray(int size) {
			return new Record_005SO[size];
		}
	};

	/** Reads in the order writeToParcel writes. */
	private Record_005SO(Parcel in) {
		assignmentId = in.readString();
		beneficiaryName = in.readString();
		targetAccount = in.readString();
		nextDate = readDate(in);
		lastDate = readDate(in);
		status = in.readString();
		amount = (Double) in.readValue(Double.class.getClassLoader());
		kulso_jelige = in.readString();
	}

	private static Date readDate(Parcel in) {
		long time = in.readLong();
		return time == Long.MIN_VALUE ? null : new Date(time);
	}

	private static void writeDate(Parcel dest, Date date) {
		dest.writeLong(date == null ? Long.MIN_VALUE : date.getTime());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(assignmentId);
		dest.writeString(beneficiaryName);
		dest.writeString(targetAccount);
		writeDate(dest, nextDate);
		writeDate(dest, lastDate);
		dest.writeString(status);
		dest.writeValue(amount);
		dest.writeString(kulso_jelige);
	}
}
