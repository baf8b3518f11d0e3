/*
 * Sends the registration activation request for appId on a background thread. onPreExecute shows a
 * progress dialog, and doInBackground builds the request and sends it through WebServiceCall.
 * onPostExecute then hides the dialog and passes the output to the delegate on the UI thread.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.Input_SBREGISZTRACIOAKTIVALAS;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

public class SBRegisztracioAktivalasAsynTask extends AsyncTask<Void, Void, OutputAncestor> {
   /**
    * Receives the output once the dialog is hidden; it is called without a null check, so it must
    * be set.
    */
   public SBRegisztracioAktivalasResponse delegate = null;
   Context mContext;
   String appId;

   public SBRegisztracioAktivalasAsynTask(Context context, SBRegisztracioAktivalasResponse delegate) {
      this.mContext = context;
      this.delegate = delegate;
   }

   @Override
   protected OutputAncestor doInBackground(Void... voids) {
      Input_SBREGISZTRACIOAKTIVALAS registracioAktivalasIn = new Input_SBREGISZTRACIOAKTIVALAS(this.appId);
      OutputAncestor possibleError = WebServiceCall.sendMessage(registracioAktivalasIn);

      return possibleError;
   }

   @Override
   protected void onPreExecute () {
      GUIUtil.showProgressDialog(this.mContext);
   }

   @Override
   protected void onPostExecute(OutputAncestor output) {
      GUIUtil.hideProgressDialog();
      delegate.processFinish(output);
   }

   public interface SBRegisztracioAktivalasResponse {
      void processFinish(OutputAncestor output);
   }
}
