package hu.galneto.otpdirekt.functions.enquiries.transactionsign;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;

import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckList;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * {@link GenericListItem} type class to represent our data on the {@link TransactionSignList}.
 * <br>This class represents data from one row in the {@link RecyclerView}.
 * <br>Implements {@link Parcelable} for data persistence.
 *
 * @see GenericListItem
 * @see TransactionSignList
 * @see GenericListAdapter
 */

public class TransactionSignListItem implements GenericListItem {

    public static final String PARAM_DEVIZA = "devizanem";

    public static final Parcelable.Creator<TransactionSignListItem> CREATOR = new Parcelable.Creator<TransactionSignListItem>() {
        @Override
        public TransactionSignListItem createFromParcel(Parcel in) {
            return new TransactionSignListItem(in);
        }

        @Override
        public TransactionSignListItem[] newArray(int size) {
            return new TransactionSignListItem[size];
        }
    };
    /**
     * Jovahagyasra varo fizetesi megbizas adatait tartalmazo objektumra mutat
     */
    Record_TRANZAKCIOKLEKERDEZESE transactionRecord;
    private boolean checked = false;
    private String signResult;

    public TransactionSignListItem(Record_TRANZAKCIOKLEKERDEZESE transactionRecord) {
        this.transactionRecord = transactionRecord;
    }

    /**
     * Reads in the order writeToParcel writes: checked byte, record, sign result.
     */
    public TransactionSignListItem(Parcel in) {
        this.checked = in.readByte() == 1;
        this.transactionRecord = (Record_TRANZAKCIOKLEKERDEZESE) in.readParcelable(Record_TRANZAKCIOKLEKERDEZESE.class.getClassLoader());
        this.signResult = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The checked flag is stored as byte 1 or 0 and read back as true only for 1.
        parcel.writeByte(checked ? (byte) 1 : 0);
        parcel.writeParcelable(transactionRecord, 0);
        parcel.writeString(signResult);
    }

    /**
     * Returns the unique id of this {@link GenericListItem}.<br>
     * In this implementation the id is the transaction id of the record.
     */
    @Override
    public String getId() {
        // This id is the key the adapter looks up in the parent's selected transactions.
        return transactionRecord.getTransactionId();
    }

    /**
     * Returns a {@link Spanned} object which is displayed in the top left corner of this
     * {@link GenericListItem}.
     * <br>The defined format in this implementation is the following: List Item Row 1:
     * the secondary identifier value if present, otherwise kedvezmenyezettNeve.
     */
    @Override
    public Spanned getUpperLeft() {
        // With no parameter map both values start as "". So the secondary value is non-null and an
        // empty string is shown, not the beneficiary name.
        String kedvezmenyezettNeve = transactionRecord.getParameters() != null ? transactionRecord.getParameters().get("kedvezmenyezett neve") : "";
        String masodlagosKapcsolatRonAzonositoNeve = transactionRecord.getParameters() != null ? transactionRecord.getParameters().get("masodlagos azonosito erteke") : "";

        if (kedvezmenyezettNeve == null)
            kedvezmenyezettNeve = "";
        // The secondary identifier value wins whenever its key is present, even if the value is
        // empty. The beneficiary name is used only when that key is absent.
        return masodlagosKapcsolatRonAzonositoNeve != null ? new SpannableString(masodlagosKapcsolatRonAzonositoNeve) : new SpannableString(kedvezmenyezettNeve);
    }


    /**
     * Returns a {@link Spanned} object which is displayed in the top right corner of this
     * {@link GenericListItem}.
     * <br>The defined format in this implementation is the following: List Item Row 1: sum -
     * currency is defined
     * by the transactionRecord.getDeviza(), or by TransactionCheckList.getDevizanem() if empty.
     * <br>Sum format is displayed by the FormatUtil utility class.
     */
    @Override
    public Spanned getUpperRight() {
        String devizanem = transactionRecord.getDeviza();
        SpannableString osszeg;
        // Null or empty currency falls back to TransactionCheckList.getDevizanem.
        if (devizanem == null || "".equals(devizanem)) {
            devizanem = TransactionCheckList.getDevizanem(transactionRecord);
        }
        // A null sum gives empty text rather than null. Unlike TransactionCheckListItem, a zero
        // sum is still shown.
        osszeg = new SpannableString("");
        if (transactionRecord.getSum() != null) {
            osszeg = new SpannableString(FormatUtil.formatAmountWithCurrency(transactionRecord.getSum(), false, devizanem));
        }
        return osszeg;
    }

    /**
     * Returns a {@link Spanned} object which is displayed in the lower left corner of this
     * {@link GenericListItem}.
     * <br>The defined format in this implementation is the following: List Item Row 2: nev -
     * datum.
     * <br>Date format is displayed by the DateUtil utility class.
     *
     * @return SpannableString
     */
    @Override
    public Spanned getLowerLeft() {
        // A missing "mw.funkcio." text yields "", so the row then starts with " - " followed by
        // the dotted date.
        return new SpannableString(GUIUtil.getValue("mw.funkcio." + transactionRecord.getTransactionName(), "") + " - " + DateUtil.inputDateDottedFormat(transactionRecord.getDate()));
    }

    /**
     * In this implementation we don't use this function.
     *
     * @return Spanned
     */
    @Override
    public Spanned getLowerRight() {
        // Always null, so the adapter sets null text on the lower right view.
        return null;
    }

    public Record_TRANZAKCIOKLEKERDEZESE getDepositRecord() {
        return transactionRecord;
    }

    public void setDepositRecord(Record_TRANZAKCIOKLEKERDEZESE transactionRecord) {
        this.transactionRecord = transactionRecord;
    }

    public void setChecked(boolean b) {
        this.checked = b;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }

    /**
     * In this implementation the textsize for the top left is {@link SBTextSize#MEDIUM}.
     */
    @Override
    public SBTextSize getUpperLeftSize() {
        return SBTextSize.MEDIUM;
    }

    /**
     * In this implementation the textsize for the top right is {@link SBTextSize#SMALL}.
     */
    @Override
    public SBTextSize getUpperRightSize() {
        return SBTextSize.SMALL;
    }

    /**
     * In this implementation the textsize for the lower left is {@link SBTextSize#SMALL}.
     */
    @Override
    public SBTextSize getLowerLeftSize() {
        return SBTextSize.SMALL;
    }

    /**
     * In this implementation the textsize for the lower right is {@link SBTextSize#EXTRALARGE}.
     */
    @Override
    public SBTextSize getLowerRightSize() {
        return SBTextSize.EXTRALARGE;
    }

    /**
     * Compare this object with another {@link TransactionSignListItem}.
     * <br>In this implementation the list items are compared based on their transaction date,
     * newest first.
     */
    @Override
    public int compareTo(GenericListItem item) {
        // The other item's date comes first, so the newest sorts first. It throws for a
        // non-TransactionSignListItem argument or a null date.
        return ((TransactionSignListItem) item).getDepositRecord().getDate().compareTo(this.getDepositRecord().getDate());
    }
}
