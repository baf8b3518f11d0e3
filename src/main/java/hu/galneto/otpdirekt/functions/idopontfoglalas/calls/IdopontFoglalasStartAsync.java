/*
 * Sends a parameterless Input_IDOPONTFOGLALAS_START request through WebServiceCall on a background
 * thread while a progress dialog is shown. Back on the UI thread, it closes the dialog, passes the
 * output to the delegate, and, when isSiker() is false, shows an alert with the output's whole
 * message.
 */
package hu.galneto.otpdirekt.functions.idopontfoglalas.calls;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTFOGLALAS_START;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class IdopontFoglalasStartAsync extends AsyncTask<Void, Void, OutputAncestor> {

    private Context mContext;

    /**
     * Called from onPostExecute. An AsyncTask instance can only be executed once, so each request
     * needs a new task object.
     */
    private AsyncResponse delegate = null;

    public IdopontFoglalasStartAsync(Context context, AsyncResponse delegate){
        mContext = context;
        this.delegate = delegate;
    }

    @Override
    protected OutputAncestor doInBackground(Void... param) {

        // input
        Input_IDOPONTFOGLALAS_START input = new Input_IDOPONTFOGLALAS_START();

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

        delegate.processFinish(output);

        if(!output.isSiker()){
            GUIUtil.showAlert(mContext, "", output.getWholeMessage(), null);
        }
    }

}
