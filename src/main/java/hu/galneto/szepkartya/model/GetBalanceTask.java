/*
 * Requests a card account balance in the background. A progress bar is shown before the request
 * and hidden when the reply arrives. The main interface first checks the reply with
 * checkBalanceAnswer. Only when that returns true does it call displayErrorInsideInputTable and
 * then showBalance.
 */
package hu.galneto.szepkartya.model;

import android.content.Context;
import android.os.AsyncTask;

import com.obbevex.otpdirekt.R;

import hu.galneto.szepkartya.UI.SZEPMainInterface;
import hu.galneto.szepkartya.communication.input.Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES;
import hu.galneto.szepkartya.communication.output.Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES;
import hu.galneto.szepkartya.communication.webservice.WebServiceCall;
import hu.galneto.szepkartya.util.GUIUtil;

public class GetBalanceTask extends AsyncTask<Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES, Void, Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES>{

	Context activity;
	SZEPMainInterface szepmain;
	String cardNumber;
	
	public GetBalanceTask(Context a,SZEPMainInterface szepmain) {
		this.activity = a;
		this.szepmain = szepmain;
	}
	
	@Override
	protected void onPreExecute() {
		GUIUtil.showProgressBar(activity);
	}

	@Override
	protected void onPostExecute(Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES output) {
		GUIUtil.hideProgressBar();
		// When the check returns true, displayErrorInsideInputTable is called with the
		// ERRORINANSWER text and the communication error row ids, and then showBalance. When it
		// returns false, nothing more happens.
		if (szepmain.checkBalanceAnswer(output))
		{
			String errorMessage = Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES.ERRORINANSWER;
			szepmain.displayErrorInsideInputTable(null,errorMessage,
					R.id.communicationErrorRow, R.id.communicationErrorRow,
					R.id.communicationError);
			szepmain.showBalance(output);
		}
	}

	@Override
	protected Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES doInBackground(
			Input_BANKKARTYASZAMLAEGYENLEGLEKERDEZES... params) {
		// Keeps the identification data of a non-null request in cardNumber. The request is sent
		// with false and without a Context, unlike the acceptance point tasks.
		if(params[0] != null)	cardNumber = params[0].getIsIdentificationData();
		return (Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES) WebServiceCall.sendMessage(params[0],false);
	}

}
