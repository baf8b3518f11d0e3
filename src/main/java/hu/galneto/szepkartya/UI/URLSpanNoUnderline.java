package hu.galneto.szepkartya.UI;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * A link span drawn without underline.
 */
public class URLSpanNoUnderline extends URLSpan {

	public URLSpanNoUnderline(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}

	/** Replaces every link span of the text view (as added by Linkify) with one without underline. */
	public static void stripUnderlines(TextView textView) {
		Spannable s = new SpannableString(textView.getText());
		for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
			int start = s.getSpanStart(span), end = s.getSpanEnd(span);
			s.removeSpan(span);
			s.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
		}
		textView.setText(s);
	}
}
