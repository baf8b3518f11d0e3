/*
 * Runs the access-disable server call off the UI thread. setMyActivity must be called before
 * execute, because onPreExecute and onPostExecute use that activity for the progress dialog and
 * the alerts. doInBackground returns the server result, or null if the call throws. onPostExecute
 * shows an alert for null or an error result, and logs out through the activity on success.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Letiltást végző Task.
 */
public class DisableTask extends AsyncTask<Void, Void, OutputAncestor> {

    /**
     * On success this is cast to SBInnerFrameActivity, so the activity passed in must be one.
     */
    FragmentActivity myActivity;

    /**
     * Beállítja a UI-ban tárolt referenciát.
     *
     * @param theActivity UI ban lévő referencia
     */
    public void setMyActivity(FragmentActivity theActivity) {
        this.myActivity = theActivity;
    }

    /**
     * Progress dialog megjelenítése szálindiítás előtt.
     */
    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(myActivity);
    }

    /**
     * Visszatérési érték feldolgozása.
     *
     * @param ancestor Üzenet
     */
    @Override
    protected void onPostExecute(OutputAncestor ancestor) {
        StringBuffer message = new StringBuffer();
        // The dialog is hidden first for every outcome, so it never stays over the alert or the
        // logout.
        GUIUtil.hideProgressDialog();
        if (ancestor == null) {
            message.append(GUIUtil.getValue("mobilalkalmazas.ui.settings.communicationerror", "Hiba a kommunikációban! Ellenőrizze internethozzáférését!"));
            GUIUtil.showAlert(myActivity, message.toString(), myActivity.getSupportFragmentManager());
        } else {
            if (ancestor.isError()) {
                // Only a generic failure text is shown; any messages inside the error result are
                // not displayed.
                message.append(GUIUtil.getValue("mobilalkalmazas.ui.settings.disablefailed", "Sikertelen letiltás!"));
                GUIUtil.showAlert(myActivity, message.toString(), myActivity.getSupportFragmentManager());
            } else {
                ((SBInnerFrameActivity) myActivity).logoutWithWebServiceCall();
            }
        }
    }

    /**
     * Hozzaferesletiltas hívás végrehajtása.
     *
     * @param params Paraméterek
     * @return Üzenet
     */
    @Override
    protected OutputAncestor doInBackground(Void... params) {
        OutputAncestor ancestor = null;
        try {
            // Any exception is printed and leaves the result null, which onPostExecute reports as
            // a communication error.
            ancestor = OTPCommunicationFactory.communicationInstance().call_hozzaferesletiltas();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ancestor;
    }

}
