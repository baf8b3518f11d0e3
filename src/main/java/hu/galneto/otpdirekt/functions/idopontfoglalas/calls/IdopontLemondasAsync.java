/*
 * Sends an Input_IDOPONTLEMONDAS request carrying a single appointmentId through WebServiceCall on
 * a worker thread. A progress dialog opened in onPreExecute is closed in onPostExecute, which then
 * passes the output to the delegate and shows an alert when isSiker() is false.
 */
package hu.galneto.otpdirekt.functions.idopontfoglalas.calls;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTLEMONDAS;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class IdopontLemondasAsync extends AsyncTask<Void, Void, OutputAncestor>{

    private String appointmentId;
    private Context mContext;

    private AsyncResponse delegate = null;

    public IdopontLemondasAsync(Context context, String appointmentId, AsyncResponse delegate){
        mContext = context;
        this.appointmentId = appointmentId;
        this.delegate = delegate;
    }

    @Override
    protected OutputAncestor doInBackground(Void... param) {

         // input
        Input_IDOPONTLEMONDAS input = new Input_IDOPONTLEMONDAS(appointmentId);

        // A blocking network call that runs off the UI thread, so no UI work belongs here; all of
        // it sits in onPreExecute and onPostExecute.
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
