/*
 * Runs the payment-request list query off the UI thread. onPreExecute shows a progress dialog on
 * mContext. doInBackground builds an Input_FIZETESIKERELMEKLISTA from the four date bounds and
 * sends it with WebServiceCall.sendMessage. onPostExecute hides the dialog, hands the result to
 * the delegate and then shows an alert with the whole message when the result is not successful.
 */
package hu.galneto.otpdirekt.functions.payrequest;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.Input_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.functions.payrequest.calls.PayRequestResponse;
import hu.galneto.otpdirekt.util.GUIUtil;

public class PayRequestItemsLoader extends AsyncTask<Void, Void, OutputAncestor>{

    private Context mContext;
    private PayRequestResponse delegate = null;

    private String fizetesiKezdet;
    private String fizetesiVeg;
    private String kerelemKezdet;
    private String kerelemVeg;

    public PayRequestItemsLoader(Context mContext, String fizetesiKezdet, String fizetesiVeg, String kerelemKezdet, String kerelemVeg, PayRequestResponse delegate) {

        this.mContext = mContext;
        this.delegate = delegate;
        this.fizetesiKezdet = fizetesiKezdet;
        this.fizetesiVeg = fizetesiVeg;
        this.kerelemKezdet = kerelemKezdet;
        this.kerelemVeg = kerelemVeg;

    }

    @Override
    protected OutputAncestor doInBackground(Void... voids) {
        // The bounds are passed in the constructor's own order: payment start, payment end,
        // request start, request end.
        Input_FIZETESIKERELMEKLISTA input = new Input_FIZETESIKERELMEKLISTA(fizetesiKezdet, fizetesiVeg, kerelemKezdet, kerelemVeg);
        return WebServiceCall.sendMessage(input);
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(mContext);
    }

    @Override
    protected void onPostExecute(OutputAncestor comm) {
        GUIUtil.hideProgressDialog();
        // The delegate runs before the success check, so it receives failed results as well, ahead
        // of the alert.
        delegate.processFinish(comm);
        if(!comm.isSiker()){
            GUIUtil.showAlert(mContext, "", comm.getWholeMessage(), null);
        }
    }
}
