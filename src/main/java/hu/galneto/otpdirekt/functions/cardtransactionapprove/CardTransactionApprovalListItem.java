/*
 * Adapts one transaction record to the generic list row. The merchant goes in the upper left, the
 * amount formatted with its currency in the upper right, and the start date in the lower left.
 * Missing values give empty text, and the lower right is always null. Items order with the newer
 * start date first. The item is parcelable by writing and reading the wrapped record as a nested
 * parcelable.
 */
package hu.galneto.otpdirekt.functions.cardtransactionapprove;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.util.FormatUtil;

public class CardTransactionApprovalListItem implements GenericListItem{

	private Record_ACSTRANZAKCIOKLEKERDEZESE transactionRecord;
	CardTransactionApprovalListItem(Record_ACSTRANZAKCIOKLEKERDEZESE transactionRecord)
	{
		this.transactionRecord = transactionRecord;
	}

	public Record_ACSTRANZAKCIOKLEKERDEZESE getTransactionRecord() {
		return transactionRecord;
	}

	@Override
	public String getId() {
		// Falls back to "0" when there is no record or no 3DS server transaction id, so several
		// such items share that id.
		if (transactionRecord != null && transactionRecord.getThreeDSServerTransId() != null) {
			return transactionRecord.getThreeDSServerTransId();
		}
		return "0";
	}

	@Override
	public Spanned getUpperLeft() {
		if (transactionRecord != null && transactionRecord.getMerchantName() != null) {
			return new SpannableString(transactionRecord.getMerchantName());
		}
		return new SpannableString("");
	}

	@Override
	public Spanned getUpperRight() {
		if (transactionRecord != null && transactionRecord.getAmount() != null) {
			// The amount is stored as text, so it is parsed to a double here before currency
			// formatting. A null amount gives empty text instead.
			Double amount = Double.parseDouble(transactionRecord.getAmount());
			return new SpannableString(FormatUtil.formatAmountWithCurrency(amount, false, transactionRecord.getCurrencyCode()));
		}
		return new SpannableString("");
	}

	@Override
	public Spanned getLowerLeft() {
		if (transactionRecord != null && transactionRecord.getStartDate() != null) {
			return new SpannableString(transactionRecord.getStartDate());
		}
		return new SpannableString("");
	}

	@Override
	public Spanned getLowerRight() {
		return null;
	}

	@Override
	public SBTextSize getUpperLeftSize() {
		return SBTextSize.MEDIUM;
	}

	@Override
	public SBTextSize getUpperRightSize() {
		return SBTextSize.SMALL;
	}

	@Override
	public SBTextSize getLowerLeftSize() {
		return SBTextSize.SMALL;
	}

	@Override
	public SBTextSize getLowerRightSize() {
		return SBTextSize.EXTRALARGE;
	}

    @Override
    public int compareTo(GenericListItem another) {
        // The operands are swapped, so a later start-date string sorts first. The other item must
        // be of this class, and both start dates must be non-null.
        return ((CardTransactionApprovalListItem) another).transactionRecord.getStartDate().compareTo(transactionRecord.getStartDate());
    }

	private CardTransactionApprovalListItem(Parcel in) {
		// Reads with this class's loader so the nested record can be rebuilt through its own
		// CREATOR.
		transactionRecord = in.readParcelable(getClass().getClassLoader());
	}

	@Override
	public int describeContents() {return 0;}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the wrapped record as a nested parcelable, the form the Parcel constructor reads
		// back.
		dest.writeParcelable(transactionRecord, 0);
	}
	public static final Parcelable.Creator<CardTransactionApprovalListItem> CREATOR = new Parcelable.Creator<CardTransactionApprovalListItem>() {
		@Override
		public CardTransactionApprovalListItem createFromParcel(Parcel in) {
			return new CardTransactionApprovalListItem(in);
		}
		@Override
		public CardTransactionApprovalListItem[] newArray(int size) {
			return new CardTransactionApprovalListItem[size];
		}
	};
}
