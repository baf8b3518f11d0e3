/*
 * Sends one Input_SBREGISZTRACIOSTATISZTIKAKARB message, built from the activity and the
 * isBeforeReg flag, on a worker thread. A progress dialog is shown and the screen orientation is
 * held for the duration of the call.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.app.Activity;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.Input_SBREGISZTRACIOSTATISZTIKAKARB;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class RootKarbAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

    private Activity context;
    private boolean isBeforeReg;

    public RootKarbAsyncTask(Activity context, boolean isBeforeReg){
        this.context = context;
        this.isBeforeReg = isBeforeReg;
    }
    @Override
    protected void onPreExecute() {
        // Orientation stays locked until onPostExecute unlocks it, which is the same span for
        // which the progress dialog is shown.
        GUIUtil.showProgressDialog(context);
        GUIUtil.lockOrientation(context);
    }

    @Override
    protected OutputAncestor doInBackground(Void... params) {
        // Runs off the main thread, and the returned output is handed to onPostExecute.
        return WebServiceCall.sendMessage(new Input_SBREGISZTRACIOSTATISZTIKAKARB(
                context,
                isBeforeReg,
                null,
                null,
                null));
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        GUIUtil.hideProgressDialog();
        GUIUtil.unlockOrientation(context);

    }
}
