/*
 * Shows the app's dialogs as fragments through the caller's FragmentManager. The four message
 * helpers read a title and text from string resources and pass them to showPopupDialog with an
 * "OK" label and no listeners. showPopupDialog builds a CpdPopupDialog that cannot be cancelled.
 * The progress and dummy helpers attach their own dialog types under one shared tag.
 */
package hu.galneto.carprizedraw.util;

import android.content.Context;
import android.os.Build;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.obbevex.otpdirekt.R;

import hu.galneto.carprizedraw.framework.gui.components.CpdDummyDialog;
import hu.galneto.carprizedraw.framework.gui.components.CpdPopupDialog;
import hu.galneto.carprizedraw.framework.gui.components.CpdProgressDialog;

public class GuiUtil {

	
	/**
	 * The progress and dummy dialogs both use PROGRESSDIALOG_TAG, so a lookup by that tag cannot
	 * tell them apart.
	 */
	private static final String PROGRESSDIALOG_TAG = "progressdialog";
	private static final String ALERTDIALOG_TAG = "alertdialog";
	
	
	public static void showQueryResult(Context context, FragmentManager fragmentManager, String msg) {
		String title = context.getString(R.string.lbl_query_result_title);
		showPopupDialog(context, title, msg,
				"OK",
				null, null, null, fragmentManager);
	}

	public static void showInputInformation(Context context, FragmentManager fragmentManager) {
		String title = context.getString(R.string.lbl_information_title);
		String msg = context.getString(R.string.lbl_required_input_length);
		showPopupDialog(context, title, msg,
				"OK",
				null, null, null, fragmentManager);
	}

	public static void showNoNetworkError(Context context, FragmentManager fragmentManager) {
		String title = context.getString(R.string.lbl_error_title);
		String msg = context.getString(R.string.lbl_no_network);
		showPopupDialog(context, title, msg,
				"OK",
				null, null, null, fragmentManager);
	}

	public static void showNoServiceError(Context context, FragmentManager fragmentManager) {
		String title = context.getString(R.string.lbl_error_title);
		String msg = context.getString(R.string.lbl_no_service);
		showPopupDialog(context, title, msg,
				"OK",
				null, null, null, fragmentManager);
	}




	
	
	private static CpdPopupDialog showPopupDialog(Context context, String title, String msg,
												  String okButton, String cancelButton,
												  View.OnClickListener okListener, View.OnClickListener cancelListener,
												  FragmentManager fragmentManager) {
		
		CpdPopupDialog alertDialog = new CpdPopupDialog();
		alertDialog.setTitle(title);
		alertDialog.setText(msg);
		alertDialog.setOkButtonListener(okListener);
		alertDialog.setCancelButtonListener(cancelListener);

		// A null or empty OK label falls back to "OK". A null cancelButton is passed on to
		// setButtonTexts unchanged.
		if (okButton == null || "".equals(okButton)) {
			okButton = "OK";
		}
		alertDialog.setButtonTexts(okButton, cancelButton);
		
		// Not cancelable, so the back key and touches outside the dialog do not dismiss it. The
		// user must press a button.
		alertDialog.setCancelable(false);
			
		// From API 11 the dialog is added in a transaction committed with commitAllowingStateLoss.
		// This does not throw if the activity has already saved its state, but the dialog can then
		// be lost when that state is restored. Older versions use DialogFragment.show.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fragmentManager.beginTransaction().add(alertDialog, ALERTDIALOG_TAG).commitAllowingStateLoss();
		} else {
			alertDialog.show(fragmentManager, ALERTDIALOG_TAG);
		}
		
		return alertDialog;
	}

	
	/**
	 * Returns the dialog so the caller can dismiss it when its work ends. Nothing here closes it.
	 */
	public static CpdProgressDialog showProgressDialog(Context context, FragmentManager fragmentManager) {
		CpdProgressDialog progressDialog = new CpdProgressDialog();
			
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fragmentManager.beginTransaction().add(progressDialog, PROGRESSDIALOG_TAG).commitAllowingStateLoss();
		} else {
			progressDialog.show(fragmentManager, PROGRESSDIALOG_TAG);
		}
		
		return progressDialog;
	}


	/**
	 * The instance is not returned, so the caller can reach it again only through
	 * PROGRESSDIALOG_TAG.
	 */
	public static void showDummyDialog(Context context, FragmentManager fragmentManager) {
		CpdDummyDialog progressDialog = new CpdDummyDialog();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fragmentManager.beginTransaction().add(progressDialog, PROGRESSDIALOG_TAG).commitAllowingStateLoss();
		} else {
			progressDialog.show(fragmentManager, PROGRESSDIALOG_TAG);
		}
	}

}
