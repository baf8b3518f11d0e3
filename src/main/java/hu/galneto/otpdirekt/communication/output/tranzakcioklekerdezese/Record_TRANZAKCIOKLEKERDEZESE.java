package hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One submitted transaction: id, starting account and name, start and last-event time, function
 * code, state text, sum with currency and value date, target account, narration, the raw
 * parameter map, the check code (csomagHash), an optional QR token and the signers.
 */
public class Record_TRANZAKCIOKLEKERDEZESE implements Parcelable {

	private String transactionId;
	private String initialAccount;
	private String inditonev;
	private String ellenorzoKod;
	private Date date;
	private Date lastEventDate;
	private String transactionName;
	private String transactionState;
	private Map<String, String> parameters;
	private String narration;
	private Double sum;
	private String targetAccount;
	private String deviza;
	private String erteknap;
	private String qrcode;
	private List<SignPerson> signPersonList;

	public Record_TRANZAKCIOKLEKERDEZESE() {
	}

	protected Record_TRANZAKCIOKLEKERDEZESE(Parcel in) {
		transactionId = in.readString();
		initialAccount = in.readString();
		inditonev = in.readString();
		ellenorzoKod = in.readString();
		date = readDate(in);
		lastEventDate = readDate(in);
		transactionName = in.readString();
		transactionState = in.readString();
		Bundle b = in.readBundle(getClass().getClassLoader());
		if (b != null) {
			parameters = new HashMap<String, String>();
			for (String key : b.keySet()) {
				parameters.put(key, b.getString(key));
			}
		}
		narration = in.readString();
		sum = in.readByte() == 1 ? in.readDouble() : null;
		targetAccount = in.readString();
		deviza = in.readString();
		erteknap = in.readString();
		qrcode = in.readString();
		if (in.readByte() == 1) {
			signPersonList = new ArrayList<SignPerson>();
			in.readTypedList(signPersonList, SignPerson.CREATOR);
		}
	}

	private static Date readDate(Parcel in) {
		long time = in.readLong();
		return time == -1 ? null : new Date(time);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(transactionId);
		dest.writeString(initialAccount);
		dest.writeString(inditonev);
		dest.writeString(ellenorzoKod);
		dest.writeLong(date == null ? -1 : date.getTime());
		dest.writeLong(lastEventDate == null ? -1 : lastEventDate.getTime());
		dest.writeString(transactionName);
		dest.writeString(transactionState);
		Bundle b = null;
		if (parameters != null) {
			b = new Bundle();
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				b.putString(e.getKey(), e.getValue());
			}
		}
		dest.writeBundle(b);
		dest.writeString(narration);
		dest.writeByte((byte) (sum == null ? 0 : 1));
		if (sum != null) {
			dest.writeDouble(sum);
		}
		dest.writeString(targetAccount);
		dest.writeString(deviza);
		dest.writeString(erteknap);
		dest.writeString(qrcode);
		dest.writeByte((byte) (signPersonList == null ? 0 : 1));
		if (signPersonList != null) {
			dest.writeTypedList(signPersonList);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Record_TRANZAKCIOKLEKERDEZESE> CREATOR = new Parcelable.Creator<Record_TRANZAKCIOKLEKERDEZESE>() {
		public Record_TRANZAKCIOKLEKERDEZESE createFromParcel(Parcel in) {
			return new Record_TRANZAKCIOKLEKERDEZESE(in);
		}

		public Record_TRANZAKCIOKLEKERDEZESE[] newArray(int size) {
			return new Record_TRANZAKCIOKLEKERDEZESE[size];
		}
	};

	public String getTransactionId() { return transactionId; }
	public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
	public String getInitialAccount() { return initialAccount; }
	public void setInitialAccount(String initialAccount) { this.initialAccount = initialAccount; }
	public String getInditonev() { return inditonev; }
	public void setInditonev(String inditonev) { this.inditonev = inditonev; }
	public String getEllenorzoKod() { return ellenorzoKod; }
	public void setEllenorzoKod(String ellenorzoKod) { this.ellenorzoKod = ellenorzoKod; }
	public Date getDate() { return date; }
	public void setDate(Date date) { this.date = date; }
	public Date getLastEventDate() { return lastEventDate; }
	public void setLastEventDate(Date lastEventDate) { this.lastEventDate = lastEventDate; }
	public String getTransactionName() { return transactionName; }
	public void setTransactionName(String transactionName) { this.transactionName = transactionName; }
	public String getTransactionState() { return transactionState; }
	public void setTransactionState(String transactionState) { this.transactionState = transactionState; }
	public Map<String, String> getParameters() { return parameters; }
	public void setParameters(Map<String, String> parameters) { this.parameters = parameters; }
	public String getNarration() { return narration; }
	public void setNarration(String narration) { this.narration = narration; }
	public Double getSum() { return sum; }
	public void setSum(Double sum) { this.sum = sum; }
	public String getTargetAccount() { return targetAccount; }
	public void setTargetAccount(String targetAccount) { this.targetAccount = targetAccount; }
	public String getDeviza() { return deviza; }
	public void setDeviza(String deviza) { this.deviza = deviza; }
	public String getErteknap() { return erteknap; }
	public void setErteknap(String erteknap) { this.erteknap = erteknap; }
	public String getQrcode() { return qrcode; }
	public void setQrcode(String qrcode) { this.qrcode = qrcode; }
	public List<SignPerson> getSignPersonList() { return signPersonList; }
	public void setSignPersonList(List<SignPerson> signPersonList) { this.signPersonList = signPersonList; }
}
