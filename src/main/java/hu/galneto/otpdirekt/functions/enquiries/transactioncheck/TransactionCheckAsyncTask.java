/*
 * Runs the transaction query for a date range off the UI thread: a progress dialog is shown before
 * the background call, which builds the request from the two dates and sends it through
 * WebServiceCall. When it finishes, the dialog is hidden and the response goes to the delegate.
 */
package hu.galneto.otpdirekt.functions.enquiries.transactioncheck;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.Input_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.Date;

public class TransactionCheckAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

    public interface AsyncResponse {
        /**
         * Called on the UI thread with the web service response once the task has finished.
         */
        void processFinish(OutputAncestor output);
    }

    private Context mContext;

    /**
     * Must be set through the constructor; onPostExecute calls it unconditionally.
     */
    private AsyncResponse mDelegate = null;

    private Date mFrom;

    private Date mTo;

    public TransactionCheckAsyncTask(Context context, Date from, Date to, AsyncResponse delegate) {
        super();
        this.mContext = context;
        this.mFrom = from;
        this.mTo = to;
        this.mDelegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(mContext);
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        // The dialog is hidden before the delegate runs, so the delegate can open its own UI.
        GUIUtil.hideProgressDialog();
        mDelegate.processFinish(output);
    }

    @Override
    protected OutputAncestor doInBackground(Void... params) {
        Input_TRANZAKCIOKLEKERDEZESE postData = new Input_TRANZAKCIOKLEKERDEZESE(mFrom, mTo);
        return WebServiceCall.sendMessage(postData);
    }

}
