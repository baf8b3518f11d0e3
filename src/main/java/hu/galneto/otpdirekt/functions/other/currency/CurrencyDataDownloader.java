/*
 * Loads exchange-rate data for a CurrencyFragment off the UI thread through the
 * CurrencyDataManager singleton, then writes the resulting currency list and timestamp list back
 * into the fragment. onPreExecute runs on the UI thread first: it builds the query time, tells the
 * fragment a download started and locks screen orientation. doInBackground picks one of three
 * loading paths from the constructor flags. onPostExecute unlocks orientation and has the fragment
 * reload its list.
 */
package hu.galneto.otpdirekt.functions.other.currency;

import android.os.AsyncTask;
import android.view.View;

import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CurrencyDataDownloader extends AsyncTask<Void, Void, Void>{

	private boolean isRotationHappend;
	private boolean isVersionSwitch;
	private CurrencyFragment currencyFragment;
	private Date date;
	
	/**
	 * Set in onPreExecute and read in doInBackground; AsyncTask always runs onPreExecute before
	 * doInBackground, so it is populated by then.
	 */
	private Calendar calendarTimeForUpdate;
	
	
	public CurrencyDataDownloader(CurrencyFragment currencyFragment, boolean isSmartPhone, boolean isVersionChanged, boolean isRotationHappend, Date date) {
		isVersionSwitch = isVersionChanged;
		this.currencyFragment = currencyFragment;
		this.isRotationHappend = isRotationHappend;
		this.date = date; 
	}
	
	@Override
	protected void onPreExecute() {
		SimpleDateFormat sdf;
		try {
			calendarTimeForUpdate = Calendar.getInstance();
			sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date d = new Date();
			// Formatting and then parsing at second precision drops the milliseconds, so
			// 10:15:30.789 becomes 10:15:30.000. The current time is used when no date was given.
			String s = sdf.format(date == null?d:date);
			d = sdf.parse(s); 
			calendarTimeForUpdate.setTime(d);
			currencyFragment.downloading();
			GUIUtil.lockOrientation(currencyFragment.getActivity());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			// The rotation flag is checked first, so when both flags are set the rotation path
			// wins.
			if(isRotationHappend){
				
				// Passes the fragment's stored version number, so the same version is shown again
				// after reloading.
				Object[] obj = CurrencyDataManager.getINSTANCE().onRotation(calendarTimeForUpdate, currencyFragment.getActualvarionNumber());
				
				currencyFragment.setActualCurrencyList(((List<Currency>) obj[0]));
				
				currencyFragment.setListTimeStamp(((List<CurrencyTimestamp>) obj[1]));
				
			}else if(isVersionSwitch){
				Object[] obj = CurrencyDataManager.getINSTANCE().getConcrateVersionByDate(currencyFragment.getActualvarionNumber());
				
				currencyFragment.setActualCurrencyList(((List<Currency>) obj[0]));
				currencyFragment.setListTimeStamp(((List<CurrencyTimestamp>) obj[1]));
				
			}else{
				
				Object[] obj = CurrencyDataManager.getINSTANCE().getLastVersionByDate(calendarTimeForUpdate);
				
				currencyFragment.setActualCurrencyList(((List<Currency>) obj[0]));
				currencyFragment.setListTimeStamp(((List<CurrencyTimestamp>) obj[1]));
				// Version numbers are 1-based. The list size is the number of the last timestamp,
				// which is the one getLastVersionByDate used: with 3 timestamps the version
				// becomes 3, matching index 2.
				currencyFragment.setActualvarionNumber(((List<CurrencyTimestamp>)obj[1]).size());
			}
		} catch(NullPointerException e){
			noConnectionDialog();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
        // When the fragment is gone or detached from its activity, none of the UI work below runs.
        if(currencyFragment != null && currencyFragment.getActivity() != null){
			GUIUtil.unlockOrientation(currencyFragment.getActivity());
            super.onPostExecute(result);
           
           
            try {
        
                // Index and null errors from the reload show the error dialog. The checked
                // exceptions are only logged.
                currencyFragment.upLoadList(false);
    			currencyFragment.loadHappened();

                		
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		} catch (ExecutionException e) {
    			e.printStackTrace();
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}catch (IndexOutOfBoundsException e){
    			e.printStackTrace();
    			showErrorDialog();
    		}catch (NullPointerException e){
    			e.printStackTrace();
    			showErrorDialog();
    		}
        }
	}
	
	/**
	 * Confirming the dialog calls onBackPressed, leaving the screen.
	 */
	private void noConnectionDialog(){
		GUIUtil.showAlert(currencyFragment.getActivity(), GUIUtil.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR", "Hiba a kommunikációban! Ellenőrizze internethozzáférését!"),  new View.OnClickListener() {
			public void onClick(View v) {
				currencyFragment.getActivity().onBackPressed();
			}
		}, currencyFragment.getFragmentManager());
	}
	private void showErrorDialog(){
		// Any exception raised while building or showing the dialog is logged and swallowed.
		try{
			GUIUtil.showAlert(currencyFragment.getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.currency.queryDatesFailedTryAgain", "A letöltés folyamán hiba történt!"),  new View.OnClickListener() {
				public void onClick(View v) {
					currencyFragment.getActivity().onBackPressed();
				}
			},currencyFragment.getFragmentManager());
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
}
