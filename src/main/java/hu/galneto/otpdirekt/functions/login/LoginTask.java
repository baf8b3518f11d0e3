/*
 * Runs the login call off the UI thread using a five-element string array and hands the result to
 * a fragment supplied through setFragment.
 */
package hu.galneto.otpdirekt.functions.login;

import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;

public class LoginTask extends AsyncTask<String[], Void, Output_HB_BEJELENTKEZES> {

	LoginTaskFragment mFragment;
	int mProgress = 0;

	void setFragment(LoginTaskFragment fragment) {
		mFragment = fragment;
	}

	@Override
	protected Output_HB_BEJELENTKEZES doInBackground(String[]... params) {

		// Expected array order: elements 0 and 1 go to the input constructor, 2 is set on the
		// shared communication instance before the call, 3 is the technical info and 4 the version
		// string. A shorter array throws.
		OTPCommunicationFactory.communicationInstance().setIsInitialAccount(params[0][2]);

		Input_HB_BEJELENTKEZES input = new Input_HB_BEJELENTKEZES(params[0][0], params[0][1]);
		input.setTechnicalInfo(params[0][3]);
		input.setSmartbankVersion(params[0][4]);
		
		Output_HB_BEJELENTKEZES output = OTPCommunicationFactory.communicationInstance().call_HB_BEJELENTKEZES(input);
		return output;
	}

	@Override
	protected void onPostExecute(Output_HB_BEJELENTKEZES result) {
		 // If no fragment is attached, the result is discarded.
		 if (mFragment == null) {
		 	return;
		 }
		mFragment.taskFinished(result);
	}

}
