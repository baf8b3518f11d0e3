/*
 * Sends a template request for a given type and name off the UI thread, with a progress dialog
 * shown while it runs. When the response arrives, the dialog is hidden, the listener receives the
 * output first, and then the response's whole message is shown in an alert.
 */
package hu.galneto.otpdirekt.framework.customGUI.threestep;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELSABLONKARB;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class TemplateDeleteAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

	Context mContext;
	String templateType;
	String templateName;

	public AsyncResponse delegate = null;

    public interface AsyncResponse {
        void processFinish(OutputAncestor output);
    }

    public TemplateDeleteAsyncTask(Context context, String templateType, String templateName, AsyncResponse listener){
    	mContext = context;
    	this.templateType = templateType;
    	this.templateName = templateName;
    	delegate = listener;
    }
    
    @Override
    protected void onPreExecute() {
    	GUIUtil.showProgressDialog(mContext);
    }
    
    @Override
    protected OutputAncestor doInBackground(Void... arg0) {
    	
    	// The request is built and sent on the worker thread so that the UI stays responsive
    	// during the call.
    	Input_OTPUGYFELSABLONKARB input = new Input_OTPUGYFELSABLONKARB(templateType, templateName);
    	
    	OutputAncestor output = WebServiceCall.sendMessage(input);
    	
    	return output;
    }
    
    @Override
    protected void onPostExecute(OutputAncestor output) {
    	GUIUtil.hideProgressDialog();
        // The delegate runs before the alert, so its list changes are applied before the message
        // appears.
        delegate.processFinish(output);
        
        GUIUtil.showAlert(mContext, "", output.getWholeMessage(), null);
    }

}
