/*
 * Fetches the city list from the web service off the UI thread and hands the cities to the given
 * SZEPMainInterface. The shared progress dialog is shown before the call and hidden when the
 * result arrives.
 */
package hu.galneto.szepkartya.model;

import android.app.Activity;
import android.os.AsyncTask;

import hu.galneto.szepkartya.UI.SZEPMainInterface;
import hu.galneto.szepkartya.communication.input.Input_CityList;
import hu.galneto.szepkartya.communication.output.Output_Cities;
import hu.galneto.szepkartya.communication.webservice.WebServiceCall;
import hu.galneto.szepkartya.util.GUIUtil;

public class GetCitiesTask extends AsyncTask<Input_CityList, Void, Output_Cities>{
	
	
	Activity activity;
	SZEPMainInterface szepmain;
	
	public GetCitiesTask(Activity activity, SZEPMainInterface szepmain){
		this.activity = activity;
		this.szepmain = szepmain;
	}
	
	
	@Override
	protected void onPreExecute() {
		GUIUtil.showProgressBar(activity);
	}
	
	@Override
	protected void onPostExecute(Output_Cities oa) {
		GUIUtil.hideProgressBar();	
		szepmain.setCities(oa.getCities());
	}
	
	@Override
	protected Output_Cities doInBackground(Input_CityList... params) {
		// Only the first argument is sent, and the reply is cast to Output_Cities.
		return (Output_Cities) WebServiceCall.sendMessage(params[0], true, activity);
	}
	
	
	
}
