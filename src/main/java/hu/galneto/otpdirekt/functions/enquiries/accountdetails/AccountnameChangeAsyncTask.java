/*
 * Sends an account-name change request without blocking the UI thread: a progress dialog appears
 * first, the input object is sent through WebServiceCall in the background, and on completion the
 * dialog is hidden, the raw result goes to the caller's callback and a failure alert may follow.
 */
package hu.galneto.otpdirekt.functions.enquiries.accountdetails;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELSZAMLABEALLITASKARB;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class AccountnameChangeAsyncTask extends AsyncTask<Void, Void, OutputAncestor>{

	String accountNumber;
	String newName;
	
	Context mContext;	
    public AsyncResponse delegate = null;
	
	public AccountnameChangeAsyncTask(Context context,String accountNumber, String newName,AsyncResponse delegate) {
		this.mContext = context;
		this.accountNumber = accountNumber;
		this.newName = newName;
		this.delegate = delegate;
	}
	
	@Override
	protected void onPreExecute() {
		GUIUtil.showProgressDialog(mContext);
	}

	@Override
	protected OutputAncestor doInBackground(Void... params) {
		Input_OTPUGYFELSZAMLABEALLITASKARB inp = new Input_OTPUGYFELSZAMLABEALLITASKARB(accountNumber, newName);
		return WebServiceCall.sendMessage(inp);
	}

	@Override
	protected void onPostExecute(OutputAncestor result) {
		GUIUtil.hideProgressDialog();
		// The delegate gets the result whether or not it succeeded; only after that, and only when
		// isSiker() is false, an alert with an empty title shows getWholeMessage().
		delegate.processFinish(result);
		if(!result.isSiker())
			GUIUtil.showAlert(mContext, "", result.getWholeMessage(), null);		
	}
	
	/**
	 * Callback supplied by the creator; processFinish is called from onPostExecute, so it runs on
	 * the UI thread.
	 */
	public interface AsyncResponse {
        void processFinish(OutputAncestor output);
    }

}
