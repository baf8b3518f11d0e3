/*
 * Sends a single card number to the server as Input_OTPSIMPLEKARTYAKULDES on a background thread,
 * then returns the reply to a caller-supplied delegate. A progress dialog is shown in onPreExecute
 * and hidden in onPostExecute, both on the main thread, and the output is then handed over. The
 * delegate is called without a null check, so it must be supplied.
 */
package hu.galneto.otpdirekt.functions.simple;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.simpleapp.Input_OTPSIMPLEKARTYAKULDES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class SimpleKartyaKuldesAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {
    Context mContext;
    String mCardNumber;

    public SimpleKartyaKuldesAsyncTask.SimpleKartyaKuldesResponse mDelegate = null;

    public SimpleKartyaKuldesAsyncTask(Context context, String cardNumber, SimpleKartyaKuldesResponse delegate){
        mContext = context;
        mCardNumber = cardNumber;
        mDelegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(mContext);
    }

    @Override
    protected OutputAncestor doInBackground(Void... v) {
        Input_OTPSIMPLEKARTYAKULDES input_OTPSIMPLEKARTYAKULDES = new Input_OTPSIMPLEKARTYAKULDES(mCardNumber);
        // A blocking web service call, which is why it runs in doInBackground and not on the main
        // thread.
        OutputAncestor output = WebServiceCall.sendMessage(input_OTPSIMPLEKARTYAKULDES);
        return output;
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        GUIUtil.hideProgressDialog();
        // The dialog is hidden before the delegate runs, so the delegate can open its own dialogs
        // or navigate.
        mDelegate.processFinish(output);
    }

    public interface SimpleKartyaKuldesResponse{
        void processFinish(OutputAncestor output);
    }
}
