package hu.galneto.otpdirekt.functions.payrequest.calls;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.payrequest.Input_FizetesiKerelmekLista;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Kifizetési kérelmek listáját lekérdező aszinkron async task.
 *
 */
public class PayRequestItemsLoader extends AsyncTask<Void, Void, OutputAncestor> {

    private Context mContext;
    private String fizetesiKezdet;
    private String fizetesiVeg;
    private String kerelemKezdet;
    private String kerelemVeg;
    private String direction;

    private PayRequestResponse delegate = null;

    /**
     * PayRequestItemsLoader konstruktora.
     *
     * @param context         Activity context.
     * @param fizetesiKezdet  Fizetési kezdet dátuma szöveges formában.
     * @param fizetesiVeg     Fizetési vég dátuma szöveges formában.
     * @param kerelemKezdet   Kérelem kezdet dátuma szöveges formában.
     * @param kerelemVeg      Kérelem vég dátuma szöveges formában.
     * @param fizDirection    Keresési irány.
     * @param _delegate       Az aszinkron szerver válaszát feldolgozó interface.
     */
    public PayRequestItemsLoader(Context context, String fizetesiKezdet, String fizetesiVeg, String kerelemKezdet, String kerelemVeg, String fizDirection, PayRequestResponse _delegate) {
        this.mContext = context;
        this.delegate = _delegate;
        this.fizetesiKezdet = fizetesiKezdet;
        this.fizetesiVeg = fizetesiVeg;
        this.kerelemKezdet = kerelemKezdet;
        this.kerelemVeg = kerelemVeg;
        this.direction = fizDirection;

    }

    @Override
    protected OutputAncestor doInBackground(Void... _void) {
        Input_FizetesiKerelmekLista input;
        // If either request-date bound is null, both are left out. Only the payment date range and
        // the direction are sent.
        if (this.kerelemKezdet == null || this.kerelemVeg == null) {
            input = new Input_FizetesiKerelmekLista(this.fizetesiKezdet, this.fizetesiVeg, this.direction);
        } else {
            input = new Input_FizetesiKerelmekLista(this.fizetesiKezdet, this.fizetesiVeg,
                    this.kerelemKezdet, this.kerelemVeg, this.direction);
        }
        // Runs on the background thread. The result goes to onPostExecute unchanged.
        OutputAncestor output = WebServiceCall.sendMessage(input);
        return output;
    }

    @Override
    protected void onPreExecute() {
        // The progress dialog appears only when Session has accounts loaded. Otherwise the query
        // runs with no dialog.
        if (Session.getSzamlak() != null) {
            GUIUtil.showProgressDialog(mContext);
        }
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        GUIUtil.hideProgressDialog();
        // The delegate gets failed results too, and before the alert. The output is dereferenced
        // right after, so it must be non-null.
        delegate.processFinish(output);

        if (!output.isSiker()) {
            GUIUtil.showAlert(mContext, "", output.getWholeMessage(), null);
        }
    }

}
