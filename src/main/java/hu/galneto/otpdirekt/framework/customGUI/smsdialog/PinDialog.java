/*
 * Asks for a four-digit PIN in a non-cancelable, retained dialog, checks it in the background
 * through PinChecker, and reports the outcome to the QRCodeApprovalDialog given by setListener.
 * The OK button, or the keyboard's Done action when exactly four characters are typed, runs the
 * check in an AsyncTask. A PinCheckerException closes the dialog and calls pinCancel; a returned
 * message clears the field and shows the message in the description view; a null message closes
 * the dialog and calls pinOk. setListener must be called before any button is pressed.
 */
package hu.galneto.otpdirekt.framework.customGUI.smsdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.functions.qrtoken.PinChecker;
import hu.galneto.otpdirekt.functions.qrtoken.PinChecker.PinCheckerException;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;

public class PinDialog extends DialogFragment {

	/**
	 * Receives pinOk or pinCancel; it is dereferenced directly in the button handlers.
	 */
	private QRCodeApprovalDialog listener;
	SBEditText pinCode;

	public PinDialog() {
	}

	public void setListener(QRCodeApprovalDialog listener) {
		this.listener = listener;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep the dialog instance
        setRetainInstance(true);

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    	final View view = inflater.inflate(R.layout.sms_code_entry_dialog, container);

    	// Window features must be requested before the dialog gets its content, which
    	// DialogFragment sets only after onCreateView returns.
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //Do not let click outside cancel the dialog
        getDialog().setCancelable(false);

        // DialogFragment later applies its own cancelable flag to the dialog, so this call is what
        // keeps Back from closing it.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        pinCode = (SBEditText) view.findViewById(R.id.smsdialog_password);

        // show keyboard instantly
        pinCode.post(new Runnable() {
            public void run() {
                // By the time the posted runnable runs, the fragment may be detached and
                // getActivity null; the resulting exception is logged instead of crashing.
                try{
                	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(pinCode, InputMethodManager.SHOW_IMPLICIT);
                }catch(NullPointerException e){
                	EQLLogger.logError(e.getMessage());
                }
            }
        });

        // Together with the length check in the OK handler, this limit means only a PIN of exactly
        // four characters is ever checked.
        pinCode.setMaxLength(4);
        pinCode.setTransformationMethod(PasswordTransformationMethod.getInstance());

        final Button okButton = (Button) view.findViewById(R.id.smsdialog_okbutton);
        okButton.setPadding(0, 0, 0, 0);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	final String pin = pinCode.getText().toString();
            	final TextView pasteView = (TextView) view.findViewById(R.id.smsdialog_desc_paste);
            	if (pin.length() < 4){
            		displayError(getDialog().getWindow().getDecorView(), GUIUtil.getValue("mobilalkalmazas.ui.pin.wrong", "A PIN kód nem elég hosszú"));
            		return;
            	}
            	// Hides an earlier error message before the new check starts.
            	pasteView.setVisibility(View.GONE);
            	GUIUtil.hideSoftKeyboard(getActivity(), okButton);
            	GUIUtil.showProgressDialog(getActivity());
            	new AsyncTask<Void, Void, Void>(){
					// Written in doInBackground and read in onPostExecute; prohibited marks the
					// exception path so it is handled apart from an ordinary wrong PIN.
					String errorMsg = null;
					boolean prohibited = false;
					@Override
					protected void onPreExecute() {
						// Orientation stays fixed while the check runs and is unlocked again in
						// onPostExecute.
						GUIUtil.lockOrientation(getActivity());
					}

            		@Override
            		protected Void doInBackground(Void... arg0) {
						try {
							// A null result is treated below as an accepted PIN; any non-null
							// string is shown as an error.
							errorMsg = PinChecker.isGoodPin(SBOuterFrameActivity.getContext(), pin);
						}catch(PinCheckerException e){
							prohibited = true;
							errorMsg = e.getMessage();
						}
						return null;
            		}

            		@Override
            		protected void onPostExecute(Void result) {
						GUIUtil.hideProgressDialog();
						GUIUtil.unlockOrientation(getActivity());
						if (prohibited){
							GUIUtil.showAlert(SBOuterFrameActivity.getContext(), errorMsg, getFragmentManager());
							dismiss();
							listener.pinCancel();
						}else
	            		if (errorMsg != null){
	            			// Clearing is queued on the field so the user can retype from empty
	            			// while the error stays visible.
	            			pinCode.post(new Runnable() {
	            				public void run() {
	                           pinCode.setText("");
	                         }
	            			});
	            			displayError(getDialog().getWindow().getDecorView(), errorMsg);
	                	} else {
	                		dismiss();
	                		listener.pinOk();
	                	}

            		}
            	}.execute();
            }
        });

    	final Button cancelButton = (Button) view.findViewById(R.id.smsdialog_cancelbutton);
    	cancelButton.setPadding(0, 0, 0, 0);
    	cancelButton.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Calls pinCancel only when a target fragment is set, which QRCodeApprovalDialog
    			// does before showing this dialog.
    			dismiss();
    			GUIUtil.hideSoftKeyboard(getActivity(), cancelButton);
    			GUIUtil.hideSoftKeyboard(getActivity(), pinCode);
    			// Keeps the keyboard from reappearing over the activity once this dialog is gone.
    			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    			if (getTargetFragment() != null){
    				listener.pinCancel();
    			}
    		}
    	});

    	//OK-val is elküldi a formot és kilépteti
    	pinCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
			   // With four characters the OK click runs and false lets the default Done handling
			   // go on; in every other case true consumes the action, so nothing is submitted.
			   if (v.getId() == R.id.smsdialog_password && actionId == EditorInfo.IME_ACTION_DONE) {
				   if (pinCode.getText().toString().length() == 4){
				        okButton.performClick();
				        return false;
				   }
			   }
			   return true;
	  	  }
	  	});

        ((TextView) view.findViewById(R.id.smsdialog_title_label)).setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.qrapproval.buttonTitle"));
        ((TextView) view.findViewById(R.id.smsdialog_desc_request)).setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.pin.enter"));
        ((TextView) view.findViewById(R.id.smsdialog_desc_paste)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.smsdialog_okbutton)).setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.qrapproval.buttonTitle"));
        ((TextView) view.findViewById(R.id.smsdialog_cancelbutton)).setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.button.cancel"));

        return view;
   }


    // Shows the message in error mode in the description field
    private void displayError(View view, String msg){
		// Callers pass the dialog window's decor view, so the lookup searches the whole dialog
		// layout.
		final SBTextView pasteView = (SBTextView) view.findViewById(R.id.smsdialog_desc_paste);
        pasteView.setVisibility(View.VISIBLE);
        pasteView.setErrorMode(true);
        pasteView.setValue(msg);
    }
}
