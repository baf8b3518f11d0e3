/*
 * Shows the transactions that are waiting for signatures and lets the user check several of them,
 * then sign, delete or revert them in one step. The framework overrides supply a query and a
 * middleware call, and setListItems(OutputAncestor) wraps each returned record in a list item. The
 * selection lives in a set of transaction ids: listItemSelected fills it, and each button's check
 * trims it before the screen moves on. Each button first checks the chosen rows against their
 * SignPerson entries and unchecks the ones that do not qualify. If any row was unchecked it shows
 * an alert; otherwise it opens TransactionSignConfirm with the selected items and a mode number.
 * The detail page is built entirely from the checked item's record, with one titled row per
 * non-empty field.
 */
package hu.galneto.otpdirekt.functions.enquiries.transactionsign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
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
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The type arguments bind this list fragment to the transaction query input and to
 * TransactionSignListItem rows, which the framework overrides below produce and consume.
 */
public class TransactionSignList extends SBListAncestorFragment<Input_TRANZAKCIOKLEKERDEZESE, TransactionSignListItem> {

	/**
	 * Filter code that getInputForItemsLoad puts on the query.
	 */
	public static final String FILTERCODE_ALAIRANDO = "ALAIRANDO";
	
	public static final String TRANSACTION_ID = "transaction_sign_id";
	public static final String TRANSACTION_CHECKED = "transaction_sign_checked";
	
	/**
	 * tranzakcio mező értékei
	 */
	public static final String PARAM_MASODLAGOS_AZONOSITO_NEVE 		= "masodlagos azonosito neve";
	/**
	 * Keys of a record's parameter map. PARAM_KEDVEZMENYEZETT_NEVE and
	 * PARAM_MASODLAGOS_AZONOSITO_ERTEKE are read in the detail builder below.
	 */
	public static final String PARAM_MASODLAGOS_AZONOSITO_ERTEKE = "masodlagos azonosito erteke";
	public static final String PARAM_INDITOSZAMLA 						= "inditoszamla";
	public static final String PARAM_CELSZAMLA 							= "celszamla";
	public static final String PARAM_INDITOUGYFEL 						= "inditonev";
	public static final String PARAM_JOGCIM 								= "jogcim";
	public static final String PARAM_ALAIRASOK 							= "alairasok";
	public static final String PARAM_SIGNRESULT 							= "signresult";
	public static final String PARAM_KEDVEZMENYEZETT_NEVE 				= "kedvezmenyezett neve";
	public static final String SORT_BY_FIELD_PREFIX						= "_";
	
	/**
	 * Signature state compared with SignPerson.getAllapot(). A signature of the current user
	 * counts as made only in this state.
	 */
	public static final String ALAIRAS_ERVENYES							= "ERVENYES";
	
	/**
	 * Language property key prefixes; the raw parameter value is appended to them. The detail
	 * builder uses LANGPROP_BETETELHELYEZES_MODJA, and it writes the same string as
	 * LANGPROP_LEKOTOTT_BETET_TIPUSA as a literal.
	 */
	public static final String LANGPROP_FUTAMIDO_TIPUS 			= "mw.ek.futamidotipus.";
	public static final String LANGPROP_BETETELHELYEZES_MODJA 	= "mw.ek.betetelhelyezesmodja.";
	public static final String LANGPROP_LEKOTOTT_BETET_TIPUSA 	= "mw.ek.kamatozasmodja.";
	
	/**
	 * Indexes into the buttons array. The values 0, 1 and 2 are also the mode numbers the click
	 * handlers pass to TransactionSignConfirm. BUTTON_NONE (-1) is not a valid index and is only
	 * passed to setButtonActive.
	 */
	static final int BUTTON_NONE = -1;
	static final int BUTTON_SIGN = 0;
	static final int BUTTON_DELETE = 1;
	static final int BUTTON_UNDO = 2;
	
	/**
	 * Stays null until setListItems(ArrayList) assigns it or the first non-empty query result
	 * creates it. The button checks iterate over it directly.
	 */
	ArrayList<TransactionSignListItem> listItems;
	/**
	 * Assigned by setDetailsItem. Nothing else in this class reads it.
	 */
	Output_TRANZAKCIOKLEKERDEZESE output;
	/**
	 * Kept in a field so the selector's listener can refer back to the selector and reset it.
	 */
	private SBSelector madeSignings;
	
	/**
	 * Created lazily by getListAdapter. The selection checks notify it on the UI thread after they
	 * uncheck rows, so the checkboxes redraw.
	 */
	private TransactionSignAdapter signListAdapter;
	/**
	 * Holds the ids of the checked rows. Because it is a set, checking the same row twice keeps
	 * one entry. It is exposed live through getSelectedTransactions and copied out in
	 * onSaveInstanceState.
	 */
	private Set<String> selectedTransactions = new HashSet<>();
	/**
	 * Filled by initButtons and indexed by the BUTTON_ constants.
	 */
	private TextView[] buttons;

	@Override
	public OutputAncestor getDetailsCallToMW(InputAncestor inputAnc) {
		// Returns null. The detail page is built from the checked list item's record, not from a
		// separate call.
		return null;
	}

	@Override
	public void init() {
	}

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.menu.enquiries.transactionsign", "Tranzakciók aláírása");	
	}

	@Override
	public boolean isProgressDialog() {
		return true;
	}
	
	
	/**
	 * Keeps the id set in step with a row's checkbox. Adding an id already present, or removing
	 * one that is absent, leaves the set unchanged.
	 */
	public void listItemSelected(TransactionSignListItem item, boolean check) {
		if (check) {		
			this.selectedTransactions.add(item.getId());
		} else {
			this.selectedTransactions.remove(item.getId());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated with a null parent, and the result is returned as this fragment's view. The
		// lookups below search inside it.
		rootView = (FrameLayout) inflater.inflate(R.layout.transactionsign, null);
				
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		
		// The buttons are wired before loading starts. A click that arrives before any row is
		// checked finds the set empty and shows the no-selection alert.
		initButtons();
		
		detailsPage = (LinearLayout) rootView.findViewById(R.id.detailspage);
		
		// listaitemek letöltése
		new ItemsLoader(this).execute(savedInstanceState);
		// A newly created list view starts outside detail mode. getDetailsComponentsForCheckedItem
		// sets this flag back to true when a detail page is built.
		SBInnerFrameActivity.getContext().setInTransactionSignDetail(false);
		return rootView;
		
	}
			
	/**
	 * Labels the three action buttons from language keys with fallback texts, stores them in the
	 * buttons array, and attaches a click and a touch listener to each one.
	 */
	private void initButtons() {
		final TextView btnSign = (TextView) rootView.findViewById(R.id.textViewSign);
		final TextView btnDelete = (TextView) rootView.findViewById(R.id.textViewDelete);
		final TextView btnUndo = (TextView) rootView.findViewById(R.id.textViewUndo);
								
		btnSign.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.button.submit", "Aláírás"));
		btnDelete.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.button.delete", "Törlés"));
		btnUndo.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.button.submitCancel", "Visszavonás"));
						
		// Three slots, one each for BUTTON_SIGN, BUTTON_DELETE and BUTTON_UNDO.
		buttons = new TextView[3];							
		buttons[BUTTON_SIGN] = btnSign;
		buttons[BUTTON_DELETE] = btnDelete;
		buttons[BUTTON_UNDO] = btnUndo;
		
		btnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection only produces an alert, and no confirm screen opens.
				if (isTransactionSelected()) {
					// The check unchecks rows that already carry the user's valid signature. If it
					// removed any, the user sees the alert and must press the button again with
					// the reduced selection; the confirm screen does not open in the same click.
					if ( checkAllreadySignedTransactionsBeforeSigning()) {
						GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.alreadySignedCheckRemoved", "Az Ön által már aláírt tranzakciók kijelölését megszüntettük."), getActivity().getSupportFragmentManager());
					} else {
						// Mode 0 matches BUTTON_SIGN. The item list is rebuilt from the current id
						// set, so it holds only rows that passed the check.
						TransactionSignConfirm confirm = new TransactionSignConfirm(getSelectedListItems(), 0);
						((SBInnerFrameActivity) getActivity()).switchContent(confirm);
					}
				} else {
					GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.noselection", "Nincs kiválasztott tranzakció."), getActivity().getSupportFragmentManager());
				}
			}
		});
		
		// Returning false lets the event continue, so the click listener above still fires after
		// the press state is updated.
		btnSign.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						setButtonActive(BUTTON_SIGN);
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
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isTransactionSelected()) {
					// Rows that already have any signature entry are unchecked here, and the alert
					// stops the delete for this click.
					if (checkAllreadySignedTransactionsBeforeDeleting()) {
						GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.unableToDeleteSigned", "A nem törölhető tranzakciók kijelölését megszüntettük."), getActivity().getSupportFragmentManager());
					} else {
						// Mode 1 matches BUTTON_DELETE.
						TransactionSignConfirm confirm = new TransactionSignConfirm(getSelectedListItems(), 1);
						((SBInnerFrameActivity) getActivity()).switchContent(confirm);	
					}
			 		
				} else {
					GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.noselection", "Nincs kiválasztott tranzakció."), getActivity().getSupportFragmentManager());
				}
			}
		});	
		btnDelete.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setButtonActive(BUTTON_DELETE);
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
		
		btnUndo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isTransactionSelected()) {
					// Rows that lack the current user's valid signature cannot be reverted. They
					// are unchecked, and the alert stops this click.
					if (checkNotSignedTransactionsBeforeReverting()) {
						GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.notSignedCannotReverted", "Az Ön által vissza nem vonható tranzakciók kijelölését megszüntettük."), getActivity().getSupportFragmentManager());
					} else {
			    		// Mode 2 matches BUTTON_UNDO.
			    		TransactionSignConfirm confirm = new TransactionSignConfirm(getSelectedListItems(), 2);
			    		((SBInnerFrameActivity) getActivity()).switchContent(confirm);
					}					
				} else {
					GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.noselection", "Nincs kiválasztott tranzakció."), getActivity().getSupportFragmentManager());
				}
			}
		});
		
		btnUndo.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setButtonActive(BUTTON_UNDO);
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
		
		// Starts with no button shown as pressed.
		setButtonActive(BUTTON_NONE);
				
	}

	/**
	 * Walks getListItems() rather than the set, so the result keeps list order. Ids that match no
	 * row are ignored. The result is empty when nothing matches, and a row id that appears twice
	 * in the list yields both rows.
	 */
	protected ArrayList<TransactionSignListItem> getSelectedListItems() {
		ArrayList<TransactionSignListItem> selectedItems = new ArrayList<>();
		for (TransactionSignListItem currItem : getListItems()) {
			if (selectedTransactions.contains(currItem.getId())) {
				selectedItems.add(currItem);
			}
		}
		return selectedItems;
	}
	
	private void setButtonActive(int buttonToActivate) {
	}

	@Override
	public ArrayList<TransactionSignListItem> getListItems() {
		return listItems;
	}

	/**
	 * Appends the records' items to any existing list instead of replacing it. For example, 3
	 * existing items plus a result with 2 records gives 5 items. A null output, null records or an
	 * empty record list returns false and leaves the list untouched. Casting null is allowed, so
	 * the cast before the null test does not throw.
	 */
	@Override
	public boolean setListItems(OutputAncestor output) {		
		Output_TRANZAKCIOKLEKERDEZESE outp = (Output_TRANZAKCIOKLEKERDEZESE)output;
		if (output != null && outp.getRecords() != null && outp.getRecords().size() > 0) {
			// ha még nem létezik a lista, itt hozzuk létre
			if (listItems == null) {
				listItems = new ArrayList<TransactionSignListItem>();
			}
			for (Record_TRANZAKCIOKLEKERDEZESE record : outp.getRecords()) {
				listItems.add(new TransactionSignListItem(record));
			}	
			return true;
		}
		return false;
	}
	
	@Override
	public void setListItems(ArrayList<TransactionSignListItem> value) {
		// Replaces the list reference itself. The adapter may still hold the list it was created
		// with.
		listItems = value;		
	}

	@Override
	public void setDetailsItem(OutputAncestor output) {
		this.output = (Output_TRANZAKCIOKLEKERDEZESE)output;
	}

	@Override
	public List<?> getDetailsComponentsForCheckedItem() {		
		// Marks the activity as showing a transaction detail, which onCreateView resets.
		SBInnerFrameActivity.getContext().setInTransactionSignDetail(true);
		// Every row below reads from this record, which is taken from the item the base class
		// reports as checked.
		Record_TRANZAKCIOKLEKERDEZESE record = getCheckedItem().getDepositRecord();
		
		String transactionName = record.getTransactionName();
		// A null name becomes an empty string so the startsWith tests below cannot throw. Such a
		// record falls through to the general branch.
		if (transactionName == null) { 
			transactionName = "";
		}
		
		// listRet is what the method returns. details collects the field rows, which are later
		// either nested or flattened depending on the device.
		List<Object> listRet = new ArrayList<Object>();
		List<Object> details = new ArrayList<Object>();
		
		SBTitledTextView date = new SBTitledTextView(getActivity());
		date.setComponentId("date");
		date.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.date", "Dátum"));
		date.setValue(record.getDate());
		details.add(date);
		
		SBTitledTextView initalAccount = new SBTitledTextView(getActivity());
		initalAccount.setComponentId("initialAccount");
		initalAccount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.initialAccount", "Indítószámla"));
		initalAccount.setValue(FormatUtil.formatAccountNumber(record.getInitialAccount()));
		details.add(initalAccount);
		
		
		SBTitledTextView transactionName_ = new SBTitledTextView(getActivity());
		transactionName_.setComponentId("transactionName");
		transactionName_.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.transactionName", "Tranzakció megnevezése"));
        String tranzName = record.getTransactionName();
		// The display name comes from a language key built from the raw transaction name, with an
		// empty default when the key is missing.
		transactionName_.setValue(GUIUtil.getValue("mw.funkcio." + tranzName, ""));
		details.add(transactionName_);
		
		// Az összeg devizaneme
		String deviza = record.getDeviza();
		// The amount's currency is the record's own deviza when that is non-empty. Otherwise it is
		// looked up from the session for the initial account. For example, deviza "" with initial
		// account X gives Session.getDevizaForSzamla(X).
		String currency = (deviza == null || "".equals(deviza)) ? Session.getDevizaForSzamla(record.getInitialAccount()) : deviza;  
		
		// The name prefix picks the set of fields: names starting with "030" get the first block,
		// names starting with "039DD" get the second, and every other name gets the general block.
		if (transactionName.startsWith("030")) {
			// Lekötés összege
			SBTitledTextView lekotoTabla = new SBTitledTextView(getActivity());
			lekotoTabla.setComponentId("lekotesosszege");
			lekotoTabla.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.amount","Lekötés összege"));
			
			// If the amount text does not parse as a number, the error is logged and the row shows
			// 0.0 formatted in the chosen currency.
			Double lekotoTabla_Osszeg_D = 0.0;
			try{
				lekotoTabla_Osszeg_D = Double.parseDouble((String)record.getParameters().get("lekotendo osszeg"));
			} catch (NumberFormatException ne){
				EQLLogger.logError("Illegal transfer amount:"+((String)record.getParameters().get("lekotendo osszeg")));
			}
			String lekotoTabla_Osszeg = FormatUtil.formatAmountWithCurrency(lekotoTabla_Osszeg_D, false, currency);
			
			lekotoTabla.setValue(lekotoTabla_Osszeg);
			// Each row in these blocks follows the same rule: the view is always built, but it is
			// added only when its text is non-null and non-empty.
			if (lekotoTabla_Osszeg != null && !"".equals(lekotoTabla_Osszeg)) details.add(lekotoTabla);
			
			SBTitledTextView kamatozas = new SBTitledTextView(getActivity());
			kamatozas.setComponentId("deposittype");
			kamatozas.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.methodOfInterest", "Lekötött betét típusa"));
			
			// Localizes the raw "kamatozas modja" value and uses the raw value itself as the
			// fallback when no translation exists.
			String lekotoTabla_kamatozas = GUIUtil.getValue("mw.ek.kamatozasmodja." + (String)record.getParameters().get("kamatozas modja"), (String)record.getParameters().get("kamatozas modja"));
			
			kamatozas.setValue(lekotoTabla_kamatozas);
			if (lekotoTabla_kamatozas != null && !"".equals(lekotoTabla_kamatozas)) details.add(kamatozas);
			
			SBTitledTextView futamido = new SBTitledTextView(getActivity());
			futamido.setComponentId("futamido");
			futamido.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.duration", "Futamidő"));
			String futamido_s = (String)record.getParameters().get("futamido"); 
			futamido.setValue(futamido_s);
			if (futamido_s != null && !"".equals(futamido_s)) details.add(futamido);
			
			
			SBTitledTextView futamidotipus = new SBTitledTextView(getActivity());
			futamidotipus.setComponentId("futamidotipusa");
			futamidotipus.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.durationType", "Futamidő típusa"));
			String futtipus = (String)record.getParameters().get("futamido tipusa");
			futamidotipus.setValue(futtipus);
			if (futtipus != null && !"".equals(futtipus)) details.add(futamidotipus);
			
			
			SBTitledTextView betetelhelyezesModja = new SBTitledTextView(getActivity());
			betetelhelyezesModja.setComponentId("depositmethod");
			betetelhelyezesModja.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.methodODepositing", "Betét elhelyezés módja"));			
			String betetelhelyezesModjaElem = (String)record.getParameters().get("betetelhelyezes modja"); 			
			String betetelhely = 
					GUIUtil.getValue(LANGPROP_BETETELHELYEZES_MODJA + betetelhelyezesModjaElem, betetelhelyezesModjaElem); 
			betetelhelyezesModja.setValue(betetelhely);
			if (betetelhely != null && !"".equals(betetelhely)) details.add(betetelhelyezesModja);
			
			
			SBTitledTextView tokenovekedes = new SBTitledTextView(getActivity());
			tokenovekedes.setComponentId("tokenovekedes");
			tokenovekedes.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.capitalGain", "Tőkenövekmény"));
			String tokenovekedes_s = (String)record.getParameters().get("tokenovekedes"); 
			tokenovekedes.setValue(tokenovekedes_s);
			if (tokenovekedes_s != null && !"".equals(tokenovekedes_s)) details.add(tokenovekedes);
			
			SBTitledTextView contractNumber = new SBTitledTextView(getActivity());
			contractNumber.setComponentId("contractNumber");
			contractNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.deposits.details.contractNumber","Szerződésszám"));
			String contractNumber_s = (String)record.getParameters().get("szerzodes szam"); 
			contractNumber.setValue(contractNumber_s);			
			if (contractNumber_s != null && !"".equals(contractNumber_s)) details.add(contractNumber);
			

		}
		else if (transactionName.startsWith("039DD")) {
			SBTitledTextView kalimit = new SBTitledTextView(getActivity());
			kalimit.setComponentId("fizetesi_limit");
			kalimit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.upperLimit","Teljesítés felső határa"));
			String kalimit_s = ((String)record.getParameters().get("fizetesi limit"));
			kalimit.setValue(kalimit_s);
			if (kalimit_s != null && !"".equals(kalimit_s)) details.add(kalimit);
			
			SBTitledTextView fizc = new SBTitledTextView(getActivity());
			fizc.setComponentId("cimadatok1");
			fizc.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.addressOfPayment","Fizetésre kötelezett címe"));
			String fizc_s1 = (String)record.getParameters().get("cimadatok1");
			String fizc_s2 = (String)record.getParameters().get("cimadatok2");
			// Joins the two address parts with a space, treating null as empty, then trims. For
			// example, "A" and null give "A", and two nulls give "", which keeps the row out.
			String fizc_s = ((fizc_s1 != null ? fizc_s1 : "") + " " + (fizc_s2 != null ? fizc_s2 : "")).trim(); 
			fizc.setValue(fizc_s);
			if (fizc_s != null && !"".equals(fizc_s)) details.add(fizc);
			
			SBTitledTextView megb = new SBTitledTextView(getActivity());
			megb.setComponentId("megbizas_vege");
			megb.setTitle(GUIUtil.getValue("jsp.szolgaltatoiterheles.MEGBIZASVEGE", "Megbízás lejárata"));
			String megb_s = ((String)record.getParameters().get("megbizas vege"));
			megb.setValue(megb_s);
			if (megb_s != null && !"".equals(megb_s)) details.add(megb);
			
			
			SBTitledTextView fizn = new SBTitledTextView(getActivity());
			fizn.setComponentId("fogyaszto_neve");
			fizn.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.nameOfPayment","Fizetésre kötelezett neve"));
			String fizn_s = (String)record.getParameters().get("fogyaszto neve"); 
			fizn.setValue(fizn_s);
			if (fizn_s != null && !"".equals(fizn_s)) details.add(fizn);
			
			SBTitledTextView senev = new SBTitledTextView(getActivity());
			senev.setComponentId("kedvezmenyezett_kodja");
			senev.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.serviceProvIden","Szolgáltató azonosítója"));
			String senev_s = ((String)record.getParameters().get("kedvezmenyezett kodja"));
			senev.setValue(senev_s);
			if (senev_s != null && !"".equals(senev_s)) details.add(senev);
						
			SBTitledTextView ba = new SBTitledTextView(getActivity());
			ba.setComponentId("beszedes_kontroll");
			ba.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.smsControll","Beszedés kontroll"));
			String ba_s = ((String)record.getParameters().get("beszedes kontroll"));
			ba.setValue(ba_s);
			if (ba_s != null && !"".equals(ba_s)) details.add(ba);
			
			SBTitledTextView fogyaszto_azonosito = new SBTitledTextView(getActivity());
			fogyaszto_azonosito.setComponentId("fogyaszto_azonosito");
			fogyaszto_azonosito.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.consumerIdentifier","Fogyasztó azonosító"));
			String fogyaszto_azonosito_s = ((String)record.getParameters().get("fogyaszto azonosito"));
			fogyaszto_azonosito.setValue(fogyaszto_azonosito_s);
			if (fogyaszto_azonosito_s != null && !"".equals(fogyaszto_azonosito_s)) details.add(fogyaszto_azonosito);
			
			SBTitledTextView ahh = new SBTitledTextView(getActivity());
			ahh.setComponentId("limitatadashoz_hozzajarul");
			ahh.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.szolgTerhelesHozzajarul","Limitösszeg átadáshoz hozzájárul:"));
			String ahh_s = ((String)record.getParameters().get("limitatadashoz hozzajarul"));
			ahh.setValue(ahh_s);
			if (ahh_s != null && !"".equals(ahh_s)) details.add(ahh);
			
			SBTitledTextView mentoov = new SBTitledTextView(getActivity());
			mentoov.setComponentId("mentoov");
			mentoov.setTitle(GUIUtil.getValue("txparam.039DD_FELVITEL.mentoov","Mentőöv biztosítás igénylés"));
			String mentoov_s = ((String)record.getParameters().get("mentoov"));
			mentoov.setValue(mentoov_s);
			if (mentoov_s != null && !"".equals(mentoov_s)) details.add(mentoov);
									
		}
		
		else {
			// In the general branch the target account row is built for every record but added for
			// every name except "PENZKULDES".
			SBTitledTextView celszamla = new SBTitledTextView(getActivity());
			celszamla.setComponentId("beneficiaryAccountNumber");
			celszamla.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.beneficiaryAccountNumber","Célszámla"));
			String targetAccount = FormatUtil.formatAccountNumber(record.getTargetAccount());
			celszamla.setValue(targetAccount);
			if (!transactionName.equals("PENZKULDES")) {
				details.add(celszamla);
			}

			
			
			SBTitledTextView amount = new SBTitledTextView(getActivity());
			amount.setComponentId("amount");
			amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.amount","Összeg"));
			amount.setValue(FormatUtil.formatAmountWithCurrency(record.getSum(), false, currency));
			// The amount is formatted before the null test, but the row is added only when the
			// record has a sum.
			if(record.getSum() != null ) details.add(amount);
			
			// Prepaid kártya
			SBTitledTextView szolgaltato = new SBTitledTextView(getActivity());
			szolgaltato.setComponentId("szolgaltato");
			szolgaltato.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.pepaid.provider","Szolgáltató:"));
			String szolgaltato_s = ((String)record.getParameters().get("szolgaltato"));
			szolgaltato.setValue(szolgaltato_s);
			if (szolgaltato_s != null && !"".equals(szolgaltato_s)) details.add(szolgaltato);
			
			SBTitledTextView fizetesi_limit = new SBTitledTextView(getActivity());
			fizetesi_limit.setComponentId("fizetesi_limit");
			fizetesi_limit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.pepaid.telphone","Feltöltendő telefonszám:"));
			String fizetesi_limit_s = ((String)record.getParameters().get("telefonszam"));
			fizetesi_limit.setValue(fizetesi_limit_s);
			if (fizetesi_limit_s != null && !"".equals(fizetesi_limit_s)) details.add(fizetesi_limit);
			
			SBTitledTextView rendszam = new SBTitledTextView(getActivity());
			rendszam.setComponentId("rendszam");
			rendszam.setTitle(GUIUtil.getValue("txparam.AUTOPALYAMATRICAVASARLAS.rendszam","Rendszám"));
			String rendszam_s = ((String)record.getParameters().get("rendszam"));
			rendszam.setValue(rendszam_s);
			if (rendszam_s != null && !"".equals(rendszam_s)) details.add(rendszam);
			
			SBTitledTextView felsegjelzes = new SBTitledTextView(getActivity());
			felsegjelzes.setComponentId("felsegjelzes");
			felsegjelzes.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.felsegjelzes","Felségjelzés"));
			String felsegjelzes_s = ((String)record.getParameters().get("felsegjelzes"));
			felsegjelzes.setValue(felsegjelzes_s);
			if (felsegjelzes_s != null && !"".equals(felsegjelzes_s)) details.add(felsegjelzes);
			
			SBTitledTextView ervenyessegkezdete = new SBTitledTextView(getActivity());
			ervenyessegkezdete.setComponentId("ervenyesseg_kezdete");
			ervenyessegkezdete.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.validityStart","Érvényesség kezdete"));
			String ervenyessegkezdete_s = ((String)record.getParameters().get("ervenyesseg kezdete"));
			ervenyessegkezdete.setValue(ervenyessegkezdete_s);
			if (ervenyessegkezdete_s != null && !"".equals(ervenyessegkezdete_s)) details.add(ervenyessegkezdete);
			
			SBTitledTextView tipus = new SBTitledTextView(getActivity());
			tipus.setComponentId("tipus");
			tipus.setTitle(GUIUtil.getValue("txparam.035NORMAL.tipus","Típus"));
			String tipus_s = ((String)record.getParameters().get("tipus"));
			tipus.setValue(tipus_s);
			if (tipus_s != null && !"".equals(tipus_s)) details.add(tipus);
			
			SBTitledTextView kategoria = new SBTitledTextView(getActivity());
			kategoria.setComponentId("kategoria");
			kategoria.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.vignette.category","Matrica kategória"));
			String kategoria_s = ((String)record.getParameters().get("kategoria"));
			kategoria.setValue(kategoria_s);
			if (kategoria_s != null && !"".equals(kategoria_s)) details.add(kategoria);
			
			// kedvezményezett neve
			SBTitledTextView kedvezmenyezett_neve = new SBTitledTextView(getActivity());
			kedvezmenyezett_neve.setComponentId("beneficiaryName");
			kedvezmenyezett_neve.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.headers.beneficiaryName","Kedvezményezett neve"));
			String kedvezmenyezett_neve_s = ((String)record.getParameters().get(PARAM_KEDVEZMENYEZETT_NEVE));
			// A kedvezményezett neve jelenhet meg _ jellel
			if (kedvezmenyezett_neve_s == null || "".equals(kedvezmenyezett_neve_s)) {
				kedvezmenyezett_neve_s = ((String)record.getParameters().get("kedvezmenyezett_neve"));
			}
			kedvezmenyezett_neve.setValue(kedvezmenyezett_neve_s);
			if (kedvezmenyezett_neve_s != null && !"".equals(kedvezmenyezett_neve_s)) details.add(kedvezmenyezett_neve);

			// másodlagos azonosító
			SBTitledTextView masodlagos_azonosito = new SBTitledTextView(getActivity());
			masodlagos_azonosito.setComponentId("proxyValue");
			masodlagos_azonosito.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.id.text","Másodlagos azonosító"));
			String masodlagos_azonosito_s = ((String)record.getParameters().get(PARAM_MASODLAGOS_AZONOSITO_ERTEKE));
			if (masodlagos_azonosito_s == null || "".equals(masodlagos_azonosito_s)) {
				masodlagos_azonosito_s = ((String)record.getParameters().get("masodlagos azonosito erteke"));
			}
			masodlagos_azonosito.setValue(masodlagos_azonosito_s);
			if (masodlagos_azonosito_s != null && !"".equals(masodlagos_azonosito_s)) details.add(masodlagos_azonosito);

			SBTitledTextView deviza_ = new SBTitledTextView(getActivity());
			deviza_.setComponentId("currency");
			deviza_.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.currency","Devizanem"));
			deviza_.setValue(currency);
			// The row displays the currency chosen above, which may come from the session. It is
			// added only when the record itself carries a non-empty deviza.
			if (deviza != null && !"".equals(deviza)) {
				details.add(deviza_);
			}
			
			
			SBTitledTextView trid = new SBTitledTextView(getActivity());
			trid.setComponentId("trid");
			trid.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.transactionid","Tranzakció azonosító"));
			String trid_s = record.getTransactionId();
			trid.setValue(trid_s);
			// The transaction id row is the only parameter row in this branch added without an
			// emptiness test.
			details.add(trid);
			
			
			SBTitledTextView erteknap = new SBTitledTextView(getActivity());
			erteknap.setComponentId("erteknap");
			erteknap.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.valueDate","Értéknap"));
			String erteknap_s = ((String)record.getParameters().get("erteknap"));
			erteknap.setValue(erteknap_s);
			if (erteknap_s != null && !"".equals(erteknap_s)) details.add(erteknap);
			
			SBTitledTextView szumma = new SBTitledTextView(getActivity());
			szumma.setComponentId("szumma_tetel");
			szumma.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.numberOfItems","Tételek száma"));
			String szumma_s = ((String)record.getParameters().get("szumma tetel"));
			szumma.setValue(szumma_s);
			if (szumma_s != null && !"".equals(szumma_s)) details.add(szumma);
			
			SBTitledTextView iranyitoszam = new SBTitledTextView(getActivity());
			iranyitoszam.setComponentId("iranyitoszam");
			iranyitoszam.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.zip","Irányítószám"));
			String iranyitoszam_s = ((String)record.getParameters().get("iranyitoszam"));
			iranyitoszam.setValue(iranyitoszam_s);
			if (iranyitoszam_s != null && !"".equals(iranyitoszam_s)) details.add(iranyitoszam);
			
			SBTitledTextView varos = new SBTitledTextView(getActivity());
			varos.setComponentId("varos");
			varos.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.city","Város"));
			String varos_s = ((String)record.getParameters().get("varos"));
			varos.setValue(varos_s);
			if (varos_s != null && !"".equals(varos_s)) details.add(varos);
			
			SBTitledTextView utca = new SBTitledTextView(getActivity());
			utca.setComponentId("utca");
			utca.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.street","Utca"));
			String utca_s = ((String)record.getParameters().get("utca"));
			utca.setValue(utca_s);
			if (utca_s != null && !"".equals(utca_s)) details.add(utca);
				
		
			// The frequency row is built only when the parameter exists. Its text is localized
			// under the "mw.ek.gyakorisag." prefix, with the raw value as the fallback.
			if (record.getParameters().get("gyakorisag") != null){
				String gyakorisag = GUIUtil.getValue("mw.ek.gyakorisag." +(String)record.getParameters().get("gyakorisag"), (String)record.getParameters().get("gyakorisag"));
				SBTitledTextView gyakorisagTB = new SBTitledTextView(getActivity());
				gyakorisagTB.setComponentId("isFrequency");
				gyakorisagTB.setTitle(GUIUtil.getValue("txparam.037NORMAL.isFrequency", "Gyakoriság"));
				gyakorisagTB.setValue(gyakorisag);
				if (gyakorisag != null && !"".equals(gyakorisag)) details.add(gyakorisagTB);
			}
			
			SBTitledTextView kezdodatum = new SBTitledTextView(getActivity());
			kezdodatum.setComponentId("kezdodatum");
			kezdodatum.setTitle(GUIUtil.getValue("txparam.037NORMAL.kezdodatum","Első átutalás"));
			String kezdodatum_s = ((String)record.getParameters().get("kezdodatum"));
			kezdodatum.setValue(kezdodatum_s);
			if (kezdodatum_s != null && !"".equals(kezdodatum_s)) details.add(kezdodatum);
			
			SBTitledTextView vegdatum = new SBTitledTextView(getActivity());
			vegdatum.setComponentId("vegdatum");
			vegdatum.setTitle(GUIUtil.getValue("txparam.037NORMAL.vegdatum","Utolsó átutalás"));
			String vegdatum_s = ((String)record.getParameters().get("vegdatum"));
			vegdatum.setValue(vegdatum_s);
			if (vegdatum_s != null && !"".equals(vegdatum_s)) details.add(vegdatum);
			
			SBTitledTextView elerhetoseg_nyilatkozat = new SBTitledTextView(getActivity());
			elerhetoseg_nyilatkozat.setComponentId("elerhetoseg");
			elerhetoseg_nyilatkozat.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.elerhetoseg,nyilatkozat","Elerhetoseg,nyilatkozat"));
			String elerhetoseg_nyilatkozat_s = ((String)record.getParameters().get("elerhetoseg,nyilatkozat"));
			elerhetoseg_nyilatkozat.setValue(elerhetoseg_nyilatkozat_s);
			if (elerhetoseg_nyilatkozat_s != null && !"".equals(elerhetoseg_nyilatkozat_s)) details.add(elerhetoseg_nyilatkozat);
			
			SBTitledTextView kedv_bank_azonosito = new SBTitledTextView(getActivity());
			kedv_bank_azonosito.setComponentId("_bank_azonosito");
			kedv_bank_azonosito.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.bank.azonosito","Kedv. bank azonosito"));
			String kedv_bank_azonosito_s = ((String)record.getParameters().get("kedv. bank azonosito"));
			kedv_bank_azonosito.setValue(kedv_bank_azonosito_s);
			if (kedv_bank_azonosito_s != null && !"".equals(kedv_bank_azonosito_s)) details.add(kedv_bank_azonosito);
			
			SBTitledTextView kedv_bank_cim = new SBTitledTextView(getActivity());
			kedv_bank_cim.setComponentId("_bank_cim1");
			kedv_bank_cim.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.bank.cim","Kedv. bank cim1"));
			String kedv_bank_cim_s = ((String)record.getParameters().get("kedv. bank cim1"));
			kedv_bank_cim.setValue(kedv_bank_cim_s);
			if (kedv_bank_cim_s != null && !"".equals(kedv_bank_cim_s)) details.add(kedv_bank_cim);
			
			SBTitledTextView kedv_bank_name = new SBTitledTextView(getActivity());
			kedv_bank_name.setComponentId("_bank_nev");
			kedv_bank_name.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.bank.nev","Kedv. bank nev"));
			String kedv_bank_name_s = ((String)record.getParameters().get("kedv. bank nev"));
			kedv_bank_name.setValue(kedv_bank_name_s);
			if (kedv_bank_name_s != null && !"".equals(kedv_bank_name_s)) details.add(kedv_bank_name);
							
			SBTitledTextView kedv_cim = new SBTitledTextView(getActivity());
			kedv_cim.setComponentId("kedvezmenyezett_cim1");
			kedv_cim.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.kedv.cim","Kedvezmenyezett cim1"));
			String kedv_cim_s = ((String)record.getParameters().get("kedvezmenyezett cim1"));
			kedv_cim.setValue(kedv_cim_s);
			if (kedv_cim_s != null && !"".equals(kedv_cim_s)) details.add(kedv_cim);
			
			SBTitledTextView initiatorclient = new SBTitledTextView(getActivity());
			initiatorclient.setComponentId("initiatorclient");
			initiatorclient.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.initiatorclient","Indító ügyfél"));
			String initiatorclient_s = record.getInditonev();
			// A value made only of spaces counts as empty. The displayed name is trimmed.
			if (initiatorclient_s != null && !"".equals(initiatorclient_s.trim())) {
				initiatorclient.setValue(initiatorclient_s.trim());
				details.add(initiatorclient);
			}
			
			SBTitledTextView koltsegviselo = new SBTitledTextView(getActivity());
			koltsegviselo.setComponentId("koltsegviselo");
			koltsegviselo.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.costBearer","Költségviselő"));
			String koltsegviselo_s = ((String)record.getParameters().get("koltsegviselo"));
			koltsegviselo.setValue(koltsegviselo_s);
			if (koltsegviselo_s != null && !"".equals(koltsegviselo_s)) details.add(koltsegviselo);
			
			SBTitledTextView surgosseg = new SBTitledTextView(getActivity());
			surgosseg.setComponentId("surgosseg");
			surgosseg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.urgency","Sürgősség"));
			String surgosseg_s = ((String)record.getParameters().get("surgosseg"));
			surgosseg.setValue(surgosseg_s);
			if (surgosseg_s != null && !"".equals(surgosseg_s)) details.add(surgosseg);
			
			SBTitledTextView swift_copy = new SBTitledTextView(getActivity());
			swift_copy.setComponentId("swift_masolat_kell");
			swift_copy.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.swiftCopy","Swift masolat kell"));
			String swift_copy_s = ((String)record.getParameters().get("swift masolat kell"));
			swift_copy.setValue(swift_copy_s);
			if (swift_copy_s != null && !"".equals(swift_copy_s)) details.add(swift_copy);
		
			SBTitledTextView megbizastipusa = new SBTitledTextView(getActivity());
			megbizastipusa.setComponentId("megbizas_tipusa");
			megbizastipusa.setTitle(GUIUtil.getValue("jsp.clavis.megbizastipusa","Megbízás típusa"));
			String megbizastipusa_s = ((String)record.getParameters().get("megbizas tipusa"));
			megbizastipusa.setValue(megbizastipusa_s);
			if(megbizastipusa_s!=null && !megbizastipusa_s.equals("")) details.add(megbizastipusa);
			SBTitledTextView megbizasszama = new SBTitledTextView(getActivity());
			megbizasszama.setComponentId("megbizas_szama");
			megbizasszama.setTitle(GUIUtil.getValue("jsp.szolgaltatoiterheles.MEGBIZASSZAMA","Megbízás száma"));
			String megbizasszama_s = ((String)record.getParameters().get("megbizas szama"));
			megbizasszama.setValue(megbizasszama_s);
			if(megbizasszama_s!=null && !megbizasszama_s.equals("")) details.add(megbizasszama);		
			
			SBTitledTextView isTargetPhone = new SBTitledTextView(getActivity());
			isTargetPhone.setComponentId("targetPhone");
			isTargetPhone.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.beneficiarynumber", "Telefonszám"));
			String isTargetPhone_s = ((String)record.getParameters().get("isTargetPhone"));
			isTargetPhone.setValue(isTargetPhone_s);
			if(isTargetPhone_s != null && !isTargetPhone_s.equals("")) details.add(isTargetPhone);
			
			SBTitledTextView narration = new SBTitledTextView(getActivity());
			narration.setComponentId("narration");
			narration.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.narration","Közlemény"));
			narration.setValue(record.getNarration());
			// Narration needs only to be non-null, so an empty narration still adds a row.
			if (record.getNarration() != null) details.add(narration);
			
		}
		
		// szignatúrák listák 
		List<SignPerson> madeSigningsList = record.getSignPersonList();
		// Builds one extra slot for a header. For example, 2 signers give 3 strings: the header at
		// index 0, then "signer - localized state, score" for each signer, in list order.
		if (madeSigningsList != null && madeSigningsList.size() > 0) {
			String[] madeSigningsStrings = new String[madeSigningsList.size() + 1];
			int counter = 0;
			madeSigningsStrings[counter] = GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.madeSignings","Beérkezett aláírások"); 
			counter++;
			for (SignPerson currPerson : madeSigningsList) {
				madeSigningsStrings[counter] = currPerson.getAlairo() + " - " + GUIUtil.getValue("jsp.tx.tetel.state." +currPerson.getAllapot(), "") + ", " + currPerson.getPontszam();
				counter++;				
			}		
			// The selector shows the signatures as a dropdown. Its title is hidden and its
			// orientation is set to 1.
			madeSignings = new SBSelector(getActivity(), madeSigningsStrings, R.layout.sbselector_gray);
			madeSignings.setComponentId("madeSignings");
			madeSignings.setTitleVisibleGone();
			madeSignings.setComponentOrientation(1);
			// Both callbacks reset the selector to index 0. The header therefore stays shown, and
			// picking an entry only opens the list for reading.
			madeSignings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int selection, long id) {
					setSelectorIndex(madeSignings);
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					setSelectorIndex(madeSignings);
				}
				
			});
		}		

		// The selector exists only when the same non-empty test above created it, so this
		// condition keeps a stale or null field out of the rows.
		if (madeSigningsList != null && madeSigningsList.size() > 0) {
			details.add(madeSignings);
		}
		
		
		// The isMobile boolean resource decides the layout. On mobile the header is followed by
		// the whole details list as one nested element. Otherwise each row is added to the
		// top-level list after an underlined header.
		if (getResources().getBoolean(R.bool.isMobile)) {
			// megjelenítünk egy zöld sávot mobilon
			SBTextView capital = new SBTextView(getActivity(), SBTextView.Type.GREEN);
			capital.setComponentId("capitalTitle");
			capital.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.enquiries.transactionsign","Aláírandó tranzakciók"));
			listRet.add(capital);
			
			
			listRet.add(details);
			
			
		} else {
			SBUnderLinedCapitalTextView capital = new SBUnderLinedCapitalTextView(getActivity());
			capital.setComponentId("capitalTitle");
			capital.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.enquiries.transactionsign","Aláírandó tranzakciók"));
			listRet.add(capital);
			
			
			for (int i = 0; i<details.size(); i++) {
				listRet.add(details.get(i));				
			}			
		}
		
		
		// A details nyomógombjai nem ezen a nézeten jelennek meg 
		bottomButtonsVisibility(false);
						
		return listRet;
	}
	
	/**
	 * Shows or hides the container that holds the sign, delete and undo buttons. The detail
	 * builder hides it.
	 */
	public void bottomButtonsVisibility(boolean visible) {
		rootView.findViewById(R.id.buttonsBottom).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public InputAncestor getInputForDetailsLoad() {
		// Returns null, as with getDetailsCallToMW. The detail data already sits in the list
		// record.
		return null;
	}

	@Override
	public Input_TRANZAKCIOKLEKERDEZESE getInputForItemsLoad() {
		// The query window runs from 21 days before now at 00:00:00 to today at 23:59:59. Only the
		// hour, minute and second fields are set, so milliseconds keep the current clock value.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -21);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.set(Calendar.HOUR_OF_DAY, 23);
		cal2.set(Calendar.MINUTE, 59);
		cal2.set(Calendar.SECOND, 59);
		
		Input_TRANZAKCIOKLEKERDEZESE input =new Input_TRANZAKCIOKLEKERDEZESE(cal.getTime(), cal2.getTime());
		// Asks only for transactions under the FILTERCODE_ALAIRANDO filter.
		input.setFilterCode(FILTERCODE_ALAIRANDO);
		return input;
	}
	
	private boolean isTransactionSelected() {
		return selectedTransactions.size() > 0;
	}

	/**
	 * Unchecks every selected row where the logged-in user, matched by gateway id, already has a
	 * signature in the ERVENYES state. It returns true if at least one row was unchecked. Removing
	 * ids from the set while looping over listItems is allowed because the loop iterates the list,
	 * not the set.
	 */
	private boolean checkAllreadySignedTransactionsBeforeSigning() {
		boolean isAlreadySigned = false;
		
		for (TransactionSignListItem currItem : listItems) {
			if (selectedTransactions.contains(currItem.getId())) {
				Record_TRANZAKCIOKLEKERDEZESE tranzakcioRecord= currItem.getDepositRecord();
				List<SignPerson> currPersonList = tranzakcioRecord.getSignPersonList();
				if (currPersonList != null && currPersonList.size() > 0) {
					for (SignPerson signPerson : currPersonList) {
						// The session id is the receiver of equals, so a null signer id on a
						// SignPerson simply does not match.
						if (Session.getGwbazonosito().equals(signPerson.getAlairogwbazonosito()) && ALAIRAS_ERVENYES.equals(signPerson.getAllapot())) {
							isAlreadySigned = true;
							selectedTransactions.remove(currItem.getId());
						}
					}
				}
			}			
		}
		
		// The adapter is told to redraw only when something was unchecked. The refresh is posted
		// to the UI thread.
		if (isAlreadySigned) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					signListAdapter.notifyDataSetChanged();							
				}
			});
		}
		return isAlreadySigned;
	}
	
	/**
	 * The opposite test to signing: it unchecks every selected row where the user has no ERVENYES
	 * signature, and returns true if any row was unchecked. A row with a null or empty signature
	 * list counts as unsigned.
	 */
	private boolean checkNotSignedTransactionsBeforeReverting() {
		boolean isNotSign = false;		
		for (TransactionSignListItem currItem : listItems) {
			if (selectedTransactions.contains(currItem.getId())) {
				Record_TRANZAKCIOKLEKERDEZESE tranzakcioRecord= currItem.getDepositRecord();
				List<SignPerson> currPersonList = tranzakcioRecord.getSignPersonList();
				boolean isCurrSigned = false;
				
				if (currPersonList != null && currPersonList.size() > 0) {
					for (SignPerson signPerson : currPersonList) {
						if (Session.getGwbazonosito().equals(signPerson.getAlairogwbazonosito()) && ALAIRAS_ERVENYES.equals(signPerson.getAllapot())) {
							isCurrSigned = true;		
						}
					}
				}
				if (!isCurrSigned) {
					isNotSign = true;
					selectedTransactions.remove(currItem.getId());	
				}				
			}		
		}
		
		// Unlike the signing check, this always posts a redraw, even when nothing changed.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				signListAdapter.notifyDataSetChanged();							
			}
		});
		
		return isNotSign;
	}

	/**
	 * A row can be deleted only while it has no signature entries at all, in any state and from
	 * any signer. Rows that have entries are unchecked, and the method returns true if any were.
	 */
	private boolean checkAllreadySignedTransactionsBeforeDeleting() {
		boolean isAlreadyDeleted = false;
		
		for (TransactionSignListItem currItem : listItems) {
			if (selectedTransactions.contains(currItem.getId())) {
				Record_TRANZAKCIOKLEKERDEZESE tranzakcioRecord= currItem.getDepositRecord();
				List<SignPerson> currPersonList = tranzakcioRecord.getSignPersonList();
				// ha null vagy üres a lista, akkor nem érkezett még meg egyetlen aláírás sem
				if (currPersonList != null && currPersonList.size() > 0) {
					isAlreadyDeleted = true;
					selectedTransactions.remove(currItem.getId());
				}
			}			
		}
		
		// Always posts an adapter redraw on the UI thread, whatever the outcome.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				signListAdapter.notifyDataSetChanged();							
			}
		});
		return isAlreadyDeleted;
	}

	@Override
	public OutputAncestor getItemsCallToMW(Input_TRANZAKCIOKLEKERDEZESE input) {
		// Sends the query from getInputForItemsLoad through the shared communication instance. The
		// result reaches setListItems(OutputAncestor).
		return OTPCommunicationFactory.communicationInstance().call_TRANZAKCIOKLEKERDEZESE(input);
	}
	
	/**
	 * Returns the live set, not a copy, so a caller's changes alter the selection the buttons act
	 * on.
	 */
	public Set<String> getSelectedTransactions() {
		return selectedTransactions;
	}

	@Override
	protected GenericListAdapter<TransactionSignListItem> getListAdapter() {
		// The adapter is created only once, with the list reference that exists at that moment.
		// This fragment is passed in both as a constructor argument and through setParentFragment.
		if (signListAdapter == null) {
			signListAdapter =  new TransactionSignAdapter(getActivity(), getListItemResource(), getListItems(), this);
			signListAdapter.setParentFragment(this);

		} 
		
		return signListAdapter;
	}
	
	/**
	 * Index 0 holds the header string, so resetting to it keeps the header visible.
	 */
	private void setSelectorIndex(SBSelector selector) {
		// alapértelmezett indexre állítjuk vissza a komponenst
		selector.setSelection(0);				
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// A HashSet cannot be put in a Bundle directly, so its ids are copied into an ArrayList.
		// The order follows the set's iteration and carries no meaning.
		ArrayList<String> select = new ArrayList<String>();
		select.addAll(selectedTransactions);
		savedInstanceState.putStringArrayList("selectedTransactions", select);		
	}

	
	@Override
	public int getListItemResource() {
		// Row layout that getListAdapter passes to the adapter.
		return R.layout.transactionsign_listitem;
	}

	@Override
	public InputType getInputType() {
		// Identifies the query type that getInputForItemsLoad builds.
		return InputType.INPUT_TRANZAKCIOKLEKERDEZESE;
	}
}
