/*
 * Builds a vertical column holding a single gesture line and turns horizontal drag distances into
 * a "ready to enter" state on that line. The line is labelled for the accounts page, or for login
 * when the host is the outer frame activity. A caller passes the drag offset to onMotionMoveX
 * during the gesture and then calls onMotionUp. If the line was ready, a short timed animation
 * recolors its title and then asks the host activity to switch page.
 */
package hu.galneto.otpdirekt.framework.customGUI.threestep;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.accounts.AccountGestureLine;
import hu.galneto.otpdirekt.util.GUIUtil;

public class ResultGestureLayout {

	LinearLayout container;
	AccountGestureLine firstLine;
	int maxMargin;
	/**
	 * Scales maxMargin: a drag counts as full length at 0.7 × maxMargin pixels.
	 */
	float MOVEDIFF = 0.7f;
	LinearLayout parent;
	boolean isLeft;
	
	int colorBlue;
	
	boolean selectedForGoIntoMenu;
	
	public ResultGestureLayout (LinearLayout parent, boolean left, int itemWidth, int maxMargin){
		this.parent = parent;
		this.maxMargin = maxMargin;
		
		LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams( itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		container = new LinearLayout(parent.getContext());
		container.setLayoutParams(params01);
		container.setOrientation(LinearLayout.VERTICAL);
		String line1 = GUIUtil.getValue("mobilalkalmazas.ui.menu.accounts", "Kezdőlap");
		// When the outer frame activity hosts the column, the login label replaces the accounts
		// label.
		if (parent.getContext() instanceof SBOuterFrameActivity){
			line1 = GUIUtil.getValue("mobilalkalmazas.ui.menu.login", "Bejelentkezés");
		}
		firstLine = new AccountGestureLine(container, line1, left, true, MenuEnum.Accounts);
		container.addView(firstLine.getLayout());
		
		colorBlue = parent.getResources().getColor(R.color.SBTextBlue);
	}
	
	public void onMotionMoveX(int absoluteDiff){
		
		// Example with maxMargin 500: the denominator is 350, so a drag of 300 in either direction
		// (abs) gives about 0.857, which passes the 0.8 threshold. A maxMargin of zero gives
		// Infinity, or NaN for a zero drag, rather than an exception.
		float motionDiffPercentage = (float)Math.abs(absoluteDiff) / (MOVEDIFF * maxMargin);
		firstLine.setStripeSelected(true);
		firstLine.setReadyToEnterMenu(stripeSelectedToEnterPage(motionDiffPercentage));
	}
	
	public LinearLayout getFirstStripe(){
		return firstLine.getLayout();
	}
	
	public LinearLayout getContainer(){
		return container;
	}
	
	private void animateChosenStripe(final AccountGestureLine stripe, final Context context){
		
		final int blueColor = parent.getResources().getColor(R.color.SBTextBlue);
		
		// empty animation, used only to time the repeat and end callbacks
		Animation a = new Animation() {};
		
		// With a 125 ms duration and two repeats the animation plays three times, about 375 ms.
		// onAnimationRepeat fires twice and onAnimationEnd fires once.
		a.setDuration(125);
		a.setRepeatCount(2);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				stripe.getTitleTV().setTextColor(blueColor);
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The target page depends on the host type: the inner frame uses
				// getMenuToLoadOnChoose and the outer frame uses getOuterMenuToLoadOnChoose. Any
				// other context switches nothing.
				if(context instanceof SBInnerFrameActivity){
					((SBInnerFrameActivity)(context)).switchToPage(stripe.getMenuToLoadOnChoose());						
				} else if(context instanceof SBOuterFrameActivity){
					((SBOuterFrameActivity)(context)).switchToPage(stripe.getOuterMenuToLoadOnChoose());						
				}
			}
		});
		
		stripe.getLayout().startAnimation(a);
		
	}

	public boolean onMotionUp() {
		
		// Returns false once the page switch has started, and true when the drag ended short of
		// the threshold.
		if ( firstLine.isReadyToEnterMenu()){
			animateChosenStripe(firstLine, parent.getContext());
			return false;
		}
		return true;
		
	}

	
	private boolean stripeSelectedToEnterPage(float reachedPercentage){
		// The test is strict, so exactly 0.8 is not enough.
		if ( reachedPercentage > 0.80f ){
			return true;
		}
		
		return false;
	}
}
