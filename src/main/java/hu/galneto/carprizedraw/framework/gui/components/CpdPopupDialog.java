/*
 * Retained dialog fragment that shows a title, a message and up to two buttons from a custom
 * layout. Callers fill the fields through the setters and then show the fragment; onCreateView
 * reads the fields each time it builds the view. The OK button dismisses the dialog unless a
 * listener is given, and the cancel button appears only when a cancel listener is set. Because the
 * instance is retained, its fields and listeners survive configuration changes without being
 * written to the Bundle.
 */
package hu.galneto.carprizedraw.framework.gui.components;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import com.obbevex.otpdirekt.R;

public class CpdPopupDialog extends DialogFragment {

	private String title;
	private String text;
	private String okButtonText;
	private String cancelButtonText;
	
	/**
	 * These listeners stay in memory only and are kept across rotation because the fragment object
	 * is retained.
	 */
	private OnClickListener okListener;
	private OnClickListener cancelListener;
	
	/**
	 * Defaults give an empty title, a placeholder message and an OK label; the cancel label stays
	 * empty until setButtonTexts is called.
	 */
	public CpdPopupDialog() {
		super();
		title = "";
		text = "No dialog string";
		okButtonText = "OK";
		cancelButtonText= "";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// retain instance across configuration changes
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View popupLayout = inflater.inflate(R.layout.popup_dialog_layout, null);
		// disable dialog title
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// outside touch cancels only if the dialog is cancelable
		getDialog().setCanceledOnTouchOutside(isCancelable());
		
		final CpdTextView dialogTitle = (CpdTextView) popupLayout.findViewById(R.id.lbl_popup_dialog_title);
		dialogTitle.setText(title);
		final CpdTextView message = (CpdTextView) popupLayout.findViewById(R.id.lbl_popup_dialog_msg);
		message.setText(text);
		final CpdButton okButton = (CpdButton) popupLayout.findViewById(R.id.btn_popup_dialog_ok);
		// Zero padding keeps the label from being pushed around inside the layout's button size.
		okButton.setPadding(0, 0, 0, 0);
		okButton.setText(okButtonText);
		if (okListener == null) {
			// default generic dismiss on click
			okButton.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else {
			okButton.setOnClickListener(okListener);
		}
		
		final CpdButton cancelButton = (CpdButton) popupLayout.findViewById(R.id.btn_popup_dialog_cancel);
		cancelButton.setPadding(0, 0, 0, 0);
		// Without a cancel listener the cancel text is ignored, even if setButtonTexts supplied
		// one.
		if (cancelListener == null) {
			// no cancel listener, hide the cancel button
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setOnClickListener(cancelListener);
			cancelButton.setText(cancelButtonText);
		}
		
		return popupLayout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// detach the dismiss listener of the retained dialog
	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setOnDismissListener(null);
	    }
		super.onDestroyView();
	}
	
	/**
	 * The setters take effect only when onCreateView next runs, so call them before showing the
	 * dialog.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setOkButtonListener(OnClickListener okListener) {
		this.okListener = okListener;
	}
	
	public void setCancelButtonListener(OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	public void setButtonTexts(String okButton, String cancelButton) {
		this.okButtonText = okButton;
		this.cancelButtonText= cancelButton;
	}
}
