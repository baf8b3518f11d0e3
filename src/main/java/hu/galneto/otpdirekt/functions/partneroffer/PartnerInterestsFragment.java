package hu.galneto.otpdirekt.functions.partneroffer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_PPUGYFELADATLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELADATKARB;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELADATLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Record_PPKATEGORIA;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * [UTILITY FRAGMENT FOR THE PARTNER SHOWING SCREENS] Fragment for handling the subscribing categories for the partner
 */
public class PartnerInterestsFragment extends SmartBankFragment {
	
	/** 
	 * Current records categories that can be subscribed 
	 */
	private List<Record_PPKATEGORIA> kategoriaList = new ArrayList<Record_PPKATEGORIA>();
	
	/** 
	 * Switches which is receiving the GUI input from the user 
	 */
	private List<SBSwitch> switchList = new ArrayList<SBSwitch>();

	/** 
	 * Fragments root layout 
	 */
	protected LinearLayout rootView;
	
	/** 
	 * Current response output of the server
	 */
	private Output_PPUGYFELADATLEKERDEZES output;
	
	/** 
	 * Progress dialog shown while the settings are being loaded
	 */
	Dialog dialog = null;
	
	/** 
	 * Task that loads the partner settings and fills the category switches
	 */
	protected class SettingsLoader extends AsyncTask<Bundle, Void, Output_PPUGYFELADATLEKERDEZES> {
		/** 
		 * Lock for getting the CPU for processing for this thread 
		 */
		PowerManager.WakeLock wakeLock; 
		
		/** 
		 * Saving the parent fragment reference 
		 */
		protected PartnerInterestsFragment fragment;
		
		/**
		 * Constructor
		 * @param fragment Reference of the parent fragment id "this"
		 */
		public SettingsLoader(PartnerInterestsFragment fragment) {
			this.fragment = fragment;
		}
		
		/**
		 * Shows a progressbar which is lasting between our asynchron server call
		 */
		@Override
		protected void onPreExecute() {
			// Created once and reused by later loads. argb(128, 128, 128, 128) is mid grey at
			// about 50% opacity (128 of 255) over the screen.
			if (dialog == null){
				dialog = new Dialog(getActivity() , android.R.style.Theme_Translucent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 128, 128, 128)));
				
				dialog.setContentView(R.layout.progressbar);
				// Not cancelable, so the dialog stays until onPostExecute dismisses it.
				dialog.setCancelable(false);
			}
			
			// Rotation would recreate the activity while this task still references the fragment.
			// Orientation stays locked until onPostExecute.
			GUIUtil.lockOrientation(getActivity());
			dialog.show();
		}
		
		/**
		 * Queries the partner's settings from the server
		 * @param params any parameter from the given set
		 * @return the server response
		 */
		@Override
		protected Output_PPUGYFELADATLEKERDEZES doInBackground(Bundle... params) {
			return OTPCommunicationFactory.communicationInstance().call_PPUGYFELADATLEKERDEZES(new Input_PPUGYFELADATLEKERDEZES(getActivity()));
		}
		
		/**
		 * Sets the Category list based on the given parameters 
		 * @param result given parameter of the task 
		 */
		@Override
		protected void onPostExecute(Output_PPUGYFELADATLEKERDEZES result) {
			// Unlock and dismiss happen before the result is used, so the UI is released even if
			// processing the result fails.
			GUIUtil.unlockOrientation(getActivity());
			if (dialog != null)
				dialog.dismiss();
			
			// output must be assigned before the switches are created. Their listeners start
			// AdatkarbAsyncTask, which reads parent.output.
			if (result == null)
				return;
			fragment.output = result;
			fragment.setKategoriaList(result.getKategoriaList());
	    }
    }

	/**
	 * Getter method for the {@link PartnerInterestsFragment#kategoriaList} property
	 * @return {@link PartnerInterestsFragment#kategoriaList}
	 */
	public List<Record_PPKATEGORIA> getKategoriaList() {
		return kategoriaList;
	}

	/**
	 * Setter method for the {@link PartnerInterestsFragment#kategoriaList} property
	 * @param kategoriaList which would be listed for the fragment
	 */
	public void setKategoriaList(List<Record_PPKATEGORIA> kategoriaList) {
		// Each call appends new switches to switchList and to the layout without removing earlier
		// ones. Calling it twice shows every category twice.
		this.kategoriaList = kategoriaList;
		
		for (final Record_PPKATEGORIA kategoria : kategoriaList) {
			SBSwitch sbs = new SBSwitch(getActivity());
			sbs.setTitle(kategoria.getName());
			sbs.setComponentId(kategoria.getKategoriaId());
			// The initial value is set before the listener is attached, so filling in the saved
			// state does not send an update.
			sbs.setValue(kategoria.isOn());
			sbs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// isChecked is not used. Each toggle sends the complete set of checked
					// switches, read when the task runs, not just this category.
					runBackgroundTask(kategoria.getKategoriaId(), getActivity().getApplicationContext());
				}
			});
			
			// switchList keeps the same order as the category list received from the server.
			switchList.add(sbs);
			
			((LinearLayout)this.getRootView().findViewById(R.id.interestLinearLayout)).addView(sbs);
		}
	}
	
	/**
	 * Executing the background task 
	 * @param kategoriaId the current category id
	 */
	public void runBackgroundTask(String kategoriaId, Context context){
		System.out.println("bgtask start id:"+kategoriaId);
		new AdatkarbAsyncTask(this , kategoriaId, context).execute();
	}
	
	/**
	 * Retrieve the rootView of the fragment view
	 * @return the view that the root of the fragment view is
	 */
	public LinearLayout getRootView(){
		return rootView;
	}
	
	/**
	 * Its title should contain a title
	 * @return Retrieving the title from the GUIUtil, with default s given
	 */
	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications","Érdeklődési kör");
	}

	/**
	 * Initial method for the fragment
	 */
	@Override
	public void init() {}
	
	/**
	 * On create set the contents of the fragment (roughly the controlls)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.partner_intrest_list, null);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// rootView must be set before SettingsLoader starts, because setKategoriaList looks up
		// interestLinearLayout through getRootView().
		this.rootView = root;
 		
 		((SBTextView)this.getRootView().findViewById(R.id.descriptionTextView)).setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.interests.description","mobilalkalmazas.ui.partner.settings.interests.description"));
 		
 		// The saved state is passed along, but doInBackground does not read its parameters.
 		new SettingsLoader(this).execute(new Bundle[] { savedInstanceState });
 		
		return root;
	}
	
	/**
	 * Retrieve the records which is checked
	 * @return the list of the records which could listed
	 */
	public ArrayList<String> getActiveCategoryList(){
		// Returns the component IDs of the switches that are on. The list is empty if none are on
		// or the settings have not loaded yet.
		ArrayList<String> result = new ArrayList<String>();
		
		for (SBSwitch sbs : switchList) 
			if (sbs.getSwitchValue())
				result.add(sbs.getComponentId());
				
		return result;
	}
	
	/**
	 * Handling the asynchronous call for the controlls on the screen
	 * Created because the synchronous event handing is called from the GUI thread
	 */
	class AdatkarbAsyncTask extends AsyncTask<Void, Void, OutputAncestor> 
	{
		/** 
		 * Reference of the parent fragment
		 */
		PartnerInterestsFragment parent;
		
		/** 
		 * String Id of the currently called category
		 */
		String kategoriaId;
		
		/** 
		 * Current view context
		 */
		Context context;
		
		/**
		 * Constructor, which have the initialization parameter of the parent 
		 * @param parent reference to the parent
		 * @param kategoriaId string Id of the callable category 
		 */
		public AdatkarbAsyncTask(PartnerInterestsFragment parent, String kategoriaId, Context context)
		{	
			this.parent = parent;
			this.kategoriaId = kategoriaId;
			this.context = context;
		}
		
		/**
		 * Before the task we should do nothing 
		 */
		@Override
		protected void onPreExecute() {}
		
		/**
		 * After everything is done we should do nothing
		 */
		@Override
		protected void onPostExecute(OutputAncestor result) {}
		
		/**
		 * Sends the partner data with the currently active categories to the server
		 */
		@Override
		protected OutputAncestor doInBackground(Void... arg0) 
		{
			// Every field except the category list is copied unchanged from the last loaded
			// output, so saving categories does not reset the contact and notification settings.
			// parent.output is set before any switch exists, so it is non-null here.
			Input_PPUGYFELADATKARB input = new Input_PPUGYFELADATKARB(context);
			
			/* Old data - should not change*/
			input.setTelefonszam(parent.output.getTelefonszam());
			input.setEmailcim(parent.output.getEmailcim());
			
			input.setErtesitesLejarojAjanlat(parent.output.isErtesitesLejaro());
			input.setErtesitesUjAjanlat(parent.output.isErtesitesUjanalat());
			input.setErtesitesTranzakcio(parent.output.isErtesitesTranzakcio());
			
			input.setPushErtesitesLejarojAjanlat(parent.output.isPushLejaro());
			input.setPushErtesitesUjAjanlat(parent.output.isPushUjanalat());
			input.setPushErtesitesTranzakcio(parent.output.isPushTranzakcio());
			/* Old data ends*/
			
			input.setKategoriaLista(getActiveCategoryList());
			// The response goes to onPostExecute, which does nothing with it.
			return OTPCommunicationFactory.communicationInstance().call_PPUGYFELADATKARB(input);
		}
	}
}
