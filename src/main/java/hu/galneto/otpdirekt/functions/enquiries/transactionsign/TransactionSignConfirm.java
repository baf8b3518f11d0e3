/*
 * A confirmation screen for a batch of pending transactions, built on the TransactionSignList base
 * class: it lists the items handed to its constructor, shows a detail panel for the checked item,
 * and offers a confirm and a cancel button. The int field function (0, 1 or 2) picks the header,
 * the confirm label and which request the confirm button sends. Confirm gathers the ids of every
 * listed item and runs either SignTransactionTask or RevertTransactionTask off the main thread.
 * Each task writes per-item outcome text into the shared listItems, packs them with the call's
 * messages into a Bundle and switches to a TransactionSignResult page. function survives
 * recreation through the saved-instance Bundle; the item list is held only in the field.
 */
package hu.galneto.otpdirekt.functions.enquiries.transactionsign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_ALAIRASKULDES;
import hu.galneto.otpdirekt.communication.input.Input_ALAIRASVISSZAVONAS;
import hu.galneto.otpdirekt.communication.input.Input_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.alairaskuldes.Output_ALAIRASKULDES;
import hu.galneto.otpdirekt.communication.output.alairaskuldes.Record_ALAIRASKULDES;
import hu.galneto.otpdirekt.communication.output.alairasvisszavonas.Output_ALAIRASVISSZAVONAS;
import hu.galneto.otpdirekt.communication.output.alairasvisszavonas.Record_ALAIRASVISSZAVONAS;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.SignPerson;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.GenericListAdapter;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBListAncestorFragment;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckList;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Most of the base class's loading hooks are overridden to return null or true, because the items
 * arrive ready-made through the constructor rather than from a list query built here.
 */
public class TransactionSignConfirm extends TransactionSignList {

	// Buttons
	private static final int BUTTON_NONE = -1;
	/**
	 * The values are used as indexes into the two-slot buttons array, so they must stay 0 and 1;
	 * BUTTON_NONE (-1) is only ever passed to setButtonActive and never used as an index.
	 */
	private static final int BUTTON_CONFIRM = 0;
	private static final int BUTTON_CANCEL = 1;

	// Params
	public final static String PARAM_ALAIRASOK = "alairasok";
	public final static String PARAM_SIGNRESULT = "signresult";
	public final static String PARAM_JOGCIM = "jogcim";
	public final static String PARAM_INDITOUGYFEL = "inditonev";
	public final static String PARAM_INDITOSZAMLA = "inditoszamla";
	public final static String PARAM_CELSZAMLA = "celszamla";
	public final static String PARAM_DEVIZA = "devizanem";
	public final static String PARAM_KEDVEZMENYEZETT_NEVE = "kedvezmenyezett neve";

	public final static String ALAIRAS_ERVENYES = "ERVENYES";

	// Filters
	public final static String FILTERCODE_ALAIRANDO = "ALAIRANDO";

	/**
	 * Set by the constructor through setListItems and read by the adapter, the confirm button and
	 * both fill methods. The tasks later parcel this same instance into the result page, so the
	 * sign results written into its items go along with it.
	 */
	ArrayList<TransactionSignListItem> listItems;
	private TransactionSignAdapter signListAdapter;
	public final static String TRANSACTION_ID = "transaction_sign_id";
	public final static String TRANSACTION_CHECKED = "transaction_sign_checked";

	public static final String SORT_BY_FIELD_PREFIX = "_";

	/**
	 * Filled by initButtons with BUTTON_CONFIRM and BUTTON_CANCEL as indexes.
	 */
	private TextView[] buttons;
	/**
	 * 0 means signing, 1 deleting and 2 reverting, going by the case comments in getTitle. It is
	 * written to the saved-instance Bundle under the key "function" and read back in onCreateView.
	 */
	private int function;

	/**
	 * Built by getDetailsComponentsForCheckedItem only when the checked record has at least one
	 * signer; its own listener reads it back through this field.
	 */
	private SBSelector madeSignings;

	/**
	 * The no-argument constructor lets the platform rebuild the fragment. Built this way, function
	 * starts at 0 until onCreateView restores it from saved state, and listItems stays null until
	 * setListItems is called.
	 */
	public TransactionSignConfirm() {

	}

	/**
	 * Stores function before the list, so getTitle and initButtons see the right mode as soon as
	 * the view is built.
	 */
	public TransactionSignConfirm(final ArrayList<TransactionSignListItem> listItems, final int function) {
		this.function = function;
		setListItems(listItems);
	}

	/**
	 * Any function value other than 1 or 2 gets the signing header, the same one as case 0.
	 */
	@Override
	public String getTitle() {
		switch (function) {
		case 0: // signing
			return GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.header.signing", "Tranzakciók aláírása");
		case 1: // deleting
			return GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.header.delete", "Tranzakciók törlése");
		case 2: // reverting
			return GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.header.cancel", "Aláírás visszavonása");
		default:
			return GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.header.signing", "Tranzakciók aláírása");
		}
	}

	/**
	 * Keeps the ids of items the adapter reports as selected. A HashSet ignores a repeated add of
	 * the same id, and removing an id that is not present does nothing.
	 */
	private Set<String> selectedTransactions = new HashSet<String>();

	@Override
	public int getListItemResource() {
		return R.layout.listitem_default_styled_sign_confirm;
	}

	/**
	 * The adapter calls this when an item's selection changes; the set is keyed by item id, so two
	 * items sharing an id count as one.
	 */
	@Override
	public void listItemSelected(final TransactionSignListItem item, final boolean selected) {
		if (selected) {
			this.selectedTransactions.add(item.getId());
		} else {
			this.selectedTransactions.remove(item.getId());
		}
	}

	@Override
	public boolean needBackButton() {
		return true;
	}

	/**
	 * Nothing is prepared here; the state comes from the constructor and from onCreateView.
	 */
	@Override
	public void init() {

	}

	/**
	 * Returns null because this screen builds no list query; the items are given to the
	 * constructor.
	 */
	@Override
	public Input_TRANZAKCIOKLEKERDEZESE getInputForItemsLoad() {
		return null;
	}

	/**
	 * Returns null, matching getInputForItemsLoad, since no list call is made from this screen.
	 */
	@Override
	public OutputAncestor getItemsCallToMW(final Input_TRANZAKCIOKLEKERDEZESE input) {
		return null;
	}

	/**
	 * Returns true without reading output, so a loaded result never replaces the list the
	 * constructor supplied.
	 */
	@Override
	public boolean setListItems(final OutputAncestor output) {
		return true;
	}

	/**
	 * The order matters: function has to be restored before initButtons runs, because the confirm
	 * label is chosen from it, and rootView has to be inflated before any findViewById call.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// After recreation the no-argument constructor has left function at 0, so the saved value
		// is read back here; a first creation has no Bundle and keeps the value from the
		// constructor.
		if (savedInstanceState != null) {
			this.function = savedInstanceState.getInt("function");
		}
		// inflater, rootView, recyclerView and detailsPage are fields inherited from the base
		// class and are only assigned here.
		this.inflater = inflater;
		// The layout is inflated with no parent, and the cast means transactionsign_confirm must
		// have a FrameLayout as its root element.
		rootView = (FrameLayout) inflater.inflate(R.layout.transactionsign_confirm, null);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		initButtons();
		detailsPage = (LinearLayout) rootView.findViewById(R.id.detailspage);

		// ItemsLoader is handed the saved-instance Bundle, which may be null on first creation.
		// The logo listener set on the next line is taken from getLogoClicklistener, so a logo tap
		// leads back to the transaction-sign menu page.
		new ItemsLoader(this).execute(savedInstanceState);

		((SBInnerFrameActivity) getActivity()).setOnLogoClickListener(getLogoClicklistener());
		return rootView;
	}

	/**
	 * Looks up the two text views, labels them by mode, stores them in buttons, and attaches a
	 * click and a touch listener to each.
	 */
	private void initButtons() {
		final TextView confirm = (TextView) rootView.findViewById(R.id.textViewConfirm);
		final TextView cancel = (TextView) rootView.findViewById(R.id.textViewCancel);

		// Only the confirm label depends on the mode; with an unknown function value the label is
		// left as the layout defines it.
		switch (function) {
		case 0: // signing
			confirm.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.button.submit", "Aláírás"));
			break;
		case 1: // deleting
			confirm.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.button.delete", "Törlés"));
			break;
		case 2: // reverting
			confirm.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.button.submitCancel", "Visszavonás"));
			break;
		default:
			break;
		}

		cancel.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.button.cancel", "Mégse"));

		// The array length 2 matches the two index constants; using BUTTON_NONE (-1) as an index
		// here would throw ArrayIndexOutOfBoundsException.
		buttons = new TextView[2];
		buttons[BUTTON_CONFIRM] = confirm;
		buttons[BUTTON_CANCEL] = cancel;

		// The click handler reads function and listItems at click time, not at setup time, so
		// later changes to either are honoured.
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Every listed item's id is collected, whether or not it is in
				// selectedTransactions. For example, three items with ids A, B and C give the list
				// [A, B, C]. listItems must not be null at this point, or the loop throws.
				final List<String> selectedTransactionsList = new ArrayList<String>();
				for (final TransactionSignListItem transactionSignListItem : TransactionSignConfirm.this.listItems) {
					selectedTransactionsList.add(transactionSignListItem.getId());
				}
				// function 0 and 1 both send a signing request and differ only in the Boolean
				// second argument (false for 0, true for 1). function 2 sends a revert request
				// instead, and any other value sends nothing.
				if (function == 0) { // signing
					new SignTransactionTask().execute(selectedTransactionsList, false);
				} else if (1 == function) {
					new SignTransactionTask().execute(selectedTransactionsList, true);
				} else if (2 == function) {
					new RevertTransactionTask().execute(selectedTransactionsList);
				}
			}

		});

		// Marks the confirm button as pressed on ACTION_DOWN and clears the mark on ACTION_UP.
		// Returning false leaves the event unconsumed, so the click listener still receives the
		// tap.
		confirm.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setButtonActive(BUTTON_CONFIRM);
					break;
				case MotionEvent.ACTION_UP:
					setButtonActive(BUTTON_NONE);
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Cancel hands control to the activity's back handling, the same as the hardware back key,
		// so nothing is sent.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				TransactionSignConfirm.this.getActivity().onBackPressed();
			}
		});

		// Does for cancel what the confirm touch listener does for confirm, also returning false
		// so the click still goes through.
		cancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setButtonActive(BUTTON_CANCEL);
					break;
				case MotionEvent.ACTION_UP:
					setButtonActive(BUTTON_NONE);
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Starts both buttons in the unpressed state before any touch.
		setButtonActive(BUTTON_NONE);
	}

	/**
	 * Called by both touch listeners with BUTTON_CONFIRM, BUTTON_CANCEL or BUTTON_NONE.
	 */
	private void setButtonActive(final int button) {
	}

	/**
	 * Returns the same list instance the constructor stored, which the adapter and both tasks
	 * share.
	 */
	@Override
	public ArrayList<TransactionSignListItem> getListItems() {
		return listItems;
	}

	/**
	 * Replaces the reference without copying it, so later changes through the caller's list show
	 * here as well.
	 */
	@Override
	public void setListItems(final ArrayList<TransactionSignListItem> list) {
		this.listItems = list;
	}

	/**
	 * Set by setDetailsItem.
	 */
	Output_TRANZAKCIOKLEKERDEZESE output;

	/**
	 * The cast throws ClassCastException if any other kind of OutputAncestor is passed in.
	 */
	@Override
	public void setDetailsItem(final OutputAncestor output) {
		this.output = (Output_TRANZAKCIOKLEKERDEZESE) output;
	}

	/**
	 * Returns null, like getInputForDetailsLoad below, because the details shown come from the
	 * checked list item's own record and not from a separate call.
	 */
	@Override
	public OutputAncestor getDetailsCallToMW(final InputAncestor input) {
		return null;
	}

	@Override
	public InputAncestor getInputForDetailsLoad() {
		return null;
	}

	/**
	 * Keeps the selector on its first (header) entry.
	 */
	private void setSelectorIndex(final SBSelector sb) {
		sb.setSelection(0);
	}

	/**
	 * Builds the detail rows for the checked item's record. Date, initial account and transaction
	 * name always come first, then one of three field sets chosen by the prefix of the transaction
	 * name, then the signer selector. The rows are wrapped under a title that depends on whether
	 * the device is a phone. Apart from the rows noted as always present, a row is kept only when
	 * its value is non-null and non-empty, so missing parameters simply leave the row out.
	 */
	@Override
	public List<?> getDetailsComponentsForCheckedItem() {
		Record_TRANZAKCIOKLEKERDEZESE detailsItem = getCheckedItem().getDepositRecord();
		String transactionFunction = detailsItem.getTransactionName();
		// Replacing null with an empty string keeps the startsWith checks below from throwing; an
		// empty name takes the final else branch.
		if (transactionFunction == null) {
			transactionFunction = "";
		}

		// components is what the method returns; topComponents gathers the rows and is either
		// nested in it or copied into it at the end.
		List components = new ArrayList();
		List topComponents = new ArrayList();

		// The date, initial account and transaction name rows are added without any empty check,
		// so they appear even when their value is missing.
		final SBTitledTextView date = new SBTitledTextView(getActivity());
		date.setComponentId("date");
		date.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.date", "Dátum"));
		date.setValue(detailsItem.getDate());
		topComponents.add(date);

		final SBTitledTextView paymentAccountNumber = new SBTitledTextView(getActivity());
		paymentAccountNumber.setComponentId("initialAccount");
		paymentAccountNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.initialAccount",
			"Indítószámla"));
		paymentAccountNumber.setValue(FormatUtil.formatAccountNumber(detailsItem.getInitialAccount()));
		topComponents.add(paymentAccountNumber);

		final SBTitledTextView transactionName = new SBTitledTextView(getActivity());
		transactionName.setComponentId("transactionName");
		transactionName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.transactionName",
			"Tranzakció megnevezése"));
		transactionName.setValue(GUIUtil.getValue("mw.funkcio." + detailsItem.getTransactionName(), ""));
		topComponents.add(transactionName);

		// The currency shown falls back to the initial account's currency when the record has none
		String devizanem = detailsItem.getDeviza();
		// The record's own currency wins when it is non-empty. Otherwise the currency is looked up
		// from the initial account through Session, and only the amount formatting uses that
		// fallback.
		String displayedDevizanem;
		if (devizanem != null && !"".equals(devizanem)) {
			displayedDevizanem = devizanem;
		} else {
			displayedDevizanem = Session.getDevizaForSzamla(detailsItem.getInitialAccount());
		}

		// Names starting with "030" get the amount and six parameter rows below, names starting
		// with "039DD" get the eight rows of the next branch, and every other name gets the long
		// final branch.
		if (transactionFunction.startsWith("030")) {
			// Amount
			SBTitledTextView amount = new SBTitledTextView(getActivity());
			amount.setComponentId("lekotesosszege");
			amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.amount", "Lekötés összege"));
			// Starts at 0 so that a missing or unparsable amount still formats as zero instead of
			// leaving the value null.
			Double lekotendoOsszeg = 0d;
			// Double.parseDouble throws NullPointerException when the parameter is missing and
			// NumberFormatException when it is not numeric; both are logged and leave the amount
			// at 0. For example, "150000" parses to 150000.0 and is then formatted with
			// displayedDevizanem.
			try {
				lekotendoOsszeg = Double.parseDouble((String) detailsItem.getParameters().get("lekotendo osszeg"));
			} catch (NumberFormatException | NullPointerException nfe) {
				EQLLogger.logError("Illegal transfer amount:"
					+ (String) detailsItem.getParameters().get("lekotendo osszeg"));
			}
			String amountString = FormatUtil.formatAmountWithCurrency(lekotendoOsszeg, false, displayedDevizanem);
			amount.setValue(amountString);
			// The row is added only if the formatter returns non-empty text.
			if (amountString != null && !"".equals(amountString)) {
				topComponents.add(amount);
			}

			// Type of deposit
			SBTitledTextView depositType = new SBTitledTextView(getActivity());
			depositType.setComponentId("deposittype");
			depositType.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.methodOfInterest",
				"Lekötött betét típusa"));

			// The lookup key is the prefix with the raw parameter appended, and the raw value is
			// passed as the second argument, so an unmatched code can still be shown as it is.
			String typeOfInterest = GUIUtil.getValue("mw.ek.kamatozasmodja."
				+ (String) detailsItem.getParameters().get("kamatozas modja"),
				(String) detailsItem.getParameters().get("kamatozas modja"));

			depositType.setValue(typeOfInterest);
			if (typeOfInterest != null && !"".equals(typeOfInterest)) {
				topComponents.add(depositType);
			}

			// Duration
			SBTitledTextView duration = new SBTitledTextView(getActivity());
			duration.setComponentId("futamido");
			duration.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.duration", "Futamidő"));

			String durationString = (String) detailsItem.getParameters().get("futamido");
			duration.setValue(durationString);
			if (durationString != null && !"".equals(durationString)) {
				topComponents.add(duration);
			}

			// Duration type
			SBTitledTextView durationType = new SBTitledTextView(getActivity());
			durationType.setComponentId("futamidotipusa");
			durationType.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.durationType",
				"Futamidő típusa"));

			String durationTypeString = (String) detailsItem.getParameters().get("futamido tipusa");
			durationType.setValue(durationTypeString);
			if (durationTypeString != null && !"".equals(durationTypeString)) {
				topComponents.add(durationType);
			}

			// Deposit method
			SBTitledTextView depositMethod = new SBTitledTextView(getActivity());
			depositMethod.setComponentId("depositmethod");
			depositMethod.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.methodODepositing",
				"Betét elhelyezés módja"));

			String depositMethodString = GUIUtil.getValue("mw.ek.betetelhelyezesmodja."
				+ (String) detailsItem.getParameters().get("betetelhelyezes modja"),
				(String) detailsItem.getParameters().get("betetelhelyezes modja"));
			depositMethod.setValue(depositMethodString);
			if (depositMethodString != null && !"".equals(depositMethodString)) {
				topComponents.add(depositMethod);
			}

			// Capital Gain
			SBTitledTextView capitalGain = new SBTitledTextView(getActivity());
			capitalGain.setComponentId("tokenovekedes");
			capitalGain.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.capitalGain", "Tőkenövekmény"));

			String capitalGainSring = (String) detailsItem.getParameters().get("tokenovekedes");
			capitalGain.setValue(capitalGainSring);
			if (capitalGainSring != null && !"".equals(capitalGainSring)) {
				topComponents.add(capitalGain);
			}

			// Contract Number
			SBTitledTextView contractNumber = new SBTitledTextView(getActivity());
			contractNumber.setComponentId("contractNumber");
			contractNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.contractNumber",
				"Szerződésszám"));

			String contractNumberString = (String) detailsItem.getParameters().get("szerzodes szam");
			contractNumber.setValue(contractNumberString);
			if (contractNumberString != null && !"".equals(contractNumberString)) {
				topComponents.add(contractNumber);
			}

		} else if (transactionFunction.startsWith("039DD")) {
			// Every row in this branch follows one pattern: read one parameter, set it as the
			// value, and add the row only if it is non-empty.
			SBTitledTextView fizetesi_limit = new SBTitledTextView(getActivity());
			fizetesi_limit.setComponentId("fizetesi_limit");
			fizetesi_limit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.upperLimit", "Teljesítés felső határa"));
			String os = (String) detailsItem.getParameters().get("fizetesi limit");
			fizetesi_limit.setValue(os);
			if (os != null && !"".equals(os)) {
				topComponents.add(fizetesi_limit);
			}

			SBTitledTextView cim = new SBTitledTextView(getActivity());
			cim.setComponentId("cimadatok1");
			cim.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.addressOfPayment", "Fizetésre kötelezett címe"));
			String cimadatok1 = (String) detailsItem.getParameters().get("cimadatok1");
			String cimadatok2 = (String) detailsItem.getParameters().get("cimadatok2");
			// Joins the two address parts with one space only when both exist. "A" and "B" give "A
			// B", only "A" gives "A", and both missing give "", which leaves the row out. cim1 is
			// never null after this expression.
			String cim1 = (cimadatok1 != null ? cimadatok1 : "") + (cimadatok1 != null && cimadatok2 != null ? " " : "") + (cimadatok2 != null ? cimadatok2 : "");
			cim.setValue(cim1);
			if (cim1 != null && !"".equals(cim1)) {
				topComponents.add(cim);
			}

			SBTitledTextView megbizas_vege = new SBTitledTextView(getActivity());
			megbizas_vege.setComponentId("megbizas_vege");
			megbizas_vege.setTitle(GUIUtil.getValue("jsp.szolgaltatoiterheles.MEGBIZASVEGE", "Megbízás lejárata"));
			String mvv = (String) detailsItem.getParameters().get("megbizas vege");
			megbizas_vege.setValue(mvv);
			if (mvv != null && !"".equals(mvv)) {
				topComponents.add(megbizas_vege);
			}

			SBTitledTextView fogyaszto_neve = new SBTitledTextView(getActivity());
			fogyaszto_neve.setComponentId("fogyaszto_neve");
			fogyaszto_neve.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.nameOfPayment", "Fizetésre kötelezett neve"));
			String fn = (String) detailsItem.getParameters().get("fogyaszto neve");
			fogyaszto_neve.setValue(fn);
			if (fn != null && !"".equals(fn)) {
				topComponents.add(fogyaszto_neve);
			}

			SBTitledTextView kedvezmenyezett_kodja = new SBTitledTextView(getActivity());
			kedvezmenyezett_kodja.setComponentId("kedvezmenyezett_kodja");
			kedvezmenyezett_kodja.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.serviceProvIden", "Szolgáltató azonosítója"));
			String kk = (String) detailsItem.getParameters().get("kedvezmenyezett kodja");
			kedvezmenyezett_kodja.setValue(kk);
			if (kk != null && !"".equals(kk)) {
				topComponents.add(kedvezmenyezett_kodja);
			}

			SBTitledTextView beszedes_kontroll = new SBTitledTextView(getActivity());
			beszedes_kontroll.setComponentId("beszedes_kontroll");
			beszedes_kontroll.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.smsControll", "Beszedés kontroll"));
			String bk = (String) detailsItem.getParameters().get("beszedes kontroll");
			beszedes_kontroll.setValue(bk);
			if (bk != null && !"".equals(bk)) {
				topComponents.add(beszedes_kontroll);
			}

			SBTitledTextView fogyasztozes = new SBTitledTextView(getActivity());
			fogyasztozes.setComponentId("fogyaszto_azonosito");
			fogyasztozes.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.consumerIdentifier", "Fogyasztó azonosító"));
			String fah = (String) detailsItem.getParameters().get("fogyaszto azonosito");
			fogyasztozes.setValue(fah);
			if (fah != null && !"".equals(fah)) {
				topComponents.add(fogyasztozes);
			}

			SBTitledTextView limitatadashoz_hozzajarul = new SBTitledTextView(getActivity());
			limitatadashoz_hozzajarul.setComponentId("limitatadashoz_hozzajarul");
			limitatadashoz_hozzajarul.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.szolgTerhelesHozzajarul",
				"Limitösszeg átadáshoz hozzájárul:"));
			String lah = (String) detailsItem.getParameters().get("limitatadashoz hozzajarul");
			limitatadashoz_hozzajarul.setValue(lah);
			if (lah != null && !"".equals(lah)) {
				topComponents.add(limitatadashoz_hozzajarul);
			}

			SBTitledTextView mentoov = new SBTitledTextView(getActivity());
			mentoov.setComponentId("mentoov");
			mentoov.setTitle(GUIUtil.getValue("txparam.039DD_FELVITEL.mentoov", "Mentőöv biztosítás igénylés"));
			String m = (String) detailsItem.getParameters().get("mentoov");
			mentoov.setValue(m);
			if (m != null && !"".equals(m)) {
				topComponents.add(mentoov);
			}

		} else {
			// The target account and the transaction id rows in this branch are added
			// unconditionally; every other row depends on its value.
			final SBTitledTextView beneficiaryAccountNumber = new SBTitledTextView(getActivity());
			beneficiaryAccountNumber.setComponentId("beneficiaryAccountNumber");
			beneficiaryAccountNumber.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.transactionSubmit.beneficiaryAccountNumber", "Célszámla"));
			beneficiaryAccountNumber.setValue(FormatUtil.formatAccountNumber(detailsItem.getTargetAccount()));
			topComponents.add(beneficiaryAccountNumber);

			// Amount
			final SBTitledTextView amount = new SBTitledTextView(getActivity());
			amount.setComponentId("amount");
			amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.amount", "Összeg"));
			// The amount uses displayedDevizanem, so a record without its own currency is
			// formatted in the currency of its initial account.
			amount.setValue(FormatUtil.formatAmountWithCurrency(detailsItem.getSum(), false, displayedDevizanem));
			// The check is on the raw sum, not the formatted text, so a non-null sum always adds
			// the row.
			if (detailsItem.getSum() != null) {
				topComponents.add(amount);
			}

			// Service provider
			final SBTitledTextView szolgaltato = new SBTitledTextView(getActivity());
			szolgaltato.setComponentId("szolgaltato");
			szolgaltato.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.pepaid.provider",
				"Szolgáltató:"));
			String os = (String) detailsItem.getParameters().get("szolgaltato");
			szolgaltato.setValue(os);
			if (os != null && !"".equals(os)) {
				topComponents.add(szolgaltato);
			}

			// Topup phone number
			final SBTitledTextView fizetesi_limit = new SBTitledTextView(getActivity());
			fizetesi_limit.setComponentId("fizetesi_limit");
			fizetesi_limit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.pepaid.telphone",
				"Feltöltendő telefonszám:"));
			String fl = (String) detailsItem.getParameters().get("telefonszam");
			fizetesi_limit.setValue(fl);
			if (fl != null && !"".equals(fl)) {
				topComponents.add(fizetesi_limit);
			}

			// Matrica rendszam
			final SBTitledTextView rendszam = new SBTitledTextView(getActivity());
			rendszam.setComponentId("rendszam");
			rendszam.setTitle(GUIUtil.getValue("txparam.AUTOPALYAMATRICAVASARLAS.rendszam", "Rendszám"));
			String rsz = (String) detailsItem.getParameters().get("rendszam");
			rendszam.setValue(rsz);
			if (rsz != null && !"".equals(rsz)) {
				topComponents.add(rendszam);
			}

			// Matrica Felsegjelzes
			final SBTitledTextView felsegjelzes = new SBTitledTextView(getActivity());
			felsegjelzes.setComponentId("felsegjelzes");
			felsegjelzes.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.felsegjelzes", "Felségjelzés"));
			String fsgjzs = (String) detailsItem.getParameters().get("felsegjelzes");
			felsegjelzes.setValue(fsgjzs);
			if (fsgjzs != null && !"".equals(fsgjzs)) {
				topComponents.add(felsegjelzes);
			}

			// Matrica vignette_start
			final SBTitledTextView vignette_start = new SBTitledTextView(getActivity());
			vignette_start.setComponentId("ervenyesseg_kezdete");
			vignette_start.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.validityStart", "Érvényesség kezdete"));
			String vst = (String) detailsItem.getParameters().get("ervenyesseg kezdete");
			vignette_start.setValue(vst);
			if (vst != null && !"".equals(vst)) {
				topComponents.add(vignette_start);
			}

			// Matrica tipus
			SBTitledTextView tipus = new SBTitledTextView(getActivity());
			tipus.setComponentId("tipus");
			tipus.setTitle(GUIUtil.getValue("txparam.035NORMAL.tipus", "Típus"));
			String t = (String) detailsItem.getParameters().get("tipus");
			tipus.setValue(t);
			if (t != null && !"".equals(t)) {
				topComponents.add(tipus);
			}

			// Matrica kategoria
			SBTitledTextView category = new SBTitledTextView(getActivity());
			category.setComponentId("kategoria");
			category.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.category", "Matrica kategória"));
			String cat = (String) detailsItem.getParameters().get("kategoria");
			category.setValue(cat);
			if (cat != null && !"".equals(cat)) {
				topComponents.add(category);
			}

			// Beneficiary name
			final SBTitledTextView beneficiaryName = new SBTitledTextView(getActivity());
			beneficiaryName.setComponentId("beneficiaryName");
			beneficiaryName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.beneficiaryName",
				"Kedvezményezett neve"));
			// The name is read under the spaced key first. Only if that is missing or empty is the
			// underscored key tried, so when both keys are present the spaced one wins.
			String beneficiaryNameText = (String) detailsItem.getParameters().get("kedvezmenyezett neve");
			if (beneficiaryNameText == null || "".equals(beneficiaryNameText)) { // Second possibility
				beneficiaryNameText = (String) detailsItem.getParameters().get("kedvezmenyezett_neve");
			}
			beneficiaryName.setValue(beneficiaryNameText);
			if (beneficiaryNameText != null && !"".equals(beneficiaryNameText)) {
				topComponents.add(beneficiaryName);
			}

			// Devizanem
			SBTitledTextView currencyOfAccount = new SBTitledTextView(getActivity());
			// The row shows displayedDevizanem, but it is added only when the record itself
			// carries a currency. A currency taken from the account therefore never gets a row of
			// its own.
			currencyOfAccount.setComponentId("currency");
			currencyOfAccount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.currency", "Devizanem"));
			currencyOfAccount.setValue(displayedDevizanem);
			if (devizanem != null && !"".equals(devizanem)) {
				topComponents.add(currencyOfAccount);
			}

			// Tranzactio azonosito
			SBTitledTextView transactionId = new SBTitledTextView(getActivity());
			transactionId.setComponentId("trid");
			transactionId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.transactionid",
				"Tranzakció azonosító"));
			transactionId.setValue(detailsItem.getTransactionId());
			// The transaction id row is added without any null check.
			topComponents.add(transactionId);

			// Erteknap
			SBTitledTextView erteknap = new SBTitledTextView(getActivity());
			erteknap.setComponentId("erteknap");
			erteknap.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.valueDate", "Értéknap"));
			String erteknapV = (String) detailsItem.getParameters().get("erteknap");
			erteknap.setValue(erteknapV);
			if (erteknapV != null && !"".equals(erteknapV)) {
				topComponents.add(erteknap);
			}

			// Szumma tetel
			SBTitledTextView szummatetel = new SBTitledTextView(getActivity());
			szummatetel.setComponentId("szumma_tetel");
			szummatetel.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.numberOfItems", "Tételek száma"));
			String szummaTetelV = (String) detailsItem.getParameters().get("szumma tetel");
			szummatetel.setValue(szummaTetelV);
			if (szummaTetelV != null && !"".equals(szummaTetelV)) {
				topComponents.add(szummatetel);
			}

			// Iranyitoszam
			final SBTitledTextView iranyitoszam = new SBTitledTextView(getActivity());
			iranyitoszam.setComponentId("iranyitoszam");
			iranyitoszam.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.zip", "Irányítószám"));
			String iranyitoszamV = (String) detailsItem.getParameters().get("iranyitoszam");
			iranyitoszam.setValue(iranyitoszamV);
			if (iranyitoszamV != null && !"".equals(iranyitoszamV)) {
				topComponents.add(iranyitoszam);
			}

			// Varos
			final SBTitledTextView varos = new SBTitledTextView(getActivity());
			varos.setComponentId("varos");
			varos.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.city", "Város"));
			String varosV = (String) detailsItem.getParameters().get("varos");
			varos.setValue(varosV);
			if (varosV != null && !"".equals(varosV)) {
				topComponents.add(varos);
			}

			// Utca
			final SBTitledTextView utca = new SBTitledTextView(getActivity());
			utca.setComponentId("utca");
			utca.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.street", "Utca"));
			String utcaV = (String) detailsItem.getParameters().get("utca");
			utca.setValue(utcaV);
			if (utcaV != null && !"".equals(utcaV)) {
				topComponents.add(utca);
			}

			// The frequency row is built only when the parameter exists. Its text is looked up by
			// "mw.ek.gyakorisag." plus the raw value, with the raw value as the default.
			if (detailsItem.getParameters().get("gyakorisag") != null) {

				// Gyakorisag
				String gy = GUIUtil.getValue("mw.ek.gyakorisag."
					+ (String) detailsItem.getParameters().get("gyakorisag"), (String) detailsItem.getParameters()
					.get("gyakorisag"));

				SBTitledTextView gyakorisag = new SBTitledTextView(getActivity());
				gyakorisag.setComponentId("isFrequency");
				gyakorisag.setTitle(GUIUtil.getValue("txparam.037NORMAL.isFrequency", "Gyakoriság"));
				gyakorisag.setValue(gy);
				if (gy != null && !"".equals(gy)) {
					topComponents.add(gyakorisag);
				}

			}

			// kezdo datum
			SBTitledTextView kezdodatum = new SBTitledTextView(getActivity());
			kezdodatum.setComponentId("kezdodatum");
			kezdodatum.setTitle(GUIUtil.getValue("txparam.037NORMAL.kezdodatum", "Első átutalás"));
			String kd = (String) detailsItem.getParameters().get("kezdodatum");
			kezdodatum.setValue(kd);
			if (kd != null && !"".equals(kd)) {
				topComponents.add(kezdodatum);
			}

			// vegdatum
			SBTitledTextView vegdatum = new SBTitledTextView(getActivity());
			vegdatum.setComponentId("vegdatum");
			vegdatum.setTitle(GUIUtil.getValue("txparam.037NORMAL.vegdatum", "Utolsó átutalás"));
			String vd = (String) detailsItem.getParameters().get("vegdatum");
			vegdatum.setValue(vd);
			if (vd != null && !"".equals(vd)) {
				topComponents.add(vegdatum);
			}

			// elerhetoseg nyilatkozat
			SBTitledTextView elerhetoseg = new SBTitledTextView(getActivity());
			elerhetoseg.setComponentId("elerhetoseg");
			elerhetoseg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.elerhetoseg,nyilatkozat",
				"Elerhetoseg,nyilatkozat"));
			String eln = (String) detailsItem.getParameters().get("elerhetoseg,nyilatkozat");
			elerhetoseg.setValue(eln);
			if (eln != null && !"".equals(eln)) {
				topComponents.add(elerhetoseg);
			}

			// kedv bank azonosito
			SBTitledTextView kedb_azonosito = new SBTitledTextView(getActivity());
			kedb_azonosito.setComponentId("_bank_azonosito");
			kedb_azonosito.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.bank.azonosito",
				"Kedv. bank azonosito"));
			String kba = (String) detailsItem.getParameters().get("kedv. bank azonosito");
			kedb_azonosito.setValue(kba);
			if (kba != null && !"".equals(kba)) {
				topComponents.add(kedb_azonosito);
			}

			// kedv bank cim
			SBTitledTextView kedb_cim = new SBTitledTextView(getActivity());
			kedb_cim.setComponentId("_bank_cim1");
			kedb_cim.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.bank.cim", "Kedv. bank cim1"));
			String kbc = (String) detailsItem.getParameters().get("kedv. bank cim1");
			kedb_cim.setValue(kbc);
			if (kbc != null && !"".equals(kbc)) {
				topComponents.add(kedb_cim);
			}

			// kedv bank nev
			SBTitledTextView kedb_nev = new SBTitledTextView(getActivity());
			kedb_nev.setComponentId("_bank_nev");
			kedb_nev.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.bank.nev", "Kedv. bank nev"));
			String kbn = (String) detailsItem.getParameters().get("kedv. bank nev");
			kedb_nev.setValue(kbn);
			if (kbn != null && !"".equals(kbn)) {
				topComponents.add(kedb_nev);
			}

			// kedvezmenyezett cime
			SBTitledTextView kedv_cime = new SBTitledTextView(getActivity());
			kedv_cime.setComponentId("kedvezmenyezett_cim1");
			kedv_cime.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.cim", "Kedvezmenyezett cim1"));
			String kedvcim1 = (String) detailsItem.getParameters().get("kedvezmenyezett cim1");
			kedv_cime.setValue(kedvcim1);
			if (kedvcim1 != null && !"".equals(kedvcim1)) {
				topComponents.add(kedv_cime);
			}

			// initiatorclient
			SBTitledTextView initiatorclient = new SBTitledTextView(getActivity());
			initiatorclient.setComponentId("initiatorclient");
			initiatorclient.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.initiatorclient",
				"Indító ügyfél"));
			// The initiator name comes from a record getter rather than the parameter map. It is
			// trimmed before the empty check, so a name of only spaces is left out and "  ABC  "
			// is shown as "ABC".
			String ic = detailsItem.getInditonev();

			if ((ic != null) && !"".equals(ic.trim())) {
				initiatorclient.setValue(ic.trim());
				topComponents.add(initiatorclient);
			}

			// koltsegviselo
			SBTitledTextView koltsegviselo = new SBTitledTextView(getActivity());
			koltsegviselo.setComponentId("koltsegviselo");
			koltsegviselo.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.costBearer", "Költségviselő"));
			String kv = (String) detailsItem.getParameters().get("koltsegviselo");
			koltsegviselo.setValue(kv);
			if (kv != null && !"".equals(kv)) {
				topComponents.add(koltsegviselo);
			}

			// surgosseg
			SBTitledTextView surgosseg = new SBTitledTextView(getActivity());
			surgosseg.setComponentId("surgosseg");
			surgosseg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.urgency", "Sürgősség"));
			String ss = (String) detailsItem.getParameters().get("surgosseg");
			surgosseg.setValue(ss);
			if (ss != null && !"".equals(ss)) {
				topComponents.add(surgosseg);
			}

			// swift masolat
			SBTitledTextView smk = new SBTitledTextView(getActivity());
			smk.setComponentId("swift_masolat_kell");
			smk.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.swiftCopy", "Swift masolat kell"));
			String ksm = (String) detailsItem.getParameters().get("swift masolat kell");
			smk.setValue(ksm);
			if (ksm != null && !"".equals(ksm)) {
				topComponents.add(smk);
			}

			// megbizas tipusa
			SBTitledTextView mt = new SBTitledTextView(getActivity());
			mt.setComponentId("megbizas_tipusa");
			mt.setTitle(GUIUtil.getValue("jsp.clavis.megbizastipusa", "Megbízás típusa"));
			String mi = (String) detailsItem.getParameters().get("megbizas tipusa");
			mt.setValue(mi);
			if (mi != null && !mi.equals("")) {
				topComponents.add(mt);
			}

			// megbizas szama
			SBTitledTextView mszam = new SBTitledTextView(getActivity());
			mszam.setComponentId("megbizas_szama");
			mszam.setTitle(GUIUtil.getValue("jsp.szolgaltatoiterheles.MEGBIZASSZAMA", "Megbízás száma"));
			String msz = (String) detailsItem.getParameters().get("megbizas szama");
			mszam.setValue(msz);
			if (msz != null && !msz.equals("")) {
				topComponents.add(mszam);
			}

			final SBTitledTextView narration = new SBTitledTextView(getActivity());
			narration.setComponentId("narration");
			narration.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.narration", "Közlemény"));
			// Unlike most rows, the narration row is added whenever the text is non-null, even if
			// it is empty.
			narration.setValue(detailsItem.getNarration());
			if (detailsItem.getNarration() != null) {
				topComponents.add(narration);
			}
		}

		// This local list shadows the madeSignings field; the field is assigned the selector built
		// from it below.
		final List<SignPerson> madeSignings = detailsItem.getSignPersonList();

		// With no signers the field is not reassigned, so it keeps whatever selector an earlier
		// call built; the later add is guarded by the same condition, so a stale selector is not
		// added.
		if (madeSignings != null && madeSignings.size() > 0) {
			final int madeSigningsSize = madeSignings.size();
			// Slot 0 holds the header text, so the array is one longer than the signer list. Two
			// signers give three entries: the header, then one line per signer.
			String[] messageArray = new String[madeSigningsSize + 1];
			messageArray[0] = GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.madeSignings",
				"Beérkezett aláírások");
			int i = 1;
			// Each line is built as signer, " - ", the state text looked up by
			// "jsp.tx.tetel.state." plus the state code, ", ", then the points. An unknown state
			// code yields an empty middle part, such as "X - , 5".
			for (final SignPerson s : madeSignings) {
				messageArray[i++] = s.getAlairo() + " - "
					+ GUIUtil.getValue("jsp.tx.tetel.state." + s.getAllapot(), "") + ", " + s.getPontszam();
			}

			// The selector uses the gray layout, hides its title and is given orientation 1.
			this.madeSignings = new SBSelector(getActivity(), messageArray, R.layout.sbselector_gray);
			this.madeSignings.setComponentId("madeSignings");
			this.madeSignings.setTitleVisibleGone();
			this.madeSignings.setComponentOrientation(1);
			// Both callbacks snap the selector back to index 0, so it lists the signers but always
			// shows the header entry.
			this.madeSignings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(final AdapterView<?> adapterView, final View view, final int pos,
						final long item) {
					setSelectorIndex(TransactionSignConfirm.this.madeSignings);
				}

				@Override
				public void onNothingSelected(final AdapterView<?> adapterView) {
					setSelectorIndex(TransactionSignConfirm.this.madeSignings);
				}
			});
		}

		// This repeats the null-and-size test on the local list, so the field's selector is added
		// only when it was just rebuilt for this record.
		if (madeSignings != null && madeSignings.size() > 0) {
			topComponents.add(this.madeSignings);
		}

		// The isMobile resource decides the layout. On a phone the title is followed by
		// topComponents as a single nested list element; otherwise the rows are copied one by one
		// after an underlined title, so the returned list is flat.
		if (getResources().getBoolean(R.bool.isMobile)) {
			final SBTextView title = new SBTextView(getActivity(), SBTextView.Type.GREEN);
			title.setComponentId("capitalTitle");
			title.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.enquiries.transactionsign", "Aláírandó tranzakciók"));
			components.add(title);
			components.add(topComponents);
		} else {
			final SBUnderLinedCapitalTextView title = new SBUnderLinedCapitalTextView(getActivity());
			title.setComponentId("capitalTitle");
			title.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.enquiries.transactionsign", "Aláírandó tranzakciók"));
			components.add(title);
			for (int i = 0; i < topComponents.size(); i++) {
				components.add(topComponents.get(i));
			}
		}

		// Called with false every time the details are built, before the list is returned.
		bottomButtonsVisibility(false);

		// The raw list holds both components and, on phones, a nested list, so callers must handle
		// both element types.
		return components;
	}

	/**
	 * Builds detail rows much like getDetailsComponentsForCheckedItem, but it reads the type code
	 * from the "transaction_function" parameter instead of the transaction name. Target account,
	 * amount, beneficiary name, transaction id and initiator come before the branch for every
	 * record, and the order-type, order-number, narration and signer rows come after it.
	 */
	public List<?> OLD_getDetailsComponentsForCheckedItem() {
		Record_TRANZAKCIOKLEKERDEZESE detailsItem = getCheckedItem().getDepositRecord();
		// A record without this parameter gets "" below and falls into the final else branch.
		String transactionFunction = (String) detailsItem.getParameters().get("transaction_function");
		if (transactionFunction == null) {
			transactionFunction = "";
		}

		List components = new ArrayList();
		List topComponents = new ArrayList();

		final SBTitledTextView date = new SBTitledTextView(getActivity());
		date.setComponentId("date");
		date.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.date", "Dátum"));
		date.setValue(detailsItem.getDate());
		topComponents.add(date);

		final SBTitledTextView paymentAccountNumber = new SBTitledTextView(getActivity());
		paymentAccountNumber.setComponentId("initialAccount");
		paymentAccountNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.initialAccount",
			"Indítószámla"));
		paymentAccountNumber.setValue(FormatUtil.formatAccountNumber(detailsItem.getInitialAccount()));
		topComponents.add(paymentAccountNumber);

		final SBTitledTextView transactionName = new SBTitledTextView(getActivity());
		transactionName.setComponentId("transactionName");
		transactionName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.transactionName",
			"Tranzakció megnevezése"));
		transactionName.setValue(GUIUtil.getValue("mw.funkcio." + detailsItem.getTransactionName(), ""));
		topComponents.add(transactionName);

		final SBTitledTextView beneficiaryAccountNumber = new SBTitledTextView(getActivity());
		beneficiaryAccountNumber.setComponentId("beneficiaryAccountNumber");
		beneficiaryAccountNumber.setTitle(GUIUtil.getValue(
			"mobilalkalmazas.ui.transactionSubmit.beneficiaryAccountNumber", "Célszámla"));
		beneficiaryAccountNumber.setValue(FormatUtil.formatAccountNumber(detailsItem.getTargetAccount()));
		topComponents.add(beneficiaryAccountNumber);

		// When the record has no currency of its own, it is taken from
		// TransactionCheckList.getDevizanem for the record, not from the Session lookup used in
		// getDetailsComponentsForCheckedItem.
		String devizanem = detailsItem.getDeviza();
		if (devizanem == null || "".equals(devizanem)) {
			devizanem = TransactionCheckList.getDevizanem(detailsItem);
		}

		// Amount
		final SBTitledTextView amount = new SBTitledTextView(getActivity());
		amount.setComponentId("amount");
		amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.amount", "Összeg"));
		amount.setValue(FormatUtil.formatAmountWithCurrency(detailsItem.getSum(), false, devizanem));
		if (detailsItem.getSum() != null) {
			topComponents.add(amount);
		}

		// Beneficiary name
		final SBTitledTextView beneficiaryName = new SBTitledTextView(getActivity());
		beneficiaryName.setComponentId("beneficiaryName");
		beneficiaryName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.beneficiaryName",
			"Kedvezményezett neve"));
		String beneficiaryNameText = (String) detailsItem.getParameters().get("kedvezmenyezett neve");
		if (beneficiaryNameText == null || "".equals(beneficiaryNameText)) { // Second possibility
			beneficiaryNameText = (String) detailsItem.getParameters().get("kedvezmenyezett_neve");
		}
		beneficiaryName.setValue(beneficiaryNameText);
		if (beneficiaryNameText != null && !"".equals(beneficiaryNameText)) {
			topComponents.add(beneficiaryName);
		}

		// Currency and check number are prepared but not listed
		final SBTitledTextView currencyOfAccount = new SBTitledTextView(getActivity());
		currencyOfAccount.setComponentId("currency");
		currencyOfAccount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.currency", "Devizanem"));
		currencyOfAccount.setValue(devizanem);

		final SBTitledTextView checkNumber = new SBTitledTextView(getActivity());
		checkNumber.setComponentId("checknumber");
		checkNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.checknumber",
			"Ellenőrző szám"));
		checkNumber.setValue(detailsItem.getEllenorzoKod());

		// Tranzactio azonosito
		final SBTitledTextView transactionId = new SBTitledTextView(getActivity());
		transactionId.setComponentId("trid");
		transactionId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.transactionid",
			"Tranzakció azonosító"));
		transactionId.setValue(detailsItem.getTransactionId());
		topComponents.add(transactionId);

		// initiatorclient
		final SBTitledTextView initiatorclient = new SBTitledTextView(getActivity());
		initiatorclient.setComponentId("initiatorclient");
		initiatorclient.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.initiatorclient",
			"Indító ügyfél"));
		String ic = detailsItem.getInditonev();
		if ((ic != null) && !"".equals(ic.trim())) {
			initiatorclient.setValue(ic.trim());
			topComponents.add(initiatorclient);
		}

		// The signer selector is built here, as in getDetailsComponentsForCheckedItem, but it is
		// added to the rows only after all the branch rows.
		final List<SignPerson> madeSignings = detailsItem.getSignPersonList();

		if (madeSignings != null && madeSignings.size() > 0) {
			final int madeSigningsSize = madeSignings.size();
			String[] messageArray = new String[madeSigningsSize + 1];
			messageArray[0] = GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.madeSignings",
				"Beérkezett aláírások");
			int i = 1;
			for (final SignPerson s : madeSignings) {
				messageArray[i++] = s.getAlairo() + " - "
					+ GUIUtil.getValue("jsp.tx.tetel.state." + s.getAllapot(), "") + ", " + s.getPontszam();
			}

			this.madeSignings = new SBSelector(getActivity(), messageArray, R.layout.sbselector_gray);
			this.madeSignings.setComponentId("madeSignings");
			this.madeSignings.setTitleVisibleGone();
			this.madeSignings.setComponentOrientation(1);
			this.madeSignings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(final AdapterView<?> adapterView, final View view, final int pos,
						final long item) {
					setSelectorIndex(TransactionSignConfirm.this.madeSignings);
				}

				@Override
				public void onNothingSelected(final AdapterView<?> adapterView) {
					setSelectorIndex(TransactionSignConfirm.this.madeSignings);
				}
			});
		}

		detailsItem.getEllenorzoKod();
		// The type code is logged at debug level before the branch is chosen, which shows which of
		// the three field sets a record will get.
		EQLLogger.logDebug(transactionFunction);

		// This "030" branch has no amount row of its own, because the amount is already added
		// above for every type.
		if (transactionFunction.startsWith("030")) {
			// Type of deposit
			SBTitledTextView depositType = new SBTitledTextView(getActivity());
			depositType.setComponentId("deposittype");
			depositType.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.methodOfInterest",
				"Lekötött betét típusa"));
			String typeOfInterest = GUIUtil.getValue("mw.ek.kamatozasmodja."
				+ (String) detailsItem.getParameters().get("kamatozas modja"),
				(String) detailsItem.getParameters().get("kamatozas modja"));
			depositType.setValue(typeOfInterest);
			if (typeOfInterest != null && !"".equals(typeOfInterest)) {
				topComponents.add(depositType);
			}

			// Duration
			SBTitledTextView duration = new SBTitledTextView(getActivity());
			duration.setComponentId("futamido");
			duration.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.duration", "Futamidő"));
			String durationString = (String) detailsItem.getParameters().get("futamido");
			duration.setValue(durationString);
			if (durationString != null && !"".equals(durationString)) {
				topComponents.add(duration);
			}

			// Duration type
			SBTitledTextView durationType = new SBTitledTextView(getActivity());
			durationType.setComponentId("futamidotipusa");
			durationType.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.durationType",
				"Futamidő típusa"));
			String durationTypeString = (String) detailsItem.getParameters().get("futamido tipusa");
			durationType.setValue(durationTypeString);
			if (durationTypeString != null && !"".equals(durationTypeString)) {
				topComponents.add(durationType);
			}

			// Deposit method
			SBTitledTextView depositMethod = new SBTitledTextView(getActivity());
			depositMethod.setComponentId("depositmethod");
			depositMethod.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.methodODepositing",
				"Betét elhelyezés módja"));
			String depositMethodString = GUIUtil.getValue("mw.ek.betetelhelyezesmodja."
				+ (String) detailsItem.getParameters().get("betetelhelyezes modja"),
				(String) detailsItem.getParameters().get("betetelhelyezes modja"));
			depositMethod.setValue(depositMethodString);
			if (depositMethodString != null && !"".equals(depositMethodString)) {
				topComponents.add(depositMethod);
			}

			// Capital Gain
			SBTitledTextView capitalGain = new SBTitledTextView(getActivity());
			capitalGain.setComponentId("tokenovekedes");
			capitalGain.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.capitalGain", "Tőkenövekmény"));
			String capitalGainSring = (String) detailsItem.getParameters().get("tokenovekedes");
			capitalGain.setValue(capitalGainSring);
			if (capitalGainSring != null && !"".equals(capitalGainSring)) {
				topComponents.add(capitalGain);
			}

			// Contract Number
			SBTitledTextView contractNumber = new SBTitledTextView(getActivity());
			contractNumber.setComponentId("contractNumber");
			contractNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.contractNumber",
				"Szerződésszám"));
			String contractNumberString = (String) detailsItem.getParameters().get("szerzodes szam");
			contractNumber.setValue(contractNumberString);
			if (contractNumberString != null && !"".equals(contractNumberString)) {
				topComponents.add(contractNumber);
			}

		} else if (transactionFunction.startsWith("039DD")) {
			SBTitledTextView fizetesi_limit = new SBTitledTextView(getActivity());
			fizetesi_limit.setComponentId("fizetesi_limit");
			fizetesi_limit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.upperLimit", "Teljesítés felső határa"));
			String os = (String) detailsItem.getParameters().get("fizetesi limit");
			fizetesi_limit.setValue(os);
			if (os != null && !"".equals(os)) {
				topComponents.add(fizetesi_limit);
			}

			SBTitledTextView cim = new SBTitledTextView(getActivity());
			cim.setComponentId("cimadatok1");
			cim.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.addressOfPayment", "Fizetésre kötelezett címe"));
			String cimadatok1 = (String) detailsItem.getParameters().get("cimadatok1");
			String cimadatok2 = (String) detailsItem.getParameters().get("cimadatok2");
			// Joins the two address parts exactly as in the method above: one space only when both
			// are present, and "" when both are missing.
			String cim1 = (cimadatok1 != null ? cimadatok1 : "") + (cimadatok1 != null && cimadatok2 != null ? " " : "") + (cimadatok2 != null ? cimadatok2 : "");
			cim.setValue(cim1);
			if (cim1 != null && !"".equals(cim1)) {
				topComponents.add(cim);
			}

			SBTitledTextView megbizas_vege = new SBTitledTextView(getActivity());
			megbizas_vege.setComponentId("megbizas_vege");
			megbizas_vege.setTitle(GUIUtil.getValue("jsp.szolgaltatoiterheles.MEGBIZASVEGE", "Megbízás lejárata"));
			String mvv = (String) detailsItem.getParameters().get("megbizas vege");
			megbizas_vege.setValue(mvv);
			if (mvv != null && !"".equals(mvv)) {
				topComponents.add(megbizas_vege);
			}

			SBTitledTextView fogyaszto_neve = new SBTitledTextView(getActivity());
			fogyaszto_neve.setComponentId("fogyaszto_neve");
			fogyaszto_neve.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.nameOfPayment", "Fizetésre kötelezett neve"));
			// The raw map value is passed without a String cast, and the empty check compares it
			// against "" directly, so a non-String value would still be added as a row.
			fogyaszto_neve.setValue(detailsItem.getParameters().get("fogyaszto neve"));
			if (detailsItem.getParameters().get("fogyaszto neve") != null && !"".equals(detailsItem.getParameters().get("fogyaszto neve"))) {
				topComponents.add(fogyaszto_neve);
			}

			SBTitledTextView kedvezmenyezett_kodja = new SBTitledTextView(getActivity());
			kedvezmenyezett_kodja.setComponentId("kedvezmenyezett_kodja");
			kedvezmenyezett_kodja.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.serviceProvIden", "Szolgáltató azonosítója"));
			kedvezmenyezett_kodja.setValue(detailsItem.getParameters().get("kedvezmenyezett kodja"));
			if (detailsItem.getParameters().get("kedvezmenyezett kodja") != null && !"".equals(detailsItem.getParameters().get("kedvezmenyezett kodja"))) {
				topComponents.add(kedvezmenyezett_kodja);
			}

			SBTitledTextView beszedes_kontroll = new SBTitledTextView(getActivity());
			beszedes_kontroll.setComponentId("beszedes_kontroll");
			beszedes_kontroll.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.smsControll", "Beszedés kontroll"));
			beszedes_kontroll.setValue(detailsItem.getParameters().get("beszedes kontroll"));
			if (detailsItem.getParameters().get("beszedes kontroll") != null && !"".equals(detailsItem.getParameters().get("beszedes kontroll"))) {
				topComponents.add(beszedes_kontroll);
			}

			SBTitledTextView fogyasztozes = new SBTitledTextView(getActivity());
			fogyasztozes.setComponentId("fogyaszto_azonosito");
			fogyasztozes.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.consumerIdentifier", "Fogyasztó azonosító"));
			fogyasztozes.setValue(detailsItem.getParameters().get("fogyaszto azonosito"));
			if (detailsItem.getParameters().get("fogyaszto azonosito") != null && !"".equals(detailsItem.getParameters().get("fogyaszto azonosito"))) {
				topComponents.add(fogyasztozes);
			}

			SBTitledTextView limitatadashoz_hozzajarul = new SBTitledTextView(getActivity());
			limitatadashoz_hozzajarul.setComponentId("limitatadashoz_hozzajarul");
			limitatadashoz_hozzajarul.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.szolgTerhelesHozzajarul",
				"Limitösszeg átadáshoz hozzájárul:"));
			limitatadashoz_hozzajarul.setValue(detailsItem.getParameters().get("limitatadashoz hozzajarul"));
			if (detailsItem.getParameters().get("limitatadashoz hozzajarul") != null && !"".equals(detailsItem.getParameters().get("limitatadashoz hozzajarul"))) {
				topComponents.add(limitatadashoz_hozzajarul);
			}

			SBTitledTextView mentoov = new SBTitledTextView(getActivity());
			mentoov.setComponentId("mentoov");
			mentoov.setTitle(GUIUtil.getValue("txparam.039DD_FELVITEL.mentoov", "Mentőöv biztosítás igénylés"));
			mentoov.setValue(detailsItem.getParameters().get("mentoov"));
			if (detailsItem.getParameters().get("mentoov") != null && !"".equals(detailsItem.getParameters().get("mentoov"))) {
				topComponents.add(mentoov);
			}

		} else {
			// Service provider
			final SBTitledTextView szolgaltato = new SBTitledTextView(getActivity());
			szolgaltato.setComponentId("szolgaltato");
			szolgaltato.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.pepaid.provider",
				"Szolgáltató:"));
			String os = (String) detailsItem.getParameters().get("szolgaltato");
			szolgaltato.setValue(os);
			if (os != null && !"".equals(os)) {
				topComponents.add(szolgaltato);
			}

			// Topup phone number
			final SBTitledTextView fizetesi_limit = new SBTitledTextView(getActivity());
			fizetesi_limit.setComponentId("fizetesi_limit");
			fizetesi_limit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.pepaid.telphone",
				"Feltöltendő telefonszám:"));
			String fl = (String) detailsItem.getParameters().get("telefonszam");
			fizetesi_limit.setValue(fl);
			if (fl != null && !"".equals(fl)) {
				topComponents.add(fizetesi_limit);
			}

			// Matrica rendszam
			final SBTitledTextView rendszam = new SBTitledTextView(getActivity());
			rendszam.setComponentId("rendszam");
			rendszam.setTitle(GUIUtil.getValue("txparam.AUTOPALYAMATRICAVASARLAS.rendszam", "Rendszám"));
			String rsz = (String) detailsItem.getParameters().get("rendszam");
			rendszam.setValue(rsz);
			if (rsz != null && !"".equals(rsz)) {
				topComponents.add(rendszam);
			}

			// Matrica Felsegjelzes
			final SBTitledTextView felsegjelzes = new SBTitledTextView(getActivity());
			felsegjelzes.setComponentId("felsegjelzes");
			felsegjelzes.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.felsegjelzes", "Felségjelzés"));
			String fsgjzs = (String) detailsItem.getParameters().get("felsegjelzes");
			felsegjelzes.setValue(fsgjzs);
			if (fsgjzs != null && !"".equals(fsgjzs)) {
				topComponents.add(felsegjelzes);
			}

			// Matrica vignette_start
			final SBTitledTextView vignette_start = new SBTitledTextView(getActivity());
			vignette_start.setComponentId("ervenyesseg_kezdete");
			vignette_start.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.validityStart", "Érvényesség kezdete"));
			String vst = (String) detailsItem.getParameters().get("ervenyesseg kezdete");
			vignette_start.setValue(vst);
			if (vst != null && !"".equals(vst)) {
				topComponents.add(vignette_start);
			}

			// Matrica kategoria
			SBTitledTextView category = new SBTitledTextView(getActivity());
			category.setComponentId("kategoria");
			category.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.category", "Matrica kategória"));
			String cat = (String) detailsItem.getParameters().get("kategoria");
			category.setValue(cat);
			if (cat != null && !"".equals(cat)) {
				topComponents.add(category);
			}

			// Erteknap
			SBTitledTextView erteknap = new SBTitledTextView(getActivity());
			erteknap.setComponentId("erteknap");
			erteknap.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.valueDate", "Értéknap"));
			String erteknapV = (String) detailsItem.getParameters().get("erteknap");
			erteknap.setValue(erteknapV);
			if (erteknapV != null && !"".equals(erteknapV)) {
				topComponents.add(erteknap);
			}

			// Szumma tetel
			SBTitledTextView szummatetel = new SBTitledTextView(getActivity());
			szummatetel.setComponentId("szumma_tetel");
			szummatetel.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.numberOfItems", "Tételek száma"));
			String szummaTetelV = (String) detailsItem.getParameters().get("szumma tetel");
			szummatetel.setValue(szummaTetelV);
			if (szummaTetelV != null && !"".equals(szummaTetelV)) {
				topComponents.add(szummatetel);
			}

			// Iranyitoszam
			final SBTitledTextView iranyitoszam = new SBTitledTextView(getActivity());
			iranyitoszam.setComponentId("iranyitoszam");
			iranyitoszam.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.zip", "Irányítószám"));
			String iranyitoszamV = (String) detailsItem.getParameters().get("iranyitoszam");
			iranyitoszam.setValue(iranyitoszamV);
			if (iranyitoszamV != null && !"".equals(iranyitoszamV)) {
				topComponents.add(iranyitoszam);
			}

			// Varos
			final SBTitledTextView varos = new SBTitledTextView(getActivity());
			varos.setComponentId("varos");
			varos.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.city", "Város"));
			String varosV = (String) detailsItem.getParameters().get("varos");
			varos.setValue(varosV);
			if (varosV != null && !"".equals(varosV)) {
				topComponents.add(varos);
			}

			// Utca
			final SBTitledTextView utca = new SBTitledTextView(getActivity());
			utca.setComponentId("utca");
			utca.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.street", "Utca"));
			String utcaV = (String) detailsItem.getParameters().get("utca");
			utca.setValue(utcaV);
			if (utcaV != null && !"".equals(utcaV)) {
				topComponents.add(utca);
			}

			if (detailsItem.getParameters().get("gyakorisag") != null) {

				// Gyakorisag
				String gy = GUIUtil.getValue("mw.ek.gyakorisag."
					+ (String) detailsItem.getParameters().get("gyakorisag"), (String) detailsItem.getParameters()
					.get("gyakorisag"));

				SBTitledTextView gyakorisag = new SBTitledTextView(getActivity());
				gyakorisag.setComponentId("isFrequency");
				gyakorisag.setTitle(GUIUtil.getValue("txparam.037NORMAL.isFrequency", "Gyakoriság"));
				gyakorisag.setValue(gy);
				if (gy != null && !"".equals(gy)) {
					topComponents.add(gyakorisag);
				}

			}

			// kezdo datum
			SBTitledTextView kezdodatum = new SBTitledTextView(getActivity());
			kezdodatum.setComponentId("kezdodatum");
			kezdodatum.setTitle(GUIUtil.getValue("txparam.037NORMAL.kezdodatum", "Első átutalás"));
			String kd = (String) detailsItem.getParameters().get("kezdodatum");
			kezdodatum.setValue(kd);
			if (kd != null && !"".equals(kd)) {
				topComponents.add(kezdodatum);
			}

			// vegdatum
			SBTitledTextView vegdatum = new SBTitledTextView(getActivity());
			vegdatum.setComponentId("vegdatum");
			vegdatum.setTitle(GUIUtil.getValue("txparam.037NORMAL.vegdatum", "Utolsó átutalás"));
			String vd = (String) detailsItem.getParameters().get("vegdatum");
			vegdatum.setValue(vd);
			if (vd != null && !"".equals(vd)) {
				topComponents.add(vegdatum);
			}

			// elerhetoseg nyilatkozat
			SBTitledTextView elerhetoseg = new SBTitledTextView(getActivity());
			elerhetoseg.setComponentId("elerhetoseg");
			elerhetoseg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.elerhetoseg,nyilatkozat",
				"Elerhetoseg,nyilatkozat"));
			String eln = (String) detailsItem.getParameters().get("elerhetoseg,nyilatkozat");
			elerhetoseg.setValue(eln);
			if (eln != null && !"".equals(eln)) {
				topComponents.add(elerhetoseg);
			}

			// kedv bank azonosito
			SBTitledTextView kedb_azonosito = new SBTitledTextView(getActivity());
			kedb_azonosito.setComponentId("_bank_azonosito");
			kedb_azonosito.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.bank.azonosito",
				"Kedv. bank azonosito"));
			String kba = (String) detailsItem.getParameters().get("kedv. bank azonosito");
			kedb_azonosito.setValue(kba);
			if (kba != null && !"".equals(kba)) {
				topComponents.add(kedb_azonosito);
			}

			// kedv bank cim
			SBTitledTextView kedb_cim = new SBTitledTextView(getActivity());
			kedb_cim.setComponentId("_bank_cim1");
			kedb_cim.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.bank.cim", "Kedv. bank cim1"));
			String kbc = (String) detailsItem.getParameters().get("kedv. bank cim1");
			kedb_cim.setValue(kbc);
			if (kbc != null && !"".equals(kbc)) {
				topComponents.add(kedb_cim);
			}

			// kedv bank nev
			SBTitledTextView kedb_nev = new SBTitledTextView(getActivity());
			kedb_nev.setComponentId("_bank_nev");
			kedb_nev.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.bank.nev", "Kedv. bank nev"));
			kedb_nev.setValue(detailsItem.getParameters().get("kedv. bank nev"));
			if (detailsItem.getParameters().get("kedv. bank nev") != null && !"".equals(detailsItem.getParameters().get("kedv. bank nev"))) {
				topComponents.add(kedb_nev);
			}

			// kedvezmenyezett cime
			SBTitledTextView kedv_cime = new SBTitledTextView(getActivity());
			kedv_cime.setComponentId("kedvezmenyezett_cim1");
			kedv_cime.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.cim", "Kedvezmenyezett cim1"));
			kedv_cime.setValue(detailsItem.getParameters().get("kedvezmenyezett cim1"));
			if (detailsItem.getParameters().get("kedvezmenyezett cim1") != null && !"".equals(detailsItem.getParameters().get("kedvezmenyezett cim1"))) {
				topComponents.add(kedv_cime);
			}

			// koltsegviselo
			SBTitledTextView koltsegviselo = new SBTitledTextView(getActivity());
			koltsegviselo.setComponentId("koltsegviselo");
			koltsegviselo.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.costBearer", "Költségviselő"));
			koltsegviselo.setValue(detailsItem.getParameters().get("koltsegviselo"));
			if (detailsItem.getParameters().get("koltsegviselo") != null && !"".equals(detailsItem.getParameters().get("koltsegviselo"))) {
				topComponents.add(koltsegviselo);
			}

			// surgosseg
			SBTitledTextView surgosseg = new SBTitledTextView(getActivity());
			surgosseg.setComponentId("surgosseg");
			surgosseg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.urgency", "Sürgősség"));
			surgosseg.setValue(detailsItem.getParameters().get("surgosseg"));
			if (detailsItem.getParameters().get("surgosseg") != null && !"".equals(detailsItem.getParameters().get("surgosseg"))) {
				topComponents.add(surgosseg);
			}

			// swift masolat
			SBTitledTextView smk = new SBTitledTextView(getActivity());
			smk.setComponentId("swift_masolat_kell");
			smk.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.swiftCopy", "Swift masolat kell"));
			smk.setValue(detailsItem.getParameters().get("swift masolat kell"));
			if (detailsItem.getParameters().get("swift masolat kell") != null && !"".equals(detailsItem.getParameters().get("swift masolat kell"))) {
				topComponents.add(smk);
			}
		}

		// megbizas tipusa
		SBTitledTextView mt = new SBTitledTextView(getActivity());
		// The order-type and order-number rows sit outside the branches, so every transaction type
		// can show them.
		mt.setComponentId("megbizas_tipusa");
		mt.setTitle(GUIUtil.getValue("jsp.clavis.megbizastipusa", "Megbízás típusa"));
		String mi = (String) detailsItem.getParameters().get("megbizas tipusa");
		mt.setValue(mi);
		if (mi != null && !mi.equals("")) {
			topComponents.add(mt);
		}

		// megbizas szama
		SBTitledTextView mszam = new SBTitledTextView(getActivity());
		mszam.setComponentId("megbizas_szama");
		mszam.setTitle(GUIUtil.getValue("jsp.szolgaltatoiterheles.MEGBIZASSZAMA", "Megbízás száma"));
		String msz = (String) detailsItem.getParameters().get("megbizas szama");
		mszam.setValue(msz);
		if (msz != null && !msz.equals("")) {
			topComponents.add(mszam);
		}

		// As in the method above, the narration row is added for any non-null text, even an empty
		// one.
		final SBTitledTextView narration = new SBTitledTextView(getActivity());
		narration.setComponentId("narration");
		narration.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.narration", "Közlemény"));
		narration.setValue(detailsItem.getNarration());
		if (detailsItem.getNarration() != null) {
			topComponents.add(narration);
		}

		// Appends the signer selector last, after all rows specific to the type.
		if (madeSignings != null && madeSignings.size() > 0) {
			topComponents.add(this.madeSignings);
		}

		// On a phone the title is a default SBTextView with no GREEN type, unlike
		// getDetailsComponentsForCheckedItem; the tablet path flattens the rows the same way.
		if (getResources().getBoolean(R.bool.isMobile)) {
			final SBTextView title = new SBTextView(getActivity());
			title.setComponentId("capitalTitle");
			title.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.enquiries.transactionsign", "Aláírandó tranzakciók"));
			components.add(title);
			components.add(topComponents);
		} else {
			final SBUnderLinedCapitalTextView title = new SBUnderLinedCapitalTextView(getActivity());
			title.setComponentId("capitalTitle");
			title.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.enquiries.transactionsign", "Aláírandó tranzakciók"));
			components.add(title);
			for (int i = 0; i < topComponents.size(); i++) {
				components.add(topComponents.get(i));
			}
		}

		return components;
	}

	/**
	 * Each call builds a new adapter over the current listItems, with this fragment as both the
	 * callback and the parent, and keeps it in signListAdapter.
	 */
	@Override
	protected GenericListAdapter<TransactionSignListItem> getListAdapter() {
		this.signListAdapter = new TransactionSignAdapter(getActivity(), getListItemResource(), getListItems(), this);
		this.signListAdapter.setParentFragment(this);
		return this.signListAdapter;
	}

	/**
	 * Copies each signing outcome onto the list item with the same transaction id. The result text
	 * is built from the record's first record message, then every info entry, then the first sign
	 * message. Items without a matching record keep their previous result, and the first matching
	 * record wins.
	 */
	private void fillSignData(final Output_ALAIRASKULDES output) {
		// Check data
		if (output == null || output.getRecords() == null || listItems == null) {
			// A missing output, record list or item list leaves every item unchanged.
			return;
		}

		// Check every item for result
		for (final TransactionSignListItem listItem : listItems) {
			// Items without an id are skipped, since they cannot be matched to a record.
			final String id = listItem.getId();
			if (id == null) {
				continue;
			}

			// Check every output for the appropriate id
			for (final Record_ALAIRASKULDES record : output.getRecords()) {
				// The comparison is id.equals(...), so a record with a null transaction id never
				// matches.
				if (!id.equals(record.getTransactionId())) {
					continue;
				}

				// Fill the result
				String signResult = "";
				// Only the first record message is used. "SIKER" gets the fixed success text only
				// in signing mode (function 0); in any other mode, or for any other message, the
				// text looked up by "mw." plus the message is used, falling back to the message
				// itself.
				if (record.getRecordMessages() != null && record.getRecordMessages().size() != 0) {
					final String message = (String) record.getRecordMessages().get(0);
					if ("SIKER".equals(message) && function == 0) {
						signResult += GUIUtil.getValue("jsp.tx.result.SIKERESALAIRAS", "Az aláírás sikeresen megtörtént!");
					} else {
						signResult += GUIUtil.getValue("mw." + message, message);
					}
				}
				// Each info entry is appended after a space even when signResult is still empty,
				// so a record with no record message yields text that begins with a space.
				if (record.getInfoList() != null) {
					for (final String info : record.getInfoList()) {
						signResult = signResult + " " + GUIUtil.getValue("mw." + info, info);
					}
				}
				// A space is inserted only when text already exists. For example, "SIKER" in mode
				// 0, info ["I1"] and sign message ["S1"] give the success text, a space, the text
				// for I1, a space and the text for S1.
				if (record.getSignMessages() != null && record.getSignMessages().size() != 0) {
					if (signResult.length() != 0) {
						signResult += " ";
					}
					signResult += GUIUtil.getValue("mw." + (String) record.getSignMessages().get(0),
						(String) record.getSignMessages().get(0));
				}

				// The break stops the search at the first matching record, so a later duplicate
				// with the same id is ignored.
				listItem.setSignResult(signResult);
				break;
			}
		}
	}
	
	/**
	 * Copies each revert outcome onto the list item with the same transaction id, using only the
	 * first message of the matching record. A matching record with no messages sets the result to
	 * an empty string.
	 */
	private void fillRevertData(Output_ALAIRASVISSZAVONAS output) {
		// Check data
		if (output == null || output.getRecords() == null) {
			return;
		}

		// Check every item for result
		for (TransactionSignListItem listItem : listItems) {
			// Null ids are skipped because they cannot match any record.
			String id = listItem.getId();
			if (id == null) {
				continue;
			}

			// Check every output for the appropriate id
			for (Record_ALAIRASVISSZAVONAS record : output.getRecords()) {
				if (id.equals(record.getTransactionId())) {
					// Fill the result
					String signResult = "";
					// Only the first entry counts; the text is looked up by "mw." plus the
					// message, with the message itself as fallback.
					if ((record.getMessages() != null) && (record.getMessages().size() != 0)) {
						String message = (String) record.getMessages().get(0);

						signResult = GUIUtil.getValue("mw." + message, message);
					}
					// Set even when it is empty, so a matched item without messages has any
					// previous result cleared.
					listItem.setSignResult(signResult);
					break;
				}
			}
		}
	}

	/**
	 * Only function is saved here; onCreateView reads it back under the same key.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("function", function);
	}

	/**
	 * Sends the signing request. params[0] must be the List of transaction ids and params[1] the
	 * mode flag; the result is null when the call throws.
	 */
	private class SignTransactionTask extends AsyncTask<Object, Void, Output_ALAIRASKULDES> {

		/**
		 * Runs on the main thread before the request, so the progress bar is visible for the whole
		 * call.
		 */
		@Override
		protected void onPreExecute() {
			// Show progress
			((ProgressBar) TransactionSignConfirm.this.getRootView().findViewById(R.id.listprogress)).setVisibility(View.VISIBLE);
		}

		/**
		 * Runs off the main thread. Any exception, including a bad cast of params[0], is printed
		 * and turns into a null result, which onPostExecute treats as a failure.
		 */
		@Override
		protected Output_ALAIRASKULDES doInBackground(final Object... params) {
			Output_ALAIRASKULDES output = null;

			// Boolean.TRUE.equals(params[1]) is true only for a Boolean true, so a missing or
			// non-Boolean flag is sent as false.
			try {
				// Call MW
				@SuppressWarnings("unchecked")
				final Input_ALAIRASKULDES input = new Input_ALAIRASKULDES((List<String>) params[0], Boolean.TRUE
						.equals(params[1]));

				// The request goes through the shared communication instance that
				// OTPCommunicationFactory returns.
				output = OTPCommunicationFactory.communicationInstance().call_ALAIRASKULDES(input);
			} catch (final Exception e) {
				e.printStackTrace();
			}

			return output;
		}

		/**
		 * Runs on the main thread. The progress bar is hidden first, even if the fragment has been
		 * detached meanwhile; a null or error output then gives an alert instead of the result
		 * page.
		 */
		@Override
		protected void onPostExecute(final Output_ALAIRASKULDES output) {
			// Hide progress
			((ProgressBar) TransactionSignConfirm.this.getRootView().findViewById(R.id.listprogress)).setVisibility(View.GONE);

			// Fragment is no longer attached
			if (TransactionSignConfirm.this.getActivity() == null) {
				return;
			}

			// Check data
			if (output != null && !output.isError()) {
				// Fill the list items with the read result.
				TransactionSignConfirm.this.fillSignData(output);

				// View to switch
				final TransactionSignResult frag = new TransactionSignResult();

				// Arguments
				final Bundle arguments = new Bundle();
				// The result page receives this screen's title, so the header depends on function.
				arguments.putString("title", getTitle());
				// The two result buttons are combined with a bitwise OR, so their ids are expected
				// to be distinct bit flags that the result page can test separately.
				arguments.putInt("buttonIds", SBDeafultResultPage.ResultButton.Transactions.getId()
						| SBDeafultResultPage.ResultButton.History.getId());
				// The same listItems instance is parcelled after fillSignData has written into it,
				// so each item's result text goes with it.
				arguments.putParcelableArrayList("listItems", TransactionSignConfirm.this.listItems);

				// Besides the per-item results, the page receives the output's transaction id and
				// its two status flags.
				final String transactionId = output.getTransactionId();
				arguments.putString("transactionId", transactionId);
				arguments.putBoolean("isJovahagyasszukseges", output.isJovahagyasszukseges());
				arguments.putBoolean("isSiker", output.isSiker());

				// Builds two parallel arrays of the same length, and the result page reads entry i
				// from both. For example, with two messages where only the first is ERROR,
				// messages holds both texts and b2 is [true, false].
				final int size = output.getMessages().size();
				final String[] smessages2 = new String[size];
				final boolean[] b2 = new boolean[size];

				// b2[i] is true only for ERROR severity; every other severity is stored as false.
				for (int i = 0; i < size; i++) {
					smessages2[i] = output.getMessages().get(i).getMessage();
					b2[i] = output.getMessages().get(i).getType().equals(OutputMessage.Severity.ERROR);
				}

				arguments.putInt("size", size);
				arguments.putStringArray("messages", smessages2);
				arguments.putBooleanArray("b2", b2);

				// The activity is cast to SBInnerFrameActivity, which it must be, to swap in the
				// result page.
				frag.setArguments(arguments);
				((SBInnerFrameActivity) getActivity()).switchContent(frag);
			} else {
				// Show a dialog with failure message.
				final String errorMsg = GUIUtil.getValue("mobilalkalmazas.ui.errors.search.noresults",
						"Nincs megjeleníthető találat.");
				// A failed or empty call shows the no-results text, not the server's message.
				GUIUtil.showAlert(TransactionSignConfirm.this.getActivity(), errorMsg, TransactionSignConfirm.this.getActivity()
						.getSupportFragmentManager());
			}
		}

	}
	
	/**
	 * Sends the revert request for the ids in params[0] and hands the outcome to fillRevertData.
	 * It mirrors SignTransactionTask but takes no mode flag.
	 */
	private class RevertTransactionTask extends AsyncTask<Object, Void, Output_ALAIRASVISSZAVONAS> {

		@Override
		protected void onPreExecute() {
			// Show progress
			((ProgressBar) TransactionSignConfirm.this.getRootView().findViewById(R.id.listprogress)).setVisibility(View.VISIBLE);
		}

		@Override
		protected Output_ALAIRASVISSZAVONAS doInBackground(final Object... params) {
			// Stays null when the call throws, which leads to the alert path in onPostExecute.
			Output_ALAIRASVISSZAVONAS output = null;

			try {
				// Call MW
				Input_ALAIRASVISSZAVONAS input = new Input_ALAIRASVISSZAVONAS((List<String>) params[0]);

				// The revert request goes through the same shared communication instance that
				// signing uses.
				output = OTPCommunicationFactory.communicationInstance().call_ALAIRASVISSZAVONAS(input);
			} catch (final Exception e) {
				e.printStackTrace();
			}

			return output;
		}

		@Override
		protected void onPostExecute(final Output_ALAIRASVISSZAVONAS output) {
			// Hide progress
			((ProgressBar) TransactionSignConfirm.this.getRootView().findViewById(R.id.listprogress)).setVisibility(View.GONE);

			// Fragment is no longer attached
			if (TransactionSignConfirm.this.getActivity() == null) {
				return;
			}

			// Check data
			if (output != null && !output.isError() && output.getRecords() != null) {
				// Fill the list items with the read result.
				TransactionSignConfirm.this.fillRevertData(output);

				// View to switch
				TransactionSignResult frag = new TransactionSignResult();

				// Arguments
				Bundle arguments = new Bundle();
				// The rest of the argument Bundle follows the same keys and layout as the signing
				// task, so one result page can show either outcome. Here the output must also have
				// a non-null record list before this path is taken.
				arguments.putString("title", getTitle());
				arguments.putInt("buttonIds", SBDeafultResultPage.ResultButton.Transactions.getId()
						| SBDeafultResultPage.ResultButton.History.getId());
				arguments.putParcelableArrayList("listItems", TransactionSignConfirm.this.listItems);

				final String transactionId = output.getTransactionId();
				arguments.putString("transactionId", transactionId);
				arguments.putBoolean("isJovahagyasszukseges", output.isJovahagyasszukseges());
				arguments.putBoolean("isSiker", output.isSiker());

				// Fills the same parallel message and ERROR-flag arrays as the signing task.
				int size = output.getMessages().size();
				final String[] smessages2 = new String[size];
				final boolean[] b2 = new boolean[size];

				for (int i = 0; i < size; i++) {
					smessages2[i] = output.getMessages().get(i).getMessage();
					b2[i] = output.getMessages().get(i).getType().equals(OutputMessage.Severity.ERROR);
				}

				arguments.putInt("size", size);
				arguments.putStringArray("messages", smessages2);
				arguments.putBooleanArray("b2", b2);

				frag.setArguments(arguments);
				((SBInnerFrameActivity) getActivity()).switchContent(frag);
			} else {
				// Show a dialog with failure message.
				final String errorMsg = GUIUtil.getValue("mobilalkalmazas.ui.errors.search.noresults",
						"Nincs megjeleníthető találat.");
				GUIUtil.showAlert(TransactionSignConfirm.this.getActivity(), errorMsg, TransactionSignConfirm.this.getActivity()
						.getSupportFragmentManager());
			}
		}

	}

	/**
	 * onCreateView registers this listener with the activity.
	 */
	@Override
	public SBInnerFrameActivity.LogoClickListener getLogoClicklistener() {
		// A new listener is created on each call; a logo tap sends the activity to the
		// TransactionSign menu page, away from this confirmation screen.
		return new SBInnerFrameActivity.LogoClickListener() {
			@Override
			public void onLogoClick() {
				((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.TransactionSign);
			}
		};
	}

}
