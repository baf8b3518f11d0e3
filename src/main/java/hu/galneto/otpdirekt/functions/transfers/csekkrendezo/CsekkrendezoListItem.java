/*
 * Shows one Csekkrendezo record, with an optional Szolgaltato, as a four-corner GenericListItem
 * row. The upper left shows the provider's short name in bold, the upper right the formatted
 * amount with " Ft", the lower left a labelled due date and the lower right the status. Upper
 * texts are medium size and lower texts small. Sorting is by due date, with the serial number in
 * reverse as the fallback.
 */
package hu.galneto.otpdirekt.functions.transfers.csekkrendezo;

import android.os.Parcel;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import hu.galneto.otpdirekt.communication.output.csekkrendezo.Csekkrendezo;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Szolgaltato;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

public class CsekkrendezoListItem implements GenericListItem {

	private Csekkrendezo csekkrendezo;
	private Szolgaltato szolgaltato;

	public CsekkrendezoListItem(Csekkrendezo csekkrendezo, Szolgaltato szolgaltato) {
		this.csekkrendezo = csekkrendezo;
		this.szolgaltato = szolgaltato;
	}

	@Override
	public String getId() {
		return csekkrendezo.getAzonosito();
	}

	@Override
	public Spanned getUpperLeft() {
		// A null szolgaltato leaves an empty bold tag, so the corner renders blank instead of
		// throwing.
		return Html.fromHtml("<b>" + (szolgaltato != null ? szolgaltato.getRovidnev() : "") + "</b>");
	}

	@Override
	public Spanned getUpperRight() {
		return Html.fromHtml("<b>" + FormatUtil.formatAmount(csekkrendezo.getOsszeg(), false) + " Ft</b>");
	}

	@Override
	public Spanned getLowerLeft() {		
		// The label text is looked up by key, with the literal passed alongside it; the date is
		// reformatted by DateUtil.inputDateFormat and shown in bold.
		return Html.fromHtml(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.dueDate", "Befizetési határidő" ) + ": <b>" + DateUtil.inputDateFormat(csekkrendezo.getFizetesihatarido()) + "</b>");
	}

	@Override
	public Spanned getLowerRight() {		
		return new SpannableString(csekkrendezo.getStatusz());
	}
	
	Csekkrendezo getCsekkrendezo() {
		return csekkrendezo;
	}
	
	/**
	 * Only the record is replaced; the szolgaltato given at construction stays, so the provider
	 * name in the upper left does not change.
	 */
	void setCsekkrendezo(Csekkrendezo csekkrendezo){
		this.csekkrendezo = csekkrendezo;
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

	@SuppressWarnings("deprecation")
	@Override
	public int compareTo(GenericListItem another) {
		// if comparing by due date fails, fall back to the serial number in reverse order
		try{
			// The other item is cast to CsekkrendezoListItem; a null due date on this item throws
			// here and falls through to the catch branch.
			return this.getCsekkrendezo().getFizetesihatarido().compareTo(((CsekkrendezoListItem)another).getCsekkrendezo().getFizetesihatarido());
		}catch(Exception e){
			e.printStackTrace();
			// The operands are swapped, so higher serial numbers sort first: with another's serial
			// 5 and this one's 3 the result is positive and this item sorts after.
			return ((CsekkrendezoListItem)another).getCsekkrendezo().getSorszam().compareTo(this.getCsekkrendezo().getSorszam());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
