/*
 * Wraps one Record_002 as a row of the account-history list. It supplies the four corner texts and
 * their sizes, Parcelable serialization that rebuilds a bare Record_002, and an ordering by the
 * getErteknap date with later dates first. The context is set only by the record constructor, so
 * an item rebuilt from a Parcel has no context and shows positive amounts without the blue style.
 */
package hu.galneto.otpdirekt.functions.enquiries.accounthistory;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.output_000.HitelSzamla;
import hu.galneto.otpdirekt.communication.output.output_002.Record_002;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

public class AccountHistoryListItem implements GenericListItem {

	private Record_002 accounthistoryRecord;

    /**
     * Used only to style positive amounts in getLowerRight; null is tolerated there.
     */
    private Context context;
	
	public static final String PARCELABLE_DEF_STRING = "PARCELABLE_HISTORY_LIST_ITEM";
	 
	public static final Parcelable.Creator<AccountHistoryListItem> CREATOR = new Parcelable.Creator<AccountHistoryListItem>() {
        public AccountHistoryListItem createFromParcel(Parcel in) {
            return new AccountHistoryListItem(in);
        }
 
        public AccountHistoryListItem[] newArray(int size) {
            return new AccountHistoryListItem[size];
        }
    };

	public AccountHistoryListItem(Record_002 accountHistoryItem, Context context) {
		accounthistoryRecord = accountHistoryItem;
		this.context = context;
	}

	@Override
	public String getId() {
		// The row id is the record's getKliring_referenciaszam value.
		return accounthistoryRecord.getKliring_referenciaszam();
	}

    public int describeContents() {
        return 0;
    }

	/**
	 * Overriding parcelable methods in order to put information into a parcel
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must exactly match the read order in the Parcel constructor. Null
		// strings in these eight fields are written as "", so after a round trip they read back as
		// empty, not null.
		dest.writeString(accounthistoryRecord.getDevizanem()==null?"":accounthistoryRecord.getDevizanem());
		dest.writeString(accounthistoryRecord.getEllenoldali_nev()==null?"":accounthistoryRecord.getEllenoldali_nev());
		dest.writeString(accounthistoryRecord.getEllenoldali_szamlaszam()==null?"":accounthistoryRecord.getEllenoldali_szamlaszam());
		dest.writeString(accounthistoryRecord.getForgalom_tipusa()==null?"":accounthistoryRecord.getForgalom_tipusa());
		dest.writeString(accounthistoryRecord.getKliring_referenciaszam()==null?"":accounthistoryRecord.getKliring_referenciaszam());
		dest.writeString(accounthistoryRecord.getKozlemeny1()==null?"":accounthistoryRecord.getKozlemeny1());
		dest.writeString(accounthistoryRecord.getKozlemeny2()==null?"":accounthistoryRecord.getKozlemeny2());
		dest.writeString(accounthistoryRecord.getKozlemeny3()==null?"":accounthistoryRecord.getKozlemeny3());
		dest.writeString(DateUtil.inputDateFormat(accounthistoryRecord.getErteknap()));
		dest.writeDouble(accounthistoryRecord.getForgalom_osszege());
		// Optional fields are always written so that the reading order stays aligned
		dest.writeString(accounthistoryRecord.getKonyvelesi_datum()==null?null:DateUtil.inputDateFormat(accounthistoryRecord.getKonyvelesi_datum()));
		dest.writeString(accounthistoryRecord.getTranzakcio_idopont()==null?null:DateUtil.inputDateFormat(accounthistoryRecord.getTranzakcio_idopont()));
		// A missing getUj_egyenleg is written as 0, so after a round trip an absent balance reads
		// as 0.0.
		dest.writeDouble(accounthistoryRecord.getUj_egyenleg()==null?0d:accounthistoryRecord.getUj_egyenleg());
	}

	/**
	 * Reads eight strings, the getErteknap date, the amount, the two optional dates and the
	 * balance, in the same order they were written; the context is not restored.
	 */
	public AccountHistoryListItem(Parcel in) {
		// Initializing member variables when
		// data is sent through Parcel
		accounthistoryRecord = new Record_002();
		accounthistoryRecord.setDevizanem(in.readString());
		accounthistoryRecord.setEllenoldali_nev(in.readString());
		accounthistoryRecord.setEllenoldali_szamlaszam(in.readString());
		accounthistoryRecord.setForgalom_tipusa(in.readString());
		accounthistoryRecord.setKliring_referenciaszam(in.readString());
		accounthistoryRecord.setKozlemeny1(in.readString());
		accounthistoryRecord.setKozlemeny2(in.readString());
		accounthistoryRecord.setKozlemeny3(in.readString());
		accounthistoryRecord.setErteknap(DateUtil.inputDateFormat(in.readString()));
		accounthistoryRecord.setForgalom_osszege(in.readDouble());
		accounthistoryRecord.setKonyvelesi_datum(DateUtil.inputDateFormat(in.readString()));
		accounthistoryRecord.setTranzakcio_idopont(DateUtil.inputDateFormat(in.readString()));
		accounthistoryRecord.setUj_egyenleg(in.readDouble());
	}
	
	public Record_002 getAccounthistoryRecord() {
		return accounthistoryRecord;
	}

	public void setAccounthistoryRecord(Record_002 accounthistoryRecord) {
		this.accounthistoryRecord = accounthistoryRecord;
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
	public Spanned getUpperLeft() {
		// Bold transaction type, falling back to a localized "other transaction" text when the
		// formatted type is null or empty.
		String type = FormatUtil.toLowerCaseWithExceptions(accounthistoryRecord.getForgalom_tipusa());
		if (type == null || type.equals(""))
			type = GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.othertransaction",
					"Egyéb tranzakció");
		return Html.fromHtml("<b>" + type + "</b>");
	}

	@Override
	public Spanned getUpperRight() {
		// Value date as plain text, with no style span applied.
		Spannable red = new SpannableString(DateUtil.inputDateFormat(accounthistoryRecord.getErteknap()));
		return red;
	}

	@Override
	public Spanned getLowerLeft() {
		String names = accounthistoryRecord.getEllenoldali_nev();
		// For a HitelSzamla account selected in the session, the whole narration replaces the
		// counterparty name; if the chosen text is null, the corner is left empty (null).
		if (Session.selectedAccount instanceof HitelSzamla) {
			names = accounthistoryRecord.getKozlemenyWhole();
		}
		if (names == null) {
			return null;
		}
		return new SpannableString(names);
	}

	@Override
	public Spanned getLowerRight() {
		Double sum = accounthistoryRecord.getForgalom_osszege();
		String text = FormatUtil.formatAmount(accounthistoryRecord.getForgalom_osszege(), false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(accounthistoryRecord.getDevizanem());
		Spannable span = new SpannableString(text);
		
		int len = text.length();
		
		// The whole text is always bold; only amounts above zero also get the blue XL appearance,
		// and only when a context exists. Zero and negative amounts stay plain bold.
		if (sum > 0 && context!=null) {
			span.setSpan(new TextAppearanceSpan(context, R.style.SmartBankTheme_TextView_XLSelectableBlueBold), 0, len,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} 

		span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		return span;
	}

	@Override
	public int compareTo(GenericListItem another) {
		// The arguments are swapped to sort in descending order: if this item is dated Jan 1 and
		// another is dated Jan 5, the result is positive, so the later item comes first. Both
		// items must be AccountHistoryListItem instances, otherwise the cast throws.
		return ((AccountHistoryListItem)another).getAccounthistoryRecord().getErteknap().compareTo(getAccounthistoryRecord().getErteknap());
		
	}

}
