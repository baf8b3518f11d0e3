/*
 * Builds one tappable account card inside a horizontal wrapper, fills it from a Szamla, and passes
 * selection and last-transactions events to the owning AccountsFragment. The constructor creates
 * the wrapper and the card, fills the card through fillAccountData, and only then attaches the
 * wrapper to the parent list. Selection has two separate paths: setBoxSelected updates the session
 * and tells the fragment, while coloringBox only toggles the highlight line.
 * Session.selectedAccount is static state that any selected box overwrites.
 */
package hu.galneto.otpdirekt.functions.accounts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.output_000.BankSzamla;
import hu.galneto.otpdirekt.communication.output.output_000.HitelSzamla;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.components.SBLastTransactions;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

public class AccountBox implements View.OnClickListener {
	
	private LinearLayout parent;
	/**
	 * Holds this same instance so that the anonymous open listener in fillAccountData can pass the
	 * box itself, since inside that listener "this" is the listener. It must be assigned before
	 * fillAccountData runs.
	 */
	private AccountBox accountBox;
	private Szamla mSzamla;
	private Activity activity;
	private int maxMargin = 0;
	/**
	 * Controls the selected line through colorSelected. It starts false, so a new card shows that
	 * line as INVISIBLE, which still keeps its space in the layout.
	 */
	private boolean isBoxSelected = false;
	private SBLastTransactions sbLastTransactions;
	LinearLayout horizontalContainer;
	private CardView whitebox;
	private SBTextView accountNameTV, accountNumberTV, accountBalanceTV;
	private LinearLayout lastTransactionsLayout;
	private AccountsFragment accountsFragment;
	
	/**
	 * The fragment must already be attached to an activity, because that activity is used for dp
	 * conversion and is handed to the last-transactions view.
	 */
	public AccountBox(LayoutInflater inflater, final LinearLayout parent, Szamla sz, AccountsFragment accountsFragment) {
		
		this.parent = parent;
		this.mSzamla = sz;
		this.accountBox = this;
		this.accountsFragment = accountsFragment;
		this.activity = accountsFragment.getActivity();
		
		@SuppressWarnings("unused")
		int screenWidth = parent.getWidth();
		maxMargin = parent.getResources().getDimensionPixelSize(R.dimen.accounts_stripe_width);
		@SuppressWarnings("unused")
		int visibleWidth = parent.getResources().getDimensionPixelSize(R.dimen.accounts_stripevisiblewidth);
		horizontalContainer = new LinearLayout(parent.getContext());
		LinearLayout.LayoutParams layoutParams_hc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_hc.bottomMargin = GUIUtil.getDp(activity, 4);
		horizontalContainer.setLayoutParams(layoutParams_hc);
		
		// The card is inflated without a parent, so the layout params set below are the only ones
		// it gets.
		whitebox = (CardView) inflater.inflate(R.layout.account_box_mobile, null);
		
		whitebox.setOnClickListener(this);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = layoutParams.rightMargin = GUIUtil.getDp(activity, 8);
		layoutParams.topMargin = layoutParams.bottomMargin = GUIUtil.getDp(activity, 0);
		whitebox.setLayoutParams(layoutParams);
		
		// This runs before the wrapper is attached, so with a single account the automatic
		// performTap inside fillAccountData fires while the box is not yet in parent.
		fillAccountData();
		
		SBTextView sbtemp = new SBTextView(parent.getContext());
		horizontalContainer.addView(whitebox);
		parent.addView(horizontalContainer);
	}
	
	@Override
	public void onClick(View v) {
		// setBoxSelected writes the same value again. A click always selects the box and never
		// deselects it.
		Session.selectedAccount = mSzamla;
		
		setBoxSelected(true);
	}
	
	/**
	 * Bank accounts show their own balance string, plus rows for the lekotott deposit total and
	 * the account limit. HitelSzamla accounts show a computed balance and the engedelyezett and
	 * felhasznalhato limits. A row whose amount is null or exactly zero is hidden with GONE, which
	 * removes its space. For any other Szamla type, the balance and the row titles are left as the
	 * layout sets them.
	 */
	private void fillAccountData() {
		accountNameTV = (SBTextView) whitebox.findViewById(R.id.accountname);
		accountNameTV.setValue(mSzamla.getName());
		accountNumberTV = (SBTextView) whitebox.findViewById(R.id.accountnumber);
		accountNumberTV.setValue(FormatUtil.formatAccountNumber(mSzamla.getAccountNumber()) + " ");
		accountBalanceTV = (SBTextView) whitebox.findViewById(R.id.accountbalance);
		@SuppressWarnings("unused")
		Context mcontext = whitebox.getContext();
		colorSelected();
		lastTransactionsLayout = (LinearLayout) whitebox.findViewById(R.id.lasttransactionslayout);
		SBTextView deposittitle = (SBTextView) whitebox.findViewById(R.id.deposittitle);
		SBTextView depositamount = (SBTextView) whitebox.findViewById(R.id.depositamount);
		SBTextView credittitle = (SBTextView) whitebox.findViewById(R.id.credittitle);
		SBTextView creditamount = (SBTextView) whitebox.findViewById(R.id.creditamount);
		
		if (mSzamla instanceof BankSzamla) {
			accountBalanceTV.setValue(mSzamla.getBalanceStringWithCurrency());
			BankSzamla szamla = (BankSzamla) mSzamla;
			deposittitle.setValue(GUIUtil.getValue("mobilalkalmazas.ui.accounts.savings", "Lekötött betétek:"));
			Double lekotott = szamla.getLekotott_betet_osszesen();
			if ((lekotott != null) && (lekotott.doubleValue() != 0)) {
				depositamount.setValue(FormatUtil.formatAmount(lekotott, false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(szamla.getDevizanem_out()));
			} else {
				LinearLayout lincredittemp = (LinearLayout) whitebox.findViewById(R.id.depositamountLayout);
				lincredittemp.setVisibility(View.GONE);
			}
			credittitle.setValue(GUIUtil.getValue("mobilalkalmazas.ui.accounts.credits", "Hitelkeret:"));
			Double limit = szamla.getSzamla_limit();
			if ((limit != null) && (limit.doubleValue() != 0)) {
				creditamount.setValue(FormatUtil.formatAmount(limit, false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(szamla.getDevizanem_out()));
			} else {
				LinearLayout lincredittemp = (LinearLayout) whitebox.findViewById(R.id.creditamountLayout);
				lincredittemp.setVisibility(View.GONE);
			}
			
		} else if (mSzamla instanceof HitelSzamla) {
			HitelSzamla hitelszamla = (HitelSzamla) mSzamla;
			if (hitelszamla != null) {
				if ((hitelszamla.getEngedelyezett_hitelkeret() != null)
						&& (hitelszamla.getFelhasznalhato_hitelkeret() != null)) {
					// The balance is engedelyezett minus felhasznalhato, so 500000 − 200000 gives
					// 300000. The second formatAmount flag is true for every currency except
					// "huf", compared ignoring case. getDevizanem_out must therefore be non-null
					// here.
					accountBalanceTV.setValue(FormatUtil.formatAmount(new Double(hitelszamla.getEngedelyezett_hitelkeret() - hitelszamla.getFelhasznalhato_hitelkeret()), !hitelszamla.getDevizanem_out().toLowerCase().equals("huf")) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(hitelszamla.getDevizanem_out()));
				} else {
					accountBalanceTV.setValue("");
				}
				// For kcode "SZEM", a non-null hitel_osszege replaces the balance computed just
				// above. A null one leaves that balance in place.
				if ((hitelszamla.getKcode() != null) && (hitelszamla.getKcode().equals("SZEM"))) {
					if (hitelszamla.getHitel_osszege() != null) {
						accountBalanceTV.setValue(FormatUtil.formatAmount(hitelszamla.getHitel_osszege(), !hitelszamla.getDevizanem_out().toLowerCase().equals("huf")) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(hitelszamla.getDevizanem_out()));
					}
				}
				// For credit accounts, the deposit row is reused for the engedelyezett limit and
				// the credit row for the felhasznalhato limit.
				deposittitle.setValue(GUIUtil.getValue("mobilalkalmazas.ui.accounts.credits", "Hitelkeret:"));
				Double value = hitelszamla.getEngedelyezett_hitelkeret();
				if ((value != null) && (value.doubleValue() != 0)) {
					depositamount.setValue(FormatUtil.formatAmount(hitelszamla.getEngedelyezett_hitelkeret(), false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(hitelszamla.getDevizanem_out()));
				} else {
					LinearLayout lincredittemp = (LinearLayout) whitebox.findViewById(R.id.depositamountLayout);
					lincredittemp.setVisibility(View.GONE);
				}
				credittitle.setValue(GUIUtil.getValue("mobilalkalmazas.ui.accounts.usablecredits", "Még felhasználható:"));
				value = hitelszamla.getFelhasznalhato_hitelkeret();
				if ((value != null) && (value.doubleValue() != 0)) {
					creditamount.setValue(FormatUtil.formatAmount(hitelszamla.getFelhasznalhato_hitelkeret(), false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(hitelszamla.getDevizanem_out()));
				} else {
					LinearLayout lincredittemp = (LinearLayout) whitebox.findViewById(R.id.creditamountLayout);
					lincredittemp.setVisibility(View.GONE);
				}
				
			}
		}
		
		// All dependencies and the open listener are set before the possible performTap below.
		sbLastTransactions = (SBLastTransactions) whitebox.findViewById(R.id.lastTransactions);
		sbLastTransactions.setActualFragment(accountsFragment);
		sbLastTransactions.setLastView(parent);
		sbLastTransactions.setActivity(activity);
		sbLastTransactions.setAccountBox(this);
		
		sbLastTransactions.setSzamla(mSzamla);
		
		SBLastTransactions.OnOpenListener listener = new SBLastTransactions.OnOpenListener() {
			
			@Override
			public void onOpened() {
				// The accountBox field is used here because "this" would be the anonymous
				// listener.
				accountsFragment.onAccountBoxLastTransactionsOpened(accountBox);
			}
		};
		
		sbLastTransactions.setOnOpenListener(listener);

		// With only one account, its last-transactions list opens at once, without waiting for a
		// tap.
		if (accountsFragment.isJustOneAccount()) {
			sbLastTransactions.performTap();
		}
	}
	
	/**
	 * The wrapper's position inside parent, which is meaningful only after parent has been laid
	 * out.
	 */
	public int getTop() {
		return horizontalContainer.getTop();
	}
	
	public boolean isBoxSelected() {
		return this.isBoxSelected;
	}
	
	/**
	 * The flag is stored and the fragment is notified in both cases. Only true writes
	 * Session.selectedAccount and the Identity initial account; false leaves both as they were.
	 * The highlight is not redrawn here.
	 */
	public void setBoxSelected(boolean isBoxSelected) {
		this.isBoxSelected = isBoxSelected;
		
		if (isBoxSelected) {
			Session.selectedAccount = mSzamla;
			Identity.setIsInitialAccount(mSzamla.getAccountNumber());
		}

		accountsFragment.onAccountBoxSelected(this);
	}
	
	/**
	 * Sets the flag without touching the session or notifying the fragment, then shows or hides
	 * the selected line.
	 */
	public void coloringBox(boolean selected) {
		isBoxSelected = selected;
		colorSelected();
	}
	
	public CardView getWhitebox() {
		return whitebox;
	}
	
	public SBLastTransactions getSbLastTransactions() {
		return sbLastTransactions;
	}
	
	public View getView() {
		return horizontalContainer;
	}
	
	private void colorSelected() {
		whitebox.findViewById(R.id.selectedline).setVisibility(isBoxSelected ? View.VISIBLE : View.INVISIBLE);
	}
	
	public Szamla getSzamla() {
		return mSzamla;
	}
	
	/**
	 * Two boxes match when their account numbers are equal, and the number must be non-null. This
	 * overloads rather than overrides Object.equals, so it applies only when the argument's static
	 * type is AccountBox.
	 */
	public boolean equals(AccountBox box) {
		return mSzamla.getAccountNumber().equals(box.getSzamla().getAccountNumber());
	}

	/**
	 * Callbacks for a box becoming selected and for its last-transactions list opening. Each one
	 * passes the box concerned.
	 */
	public interface AccountBoxSelectListener {
		void onAccountBoxSelected(AccountBox boxSelected);
		void onAccountBoxLastTransactionsOpened(AccountBox boxOpened);
	}
	
}
