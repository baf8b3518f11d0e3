/*
 * Runs the three-step flow for paying or rejecting one electronic bill, of one of two kinds picked
 * by a string argument. init reads the bill, the kind and the rejection flag from the fragment
 * arguments. A rejection jumps straight to step two with a rejection request already built.
 * Otherwise step one shows the bill read-only with a date picker bounded by today and the due
 * date, and fetchTransferData turns that date into a payment request. Step two inflates a
 * confirmation layout, fills it from the bill and the request, and rebuilds a static list of PDF
 * rows that getTavszamlaPdfList exposes. onSaveInstanceState and onCreate carry the kind, bill and
 * flag across recreation.
 */
package hu.galneto.otpdirekt.functions.transfers.tavszamladijnet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.Input_EBPP_FIZETES;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_FIZETES_ELUT;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.output_ebpp.Tavszamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TavszamlaThreeStep extends SBThreeStepAncestorFragment {

	/**
	 * Bill kind; set from a string by setType(String) and sent to the server and the title lookups
	 * as its type string.
	 */
	EBPPType type;

	/**
	 * Decides which request class is built, whether the flow opens on step two, what step two
	 * shows, and how back navigation behaves.
	 */
	private boolean isRejection; // fizetesi kotelezettseg elutasitasa
	/**
	 * Bill received under the "tavszamla" argument; every displayed value and request field is
	 * read from it without null checks, so it must be set before any step is built.
	 */
	Tavszamla tavszamla;
	/**
	 * Static, so it is shared by every instance of this fragment; step two replaces it with a new
	 * list before appending its rows.
	 */
	private static List<PdfRow> tavszamlaPdfList = new ArrayList<PdfRow>();

	/**
	 * Returns the live list object; because step two assigns a new list rather than clearing it, a
	 * reference taken earlier keeps the old rows.
	 */
	public static List<PdfRow> getTavszamlaPdfList() {
		return tavszamlaPdfList;
	}

	@Override
	protected List<PdfRow> addPdfRow(String name, String value) {
		// Rows appear in the order of the calls; the whole list is returned, not just the new row.
		PdfRow row = new PdfRow(name, value);
		tavszamlaPdfList.add(row);
		return tavszamlaPdfList;
	}

	/**
	 * Only on recreation: the kind comes back from the saved bundle in string form, while the bill
	 * and the flag are read again from the fragment arguments; on a first creation these fields
	 * are filled by init.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			setType(savedInstanceState.getString("type"));
			tavszamla = getArguments().getParcelable("tavszamla");
			isRejection = getArguments().getBoolean("isRejection");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Super runs first so the inherited savedInstanceState field is already in place before it
		// is checked below.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// a rejection starts directly on the second step
		if (isRejection && this.savedInstanceState == null) {
			// A bundle is created only when none exists, so a step stored by an earlier save is
			// left alone; the step id goes under the key "step".
			this.savedInstanceState = new Bundle();
			setActualStep(Step.StepTwo);
			this.savedInstanceState.putInt("step", getActualStep().getId());
		}
		return view;
	}

	@Override
	protected InputAncestorWithMobilToken fetchTransferData() {

		// Parsed even for a rejection, where it is not used.
		Date valueDate;
		// Looks up the selector by the id step one gave it, so step one must have built the page
		// components first; its value is a date string in the format DateUtil.textMonth parses.
		SBSwitchDateSelector switchDateSelector = (SBSwitchDateSelector) SBComponentGenerator
				.getSBComponentById(pageComponentList, "switchDateSelector");
		String dateStr = (String) switchDateSelector.getValue();
		valueDate = DateUtil.textMonth(dateStr);

		InputAncestorWithMobilToken input = null;
		if (isRejection) {
			// A rejection request carries only the item id, the kind string and the message id.
			input = new Input_EBPP_FIZETES_ELUT(tavszamla.getTetelazonosito(), getType().getTypeString(), tavszamla.getUzenetazonosito());
		} else {
			// The amount is sent as intValue() turned into a string, dropping any fraction, e.g.
			// 12345.9 becomes "12345"; the current balance text of Session.selectedAccount is sent
			// as well.
			input = new Input_EBPP_FIZETES(tavszamla.getTetelazonosito(), getType().getTypeString(),
					tavszamla.getKozlemeny1(), tavszamla.getKozlemeny2(), tavszamla.getKozlemeny3(),
					tavszamla.getKedvezmenyezett(), tavszamla.getUzenetazonosito(), valueDate,
					tavszamla.getBefizetesihatarido(), Session.selectedAccount.getBalanceStringWithCurrency(), tavszamla
							.getVegosszeg().intValue() + "", tavszamla.getCelbankszamla());
		}
		return input;
	}

	@Override
	public void init() {
		// Super runs before the arguments are read. The "type" argument is required, because
		// setType(String) calls equals on it and would throw on null.
		super.init();
		setType(getArguments().getString("type"));
		tavszamla = getArguments().getParcelable("tavszamla");
		isRejection = getArguments().getBoolean("isRejection");
		// A rejection starts on step two, so its request is built here and stored in inputAncestor
		// instead of coming from step one's date.
		if (isRejection) {
			setActualStep(Step.StepTwo);
			inputAncestor = new Input_EBPP_FIZETES_ELUT(
					tavszamla.getTetelazonosito(), getType().getTypeString(), tavszamla.getUzenetazonosito());
		}
	}

	@Override
	public String getTitle() {
		// Looks up the menu label keyed by the kind string, e.g. "mobilalkalmazas.ui.menu.dijnet",
		// falling back to "Távszámla".
		return GUIUtil.getValue("mobilalkalmazas.ui.menu." + getType().getTypeString(), "Távszámla");
	}

	@Override
	public List<Object> getComponentArraysListForStepOne(LinearLayout upperParam, LinearLayout bottomParam) {
		// The result mixes entries: on mobile a bare text view followed by the list of bill rows,
		// otherwise only that list, which then opens with an underlined heading. Neither layout
		// parameter is used.
		List<Object> componentLists = new ArrayList<Object>();
		List<Object> bottomPart = new ArrayList<Object>();

		SBTextView accountDetailsTV = new SBTextView(getActivity());
		accountDetailsTV.setComponentId("accountDetailsTV");

		SBTitledTextView accountProvider = new SBTitledTextView(getActivity());
		accountProvider.setComponentId("accountProvider");
		accountProvider
				.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.billRepresenter", "Számla bemutató"));

		SBTitledTextView createDate = new SBTitledTextView(getActivity());
		createDate.setComponentId("createDate");
		createDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.createDate", "Számla kelte"));

		SBTitledTextView dueDate = new SBTitledTextView(getActivity());
		dueDate.setComponentId("dueDate");
		dueDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.dueDate", "Befizetési határidő"));

		SBTitledTextView amount = new SBTitledTextView(getActivity());
		amount.setComponentId("amount");
		amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.amount", "Számla összege"));

		SBTitledTextView message = new SBTitledTextView(getActivity());
		message.setComponentId("message");
		message.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.message", "Közlemény"));

		SBTitledTextView targetAccount = new SBTitledTextView(getActivity());
		targetAccount.setComponentId("targetAccount");
		targetAccount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.targetAccount", "Célbankszámla"));

		SBTitledTextView serviceProvider = new SBTitledTextView(getActivity());
		serviceProvider.setComponentId("serviceProviderName");
		serviceProvider
				.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.serviceProviderName", "Szolg\u00e1ltat\u00f3 neve"));

		SBTitledTextView paymentMode = new SBTitledTextView(getActivity());
		paymentMode.setComponentId("fizetesimod");
		paymentMode.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.fizetesimod", "Kiegyenlítési mód"));

		SBSwitchDateSelector switchDateSelector = new SBSwitchDateSelector(getActivity());
		switchDateSelector.setComponentId("switchDateSelector");
		switchDateSelector.justDateSelector();

		SBDateSelector dateSelector = switchDateSelector.getDateSelector();
		dateSelector.setNoMaxDateCheck(true, GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.dueDateValueDate",
				"Felhívjuk figyelmét, hogy az Időzített fizetés mezőben a megadható legmagasabb dátum a Befizetési határidő!"));

		// The selectable range runs from now to the bill's due date.
		Calendar actual = Calendar.getInstance();
		dateSelector.setMinDate(actual);

		Calendar maxCalendar = Calendar.getInstance();
		maxCalendar.setTime(tavszamla.getBefizetesihatarido());
		dateSelector.setMaxDate(maxCalendar);

		// an overdue bill can only be paid immediately
		if (maxCalendar.before(Calendar.getInstance())) {
			
			// The due date is compared with the current instant, so a due date whose time is
			// earlier than now, even on today's date, counts as overdue. The same alert listener
			// goes both to the disabled switch and to the selector itself.
			View.OnClickListener oCL = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GUIUtil
					.showAlert(getActivity(), GUIUtil.getValue(
								"mobilalkalmazas.ui.tavszamla.dueDateIsWrong",
								"A kiválasztott tétel befizetési határideje lejárt, ezért csak azonnali fizetés választására van lehetőség."), 
						getActivity().getSupportFragmentManager());
					
				}
			};
			
			switchDateSelector.disableSwitch(oCL);
			switchDateSelector.setOnClickListener(oCL);
		}

		GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.fizetes.erteknapos", "Időzített fizetés");
		// Same text and key as getTitle.
		accountProvider.setValue(GUIUtil.getValue("mobilalkalmazas.ui.menu." + getType().getTypeString(), "Távszámla"));
		createDate.setValue(tavszamla.getSzamlakelte());
		dueDate.setValue(tavszamla.getBefizetesihatarido());
		// The amount is shown with a " Ft" suffix appended after formatting without a currency.
		amount.setValue(FormatUtil.formatAmount(tavszamla.getVegosszeg(), false) + " Ft");
		message.setValue(tavszamla.getKozlemenyWhole());
		targetAccount.setValue(FormatUtil.formatAccountNumber(tavszamla.getCelbankszamla()));
		serviceProvider.setValue(tavszamla.getKedvezmenyezett());

		// isMobile is inherited. The non-mobile heading reuses the id "accountDetailsTV" of the
		// mobile text view.
		if (!isMobile) {
			SBUnderLinedCapitalTextView underLinedCapitalTV = new SBUnderLinedCapitalTextView(getActivity());
			underLinedCapitalTV.setComponentId("accountDetailsTV");
			underLinedCapitalTV.setValue(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.szamlaAdatok", "Számla adatok"));
			bottomPart.add(underLinedCapitalTV);
		} else {
			componentLists.add(accountDetailsTV);
		}

		bottomPart.add(accountProvider);
		bottomPart.add(createDate);
		bottomPart.add(dueDate);
		bottomPart.add(amount);
		bottomPart.add(message);
		bottomPart.add(targetAccount);
		bottomPart.add(serviceProvider);

		// Added last; fetchTransferData later finds it again by its component id.
		bottomPart.add(switchDateSelector);

		componentLists.add(bottomPart);
		return componentLists;
	}

	@Override
	public List<Object> getComponentArraysListForStepTwo() {

		// Step two is built from one inflated layout and returned as that single view.
		View view = View.inflate(getActivity(), R.layout.dijnet_step2, null);
		// A fresh list, so rows from an earlier build of step two are not appended to again.
		tavszamlaPdfList = new ArrayList<PdfRow>();

		FragmentActivity activity = getActivity();
		// Detached views keep these references non-null on the rejection path, where none of them
		// is shown; the payment branch replaces them with the layout's views.
		TextView fromAccountName = new TextView(activity);
		TextView fromAccountNumber = new TextView(activity);
		TextView fromAccountAvailableBalance = new TextView(activity);
		TextView amount = new TextView(activity);
		LinearLayout layoutReject = (LinearLayout) view.findViewById(R.id.amountRejectLayout);
		SBTitledTextView amountReject = (SBTitledTextView) view.findViewById(R.id.amountReject);

		// A rejection has no source account or paid amount, so those blocks are hidden and the
		// bill amount moves to the separate rejection row.
		if (isRejection) {
			view.findViewById(R.id.fromLayout).setVisibility(View.GONE);
			view.findViewById(R.id.amountLayout).setVisibility(View.GONE);
			amountReject.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.amount", "Számla összege"));
			amountReject.setVisibility(View.VISIBLE);
			layoutReject.setVisibility(View.VISIBLE);
		} else {
			TextView fromTitle = (TextView) view.findViewById(R.id.fromTitle);
			fromTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.from.title", "Honnan"));
			
			fromAccountName = (TextView) view.findViewById(R.id.accountName);
			fromAccountNumber = (TextView) view.findViewById(R.id.accountNumber);
			fromAccountAvailableBalance = (TextView) view.findViewById(R.id.accountBalance);

			TextView amountTitle = (TextView) view.findViewById(R.id.amountTitle);
			amountTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.step2.howmuch.title", "Mennyit"));

			amount = (TextView) view.findViewById(R.id.amount);

			amountReject.setVisibility(View.GONE);
			layoutReject.setVisibility(View.GONE);
		}

		TextView tvBillData = (TextView) view.findViewById(R.id.billDataTitle);
		if (isRejection) {
			tvBillData.setText(GUIUtil.getValue("mobilalkalmazas.ebpp.step2.reject.title",
					"Elutasítandó számla adatai"));
		} else {
			tvBillData.setText(GUIUtil.getValue("mobilalkalmazas.wtebpp.billData", "Számla adatai"));
		}

		SBTitledTextView billRepresenter = (SBTitledTextView) view.findViewById(R.id.accountProvider);
		SBTitledTextView serviceProviderName = (SBTitledTextView) view.findViewById(R.id.providerName);
		SBTitledTextView serviceProviderTargetAccountNumber = (SBTitledTextView) view
				.findViewById(R.id.providerAccountNumber);
		SBTitledTextView createDate = (SBTitledTextView) view.findViewById(R.id.createDate);
		SBTitledTextView dueDate = (SBTitledTextView) view.findViewById(R.id.dueDate);
		SBTitledTextView message = (SBTitledTextView) view.findViewById(com.obbevex.otpdirekt.R.id.message);
		SBTitledTextView paymentTypeST = (SBTitledTextView) view.findViewById(R.id.fizetesimod);
		SBTitledTextView erteknapSt = (SBTitledTextView) view.findViewById(R.id.erteknap);
		String paymentTypeHAC;
		// Defaults to now; only a timed payment replaces it with its chosen date.
		Date pdfValueDate = Calendar.getInstance().getTime();

		if (!isRejection) {
			fromAccountNumber.setText(FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
			fromAccountName.setText(Session.selectedAccount.getName());
			fromAccountAvailableBalance.setText(Session.selectedAccount.getBalanceStringWithCurrency());
		}
		// Starts at today; the rejection and timed branches set it again, and the immediate branch
		// hides it.
		erteknapSt.setValue(new Date());

		billRepresenter.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.billRepresenter", "Számla bemutató"));
		createDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.createDate", "Számla kelte"));
		dueDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.dueDate", "Befizetési határidő"));
		message.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.message", "Közlemény"));
		serviceProviderTargetAccountNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.targetAccount",
				"Célbankszámla"));
		serviceProviderName
				.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.serviceProviderName", "Szolg\u00e1ltat\u00f3 neve"));
		paymentTypeST.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.fizetesimod", "Kiegyenlítési mód"));

		String amountStr;

		// The payment-mode text is shown on screen and kept in paymentTypeHAC for the PDF row.
		if (isRejection) {
			paymentTypeST.setValue(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.fizetesimod.elutasit",
					"Számla kiegyenlítés elutasítása"));
			paymentTypeHAC = GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.fizetesimod.elutasit",
					"Számla kiegyenlítés elutasítása");

			erteknapSt.setComponentId("erteknap");
			erteknapSt.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.erteknap", "Értéknap"));
			erteknapSt.setValue(Calendar.getInstance().getTime());
		} else {
			// On the payment path inputAncestor must hold an Input_EBPP_FIZETES, the type
			// fetchTransferData builds when isRejection is false; any other type fails the cast.
			Input_EBPP_FIZETES input = (Input_EBPP_FIZETES) this.inputAncestor;
			// A non-null date means a timed payment on that date; null means an immediate payment,
			// which hides the value-date row.
			if (input.getIsErteknap() != null) {
				paymentTypeST.setValue(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.fizetes.erteknapos",
						"Időzített fizetés"));
				paymentTypeHAC = GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.fizetes.erteknapos",
						"Időzített fizetés");

				erteknapSt.setComponentId("erteknap");
				erteknapSt.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.erteknap", "Értéknap"));
				erteknapSt.setValue(input.getIsErteknap());
				pdfValueDate = input.getIsErteknap();
				erteknapSt.setVisibility(View.VISIBLE);
			} else {
				erteknapSt.setVisibility(View.GONE);
				paymentTypeST.setValue(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.fizetes.azonnali", "Azonnali"));
				paymentTypeHAC = GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.fizetes.azonnali", "Azonnali");
			}
		}

		billRepresenter.setValue(GUIUtil.getValue("mobilalkalmazas.ui.menu." + getType().getTypeString(), "Távszámla"));
		createDate.setValue(tavszamla.getSzamlakelte());
		dueDate.setValue(tavszamla.getBefizetesihatarido());
		// The same text feeds whichever amount view is visible and the PDF amount row.
		amountStr = FormatUtil.formatAmount(tavszamla.getVegosszeg(), false) + " Ft";

		if (isRejection) {
			amountReject.setValue(amountStr);

		} else {
			amount.setText(amountStr);
		}
		message.setValue(tavszamla.getKozlemenyWhole());
		serviceProviderTargetAccountNumber.setValue(FormatUtil.formatAccountNumber(tavszamla.getCelbankszamla()));
		serviceProviderName.setValue(tavszamla.getKedvezmenyezett());

		List<Object> result = new ArrayList<Object>();
		result.add(view);

		// Ten rows are added in this order for both paths; the source account row is included even
		// for a rejection, and the value-date row shows now for rejections and immediate payments.
		addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.initialAccount", "Indító számlaszám"),
				FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
		// getTitle gives the same text shown in the bill-presenter row on screen.
		addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.billRepresenter", "Számla bemutató"), getTitle());
		addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.createDate", "Számla kelte"),
				DateUtil.textMonth(tavszamla.getSzamlakelte()));
		addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.dueDate", "Befizetési határidő"),
				DateUtil.textMonth(tavszamla.getBefizetesihatarido()));
		addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.amount", "Számla összege"), amountStr);
		addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.targetAccount", "Célszámla"),
				FormatUtil.formatAccountNumber(tavszamla.getCelbankszamla()));
		addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.message", "Közlemény"), tavszamla.getKozlemenyWhole());
		addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.serviceProviderName", "Szolg\u00e1ltat\u00f3 neve"), tavszamla.getKedvezmenyezett());
		addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.fizetesimod", "Kiegyenlítési mód"), paymentTypeHAC);
		addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.erteknap", "Értéknap"),
				DateUtil.inputDateFormat(pdfValueDate));

		return result;
	}

	EBPPType getType() {
		return type;
	}

	void setType(EBPPType type) {
		this.type = type;
	}

	/**
	 * Case-sensitive: only the exact string "dijnet" selects DIJNET; "DIJNET" or any other string
	 * selects TAVSZAMLA.
	 */
	void setType(String type) {
		if (type.equals("dijnet")) {
			setType(EBPPType.DIJNET);
		} else {
			setType(EBPPType.TAVSZAMLA);
		}
	}

	/**
	 * State is kept in onSaveInstanceState instead, so this hook is left empty.
	 */
	@Override
	protected void saveInstanceCustom(Bundle savedInstanceState) {

	}

	/**
	 * Restoring is done in onCreate instead.
	 */
	@Override
	protected void restoreInstanceCustom(Bundle savedInstanceState) {

	}

	/**
	 * Neither step supplies an info text.
	 */
	@Override
	public String getInfoTextForStepOne() {
		return null;
	}

	@Override
	public String getInfoTextForStepTwo() {
		return null;
	}

	/**
	 * The kind is stored as its type string so onCreate can map it back through setType(String).
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("type", getType().getTypeString());
		outState.putParcelable("tavszamla", tavszamla);
		outState.putBoolean("isRejection", isRejection);
	}

	@Override
	public boolean isHistoryButtonNeeded() {
		return true;
	}

	@Override
	public FragmentManager getCustomFragmentManager() {
		// Uses the fragment's own manager rather than the activity's.
		return getFragmentManager();
	}

	/**
	 * A rejection never showed step one, so going back pops the activity's back stack; a payment
	 * uses the ancestor's step navigation.
	 */
	@Override
	public void gotoPreviousStep(boolean validationNeeded) {
		if (!isRejection) {
			super.gotoPreviousStep(validationNeeded);
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public List<TemplateAncestor> getTemplates() {
		return null;
	}

	@Override
	public void setFieldsFromTemplate(int fieldIndex, TemplateAncestor template, boolean isMulti) {

	}

}
