/*
 * Button that replaces whatever typeface it was built with by one of the two Roboto faces from
 * CpdFont, keeping bold text bold.
 */
package hu.galneto.carprizedraw.framework.gui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CpdButton extends Button {

	public CpdButton(Context context) {
		super(context);
		setRoboto(context);
	}

	public CpdButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRoboto(context);
	}

	public CpdButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRoboto(context);
	}

	/**
	 * Runs from every constructor after super has applied any XML attributes, so a bold textStyle
	 * maps to ROBOTO_BOLD; bold-italic, italic and normal all map to plain ROBOTO, because only an
	 * exact BOLD style matches.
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
