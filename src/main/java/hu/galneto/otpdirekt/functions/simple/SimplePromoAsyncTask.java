/*
 * Fetches the data for the Input_CRMUGYFELFELADATOK request, which carries no parameters, through
 * WebServiceCall on a background thread. The output is passed to the delegate on the main thread.
 * Unlike the card send task, it shows no progress dialog.
 */
package hu.galneto.otpdirekt.functions.simple;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.simple.Input_CRMUGYFELFELADATOK;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;

public class SimplePromoAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {
    Context mContext;

    public SimplePromoAsyncTask.SimplePromoResponse delegate = null;

    public SimplePromoAsyncTask(Context context, SimplePromoAsyncTask.SimplePromoResponse r){
        mContext = context;
        delegate = r;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected OutputAncestor doInBackground(Void... v) {
        Input_CRMUGYFELFELADATOK input = new Input_CRMUGYFELFELADATOK();
        // A blocking call, kept off the main thread in doInBackground.
        OutputAncestor output = WebServiceCall.sendMessage(input);
        return output;
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        // Called with whatever WebServiceCall returned, without a null check on the delegate.
        delegate.processFinish(output);
    }

    public interface SimplePromoResponse{
        void processFinish(OutputAncestor output);
    }
}
