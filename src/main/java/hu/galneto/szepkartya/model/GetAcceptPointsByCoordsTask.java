/*
 * Fetches acceptance points near given coordinates in the background through WebServiceCall. It
 * then passes the resulting list to the map interface on the UI thread. The constructor takes the
 * map first and the activity second.
 */
package hu.galneto.szepkartya.model;

import android.app.Activity;
import android.os.AsyncTask;

import hu.galneto.szepkartya.UI.SZEPMapInterface;
import hu.galneto.szepkartya.communication.input.Input_AcceptPointsByCoordinate;
import hu.galneto.szepkartya.communication.output.Output_AcceptPoints;
import hu.galneto.szepkartya.communication.webservice.WebServiceCall;

import java.util.ArrayList;

public class GetAcceptPointsByCoordsTask extends AsyncTask<Input_AcceptPointsByCoordinate, Void, Output_AcceptPoints>{

	Activity activity;
	SZEPMapInterface map;
	
	public GetAcceptPointsByCoordsTask(SZEPMapInterface map, Activity activity ) {
		this.activity = activity;
		this.map = map;
	}
	
	/**
	 * Does nothing, so no progress bar is shown for this search.
	 */
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Output_AcceptPoints output) {
		ArrayList<AcceptancePoint> aps = output.getAcceptpoints();
		map.setPoints(aps);
	}

	@Override
	protected Output_AcceptPoints doInBackground(
			Input_AcceptPointsByCoordinate... params) {
		Output_AcceptPoints aps = (Output_AcceptPoints) WebServiceCall.sendMessage(params[0], true, activity);
		return aps;
	}

}
