/*
 * Sends the GyorsEgyenleg account settings of a profile to the server in the background and
 * records a success. A progress dialog appears only when fromInner is set. doInBackground collects
 * the account types stored for login and sends them with appId and haz. onPostExecute releases the
 * wake lock if one was set, hides the dialog and marks the data as sent for haz when the call
 * succeeded.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;

public class SendGyorsEgyenlegDataAsyncTask extends AsyncTask<Bundle, Void, OutputAncestor> {
   PowerManager.WakeLock wakeLock;
   private String appId = "";
   private String haz = "";

   boolean fromInner = false;

   private Activity activity;

   /**
    * fromInner decides whether a progress dialog covers the call.
    */
   public SendGyorsEgyenlegDataAsyncTask(Activity activity, String appId, String haz, boolean fromInner) {
      this.activity = activity;
      this.appId = appId;
      this.haz = haz;

      this.fromInner =fromInner;
   }

   @Override
   protected void onPreExecute() {
      if(fromInner) GUIUtil.showProgressDialog(activity);
   }

   @Override
   protected OutputAncestor doInBackground(Bundle... args) {
      ArrayList<String> list = new ArrayList<>();

      // The account types come from the selected profile's haz, not from the haz passed to the
      // constructor; only the map keys are sent.
      for (String szamlaTipus : RegistrationSharedPreferences.getAccountsToLogin(activity, Identity.getSelectedProfile().getHaz()).keySet())
         list.add(szamlaTipus);

      Input_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS inputMwRequest = new Input_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS(this.appId, this.haz,
              list);

      OutputAncestor output = OTPCommunicationFactory.communicationInstance().call_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS(
              inputMwRequest);

      return output;
   }

   @Override
   protected void onPostExecute(OutputAncestor result) {
      // The wake lock is released only if something assigned it; result is then used without a
      // null check.
      if (wakeLock != null) wakeLock.release();

      if(fromInner) GUIUtil.hideProgressDialog();

      // Marked as sent for this.haz only when the call succeeded.
      if (result.isSiker())
         GyorsEgyenlegSentToMWSharedPreferences.setGyorsEgyenlegDataSentToMW(activity, this.haz, true);
   }
}
