/*
 * Wraps one 005SO future-transfer record and its currency as a row of the generic list. The row
 * shows four corner texts: the label or target account, the amount with currency, the status, and
 * the formatted next date. Each corner has a fixed text size. Items are written to a Parcel as the
 * record followed by the currency, and read back in that same order. Items sort by next date.
 */
package hu.galneto.otpdirekt.functions.transfers.futuretransfers;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;

import hu.galneto.otpdirekt.communication.output.futuretransfers.Record_005SO;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;

public class FutureTransfersListItem implements GenericListItem {

    Record_005SO futureTransferRecord;
    /**
     * Set only through setDeviza after construction. If it is never set, the amount text ends with
     * "null".
     */
    private String deviza;

    public static final Parcelable.Creator<FutureTransfersListItem> CREATOR = new Parcelable.Creator<FutureTransfersListItem>() {
        @Override
        public FutureTransfersListItem createFromParcel(final Parcel in) {
            // Rebuilds an item through the Parcel constructor, which reads fields in the order
            // writeToParcel writes them.
            return new FutureTransfersListItem(in);
        }

        @Override
        public FutureTransfersListItem[] newArray(final int size) {
            return new FutureTransfersListItem[size];
        }
    };

    public FutureTransfersListItem(final Record_005SO rec) {
        futureTransferRecord = rec;
    }


    @Override
    public String getId() {
        return futureTransferRecord.getAssignmentId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order (record, then currency) must match the read order in the Parcel constructor.
        dest.writeParcelable(futureTransferRecord, 0);
        dest.writeString(this.deviza);
    }

    public FutureTransfersListItem(final Parcel dest) {
        this.futureTransferRecord = dest.readParcelable(Record_005SO.class.getClassLoader());
        this.deviza = dest.readString();
    }

    @Override
    public Spanned getUpperLeft() {
        String tAcc = null;
        // A non-empty kulso_jelige is shown as it is, in place of the account number.
        if(futureTransferRecord.getKulso_jelige() != null && !futureTransferRecord.getKulso_jelige().equals("")) {
            return new SpannableString(futureTransferRecord.getKulso_jelige());
        }
        String account = futureTransferRecord.getTargetAccount();
        if(account != null) {
            // Brings a 13-character account up to 16 characters by putting "117" in front, the
            // same way the details view does.
            if(account.length() == 13)
                account = "117" + account;
            int n = account.indexOf(account, 10);
            if(n != -1) {
                account = account.substring(0, n) + "\n" + account.substring(n+1);
            }
        }
        // The formatter also receives a null account when the record has none.
        tAcc = FormatUtil.formatAccountNumber(account);
        // A null formatter result becomes an empty row text rather than null.
        if(tAcc == null) {
            tAcc = "";
        }
        return new SpannableString(tAcc);
    }

    @Override
    public Spanned getUpperRight() {
        // The amount is formatted by FormatUtil and followed by a space and the currency, e.g. the
        // formatted amount then " EUR".
        String s = FormatUtil.formatAmount(futureTransferRecord.getAmount(), false) + " " + deviza;
        return new SpannableString(s);
    }

    @Override
    public Spanned getLowerLeft() {
        return new SpannableString(futureTransferRecord.getStatus());
    }

    @Override
    public Spanned getLowerRight() {
        // The record's next date is reformatted with DateUtil for display.
        String d = DateUtil.inputDateFormat(futureTransferRecord.getNextDate());
        return new SpannableString(d);
    }

    /**
     * Gives direct access to the wrapped record, which compareTo uses for the next date.
     */
    public Record_005SO getDepositRecord() {
        return futureTransferRecord;
    }

    public void setDepositRecord(final Record_005SO t) {
        this.futureTransferRecord = t;
    }

    /**
     * The sizes are fixed for every item: a medium upper left, small upper right and lower left,
     * and an extra-large lower right.
     */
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
    public int compareTo(final GenericListItem other) {
        // Sorts ascending by the natural order of the next-date values. The cast means the other
        // item must also be a FutureTransfersListItem, and a null next date on this item throws.
        return this.getDepositRecord().getNextDate().compareTo(((FutureTransfersListItem)other).getDepositRecord().getNextDate());
    }

    public void setDeviza(String deviza) {
        this.deviza = deviza;
    }

}
