/*
 * Builds a three-step screen on SBThreeStepAncestorFragment for settling one Csekkrendezo item of
 * a Szolgaltato, in one of three modes picked by the isTransferPayment and isMarkForPaid
 * arguments: an account flow with a date selector, a card flow with an SBCardSelector, or a flow
 * that starts on step two and sends only the item's azonosito. The base class asks
 * getComponentArraysListForStepOne and getComponentArraysListForStepTwo for component lists and
 * asks fetchTransferData for the request object built from the step-one inputs. The modify and
 * next buttons added to step two rebuild step one, pop the back stack, or start the workflow with
 * inputAncestor. The layout methods also fill the static csekkrendezoPdfList through addPdfRow, so
 * the rows are shared by every instance and can be read through the static getter.
 */
package hu.galneto.otpdirekt.functions.transfers.csekkrendezo;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.Input_EBPP_FIZETES_EGYEB;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_FIZETES_KARTYAVAL;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_FIZETES_UTALASSAL;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Csekkrendezo;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Szolgaltato;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCardSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchDateSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CsekkrendezoThreeStep extends SBThreeStepAncestorFragment {

	/**
	 * Item being settled and its provider, read from the fragment arguments in init and again in
	 * onCreate when the fragment is recreated.
	 */
	private Csekkrendezo csekkrendezo;
	private Szolgaltato szolgaltato;
	/**
	 * Mode flags: isTransferPayment selects the account flow; otherwise isMarkForPaid chooses
	 * between the card flow (false) and the flow that skips step one (true).
	 */
	private boolean isTransferPayment;
	private boolean isMarkForPaid;
	/**
	 * These keys name the fragment arguments and are also the keys onSaveInstanceState writes
	 * under.
	 */
	public static final String CSEKKRENDEZO_EXTRA = "csekkrendezo";
	public static final String PAID_EXTRA = "isMarkForPaid";
	public static final String TRANSFER_EXTRA = "isTransferPayment";
	public static final String SZOLGALTATO_EXTRA = "szolgaltato";

	/**
	 * Created only by the card layout for step one; fetchTransferData and getCardNumber read its
	 * selected record, so in card mode they depend on step one having been built, and the field is
	 * null until then.
	 */
	private SBCardSelector initialCardSelector = null;
	/**
	 * Filled from Session.getCards in the card step one and carried across recreation under the
	 * "cards" key, together with isCardLoaded.
	 */
	private Output_OTPUGYFELKARTYALEKERDEZES cards;
	private boolean isCardLoaded = false;
	/**
	 * Static, so every instance of this screen appends to the same list; several layout methods
	 * replace it with a fresh list, so a reference taken earlier stops receiving new rows.
	 */
	private static List<hu.galneto.otpdirekt.functions.pdfshare.PdfRow> csekkrendezoPdfList = new ArrayList<hu.galneto.otpdirekt.functions.pdfshare.PdfRow>();
	
	/**
	 * Returns whatever list object is current, which is the same object addPdfRow appends to until
	 * a layout method replaces it.
	 */
	public static List<hu.galneto.otpdirekt.functions.pdfshare.PdfRow> getcsekkrendezoPdfList() {
		return csekkrendezoPdfList;
	}
	
	@Override
	protected List<hu.galneto.otpdirekt.functions.pdfshare.PdfRow> addPdfRow(String line1, String line2) {
		// Wraps the label and value in one PdfRow, appends it to the shared static list, and
		// returns that list.
		final hu.galneto.otpdirekt.functions.pdfshare.PdfRow pdfRow = new hu.galneto.otpdirekt.functions.pdfshare.PdfRow(
				line1, line2);
		csekkrendezoPdfList.add(pdfRow);
		return csekkrendezoPdfList;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			csekkrendezo = (Csekkrendezo) getArguments().getParcelable(
					CSEKKRENDEZO_EXTRA);
			szolgaltato = (Szolgaltato) getArguments().getParcelable(
					SZOLGALTATO_EXTRA);
			isTransferPayment = getArguments()
					.getBoolean(TRANSFER_EXTRA);
			isMarkForPaid = getArguments().getBoolean(
					PAID_EXTRA);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ret = super.onCreateView(inflater, container, savedInstanceState);
		// Only in mark-for-paid mode with no prior state: a bundle holding the StepTwo id under
		// "step" is made, so later code that consults this.savedInstanceState sees step two as the
		// current step. This runs after super.onCreateView, so the base view has already been
		// built when it takes effect.
		if (isMarkForPaid && this.savedInstanceState == null) {
			this.savedInstanceState = new Bundle();
			setActualStep(Step.StepTwo);
			this.savedInstanceState.putInt("step",
					getActualStep().getId());
		}
		return ret;
	}

	@Override
	protected InputAncestorWithMobilToken fetchTransferData() {
		if (isTransferPayment) {
			// The lookup by id only finds the selector because the transfer layout for step one
			// gives it this same component id.
			SBSwitchDateSelector paymentTimeSelector = (SBSwitchDateSelector) SBComponentGenerator
					.getSBComponentById(pageComponentList,
							"switchDateSelector");
			String dateString = (String) paymentTimeSelector.getValue();
			Date date = DateUtil.textMonth(dateString);

			return new Input_EBPP_FIZETES_UTALASSAL(csekkrendezo.getAzonosito(),
					Session.selectedAccount.getAccountNumber(),
					csekkrendezo.getOsszeg(), szolgaltato.getSzamlaszam(),
					szolgaltato.getRovidnev(), csekkrendezo.getKozlemeny(),
					date);
		} else {
			if (!isMarkForPaid) {
				return new Input_EBPP_FIZETES_KARTYAVAL(
						csekkrendezo.getAzonosito(),
						((Record_OTPUGYFELKARTYALEKERDEZES) initialCardSelector
								.getValue()).getKartyaszam(),
						csekkrendezo.getOsszeg(), szolgaltato.getRovidnev(),
						csekkrendezo.getKozlemeny());
			} else {
				return new Input_EBPP_FIZETES_EGYEB(
						csekkrendezo.getAzonosito());
			}
		}
	}

	@Override
	protected void saveInstanceCustom(Bundle state) {
		state.putBoolean("isCardLoaded", isCardLoaded);
		state.putParcelable("cards", cards);
	}

	@Override
	protected void restoreInstanceCustom(Bundle savedInstanceState) {
		isCardLoaded = savedInstanceState.getBoolean("isCardLoaded");
		cards = (Output_OTPUGYFELKARTYALEKERDEZES) savedInstanceState.getParcelable("cards");
	}

	@Override
	public void init() {
		super.init();
		csekkrendezo = (Csekkrendezo) getArguments().getParcelable(
				CSEKKRENDEZO_EXTRA);
		szolgaltato = (Szolgaltato) getArguments().getParcelable(
				SZOLGALTATO_EXTRA);
		isTransferPayment = getArguments()
				.getBoolean(TRANSFER_EXTRA);
		isMarkForPaid = getArguments().getBoolean(
				PAID_EXTRA);
		if (isMarkForPaid) {
			setActualStep(Step.StepTwo);
			this.inputAncestor = new Input_EBPP_FIZETES_EGYEB(csekkrendezo.getAzonosito());
		}
	}

	@Override
	public String getInfoTextForStepOne() {

		return null;
	}

	@Override
	public String getInfoTextForStepTwo() {
		return null;
	}

	@Override
	public String getTitle() {
		// Looks up the title by its key and uses the given literal when the key yields nothing.
		return GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.konsznev.csekkrendezo",
				"Csekkrendező");
	}

	@Override
	public List<Object> getComponentArraysListForStepOne(LinearLayout mainPage,
			LinearLayout container) {
		// Mark-for-paid mode also falls into the card branch here, but init moves that mode
		// straight to step two.
		if (isTransferPayment)
			return processTransferPaymentLayoutStep1();
		else
			return processPaymentByCreditCardLayoutStep1(mainPage, container);
	}

	@Override
	public List<TemplateAncestor> getTemplates() {
		return null;
	}

	@Override
	public List<Object> getComponentArraysListForStepTwo() {
		// Transfer mode is checked first, so isMarkForPaid only matters when isTransferPayment is
		// false.
		if (isTransferPayment) {
			return processTransferPaymentLayoutStep2();
		}
		if (!isMarkForPaid) {
			return processPaymentByCreditCardLayoutStep2();
		} else {
			return processMarkForPaidLayoutStep2();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(CSEKKRENDEZO_EXTRA, csekkrendezo);
		outState.putParcelable(SZOLGALTATO_EXTRA, szolgaltato);
		outState.putBoolean(TRANSFER_EXTRA, isTransferPayment);
		outState.putBoolean(PAID_EXTRA, isMarkForPaid);
	}

	@Override
	protected boolean isCardSelector() {
		// Always true, while the account selector below is turned on only in transfer mode.
		return true;
	}

	@Override
	public boolean isAccountSelector() {
		return isTransferPayment;
	}

	@Override
	public boolean isHistoryButtonNeeded() {
		return true;
	}

	@Override
	protected void addButtonsToStepTwo(List<Object> componentList) {
		// componentList must not be empty, since its last element is read without a size check. On
		// tablets, a trailing nested list receives the buttons so they sit inside that block. For
		// example, mark-for-paid step two returns [containerList], so the buttons join the fields.
		// Transfer step two returns [View], so the buttons are appended at the top level.
		Object lastObject = componentList.get(componentList.size() - 1);
		List<Object> containerList = null;
		// on tablets the buttons go into the last nested component list
		if (lastObject instanceof List<?> && !isMobile)
			containerList = (List<Object>) lastObject;
		else
			containerList = componentList;
		Resources r = getActivity().getResources();
		int topMargin = r
				.getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top);
		LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.threestep_buttonlayout_tablet, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.CENTER;
		// Phones stack the two buttons vertically; tablets place them side by side.
		if (isMobile) {
			layout.setOrientation(LinearLayout.VERTICAL);
		} else {
			layout.setOrientation(LinearLayout.HORIZONTAL);
		}
		layout.setLayoutParams(params);
		View newLayout = View.inflate(getActivity(),
				R.layout.three_step_modify_next_button, null);
		SBButton modifyButton = (SBButton) newLayout
				.findViewById(R.id.modifyButton);
		modifyButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.modify",
				"Módosítás"));
		SBButton nextButton = (SBButton) newLayout
				.findViewById(R.id.nextButton);
		nextButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.forward",
				"Tovább"));
		modifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Modes that had a step one rebuild it and keep the entered data; mark-for-paid
				// mode has no step one to return to, so it leaves the screen through the back
				// stack.
				if (!isMarkForPaid)
					rebuildStepOne(true);
				else
					gotoPreviousStep(true);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends whatever request inputAncestor holds at click time; in mark-for-paid mode
				// that is the one init created.
				startWorkflow(inputAncestor);
			}
		});
		layout.addView(newLayout);
		containerList.add(layout);

	}

	@Override
	public SBInnerFrameActivity.LogoClickListener getLogoClicklistener() {
		// The logo behaves exactly like the modify button: it rebuilds step one, or in
		// mark-for-paid mode leaves the screen.
		return new SBInnerFrameActivity.LogoClickListener() {

			@Override
			public void onLogoClick() {
				if (!isMarkForPaid)
					rebuildStepOne(true);
				else
					gotoPreviousStep(true);

			}
		};
	}

	@Override
	public void gotoPreviousStep(boolean restoreData) {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Replaces the whole content of rootView with a freshly created step-one layout, fades it in
	 * and scrolls to the top. Then it either restores the earlier inputs from page1Bundle or
	 * clears them through cancelDataOnStepOne.
	 */
	public void rebuildStepOne(boolean restoreData) {
		setActualStep(Step.StepOne);
		((ViewGroup) rootView).removeAllViews();
		View newStep = createStepLayout(getActualStep(),
				getActivity().getLayoutInflater(), null, null);
		newStep.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.fadeout));
		((ViewGroup) rootView).addView(newStep);
		// Scrolling is posted with a 1 ms delay so it runs after the new views are attached and
		// laid out; rootView must be a ScrollView for the cast inside to work.
		rootView.postDelayed(new Runnable() {

			@Override
			public void run() {
				((ScrollView) rootView).fullScroll(ScrollView.FOCUS_UP);
			}
		}, 1);
		if (restoreData) {
			// Restoring needs savedInstanceState to exist; when it is null and restoreData is
			// true, nothing is restored and nothing is cleared.
			if (savedInstanceState != null) {
				try {
					SBComponentGenerator.recoverComponentsFromBundle(
							page1Bundle, pageComponentList);
				} catch (NoSBComponentException e) {
					// The failure is only logged, so step one stays visible with its fields left
					// as newly built.
					EQLLogger
							.logError("Not SBComponent or List of SBComponents has been put in SBComponentGenerator!");
				}
			}
		} else
			cancelDataOnStepOne();
	}

	@Override
	public FragmentManager getCustomFragmentManager() {
		// Gives the base class this fragment's own manager rather than the activity's support
		// manager used by gotoPreviousStep.
		return getFragmentManager();
	}

	@Override
	public boolean needBackButton() {
		return true;
	}

	@Override
	public void setFieldsFromTemplate(int position, TemplateAncestor template, boolean restoreData) {
	}

	/**
	 * Returns [header, [amount, provider account, provider name, message, date selector]]; the
	 * inner list groups the fields into one block under the header.
	 */
	private List<Object> processTransferPaymentLayoutStep1() {
		List<Object> list = new ArrayList<Object>();
		List<Object> container = new ArrayList<Object>();

		SBTextView sbTextView = new SBTextView(getActivity(),
				SBTextView.Type.GREEN);
		sbTextView.setComponentId("transferDetails");
		sbTextView.setValue(GUIUtil.getValue("", "Számla adatok"));
		SBTitledTextView transferAmountTextView = new SBTitledTextView(
				getActivity());
		transferAmountTextView.setComponentId("transferAmount");
		transferAmountTextView.setTitle(GUIUtil.getValue("",
				"Átutalás összege"));

		SBTitledTextView providerAccountTextView = new SBTitledTextView(
				getActivity());
		providerAccountTextView.setComponentId("targetAccount");
		providerAccountTextView.setTitle(GUIUtil.getValue("",
				"Milyen számlaszámra"));

		SBTitledTextView providerNameTextView = new SBTitledTextView(
				getActivity());
		providerNameTextView.setComponentId("providerName");
		providerNameTextView.setTitle(GUIUtil.getValue("",
				"Kedvezményezett neve"));

		SBTitledTextView messageTextView = new SBTitledTextView(
				getActivity());
		messageTextView.setComponentId("message");
		messageTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.message",
				"Közlemény"));

		SBSwitchDateSelector sdel = new SBSwitchDateSelector(getActivity());
		sdel.setComponentId("switchDateSelector");
		sdel.justDateSelector();
		SBDateSelector selector = sdel.getDateSelector();
		selector.setNoMaxDateCheck(
				true,
				GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.dueDateValueDate",
						"Felhívjuk figyelmét, hogy az Időzített fizetés mezőben a megadható legmagasabb dátum a Befizetési határidő!"));
		// The selectable range runs from now up to the item's payment deadline.
		Calendar minDate = Calendar.getInstance();
		selector.setMinDate(minDate);
		Calendar maxDate = Calendar.getInstance();
		maxDate.setTime(csekkrendezo.getFizetesihatarido());
		selector.setMaxDate(maxDate);
		Calendar actualDate = Calendar.getInstance();
		// If the deadline has already passed, the range is empty. For example, a deadline of
		// yesterday gives a maxDate earlier than the minDate of now, so the switch is disabled and
		// any tap shows the alert instead.
		if (maxDate.before(actualDate)) {
			View.OnClickListener onClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GUIUtil.showAlert(getActivity(),
							GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.dueDateIsWrong",
									"A kiválasztott tétel befizetési határideje lejárt, ezért csak azonnali fizetés választására van lehetőség."),
							getActivity().getSupportFragmentManager());
				}
			};
			sdel.disableSwitch(onClick);
			sdel.setOnClickListener(onClick);
		}
		// Amounts are formatted without the flag FormatUtil.formatAmount takes and followed by a
		// literal " Ft".
		transferAmountTextView.setValue(FormatUtil.formatAmount(
				csekkrendezo.getOsszeg(), false) + " Ft");
		providerNameTextView.setValue(szolgaltato.getNev());
		messageTextView.setValue(csekkrendezo.getKozlemeny());
		providerAccountTextView.setValue(FormatUtil
				.formatAccountNumber(szolgaltato.getSzamlaszam()));
		list.add(sbTextView);
		container.add(transferAmountTextView);
		container.add(providerAccountTextView);
		container.add(providerNameTextView);
		container.add(messageTextView);
		container.add(sdel);
		list.add(container);
		return list;
	}

	/**
	 * Builds step two of the transfer flow as one inflated view filled from
	 * Session.selectedAccount, the item and the provider, and records the same data as PDF rows in
	 * screen order. inputAncestor is cast to the transfer input, so this runs only after
	 * fetchTransferData has produced one in transfer mode.
	 */
	private List<Object> processTransferPaymentLayoutStep2() {
		View v = View.inflate(getActivity(), R.layout.domestic_second_page,
				null);

		// A fresh list is made so rows from an earlier build of this step, for example after going
		// back and forth with modify, do not pile up.
		csekkrendezoPdfList = new ArrayList<hu.galneto.otpdirekt.functions.pdfshare.PdfRow>();


		TextView fromTitle = (TextView) v.findViewById(R.id.fromTitle);
		fromTitle.setText(GUIUtil.getValue(
				"mobilalkalmazas.ui.transfer.domestic.step2.from.title",
				"Honnan"));
		TextView accountName = (TextView) v.findViewById(R.id.accountName);
		TextView accountNumber = (TextView) v.findViewById(R.id.accountNumber);
		TextView accountBalance = (TextView) v
				.findViewById(R.id.accountBalance);

		TextView whenTitle = (TextView) v.findViewById(R.id.whenTitle);
		whenTitle.setText(GUIUtil.getValue(
				"mobilalkalmazas.ui.transfer.domestic.step2.when.title",
				"Mennyit, mikor"));

		TextView date = (TextView) v.findViewById(R.id.date);
		TextView amount = (TextView) v.findViewById(R.id.amount);

		TextView forTitle = (TextView) v.findViewById(R.id.forTitle);
		forTitle.setText(GUIUtil.getValue(
				"mobilalkalmazas.ui.transfer.domestic.step2.for.title", "Kinek"));

		TextView targetAccountNumber = (TextView) v
				.findViewById(R.id.targetAccountNumber);
		TextView targetAccountName = (TextView) v
				.findViewById(R.id.targetName);

		TextView commentTitle = (TextView) v
				.findViewById(R.id.commentTitle);
		commentTitle.setText(GUIUtil.getValue(
				"mobilalkalmazas.ui.transfer.domestic.step2.narration.title",
				"Közlemény"));

		TextView comment = (TextView) v.findViewById(R.id.comment);

		// ----------- SET VALUES
		accountNumber.setText(FormatUtil
				.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
		addPdfRow(
				GUIUtil.getValue(
						"mobilalkalmazas.ui.threestep.accountdata.accountnumber",
						"Terhelendő számlaszám"),
				FormatUtil.formatAccountNumber(Session.selectedAccount
						.getAccountNumber()));

		accountName.setText(Session.selectedAccount.getName());
		accountBalance.setText(Session.selectedAccount.getBalanceStringWithCurrency());
		// The date shows today unless the request carries an erteknap, which then replaces it.
		date.setText(DateUtil.textMonth(new Date()));

		Input_EBPP_FIZETES_UTALASSAL input = (Input_EBPP_FIZETES_UTALASSAL) inputAncestor;
		if (input.getErteknap() != null)
			date.setText(DateUtil
					.textMonth(DateUtil.inputDateDottedFormat(input
							.getErteknap())));
		// The PDF row reads the date from the TextView after any override, so it matches what the
		// screen shows.
		addPdfRow(
				GUIUtil.getValue(
						"mobilalkalmazas.ui.threestep.accountdata.transactiondate",
						"Tranzakció időpontja"),
				date.getText().toString());


		String amountString = FormatUtil.formatAmount(
				csekkrendezo.getOsszeg(), false)
				+ " Ft";
		amount.setText(amountString);

		targetAccountName.setText(szolgaltato.getNev());
		comment.setText(csekkrendezo.getKozlemeny());

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.wtebpp.billAmount",
						"Átutalás összege"),
				amountString);
		targetAccountNumber.setText(FormatUtil
				.formatAccountNumber(szolgaltato.getSzamlaszam()));

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.beneficiary","Kedvezményezett neve"),
				szolgaltato.getNev());
		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.ui.domestic.result.targetaccount",
						"Kedvezményezett számlaszáma"),
						FormatUtil.formatAccountNumber(szolgaltato.getSzamlaszam()));

		addPdfRow(
				GUIUtil.getValue(
						"mobilalkalmazas.ui.transfer.domestic.step2.narration.title",
						"Közlemény"),
				csekkrendezo.getKozlemeny());

		// The whole step is this one view, so on tablets addButtonsToStepTwo appends the buttons
		// beside it at the top level.
		List<Object> cList = new ArrayList<Object>();
		cList.add(v);
		return cList;
	}

	/**
	 * Builds step one of the card flow. The card selector is added directly to the container view
	 * rather than to the returned list, and mainPage is pushed down to leave room for it. PDF rows
	 * for the card flow are recorded here, since step two adds none. The card row takes the
	 * selector's value at the moment this step is built.
	 */
	private List<Object> processPaymentByCreditCardLayoutStep1(
			LinearLayout mainPage, LinearLayout container) {
		List<Object> list = new ArrayList<Object>();
		List<Object> containerList = new ArrayList<Object>();
		// Resets the shared rows so each build of step one starts the card flow's PDF from empty.
		csekkrendezoPdfList = new ArrayList<hu.galneto.otpdirekt.functions.pdfshare.PdfRow>();

		SBTextView accountDetailsTextView = new SBTextView(getActivity(),
				SBTextView.Type.GREEN);
		accountDetailsTextView.setComponentId("transferDetails");
		accountDetailsTextView.setValue(GUIUtil.getValue(
				"",
				"Számla adatok"));

		SBTitledTextView providerNameTextView = new SBTitledTextView(
				getActivity());
		providerNameTextView.setComponentId("providerName");
		providerNameTextView.setTitle(GUIUtil.getValue("",
				"Szolgáltató neve"));

		SBTitledTextView amountTextView = new SBTitledTextView(getActivity());
		amountTextView.setComponentId("transferAmount");
		amountTextView.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.wtebpp.paymentAmount", "Fizetés összege"));

		SBTitledTextView messageTextView = new SBTitledTextView(getActivity());
		messageTextView.setComponentId("message");
		messageTextView.setTitle(GUIUtil.getValue("",
				"Közlemény"));
		amountTextView.setValue(FormatUtil.formatAmount(
				csekkrendezo.getOsszeg(), false) + " Ft");
		providerNameTextView.setValue(szolgaltato.getNev());
		messageTextView.setValue(csekkrendezo.getKozlemeny());

		// Cards come from the session and accounts from Session.getSzamlak; both feed the
		// selector.
		cards = Session.getCards();

		List<Szamla> szamlak = Session.getSzamlak().getSzamlak();
		initialCardSelector = new SBCardSelector(getActivity(),
                cards.getKartyak(), szamlak);
		initialCardSelector.setComponentId("initialCardSelector");
		container.addView(initialCardSelector);
		// Measures the selector with unconstrained specs so its size is computed at once, before
		// layout.
		initialCardSelector.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// mainPage's layout params must be RelativeLayout params for this cast; a 120 dp top
		// margin keeps the fields below the selector.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainPage
				.getLayoutParams();
		layoutParams.setMargins(0, GUIUtil.getDp(getActivity(), 120), 0,
				0);

		list.add(accountDetailsTextView);
		containerList.add(providerNameTextView);
		containerList.add(amountTextView);
		containerList.add(messageTextView);
		list.add(containerList);
		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.initialAccount",
						"Indító számlaszám"), FormatUtil.formatAccountNumber(Session.selectedAccount
				.getAccountNumber()));
		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.initialcard",
						"Terhelendő kártyaszám"), FormatUtil.formatCardNumber(getCardNumber()));

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.serviceProviderName",
						"Szolgáltató neve"), szolgaltato.getNev());

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.wtebpp.serviceName",
						"Szolgáltatás megnevezése"),
				csekkrendezo.getSzolgaltatasnev());

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.wtebpp.paymentAmount",
						"Fizetés összege"),
				FormatUtil.formatAmount(
						csekkrendezo.getOsszeg(), false) + " Ft");

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.message",
						"Közlemény"),
				csekkrendezo.getKozlemeny());
		return list;
	}

	/**
	 * Shows the card, amount, provider and message for confirmation. It adds no PDF rows, so the
	 * card flow's rows are the ones recorded in step one.
	 */
	private List<Object> processPaymentByCreditCardLayoutStep2() {
		View step2LayoutView = View.inflate(getActivity(),
				R.layout.csekkredezo_card_step2, null);
		TextView fromTitle = (TextView) step2LayoutView
				.findViewById(R.id.fromTitle);
		fromTitle.setText(GUIUtil.getValue(
				"mobilalkalmazas.ui.transfer.domestic.step2.from.title", "Honnan"));
		TextView fromCardTitle = (TextView) step2LayoutView
				.findViewById(R.id.fromCardTitle);
		TextView fromCardNumber = (TextView) step2LayoutView
				.findViewById(R.id.fromCardNumber);
		TextView accountBalance = (TextView) step2LayoutView
				.findViewById(R.id.accountBalance);
		TextView amountTitle = (TextView) step2LayoutView
				.findViewById(R.id.amountTitle);
		amountTitle.setText(GUIUtil.getValue(
				"mobilalkalmazas.ui.newdeposit.step2.howmuch.title", "Mennyit"));
		TextView amount = (TextView) step2LayoutView.findViewById(R.id.amount);

		TextView forWhoTitle = (TextView) step2LayoutView
				.findViewById(R.id.forWhoTitle);
		forWhoTitle.setText(GUIUtil.getValue(
				"mobilalkalmazas.ui.transfer.domestic.step2.for.title", "Kinek"));
		TextView providerName = (TextView) step2LayoutView
				.findViewById(R.id.providerName);

		TextView comment = (TextView) step2LayoutView
				.findViewById(R.id.comment);
		// -------Set values
		accountBalance.setText(Session.selectedAccount.getBalanceStringWithCurrency());
		// Any '-' characters are removed from the formatted card number before the session lookup
		// of the card's name.
		fromCardTitle
				.setText(Session.getKartyNevByCardNumber(getCardNumber().replace(
						"-", "")));
		fromCardNumber.setText(FormatUtil.formatCardNumber(getCardNumber()));
		amount.setText(FormatUtil.formatAmount(
				csekkrendezo.getOsszeg(), false) + " Ft");
		providerName.setText(szolgaltato.getNev());
		comment.setText(csekkrendezo.getKozlemeny());

		
		
		List<Object> retList = new ArrayList<Object>();
		retList.add(step2LayoutView);
		return retList;
	}

	/**
	 * Formats the card number of the record now selected in initialCardSelector; it needs the card
	 * step one to have created the selector.
	 */
	private String getCardNumber() {
		return FormatUtil.formatCardNumber(((Record_OTPUGYFELKARTYALEKERDEZES) initialCardSelector
				.getValue()).getKartyaszam());
	}

	/**
	 * Builds the only page of the mark-for-paid flow. Header and fields share one container list,
	 * returned as [containerList], so on tablets the buttons land inside that same block. The list
	 * is reset first, so only this flow's rows remain.
	 */
	private List<Object> processMarkForPaidLayoutStep2() {

		csekkrendezoPdfList = new ArrayList<hu.galneto.otpdirekt.functions.pdfshare.PdfRow>();
		List<Object> list = new ArrayList<Object>();
		List<Object> containerList = new ArrayList<Object>();

		SBTextView accountDetailsTextView = new SBTextView(getActivity(),
				SBTextView.Type.GREEN);
		accountDetailsTextView.setComponentId("accountDetailsTV");
		accountDetailsTextView
				.setValue(GUIUtil
						.getValue("mobilalkalmazas.wtebpp.step2.title.paymentAmount",
								"Fizetettnek jelölendő számla adatai"));

		SBTitledTextView providerNameTextView = new SBTitledTextView(
				getActivity());
		providerNameTextView.setComponentId("providerName");
		providerNameTextView.setTitle(GUIUtil.getValue("",
				"Szolgáltató megnevezése"));

		SBTitledTextView billNameTextView = new SBTitledTextView(getActivity());
		billNameTextView.setComponentId("billName");
		billNameTextView.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.wtebpp.billName", "Számla elnevezése"));

		SBTitledTextView billSerialNumberTextView = new SBTitledTextView(
				getActivity());
		billSerialNumberTextView.setComponentId("billSerialNumber");
		billSerialNumberTextView.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.wtebpp.billNumber", "Számla sorszáma"));

		SBTitledTextView billAmountTextView = new SBTitledTextView(getActivity());
		billAmountTextView.setComponentId("billAmount");
		billAmountTextView.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.wtebpp.billAmount", "Számla összege"));

		SBTitledTextView billDateTextView = new SBTitledTextView(getActivity());
		billDateTextView.setComponentId("billDate");
		billDateTextView.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.wtebpp.createDate", "Számla kelte"));

		SBTitledTextView paymentDeadLineTextView = new SBTitledTextView(
				getActivity());
		paymentDeadLineTextView.setComponentId("paymentDeadLine");
		paymentDeadLineTextView.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.wtebpp.paymentDeadline", "Fizetési határidő"));

		// The screen fields get the item's raw date values, while the PDF rows below format the
		// same dates with DateUtil.inputDateFormat.
		providerNameTextView.setValue(szolgaltato.getNev());
		billNameTextView.setValue(csekkrendezo.getSzamlanev());
		billSerialNumberTextView.setValue(csekkrendezo.getSorszam());
		billAmountTextView.setValue(FormatUtil.formatAmount(
				csekkrendezo.getOsszeg(), false) + " Ft");
		billDateTextView.setValue(csekkrendezo.getSzamlakelte());
		paymentDeadLineTextView.setValue(csekkrendezo.getFizetesihatarido());

		containerList.add(accountDetailsTextView);
		containerList.add(providerNameTextView);
		containerList.add(billNameTextView);
		containerList.add(billSerialNumberTextView);
		containerList.add(billAmountTextView);
		containerList.add(billDateTextView);
		containerList.add(paymentDeadLineTextView);

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.detail.serviceProviderName",
						"Szolgáltató neve"),	szolgaltato.getNev());

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.wtebpp.serviceName",
						"Szolgáltatás megnevezése"),
				csekkrendezo.getSzolgaltatasnev());

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.wtebpp.billName",
						"Számla elnevezése"),
				csekkrendezo.getSzamlanev());

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.wtebpp.billNumber",
						"Számla sorszáma"),
				csekkrendezo.getSorszam());

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.wtebpp.billAmount",
						"Számla összege"),
				FormatUtil.formatAmount(
						csekkrendezo.getOsszeg(), false) + " Ft");

		// The PDF rows include the service name and the dates, which the screen shows in different
		// form or not at all.
		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.wtebpp.createDate",
						"Számla kelte"),
				DateUtil.inputDateFormat(csekkrendezo.getSzamlakelte()));

		addPdfRow(
				GUIUtil.getValue("mobilalkalmazas.wtebpp.paymentDeadline",
						"Fizetési határidő"),
				DateUtil.inputDateFormat(csekkrendezo.getFizetesihatarido()));

		list.add(containerList);
		return list;
	}

}
