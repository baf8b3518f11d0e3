/*
 * Starts the registration call in the background. A progress dialog is shown before the call, a
 * new Input_DSZREGISZTRACIO is sent through WebServiceCall off the UI thread, and on completion
 * the dialog is hidden before the DSZ_Response delegate gets the output.
 */
package hu.galneto.otpdirekt.functions.other.newibmb;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.newIBMB.Input_DSZREGISZTRACIO;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class DSZRegisztracio_AsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

    /**
     * Gets the untyped output; the caller casts it to the registration output type.
     */
    private DSZ_Response delegate = null;
    private Context mContext;

    public DSZRegisztracio_AsyncTask(Context c, DSZ_Response d) {
        this.mContext = c;
        this.delegate = d;
    }

    @Override
    protected OutputAncestor doInBackground(Void... params) {
        Input_DSZREGISZTRACIO iuReg = new Input_DSZREGISZTRACIO();
        return WebServiceCall.sendMessage(iuReg);
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(mContext);
    }

    @Override
    protected void onPostExecute(OutputAncestor result) {
        GUIUtil.hideProgressDialog();
        // delegate this task to the calling activity
        this.delegate.processFinish(result);
    }

}
