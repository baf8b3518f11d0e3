/*
 * A collapsible account picker: the header shows the selected account, and a click toggles an
 * animated list of all accounts beneath it. createAccounts replaces the list and rebuilds the item
 * views. fillContainer then picks the account whose number matches the one stored in Identity, or
 * else the first one. Each selection writes the choice to Session and Identity and notifies the
 * listener. As an SBComponent, its only saved state is the selected index as a string, with no
 * bundle entries.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class SBAccountSelector extends LinearLayout implements View.OnClickListener, SBComponent{

	/**
	 * Receives the chosen account and its index in the current list. It is called for the initial
	 * pick in fillContainer and for each item click.
	 */
	public interface onAccountSelectedListener {
		public void onAccountSelected(Szamla selectedAccount, int position);
	}

	private List<Szamla> szamlaList;
	
	private onAccountSelectedListener listener;
	private LinearLayout otherAccounts;
	/**
	 * Tracks whether the account list is shown; only changeVisibilityOfAccounts sets it.
	 */
	private boolean isOpen;
	private ImageView statusArrow;
	private RelativeLayout mainAccount;
	private View divider;
	private TextView accountName;
	private TextView accountNumber;
	private TextView balance;
	private RelativeLayout accountSelectorCard;

	public static final int ANIMATION_DURATION = 200;

	/**
	 * The account shown in the header. getParcelableString finds its index by reference, so it
	 * must be an element of szamlaList.
	 */
	private Szamla selectedSzamla;

	private Context context;
	private View rootView;
	
	private String componentId;

	/**
	 * The listener is stored before createAccounts runs, so it is told about the initial
	 * selection.
	 */
	public SBAccountSelector(Context context, List<Szamla> szamlaList,
			onAccountSelectedListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		initView();
		createAccounts(szamlaList);
	}

	/**
	 * Constructors without a list leave the selector empty until createAccounts or a set or add
	 * method supplies accounts.
	 */
	public SBAccountSelector(Context context) {
		super(context);
		this.context=context;
		initView();
	}

	public SBAccountSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public SBAccountSelector(Context context, AttributeSet attrs,
			List<Szamla> szamlaList,
			onAccountSelectedListener listener) {
		super(context, attrs);
		this.context=context;
		this.listener = listener;
		initView();
		createAccounts(szamlaList);
	}

	public SBAccountSelector(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SBAccountSelector(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context=context;
		initView();
	}

	/**
	 * Inflates the layout without a parent and adds it as a child; a click on it toggles the
	 * account list. Every constructor calls this, which also resets the list to empty.
	 */
	private void initView() {
		isOpen = false;
		szamlaList = new ArrayList<Szamla>();

		rootView = inflate(context, R.layout.account_selector, null);
		mainAccount = (RelativeLayout) rootView.findViewById(R.id.mainAccount);
		otherAccounts = (LinearLayout) rootView
				.findViewById(R.id.otherAccounts);
		accountSelectorCard = (RelativeLayout) rootView
				.findViewById(R.id.accountSelectorCard);
		accountName = (TextView) rootView.findViewById(R.id.accountName);
		accountNumber = (TextView) rootView.findViewById(R.id.accountNumber);
		balance = (TextView) rootView.findViewById(R.id.balance);
		statusArrow = (ImageView) rootView.findViewById(R.id.statusArrow);
		divider = (View) rootView.findViewById(R.id.divider);
		rootView.setOnClickListener(this);
		
		this.addView(rootView);
	}

	public void setComponentOrientation(int orientation) {
		LinearLayout root=(LinearLayout)findViewById(android.R.id.content);
		root.setOrientation(orientation);
	}

	@Override
	public String getComponentId() {
		return componentId;
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	@Override
	public Class<String> getTypeOfValue() {
		return String.class;
	}

	@Override
	public Object getValue() {
		return selectedSzamla;
	}

	@Override
	public void setValue(Object value) {
		if(value instanceof Szamla) {
			selectedSzamla = (Szamla)value;
		}
	}
	
	public void setBalanceTitle(String title){
	}
	
	public void setBalanceString(String balanceString) {
		balance.setText(balanceString);
	}

	public void setBalanceWithCurrency(String amount, String currencyCode) {
		String out = amount + " " + currencyCode;
		balance.setText(out);
	}
	
	/**
	 * Appends one account and rebuilds. The copy is needed because the list overload clears
	 * szamlaList before adding; passing szamlaList itself would leave it empty.
	 */
	public void createAccounts(Szamla szamla) {
		szamlaList.add(szamla);
		createAccounts(new ArrayList<Szamla>(szamlaList));
	}

	public void createAccounts(Szamla[] szamla) {
		List<Szamla> tmp = new ArrayList<Szamla>();
		for (Szamla s : szamla) {
			tmp.add(s);
		}
		createAccounts(tmp);
	}

	/**
	 * Replaces the accounts with the given ones, removes the old item views and rebuilds
	 * everything.
	 */
	public void createAccounts(List<Szamla> szamla) {
		if (szamlaList == null) {
			szamlaList = new ArrayList<Szamla>();
		}
		otherAccounts.removeAllViews();
		szamlaList.clear();
		szamlaList.addAll(szamla);
		fillContainer();
	}

	/**
	 * Adds one item view per account, then selects the account whose number matches the one saved
	 * in Identity. If none matches, the first account is selected; an empty list throws on get(0).
	 * If several match, each is selected and reported in turn, and the last one stays.
	 */
	private void fillContainer() {
		String isInitialAccount=Identity.getIsInitialAccount();
		boolean isMainAccountSet=false;
		for (int i = 0; i < szamlaList.size(); i++) {
			Szamla s = szamlaList.get(i);
			addAccountToContainer(s, i);
			if(s.getAccountNumber().equals(isInitialAccount)) {
				setMainSzamla(s);
				if(listener != null) 
					listener.onAccountSelected(s, i);
				isMainAccountSet=true;
			}
		}
		if(isMainAccountSet==false) {
			Szamla s = szamlaList.get(0);
			setMainSzamla(s);
			if (listener != null)
				listener.onAccountSelected(s, 0);
		}
	}

	/**
	 * Shows the account in the header and records it in the shared Session and Identity, so the
	 * next fillContainer, in any selector, picks the same account.
	 */
	private void setMainSzamla(Szamla s) {
		selectedSzamla = s;
		String name = s.getName();
		accountName.setText(name);
		accountNumber.setText(FormatUtil.formatAccountNumber(s.getAccountNumber()));
		balance.setText(s.getBalanceStringWithCurrency());
		Session.selectedAccount = s;
		Identity.setIsInitialAccount(s.getAccountNumber());
	}

	/**
	 * Each item keeps the account and index it was created with.
	 */
	private OnClickListener accountClick(final Szamla szamla, final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeAccount(szamla, position);
			}
		};
	}

	/**
	 * Used for item clicks: selects the account, toggles the list (which is open while items can
	 * be clicked), and notifies the listener last.
	 */
	private void changeAccount(Szamla szamla, int position) {
		setMainSzamla(szamla);
		animateAccountSelector();
		setBalanceString(szamla.getBalanceStringWithCurrency());
		Session.selectedAccount = szamla;
		Identity.setIsInitialAccount(szamla.getAccountNumber());
		if (listener != null)
			listener.onAccountSelected(szamla, position);
	}

	private void addAccountToContainer(Szamla szamla, int position) {
		View account = inflate(context, R.layout.account_selector_item, null);
		TextView accName = (TextView) account.findViewById(R.id.accountName);
		TextView accNum = (TextView) account.findViewById(R.id.accountNumber);
		TextView bal = (TextView) account.findViewById(R.id.balance);
		accName.setText(szamla.getName());
		bal.setText(szamla.getBalanceStringWithCurrency());
		accNum.setText(FormatUtil.formatAccountNumber(szamla.getAccountNumber()));
		account.setOnClickListener(accountClick(szamla, position));
		otherAccounts.addView(account);
	}

	public void setOnAccountSelectedListener(
			onAccountSelectedListener onAccountSelectedListener) {
		listener = onAccountSelectedListener;
	}

	@Override
	public void onClick(View v) {
		animateAccountSelector();
	}

	/**
	 * Rotates the arrow to 180 degrees when opening and back to 0 when closing, then flips the
	 * list's visibility.
	 */
	private void animateAccountSelector() {
		if (isOpen) {
			statusArrow.animate().rotation(0).start();
		} else {
			statusArrow.animate().rotation(180).start();
		}
		changeVisibilityOfAccounts(!isOpen);
	}

	public void close() {
		if (isOpen)
			changeVisibilityOfAccounts(false);
	}

	public void open() {
		if (!isOpen)
			changeVisibilityOfAccounts(true);
	}

	private void changeVisibilityOfAccounts(boolean open) {
		isOpen = open;
		divider.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		if (isOpen)
			expand(otherAccounts);
		else
			collapse(otherAccounts);
	}

	/**
	 * Measures the view at this selector's width with unlimited height to find its full height,
	 * then grows it from 1 pixel. For example, a 300-pixel target is 150 pixels at half time. At
	 * the end the height becomes WRAP_CONTENT, so later content changes still fit. The parent is
	 * also made visible.
	 */
	public void expand(final View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();

		v.getLayoutParams().height = 1;
		v.setVisibility(View.VISIBLE);
		((View) v.getParent()).setVisibility(View.VISIBLE);

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
								: (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setDuration(ANIMATION_DURATION);
		v.startAnimation(a);
	}

	/**
	 * Shrinks the view from its last measured height: with 200 pixels, a quarter of the way
	 * through it is 200 - 50 = 150. At the end the view and its parent are hidden rather than
	 * sized to 0.
	 */
	public void collapse(final View v) {
		final int initialHeight = v.getMeasuredHeight();

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
					((View) v.getParent()).setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setDuration(ANIMATION_DURATION);
		v.startAnimation(a);
	}

	/**
	 * setAccounts and addAccounts both replace the whole list; only addAccount appends.
	 */
	public void setAccounts(Szamla[] szamla) {
		createAccounts(szamla);
	}

	public void addAccounts(Szamla[] szamla) {
		createAccounts(szamla);
	}

	public void addAccount(Szamla back) {
		createAccounts(back);
	}

	@Override
	public void getParcelable(Bundle current) {
		//Nothing to put
	}

	@Override
	public void restoreFromParcelable(Bundle recovered) {
		//Nothing to recover
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Saves the selected account as its list index: with three accounts and the second selected,
	 * this returns "1". It returns "0" when nothing in the list matches.
	 */
	@Override
	public String getParcelableString() {
		//Find the selected item and return its index
		for(int i=0; i<szamlaList.size(); i++) {
			if(szamlaList.get(i) == selectedSzamla)
				return String.valueOf(i);
		}
		return "0";
	}

	/**
	 * Restores by index into the current szamlaList, so the accounts must already be created. A
	 * non-numeric string or an index past the end throws. The listener is not notified.
	 */
	@Override
	public void restoreFromParcelableString(String parcelableString) {
		//Select the item at the saved index
		if(parcelableString!=null) {
			int index = Integer.parseInt(parcelableString); 
			setMainSzamla(szamlaList.get(index));
		}
	}
}
