/*
 * Holds one card record for CreditcardListAdapter_new and exposes its values as Spanned text: type
 * name, formatted card number, limits, 3DS registration, phone number and geolocation. The limit
 * setters write through to the record. The CVC and expiry date returned by the web card request
 * are kept only in this object. Only the record and separator go into a Parcel, so a restored item
 * starts again with an empty CVC and expiry date.
 */
package hu.galneto.otpdirekt.functions.creditcards;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;

import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.util.FormatUtil;

public class CreditcardListItem_new implements Parcelable, Comparable<CreditcardListItem_new> {

	Record_OTPUGYFELKARTYALEKERDEZES depositRecord;
	private String separator = null;
	/**
	 * An empty string means not yet fetched; the adapter checks for "" to choose between showing
	 * the CVC and showing the eye icon.
	 */
	private String cvc = "";
	private String expDate = "";

	public static final Parcelable.Creator<CreditcardListItem_new> CREATOR = new Parcelable.Creator<CreditcardListItem_new>() {
		@Override
		public CreditcardListItem_new createFromParcel(Parcel source) {
			return new CreditcardListItem_new(source);
		}

		@Override
		public CreditcardListItem_new[] newArray(int size) {
			return new CreditcardListItem_new[size];
		}
	};

	public CreditcardListItem_new() {

	}

	public CreditcardListItem_new(Record_OTPUGYFELKARTYALEKERDEZES depositRecord) {
		this.depositRecord = depositRecord;
	}

	/**
	 * Must read the record and then the separator, in the order writeToParcel writes them.
	 */
	public CreditcardListItem_new(Parcel source) {
		this.depositRecord = source.readParcelable(Record_OTPUGYFELKARTYALEKERDEZES.class.getClassLoader());
		this.separator = source.readString();
	}

	public String getId() {
		return depositRecord.getKartyaszam();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(depositRecord, 0);
		dest.writeString(this.separator);
	}

	@Override
	public int compareTo(CreditcardListItem_new another) {
		return this.getDepositRecord().getKartyatipusnev().compareTo(another.getDepositRecord().getKartyatipusnev());
	}

	public Spanned getKartyaTipusNev() {
		SpannableString spannableString = new SpannableString(depositRecord.getKartyatipusnev());
		return spannableString;
	}

	/**
	 * Returns the FormatUtil-formatted number plus a trailing space, which callers trim, or from
	 * which they strip spaces and "-", before using it.
	 */
	public Spanned getKartyaszam() {
		String cardAccountDetails = FormatUtil.formatCardNumber(depositRecord.getKartyaszam()) + " ";
		SpannableString spannableString = new SpannableString(cardAccountDetails);
		return spannableString;
	}

	/**
	 * Gives whole units only, because intValue drops the fraction: 50000.9 becomes "50000". A
	 * missing record or limit gives "0".
	 */
	public Spanned getNapiLimit() {
		if (depositRecord != null && depositRecord.getKonstansvasarlasilimit() != null) {
            SpannableString spannableString = new SpannableString(depositRecord.getKonstansvasarlasilimit().intValue() + "");
            return spannableString;
        }
        return new SpannableString("0");
    }

	/**
	 * The limit setters need a non-null record, or they throw NullPointerException.
	 */
	public void setNapiLimit(double limit) {
		depositRecord.setKonstansvasarlasilimit(limit);
	}

	public void setCashLimit(double limit) {
		depositRecord.setATMkonstanslimit(limit);
	}

	public Spanned getCashLimit() {
		if (depositRecord != null && depositRecord.getATMkonstanslimit() != null) {
            SpannableString spannableString = new SpannableString(depositRecord.getATMkonstanslimit().intValue() + "");
            return spannableString;
        }
        return new SpannableString("0");
    }

	public void setCNPLimit(double limit) {
		depositRecord.setCnpLimit(limit);
	}

	/**
	 * Unlike the other limits, this returns null when absent; the adapter then shows "-" and
	 * leaves cnplimit out of the details Bundle.
	 */
	public Spanned getCNPLimit() {
		if (depositRecord != null && depositRecord.getCnpLimit() != null) {
            SpannableString spannableString = new SpannableString(depositRecord.getCnpLimit().intValue() + "");
            return spannableString;
        }
        return null;
    }

	/**
	 * A missing value becomes empty text, never null, so callers can call toString safely.
	 */
	public Spanned getThreeDSReg() {
		if (depositRecord != null && depositRecord.getRegisztralt3DS() != null) {
            return new SpannableString(depositRecord.getRegisztralt3DS());
        }
        return new SpannableString("");
    }

	public Spanned getTelefonszam() {
		if (depositRecord != null && depositRecord.getTelefonszam() != null) {
			return new SpannableString(depositRecord.getTelefonszam());
		}
		return new SpannableString("");
	}

    public Spanned getGeolocation() {
        if (depositRecord != null && depositRecord.getGeolocation() != null) {
            return new SpannableString(depositRecord.getGeolocation());
        }
        return new SpannableString("");
    }

	/**
	 * Reads the record directly, so a null record throws NullPointerException.
	 */
	public String getTelekod() {
		return depositRecord.getTelekod();
	}

	public Record_OTPUGYFELKARTYALEKERDEZES getDepositRecord() {
		return depositRecord;
	}

	public void setDepositRecord(Record_OTPUGYFELKARTYALEKERDEZES depositRecord) {
		this.depositRecord = depositRecord;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getCvc() {
		return cvc;
	}

	public void setCvc(String cvc) {
		this.cvc = cvc;
	}

	public String getExpDate() {
		return expDate;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

}
