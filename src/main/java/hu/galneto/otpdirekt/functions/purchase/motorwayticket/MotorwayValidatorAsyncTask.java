/*
 * Sends a motorway check for a rendszam and felsegjelzes to the web service on a background
 * thread. A progress dialog is shown from onPreExecute until onPostExecute hides it and passes the
 * raw output to the delegate. Unlike the company lookup, it does no parsing and shows no alert, so
 * the caller judges the output.
 */
package hu.galneto.otpdirekt.functions.purchase.motorwayticket;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.Input_AUTOPALYAMATRICAERVENYESEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class MotorwayValidatorAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

    Context mContext;
    String felsegjelzes;
    String rendszam;
    public MotorwayValidatorAsyncTaskAsyncResponse delegate = null;

    public MotorwayValidatorAsyncTask(Context context, String rendszam, String felsegjelzes, MotorwayValidatorAsyncTaskAsyncResponse asyncResponse) {
        this.mContext = context;
        this.rendszam = rendszam;
        this.felsegjelzes = felsegjelzes;
        this.delegate = asyncResponse;
    }

    public interface MotorwayValidatorAsyncTaskAsyncResponse {
        void processFinish(OutputAncestor output);
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(mContext);
    }

    @Override
    protected OutputAncestor doInBackground(Void... voids) {
        // The input takes felsegjelzes before rendszam, the reverse of the constructor's argument
        // order.
        Input_AUTOPALYAMATRICAERVENYESEKLEKERDEZES input = new Input_AUTOPALYAMATRICAERVENYESEKLEKERDEZES(felsegjelzes, rendszam);
        return WebServiceCall.sendMessage(input);
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        GUIUtil.hideProgressDialog();
        // Called on the UI thread on every completion, so delegate must be set before execute.
        delegate.processFinish(output);
    }
}
