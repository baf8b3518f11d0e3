/*
 * Fetches the account rows needed for a pay request on a background thread and passes the server's
 * answer to a FizetesiSzamlaLekerdezesResponse delegate. onPreExecute shows a progress dialog on
 * the UI thread, doInBackground sends an argument-less Input_FIZETESISZAMLALEKERDEZES through
 * WebServiceCall, and onPostExecute hides the dialog, hands the output to the delegate and alerts
 * with the whole message when isSiker is false.
 */
package hu.galneto.otpdirekt.functions.payrequest.calls;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.payrequest.Input_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Kifizetési kérelemhez szükséges számlasorok lekérdezését megvalósító aszinkron task.
 */
public class PayRequestLekerdezesAsync extends AsyncTask<Void, Void, OutputAncestor> {

    private Context mContext;
    private FizetesiSzamlaLekerdezesResponse delegate = null;

    /**
     * PayRequestLekerdezesAsync konstruktora.
     * @param context Activity context.
     * @param _delegate Az aszinkron szerver által küldött választ feldolgozó async task delegáltja.
     */
    public PayRequestLekerdezesAsync(Context context, FizetesiSzamlaLekerdezesResponse _delegate) {
        this.mContext = context;
        this.delegate = _delegate;

    }

    @Override
    protected OutputAncestor doInBackground(Void... _void) {
        Input_FIZETESISZAMLALEKERDEZES input = new Input_FIZETESISZAMLALEKERDEZES();
        OutputAncestor output = WebServiceCall.sendMessage(input);
        return output;
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(mContext);
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        GUIUtil.hideProgressDialog();
        // The delegate gets the output before the failure alert and also on failure, so it has to
        // handle an unsuccessful result itself.
        delegate.processFinish(output);

        if (!output.isSiker()) {
            GUIUtil.showAlert(mContext, "", output.getWholeMessage(), null);
        }
    }

}
