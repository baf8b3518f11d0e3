/*
 * Sends the offer and query flags for haz to the server in the background. With fromInner set, a
 * progress dialog covers the call and the activity is finished afterwards, whether or not the call
 * succeeded. On success the data is marked as sent for haz in PPSentToMWSharedPreferences.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBIL_PROPERTIES_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.partneroffer.PPSentToMWSharedPreferences;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.util.GUIUtil;

public class SendPPDataAsyncTask extends AsyncTask<Bundle, Void, OutputAncestor> {
   PowerManager.WakeLock wakeLock;
   private String appId = "";
   private String haz = "";

   boolean fromInner = false;

   /**
    * Values sent as they are in the MOBIL_PROPERTIES_MODOSITAS request, offer first and then
    * query.
    */
   boolean newOfferValue, newQueryValue;

   private Activity activity;

   public SendPPDataAsyncTask(Activity activity, String appId, String haz,
                              boolean newOfferValue, boolean newQueryValue, boolean fromInner) {
      this.activity = activity;
      this.appId = appId;
      this.haz = haz;

      this.fromInner = fromInner;

      this.newOfferValue = newOfferValue;
      this.newQueryValue = newQueryValue;
   }

   @Override
   protected void onPreExecute() {
      if(fromInner) GUIUtil.showProgressDialog(activity);
   }

   @Override
   protected OutputAncestor doInBackground(Bundle... args) {
      Input_MOBIL_PROPERTIES_MODOSITAS inputMwRequest = new Input_MOBIL_PROPERTIES_MODOSITAS(this.appId, this.haz,
              newOfferValue, newQueryValue);

      OutputAncestor output = OTPCommunicationFactory.communicationInstance().call_MOBIL_PROPERTIES_MODOSITAS(
              inputMwRequest);

      return output;
   }

   @Override
   protected void onPostExecute(OutputAncestor result) {
      if (wakeLock != null) wakeLock.release();

      if(fromInner) GUIUtil.hideProgressDialog();

      // result is used without a null check; the sent flag is set only on success, so a failed
      // call leaves it unchanged.
      boolean siker = result.isSiker();
      if(siker) {
         PPSentToMWSharedPreferences.setPPDataSentToMW(activity, this.haz, true);
      }
      // Finishing the activity does not depend on the outcome, so this task does not report a
      // failure.
      if(fromInner) activity.finish();
   }
}
