/*
 * Loads the unsettled bills in the background and brings the cached provider list up to date when
 * it is empty or does not cover the bills. It then builds an alert message and shows a dialog with
 * an OK button and a pay button. Fields written in doInBackground (szamlak, ancestor, input,
 * szolgaltatoList, message) are read later on the UI thread by onPostExecute and by the dialog
 * listeners. If the bill call fails, message stays null and no dialog appears.
 */
package hu.galneto.otpdirekt.functions.accounts;

import android.content.DialogInterface;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_SZAMLALISTA;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_SZOLGALTATOLISTA;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Csekkrendezo;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_SZAMLALISTA;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_SZOLGALTATOLISTA;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Szolgaltato;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoList;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class ProcessUnsettledBillsAsyncTask extends AsyncTask<Void, Void, Void> {

	private AccountsFragment accountsFragment;
	private SBInnerFrameActivity activity;
	private List<Csekkrendezo> szamlak;
	private String message;
	private Output_EBPP_SZAMLALISTA ancestor;
	private Input_EBPP_SZAMLALISTA input;
	private List<Szolgaltato> szolgaltatoList;

	/**
	 * Reads the cached provider list here on the calling thread; if that throws, the empty list
	 * makes doInBackground fetch providers from the server.
	 */
	public ProcessUnsettledBillsAsyncTask(AccountsFragment fragment) {
		accountsFragment = fragment;
		activity = (SBInnerFrameActivity) fragment.getActivity();
		try {
			szolgaltatoList = CsekkrendezoPreferences.getProviderList(fragment.getActivity());
		} catch (Exception e) {
			e.printStackTrace();
			// empty list avoids nullpoint
			szolgaltatoList = new ArrayList<Szolgaltato>();
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		boolean needToRefreshProviders = false;
		
		input = new Input_EBPP_SZAMLALISTA(true);	
		
		ancestor = OTPCommunicationFactory.communicationInstance().call_EBPP_SZAMLALISTA(input);
		// A null or unsuccessful response leaves message null, so onPostExecute shows nothing.
		if (ancestor != null && ancestor.isSiker()) {
			szamlak = ancestor.getSzamlak();
			// Providers are refetched when the cache is missing or empty, or when hasAllProvider
			// returns false for the cached list.
			if (szolgaltatoList == null || szolgaltatoList.size() == 0
					|| !ancestor.hasAllProvider(szolgaltatoList)) {
				needToRefreshProviders = true;
			}
			if (needToRefreshProviders) {
				Output_EBPP_SZOLGALTATOLISTA szolgaltatolistaOutput = OTPCommunicationFactory
						.communicationInstance()
						.call_EBPP_SZOLGALTATOLISTA(new Input_EBPP_SZOLGALTATOLISTA());
				// If the refetch fails, the cached list, possibly empty, is still used for the
				// message.
				if (szolgaltatolistaOutput.isSiker()) {
					szolgaltatoList = szolgaltatolistaOutput.getSzolgaltatok();
					CsekkrendezoPreferences.saveProviderList(szolgaltatoList,
							activity);
				}
			}
			message = ancestor.getAlertMessageFromBills(szolgaltatoList);
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		// A message of just "<br />" counts as empty and shows no dialog.
		if (message != null && !message.equals("<br />")) {
			showAlertDialog();
		}
	}

	private void showAlertDialog() {

		// No alert is shown during automatic login.
		if (activity != null && !activity.isAutomaticLogin) {
			try {
				GUIUtil.showAlert(
						activity,
						"",
						message,
						GUIUtil.getValue("mobilalkalmazas.ui.common.ok",
								"Rendben"), getAlertCancelButtonListener(),
						GUIUtil.getValue(
								"mobilalkalmazas.wtebpp.popup.payment.button",
								"Számlafizetés"), getAlertPayButtonListener());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private DialogInterface.OnClickListener getAlertPayButtonListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try {
					boolean isMenuItemBlocked = MBeanUtil.isBlockedByMenuItem("Payments");
					// When isBlockedByMenuItem("Payments") returns true, the bill list opens
					// directly with the data already loaded. Otherwise the merged payment page is
					// opened.
					if (isMenuItemBlocked) {
						CsekkrendezoList csekkrendezoList = new CsekkrendezoList(
								szamlak, szolgaltatoList, ancestor, input);
						activity.switchContent(csekkrendezoList);
					} else {
						activity.switchToPage(MenuEnum.Payment_CsekkMerged);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private DialogInterface.OnClickListener getAlertCancelButtonListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.setFocusToolbar();
			}
		};
	}

}
