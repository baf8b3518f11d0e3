/*
 * Sends one Input_IDOPONTFOGLALAS_FIOKLISTA request, built from a session id and topic id, while a
 * progress dialog is shown. onPreExecute opens the dialog on the UI thread. doInBackground sends
 * the request through WebServiceCall on a worker thread. onPostExecute, back on the UI thread,
 * closes the dialog, hands the output to the delegate, and shows an alert when isSiker() is false.
 */
package hu.galneto.otpdirekt.functions.idopontfoglalas.calls;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTFOGLALAS_FIOKLISTA;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class IdopontFoglalasFioklistaAsync extends AsyncTask<Void, Void, OutputAncestor>{

    private String sessionId;
    private String topicId;
    private Context mContext;

    private AsyncResponse delegate = null;

    public IdopontFoglalasFioklistaAsync(Context context, String sessionId, String topicId, AsyncResponse delegate){
        mContext = context;
        this.sessionId = sessionId;
        this.topicId = topicId;
        this.delegate = delegate;
    }

    @Override
    protected OutputAncestor doInBackground(Void... param) {

         // input
        Input_IDOPONTFOGLALAS_FIOKLISTA input = new Input_IDOPONTFOGLALAS_FIOKLISTA(sessionId, topicId);

        OutputAncestor output = WebServiceCall.sendMessage(input);
        return output;
    }

    protected void onPreExecute() {
        // showing dialog
        GUIUtil.showProgressDialog(mContext);
    }


    protected void onPostExecute(OutputAncestor output) {
        // hiding dialog
        GUIUtil.hideProgressDialog();

        // The delegate gets the output before the alert, whether the call succeeded or failed.
        delegate.processFinish(output);

        if(!output.isSiker()){
            GUIUtil.showAlert(mContext, "", output.getWholeMessage(), null);
        }
    }

}
