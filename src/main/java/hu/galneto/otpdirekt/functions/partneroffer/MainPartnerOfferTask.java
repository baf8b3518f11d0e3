package hu.galneto.otpdirekt.functions.partneroffer;

import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.functions.login.LoginFragment;

import java.util.List;

/**
 * Task asked for the offer list and update the partner offers of the LoginFragment
 */
public class MainPartnerOfferTask extends AsyncTask<String , Void , List<Offer>>{
	
	/**
	 * Latitude of last (i.e. current) location of the device
	 */
	double lat;

	/**
	 * Longitude of last (i.e. current) location of the device
	 */
	double lng;
	
	/**
	 * Parent fragment, which will be used to interact with the GUI
	 */
	LoginFragment loginFragment;
	
	/**
	 * Reference setter of the parent fragment 
	 * @param loginFragmnet the parent fragment
	 */
	public void setLoginFragment(LoginFragment loginFragmnet){
		this.loginFragment=loginFragmnet;
	}
	
	/**
	 * Position setter of the current location
	 * @param lat latitude of the current location
	 * @param lng longitude of the current location
	 */
	public void setLocation(double lat, double lng){
		this.lat = lat;
		this.lng = lng;
	}
	
	/**
	 * The basic processing operations of the background tasks:
	 * Call the communication comp.
	 */
	@Override
	protected List<Offer> doInBackground(String... arg) {
		
		// lat and lng are read here on the background thread. setLocation must therefore be called
		// before execute(); otherwise both coordinates are still 0.0.
		Input_PPUGYFELAJANLATLISTA partnerOfferList = new Input_PPUGYFELAJANLATLISTA(SBOuterFrameActivity.getContext());
		// The request asks for at most 3 offers.
		partnerOfferList.setMaxAjanalat(3);
		partnerOfferList.setCoordinates(lat , lng);
		
		// The String arguments passed to execute() are not used.
		return OTPCommunicationFactory.communicationInstance().call_PPUGYFELAJANLATLISTA(partnerOfferList).getOfferList();
	}
	
	/**
	 * The post processing operation of the task:
	 * Setting of the partner offers on the LoginFragment
	 */
	@Override
	protected void onPostExecute(List<Offer> result){
		// Runs on the UI thread and dereferences loginFragment without a null check.
		// setLoginFragment must be called before execute().
		loginFragment.setPartnerOffers(result);
	}
	
	/**
	 * The run of the task before any task relate action
	 */
	@Override
	protected void onPreExecute(){
		
	}
	
}
