package hu.galneto.otpdirekt.functions.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obbevex.otpdirekt.R;

import java.util.ArrayList;
import java.util.List;

import hu.galneto.otpdirekt.communication.output.output_000.Output_000;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Home page: one AccountBox per account (balance, deposits, credit line, last transactions).
 * Dragging a box right shows the account shortcuts (details, history, transaction check), dragging
 * it left the transfer shortcuts; releasing over a shortcut opens it. After login the unpaid bills
 * are checked once and an alert offers bill payment.
 */
public class AccountsFragment extends SmartBankFragment implements AccountBox.AccountBoxSelectListener {

	/** The login whose unpaid bills were already checked, so the alert comes once per login. */
	private static Object billsCheckedForLogin;

	private View rootView;
	private ScrollView scrollView;
	private LinearLayout accountsContainer;
	private LinearLayout leftStripesLayout;
	private LinearLayout rightStripesLayout;
	private AccountStripesContainer leftStripes;
	private AccountStripesContainer rightStripes;
	private final List<AccountBox> accountBoxes = new ArrayList<AccountBox>();
	private List<Szamla> szamlak;

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.accounts.title", "Számlák");
	}

	@Override
	public void init() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_accounts, container, false);
		scrollView = (ScrollView) rootView.findViewById(R.id.accountsScroll);
		accountsContainer = (LinearLayout) rootView.findViewById(R.id.accountsContainer);
		leftStripesLayout = (LinearLayout) rootView.findViewById(R.id.accountsStripesLeft);
		rightStripesLayout = (LinearLayout) rootView.findViewById(R.id.accountsStripesRight);

		int stripeWidth = getResources().getDimensionPixelSize(R.dimen.accounts_stripe_width);
		leftStripes = new AccountStripesContainer(leftStripesLayout, stripeWidth, true, stripeWidth);
		leftStripesLayout.addView(leftStripes.getContainer());
		rightStripes = new AccountStripesContainer(rightStripesLayout, stripeWidth, false, stripeWidth);
		rightStripesLayout.addView(rightStripes.getContainer());
		leftStripesLayout.setVisibility(View.INVISIBLE);
		rightStripesLayout.setVisibility(View.INVISIBLE);

		ProgressDialogFragment progress = (ProgressDialogFragment) getParentFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
		if (progress == null) {
			progress = new ProgressDialogFragment();
			progress.setTargetFragment(this, 0);
			progress.show(getParentFragmentManager(), ProgressDialogFragment.TAG);
		} else {
			progress.setTargetFragment(this, 0);
		}
		return rootView;
	}

	/**
	 * Called by ProgressDialogFragment with the account list: shows an error, or builds the boxes,
	 * selects the session's account (else the first), starts the bills check once per login, then opens a web shop
	 * login's page.
	 */
	public void onAccountsLoaded(Output_000 output) {
		if (getActivity() == null || accountsContainer == null) {
			return;
		}
		if (output == null || output.isError() || output.getSzamlak() == null || output.getSzamlak().isEmpty()) {
			String message = output != null && output.isError() ? output.getWholeMessage()
					: GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.noaccount", "Nincs megjeleníthető számla.");
			GUIUtil.showAlert(getActivity(), message, getActivity().getSupportFragmentManager());
			return;
		}
		szamlak = output.getSzamlak();
		setAccounts(szamlak);
		accountsContainer.removeAllViews();
		accountBoxes.clear();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		AccountBox toSelect = null;
		for (Szamla szamla : szamlak) {
			AccountBox box = new AccountBox(inflater, accountsContainer, szamla, this);
			accountBoxes.add(box);
			addGestures(box);
			if (Session.selectedAccount != null && szamla.getAccountNumber() != null
					&& szamla.getAccountNumber().equals(Session.selectedAccount.getAccountNumber())) {
				toSelect = box;
			}
		}
		if (toSelect == null) {
			toSelect = accountBoxes.get(0);
		}
		toSelect.setBoxSelected(true);

		if (Session.getBejelentkezesiAdatok() != billsCheckedForLogin) {
			billsCheckedForLogin = Session.getBejelentkezesiAdatok();
			new ProcessUnsettledBillsAsyncTask(this).execute();
		}
		SBInnerFrameActivity frame = (SBInnerFrameActivity) getActivity();
		if (frame.qrWebShopAfterAccounts != null) {
			String qr = frame.qrWebShopAfterAccounts;
			frame.qrWebShopAfterAccounts = null;
			frame.startQrWebShop(qr);
		}
	}

	public boolean isJustOneAccount() {
		return szamlak != null && szamlak.size() == 1;
	}

	@Override
	public void onAccountBoxSelected(AccountBox boxSelected) {
		for (AccountBox box : accountBoxes) {
			box.coloringBox(box.equals(boxSelected));
		}
	}

	@Override
	public void onAccountBoxLastTransactionsOpened(final AccountBox boxOpened) {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, boxOpened.getTop());
			}
		});
	}

	/**
	 * A horizontal drag on a box moves it and drives the shortcut stripes on the uncovered side;
	 * a tap stays a tap.
	 */
	private void addGestures(final AccountBox box) {
		final int touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
		final int maxShift = getResources().getDimensionPixelSize(R.dimen.accounts_stripe_width);
		box.getWhitebox().setOnTouchListener(new View.OnTouchListener() {
			float downX, downY;
			boolean dragging;
			AccountStripesContainer active;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					dragging = false;
					return false;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) (event.getRawX() - downX);
					int dy = (int) (downY - event.getRawY());
					if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
						dragging = true;
						v.getParent().requestDisallowInterceptTouchEvent(true);
						v.setPressed(false);
						box.setBoxSelected(true);
					}
					if (dragging) {
						active = dx > 0 ? leftStripes : rightStripes;
						LinearLayout shown = dx > 0 ? leftStripesLayout : rightStripesLayout;
						LinearLayout hidden = dx > 0 ? rightStripesLayout : leftStripesLayout;
						shown.setTranslationY(box.getTop() - scrollView.getScrollY());
						shown.setVisibility(View.VISIBLE);
						hidden.setVisibility(View.INVISIBLE);
						int shift = Math.max(-maxShift, Math.min(maxShift, dx));
						v.setTranslationX(shift);
						active.onMotionMoveX(shift, dy);
						active.getContainer().requestLayout();
						return true;
					}
					return false;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (dragging) {
						dragging = false;
						v.animate().translationX(0).setDuration(250L).start();
						if (active != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
							active.onMotionUp();
						}
						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								leftStripesLayout.setVisibility(View.INVISIBLE);
								rightStripesLayout.setVisibility(View.INVISIBLE);
							}
						}, 300L);
						active = null;
						return true;
					}
					return false;
				default:
					return false;
				}
			}
		});
	}

	/**
	 * A transaction opened from a box's last transactions comes back with result code 2 when the
	 * user asks to repeat it: the domestic transfer opens prefilled.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == 2 && data != null && data.getExtras() != null
				&& getActivity() instanceof SBInnerFrameActivity) {
			((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.DomesticTransfer, data.getExtras());
		}
	}
}
