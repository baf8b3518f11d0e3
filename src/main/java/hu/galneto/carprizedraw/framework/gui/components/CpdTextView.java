/*
 * TextView that installs a CpdFont Roboto face on construction, choosing the bold variant when its
 * style is bold.
 */
package hu.galneto.carprizedraw.framework.gui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CpdTextView extends TextView {

	public CpdTextView(Context context) {
		super(context);
		setRoboto(context);
	}

	public CpdTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRoboto(context);
	}

	public CpdTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRoboto(context);
	}

	/**
	 * Executes after super has read the XML attributes; only a style equal to BOLD gets
	 * ROBOTO_BOLD, and bold-italic falls back to ROBOTO. All three constructors share this step.
	 */
	private void setRoboto(Context context) {
		if(getTypeface() == null) {
			setTypeface(CpdFont.ROBOTO.getTypeface());
		} else if(getTypeface().getStyle() == Typeface.BOLD) {
			setTypeface(CpdFont.ROBOTO_BOLD.getTypeface());
		} else {
			setTypeface(CpdFont.ROBOTO.getTypeface());
		}
	}
}
