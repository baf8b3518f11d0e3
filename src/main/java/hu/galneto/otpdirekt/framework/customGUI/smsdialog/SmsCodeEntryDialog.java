/*
 * Shows a non-cancelable dialog that reads an SMS code and sends it through a ConfirmTask, which
 * runs the approval call in the background. The outcome goes back to the WorkflowListener under
 * the APPROVE_FRAGMENT request code, as CONFIRMED with the answer or as CANCEL. The fragment is
 * retained and the task holds a back reference, so the pair survives configuration changes.
 * setTask must be called before the dialog resumes, or onResume dismisses it. The taskStarted,
 * resultSent and static isSMSDialogShown flags keep a request from starting twice and a result
 * from being reported twice.
 */
package hu.galneto.otpdirekt.framework.customGUI.smsdialog;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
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
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.DialogFragment;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.RequestCode;
import hu.galneto.otpdirekt.framework.ResultCode;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.workflow.WorkflowListener;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SMS jóváhagyás pop-up
 */
public class SmsCodeEntryDialog extends DialogFragment {

	/**
	 * Prefilled into the input when the server is simulated, so the 6-character check and the
	 * 8-character Done shortcut both pass without typing.
	 */
	public static final String dummySMSCode = "12345678";
	private ConfirmTask mTask;
	private SBEditText smsCode;
	/**
	 * True from execute until taskFinished; it blocks a second execute and makes onResume show the
	 * progress dialog again.
	 */
	private boolean taskStarted = false;
	/**
	 * Set when the cancel button or a success has already reported to the listener, so onDismiss
	 * does not send a second CANCEL; onDismiss resets it.
	 */
	private boolean resultSent = false;
	WorkflowListener listener;

	/**
	 * Shared by every instance; true from view creation until cancel, dismiss, view destruction or
	 * a finished task clears it.
	 */
	public static boolean isSMSDialogShown;

	public void setTask(ConfirmTask task, WorkflowListener listener) {
		mTask = task;
		this.listener = listener;
		// The back reference lets the task's onPostExecute reach taskFinished on this fragment.
		mTask.setFragment(this);
	}

	public void setWorkFlowListener(WorkflowListener listener){
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its running mTask across configuration changes instead of
		// recreating them.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.sms_code_entry_dialog, container);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Both the dialog and the fragment are made non-cancelable, so only the buttons, onResume
		// or a successful task close it.
		getDialog().setCancelable(false);
		this.setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);

		isSMSDialogShown = true;
		smsCode = view.findViewById(R.id.smsdialog_password);
		EQLLogger.logError("sms shown: " + this);

		// Posted so the keyboard is requested after the view is attached; a null activity at that
		// point is caught and logged.
		smsCode.post(new Runnable() {
			@Override
			public void run() {
				try {
					((InputMethodManager)getActivity().getSystemService(Service.INPUT_METHOD_SERVICE))
							.showSoftInput(smsCode, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e){
					EQLLogger.logError(e.getMessage());
				}

			}
		});



		final Button okButton = view.findViewById(R.id.smsdialog_okbutton);
		okButton.setPadding(0, 0, 0, 0);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String password = smsCode.getText().toString();

				TextView descPaste = view.findViewById(R.id.smsdialog_desc_paste);
				// Codes shorter than 6 characters are refused in place: an error shows in the
				// paste hint area and no request is sent.
				if (password.length() < 6) {
					displayError(getDialog().getWindow().getDecorView(),GUIUtil.getValue("mobilalkalmazas.ui.smsdialog.wrongSMSIdentifier","Hibás SMS azonosító"));
					return;
				}

				Identity.setLastIdentification(null);
				descPaste.setVisibility(View.GONE);
				GUIUtil.hideSoftKeyboard(getActivity(), okButton);

				Input_JOVAHAGYASKULDES params = new Input_JOVAHAGYASKULDES(password, false, RegistrationSharedPreferences.getAppId(getActivity()));

				// A tap while a request is in flight does nothing; mTask is null after a success,
				// so later taps send nothing either.
				if (mTask != null && !taskStarted) {
					GUIUtil.showProgressDialog(getActivity());
					taskStarted = true;
					mTask.execute(params);
				}
			}
		});

		final Button cancelButton = view.findViewById(R.id.smsdialog_cancelbutton);
		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Set before dismiss so onDismiss does not report CANCEL again; this handler
				// reports it itself.
				resultSent = true;
				dismiss();
				GUIUtil.hideSoftKeyboard(getActivity(), cancelButton);
				GUIUtil.hideSoftKeyboard(getActivity(), smsCode);
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				isSMSDialogShown = false;
				// The listener is only called when a target fragment is set.
				if (getTargetFragment() != null) {
					listener.workflowTaskCallback(null,
							RequestCode.APPROVE_FRAGMENT.getValue(),
							ResultCode.CANCEL.getValue());
				}
			}
		});


		OnEditorActionListener editorListener = new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (v.getId() == R.id.smsdialog_password) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {

						String smsCodeText = smsCode.getText().toString();

						// Exactly 8 characters submit via the OK button; e.g. 7 characters with
						// Done return true, leaving the field as it is.
						if (smsCodeText.length() == 8) {
							okButton.performClick();
							return false;
						}
						return true;

					} else {
						return true;
					}
				} else {
					return true;
				}
			}

		};

		smsCode.setOnEditorActionListener(editorListener);

		smsCode.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {


				// Longer input is cut to 8 characters. From 12 characters up it keeps the 8 before
				// the last 4; e.g. 15 characters keep positions 3 to 10. For 9 to 11 characters it
				// keeps the first 8. The resulting setText fires this watcher again with 8
				// characters, which passes unchanged.
				if (s.length() > 8) {
					if (s.length() >= 12) {
						smsCode.setText(s.toString().substring(s.length() - 12, s.length() - 4));
					} else {
						smsCode.setText(s.toString().substring(0, 8));
					}
				}

				int cursorPosition = s.toString().length();
				// Cursor goes to the end, capped at position 8 to match the trimmed length.
				Selection.setSelection(s, cursorPosition > 8 ? 8 : cursorPosition);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		setLanguageElements(view);

		if (WebServiceCall.isSimulateServer()) {
			smsCode.setText(dummySMSCode);
		} else {
			okButton.setEnabled(true);
		}
		return view;
	}

	
	@Override
	public void onDestroyView() {
	    // Clearing the dismiss message stops view destruction of the retained fragment from
	    // dismissing the dialog, e.g. on rotation.
	    if (getDialog() != null && getRetainInstance()) {
	    	getDialog().setDismissMessage(null);
	    }
	    isSMSDialogShown = false;
	    super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(mTask != null) {
			// cancel(false) lets a running call finish; a cancelled AsyncTask skips onPostExecute,
			// so taskFinished does not run afterwards.
			mTask.cancel(false);
		}
		isSMSDialogShown = false;
		// Reports CANCEL only for a dismissal nothing else has reported, e.g. the one triggered by
		// onResume when no task is attached.
		if (getTargetFragment() != null && !resultSent) {
			listener.workflowTaskCallback(null,
					RequestCode.APPROVE_FRAGMENT.getValue(),
					ResultCode.CANCEL.getValue());
		}
		resultSent = false;
	}

	/**
	 * Dismisses the dialog when no task is attached;
	 * shows the progress dialog again while a task is running
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A dialog resumed without an attached task cannot submit, so it closes.
		if (mTask == null) {
			isSMSDialogShown = false;
			dismiss();
		}

		if (taskStarted) {
			if (getActivity() == null) return;
			GUIUtil.showProgressDialog(getActivity());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hidden while paused; onResume shows it again if taskStarted is still set.
		GUIUtil.hideProgressDialog();
	}
	
	/**
	 * Called from ConfirmTask.onPostExecute with the call result. On an error result the dialog
	 * stays open with the message, and a fresh ConfirmTask is attached, since an AsyncTask
	 * instance can execute only once. On success it dismisses and reports CONFIRMED with the
	 * answer.
	 */
	public void taskFinished(Output_JOVAHAGYASKULDES callResult) {
		taskStarted = false;
		GUIUtil.hideProgressDialog();
		
		if (isResumed()) {
			isSMSDialogShown = false;
		}
		
		mTask = null;
		if (getTargetFragment() != null) {
			
			if (WSUtil.isConnectionError()) {
				// If the result is also an error, the next displayError replaces this text.
				displayError(getDialog().getWindow().getDecorView(), "Hiba a kommunikációban! A kiválasztott WIFI hálózat a SmartBank használatához nem megfelelő.");
			}
			
			if (callResult.isError()) {
				displayError(getDialog().getWindow().getDecorView(), FormatUtil.concatenateErrors(callResult.getMessages()));
				
				// create new task and attach again
				mTask = new ConfirmTask();
				mTask.setFragment(this);
			} else {
				isSMSDialogShown = false;
				resultSent = true;
				dismiss();
				listener.workflowTaskCallback(callResult.getAnswer(),
						RequestCode.APPROVE_FRAGMENT.getValue(), ResultCode.CONFIRMED.getValue());
			}
		}
	}

	private void setLanguageElements(View view) {

		// Without an activity the labels keep their layout texts.
		if (getActivity() == null) return;

		TextView txt = view.findViewById(R.id.smsdialog_title_label);
		txt.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.title"));

		TextView desc = view.findViewById(R.id.smsdialog_desc_request);
		desc.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.descRequest"));

		desc = view.findViewById(R.id.smsdialog_desc_paste);
		desc.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.descPaste"));

		TextView okButtonTxt = view.findViewById(R.id.smsdialog_okbutton);
		okButtonTxt.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.button.approve"));

		TextView cancelButtonTxt = view.findViewById(R.id.smsdialog_cancelbutton);
		cancelButtonTxt.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.button.cancel"));

		smsCode.setHint(GUIUtil.getValue("mobilalkalmazas.ui.smsdialog.passwordHint", "Kapott kód"));
	}

	private void displayError(View rootView, String errorText) {
		// Shares the paste hint view with the OK handler, which hides it again on the next valid
		// submit.
		SBTextView descPaste = rootView.findViewById(R.id.smsdialog_desc_paste);
		descPaste.setVisibility(View.VISIBLE);
		descPaste.setErrorMode(true);
		descPaste.setValue(errorText);
	}

	/**
	 * Static, so it holds no implicit outer reference; the fragment is linked only through
	 * setFragment.
	 */
	public static class ConfirmTask extends AsyncTask<Input_JOVAHAGYASKULDES, Void, Output_JOVAHAGYASKULDES> {
		
		SmsCodeEntryDialog mFragment;
		
		void setFragment(SmsCodeEntryDialog fragment) {
			mFragment = fragment;
		}
		
		@Override
		protected Output_JOVAHAGYASKULDES doInBackground(Input_JOVAHAGYASKULDES... params) {
			// Only the first parameter is sent; execute is always called with a single input.
			return OTPCommunicationFactory.communicationInstance().call_JOVAHAGYASKULDES(params[0]);
		}
		
		@Override
		protected void onPostExecute(Output_JOVAHAGYASKULDES result) {
			// mFragment is null when setFragment was never called.
			if (mFragment == null) {
				// no view!
				return;
			}
			mFragment.taskFinished(result);
			// The activation status is checked after the fragment has handled the result.
			UserActivationHelper.checkStatusChanged(Identity.getSelectedProfile().getHaz(), result.getRegisztracioStatusz(), result.getJovahagyoEszkoz());
			
		}
	}
	
	/**
	 * Edit field whose paste extracts the code from a pasted SMS text before the normal paste
	 * runs.
	 */
	public static class SBSmsEditText extends SBEditText {
	
		public SBSmsEditText(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
	
		public SBSmsEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	
		public SBSmsEditText(Context context) {
			super(context);
		}
	
		@Override
		public boolean onTextContextMenuItem(int id) {
			// On paste, the clipboard is overwritten with just the extracted code, so the default
			// paste inserts only the 8 digits; text without a match is pasted as it is.
			if (id == android.R.id.paste) {
				ClipboardManager clipboardManager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
	
				CharSequence clipText = clipboardManager.getText();
				if (clipText != null) {
					String code = retrieveCode(clipText.toString());
	
					if (code != null) {
						clipboardManager.setText(code);
					}
				}
			}
	
			return super.onTextContextMenuItem(id);
		}
	
		/**
		 * Finds the first occurrence of the fixed label, with either case of its first letter,
		 * followed by a colon, a space and 8 digits. It returns the last 8 characters of the
		 * match, the digits. E.g. "...: 12345678 more" gives "12345678"; with no match it returns
		 * null.
		 */
		protected String retrieveCode(String text) {
			Pattern pattern = Pattern.compile("[Aa]zonos\u00edt\u00f3: \\d{8}");
			Matcher matcher = pattern.matcher(text);
	
			String code = null;
	
			if (matcher.find()) {
				String sms = matcher.group();
				code = sms.substring(sms.length() - 8, sms.length());
			}
	
			return code;
		}
	
	}

}
