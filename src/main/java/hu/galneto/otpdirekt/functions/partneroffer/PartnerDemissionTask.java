package hu.galneto.otpdirekt.functions.partneroffer;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELREGISZTRACIO;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.partneroffer.Output_PPUGYFELREGISZTRACIO;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.functions.other.settings.SettingsFragment;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * [UTILITY TASK FOR DEMISSION AND REGISTRATION RELATED TASKS] Task for handling of the demission from the partner program:
 * <ul>
 * 	<li> Calling input data creation </li>
 * 	<li> Preparing dialogs for user receiving of the result </li>
 * 	<li> Cleaning the input data </li>
 * <ul/>
 */
public class PartnerDemissionTask extends AsyncTask<Void, Void, OutputAncestor> {
	
	/**
	 * Current owner activity of the registration task
	 */
	FragmentActivity myActivity;
	
	/** 
	 * Reference to the settingsfragment
	 */
	public SettingsFragment settingsFragment;
	
	/** 
	 * On click handler implementation for the demission
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
	    // Used only for the success alert on mobile layouts. Confirming the alert navigates back
	    // from the current screen.
	    @Override
	    public void onClick(View v) {
	    	myActivity.onBackPressed();
	    }
	};
	
	/**
	 * Constructor for the registration task
	 * @param myActivity reference of the activity, which affected by the task
	 * @param settingsFragment reference of the fragment, which affectd by the task
	 */
	public PartnerDemissionTask(FragmentActivity myActivity, SettingsFragment settingsFragment){
		this.myActivity = myActivity;
		this.settingsFragment = settingsFragment;
	}

	/**
	 * What to run before the task
	 * - show the progress bar
	 */
	@Override
	protected void onPreExecute() {
		// Shown before the background call and hidden first thing in onPostExecute, so it is
		// removed on every outcome: error, failure or success.
		GUIUtil.showProgressDialog(myActivity);
	}
	
	/**
	 * The post processing operation of the task:
	 * <ul>
	 * 	<li> If there is any error then show an error dialog to the user </li>
	 * 	<li> Otherwise clear the partner registration state and notify the user </li>
	 * <ul/> 
	 * @param result the result of the call
	 */
	@Override
    protected void onPostExecute(OutputAncestor result) {
		GUIUtil.hideProgressDialog();

		// null means the call threw in doInBackground, where the exception is swallowed, or the
		// call itself returned null.
		if (result == null) { // Null value means communication error!
			GUIUtil.showAlert(myActivity, GUIUtil.getValue("","Hiba a kommunikációban! Ellenőrizze internethozzáférését!") , myActivity.getSupportFragmentManager() );
		}else if (result.isError()){ // Failed deleting
			GUIUtil.showAlert(myActivity, GUIUtil.getValue("","Sikertelen lemondás!") , myActivity.getSupportFragmentManager() );
		} else { // Success deleting from registration
			// Save profile
			PartnerPreferences.saveRegAzon(myActivity,"" , Identity.getSelectedProfile().getHaz() );
			
			// Set the identity part
			Identity.setPpAzonosito("");
			
			// Set the menu item
			((SBInnerFrameActivity)myActivity).refreshMenuContent();	
			
			// The task can run without a settings screen, in which case settingsFragment is null.
			if(settingsFragment!=null)
				settingsFragment.hidePartnerSettings(true);

			if (myActivity instanceof SBInnerFrameActivity) {
				// The registered flag is cleared before the menu visibility refresh on the
				// following line. Keep this order so a read of the flag there sees false.
				Identity.setPpRegisztralt(false);
				SBInnerFrameActivity frame = (SBInnerFrameActivity) myActivity;
				frame.setVisibilityOfPartnerMenuItems();
			}
			
			// On mobile layouts, confirming the success alert also navigates back through onClick.
			// On other layouts the screen stays open.
			if(myActivity.getResources().getBoolean(R.bool.isMobile)){
				GUIUtil.showAlert(myActivity, GUIUtil.getValue("","Sikeres lemondás!"), onClick , myActivity.getSupportFragmentManager() );
			}else{
				GUIUtil.showAlert(myActivity, GUIUtil.getValue("","Sikeres lemondás!") , myActivity.getSupportFragmentManager() );
			}
		}
    }

	/**
	 * The basic processing operations of the background tasks:
	 * <ul>
	 * <li> Create the input data of the request </li>
	 * <li> Call the communication to initiate the demission</li>
	 * <ul/>
	 */
	@Override
    protected OutputAncestor doInBackground(Void... arg) {
		// Stays null if anything in the try block throws. onPostExecute then shows the
		// communication error alert.
		Output_PPUGYFELREGISZTRACIO output = null;
		
		try {
			Input_PPUGYFELREGISZTRACIO input = new Input_PPUGYFELREGISZTRACIO();
			
			output = OTPCommunicationFactory.communicationInstance().call_PPUGYFELREGISZTRACIOS(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return output;
    }
	
}
