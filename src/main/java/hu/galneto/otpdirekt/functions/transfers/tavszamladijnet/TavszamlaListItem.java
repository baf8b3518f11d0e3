/*
 * Adapts a Tavszamla bill to the generic list cell layout, with payee and amount in bold medium
 * text on the top row and the due date and status label in small text below. The list sorts these
 * items by due date through compareTo.
 */
package hu.galneto.otpdirekt.functions.transfers.tavszamladijnet;

import android.os.Parcel;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import hu.galneto.otpdirekt.communication.output.output_ebpp.Tavszamla;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import org.apache.commons.lang3.ObjectUtils;

public class TavszamlaListItem implements GenericListItem {

    /**
     * The wrapped bill. Every display getter and compareTo read it on each call, so setTavszamla
     * changes both what the row shows and where it sorts.
     */
    private Tavszamla tavszamla;

    public TavszamlaListItem(Tavszamla tavszamla) {
        this.tavszamla = tavszamla;
    }

    @Override
    public String getId() {
        return tavszamla.getTetelazonosito();
    }

    @Override
    public Spanned getUpperLeft() {
        return Html.fromHtml("<b>" + tavszamla.getKedvezmenyezett() + "</b>");
    }

    @Override
    public Spanned getUpperRight() {
        return Html.fromHtml("<b>" + FormatUtil.formatAmount(tavszamla.getVegosszeg(), false) + " Ft</b>");
    }

    @Override
    public Spanned getLowerLeft() {
        return Html.fromHtml(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.dueDate", "Befizetési határidő") + ": " + "<b>" + DateUtil.inputDateFormat(tavszamla.getBefizetesihatarido()) + "</b>");
    }

    @Override
    public Spanned getLowerRight() {
        // The status value is appended to a text key prefix, so each status maps to its own label.
        return new SpannableString(GUIUtil.getValue("mobilalkalmazas.ebpp.tetel.statusz." + tavszamla.getStatusz(), "Ismeretlen státusz"));
    }

    @Override
    public SBTextSize getUpperLeftSize() {
        return SBTextSize.MEDIUM;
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
        return SBTextSize.SMALL;
    }

    public Tavszamla getTavszamla() {
        return tavszamla;
    }

    void setTavszamla(Tavszamla tavszamla) {
        this.tavszamla = tavszamla;
    }

    @Override
    public int compareTo(GenericListItem o) {
        // The other item's date is passed first, which reverses the order so later due dates sort
        // first. ObjectUtils.compare ranks null lowest, so items with a null date end up last. The
        // cast requires o to be a TavszamlaListItem.
        return ObjectUtils.compare(((TavszamlaListItem) o).getTavszamla().getBefizetesihatarido(), getTavszamla().getBefizetesihatarido());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
