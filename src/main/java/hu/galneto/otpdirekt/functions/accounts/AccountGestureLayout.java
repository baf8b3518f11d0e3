/*
 * Turns a drag beside an account card into a choice among three menu lines, only one of which is
 * shown at a time in a vertical container. onMotionMoveX maps the vertical offset to a closeness
 * ratio for each line and marks the line that is fully reached as selected. It cross-fades the
 * shown title when the selection changes, and flags a line as ready when horizontal travel times
 * closeness exceeds 0.75. onMotionUp then blinks the first ready line, after which the hosting
 * activity switches to that line's menu. isLeft chooses which set of menus is built.
 */
package hu.galneto.otpdirekt.functions.accounts;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.util.GUIUtil;

public class AccountGestureLayout {
	
	/**
	 * The fraction of maxMargin that counts as full horizontal travel: with maxMargin 200 px, a
	 * 170 px drag gives an x_ratio of 1.
	 */
	private static final float MOVEDIFF = 0.85f;
	
	LinearLayout container;
	AccountGestureLine firstLine;
	AccountGestureLine secondLine;
	AccountGestureLine thirdLine;
	int maxMargin;
	LinearLayout parent;
	/**
	 * The vertical distance in pixels between the centres of neighbouring lines, read from a
	 * dimension resource.
	 */
	private final float Y_DIFF;
	boolean selectedForGoIntoMenu;
	int colorBlue;
	boolean isLeft;
	/**
	 * Flipped on every repeat of the blink animation, and kept between calls.
	 */
	boolean colorAnimationInReverse = false;
	
	public AccountGestureLayout(LinearLayout parent, int width, boolean isLeft, int stripewidth) {
		Y_DIFF = parent.getResources().getDimensionPixelSize(R.dimen.accounts_stripe_ydiff);
		this.parent = parent;
		this.isLeft = isLeft;
		this.maxMargin = stripewidth;
		LinearLayout.LayoutParams layoutParams_hc = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		container = new LinearLayout(parent.getContext());
		container.setLayoutParams(layoutParams_hc);
		container.setOrientation(LinearLayout.VERTICAL);
		// The left side offers details, history and transaction check. On the right side, a login
		// contract type equal to LAKOSSAGI (ignoring case) gives card-to-card transfer and mobile
		// top-up around the domestic transfer; any other type gives transaction signing and future
		// transfers.
		if (isLeft) {
			firstLine = new AccountGestureLine(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.accountdetails", "Számla részletes adatai"), isLeft, false, MenuEnum.AccountDetails);
			secondLine = new AccountGestureLine(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.accounthistory", "Számlatörténet"), isLeft, true, MenuEnum.AccountHistory);
			thirdLine = new AccountGestureLine(container, GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.title", "Tranzakciók ellenőrzése") + " ", isLeft, false, MenuEnum.TransactionCheck);
		} else {
			boolean isLakossagi = "LAKOSSAGI".equalsIgnoreCase(Session.getBejelentkezesiAdatok().getSzerzodesTipus());
			if (isLakossagi) {
				firstLine = new AccountGestureLine(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.cardtocard", "Kártyafedezeti utalás"), isLeft, false, MenuEnum.CardToCardTransfer);
			} else {
				firstLine = new AccountGestureLine(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.transactionsign", "Aláírandó tranzakciók"), isLeft, false, MenuEnum.TransactionSign);
			}
			secondLine = new AccountGestureLine(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.domestic", "Belföldi forint átutalás"), isLeft, true, MenuEnum.DomesticTransfer);
			if (isLakossagi) {
				thirdLine = new AccountGestureLine(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.mobil", "Mobil feltöltés"), isLeft, false, MenuEnum.MobilePrepaid);
			} else {
				thirdLine = new AccountGestureLine(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.futuretransfers", "Jövőbeli utalások"), isLeft, false, MenuEnum.FutureTransfers);
			}
		}
		// The container only ever holds the selected line's layout, and the second line starts
		// selected.
		container.addView(getSelectedLine().getLayout());
		colorBlue = parent.getContext().getResources().getColor(R.color.SBTextBlue);
	}
	
	public void onMotionMoveX(int x, int y) {
		// Index 2 is firstLine, centred at +2·Y_DIFF; index 1 is secondLine, at 0; index 0 is
		// thirdLine, at −2·Y_DIFF. With Y_DIFF 40 and y 50, the ratios are 0.75, 0.25 and 0.
		float percAccountDetails = calculateYPercentage(2, y);
		float percSALDO = calculateYPercentage(1, y);
		float percTransactionCheck = calculateYPercentage(0, y);
		float x_ratio = Math.abs(x) / (maxMargin * MOVEDIFF);
		
		AccountGestureLine previouslySelected = getSelectedLine();
		
		// A line counts as selected only at ratio 1. In the gaps between full zones no line is
		// selected, and getSelectedLine then falls back to secondLine.
		firstLine.setStripeSelected(percAccountDetails >= 1f);
		secondLine.setStripeSelected(percSALDO >= 1f);
		thirdLine.setStripeSelected(percTransactionCheck >= 1f);
		
		if (previouslySelected != getSelectedLine()) {
			alphaAnimateLine(previouslySelected.getTitleTV(), getSelectedLine().getTitleTV());
		}
		
		// Readiness is recomputed on every move, so dragging back clears it.
		firstLine.setReadyToEnterMenu(stripeSelectedToEnterPage(x_ratio, percAccountDetails));
		secondLine.setReadyToEnterMenu(stripeSelectedToEnterPage(x_ratio, percSALDO));
		thirdLine.setReadyToEnterMenu(stripeSelectedToEnterPage(x_ratio, percTransactionCheck));
	}

	/**
	 * Fades the old title out over 125 ms. When that fade ends, the container is refilled with the
	 * line selected at that moment, and inAnim, the title passed in, fades in.
	 */
	public void alphaAnimateLine(final SBTextView outAnim, final SBTextView inAnim) {
		final AlphaAnimation alphaAnimFadeIn = new AlphaAnimation(0.0f, 1f);
		final AlphaAnimation alphaAnimFadeInOut = new AlphaAnimation(1.f, 0.0f);
		alphaAnimFadeInOut.setDuration(125);
		alphaAnimFadeIn.setDuration(125);

		alphaAnimFadeInOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				container.removeAllViews();
				container.addView(getSelectedLine().getLayout());
				inAnim.startAnimation(alphaAnimFadeIn);
			}
		});

		outAnim.startAnimation(alphaAnimFadeInOut);
	}
	
	/**
	 * Checks firstLine, then thirdLine; secondLine is returned whenever neither is selected.
	 */
	private AccountGestureLine getSelectedLine() {
		if (firstLine.isStripeSelected()) {
			return firstLine;
		} else if (thirdLine.isStripeSelected()) {
			return thirdLine;
		} else {
			return secondLine;
		}
	}
	
	/**
	 * Returns false when a menu is being entered and true when no line is ready. Lines are checked
	 * in order first, second, third, and only the first ready one is animated. parent's context
	 * must be an SBInnerFrameActivity, or the cast fails.
	 */
	public boolean onMotionUp() {
		if (firstLine.isReadyToEnterMenu()) {
			animateChosenStripe(firstLine, (SBInnerFrameActivity) parent.getContext());
			return false;
		}
		if (secondLine.isReadyToEnterMenu()) {
			animateChosenStripe(secondLine, (SBInnerFrameActivity) parent.getContext());
			return false;
		}
		if (thirdLine.isReadyToEnterMenu()) {
			animateChosenStripe(thirdLine, (SBInnerFrameActivity) parent.getContext());
			return false;
		}
		return true;
	}
	
	/**
	 * An empty Animation serves as a timer: 125 ms, run three times because the repeat count is 2.
	 * Each repeat flips colorAnimationInReverse and, when it becomes true, paints the title blue.
	 * At the end the activity switches to the line's menu.
	 */
	private void animateChosenStripe(final AccountGestureLine his, final SBInnerFrameActivity activity) {
		final int colorPreviouslySelectedAnimation = parent.getResources().getColor(R.color.SBTextBlue);
		Animation anim = new Animation() {
		};
		anim.setDuration(125);
		anim.setRepeatCount(2);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				colorAnimationInReverse  = !colorAnimationInReverse;
				if (colorAnimationInReverse) {
					his.getTitleTV().setTextColor(colorPreviouslySelectedAnimation);
				}
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				activity.switchToPage(his.getMenuToLoadOnChoose());
			}
		});
		his.getLayout().startAnimation(anim);
	}
	
	/** Menusavhoz vagy azon kivul van */
	private float calculateYPercentage(int line, float yMovement) {
		if (line == 2) {
			// felso
			if (yMovement > 2 * Y_DIFF) {
				// felulnezetbol kivul
				return 1f;
			}
		}
		if (line == 0) {
			// also
			if (yMovement < -2 * Y_DIFF) {
				// felulnezetbol kivul
				return 1f;
			}
		}
		if (Math.abs(2*(line-1)*Y_DIFF - yMovement) < Y_DIFF/2) {
			return 1f;
		}
		float diff = 1.5f*Y_DIFF - Math.abs(2*Y_DIFF*(line-1) - yMovement);
		if (diff < 0f) {
			return 0f;
		}
		float ret = diff / Y_DIFF;
		if (ret > 1) {
			ret = 1f;
		}
		return ret;
	}
	
	/** Menuhoz való belepéshez elegendő terület mozgásban */
	private boolean stripeSelectedToEnterPage(float x_ratio, float y_ratio) {
		// Because the horizontal ratio is capped at 1, the vertical ratio alone must also exceed
		// 0.75. Example: x_ratio 0.8 with a vertical ratio of 1 gives 0.8, which passes; 0.7 with
		// 1 gives 0.7, which fails.
		if (x_ratio > 1) {
			x_ratio = 1f;
		}
		float rat = x_ratio * y_ratio;
		if (rat > 0.75f) {
			return true;
		}
		return false;
	}
	
	public LinearLayout getContainer() {
		return container;
	}
	
	public LinearLayout getFirstStripe() {
		return firstLine.getLayout();
	}
	
	public LinearLayout getSecondStripe() {
		return secondLine.getLayout();
	}
	
	public LinearLayout getThridStripe() {
		return thirdLine.getLayout();
	}
	
	public boolean isLeft() {
		return isLeft;
	}
	
}
