/*
 * Fetches the account list through Session.getSzamlak on a background thread and passes the
 * result, or null if the call threw, to the progress fragment, which must be set before execute.
 */
package hu.galneto.otpdirekt.functions.accounts;

import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.output.output_000.Output_000;
import hu.galneto.otpdirekt.communication.session.Session;

public class GetSzamlakForAccountsTask extends AsyncTask<Void, Void, Output_000> {
	
	ProgressDialogFragment progress;

	@Override
	protected Output_000 doInBackground(Void... params) {
		Output_000 output = null;
		try {
			output = Session.getSzamlak();		
		} catch(Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	
	protected void onPostExecute(Output_000 output) {
		progress.taskFinished(output);
	}
	
	void setProgressDialogFragment(ProgressDialogFragment progress) {
		this.progress = progress;
	}
}
