package hu.galneto.otpdirekt.framework.customGUI.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * PDF view that stops ancestors, such as scroll containers, from taking over its touch gestures.
 */
public class SBPDFView extends PDFView {

	public SBPDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		requestDisallowInterceptTouchEvent(true); //Disallow the touch request for parent scroll on touch of child view
		return super.onTouchEvent(event);
	}
}
