/*
 * Presents one mailbox record as a row of the generic list. Only the upper-right slot (the date)
 * and the lower-left slot (the subject) have content; the other two return null. The styling
 * depends on whether the record has been read: read rows are greyed, and unread subjects are dark
 * grey and bold. compareTo orders items by date in reverse, so sorting puts the greatest date
 * first.
 */
package hu.galneto.otpdirekt.functions.mailbox;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.postaladalekerdezes.Record_POSTALADALEKERDEZES;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListItem;
import hu.galneto.otpdirekt.util.DateUtil;

public class MailboxListItem implements GenericListItem {

    private Record_POSTALADALEKERDEZES mailboxRecord;
    /**
     * Needed to resolve the text appearance styles applied in the getters.
     */
    Context context;

    public MailboxListItem(Record_POSTALADALEKERDEZES mailboxRecord, Context context) {
        this.mailboxRecord = mailboxRecord;
        this.context = context;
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
        return mailboxRecord.getMessage_identifier();
    }

    @Override
    public Spanned getUpperLeft() {
        return null;
    }

    @Override
    public Spanned getUpperRight() {

        // The grey span covers the whole formatted date; the date of an unread message keeps the
        // default style.
        String strDate = DateUtil.inputDateFormat(mailboxRecord.getDate());
        Spannable spanStr = new SpannableString(strDate);
        int length = strDate.length();

        if (mailboxRecord.getOlvasott()) {
            spanStr.setSpan(new TextAppearanceSpan(context, R.style.SmartBankTheme_ListItemTextGrey), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }

    @Override
    public Spanned getLowerLeft() {

        // Read subjects get one light-grey span; unread subjects get two spans over the same full
        // range, dark grey plus bold.
        String strSubject = mailboxRecord.getSubject();
        Spannable spanStr = new SpannableString(strSubject);
        int length = strSubject.length();
        if (mailboxRecord.getOlvasott()) {
            spanStr.setSpan(new TextAppearanceSpan(context, R.style.SmartBankTheme_MailListItemTextLightGrey), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanStr.setSpan(new TextAppearanceSpan(context, R.style.SmartBankTheme_MailListItemTextDarkGrey), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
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
        return SBTextSize.MEDIUM;
    }

    @Override
    public SBTextSize getLowerLeftSize() {
        return SBTextSize.MEDIUM;
    }

    @Override
    public SBTextSize getLowerRightSize() {
        return SBTextSize.MEDIUM;
    }

    /**
     * Simply the inverse of the record's read flag, for callers that count or highlight new mail.
     */
    public boolean isUnread() {
        return !mailboxRecord.getOlvasott();
    }

    Record_POSTALADALEKERDEZES getMailboxRecord() {
        return mailboxRecord;
    }

    void setMailboxRecord(Record_POSTALADALEKERDEZES mailboxRecord) {
        this.mailboxRecord = mailboxRecord;
    }

    /**
     * The argument is cast without a check, so only MailboxListItem instances may be compared.
     * Comparing the other item's date to this one reverses the natural order, so the item with the
     * greater date sorts first.
     */
    @Override
    public int compareTo(GenericListItem arg0) {
        MailboxListItem other = (MailboxListItem) arg0;

        return other.getMailboxRecord().getDate().compareTo(getMailboxRecord().getDate());
    }
}
