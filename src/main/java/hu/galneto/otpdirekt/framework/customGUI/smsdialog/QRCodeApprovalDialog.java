/*
 * Shows a QR code for a pending transaction approval, then either asks for a PIN through PinDialog
 * when the QR content parses as an APPROVE item, or polls the server until the approval workflow
 * finishes, times out, or the user cancels or asks for an SMS. The four-argument
 * setWorkFlowListener must run before the dialog is shown: it builds the QR string, stores the
 * transaction id and creates the single PollerTask. After a correct PIN, ApprovalTask sends the
 * approval and then starts that same poller. The cancelled and smsNeeded flags are set by the
 * buttons on the UI thread and read by the polling loop; the poller's onPostExecute turns them and
 * the result into a workflowTaskCallback with matching request and result codes.
 */
package hu.galneto.otpdirekt.framework.customGUI.smsdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASELLENORZES;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYOSMSKERES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASELLENORZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCallFunctions;
import hu.galneto.otpdirekt.framework.FragmentTag;
import hu.galneto.otpdirekt.framework.RequestCode;
import hu.galneto.otpdirekt.framework.ResultCode;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.WorkflowListener;
import hu.galneto.otpdirekt.functions.qrtoken.QRApprovalItem;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.QRUtil;

public class QRCodeApprovalDialog extends DialogFragment {

	private String transactionId;

	private String qrcode;

	/**
	 * cancelled and smsNeeded are checked once per poll cycle, so the reaction can lag by up to
	 * one wait interval plus a request; pinok is set once the PIN dialog has finished either way.
	 */
	private boolean smsNeeded, cancelled, pinok;

	private WorkflowListener listener;
	private ApprovalWorkflowCallback callback;

    /**
     * In milliseconds; getWaitBetweenPolls uses 1000 instead when the server is simulated.
     */
    private static final int WAIT_BETWEEN_POLLS = 5000;//Default value is 5s
    private static final String PREFERENCES_STRING_URL_BEGIN_FOR_QR_APPROVAL = "PREFERENCES_STRING_URL_BEGIN_FOR_QR_APPROVAL";
	private static final String QR_APPROVAL_TIMEOUT = "QR_APPROVAL_TIMEOUT_PREF_STR";
	/**
	 * 300000 ms, five minutes, used when no timeout has ever been stored.
	 */
	private static final int QR_APPROVAL_TIMEOUT_DEFAULT_VALUE = 300000;

	private static int getWaitBetweenPolls()
	{
		if(WebServiceCall.isSimulateServer())
			return 1000;
		else
			return WAIT_BETWEEN_POLLS;
	}
	/**
	 * Survives view recreation because the instance is retained, so mTask is executed at most once
	 * from the view post; a second execute on an AsyncTask throws IllegalStateException.
	 */
	private boolean alreadyStartedBackgroundThread = false;


	/**
	 * Unless simulated, reads the QRTimeout setting from the session in minutes and stores it in
	 * milliseconds, for example "3" gives 180000. Any exception, such as missing settings or a
	 * non-numeric value, is logged, and the last stored value or 300000 is returned. It is called
	 * on each poll iteration, so the value is read afresh every time.
	 */
	private static int getTimeoutLength()
	{
		
		if(!WebServiceCall.isSimulateServer()){
			try {
				MBean settings = Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings");
				String timeout = settings.getNormalMbeans().get("QRTimeout");
				int time = Integer.parseInt(timeout) * 60 * 1000;
				//Set preference every time to valid data from Session
				SharedPreferences preferences = SBOuterFrameActivity.getContext().getSharedPreferences("PINCHECKPREFERENCE", Context.MODE_PRIVATE);
				preferences.edit().putInt(QR_APPROVAL_TIMEOUT, time).commit();
			} catch (Exception e) {
				EQLLogger.logError("Can not use the Session data because of an exception at getting QR timeout: "+e.getMessage());
			}
		}

		SharedPreferences preferences = SBOuterFrameActivity.getContext().getSharedPreferences("PINCHECKPREFERENCE", Context.MODE_PRIVATE);
		final int timeout = preferences.getInt(QR_APPROVAL_TIMEOUT, QR_APPROVAL_TIMEOUT_DEFAULT_VALUE);
		EQLLogger.log("Waiting for: "+timeout+" ms");
		return timeout;
	}
	
	/**
	 * Null until the four-argument setup runs; being a single AsyncTask, it can execute only once,
	 * either from startBackgroundThreadOrPinView or after a successful PIN approval.
	 */
	private PollerTask mTask;

	public QRCodeApprovalDialog() {
	}

	public void setWorkFlowListener(WorkflowListener listener, String qrcode,
			String transactionId, ApprovalWorkflowCallback callback ) {
		setWorkFlowListener(listener, callback);
		// The stored prefix already ends in "*" when present, so "abc" and "XYZ" give "abc*XYZ";
		// with no prefix the code is used as is.
		this.qrcode = getBeginURL()+qrcode;
		this.transactionId = transactionId;
		mTask = new PollerTask();
	}
	
	private void startBackgroundThreadOrPinView() {
		if(!canStartPinView()){
			Input_JOVAHAGYASELLENORZES input = new Input_JOVAHAGYASELLENORZES(transactionId);
			mTask.execute(input);
		}
	}
	
	private boolean canStartPinView(){
		// Once the PIN step is done, recreating the view only shows the progress dialog again and
		// does not open another PIN dialog.
		if(pinok){
			GUIUtil.showProgressDialog(getActivity());
			return false;
		}
		boolean decryptable = false;
		// If the code cannot be parsed, decryptable stays false and the caller falls back to
		// polling.
		try {
			QRApprovalItem item = new QRApprovalItem(qrcode);
			decryptable = QRApprovalItem.QRApprovalItemType.APPROVE.equals(item.getType()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		EQLLogger.logError("decryptable " + decryptable);
		if (decryptable){
			PinDialog dialog = new PinDialog();
			// The target fragment is what lets PinDialog's cancel button reach pinCancel.
			dialog.setTargetFragment(callback.getSmartBankFragment(), RequestCode.ENTER_PIN_FRAGMENT.getValue());
			dialog.setListener(this);
			FragmentManager manager = callback.getCustomFragmentManager();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// commitAllowingStateLoss avoids an exception when the activity has already saved
				// its state, which show would raise.
				manager.beginTransaction().add(dialog, FragmentTag.PIN_ASKER.getValue()).commitAllowingStateLoss();
			} else {
				dialog.show(manager, FragmentTag.PIN_ASKER.getValue());
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The key includes the current language, so each language has its own prefix; a missing key
	 * yields an empty string with no "*" appended.
	 */
	private static String getBeginURL() {
		final String KEY = PREFERENCES_STRING_URL_BEGIN_FOR_QR_APPROVAL+"_"+OTPCommunicationFactory.languageInstance().getLanguage();
		final SharedPreferences pref = EQLSharedPreferences.getSettingsPreferences(SBOuterFrameActivity.getContext());
		String kezdoUrl = pref.getString(KEY, "");
		if(kezdoUrl!= null && kezdoUrl.length() > 0)
			kezdoUrl += "*";
		return kezdoUrl;
	}

	public static void setBeginURL(String urlBegin, String language) {
		final String KEY = PREFERENCES_STRING_URL_BEGIN_FOR_QR_APPROVAL+"_"+language;
		EQLLogger.logError(KEY+ " : " +urlBegin);
		final SharedPreferences pref = EQLSharedPreferences.getSettingsPreferences(SBOuterFrameActivity.getContext());
		// commit writes synchronously, so a following getBeginURL sees the new value.
		pref.edit().putString(KEY, urlBegin).commit();
	}



	@Override
	public void onDestroyView() {
	    // With a retained instance, the dismiss message would otherwise close the dialog and run
	    // onDismiss, and its cancel callback, when the view is torn down during recreation.
	    if (getDialog() != null && getRetainInstance())
	      getDialog().setDismissMessage(null);
	    super.onDestroyView();
	  }



	public void setWorkFlowListener(WorkflowListener listener, ApprovalWorkflowCallback callback) {
		this.listener = listener;
		this.callback = callback;
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// cancel(false) does not interrupt the polling loop, but AsyncTask then skips
		// onPostExecute. With a target fragment set, the cancel callback below also fires on the
		// dismissals made by pinCancel and the tasks, ahead of their own callback.
		if(mTask != null)
			mTask.cancel(false);

		if(getTargetFragment() != null){
			listener.workflowTaskCallback(null, RequestCode.APPROVE_FRAGMENT.getValue(), ResultCode.CANCEL.getValue());
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Without the four-argument setup there is nothing to poll, so the dialog closes itself.
		if(mTask == null)
			dismiss();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The progress dialog is shown again by later actions as needed, for example on view
		// recreation after the PIN step.
		GUIUtil.hideProgressDialog();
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
    	super.onCreateView(inflater, container, savedInstanceState);

    	final View qrView = inflater.inflate(R.layout.qr_approval_dialog, container);

    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //Do not let click outside cancel the dialog
        getDialog().setCancelable(false);

        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        final ImageView image = (ImageView) qrView.findViewById(R.id.qr_code_image);
        image.setImageBitmap(QRUtil.generateQRCodeForBase64String(qrcode, calculateSizeOfQRCode()));

        ( (Button) qrView.findViewById(R.id.qr_cancelbutton)).setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.common.cancel"));
        ( (Button) qrView.findViewById(R.id.qr_sms_ask_okbutton)).setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.qrapproval.takeSMS"));
        ( (TextView) qrView.findViewById(R.id.qr_title_label)).setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.qrapproval.buttonTitle"));

        ( (Button) qrView.findViewById(R.id.qr_cancelbutton)).setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			// Does not close the dialog directly: the poller sees the flag, returns, and its
    			// onPostExecute dismisses and reports CANCEL.
    			cancelled = true;
    			GUIUtil.showProgressDialog(getActivity());
    		}
    	});
        ( (Button) qrView.findViewById(R.id.qr_sms_ask_okbutton)).setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			// The poller reacts by requesting an SMS for the transaction and reporting
    			// APPROVE_NEEDED.
    			smsNeeded = true;
    			GUIUtil.showProgressDialog(getActivity());
    		}
    	});

    	// Posted so it runs once the view is attached; after recreation only canStartPinView runs
    	// again.
    	qrView.post(new Runnable() {
			@Override
			public void run() {
	    	    if(!alreadyStartedBackgroundThread){
	    	    	startBackgroundThreadOrPinView();
	    	    	alreadyStartedBackgroundThread = true;
	    	    }else{
	    	    	canStartPinView();
	    	    }
			}
		});
        return qrView;
   }

   /**
    * Takes the smaller of 70% of the height and the width (also reduced to 70% off mobile),
    * subtracts 30 dp and caps at 480 dp. Example: a 1080x1920 phone at density 3 gives min(1080,
    * 1344) = 1080, minus 90 = 990, under the cap of 1440, so 990.
    */
   public static int calculateSizeOfQRCode()
   {
	   //Find screen size
	   Context context = SBOuterFrameActivity.getContext();
	   DisplayMetrics displayMetrics = new DisplayMetrics() ;
	   WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) ;
	   wm.getDefaultDisplay().getMetrics(displayMetrics) ;
	   int width = displayMetrics.widthPixels;
	   int height = displayMetrics.heightPixels;
	   boolean isMobile = context.getResources().getBoolean(R.bool.isMobile);
	   int size;
	   if (!isMobile){
		   width = (int) (width * 0.7f);
	   }
	   height = (int) (height * 0.7f);
	   
	   
	   if (height < width){
		   size = height; 
	   } else {
		   size = width;
	   }
	   
	   size = size - (int)(30 * displayMetrics.density);
	   
	   //Limit the size on very large screens
	   int maxQRSize = (int)(480 * displayMetrics.density);
	   if (size > maxQRSize) 
		   size = maxQRSize;
       
       return size;
   }

   /**
    * Marks the PIN step finished so a recreated view does not ask again, then reports CANCEL to
    * the workflow.
    */
   public void pinCancel() {
   	pinok = true;
   	dismiss();
   	listener.workflowTaskCallback(null, RequestCode.APPROVE_FRAGMENT.getValue(), ResultCode.CANCEL.getValue());
   }

   /**
    * The progress dialog stays up through ApprovalTask and the polling that follows it.
    */
   public void pinOk() {
   	pinok = true;
   	GUIUtil.showProgressDialog(getActivity());
   	new ApprovalTask().execute();
   }


   /**
    * Parses the QR string again and sends its code and id with this app's id; on success it starts
    * the poller to wait for the workflow to finish, and on error it shows the server message and
    * closes.
    */
   private class ApprovalTask extends AsyncTask<Void, Void, OutputAncestor>
	{
		@Override
		protected OutputAncestor doInBackground(Void... arg0) {
			final QRApprovalItem item = new QRApprovalItem(qrcode);
			final Input_JOVAHAGYASKULDES input = new Input_JOVAHAGYASKULDES(item.getCode(), item.getOtpdirekt_id(), RegistrationSharedPreferences.getAppId(callback.getActivity()));
			return WebServiceCall.sendMessage(input);
		}
		
		@Override
		protected void onPostExecute(OutputAncestor result) {
			if(!result.isError()){
				final Input_JOVAHAGYASELLENORZES input = new Input_JOVAHAGYASELLENORZES(transactionId);
				mTask.execute(input);
			}else{
				GUIUtil.showAlert(getActivity(), 
						result.getWholeMessage(), 
						getFragmentManager());
				dismissAllowingStateLoss();
			}
		}
	}
    
    /**
     * Each iteration checks timeout, cancel and SMS in that order, then sleeps and polls, so the
     * first request goes out only after one wait. With the 300000 ms timeout and 5000 ms interval
     * that is about 60 polls, and the loop may run past the timeout by one interval plus one
     * request.
     */
    private class PollerTask extends AsyncTask<Input_JOVAHAGYASELLENORZES, Void, OutputAncestor>
	{
		@Override
		protected OutputAncestor doInBackground(Input_JOVAHAGYASELLENORZES... arg0) {
			final Input_JOVAHAGYASELLENORZES input = arg0[0];
			final long startTime = System.currentTimeMillis();
			Output_JOVAHAGYASELLENORZES result = null;
			
			/* poll until the workflow is finished without error, the time runs out or the user acts */
			while(result == null || !result.isFinishedworkflow() ||  result.isError()){
				boolean timeout = System.currentTimeMillis() - startTime > getTimeoutLength();
				if (timeout){
					return null;
				}
                if(cancelled){
                	return null; //Return value does not matter...
                }
                if(smsNeeded){
                	return callSmsAsk();
                }
				SystemClock.sleep(getWaitBetweenPolls());
				// The response to this input is used as an Output_JOVAHAGYASELLENORZES.
				result = (Output_JOVAHAGYASELLENORZES) WebServiceCall.sendMessage(input);
			}
			// Checked again because the user may have pressed a button during the last request.
			if(cancelled){
				return null; //Return value does not matter...
            }
			if(smsNeeded){
            	return callSmsAsk();
            }
			//the result finished, so update the GUI and call the final function of the approval
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GUIUtil.showProgressDialog(getActivity());
				}
			});
			// Sends the final approval for the transaction; its answer becomes the result given to
			// onPostExecute.
			final Input_JOVAHAGYASKULDES jovahagyasInput = new Input_JOVAHAGYASKULDES(transactionId, RegistrationSharedPreferences.getAppId(callback.getActivity()));
			return WebServiceCallFunctions.call_JOVAHAGYASKULDES(jovahagyasInput).getAnswer();
		}

		private OutputAncestor callSmsAsk() {
			Input_JOVAHAGYOSMSKERES input = new Input_JOVAHAGYOSMSKERES(transactionId);
			OutputAncestor output = WebServiceCall.sendMessage(input);
			return output;
		}

		@Override
		protected void onPostExecute(OutputAncestor result) {
			// Outcome priority is cancel, then SMS, then a result; a null result with neither flag
			// set, as after a timeout, is only logged.
			dismissAllowingStateLoss();
			if (cancelled){
				listener.workflowTaskCallback(null, RequestCode.APPROVE_FRAGMENT.getValue(), ResultCode.CANCEL.getValue());
			} else if (smsNeeded) {
				listener.workflowTaskCallback(null, RequestCode.WORKFLOW_TASK_FRAGMENT.getValue(), ResultCode.APPROVE_NEEDED.getValue());
			} else if (result != null){
				listener.workflowTaskCallback(result, RequestCode.APPROVE_FRAGMENT.getValue(), ResultCode.CONFIRMED.getValue());
			}else{
				EQLLogger.logError(getActivity() + "   " + callback + " " + callback.getCustomFragmentManager());
			}
		}
	}
}
