/*
 * Fetches the acceptance points of a city in the background by sending params[0] through
 * WebServiceCall. It then hands the returned list to the map interface's setPoints on the UI
 * thread. No progress bar is shown.
 */
package hu.galneto.szepkartya.model;

import android.app.Activity;
import android.os.AsyncTask;

import hu.galneto.szepkartya.UI.SZEPMapInterface;
import hu.galneto.szepkartya.communication.input.Input_AcceptPointsByCity;
import hu.galneto.szepkartya.communication.output.Output_AcceptPoints;
import hu.galneto.szepkartya.communication.webservice.WebServiceCall;

import java.util.ArrayList;

public class GetAcceptPointsByCityTask extends AsyncTask<Input_AcceptPointsByCity, Void, Output_AcceptPoints>{

	Activity activity;
	SZEPMapInterface map;
	
	public GetAcceptPointsByCityTask(Activity a, SZEPMapInterface map) {
		this.activity = a;
		this.map = map;
	}
	
	@Override
	protected void onPostExecute(Output_AcceptPoints output) {
		// Reads the points from the reply without a null check.
		ArrayList<AcceptancePoint> aps = output.getAcceptpoints();
		map.setPoints(aps);
	}

	@Override
	protected Output_AcceptPoints doInBackground(
			Input_AcceptPointsByCity... params) {
		Output_AcceptPoints aps = (Output_AcceptPoints) WebServiceCall.sendMessage(params[0], true, activity);
		return aps;
	}

}
