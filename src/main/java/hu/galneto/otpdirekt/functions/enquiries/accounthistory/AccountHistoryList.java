/*
 * Account-history list screen built on SBListAncestorFragment. init reads the date range, the
 * opposite account and a traffic-type keyword from the fragment arguments. getInputForItemsLoad
 * turns the range into the request, getItemsCallToMW performs the call, and setListItems filters
 * the returned records by opposite account and traffic type before wrapping each one as a list
 * item. Details for the checked row are built from the record already held in that item, so the
 * separate details-call hooks return null and do nothing. The range fields are only set in init,
 * so the request built before init runs carries null dates.
 */
package hu.galneto.otpdirekt.functions.enquiries.accounthistory;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.output_002.Output_002;
import hu.galneto.otpdirekt.communication.output.output_002.Record_002;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBListAncestorFragment;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountHistoryList extends SBListAncestorFragment<Input_002_AccountHistory, AccountHistoryListItem> {

	/**
	 * Filters passed to Output_002.filterResults; trafficType stays null when the argument matches
	 * none of the three known keywords.
	 */
	String oppositeAccountNumber;
	Output_002.FilterTransactionType trafficType;

	Date from;
	Date to;

	/**
	 * Null until the first non-empty response or the list setter; responses append to it rather
	 * than replace it.
	 */
	ArrayList<AccountHistoryListItem> listItems;

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.accounthistoryList", "Számlatörténet lista");
	}

	@Override
	public ArrayList<AccountHistoryListItem> getListItems() {
		return listItems;
	}

	@Override
	public OutputAncestor getItemsCallToMW(Input_002_AccountHistory input) {
		try {
			EQLLogger.logError("Loading input!!!!");
			Thread.sleep(5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return OTPCommunicationFactory.communicationInstance().call_002_accountHistory(input);
	}

	@Override
	public Input_002_AccountHistory getInputForItemsLoad() {
		return new Input_002_AccountHistory(this.from, this.to);
	}

	@Override
	public void init() {
		try {
			// Both dates arrive as strings in the arguments and are parsed with
			// DateUtil.inputDateFormat.
			this.from = DateUtil.inputDateFormat(getArguments().getString("dateFrom"));
			this.to = DateUtil.inputDateFormat(getArguments().getString("dateTo"));
			this.oppositeAccountNumber = getArguments().getString("oppositeAccountNumber");
			String tType = getArguments().getString("trafficType");

			// Keyword mapping: "mind" gives BOTH, "jovairas" gives DEBIT, "terheles" gives CREDIT.
			// Any other value leaves trafficType as it was, and a missing argument makes tType
			// null, so equals throws and control goes to the catch.
			if (tType.equals("mind"))
				trafficType = Output_002.FilterTransactionType.BOTH;
			else if (tType.equals("jovairas"))
				trafficType = Output_002.FilterTransactionType.DEBIT;
			else if (tType.equals("terheles"))
				trafficType = Output_002.FilterTransactionType.CREDIT;
		} catch (Exception e) {
			// On any failure (missing arguments or a parse error), both ends of the range become
			// the current moment; fields assigned before the failing step keep their values.
			this.from = this.to = new Date();
		}
	}

	@Override
	public boolean setListItems(OutputAncestor callresult) {
		Output_002 response = (Output_002) callresult;
		// callresult is checked for null before getResults is read, so a null or empty response
		// returns false and leaves listItems untouched.
		if (callresult != null && response.getResults() != null && response.getResults().size() > 0) {
			if (listItems == null) {
				listItems = new ArrayList<AccountHistoryListItem>();
			}
			// filterResults can drop records, so the return value depends on the accumulated list.
			// For example, 5 records all filtered out on a first load give false, but the same
			// response after an earlier successful load gives true.
			for (Record_002 integerRecord : response.filterResults(oppositeAccountNumber, trafficType)) {
				listItems.add(new AccountHistoryListItem(integerRecord, getActivity()));
			}
			return listItems.size() > 0;
		} else {
			return false;
		}
	}

	@Override
	public void setListItems(ArrayList<AccountHistoryListItem> resultsReal) {
		listItems = resultsReal;
	}

	@Override
	public SBInnerFrameActivity.LogoClickListener getLogoClicklistener() {
		// Tapping the logo pops the fragment back stack, returning to the previous screen.
		SBInnerFrameActivity.LogoClickListener logoClickListener = new SBInnerFrameActivity.LogoClickListener() {
			@Override
			public void onLogoClick() {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		};
		return logoClickListener;
	}

	@Override
	protected boolean goBackIfListEmpty() {
		return true;
	}

	@Override
	public List<?> getDetailsComponentsForCheckedItem() {
		// Seven titled fields with fixed component ids are built; titles with an empty default
		// depend entirely on GUIUtil.getValue finding the key.
		List<Object> comps = new ArrayList<Object>();

		SBTitledTextView b1 = new SBTitledTextView(getActivity());
		b1.setComponentId("bookingDate");
		b1.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.bookingDate", "Könyvelési dátum"));

		SBTitledTextView b1_2 = new SBTitledTextView(getActivity());
		b1_2.setComponentId("transactionDate");
		b1_2.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transactionDate", "Tranzakció időpontja"));

		SBTitledTextView b2 = new SBTitledTextView(getActivity());
		b2.setComponentId("transaction");
		b2.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transaction", ""));

		SBTitledTextView b3 = new SBTitledTextView(getActivity());
		b3.setComponentId("amount");
		b3.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.amount", ""));

		SBTitledTextView b4 = new SBTitledTextView(getActivity());
		b4.setComponentId("oppositeName");
		b4.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.oppositeName", ""));

		SBTitledTextView b5 = new SBTitledTextView(getActivity());
		b5.setComponentId("accountNumber");
		b5.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.accountNumber", ""));

		SBTitledTextView b6 = new SBTitledTextView(getActivity());
		b6.setComponentId("narration");
		b6.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.narration", ""));

		if (getCheckedItem() != null) {
			Record_002 receivedHistoryItem = getCheckedItem().getAccounthistoryRecord();

			// The two dates are set only when present, while the remaining fields are always
			// formatted from the record.
			if (receivedHistoryItem.getKonyvelesi_datum() != null)
				b1.setValue(receivedHistoryItem.getKonyvelesi_datum());
			if (receivedHistoryItem.getTranzakcio_idopont() != null)
				b1_2.setValue(receivedHistoryItem.getTranzakcio_idopont());
			b2.setValue(FormatUtil.toLowerCaseWithExceptions(receivedHistoryItem.getForgalom_tipusa()));
			// Amount text is the formatted amount, a space and the currency mark derived from the
			// three-character currency code held in getDevizanem.
			b3.setValue(FormatUtil.formatAmount(receivedHistoryItem.getForgalom_osszege(), false)
					+ " " + FormatUtil.formatCurrencyFrom3DigitToMark(receivedHistoryItem.getDevizanem()));
			b4.setValue(FormatUtil.stringToFormDisplayFormat(receivedHistoryItem.getEllenoldali_nev()));
			b5.setValue(FormatUtil.stringToFormDisplayFormat(FormatUtil.formatAccountNumber(receivedHistoryItem.getEllenoldali_szamlaszam())));
			b6.setValue(FormatUtil.stringToFormDisplayFormat(receivedHistoryItem.getKozlemenyWhole()));
		}

		// On mobile, comps holds two entries: a plain title view and one nested list with the
		// seven fields. Otherwise it holds eight entries: an underlined capital title followed by
		// the seven fields flat.
		if (getResources().getBoolean(R.bool.isMobile)) {
			SBTextView b = new SBTextView(getActivity());
			b.setComponentId("capitalTitle");
			b.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transactiondetails", "Tranzakció részletei"));
			comps.add(b);

			List<Object> containerList = new ArrayList<Object>();
			containerList.add(b1);
			containerList.add(b1_2);
			containerList.add(b2);
			containerList.add(b3);
			containerList.add(b4);
			containerList.add(b5);
			containerList.add(b6);
			comps.add(containerList);
		} else {
			SBUnderLinedCapitalTextView b = new SBUnderLinedCapitalTextView(getActivity());
			b.setComponentId("capitalTitle");
			b.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transactiondetails", "Tranzakció részletei"));
			comps.add(b);
			comps.add(b1);
			comps.add(b1_2);
			comps.add(b2);
			comps.add(b3);
			comps.add(b4);
			comps.add(b5);
			comps.add(b6);
		}

		return comps;
	}

	@Override
	public OutputAncestor getDetailsCallToMW(InputAncestor input) {
		// No details request is made, because the details come from the locally held record.
		return null;
	}

	@Override
	public InputAncestor getInputForDetailsLoad() {
		return null;
	}

	@Override
	public void setDetailsItem(OutputAncestor callResult) {
	}

}
