/*
 * Checks a scanned QR code with the server on a background thread, then opens the cheque page or
 * returns to the accounts page. doInBackground sends the raw text, reads the session's cards and
 * keeps both in fields that onPostExecute uses later on the UI thread. The host activity is
 * attached and detached from outside, so results that arrive while no activity is attached are
 * dropped.
 */
package hu.galneto.otpdirekt.functions.transfers.qr;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_QRKODHITELESITES;
import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.Output_QRKODHITELESITES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * this class represents the backgroundtask that calls QRKODHITELESITES and on
 * POSTEXECUTE starts the transfer
 * 
 *
 */
public class QRChequeTask extends AsyncTask<String, Void, Output_QRKODHITELESITES> {

	/**
	 * The activity is held only between attach and detach; onPostExecute checks it for null
	 * because the task can finish after detach.
	 */
	private SBInnerFrameActivity mActivity;
	private String qrString = null;
	private Output_OTPUGYFELKARTYALEKERDEZES cards;
	
	public void attach(SBInnerFrameActivity activity) {
		this.mActivity = activity;
	}
	
	public void detach() {
		this.mActivity = null;
	}

	@Override
	protected Output_QRKODHITELESITES doInBackground(String... qrStrings) {
		// qrStrings[0] is the raw scanned QR text. It is kept so the cheque page receives it along
		// with the verified fields.
		Input_QRKODHITELESITES input = new Input_QRKODHITELESITES(qrStrings[0]);
		// Cards are read from the session here so they can be passed to the cheque page together
		// with the verified data.
		cards = Session.getCards();
		qrString = qrStrings[0];
		return OTPCommunicationFactory.communicationInstance().call_QRKODHITELESITES(input);		
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onPostExecute(Output_QRKODHITELESITES output) {	
		
		if (mActivity == null) {
			return;
		}
		
		// A null result or a non-authentic code both lead back to the accounts page with an alert.
		if(output == null || !output.isHiteles()) {

			mActivity.switchToPage(MenuEnum.Accounts, null);
			
			// Becomes true only if the error response holds at least one message that is not among
			// its default messages; for example, one default message plus one other message sets
			// it.
			boolean other = false;
			if(output != null && output.isError()) {
				for (OutputMessage message : output.getMessages()) {
					boolean isDefault = false;
					for(String str : output.getDefaultMessages())
					if(str!=null && str.equals(message.getMessage())) {
						isDefault = true;
					}
					if (!isDefault) {
						other = true;
					}
				}
			}

			String value = GUIUtil.getValue("mobilalkalmazas.ui.qrcode.info.invalidqr", "");

			// other can only be true when output was non-null, so the server's full message
			// replaces the generic invalid-QR text only for non-default errors.
			if (other) {
				value = output.getWholeMessage();
			}
			
			GUIUtil.showAlert(mActivity, value, mActivity.getSupportFragmentManager());
		
		} else {
			// Builds the cheque data from the verified fields plus the original QR text, then
			// passes it with the cards to the cheque page.
			QRData data = new QRData();
			data.setBeneficiaryName(output.getKedvezmenyezettNeve());
			data.setBeneficiaryAccountNumber(output.getSzamlaszam());
			data.setSum(output.getOsszeg());
			data.setNarration(output.getBefizetoAzonosito());
			data.setDateString(output.getDate());
			data.setQRString(qrString);
			data.setQrcodetype(output.getQrcodetype());
			
			Bundle bundle = new Bundle();
			bundle.putParcelable("PARCELABLE_QR_STRING", data);
			bundle.putParcelable("OUTPUT_CREDITCARDS_PARCELABLE_STR", cards);
			mActivity.switchToPage(MenuEnum.QRChequePage, bundle);
		}
		
	}

}
