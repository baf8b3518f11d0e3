/*
 * Runs transaction approval: a WorkflowTaskFragment sends the request, and its result comes back
 * through workflowTaskCallback. That method either hands the answer to the
 * ApprovalWorkflowCallback or, on APPROVE_NEEDED, starts approval by PIN or fingerprint, or by an
 * SMS code dialog, chosen from stored registration preferences. The SMS dialog submits the code
 * with the static ConfirmTask, whose reply is fed back into workflowTaskCallback as CONFIRMED or
 * ERROR. The static fields SMSPopUp, smsCode and taskStarted are shared by every instance and by
 * ConfirmTask, so the newest dialog is the one tracked. The constructor resolves the fragment
 * manager and re-links dialogs already registered under their tags to the new instance.
 */
package hu.galneto.otpdirekt.framework.workflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYOSMSKERES;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.AuthenticationManager.AuthenticationCallback;
import hu.galneto.otpdirekt.framework.AuthenticationManager.AuthenticationManager;
import hu.galneto.otpdirekt.framework.FragmentTag;
import hu.galneto.otpdirekt.framework.RequestCode;
import hu.galneto.otpdirekt.framework.ResultCode;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.customGUI.smsdialog.PinDialog;
import hu.galneto.otpdirekt.framework.customGUI.smsdialog.QRCodeApprovalDialog;
import hu.galneto.otpdirekt.framework.customGUI.smsdialog.SMSReader;
import hu.galneto.otpdirekt.framework.customGUI.smsdialog.SmsCodeEntryDialog;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.functions.other.settings.TouchIdSharedPreferences;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MobilePropertiesSharePreferences;

public class ApprovalWorkflowClass implements WorkflowListener, SMSReader.Callback {
	/**
	 * Host that supplies activity and fragments; most UI steps read the activity through it at the
	 * moment they run.
	 */
	ApprovalWorkflowCallback  callback = null;		
	/**
	 * Resolved in the constructor and used to find existing dialogs and to add the QR dialog,
	 * while runWorkflowTask uses getCustomFragmentManager instead.
	 */
	FragmentManager           mFM      = null;
	private ConfirmTask mTask;
	
	/**
	 * Static guard against double submission, shared across all instances, set when a ConfirmTask
	 * is started and cleared in its onPostExecute.
	 */
	private static boolean taskStarted = false;
	/**
	 * Self reference for the anonymous AuthenticationCallback, where this would name the callback
	 * rather than the workflow.
	 */
	ApprovalWorkflowClass context;
	
	/**
	 * Created only by startSMSReading, and reports back through smsReadSuccess and smsReadStopped.
	 */
	private SMSReader smsReader;
	
	/**
	 * Static so the static ConfirmTask can dismiss it or write errors into it; each showSMSPopup
	 * call overwrites it with the newest dialog.
	 */
	static AlertDialog SMSPopUp;
	
	/**
	 * Code field of the latest SMS dialog, static for ConfirmTask's use; null until showSMSPopup
	 * first runs.
	 */
	static SBEditText smsCode = null;
	
	/**
	 * Kept so smsReadSuccess can submit an automatically read code by clicking it.
	 */
	private Button okButton;
	
	public ApprovalWorkflowCallback getCallback() {
		return callback;
	}

	public ApprovalWorkflowClass(final ApprovalWorkflowCallback callback) {
		mFM = null;
		this.callback = callback;
		// Any exception while getting the manager from the SmartBankFragment, for example when
		// that fragment is null, falls back to the host's custom fragment manager.
		try {
			mFM = callback.getSmartBankFragment()
					.getFragmentManager();
		} catch (Exception e) {
			mFM = callback.getCustomFragmentManager();
		}

		context = this;

		if (callback.getActivity() instanceof SBInnerFrameActivity) {
			((SBInnerFrameActivity) callback.getActivity()).setApprovalWorkflowClass(this);			
		}

		// Dialogs already attached under their tags are re-linked so their results reach this
		// instance and the current target fragment; a pending PIN dialog is dismissed instead.
		WorkflowTaskFragment f = (WorkflowTaskFragment) mFM.findFragmentByTag(FragmentTag.WORKFLOW_TASK.getValue());
		if (f != null) {
			f.setTargetFragment(callback.getSmartBankFragment(), RequestCode.WORKFLOW_TASK_FRAGMENT.getValue());
			f.setWorkFlowListener(this);
		}
		SmsCodeEntryDialog c = (SmsCodeEntryDialog) mFM.findFragmentByTag(FragmentTag.SMS_APPROVE.getValue());
		if (c != null) {			
			c.setTargetFragment(callback.getSmartBankFragment(), RequestCode.APPROVE_FRAGMENT.getValue());			
			c.setWorkFlowListener(this);						
		}
		PinDialog c2 = (PinDialog) mFM.findFragmentByTag(FragmentTag.PIN_ASKER.getValue());
		if (c2 != null) {
			c2.dismiss();					
		}
		QRCodeApprovalDialog c3 = (QRCodeApprovalDialog) mFM.findFragmentByTag(FragmentTag.QR_APPROVE.getValue());
		if (c3 != null) {			
			c3.setTargetFragment(callback.getSmartBankFragment(), RequestCode.APPROVE_FRAGMENT.getValue());			
			c3.setWorkFlowListener(this, callback);						
		}
	}

	/**
	 * Results are dispatched on the pair of request code and result code. APPROVE_NEEDED starts
	 * the approval method chosen by getUserActivationState; CANCEL is ignored.
	 */
	@Override
	public void workflowTaskCallback(OutputAncestor answer, int resultPositionFragment, int resultCodeFragment) {
		// With no host or no activity there is nowhere to show a result, so it is dropped.
		if (callback == null || callback.getActivity() == null) {
			return;
		}
		// The host sees every result first; if it returns false, nothing further is handled here.
		if (!callback.workflowTaskCallbackBridge(answer, resultPositionFragment, resultCodeFragment)) {
			return;
		}
		if (resultPositionFragment == RequestCode.WORKFLOW_TASK_FRAGMENT.getValue() && resultCodeFragment == ResultCode.OK.getValue()) {
			callback.approvalWorkflowResult(answer);
		} else if (resultPositionFragment == RequestCode.WORKFLOW_TASK_FRAGMENT.getValue() && resultCodeFragment == ResultCode.ERROR.getValue()) {
			callback.approvalWorkflowResult(answer);
		} else if (resultPositionFragment == RequestCode.WORKFLOW_TASK_FRAGMENT.getValue() && resultCodeFragment == ResultCode.APPROVE_NEEDED.getValue()) {			
			
			// getUserActivationState is evaluated again in each branch; for example, status aktiv
			// with device mobiltoken fails the PIN test and reaches AUTOSMS.
			if(getUserActivationState() == UserActivationState.PIN){
				autenticateWithPin(answer);
			}
			else if(getUserActivationState() == UserActivationState.AUTOSMS){
				autenticateWithAutoSMS(answer);
			}
			else if(getUserActivationState() == UserActivationState.ASKSMS){	
				autenticateWithAskedSMS(answer);							
			}
		} else if (resultPositionFragment == RequestCode.APPROVE_FRAGMENT.getValue() && resultCodeFragment == ResultCode.CONFIRMED.getValue()) {						
			callback.approvalWorkflowResult(answer);
		} else if (resultPositionFragment == RequestCode.APPROVE_FRAGMENT.getValue() && resultCodeFragment == ResultCode.CANCEL.getValue()) {
			// nothing.
		}		
	}

	/**
	 * Builds an AuthenticationManager from per-profile preferences keyed by hazSzam and starts it;
	 * on success the credential and transaction id go to PkaJovahagyasAsync on the thread pool
	 * executor.
	 */
	private void autenticateWithPin(OutputAncestor answer) {
		final Activity activity = callback.getActivity();
		final String hazSzam = Identity.getSelectedProfile().getHaz();
		
		int pinEntryCount = MobilePropertiesSharePreferences.getMaxWrongPin(activity, hazSzam);
		int pinLength = RegistrationSharedPreferences.getPinLength(activity, hazSzam);
		
		boolean useTouch = false;
		
		// Fingerprint is offered only when all three checks pass; if any one is false, only PIN is
		// used.
		if (AppUtil.isFingerprintEnabled(activity) && TouchIdSharedPreferences.isTouchEnabledInSettings(Identity.getSelectedProfile().getHaz())
				&& MobilePropertiesSharePreferences.isTouchIdEnabled(activity, hazSzam)) {
		    useTouch = true;
		}
		// Read once here and captured by the anonymous callback, which needs effectively final
		// values.
		final String trid = answer.getTransactionId();
		
		final AuthenticationManager authenticationManager = new AuthenticationManager(activity, hazSzam, pinEntryCount, useTouch, pinLength, new AuthenticationCallback() {
			@Override
			public void onFingerPrintDeleted() {
				
			}
			
			@Override
			public void onCloseWithoutAuthentication() {
				// On three-step hosts, re-enables the step-two approval button so the user can try
				// again after closing the prompt.
				if(callback instanceof SBThreeStepAncestorFragment){
					((SBThreeStepAncestorFragment)callback).setStepTwoJovahagyasButtonEnabled(true);
				}
			}
			
			@Override
			public void onAuthenticationSuccess(String auth, boolean isFingerprintUsed) {
				final String appId = RegistrationSharedPreferences.getAppId(activity);
				
				final String accToken = ((Identity.getSelectedProfile().getAccessToken()));
				// Passes along the access token, app id, whether fingerprint was used, the
				// credential and this workflow as context; the activity is cast to
				// AppCompatActivity.
				final PkaJovahagyasAsync pkaJovahagyasAsync = new PkaJovahagyasAsync((AppCompatActivity) activity,
						trid, accToken, appId, hazSzam, isFingerprintUsed,
						auth, context);

				pkaJovahagyasAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
			}
			
			@Override
			public void onTooMuchPINTry() {
				// When the wrong-PIN limit is exceeded, handling passes to
				// AppUtil.tooMuchPinDeleteRegistration with null extra arguments.
				AppUtil.tooMuchPinDeleteRegistration(activity, null, null);
			}
		});
		
		authenticationManager.authenticate();
	}

    /**
     * Shows the code dialog without any server request; the ancestor argument is not used.
     */
    private void autenticateWithAutoSMS(OutputAncestor ancestor){
    	showSMSPopup();
    }
    
    private void autenticateWithAskedSMS(OutputAncestor ancestor){
    	// Requests the SMS in the background and shows the dialog at once, without waiting for the
    	// request's answer.
    	new PollerTask().execute(new Input_JOVAHAGYOSMSKERES(ancestor.getTransactionId()));
    	showSMSPopup();
    }
    
    @Override
	public void smsReadSuccess(String pasteText) {
		// A null text is ignored; otherwise the code is pasted and submitted through the same OK
		// path as manual entry, including its length check and taskStarted guard.
		if(pasteText!=null){
			if(smsCode != null){
				smsCode.setText(pasteText);
			}
			if(okButton != null){
				okButton.performClick();				
			}
		}
	}
	
	@Override
	public void smsReadStopped() {		
		EQLLogger.log("smsReadStopped");
	}    

    /**
     * Builds a new non-cancelable dialog on each call, wires submit, cancel, the IME Done action
     * and length trimming, then stores the dialog in the static SMSPopUp and shows it.
     */
    private void showSMSPopup(){
      	LayoutInflater inflater = (LayoutInflater) callback.getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final View layout = inflater.inflate( R.layout.sms_code_entry_dialog_new, null, false);

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(callback.getActivity());
    	
        alertBuilder.setView(layout);
        // Back presses and outside taps do not close the dialog; only cancel, or a ConfirmTask
        // outcome other than NEMLETEZOTRANZAKCIO, dismisses it.
        alertBuilder.setCancelable(false);
        
        smsCode = (SBEditText)layout.findViewById(R.id.smsdialog_password);
        EQLLogger.logError("sms shown: "+this);
        
        
        // Posted to the field's message queue so the keyboard request runs after setup; a
        // NullPointerException from the lookup is only logged.
        smsCode.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) callback.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(smsCode, InputMethodManager.SHOW_IMPLICIT);
                } catch (NullPointerException e) {
                    EQLLogger.logError(e.getMessage());
                }
            }
        });
        
        okButton = (Button)layout.findViewById(R.id.smsdialog_okbutton);
        okButton.setPadding(0, 0, 0, 0);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ){            	

        		String pw = smsCode.getText().toString();
        		TextView title = (TextView)layout.findViewById( R.id.smsdialog_desc_paste );
        		// Codes shorter than six characters show an inline error and send nothing; longer
        		// ones are submitted, so a seven-character code passes here even though the Done
        		// key requires exactly eight.
        		if (pw.length() < 6) {
                    displayError(layout, GUIUtil.getValue("mobilalkalmazas.ui.smsdialog.wrongSMSIdentifier", "Hibás SMS azonosító"));
        		} else {        			
        			title.setVisibility(View.GONE);
            		GUIUtil.hideSoftKeyboard(callback.getActivity() , okButton);
            		
    				// The second constructor argument is false here, and the app id comes from
    				// registration preferences.
    				Input_JOVAHAGYASKULDES input = new Input_JOVAHAGYASKULDES(pw,
    						false, RegistrationSharedPreferences.getAppId(callback.getActivity()));

    				mTask = new ConfirmTask();
    				mTask.setFragment(ApprovalWorkflowClass.this);
    				if (mTask != null && !taskStarted) {
    					// taskStarted is static and is cleared only in ConfirmTask.onPostExecute.
    					// A second click while a request is running starts no second request.
    					GUIUtil.showProgressDialog(callback.getActivity());
    					taskStarted = true;
    					mTask.execute(input);
    				}        			
        		}
            }
        });
        
        final Button cancelButton = (Button)layout.findViewById(R.id.smsdialog_cancelbutton);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
        		// Dismissing fires the dismiss listener, which re-enables the step-two button; the
        		// keyboard is hidden for both views and the window is set to keep it hidden.
        		SMSPopUp.dismiss();
        		GUIUtil.hideSoftKeyboard(callback.getActivity(), cancelButton);
        		GUIUtil.hideSoftKeyboard(callback.getActivity(), smsCode);
        		callback.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);                 
            }
        });        
        
    	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    	    @Override
    	    public boolean onEditorAction(TextView v, int actionId,
    	            KeyEvent event) {
    	    	
    	    	// Done submits only when exactly eight characters are present, and returns false
    	    	// so default handling still runs; any other action or length returns true,
    	    	// consuming it without a submit.
    	    	if(v.getId() == R.id.smsdialog_password && actionId == EditorInfo.IME_ACTION_DONE
    	    			&& smsCode.getText().toString().length() == 8){
    	    		okButton.performClick();
    	    		return false;
    	    	}
    	    	
    	        return true;
    	    }
    	};
    	smsCode.setOnEditorActionListener(editorActionListener);
        
    	smsCode.addTextChangedListener(new TextWatcher() {
    	    @Override
    	    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	    }

    	    @Override
    	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	    }

    	    @Override
    	    public void afterTextChanged(Editable s) {
    	        // Trims overlong input to eight characters: 9 to 11 characters keep the first
    	        // eight; 12 or more keep the eight that end four before the end, so 14 characters
    	        // keep zero-based positions 2 to 9. setText re-enters this watcher with eight
    	        // characters, which changes nothing.
    	        if (s.length() > 8) {
    	        	if(s.length() >=12){
    	        		smsCode.setText(s.toString().substring(s.length()-12, s.length()-4));
    	        	}
    	        	else{
    	        		smsCode.setText(s.toString().substring(0,8));
    	        	}
    	        }
    	        
    	        // Moves the cursor to the end of the text, clamped to position eight.
    	        int sel = s.toString().length();
    	        if (sel > 8)
    	            sel = 8;
    	            
    	        Selection.setSelection(s, sel);    	        
    	    }
    	});
    	
        setLanguageElements(callback.getActivity(), layout);		
        
        // In simulated-server mode the field is prefilled with a fixed eight-digit value;
        // otherwise the OK button is enabled explicitly.
        if(WebServiceCall.isSimulateServer()){
        	smsCode.setText("12345678");
        }
        else{
        	okButton.setEnabled(true);
        }
        
		SMSPopUp = alertBuilder.create();
		// Runs on every dismissal, whether from cancel or from ConfirmTask, so a three-step host
		// gets its approval button back.
		SMSPopUp.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(DialogInterface dialogInterface) {
	        	if(callback instanceof SBThreeStepAncestorFragment){
	        		((SBThreeStepAncestorFragment)callback).setStepTwoJovahagyasButtonEnabled(true);
				}
	        }
	    });
		SMSPopUp.show();
    }
    
	/**
	 * Each call replaces smsReader with a new reader bound to this instance and starts it.
	 */
	public void startSMSReading(){    	
		smsReader = new SMSReader(callback.getActivity() , this);
		smsReader.startReading();
	}

	
    /**
     * Shows msg in error mode on the description line that the OK path otherwise hides.
     */
    private void displayError(View layout, String msg) {
		SBTextView title = (SBTextView) layout.findViewById(R.id.smsdialog_desc_paste);
		title.setVisibility(View.VISIBLE);
		title.setErrorMode(true);
		title.setValue(msg);
	}

    
    /**
     * Fills the title, descriptions and button texts from the language instance by key; with no
     * activity the inflated texts are kept. The hint uses GUIUtil.getValue with a fallback
     * default.
     */
    private void setLanguageElements(Activity activity, View layout) {
		if (activity == null) {
			return;
		}
		TextView label = (TextView)layout.findViewById(R.id.smsdialog_title_label);
		label.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.title"));
		
		label = (TextView)layout.findViewById(R.id.smsdialog_desc_request);
		label.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.descRequest"));

		label = (TextView)layout.findViewById(R.id.smsdialog_desc_paste);
		label.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.descPaste"));
		
		label = (TextView)layout.findViewById(R.id.smsdialog_okbutton);
		label.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.button.approve"));

		label = (TextView)layout.findViewById(R.id.smsdialog_cancelbutton);
		label.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.smsdialog.button.cancel"));

		smsCode.setHint(GUIUtil.getValue("mobilalkalmazas.ui.smsdialog.passwordHint", "Kapott kód"));
    }
    
    /**
     * Maps the stored registration status and approval device, compared in lower case: aktiv with
     * qrtoken gives PIN, aktiv or aktivalasravar with mobiltoken gives AUTOSMS, aktivalasravar
     * with qrtoken gives ASKSMS, and any other pair falls back to PIN.
     */
    private UserActivationState getUserActivationState(){
    	final String hazSzam = Identity.getSelectedProfile().getHaz();	
		if("aktiv".equals(UserActivationHelper.getRegisztracioStatuszPreferences(hazSzam).toLowerCase())&&"qrtoken".equals(UserActivationHelper.getJovahagyoEszkozPreferences(hazSzam).toLowerCase())){
			return UserActivationState.PIN;
		}
		else if("aktiv".equals(UserActivationHelper.getRegisztracioStatuszPreferences(hazSzam).toLowerCase())&&"mobiltoken".equals(UserActivationHelper.getJovahagyoEszkozPreferences(hazSzam).toLowerCase())){
			return UserActivationState.AUTOSMS;
		}
		else if("aktivalasravar".equals(UserActivationHelper.getRegisztracioStatuszPreferences(hazSzam).toLowerCase())&&"qrtoken".equals(UserActivationHelper.getJovahagyoEszkozPreferences(hazSzam).toLowerCase())){
			return UserActivationState.ASKSMS;
		}
		else if("aktivalasravar".equals(UserActivationHelper.getRegisztracioStatuszPreferences(hazSzam).toLowerCase())&&"mobiltoken".equals(UserActivationHelper.getJovahagyoEszkozPreferences(hazSzam).toLowerCase())){
			return UserActivationState.AUTOSMS;
		}
		else{
			return UserActivationState.PIN;
		}
    }
    
    /**
     * Sends the entered code off the UI thread and maps the reply onto workflowTaskCallback; being
     * static, it reaches the dialog through the static fields rather than an outer instance.
     */
    public static class ConfirmTask
    	extends AsyncTask<Input_JOVAHAGYASKULDES, Void, Output_JOVAHAGYASKULDES> {
    
    	WorkflowListener listener;
    
    	/**
    	 * Sets the listener for results; without one, onPostExecute does nothing.
    	 */
    	void setFragment( WorkflowListener list ) {
    		listener = list;
    	}
    
    	@Override
    	protected void onPostExecute( Output_JOVAHAGYASKULDES result ) {
    		if (listener == null)
    			return;
    			
    			GUIUtil.hideProgressDialog();
    			// Success reports CONFIRMED under APPROVE_FRAGMENT and closes the dialog. If
    			// NEMLETEZOTRANZAKCIO is the first default message while the dialog is showing,
    			// the dialog stays open with an inline error looked up under mw. plus that code.
    			// Any other reply is reported as ERROR under WORKFLOW_TASK_FRAGMENT and the dialog
    			// closes.
    			if( result.isSiker() ) {
    				listener.workflowTaskCallback( result.getAnswer(), RequestCode.APPROVE_FRAGMENT.getValue(), ResultCode.CONFIRMED.getValue() );
    				SMSPopUp.dismiss();
    			} else if(SMSPopUp.isShowing() && result.getDefaultMessages()!=null && result.getDefaultMessages().get(0)!=null && result.getDefaultMessages().get(0).equals("NEMLETEZOTRANZAKCIO")){
    				if(smsCode != null){
        				final SBTextView title = (SBTextView) SMSPopUp.findViewById(R.id.smsdialog_desc_paste);
        				title.setVisibility(View.VISIBLE);
        				title.setErrorMode(true);
        				title.setText(GUIUtil.getValue("mw." + result.getDefaultMessages().get(0), "Nem található a megadott azonosítóval rendelkező tranzakció. Kérjük ellenőrizze a beírt adatokat!"));  
    				}
    			} else {
    				listener.workflowTaskCallback( result.getAnswer(), RequestCode.WORKFLOW_TASK_FRAGMENT.getValue(), ResultCode.ERROR.getValue() );
    				SMSPopUp.dismiss();                    
    			}
    			// Allows submission again, then passes the returned registration status and
    			// approval device, with the selected profile's hazSzam, to
    			// UserActivationHelper.checkStatusChanged.
    			taskStarted = false;
    			
    			String regisztracioStat = result.getRegisztracioStatusz();
    			String jovahEszko = result.getJovahagyoEszkoz();
    			UserActivationHelper.checkStatusChanged(Identity.getSelectedProfile().getHaz(), regisztracioStat, jovahEszko);
    				
    	}
    
    	@Override
    	protected Output_JOVAHAGYASKULDES doInBackground( Input_JOVAHAGYASKULDES... params ) {
    		// Only the first input is sent, and the call blocks this worker thread until it
    		// returns.
    		Input_JOVAHAGYASKULDES input = params[0];
    		Output_JOVAHAGYASKULDES ret = OTPCommunicationFactory.communicationInstance().call_JOVAHAGYASKULDES( input );
    		return ret;
    	}
    }
    
    /**
     * Creates a QR approval dialog for the given transaction and step text and adds it under the
     * QR_APPROVE tag, where the constructor can find it again.
     */
    public void createQRDialog(String tranzakcioAzon, String stepText){
    	QRCodeApprovalDialog c = new QRCodeApprovalDialog();		
		c.setWorkFlowListener(this, tranzakcioAzon, stepText, callback);
		c.setTargetFragment(callback.getSmartBankFragment(), RequestCode.APPROVE_FRAGMENT.getValue());

		// On API 11 and above the dialog is added by a transaction committed with
		// commitAllowingStateLoss; older versions use show.
		if (Build.VERSION.SDK_INT >= 11) {
			mFM.beginTransaction().add(c, FragmentTag.QR_APPROVE.getValue()).commitAllowingStateLoss();			
		} else {
			c.show(mFM, FragmentTag.QR_APPROVE.getValue());
		}
    }
    
    /**
     * Pairs a new WorkflowTask with question and this listener, then shows the fragment, whose
     * results come back through workflowTaskCallback.
     */
    public void createWorkflowTaskFragment(InputAncestor question) {
    	WorkflowTaskFragment c = new WorkflowTaskFragment();
    	WorkflowTask task = new WorkflowTask();
    	c.setTask(task, question, this);
    	runWorkflowTask(c);
    }
        
    public void runWorkflowTask(DialogFragment c) {
    	// The target and WORKFLOW_TASK tag let the constructor re-link this fragment later; it is
    	// shown with getCustomFragmentManager, not mFM.
    	c.setTargetFragment(callback.getSmartBankFragment(), RequestCode.WORKFLOW_TASK_FRAGMENT.getValue());
    	
    	c.show(callback.getCustomFragmentManager(), FragmentTag.WORKFLOW_TASK.getValue());
    }
    
	/**
	 * AsyncTask which asks the server to send an approval SMS; the answer is ignored.
	 */
	private class PollerTask extends AsyncTask<Input_JOVAHAGYOSMSKERES, Void, OutputAncestor> {

		@Override
		protected OutputAncestor doInBackground(Input_JOVAHAGYOSMSKERES... params) {
			return WebServiceCall.sendMessage(params[0]);
		}

		@Override
		protected void onPostExecute(OutputAncestor result) {

		}

	}
    
	/**
	 * Approval path chosen by getUserActivationState: PIN runs PIN or fingerprint authentication,
	 * AUTOSMS only shows the code dialog, and ASKSMS first requests an SMS.
	 */
	public enum UserActivationState {
		PIN, AUTOSMS, ASKSMS;
	}
}
