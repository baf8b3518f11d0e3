/*
 * Runs a three-step card registration flow: step one picks a card and a notification phone number,
 * step two shows what was chosen, and fetchTransferData turns the choices into an Input_KMR3DREG
 * request. The card list is loaded once on a background AsyncTask and kept across instance-state
 * saves. Each card selection starts a second AsyncTask that asks a web service for that card's
 * phone numbers and fills the phone selector. The fields below are shared between the UI thread
 * and these tasks, so each task pushes its results into the views only in onPostExecute.
 */
package hu.galneto.otpdirekt.functions.creditcards;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_CECILTELEFONSZAMOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_KMR3DREG;
import hu.galneto.otpdirekt.communication.output.ceciltelefonszamlekerdezes.Output_CECILTELEFONSZAMOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.ceciltelefonszamlekerdezes.Record_CECILTELEFONSZAMOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBObjectSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class ThreeDSecureRegThreeStepFragment extends SBThreeStepAncestorFragment {
	SBObjectSelector initialCardSelector;
	SBCustomItemSelector phoneNumberSelector;
	SBSwitch threeDRegSwitch;
	boolean isPhoneNumbersLoaded = false;
	List<CustomItem> phoneNumbers = new ArrayList<CustomItem>();
	boolean isCardLoaded = false;
	List<Record_OTPUGYFELKARTYALEKERDEZES> cards = new ArrayList<Record_OTPUGYFELKARTYALEKERDEZES>();
	/**
	 * Written when a card is selected and read later by CecilWorkflowTask; it stays empty until
	 * the first selection.
	 */
	private String actualCardNumber = "";

	
	@Override
	public FragmentManager getCustomFragmentManager() {
		return this.getFragmentManager();
	}

	@Override
	protected Input_KMR3DREG fetchTransferData() {
		String cardNumber = initialCardSelector.getValue().toString().replace("-", "");
		String phoneNumber = phoneNumberSelector.getValue().getKey();
		return new Input_KMR3DREG(cardNumber, phoneNumber);
	}
	
	@Override
	protected void saveInstanceCustom(Bundle outState) {
		// Only card state is saved; phone numbers are not, and they are filled again only through
		// the card selector's selection listener.
		outState.putBoolean("isCardLoaded", isCardLoaded);	
		outState.putParcelableArrayList("cards", (ArrayList) cards);
	    savedInstanceState = outState;

	}
	
	@Override
	protected void restoreInstanceCustom(Bundle savedInstanceState) {
		
		isCardLoaded = savedInstanceState.getBoolean("isCardLoaded");	
		ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> cardsFromState = savedInstanceState.getParcelableArrayList("cards");
		// Appends rather than replaces, so it depends on cards still being empty when restore
		// runs.
		cards.addAll(cardsFromState);
		
	}


	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.3dsec.menuTitle", "Internetes biztonsági kód");
	}


	@Override
	public InputType getInputType() {
		return InputType.INPUT_002;
	}
	

	@Override
	public List<Object> getComponentArraysListForStepOne(LinearLayout header, LinearLayout footer) {
		
		List<Object> componentsAllList = new ArrayList<Object>();
		
		// Loads the cards only while none are loaded; after a restore the flag comes from the
		// bundle and no request is made.
		if( !isCardLoaded ){
        	new CardWorkflowTask().execute();
        }	
        
		// Built on the current list, but the task assigns a new list to cards, so its
		// onPostExecute must call setItems for the selector to see it.
		initialCardSelector = new SBObjectSelector(this.getActivity(), cards);
		initialCardSelector.setComponentId("p1isCardNumber");
		initialCardSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.initialcard", "Terhelendő kártyaszám"));
		initialCardSelector.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Stored before the task starts because doInBackground reads this field rather
				// than taking a parameter.
				actualCardNumber = initialCardSelector.getValue().toString().replace("-", "");
				new CecilWorkflowTask().execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		componentsAllList.add(initialCardSelector);		
		
	
		threeDRegSwitch = new SBSwitch(this.getActivity());
		threeDRegSwitch.setComponentId("p1CHECKBOX");
		threeDRegSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.3dsec.label.turnOn", "Internetes biztonsági kód"));
		threeDRegSwitch.setEnabled(false);
		threeDRegSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	// GONE hides the phone selector without leaving space; checking the switch shows
            	// it again.
            	phoneNumberSelector.setVisibility(isChecked ? View.VISIBLE : View.GONE);  
            }
        });
		componentsAllList.add(threeDRegSwitch);

        
        // Starts empty; CecilWorkflowTask.onPostExecute supplies the items once a card has been
        // selected.
        phoneNumberSelector = new SBCustomItemSelector(this.getActivity(), new ArrayList<CustomItem>());
        phoneNumberSelector.setComponentId("p1isPhoneNumber");
        phoneNumberSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.3dsec.label.telephone", "Értesítési telefonszám"));
        componentsAllList.add(phoneNumberSelector);
		  
		return componentsAllList;
	}
	

	@Override
	public List<Object> getComponentArraysListForStepTwo() {
		Input_KMR3DREG input = (Input_KMR3DREG) inputAncestor;

		List<Object> componentsAllList = new ArrayList<Object>();

		View v1 = View.inflate(this.getActivity(), R.layout.three_d_secure_reg_second_page, null);
		TextView tv2 = (TextView) v1.findViewById(R.id.fromTitle);
		tv2.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.step2.from.title", "Honnan"));
		TextView tv5 = (TextView) v1.findViewById(R.id.fromCardTitle);
		TextView tv6 = (TextView) v1.findViewById(R.id.fromCardNumber);
		TextView tv17 = (TextView) v1.findViewById(R.id.threeDSecTitle);
		tv17.setText("Adatok");
		SBTitledTextView tv18 = (SBTitledTextView) v1.findViewById(R.id.phoneNumber);
		// A null input passes an empty card number to the name lookup, and the formatted number is
		// then left unset.
		tv5.setText(Session.getKartyNevByCardNumber(input != null ? input.getIsCardNumber() : ""));
		if (input != null) {
			tv6.setText(FormatUtil.formatCardNumber(input.getIsCardNumber()));
		}
		tv18.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.pepaid.telphone", "Telefonszám"));
		tv18.setValue(input.getIsPhoneNumber());
		componentsAllList.add(v1);
		
		return componentsAllList;
	}



	@Override
	protected void onAccountChanged(Szamla selectedAccount, int position) {
		
		// Cards are read from Session.selectedAccount, not from the selectedAccount argument, and
		// position is not read.
		cards.clear();
		for(Record_OTPUGYFELKARTYALEKERDEZES r : Session.selectedAccount.getBankkartyak()) {
			cards.add(r);
		}

		// The selector exists only after getComponentArraysListForStepOne has run, so before that
		// only the list is refilled.
		if( initialCardSelector != null ) {
			initialCardSelector.setItems(cards);
		}
	}


	/**
	 * This flow returns null for PDF rows, templates and both info texts, and it shows no history
	 * button.
	 */
	@Override
	protected List<PdfRow> addPdfRow(String key, String value) {
		return null;
	}


	@Override
	public List<TemplateAncestor> getTemplates() {
		return null;
	}

	@Override
	public void setFieldsFromTemplate(int templateId, TemplateAncestor selectedTemplate, boolean isTemplateListFragment) {

	}

	@Override
	public boolean isHistoryButtonNeeded() {
		return false;
	}

	@Override
	public String getInfoTextForStepOne() {
		return null;
	}

	@Override
	public String getInfoTextForStepTwo() {
		return null;
	}


	/**
	 * Orientation is locked and a progress dialog is shown from onPreExecute until onPostExecute;
	 * both lock and unlock call getActivity().
	 */
	private class CardWorkflowTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			GUIUtil.lockOrientation(getActivity());
			GUIUtil.showProgressDialog(getActivity());

		}

		@Override
		protected void onPostExecute(Void result) {		
				
			GUIUtil.unlockOrientation(getActivity());
			GUIUtil.hideProgressDialog();

			if( isCardLoaded ){
				initialCardSelector.setItems(cards);
			}
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			Session.getCards();
			// Assigns a fresh list off the UI thread; the selector keeps the old list until
			// onPostExecute passes this one.
			cards = new ArrayList<Record_OTPUGYFELKARTYALEKERDEZES>();
			// The check is on Session.getCards(), but the copied cards come from
			// Session.selectedAccount. If the check fails, isCardLoaded stays false, the selector
			// is not updated, and the next step-one build starts another load.
			if (Session.getCards() != null && Session.getCards().getKartyak() != null && Session.getCards().getKartyak().size() != 0) {
				isCardLoaded = true;
				for(Record_OTPUGYFELKARTYALEKERDEZES c : Session.selectedAccount.getBankkartyak()) {
					cards.add(c);
				}
			}
			return null;
		}

	}

	/**
	 * Fetches the phone numbers for actualCardNumber. Each card selection starts a new instance,
	 * and the last one to finish sets the selector's items.
	 */
	private class CecilWorkflowTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			GUIUtil.lockOrientation(getActivity());
			GUIUtil.showProgressDialog(getActivity());
		}

		@Override
		protected void onPostExecute(Void result) {
			GUIUtil.unlockOrientation(getActivity());
			GUIUtil.hideProgressDialog();

			// Both flags must be set. A run that found no cards leaves the phone selector
			// unchanged even after the numbers arrive.
			if( isPhoneNumbersLoaded && isCardLoaded ){
				phoneNumberSelector.setItems(phoneNumbers);
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			Session.getCards();
			phoneNumbers = new ArrayList<CustomItem>();
			// Set before the call, so a null output still counts as loaded and an empty list is
			// pushed to the selector.
			isPhoneNumbersLoaded = true;

			Input_CECILTELEFONSZAMOKLEKERDEZES input = new Input_CECILTELEFONSZAMOKLEKERDEZES();
			input.setKartyaszam(actualCardNumber);
			// The request carries the selected card number and the session's gwb identifier.
			input.setGwbId(Session.getGwbazonosito());
			Output_CECILTELEFONSZAMOKLEKERDEZES output = (Output_CECILTELEFONSZAMOKLEKERDEZES) WebServiceCall
					.sendMessage(input);

			if ( output != null ) {
				for (Record_CECILTELEFONSZAMOKLEKERDEZES cecilPhone : output.getRecords()) {
					// The phone string serves as both key and label, which is why
					// fetchTransferData can send getKey() as the phone number.
					phoneNumbers.add(new CustomItem(cecilPhone.getTelefon(),cecilPhone.getTelefon()));
				}
			}
			return null;
		}
	}
}
