/*
 * Lists the user's transactions for a date range and builds a detail view for the item the user
 * picks. init reads the range from the fragment arguments, getInputForItemsLoad wraps it in a
 * request, getItemsCallToMW sends it, and setListItems appends one list item per returned record
 * to listItems. getDetailsComponentsForCheckedItem copies the checked item's record into titled
 * rows and drops the empty ones. It nests the rows in one list when the isMobile resource flag is
 * true and adds them flat otherwise. A record with a QR code gets a button that opens the approval
 * workflow's QR dialog, and approvalWorkflowResult then moves to an approval list for the returned
 * transaction id.
 */
package hu.galneto.otpdirekt.functions.enquiries.transactioncheck;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBListAncestorFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as a list fragment, typed by its request and item classes, and as the callback target of
 * the approval workflow created in onCreate.
 */
public class TransactionCheckList extends
		SBListAncestorFragment<Input_TRANZAKCIOKLEKERDEZESE, TransactionCheckListItem> implements
		ApprovalWorkflowCallback {

	/**
	 * Stays null until the first non-empty response or the list setter; the output-based
	 * setListItems appends, so a second response adds to the earlier items instead of replacing
	 * them.
	 */
	ArrayList<TransactionCheckListItem> listItems;
	/**
	 * Bounds sent with the items request; only init assigns them.
	 */
	Date from, to;
	/**
	 * Used by the QR button's click handler, so it must exist before any details are shown.
	 */
	ApprovalWorkflowClass approvalWorkflow = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The workflow gets this fragment as its callback, which is how approvalWorkflowResult and
		// getCustomFragmentManager are reached.
		approvalWorkflow = new ApprovalWorkflowClass(this);
		((SBInnerFrameActivity) getActivity())
				.setOnLogoClickListener(getLogoClicklistener());
	}

	@Override
	public void init() {
		// Any exception falls back to today for both bounds, for example the NullPointerException
		// thrown when no arguments bundle was set.
		try {
			from = DateUtil.textMonth(getArguments().getString("dateFrom"));
			to = DateUtil.textMonth(getArguments().getString("dateTo"));
		} catch (Exception e) {
			// Both fields then refer to the same Date object.
			from = to = new Date();
		}

	}

	@Override
	public ArrayList<TransactionCheckListItem> getListItems() {
		return listItems;
	}

	@Override
	public boolean setListItems(OutputAncestor output) {
		Output_TRANZAKCIOKLEKERDEZESE outputList = (Output_TRANZAKCIOKLEKERDEZESE) output;
		if (output != null && outputList.getRecords() != null
				&& outputList.getRecords().size() > 0) {
			if (listItems == null) {
				listItems = new ArrayList<TransactionCheckListItem>();
			}
			for (Record_TRANZAKCIOKLEKERDEZESE record : outputList.getRecords()) {
				listItems.add(new TransactionCheckListItem(record, getActivity()));
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean needBackButton() {
		return true;
	}

	@Override
	protected boolean goBackIfListEmpty() {
		return true;
	}

	@Override
	public SBInnerFrameActivity.LogoClickListener getLogoClicklistener() {
		return new SBInnerFrameActivity.LogoClickListener() {

			@Override
			public void onLogoClick() {
				((SBInnerFrameActivity) getActivity())
						.switchToPage(MenuEnum.TransactionCheck);
			}
		};
	}

	@Override
	public boolean workflowTaskCallbackBridge(OutputAncestor output,
											  int statusCode, int taskId) {
		return true;
	}

	@Override
	public void setListItems(ArrayList<TransactionCheckListItem> items) {
		this.listItems = items;
	}

	@Override
	public List<?> getDetailsComponentsForCheckedItem() {
		List<Object> details = new ArrayList<Object>();

		SBTitledTextView transaction_id = new SBTitledTextView(getActivity());
		transaction_id.setComponentId("transactionId");
		transaction_id.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.transactionCheck.transactionId",
				"Tranzakció azonosító"));
		SBTitledTextView initial_account = new SBTitledTextView(getActivity());
		initial_account.setComponentId("initialAccount");
		initial_account.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.transactionCheck.initialAccount",
				"Indító számlaszám"));
		SBTitledTextView date = new SBTitledTextView(getActivity());
		date.setComponentId("date");
		date.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.date",
				"Rögzítés dátuma"));
		SBTitledTextView transaction_name = new SBTitledTextView(getActivity());
		transaction_name.setComponentId("transactionName");
		transaction_name.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.transactionCheck.transactionName",
				"Tranzakció megnevezése"));
		SBTitledTextView transaction_state = new SBTitledTextView(getActivity());
		transaction_state.setComponentId("transactionState");
		transaction_state.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.transactionCheck.transactionState",
				"Tranzakció állapota"));
		SBTitledTextView osszeg = new SBTitledTextView(getActivity());
		osszeg.setComponentId("amount");
		osszeg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.amount",
				"Összeg"));
		SBTitledTextView opposite_account = new SBTitledTextView(getActivity());
		opposite_account.setComponentId("oppositeAccount");
		opposite_account.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.transactionCheck.oppositeAccount",
				"Ellenoldali számlaszám"));
		SBTitledTextView narration = new SBTitledTextView(getActivity());
		narration.setComponentId("narration");
		narration.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.narration",
				"Közlemény"));
		SBTitledTextView value_date = new SBTitledTextView(getActivity());
		value_date.setComponentId("erteknap");
		value_date.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.transactionSubmit.valueDate", "Értéknap"));

		SBTitledTextView beneficiaryName = new SBTitledTextView(getActivity());
		beneficiaryName.setComponentId("beneficiaryName");
		beneficiaryName.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.transactionSubmit.beneficiaryName",
				"Kedvezményezett neve"));
		SBTitledTextView proxyValue = new SBTitledTextView(getActivity());
		proxyValue.setComponentId("proxyValue");
		proxyValue.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.transfer.proxy.id.text",
				"Másodlagos azonosító"));

		SBTitledTextView lastEventDate = new SBTitledTextView(getActivity());
		lastEventDate.setComponentId("lastEventDate");
		lastEventDate.setTitle(GUIUtil.getValue(
				"mobilalkalmazas.ui.transactionCheck.finishDate",
				"Végrehajtás dátuma"));

		List<SBTitledTextView> opt_params = new ArrayList<SBTitledTextView>();
		if (getCheckedItem() != null) {
			Record_TRANZAKCIOKLEKERDEZESE record = getCheckedItem()
					.getRecord_tranzakciolekerdezese();
			transaction_id.setValue(record.getTransactionId());
			initial_account.setValue(FormatUtil.formatAccountNumber(record
					.getInitialAccount()));
			date.setValue(DateUtil.inputDateFormat(record.getDate()));
			// Looks up the display name under "mw.funkcio." plus the raw name, and falls back to
			// the raw name.
			transaction_name.setValue(GUIUtil.getValue("mw.funkcio."
					+ record.getTransactionName(), record.getTransactionName()));

			transaction_state.setValue(record.getTransactionState());

			// The parameter map may use either a spaced key or an underscored key. The spaced one
			// wins when it is non-empty. If "kedvezmenyezett neve" is "" and
			// "kedvezmenyezett_neve" holds a name, the second one is shown.
			String kedvezmenyezettNeve = (String) record.getParameters().get(
					"kedvezmenyezett neve");
			if (kedvezmenyezettNeve != null && !"".equals(kedvezmenyezettNeve)) {
				beneficiaryName.setValue(kedvezmenyezettNeve);
			} else {
				beneficiaryName.setValue((String) record.getParameters().get(
						"kedvezmenyezett_neve"));
			}

			String proxyVal = (String) record.getParameters().get(
					"masodlagos azonosito erteke");
			if (proxyVal != null && !"".equals(proxyVal)) {
				proxyValue.setValue(proxyVal);
			} else {
				proxyValue.setValue((String) record.getParameters().get(
						"masodlagos_azonosito_erteke"));
			}

			// A null or zero sum hides the amount row. Otherwise the formatted amount is followed
			// by a space and the mark from getDevizanem.
			if (record.getSum() != null && record.getSum().doubleValue() != 0) {
				osszeg.setValue(FormatUtil.formatAmount(record.getSum(), false)
						+ " " + getDevizanem(record));
			} else {
				osszeg.setVisibility(View.GONE);
			}

			// The value-date row is hidden when the record has no value date or an empty one.
			if (record.getErteknap() != null && !record.getErteknap().equals("")) {
				value_date.setValue(record.getErteknap());
			} else {
				value_date.setVisibility(View.GONE);
			}

			// Numbers the ids param_1, param_2 and so on in the map's iteration order. Every
			// whitelisted key uses up a number, even when its row is dropped below.
			int idx = 1;

			// only these transaction parameters are shown as extra rows
			for (String key : record.getParameters().keySet()) {
				// A parameter becomes an extra row only if its key matches one of these names.
				if (key.equals("befizetes azonosito")
						|| key.equals("befizetesi hatarido")
						|| key.equals("befizeto azonosito")
						|| key.equals("szolgaltato szamlaszama")
						|| key.equals("ellenoldali szamlaszam")
						|| key.equals("befizeto azonosito")
						|| key.equals("befizetesi hatarido")
						|| key.equals("szolgaltato neve azonositoja")) {

					String value = (String) record.getParameters().get(key);

					SBTitledTextView param = new SBTitledTextView(getActivity());
					param.setComponentId("param_" + idx);

					String transactionName = record.getTransactionName();
					idx++;
					// With transaction name T and key "befizetesi hatarido", the label lookup key
					// is "txparam.T.befizetesi_hatarido", because spaces become underscores.
					String keyForRequest = "txparam." + transactionName + "."
							+ key.replace(" ", "_");

					String title = GUIUtil.getValue(keyForRequest,
							keyForRequest);
					// The lookup key is also the fallback, so getting it back means no label
					// exists. Such rows are filtered out below.
					boolean isInvalidTitle = title != null
							&& title.equals(keyForRequest);

					// Upper-cases only the first character, so "due date" becomes "Due date".
					if (title.length() > 0) {
						title = title.substring(0, 1).toUpperCase().concat(
								title.substring(1, title.length()));
					}
					param.setTitle(title);

					param.setValue(value);

					// Keeps the row only if its value is non-null, non-empty and not the text
					// "null", its title is not "-1", and a real label was found.
					if ((param.getValue() != null) && !title.equals("-1")
							&& !param.getValue().equals("")
							&& !param.getValue().equals("null")
							&& !isInvalidTitle) {

						opt_params.add(param);
					}

				}
			}

			// Both values go through stringToFormDisplayFormat; the row checks below skip them
			// when the result is null, empty or "-".
			opposite_account.setValue(FormatUtil
					.stringToFormDisplayFormat(FormatUtil
							.formatAccountNumber(record.getTargetAccount())));
			narration.setValue(FormatUtil.stringToFormDisplayFormat(record
					.getNarration()));
		}

		// When the resource flag is true, the title is a green SBTextView and the rows are
		// gathered into one nested list. Otherwise the title is an underlined capital view and the
		// rows go straight into details. Both branches use the same row order: initial account,
		// transaction id, date, state and name first, then the optional rows.
		if (getResources().getBoolean(R.bool.isMobile)) {

			SBTextView capitalTitle = new SBTextView(getActivity(),
					SBTextView.Type.GREEN);
			capitalTitle.setComponentId("capitalTitle");
			capitalTitle.setTitle(GUIUtil.getValue(
					"mobilalkalmazas.ui.transactionCheck.transactiondetails",
					"Tranzakció részletei"));
			details.add(capitalTitle);

			List<SBTitledTextView> list1 = new ArrayList<SBTitledTextView>();

			list1.add(initial_account);
			list1.add(transaction_id);
			list1.add(date);
			list1.add(transaction_state);
			list1.add(transaction_name);

			// Optional rows are left out when their value is null, empty or "-".
			if (opposite_account.getValue() != null
					&& !opposite_account.getValue().equals("")
					&& !opposite_account.getValue().equals("-")) {
				list1.add(opposite_account);
			}
			if (osszeg.getValue() != null && !osszeg.getValue().equals("")
					&& !osszeg.getValue().equals("-")) {
				list1.add(osszeg);
			}
			if (narration.getValue() != null && !narration.getValue().equals("")
					&& !narration.getValue().equals("-")) {
				list1.add(narration);
			}
			if (value_date.getValue() != null
					&& !value_date.getValue().equals("")
					&& !value_date.getValue().equals("-")) {
				list1.add(value_date);
			}

			if (beneficiaryName.getValue() != null
					&& !beneficiaryName.getValue().equals("")
					&& !beneficiaryName.getValue().equals("-")) {
				list1.add(beneficiaryName);
			}

			// The proxy row is checked only for null and empty, so a "-" value is still shown.
			if (proxyValue.getValue() != null
					&& !"".equals(proxyValue.getValue())) {
				list1.add(proxyValue);
			}

			// Extra parameter rows come last, in the order they were collected.
			for (SBTitledTextView t : opt_params) {
				list1.add(t);
			}

			details.add(list1);
		} else {

			// Same rows as the nested branch, but each row is a direct element of details.
			SBUnderLinedCapitalTextView capitalTitle = new SBUnderLinedCapitalTextView(
					getActivity());
			capitalTitle.setComponentId("capitalTitle");
			capitalTitle.setTitle(GUIUtil.getValue(
					"mobilalkalmazas.ui.transactionCheck.transactiondetails",
					"Tranzakció részletei"));
			details.add(capitalTitle);

			details.add(initial_account);
			details.add(transaction_id);
			details.add(date);
			details.add(transaction_state);
			details.add(transaction_name);

			if (opposite_account.getValue() != null
					&& !opposite_account.getValue().equals("")
					&& !opposite_account.getValue().equals("-")) {
				details.add(opposite_account);
			}
			if (osszeg.getValue() != null && !osszeg.getValue().equals("")
					&& !osszeg.getValue().equals("-")) {
				details.add(osszeg);
			}
			if (narration.getValue() != null && !narration.getValue().equals("")
					&& !narration.getValue().equals("-")) {
				details.add(narration);
			}

			if (value_date.getValue() != null
					&& !value_date.getValue().equals("")
					&& !value_date.getValue().equals("-")) {
				details.add(value_date);
			}

			if (beneficiaryName.getValue() != null
					&& !beneficiaryName.getValue().equals("")
					&& !beneficiaryName.getValue().equals("-")) {
				details.add(beneficiaryName);

			}

			if (proxyValue.getValue() != null
					&& !"".equals(proxyValue.getValue())) {
				details.add(proxyValue);
			}
			for (SBTitledTextView t : opt_params) {
				details.add(t);
			}
		}

		// The QR button is added only for a checked item whose record carries a QR code. Its
		// fallback text is the lookup key itself.
		if (getCheckedItem() != null) {

			final TransactionCheckListItem tranzakcioListItem = getCheckedItem();

			if (tranzakcioListItem.getRecord_tranzakciolekerdezese()
					.getQrcode() != null) {

				SBButton button_QRKodData = new SBButton(getActivity());
				button_QRKodData.setComponentId("QR_code_button");
				button_QRKodData.setText(GUIUtil.getValue(
						"mobilalkalmazas.ui.qrapproval.buttonTitle",
						"mobilalkalmazas.ui.qrapproval.buttonTitle"));
				button_QRKodData.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Passes the record's QR code and transaction id to the workflow. The
						// workflow's result comes back through approvalWorkflowResult.
						approvalWorkflow
								.createQRDialog(
										tranzakcioListItem
												.getRecord_tranzakciolekerdezese()
												.getQrcode(),
										tranzakcioListItem
												.getRecord_tranzakciolekerdezese()
												.getTransactionId());
					}
				});

				details.add(button_QRKodData);
			}

		}
		return details;
	}

	@Override
	public void setDetailsItem(OutputAncestor output) {
	}

	@Override
	public InputAncestor getInputForDetailsLoad() {
		return null;
	}

	@Override
	public Input_TRANZAKCIOKLEKERDEZESE getInputForItemsLoad() {
		// Uses the range set by init; if init has not run, both bounds are null.
		return new Input_TRANZAKCIOKLEKERDEZESE(from, to);
	}

	@Override
	public OutputAncestor getItemsCallToMW(Input_TRANZAKCIOKLEKERDEZESE input) {
		return OTPCommunicationFactory.communicationInstance()
				.call_TRANZAKCIOKLEKERDEZESE(input);
	}

	@Override
	public OutputAncestor getDetailsCallToMW(InputAncestor input) {
		return null;
	}

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactionList",
				"Tranzakciók lista");
	}

	@Override
	public boolean needsReverseList() {
		return false;
	}

	/**
	 * Uses the record's own currency. When that is null, it falls back to the currency of
	 * Session.selectedAccount, which must then be set. The code is passed through
	 * formatCurrencyFrom3DigitToMark.
	 */
	public static String getDevizanem(Record_TRANZAKCIOKLEKERDEZESE record) {
		String currencyString = record.getDeviza();
		if (currencyString == null) {
			currencyString = Session.selectedAccount.getDevizanem_out();
		}
		return FormatUtil.formatCurrencyFrom3DigitToMark(currencyString);
	}

	@Override
	public FragmentManager getCustomFragmentManager() {
		return getFragmentManager();
	}

	@Override
	public void approvalWorkflowResult(OutputAncestor output) {
		TransactionApproveList nextFragment = new TransactionApproveList();
		Bundle bundle = new Bundle();
		bundle.putString("transactionId", output.getTransactionId());
		nextFragment.setArguments(bundle);
		((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(
				nextFragment, this);
	}
}
