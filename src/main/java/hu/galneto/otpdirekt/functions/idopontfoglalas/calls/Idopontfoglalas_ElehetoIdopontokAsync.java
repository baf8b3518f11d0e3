/*
 * Sends an Input_IDOPONTFOGLALAS_ELERHETOIDOPONTOK request built from six String values on a
 * background thread, with a progress dialog covering the call. onPreExecute shows the dialog,
 * doInBackground sends the request through WebServiceCall, and onPostExecute hides the dialog,
 * forwards the output to the delegate and alerts on failure.
 */
package hu.galneto.otpdirekt.functions.idopontfoglalas.calls;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTFOGLALAS_ELERHETOIDOPONTOK;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class Idopontfoglalas_ElehetoIdopontokAsync extends AsyncTask<Void, Void, OutputAncestor>{

    private String sessionId;
    private String topicId;
    private Context mContext;
    private String branchCode;
    private String isAppointmentType;
    private String isDuration;
    private String isDay;

    private AsyncResponse delegate = null;

    /**
     * Values are stored as given and passed to the input constructor in the order sessionId,
     * topicId, branchCode, isAppointmentType, isDuration, isDay; none is checked or converted
     * here.
     */
    public Idopontfoglalas_ElehetoIdopontokAsync(Context context, String sessionId, String topicId, String branchCode, String isAppointmentType, String isDuration, String isDay, AsyncResponse delegate){
        mContext = context;
        this.delegate = delegate;
        this.sessionId = sessionId;
        this.topicId = topicId;
        this.branchCode = branchCode;
        this.isAppointmentType = isAppointmentType;
        this.isDuration = isDuration;
        this.isDay = isDay;
    }

    @Override
    protected OutputAncestor doInBackground(Void... param) {

         // input
        Input_IDOPONTFOGLALAS_ELERHETOIDOPONTOK input = new Input_IDOPONTFOGLALAS_ELERHETOIDOPONTOK(sessionId, topicId, branchCode, isAppointmentType, isDuration, isDay);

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

        // Failure is judged only by isSiker(). The alert has an empty title, and its text is the
        // output's whole message.
        if(!output.isSiker()){
            GUIUtil.showAlert(mContext, "", output.getWholeMessage(), null);
        }
    }

}
