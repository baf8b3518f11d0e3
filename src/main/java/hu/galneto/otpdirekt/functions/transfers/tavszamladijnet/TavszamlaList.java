/*
 * List fragment that loads the user's e-bills of one type, shows the selected bill's details, and
 * starts a pay or reject flow. The type from getType goes into the load request, the title key and
 * the flow arguments, so subclasses only override getType. setListItems fills the items and the
 * registration flag from the server response. getDetailsComponentsForCheckedItem builds the detail
 * views from the checked item, with no separate details call. The pay button first checks accounts
 * in isValid, while the reject button opens the three-step flow directly.
 */
package hu.galneto.otpdirekt.functions.transfers.tavszamladijnet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_TETELEK_LEKERDEZESE;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.output_ebpp.Output_EBPP_TETELEK_LEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.output_ebpp.Tavszamla;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCallFunctions;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBListAncestorFragment;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class TavszamlaList extends
		SBListAncestorFragment<Input_EBPP_TETELEK_LEKERDEZESE, TavszamlaListItem> {

	/**
	 * Base spacing in dp, converted to pixels with GUIUtil.getDp; the mobile section title uses
	 * half of it, 8 dp.
	 */
	private static final int PADDING = 16;
	ArrayList<TavszamlaListItem> listItems;
	/**
	 * Taken from the last non-null response and returned by isRegistered.
	 */
	private boolean isRegistered = false;

	@Override
	public void init() {
		// Limits the selectable accounts to those listed for the EBPP payment input type.
		setAccounts(Session.getSzamlak().getSzamlak(InputType.INPUT_EBPP_FIZETES));
	}

	@Override
	public ArrayList<TavszamlaListItem> getListItems() {
		return listItems;
	}

	@Override
	public boolean setListItems(OutputAncestor output) {
		// Casting a null output is allowed, so the null checks below still apply.
		Output_EBPP_TETELEK_LEKERDEZESE out = (Output_EBPP_TETELEK_LEKERDEZESE) output;

		if (output != null) {
			isRegistered = out.isRegisteredForDijnet();
		}

		// Returns true only when the response holds at least one bill. Items are appended to a
		// list that already exists rather than replacing it.
		if (output != null && out.getTavszamlak() != null
				&& out.getTavszamlak().size() > 0) {
			if (listItems == null) {
				listItems = new ArrayList<TavszamlaListItem>();
			}

			for (Tavszamla tavszamla : out.getTavszamlak()) {
				listItems.add(new TavszamlaListItem(tavszamla));				
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isRegistered() {
		return isRegistered;
	}

	@Override
	protected void showRegMessage() {
		// The message view gets horizontal padding only and is added centred to the fragment's
		// root view.
		int padding = GUIUtil.getDp(getActivity(), PADDING);

		final TextView textView = new TextView(getActivity());
		textView.setPadding(padding, 0, padding, 0);
		final String caption = "Szolgáltatásunkkal Díjnet számláit "
				+ "kényelmesen kifizetheti. "
				+ "A számlák fizetése az Ön kezében van, csak akkor történik meg, ha Ön úgy akarja. "
				+ "Kérjük, hogy a regisztrációhoz a Díjnet honlapján fizetőeszközként vegye fel az internetbankot, "
				+ "majd az ott kapott azonosító megadásával aktiválja a fizetés lehetőségét az internetbankban. "
				+ "Ezután fizetendő számláit, az internetbankon kívül, már a SmartBankban is kiegyenlítheti.";

		textView.setText(GUIUtil
				.getValue("mobilalkalmazas.ui.dijnet.no.reg", caption));
		textView.setGravity(Gravity.CENTER);
		rootView.addView(textView);

	}
	
	@Override
	public void setListItems(ArrayList<TavszamlaListItem> mListItems) {
			this.listItems = mListItems;
	}

	@Override
	public List<?> getDetailsComponentsForCheckedItem() {
		List<Object> componentList = new ArrayList<Object>();
		final SBTitledTextView serviceProviderName = new SBTitledTextView(
				getActivity());
		serviceProviderName.setComponentId("serviceProviderName");
		serviceProviderName
				.setTitle(GUIUtil
						.getValue(
								"mobilalkalmazas.ui.tavszamla.detail.serviceProviderName",
								"Szolgáltató neve:"));

		SBTitledTextView createDate = new SBTitledTextView(getActivity());
		createDate.setComponentId("createDate");
		createDate.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.tavszamla.detail.createDate",
				"Számla kelte:"));

		SBTitledTextView dueDate = new SBTitledTextView(getActivity());
		dueDate.setComponentId("dueDate");
		dueDate.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.tavszamla.detail.dueDate",
				"Befizetési határidő:"));

		SBTitledTextView amount = new SBTitledTextView(getActivity());
		amount.setComponentId("amount");
		amount.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.tavszamla.detail.amount", "Számla összege:"));

		SBTitledTextView status = new SBTitledTextView(getActivity());
		status.setComponentId("status");
		status.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.tavszamla.detail.status", "Státusz:"));

		int padding = GUIUtil.getDp(getActivity(), PADDING);

		serviceProviderName.setPadding(0, 0, 0, 0);
		createDate.setPadding(0, padding, 0, 0);
		dueDate.setPadding(0, padding, 0, 0);
		amount.setPadding(0, padding, 0, 0);
		status.setPadding(0, padding, 0, 0);

		// Without a checked item, the fields keep only their titles, and the buttons below are not
		// added.
		Tavszamla tavszamla = null;
		if (getCheckedItem() != null) {
			tavszamla = getCheckedItem().getTavszamla();
			serviceProviderName.setValue(tavszamla.getKedvezmenyezett());
			createDate.setValue(DateUtil.textMonth(tavszamla.getSzamlakelte()));
			dueDate.setValue(DateUtil.textMonth(tavszamla
					.getBefizetesihatarido()));
			amount.setValue(FormatUtil.formatAmount(tavszamla.getVegosszeg(),
					false) + " Ft");
			// The label key is built from the status code, so a status with no key shows the
			// 'unknown status' fallback.
			status.setValue(GUIUtil.getValue(
					"mobilalkalmazas.ebpp.tetel.statusz."
							+ tavszamla.getStatusz(), "Ismeretlen státusz"));
		}

		SBButton equalization = new SBButton(getActivity(), SBButton.Type.BLUE);
		equalization.setComponentId("equalizationButton");
		equalization.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.tavszamla.button.title.equalization",
				"Kiegyenlítés"));
		equalization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accounts are reset to the EBPP payment accounts before validation, because
				// isValid reads them through getSzamlak.
				SmartBankFragment.setAccounts(Session.getSzamlak().getSzamlak(InputType.INPUT_EBPP_FIZETES));
				if (isValid("EBPP_FIZETES")) {
					startTavszamla3Step();
				}
			}
		});
		SBButton rejection = (SBButton) View.inflate(getActivity(),
				R.layout.white_button, null);
		rejection.setComponentId("rejectionButton");
		rejection.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.tavszamla.button.title.rejection",
				"Elutasítás"));
		// Rejection skips account validation and opens the same three-step flow with isRejection
		// set to true.
		rejection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TavszamlaThreeStep tavszamla3Step = new TavszamlaThreeStep();
				Bundle bundle = new Bundle();
				bundle.putString("type", getType().getTypeString());
				bundle.putBoolean("isRejection", true);
				bundle.putParcelable("tavszamla", getCheckedItem()
						.getTavszamla());
				tavszamla3Step.setArguments(bundle);
				((SBInnerFrameActivity) getActivity())
						.switchContentWithBackListener(tavszamla3Step,
								TavszamlaList.this);
			}
		});

		// On mobile, the five detail fields are nested as one list under a green title with half
		// padding; otherwise they follow an underlined title as separate entries.
		if (getResources().getBoolean(R.bool.isMobile)) {
			final SBTextView capitalTitle = new SBTextView(getActivity(),
					SBTextView.Type.GREEN);
			capitalTitle.setComponentId("capitalTitle");
			capitalTitle.setTitle(GUIUtil.getValue(
					"mobilalkalmazas.ui.accountHistory.transactiondetails",
					"Tranzakció részletei"));
			componentList.add(capitalTitle);
			capitalTitle.setPadding(0,
					GUIUtil.getDp(getActivity(), PADDING / 2), 0, 0);
			List<Object> tranzDetails = new ArrayList<Object>();
			tranzDetails.add(serviceProviderName);
			tranzDetails.add(createDate);
			tranzDetails.add(dueDate);
			tranzDetails.add(amount);
			tranzDetails.add(status);
			componentList.add(tranzDetails);
		} else {
			final SBUnderLinedCapitalTextView capitalTitle = new SBUnderLinedCapitalTextView(
					getActivity());
			capitalTitle.setComponentId("capitalTitle");
			capitalTitle.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.util.details",
					"Részletek"));
			componentList.add(capitalTitle);
			componentList.add(serviceProviderName);
			componentList.add(createDate);
			componentList.add(dueDate);
			componentList.add(amount);
			componentList.add(status);
		}

		// Pay and reject buttons appear only for bills whose status isPayable accepts.
		if (tavszamla != null && isPayable(tavszamla.getStatusz())) {
			componentList.add(equalization);
			componentList.add(rejection);
		}
		return componentList;

	}

	/**
	 * Passes the type code, the checked bill and isRejection false to the three-step flow, with
	 * this list registered as its back target.
	 */
	private void startTavszamla3Step() {
		TavszamlaThreeStep tavszamla3Step = new TavszamlaThreeStep();
		final Bundle bundle = new Bundle();
		bundle.putString("type", getType().getTypeString());
		bundle.putBoolean("isRejection", false);
		bundle.putParcelable("tavszamla", getCheckedItem().getTavszamla());
		tavszamla3Step.setArguments(bundle);
		((SBInnerFrameActivity) getActivity())
				.switchContentWithBackListener(tavszamla3Step,
						TavszamlaList.this);
	}

	public EBPPType getType() {
		return EBPPType.TAVSZAMLA;
	}

	/**
	 * Performs three checks in order, and each failure shows an alert and returns false: no
	 * account list, no account with the right for the given function, or a selected account that
	 * is not among the accounts. In the last case, closing the alert still starts the payment
	 * flow. A null function skips the rights check.
	 */
	private boolean isValid(String function) {
		String missingFunctionMessage = GUIUtil
				.getValue(
						"mobilalkalmazas.ui.components.accountselector.noaccountforfunction",
						"Nincs olyan számla, amelyik engedélyezve van a szolgáltatás használatára.");
		String missingRightsMessage = GUIUtil
				.getValue(
						"mobilalkalmazas.ui.components.accountselector.wrongaccountforfunction",
						"A kiválasztott számlán az adott tranzakció nem engedélyezett. Ezért az alkalmazás automatikusan másik számlát jelölt ki. Kérjük, hogy a művelet indítása előtt feltétlenül ellenőrizze a kiválasztott számlát!");

		if (getSzamlak() == null) {
			GUIUtil.showAlert(getActivity(), missingFunctionMessage,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, getActivity().getSupportFragmentManager());

			return false;
		}

		if (function != null) {
			boolean isfound = false;
			List<Szamla> accounts = getSzamlak();
			// One account with the right is enough; the loop does not stop early, but that does
			// not change the result.
			for (int i = 0; i < accounts.size(); i++) {
				if (WebServiceCallFunctions.isRightForFunction(accounts.get(i),
						function)) {
					isfound = true;
				}
			}

			if (!isfound) {
				GUIUtil.showAlert(getActivity(), missingFunctionMessage,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}, getActivity().getSupportFragmentManager());
				return false;
			}
		}

		if (!accountsContainsSelected(getSzamlak())) {

			GUIUtil.showAlert(getActivity(), missingRightsMessage,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startTavszamla3Step();
						}
					}, getActivity().getSupportFragmentManager());
			return false;
		}

		// otherwise valid
		return true;
	}

	/**
	 * Compares each account number with the selected account from Identity. An empty list or a
	 * null selection gives false.
	 */
	private boolean accountsContainsSelected(List<Szamla> accounts) {
		String isInitial = Identity.getIsInitialAccount();
		for (Szamla szamla : accounts) {
			if (szamla.getAccountNumber().equals(isInitial)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Details come from the checked item in getDetailsComponentsForCheckedItem, so the details
	 * input, details call and this handler do nothing.
	 */
	@Override
	public void setDetailsItem(OutputAncestor output) {
	}

	@Override
	public InputType getInputType() {
		return InputType.INPUT_EBPP_FIZETES;
	}

	@Override
	public Input_EBPP_TETELEK_LEKERDEZESE getInputForItemsLoad() {
		// The type code decides which source's bills the server returns, for example 'dijnet' for
		// the DIJNET subclass.
		return new Input_EBPP_TETELEK_LEKERDEZESE(getType().getTypeString());
	}

	@Override
	public InputAncestor getInputForDetailsLoad() {
		return null;
	}

	@Override
	public OutputAncestor getItemsCallToMW(Input_EBPP_TETELEK_LEKERDEZESE input) {
		return OTPCommunicationFactory.communicationInstance()
				.call_EBPP_TETELEK_LEKERDEZESE(input);
	}

	@Override
	public OutputAncestor getDetailsCallToMW(InputAncestor inputAncestor) {
		return null;
	}

	@Override
	public boolean returnToAccountsIfWrongChosen() {
		return true;
	}

	@Override
	public boolean needsReverseList() {
		return false;
	}

	@Override
	public boolean isProgressDialog() {
		return true;
	}

	@Override
	public String getTitle() {
		// The title key is derived from the type code, for example
		// 'mobilalkalmazas.ui.menu.tavszamla', and the fallback title is used if the key is
		// missing.
		return GUIUtil
				.getValue("mobilalkalmazas.ui.menu." + getType().getTypeString(),
						"Távszámla");
	}

	/**
	 * Only these three status codes allow paying or rejecting; any other value, including null,
	 * returns false.
	 */
	public boolean isPayable(String status) {
		return "ROGZITETT".equals(status) || "ELEVULT".equals(status)
				|| "FIZETESSIKERTELEN".equals(status);
	}
}
