/*
 * Presents one deposit record as a four-corner list row: term at top left, capital amount at top
 * right in the largest text, expiry at bottom left and the renewal flag at bottom right. The id it
 * exposes is the record's contract id, which DepositList uses to request details. compareTo orders
 * rows by expiry. The currency shown comes from Session.selectedAccount rather than the record, so
 * that account must be set before rows are drawn.
 */
package hu.galneto.otpdirekt.functions.deposits.depositlist;

import android.os.Parcel;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import hu.galneto.otpdirekt.communication.output.output_007.Record_007;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

public class DepositListItem implements GenericListItem {

    public DepositListItem(Record_007 depositRecord) {
        this.depositRecord = depositRecord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public String getId() {
        return this.depositRecord.getSzerzodes_azonosito();
    }

    @Override
    public Spanned getUpperLeft() {
        String periodicityType = this.depositRecord.getFutamidoEgyseg();
        // A known unit word is swapped for its looked-up label and any other value passes through
        // unchanged; a null unit throws here. For example, term 3 with unit hónap and no override
        // gives Futamidő: 3 hónap, with the number and unit in bold.
        if (periodicityType.equals("hónap")) {
            periodicityType = GUIUtil.getValue("mobilalkalmazas.ui.util.honap", "hónap");
        } else if (periodicityType.equals("nap")) {

            periodicityType = GUIUtil.getValue("mobilalkalmazas.ui.util.nap", "nap");
        } else if (periodicityType.equals("év")) {

            periodicityType = GUIUtil.getValue("mobilalkalmazas.ui.util.ev", "év");
        }
        Spanned maturityPeriod = Html.fromHtml("<b>" + this.depositRecord.getFutamido() + " " + periodicityType + "</b>");

        // TextUtils.concat keeps the bold span of the second part, and the cast holds because
        // concat returns a Spanned result when its parts carry spans.
        return (Spanned) TextUtils.concat(new SpannableString(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.term", "Futamidő") + ": "), maturityPeriod);
    }

    @Override
    public Spanned getUpperRight() {
        return Html.fromHtml("<b>" + FormatUtil.formatAmount(this.depositRecord.getTokeosszeg(), false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(Session.selectedAccount.getDevizanem_out()) + "</b>");
    }

    @Override
    public Spanned getLowerLeft() {
        return new SpannableString(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.expiryTurnoverDay", "Lejárat/fordulónap") + ": "
                + DateUtil.inputDateFormat(this.depositRecord.getLejarati_datum()));
    }

    @Override
    public Spanned getLowerRight() {
        // The renewal flag shows as Igen or Nem by default, in bold after the label.
        return Html.fromHtml(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.continuous", "folyamatos") + ": " + "<b>" + (this.depositRecord.isUjralekotesrekerul() ? GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Igen") : GUIUtil.getValue("mobilalkalmazas.ui.common.no", "Nem")) + "</b>");
    }

    public Record_007 getDepositRecord() {
        return depositRecord;
    }

    public void setDepositRecord(Record_007 depositRecord) {
        this.depositRecord = depositRecord;
    }

    @Override
    public SBTextSize getUpperLeftSize() {
        return SBTextSize.MEDIUM;
    }

    @Override
    public SBTextSize getUpperRightSize() {
        return SBTextSize.LARGE;
    }

    @Override
    public SBTextSize getLowerLeftSize() {
        return SBTextSize.SMALL;
    }

    @Override
    public SBTextSize getLowerRightSize() {
        return SBTextSize.SMALL;
    }

    @Override
    public int compareTo(GenericListItem another) {
        // Compares the other item's expiry to this one's, which reverses the natural order so
        // later expiry values sort first; the cast fails for any other GenericListItem type.
        return ((DepositListItem) another).getDepositRecord().getLejarati_datum().compareTo(this.getDepositRecord().getLejarati_datum());
    }

    Record_007 depositRecord;



}
