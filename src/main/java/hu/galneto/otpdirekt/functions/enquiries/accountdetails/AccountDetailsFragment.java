/*
 * Builds a screen that shows the details of one account picked from a selector, in three blocks:
 * base data, further data for bank accounts, and credit-card style data for credit accounts.
 * initComponents creates the selector in the helper layout and creates titled rows, each with a
 * component id, grouped under green headers into allComponentList, which getComponentArraysList
 * returns. Picking an account posts onAccountChosen to rootView. That method looks rows up by
 * their ids, fills them, and shows either the savings block or the credit block depending on
 * whether the account is a BankSzamla or a HitelSzamla. Amounts go through setAmountForComponent,
 * which prints "-" for null values.
 */
package hu.galneto.otpdirekt.functions.enquiries.accountdetails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.output.output_000.BankSzamla;
import hu.galneto.otpdirekt.communication.output.output_000.HitelSzamla;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentsContainerFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBAccountSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailsFragment extends SBComponentsContainerFragment {

	/**
	 * Last account passed to onAccountChosen; it is written in that method's finally block, so it
	 * is updated even when a row lookup fails part way.
	 */
	Szamla chosenAccount = null;
	/**
	 * Holds both SBTextView headers and List<SBComponent> groups, hence the Object element type.
	 * After initComponents the order is: base header, base rows, further header, further rows,
	 * credit rows.
	 */
	List<Object> allComponentList = new ArrayList<Object>();

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.accountDetails.title", "Számla részletes adatai");
	}

	@Override
	public InputType getInputType() {
		return InputType.INPUT_002;
	}

	@Override
	public boolean isProgressDialog() {
		return true;
	}

	/**
	 * Row spacing in dp; initComponents converts it to pixels once with GUIUtil.getDp and uses the
	 * result as the top padding of every row.
	 */
	private final int PADDING = 16;
	
	@Override
	public void initComponents(final LinearLayout mainComponentLayout,
			LinearLayout helperLayout) {
		// Pixel value reused for every row; the first header subtracts a further 7 dp converted
		// the same way.
		int padding = GUIUtil.getDp(getActivity(), PADDING);
		// A fresh list per call keeps a repeated initComponents from appending a second copy of
		// every header and group.
		allComponentList = new ArrayList<Object>();
		
		// The selector is filled from getSzamlak(). Its listener does not fill the rows directly;
		// it posts the work to rootView, so onAccountChosen runs later on the view's thread, after
		// the selector's callback has returned.
		SBAccountSelector accountSelector = new SBAccountSelector(getActivity(), getSzamlak(), new SBAccountSelector.onAccountSelectedListener() {
			public void onAccountSelected(Szamla account, int position) {
				// The parameter is not final, so it is copied to a final local that the anonymous
				// Runnable can capture.
				final Szamla localAccount = account;
				rootView.post(new Runnable() {
					
					@Override
					public void run() {
						onAccountChosen(localAccount);
					}
				});
				
			}
		});
		// The selector gets an id like the rows, but it is placed in helperLayout and never added
		// to allComponentList.
		accountSelector.setComponentId("accountSelector");
		accountSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.selectedAccount", "Kiválasztott számla"));
		accountSelector.setBalanceTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.amount", "Egyenleg"));
		helperLayout.addView(accountSelector);
		// Mode 0 of MeasureSpec is UNSPECIFIED, so the selector measures to its natural size. The
		// main layout then gets a fixed 120 dp top margin so it starts below the selector. The
		// cast requires mainComponentLayout to sit inside a RelativeLayout; otherwise it throws
		// ClassCastException.
		accountSelector.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
				View.MeasureSpec.makeMeasureSpec(0, 0));
		((RelativeLayout.LayoutParams)mainComponentLayout.getLayoutParams()).setMargins(0, GUIUtil.getDp(getActivity(), 120), 0, 0);
		
		/* Szamla alapadatai */
		List<SBComponent> componentList = new ArrayList<SBComponent>();
		
		// Four base rows, filled for every account type in onAccountChosen.
		SBTitledTextView accountNumber = new SBTitledTextView(getActivity());
		SBTitledTextView accountName = new SBTitledTextView(getActivity());
		SBTitledTextView availableBalance = new SBTitledTextView(getActivity());
		SBTitledTextView creditLine = new SBTitledTextView(getActivity());
		
		accountNumber.setPadding(0, padding, 0, 0);
		accountName.setPadding(0, padding, 0, 0);
		availableBalance.setPadding(0, padding, 0, 0);
		creditLine.setPadding(0, padding, 0, 0);
		
		accountNumber.setComponentId("accountNumber");
		accountName.setComponentId("accountName");
		// The two ids containing "|" name rows whose meaning changes by account type. For a bank
		// account they show available balance and credit line. For a credit account
		// onAccountChosen retitles them to currency and account status.
		availableBalance.setComponentId("availableBalance|currency");
		creditLine.setComponentId("loanBalance|accountstatus");
		
		accountNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.accountNumber", "Számlaszám"));
		accountName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.accountName", "Számla neve"));
		availableBalance.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.balance", "Rendelkezésre álló egyenleg"));
		creditLine.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.creditLine", "Hitelkeret"));
		componentList.add(accountNumber);
		componentList.add(accountName);
		componentList.add(availableBalance);
		componentList.add(creditLine);
		
		/* Szamla tovabbi adatai */
		List<SBComponent> furtherComponentList = new ArrayList<SBComponent>();
		
		// Seven further rows; onAccountChosen fills them and makes their parent visible only for a
		// BankSzamla.
		SBTitledTextView accountAmount = new SBTitledTextView(getActivity());
		SBTitledTextView bookedDepositInterest = new SBTitledTextView(getActivity());
		SBTitledTextView recordedCharge = new SBTitledTextView(getActivity());
		SBTitledTextView recordedAmount = new SBTitledTextView(getActivity());
		SBTitledTextView booketBalance = new SBTitledTextView(getActivity());
		SBTitledTextView sumOfLocks = new SBTitledTextView(getActivity());
		SBTitledTextView recordedCardTransaction = new SBTitledTextView(getActivity());
		
		accountAmount.setPadding(0, padding, 0, 0);
		bookedDepositInterest.setPadding(0, padding, 0, 0);
		recordedCharge.setPadding(0, padding, 0, 0);
		recordedAmount.setPadding(0, padding, 0, 0);
		booketBalance.setPadding(0, padding, 0, 0);
		sumOfLocks.setPadding(0, padding, 0, 0);
		recordedCardTransaction.setPadding(0, padding, 0, 0);
		
		// These ids are the keys onAccountChosen passes to getComponentById, so they must match
		// those strings exactly or the lookup throws NoSBComponentException.
		accountAmount.setComponentId("sumOfSavings");
		bookedDepositInterest.setComponentId("bookedGrossDepositRate");
		booketBalance.setComponentId("accountedBalance");
		recordedCharge.setComponentId("accruedCosts");
		recordedAmount.setComponentId("preemptionCost");
		sumOfLocks.setComponentId("sumOfLocks");
		recordedCardTransaction.setComponentId("preemptionOfCards");

		accountAmount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.sumOfSavings", "Lekötött betétek össszesen"));
		bookedDepositInterest.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.bookedGrossDepositRate", "Előjegyzett bruttó betéti kamat"));
		recordedCharge.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.accruedCosts", "Előjegyzett költség"));
		recordedAmount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.preemptionCost", "Előjegyzett költség"));
		booketBalance.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.accountedBalance", "Könyvelt egyenleg"));
		sumOfLocks.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.sumOfLocks", "Zárolások összesen"));
		recordedCardTransaction.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.preemptionOfCards", "Előjegyzett kártyaforgalmak"));
		furtherComponentList.add(accountAmount);
		furtherComponentList.add(bookedDepositInterest);
		furtherComponentList.add(recordedCharge);
		furtherComponentList.add(recordedAmount);
		furtherComponentList.add(booketBalance);
		furtherComponentList.add(sumOfLocks);
		furtherComponentList.add(recordedCardTransaction);
		
		// Credit rows; onAccountChosen fills them and makes their parent visible only for a
		// HitelSzamla.
		List<SBComponent> creditComponentList = new ArrayList<SBComponent>();
		
		SBTitledTextView allowedCredit = new SBTitledTextView(getActivity());
		SBTitledTextView buyingRate = new SBTitledTextView(getActivity());
		SBTitledTextView withdrawalRat = new SBTitledTextView(getActivity());
		SBTitledTextView availableCredit = new SBTitledTextView(getActivity());
		SBTitledTextView currentOwing = new SBTitledTextView(getActivity());
		SBTitledTextView lockAmount = new SBTitledTextView(getActivity());

		allowedCredit.setPadding(0, padding, 0, 0);
		buyingRate.setPadding(0, padding, 0, 0);
		withdrawalRat.setPadding(0, padding, 0, 0);
		availableCredit.setPadding(0, padding, 0, 0);
		currentOwing.setPadding(0, padding, 0, 0);
		lockAmount.setPadding(0, padding, 0, 0);
		
		SBTitledTextView recordedCardTransaction2 = new SBTitledTextView(getActivity());
		SBTitledTextView overLoadCredit= new SBTitledTextView(getActivity());
		SBTitledTextView overpaymentBalance = new SBTitledTextView(getActivity());
		SBTitledTextView multipointBalance = new SBTitledTextView(getActivity());
		SBTitledTextView preemptionRefound = new SBTitledTextView(getActivity());
		SBTitledTextView closingDate = new SBTitledTextView(getActivity());

		recordedCardTransaction2.setPadding(0, padding, 0, 0);
		overLoadCredit.setPadding(0, padding, 0, 0);
		overpaymentBalance.setPadding(0, padding, 0, 0);
		multipointBalance.setPadding(0, padding, 0, 0);
		preemptionRefound.setPadding(0, padding, 0, 0);
		closingDate.setPadding(0, padding, 0, 0);

		SBTitledTextView openingBalance = new SBTitledTextView(getActivity());
		SBTitledTextView closingBalance = new SBTitledTextView(getActivity());
		SBTitledTextView minimalAmount = new SBTitledTextView(getActivity());
		SBTitledTextView deadline = new SBTitledTextView(getActivity());
		SBTitledTextView paymentMethod = new SBTitledTextView(getActivity());
		SBTitledTextView accountingPeriodAmount = new SBTitledTextView(getActivity());

		openingBalance.setPadding(0, padding, 0, 0);
		closingBalance.setPadding(0, padding, 0, 0);
		minimalAmount.setPadding(0, padding, 0, 0);
		deadline.setPadding(0, padding, 0, 0);
		paymentMethod.setPadding(0, padding, 0, 0);
		accountingPeriodAmount.setPadding(0, padding, 0, 0);
		
		allowedCredit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.allowedCredit", "Engedélyezett hitelkeret"));
		buyingRate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.buyingRate", "Vásárlási kamatláb"));
		withdrawalRat.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.withdrawalRate", "Készpénzfelvételi kamatláb"));
		availableCredit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.availableCredit", "Felhasználható hitelkeret"));
		currentOwing.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.currentOwings", "Jelenleg fennálló tartozás"));
		lockAmount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.locksAmount", "Zárolások összege"));
		recordedCardTransaction2.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.preemptionOfCards2", "Előjegyzett kártyaforgalom"));
		overLoadCredit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.creditOverload", "Hitelkeret túlhívás"));
		overpaymentBalance.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.overpaymentBalance", "Túlfizetési egyenleg"));
		multipointBalance.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.multipointBalance", "Multipont egyenleg"));
		preemptionRefound.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.preemptionRefound", "Előjegyzett visszatérítés"));
		closingDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.settlementDate", "Elszámolás időpontja (utolsó kivonat dátuma)"));
		openingBalance.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.accountingPeriodBeginning", "Elszámolási időszak nyitó egyenlege"));
		closingBalance.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.accountingPeriodOpeningBalance", "Számlaszám"));
		minimalAmount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.minimumAmount", "Minimum fizetendő összeg"));
		deadline.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.paymentDeadline", "Fizetési határidő"));
		paymentMethod.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.paymentMethod", "Fizetés teljesítésének módja"));
		accountingPeriodAmount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.amountPaidDuringPeriod", "Elszámolási időszakban fizetett összeg"));

		// Ids the HitelSzamla branch of onAccountChosen looks up; renaming one here requires the
		// same change there.
		allowedCredit.setComponentId("allowedCredit");
		buyingRate.setComponentId("buyingRate");
		withdrawalRat.setComponentId("withdrawalRate");
		availableCredit.setComponentId("availableCredit");
		currentOwing.setComponentId("currentOwings");
		lockAmount.setComponentId("locksAmount");
		recordedCardTransaction2.setComponentId("preemptionOfCards2");
		overLoadCredit.setComponentId("creditOverload");
		overpaymentBalance.setComponentId("overpaymentBalance");
		multipointBalance.setComponentId("multipointBalance");
		preemptionRefound.setComponentId("preemptionRefound");
		closingDate.setComponentId("settlementDate");
		openingBalance.setComponentId("accountingPeriodBeginning");
		closingBalance.setComponentId("accountingPeriodOpeningBalance");
		minimalAmount.setComponentId("minimumAmount");
		deadline.setComponentId("paymentDeadline");
		paymentMethod.setComponentId("paymentMethod");
		accountingPeriodAmount.setComponentId("amountPaidDuringPeriod");
		
		// Eighteen rows are added to this group, one for each row created above.
		creditComponentList.add(allowedCredit);
		creditComponentList.add(buyingRate);
		creditComponentList.add(withdrawalRat);
		creditComponentList.add(availableCredit);
		creditComponentList.add(currentOwing);
		creditComponentList.add(lockAmount);
		creditComponentList.add(recordedCardTransaction2);
		creditComponentList.add(overLoadCredit);
		creditComponentList.add(overpaymentBalance);
		creditComponentList.add(multipointBalance);
		creditComponentList.add(preemptionRefound);
		creditComponentList.add(closingDate);
		creditComponentList.add(openingBalance);
		creditComponentList.add(closingBalance);
		creditComponentList.add(minimalAmount);
		creditComponentList.add(deadline);
		creditComponentList.add(paymentMethod);
		creditComponentList.add(accountingPeriodAmount);
		
		
		// Green section header for the base rows, added to the list just before the group it
		// introduces.
		SBTextView textView = new SBTextView(getActivity(), SBTextView.Type.GREEN);
		// Top padding is padding minus the pixel value of 7 dp, so this first header sits closer
		// to the top than the second header, which gets the full padding.
		textView.setPadding(0, padding - GUIUtil.getDp(getActivity(), 7), 0, 0);
		textView.setComponentId("baseDataTitle");
		textView.setValue(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.basicAccountInfo", "Számla alapadatai"));
		allComponentList.add(textView);
		allComponentList.add(componentList);
		
		textView = new SBTextView(getActivity(), SBTextView.Type.GREEN);
		textView.setPadding(0, padding, 0, 0);
		textView.setValue(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.furtherAccountInfo", "Számla további adatai"));
		textView.setComponentId("moreDataTitle");
		allComponentList.add(textView);
		allComponentList.add(furtherComponentList);
		// The credit group follows the further group without a header of its own, so both share
		// the "further data" header; only one of the two is visible at a time.
		allComponentList.add(creditComponentList);
		

	}

	/**
	 * Fills the base rows for any account, then branches on the runtime type. For an account that
	 * is neither a BankSzamla nor a HitelSzamla, only the three base values change and block
	 * visibility is left as it was. Any failed id lookup jumps to the catch, leaving later rows
	 * unfilled.
	 */
	public void onAccountChosen(Szamla account) {
		try {
			getComponentById("accountNumber").setValue(
					FormatUtil.formatAccountNumber(account.getAccountNumber()));
			getComponentById("accountName").setValue(account.getName());
			// This value stays only for accounts of neither subclass: the BankSzamla branch
			// overwrites it with a formatted amount and the HitelSzamla branch with the currency
			// code.
			getComponentById("availableBalance|currency").setValue(
					FormatUtil.stringToFormDisplayFormat(account.getBalanceStringWithCurrency()));
			
			
			
			if (account instanceof BankSzamla) {
				// Visibility is toggled on the parent ViewGroup of one row per block, which hides
				// or shows the whole block. This works only while sumOfSavings and allowedCredit
				// sit in different parents.
				ViewGroup sumOfSavingsParent = ((ViewGroup) getComponentById("sumOfSavings").getView().getParent());
				ViewGroup allowedBreditParent = (ViewGroup) getComponentById("allowedCredit").getView().getParent();
				sumOfSavingsParent.setVisibility(View.VISIBLE);
				allowedBreditParent.setVisibility(View.GONE); 
				
				BankSzamla bankAccount = (BankSzamla) account;
				// Titles are reset here because an earlier HitelSzamla selection may have retitled
				// these two rows.
				getComponentById("availableBalance|currency").setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.balance", "Rendelkezésre álló egyenleg"));
				getComponentById("loanBalance|accountstatus").setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.creditLine", "Hitelkeret"));
				
				
				setAmountForComponent(getComponentById("availableBalance|currency"), bankAccount.getSzamitott_rendelkezesre_allo_egyenleg(), bankAccount.getDevizanem_out());
				// A missing limit is shown as a zero amount rather than "-". For example, a null
				// limit on a HUF account becomes formatAmount(0.0, false), a space, and the HUF
				// mark.
				setAmountForComponent(getComponentById("loanBalance|accountstatus"), bankAccount.getSzamla_limit() == null ? 0.0 : bankAccount.getSzamla_limit().doubleValue(), bankAccount.getDevizanem_out());
			
				setAmountForComponent(getComponentById("sumOfSavings"), bankAccount.getLekotott_betet_osszesen(), bankAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("bookedGrossDepositRate"), bankAccount.getHalmozott_kamat(), bankAccount.getDevizanem_out());
			
				setAmountForComponent(getComponentById("accountedBalance"), bankAccount.getKonyvelt_egyenleg(), bankAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("accruedCosts"), bankAccount.getKamatlab_szazalek(), bankAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("preemptionCost"), bankAccount.getHalmozott_ugyleti_kamat(), bankAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("sumOfLocks"), bankAccount.getHalmozott_zarolt_osszeg(), bankAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("preemptionOfCards"), bankAccount.getNemkonyvelt_kartyas_forgalom(), bankAccount.getDevizanem_out());
			
				
			}
			else if (account instanceof HitelSzamla) {
				ViewGroup sumOfSavingsParent = ((ViewGroup) getComponentById("sumOfSavings").getView().getParent());
				ViewGroup allowedBreditParent = (ViewGroup) getComponentById("allowedCredit").getView().getParent();
				sumOfSavingsParent.setVisibility(View.GONE); 
				allowedBreditParent.setVisibility(View.VISIBLE);
				HitelSzamla hitelAccount =(HitelSzamla)account;
				
				// Shows the raw currency code as the value, while the next line retitles the row
				// to currency.
				getComponentById("availableBalance|currency").setValue(hitelAccount.getDevizanem_out());
				getComponentById("availableBalance|currency").setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.devisa", "Devizanem"));
				getComponentById("loanBalance|accountstatus").setValue(FormatUtil.stringToFormDisplayFormat(hitelAccount.getSzamla_statusza()));
				getComponentById("loanBalance|accountstatus").setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.accountStatus", "Számla státusz"));
				setAmountForComponent(getComponentById("allowedCredit"), hitelAccount.getEngedelyezett_hitelkeret(), hitelAccount.getDevizanem_out());
				// Interest rates are not amounts: each shows its string form followed by "%", or
				// "-" when the value is null.
				getComponentById("buyingRate").setValue(hitelAccount.getVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab() == null ? "-" : hitelAccount.getVasarlasi_tranzakcio_utan_felszamitott_hitelkamat_lab() + "%");
				getComponentById("withdrawalRate").setValue(hitelAccount.getAtm_szamlakoltseg_felszamitott_hitelkamat_lab() == null ? "-" : hitelAccount.getAtm_szamlakoltseg_felszamitott_hitelkamat_lab() + "%");
				
				setAmountForComponent(getComponentById("availableCredit"), hitelAccount.getFelhasznalhato_hitelkeret(), hitelAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("currentOwings"), hitelAccount.getHitelkartyaszamlan_terhelt_tranzakciok_osszege(), hitelAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("locksAmount"), hitelAccount.getZarolasok_osszege(), hitelAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("preemptionOfCards2"), hitelAccount.getElojegyzett_kartyaforgalmak_osszesen(), hitelAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("creditOverload"), hitelAccount.getHitelkeret_tulhivas(), hitelAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("overpaymentBalance"), hitelAccount.getTulfizetesi_egyenleg(), hitelAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("multipointBalance"), hitelAccount.getMultipont_egyenleg(), hitelAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("preemptionRefound"), hitelAccount.getVasarlasok_utani_visszterites_elojegyzett_osszege(), hitelAccount.getDevizanem_out());
				
				// Dates are formatted with DateUtil.inputDateFormat and do not go through
				// setAmountForComponent.
				getComponentById("settlementDate").setValue(DateUtil.inputDateFormat(hitelAccount.getElszamolas_idopontja()));
				getComponentById("accountingPeriodBeginning").setValue(DateUtil.inputDateFormat(hitelAccount.getElszamolasi_idoszak_kezdete()));
				
				setAmountForComponent(getComponentById("accountingPeriodOpeningBalance"), hitelAccount.getElszamolasi_idoszak_nyito_egyenlege(), hitelAccount.getDevizanem_out());
				setAmountForComponent(getComponentById("minimumAmount"), hitelAccount.getMinimum_fizetendo_osszeg(), hitelAccount.getDevizanem_out());
				
				getComponentById("paymentDeadline").setValue(DateUtil.inputDateFormat(hitelAccount.getFizetesi_hatarido()));
				
				// The payment method string is shown exactly as received, without formatting or a
				// null check here.
				getComponentById("paymentMethod").setValue(hitelAccount.getMinimum_fizetendo_osszeg_teljesites_modja());
				
				setAmountForComponent(getComponentById("amountPaidDuringPeriod"), hitelAccount.getElszamolasi_idoszakban_eddig_fizetett_osszeg(), hitelAccount.getDevizanem_out());
			
			}
			
			
		} catch (NoSBComponentException e) {
			// A missing component is only logged; the screen keeps whatever values were set before
			// the failure.
			e.printStackTrace();
		}  finally {
			// Runs whether or not a lookup failed, so chosenAccount always records the latest
			// selection.
			chosenAccount = account;
		}

	}

	/**
	 * Left empty: the accounts shown come from getSzamlak when the selector is built in
	 * initComponents.
	 */
	@Override
	public void downloadNecessaryData() {

	}

	@Override
	public void init() {

	}

	@Override
	public List<?> getComponentArraysList() {
		// Returns the list built by the latest initComponents call, so its contents depend on that
		// call having run.
		return allComponentList;
	}

	/**
	 * Shows "-" for a null amount; otherwise it shows the formatted amount, a space, and the mark
	 * from formatCurrencyFrom3DigitToMark. The formatAmount flag is false only for "HUF". For
	 * example, 1234.5 with "EUR" becomes formatAmount(1234.5, true), a space, and the EUR mark.
	 * The currency is read only when the amount is non-null.
	 */
	private void setAmountForComponent(SBComponent component, Double amount, String currency) {
		if (amount == null) {
			component.setValue("-");
		} else {
			component.setValue(FormatUtil.formatAmount(amount, !currency.equals("HUF")) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(currency));
		}
	}
}
