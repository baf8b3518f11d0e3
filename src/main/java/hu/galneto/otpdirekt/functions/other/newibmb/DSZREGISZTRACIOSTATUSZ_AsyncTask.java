/*
 * Fetches the registration status in the background. onPreExecute shows a progress dialog on the
 * UI thread, doInBackground sends a new Input_DSZREGISZTRACIOSTATUSZ through WebServiceCall on a
 * worker thread, and onPostExecute hides the dialog before passing the output to the DSZ_Response
 * delegate.
 */
package hu.galneto.otpdirekt.functions.other.newibmb;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.newIBMB.Input_DSZREGISZTRACIOSTATUSZ;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class DSZREGISZTRACIOSTATUSZ_AsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

    /**
     * Receives the untyped output; the caller casts it to the status output type it expects.
     */
    private DSZ_Response delegate = null;
    private Context mContext;

    public DSZREGISZTRACIOSTATUSZ_AsyncTask(Context c, DSZ_Response d) {
        this.mContext = c;
        this.delegate = d;
    }

    @Override
    protected OutputAncestor doInBackground(Void... params) {
        Input_DSZREGISZTRACIOSTATUSZ iuRegStatusZ = new Input_DSZREGISZTRACIOSTATUSZ();
        return WebServiceCall.sendMessage(iuRegStatusZ);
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
