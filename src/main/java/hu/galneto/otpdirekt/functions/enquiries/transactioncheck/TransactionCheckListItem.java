package hu.galneto.otpdirekt.functions.enquiries.transactioncheck;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.ResourceUtil;

/**
 * {@link GenericListItem} type class to represent our data on the {@link TransactionCheckList}.
 * <br>This class represents data from one row in the {@link RecyclerView}.
 * <br>Implements {@link Parcelable} for data persistence.
 *
 * @see GenericListItem
 * @see TransactionCheckList
 * @see GenericListAdapter
 */

public class TransactionCheckListItem implements GenericListItem {


    /**
     * Parcelable definition string for persistence.
     */
    public static final String PARCELABLE_DEF_STRING = "PARCELABLE_TRANSACTION_CHECK_LIST_ITEM";
    /**
     * Required by Parcelable. Rebuilds items through the Parcel constructor, so the read order
     * there must match writeToParcel.
     */
    public static final Creator<TransactionCheckListItem> CREATOR = new Creator<TransactionCheckListItem>() {
        @Override
        public TransactionCheckListItem createFromParcel(Parcel in) {
            return new TransactionCheckListItem(in);
        }

        @Override
        public TransactionCheckListItem[] newArray(int size) {
            return new TransactionCheckListItem[size];
        }
    };
    Record_TRANZAKCIOKLEKERDEZESE record_tranzakciolekerdezese;
    private Context context;

    public TransactionCheckListItem(Record_TRANZAKCIOKLEKERDEZESE record_tranzakciolekerdezese, Context context) {
        this.record_tranzakciolekerdezese = record_tranzakciolekerdezese;
        this.context = context;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Context is not parcelled and
     * stays null here. Null strings were written as "", so after a round trip they come back as ""
     * rather than null.
     */
    public TransactionCheckListItem(Parcel in) {
        record_tranzakciolekerdezese = new Record_TRANZAKCIOKLEKERDEZESE();
        record_tranzakciolekerdezese.setEllenorzoKod(in.readString());
        record_tranzakciolekerdezese.setInditonev(in.readString());
        record_tranzakciolekerdezese.setInitialAccount(in.readString());
        record_tranzakciolekerdezese.setNarration(in.readString());
        record_tranzakciolekerdezese.setTargetAccount(in.readString());
        record_tranzakciolekerdezese.setTransactionId(in.readString());
        record_tranzakciolekerdezese.setTransactionName(in.readString());
        record_tranzakciolekerdezese.setTransactionState(in.readString());
        // The date travels as text produced by DateUtil.inputDateFormat and is parsed back with
        // the String overload, so only what that text holds survives.
        record_tranzakciolekerdezese.setDate(DateUtil.inputDateFormat(in.readString()));
        record_tranzakciolekerdezese.setSum(in.readDouble());
        String dev = in.readString();
        // "-1" is the marker writeToParcel uses for a null currency. A real currency value of "-1"
        // would also come back as null.
        record_tranzakciolekerdezese.setDeviza(dev.equals("-1") ? null : dev);
        record_tranzakciolekerdezese.setParameters(ResourceUtil.readStringMapFromBundle(in.readBundle()));
        record_tranzakciolekerdezese.setErteknap(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Every string field is written non-null, so reading never has to handle a missing value
        // except the currency marker.
        parcel.writeString(record_tranzakciolekerdezese.getEllenorzoKod() == null ? "" : record_tranzakciolekerdezese.getEllenorzoKod());
        parcel.writeString(record_tranzakciolekerdezese.getInditonev() == null ? "" : record_tranzakciolekerdezese.getInditonev());
        parcel.writeString(record_tranzakciolekerdezese.getInitialAccount() == null ? "" : record_tranzakciolekerdezese.getInitialAccount());
        parcel.writeString(record_tranzakciolekerdezese.getNarration() == null ? "" : record_tranzakciolekerdezese.getNarration());
        parcel.writeString(record_tranzakciolekerdezese.getTargetAccount() == null ? "" : record_tranzakciolekerdezese.getTargetAccount());
        parcel.writeString(record_tranzakciolekerdezese.getTransactionId() == null ? "" : record_tranzakciolekerdezese.getTransactionId());
        parcel.writeString(record_tranzakciolekerdezese.getTransactionName() == null ? "" : record_tranzakciolekerdezese.getTransactionName());
        parcel.writeString(record_tranzakciolekerdezese.getTransactionState() == null ? "" : record_tranzakciolekerdezese.getTransactionState());
        parcel.writeString(DateUtil.inputDateFormat(record_tranzakciolekerdezese.getDate()));
        // A null sum is written as 0. getLowerRight hides both null and 0, so the row looks the
        // same after a round trip.
        parcel.writeDouble(record_tranzakciolekerdezese.getSum() == null ? 0 : record_tranzakciolekerdezese.getSum());
        parcel.writeString(record_tranzakciolekerdezese.getDeviza() == null ? "-1" : record_tranzakciolekerdezese.getDeviza());
        // Parameters go in a Bundle via ResourceUtil and are turned back into a map on read.
        parcel.writeBundle(ResourceUtil.writeStringMapToBundle(record_tranzakciolekerdezese.getParameters()));
        String erteknap = record_tranzakciolekerdezese.getErteknap();
        parcel.writeString(erteknap == null ? "" : erteknap);

    }

    /**
     * Returns the unique id of this {@link GenericListItem}.<br>
     * In this implementation the id is the EllenorzoKod id.
     */
    @Override
    public String getId() {
        // Returns the raw EllenorzoKod, which becomes "" instead of null after unparcelling.
        return record_tranzakciolekerdezese.getEllenorzoKod();
    }

    /**
     * Returns a {@link Spanned} object which is displayed in the top left corner of this
     * {@link GenericListItem}.
     * <br>The defined format in this implementation is the following: List Item Row 1: the bold
     * {@link GUIUtil}.getValue("mw.funkcio." + transaction name), falling back to the transaction name.
     */
    @Override
    public Spanned getUpperLeft() {
        // Without a transaction name the upper left is left empty. After unparcelling the name is
        // never null, so this path only applies to freshly built items.
        if (record_tranzakciolekerdezese.getTransactionName() == null)
            return null;
        // The lookup falls back to the raw transaction name when no "mw.funkcio." text is defined
        // for it.
        return Html.fromHtml("<b>" + GUIUtil.getValue("mw.funkcio." + record_tranzakciolekerdezese.getTransactionName(), record_tranzakciolekerdezese.getTransactionName()) + "</b>");
    }

    /**
     * Returns a {@link Spanned} object which is displayed in the top right corner of this
     * {@link GenericListItem}.
     * <br>The defined format in this implementation is the following: List Item Row 1:
     * the transaction date.
     */
    @Override
    public Spanned getUpperRight() {
        // Uses the same DateUtil.inputDateFormat text that is stored in the parcel.
        return new SpannableString(DateUtil.inputDateFormat(record_tranzakciolekerdezese.getDate()));
    }

    /**
     * Returns a {@link Spanned} object which is displayed in the lower left corner of this
     * {@link GenericListItem}.
     * <br>The defined format in this implementation is the following: List Item Row 2: the
     * transaction state.
     */
    @Override
    public Spanned getLowerLeft() {
        if (record_tranzakciolekerdezese.getTransactionState() == null)
            return null;
        return new SpannableString(record_tranzakciolekerdezese.getTransactionState());
    }

    /**
     * Responsible for getting the sum with its currency
     *
     * @return the formatted bold sum, or null if the sum is missing or zero
     */
    @Override
    public Spanned getLowerRight() {

        // Checks null before comparing with 0, because comparing a null Double with 0 unboxes it
        // and throws. A zero sum, e.g. 0.0, shows nothing, just like a missing one.
        if (record_tranzakciolekerdezese.getSum() == null || record_tranzakciolekerdezese.getSum() == 0)
            return null;

        // Text is the formatted amount, one space, then the currency from
        // TransactionCheckList.getDevizanem.
        String text = FormatUtil.formatAmount(record_tranzakciolekerdezese.getSum(), false) + " " +

                TransactionCheckList.getDevizanem(record_tranzakciolekerdezese);

        Spannable str = new SpannableString(text);
        int positionStart = 0;
        int length = text.length();
        // Bolds the whole text, from 0 to its length. EXCLUSIVE_EXCLUSIVE keeps text later
        // inserted at either edge unbolded.
        str.setSpan(new StyleSpan(Typeface.BOLD), positionStart, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return str;
    }

    public Record_TRANZAKCIOKLEKERDEZESE getRecord_tranzakciolekerdezese() {
        return record_tranzakciolekerdezese;
    }

    public void setRecord_tranzakciolekerdezese(Record_TRANZAKCIOKLEKERDEZESE record_tranzakciolekerdezese) {
        this.record_tranzakciolekerdezese = record_tranzakciolekerdezese;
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
     * Compare this object with another {@link TransactionCheckListItem}.
     * <br>In this implementation the list items are compared based on their transaction date,
     * newest first.
     */
    @Override
    public int compareTo(GenericListItem item) {
        // Compares the other item's date with this one to reverse the natural order. If this date
        // is earlier, the result is positive and this item sorts after, so the newest comes first.
        // Both items must be TransactionCheckListItem with non-null dates, or this throws.
        return ((TransactionCheckListItem) item).getRecord_tranzakciolekerdezese().getDate().compareTo(this.getRecord_tranzakciolekerdezese().getDate());
    }
}
