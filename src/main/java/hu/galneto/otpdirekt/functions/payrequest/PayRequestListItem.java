package hu.galneto.otpdirekt.functions.payrequest;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista.Record_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;

/**
 * List row backed by one Record_FIZETESIKERELMEKLISTA. It shows sender, amount, payment date and
 * status.
 */
public class PayRequestListItem implements GenericListItem {
    /**
     * Ez a Parcelable.Creator osztály biztosítja, hogy a Parcelable interfacet
     * implementáló osztályból létrejöhessen a múködéshez szükséges objektum
     */
    public static final Parcelable.Creator<PayRequestListItem> CREATOR = new Parcelable.Creator<PayRequestListItem>() {

        /**
         * Visszatér a Parcel konstruktorral, létrehozza az új példányt.
         *        	 
         * <pre>
         * post:  return: az újonnan létrejött példány
         * </pre>
         * 
         * @param in
         *            A Parcel, amit a konstruktor fel fog használni
         * @return Az új példány
         */
        @Override
        public PayRequestListItem createFromParcel(final Parcel in) {
            return new PayRequestListItem(in);
        }

        /**
         * Olyan tömböt hoz létre, aminek a Parcelable interfészt implementáló
         * osztály a paramétere.
         * 
         * <pre>
         * post: return: az új tömb létrejött
         * </pre>
         * 
         * @param size
         *            A tömb mérete
         * @return Az új tömb
         */
        @Override
        public PayRequestListItem[] newArray(final int size) {
            return new PayRequestListItem[size];
        }
    };

    /**
     * A rekord, ebből olvassuk ki a megejelenítendő értékeket
     */
    private Record_FIZETESIKERELMEKLISTA record;

    /**
     * Activity contextus, lehet null
     * */
    private Context context;

    public Record_FIZETESIKERELMEKLISTA getRecord() {
        return record;
    }

    public void setRecord(Record_FIZETESIKERELMEKLISTA record) {
        this.record = record;
    }

    public PayRequestListItem(Record_FIZETESIKERELMEKLISTA record, Context context) {
        this.record = record;
        this.context = context;
    }

    @Override
    public String getId() {
        return record.getEndToEndId();
    }

    @Override
    public Spanned getUpperLeft() {
        return new SpannableString(record.getKuldoNeve());
    }

    @Override
    public Spanned getUpperRight() {
        // Unboxed in the comparison below, so the record amount must not be null.
        Double osszeg = record.getOsszeg();
        // The currency comes from Session.selectedAccount, not from the record, so an account must
        // be selected first.
        String str_osszeg = FormatUtil.formatAmount(record.getOsszeg(), false) + " " +
            FormatUtil.formatCurrencyFrom3DigitToMark(Session.selectedAccount.getDevizanem_out());

        Spannable ret = new SpannableString(str_osszeg);

        // The whole text length, so both spans cover the entire amount string.
        int prefixLength = str_osszeg.length();

        TextAppearanceSpan customStyle = null;
        // Only positive amounts get the blue style, and only when a context was given. Zero and
        // negative amounts stay plain bold.
        if (osszeg > 0.0) {
            if (context != null) {
                customStyle = new TextAppearanceSpan(context, R.style.SmartBankTheme_TextView_XLSelectableBlueBold);
            }
            if (customStyle != null) {
                ret.setSpan(customStyle, 0, prefixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        ret.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, prefixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;
    }

    @Override
    public Spanned getLowerLeft() {
        return new SpannableString(DateUtil.inputDateFormat(record.getFizetesiDatumIdo()));
    }

    @Override
    public Spanned getLowerRight() {
        // Shows the raw enum constant name of the status. The status must not be null.
        return new SpannableString(record.getStatusz().name());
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
    public int compareTo(GenericListItem s) {
        // Compares the other item's id to this one, which sorts by EndToEndId in descending order.
        // Any other GenericListItem type throws ClassCastException.
        return ((PayRequestListItem) s).getRecord().getEndToEndId().compareTo(getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written to the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Reads nothing, so an item rebuilt through CREATOR has a null record and context.
     */
    public PayRequestListItem(final Parcel parcel) {

    }

}
