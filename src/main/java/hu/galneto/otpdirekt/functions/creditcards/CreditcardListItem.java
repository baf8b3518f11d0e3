/*
 * Wraps one card record as a GenericListItem for a generic list view. The upper-left text is the
 * card type name, the lower-left text is the formatted card number, and both right-hand texts are
 * null. Items sort by card type name and pass through a Parcel as the record followed by the
 * separator string.
 */
package hu.galneto.otpdirekt.functions.creditcards;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;

import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.util.FormatUtil;

public class CreditcardListItem implements GenericListItem{

	Record_OTPUGYFELKARTYALEKERDEZES depositRecord;
	private String separator = null;

	public CreditcardListItem(){

	}

	public CreditcardListItem(Record_OTPUGYFELKARTYALEKERDEZES depositRecord){
		this.depositRecord = depositRecord;
	}

	/**
	 * Reads in the same order writeToParcel writes, record first and then separator; changing one
	 * order without the other corrupts restored items.
	 */
	public CreditcardListItem(Parcel source) {
		this.depositRecord = source.readParcelable(Record_OTPUGYFELKARTYALEKERDEZES.class.getClassLoader());
		this.separator = source.readString();
	}

	@Override
	public String getId() {
		return depositRecord.getKartyaszam();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags argument is not passed on, so the record is always written with flags 0.
		dest.writeParcelable(depositRecord, 0);
		dest.writeString(this.separator);
	}

	@Override
	public int compareTo(GenericListItem another) {
		// Casts the other item to CreditcardListItem, so comparing with a different
		// GenericListItem type throws ClassCastException; equal type names compare as 0.
		return this.getDepositRecord().getKartyatipusnev().compareTo(((CreditcardListItem)another).getDepositRecord().getKartyatipusnev());
	}

	public Spanned getUpperLeft(){
		SpannableString spannableString = new SpannableString(depositRecord.getKartyatipusnev());
		return spannableString;
	}

	public Spanned getLowerLeft(){
		// The formatted number gets a trailing space appended.
		String cardAccountDetails = FormatUtil.formatCardNumber(depositRecord.getKartyaszam()) + " ";
		SpannableString spannableString = new SpannableString(cardAccountDetails);
		return spannableString;
	}

	public Spanned getUpperRight() {
		return null;
	}

	public Spanned getLowerRight() {
		return null;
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

	/**
	 * Rebuilds items through the Parcel constructor, as Android requires of a Parcelable's CREATOR
	 * field.
	 */
	public static final Parcelable.Creator<CreditcardListItem> CREATOR = new Parcelable.Creator<CreditcardListItem>() {

		@Override
		public CreditcardListItem createFromParcel(Parcel source) {
			return new CreditcardListItem(source);
		}

		@Override
		public CreditcardListItem[] newArray(int size) {
			return new CreditcardListItem[size];
		}
	};

	@Override
	public SBTextSize getUpperLeftSize() {
		return SBTextSize.LARGE;
	}

	@Override
	public SBTextSize getUpperRightSize() {
		return SBTextSize.MEDIUM;
	}

	@Override
	public SBTextSize getLowerLeftSize() {
		return SBTextSize.SMALL;
	}

	@Override
	public SBTextSize getLowerRightSize() {
		return SBTextSize.MEDIUM;
	}

}
