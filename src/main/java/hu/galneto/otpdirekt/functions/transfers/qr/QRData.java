package hu.galneto.otpdirekt.functions.transfers.qr;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A verified QR bill (QRKODHITELESITES answer plus the scanned string), passed between the QR
 * cheque page and the transfer forms under "PARCELABLE_QR_STRING".
 */
public class QRData implements Parcelable {

	private String beneficiaryName;
	private String beneficiaryAccountNumber;
	private long sum;
	private String narration;
	/** Due date as the server sends it (yyyyMMdd). */
	private String dateString;
	private String qrString;
	private String qrcodetype;

	public QRData() {
	}

	public String getBeneficiaryName() { return beneficiaryName; }
	public void setBeneficiaryName(String beneficiaryName) { this.beneficiaryName = beneficiaryName; }

	public String getBeneficiaryAccountNumber() { return beneficiaryAccountNumber; }
	public void setBeneficiaryAccountNumber(String beneficiaryAccountNumber) { this.beneficiaryAccountNumber = beneficiaryAccountNumber; }

	public long getSum() { return sum; }
	public void setSum(long sum) { this.sum = sum; }

	public String getNarration() { return narration; }
	public void setNarration(String narration) { this.narration = narration; }

	public String getDateString() { return dateString; }
	public void setDateString(String dateString) { this.dateString = dateString; }

	public String getQRString() { return qrString; }
	public void setQRString(String qrString) { this.qrString = qrString; }

	public String getQrcodetype() { return qrcodetype; }
	public void setQrcodetype(String qrcodetype) { this.qrcodetype = qrcodetype; }

	/** The due date, or null when none was sent or it does not parse. */
	public Date generateTheDate() {
		if (dateString == null || dateString.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(dateString.contains(".") ? "yyyy.MM.dd" : "yyyyMMdd");
		format.setLenient(false);
		try {
			return format.parse(dateString.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static final Parcelable.Creator<QRData> CREATOR = new Parcelable.Creator<QRData>() {
		public QRData createFromParcel(Parcel in) {
			return new QRData(in);
		}

		public QRData[] newArray(int size) {
			return new QRData[size];
		}
	};

	private QRData(Parcel in) {
		beneficiaryName = in.readString();
		beneficiaryAccountNumber = in.readString();
		sum = in.readLong();
		narration = in.readString();
		dateString = in.readString();
		qrString = in.readString();
		qrcodetype = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(beneficiaryName);
		dest.writeString(beneficiaryAccountNumber);
		dest.writeLong(sum);
		dest.writeString(narration);
		dest.writeString(dateString);
		dest.writeString(qrString);
		dest.writeString(qrcodetype);
	}
}
