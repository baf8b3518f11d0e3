/*
 * Loads the details of one acceptance point in the background and passes the result to the details
 * interface on the UI thread. doInBackground sends params[0] through WebServiceCall and casts the
 * reply to Output_AcceptPointDetails. When istab is false, a progress bar is shown before the
 * request and hidden after the result arrives; when it is true, no progress bar is shown.
 */
package hu.galneto.szepkartya.model;

import android.app.Activity;
import android.os.AsyncTask;

import hu.galneto.szepkartya.UI.SZEPDetailsInterface;
import hu.galneto.szepkartya.communication.input.Input_AcceptPointDetails;
import hu.galneto.szepkartya.communication.output.Output_AcceptPointDetails;
import hu.galneto.szepkartya.communication.webservice.WebServiceCall;
import hu.galneto.szepkartya.util.GUIUtil;

public class GetAcceptPointDetailsTask extends AsyncTask<Input_AcceptPointDetails, Void, Output_AcceptPointDetails>{

	Activity activity;
	SZEPDetailsInterface szepdi;
	boolean istab;
	
	public GetAcceptPointDetailsTask(Activity a, SZEPDetailsInterface map, boolean istab) {
		this.activity = a;
		this.szepdi = map;
		this.istab  = istab;
	}
	
	@Override
	protected void onPreExecute() {
		if(!istab)
		{
			GUIUtil.showProgressBar(activity);
		}
	}

	@Override
	protected void onPostExecute(Output_AcceptPointDetails output) {
		// Reads the point from the reply without a null check, so a null reply from WebServiceCall
		// ends in an exception here.
		AcceptancePoint ap = output.getAcceptpoint();
		szepdi.setAcceptPointDetails(ap);
		if(!istab)
		{
			GUIUtil.hideProgressBar();
		}
	}

	@Override
	protected Output_AcceptPointDetails doInBackground(
			Input_AcceptPointDetails... params) {
		Output_AcceptPointDetails ap = (Output_AcceptPointDetails) WebServiceCall.sendMessage(params[0], true, activity);
		return ap;
	}

}
