/*
 * Sends an Input_IDOPONTFOGLALAS_ELERHETONAPOK request built from five String values through
 * WebServiceCall on a background thread while a progress dialog is shown. When it finishes,
 * onPostExecute on the UI thread closes the dialog, passes the output to the delegate, and shows
 * an alert with an empty title when isSiker() is false.
 */
package hu.galneto.otpdirekt.functions.idopontfoglalas.calls;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTFOGLALAS_ELERHETONAPOK;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class Idopontfoglalas_ElerhetoNapokAsync extends AsyncTask<Void, Void, OutputAncestor>{

    private String sessionId;
    private String topicId;
    private Context mContext;
    private String branchCode;
    private String isAppointmentType;
    private String isDuration;

    private AsyncResponse delegate = null;

    /**
     * Takes the same values as Idopontfoglalas_ElehetoIdopontokAsync except isDay, and forwards
     * them unchanged in the same order.
     */
    public Idopontfoglalas_ElerhetoNapokAsync(Context context, String sessionId, String topicId, String branchCode, String isAppointmentType, String isDuration, AsyncResponse delegate){
        mContext = context;
        this.delegate = delegate;
        this.sessionId = sessionId;
        this.topicId = topicId;
        this.branchCode = branchCode;
        this.isAppointmentType = isAppointmentType;
        this.isDuration = isDuration;
    }

    @Override
    protected OutputAncestor doInBackground(Void... param) {

        // input
        Input_IDOPONTFOGLALAS_ELERHETONAPOK input = new Input_IDOPONTFOGLALAS_ELERHETONAPOK(sessionId, topicId, branchCode, isAppointmentType, isDuration);

        OutputAncestor output = WebServiceCall.sendMessage(input);
        return output;
    }

    protected void onPreExecute() {
        // showing dialog
        GUIUtil.showProgressDialog(mContext);
    }


    /**
     * Runs on the UI thread with the value doInBackground returned.
     */
    protected void onPostExecute(OutputAncestor output) {
        // hiding dialog
        GUIUtil.hideProgressDialog();

        delegate.processFinish(output);

        if(!output.isSiker()){
            GUIUtil.showAlert(mContext, "", output.getWholeMessage(), null);
        }
    }
}
