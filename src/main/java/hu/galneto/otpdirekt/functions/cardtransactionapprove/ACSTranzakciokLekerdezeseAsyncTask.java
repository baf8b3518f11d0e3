/*
 * Fetches the ACS transaction records for one card off the UI thread. onPreExecute shows a
 * progress dialog, doInBackground sends a request built from the card number through
 * WebServiceCall, and onPostExecute hides the dialog and hands the response to the delegate on the
 * UI thread.
 */
package hu.galneto.otpdirekt.functions.cardtransactionapprove;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.Input_ACSTRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckAsyncTask;
import hu.galneto.otpdirekt.util.GUIUtil;

public class ACSTranzakciokLekerdezeseAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

    private String cardNumber;
    private Context mContext = null;
    private TransactionCheckAsyncTask.AsyncResponse mDelegate = null;

    public ACSTranzakciokLekerdezeseAsyncTask(Context pContext, String cardNumber, TransactionCheckAsyncTask.AsyncResponse pDelegate) {
        this.mContext = pContext;
        this.cardNumber = cardNumber;
        this.mDelegate = pDelegate;
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(mContext);
    }

    @Override
    protected void onPostExecute(OutputAncestor result) {
        GUIUtil.hideProgressDialog();
        // The dialog is hidden before the delegate runs, so a delegate that opens new UI does not
        // find the progress dialog still on screen.
        mDelegate.processFinish(result);
    }

    @Override
    protected OutputAncestor doInBackground(Void... voids) {
        // Runs on a worker thread; whatever sendMessage returns is passed unchanged to
        // onPostExecute.
        return WebServiceCall.sendMessage(new Input_ACSTRANZAKCIOKLEKERDEZESE(cardNumber));
    }

    public interface AsyncResponse {
        void processFinish(OutputAncestor output);
    }
}
