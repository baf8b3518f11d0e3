/*
 * Wraps a single account stripe in a vertical column and drives it from a horizontal drag. As the
 * offset grows, the stripe's blue fades in, and past a threshold the stripe is marked ready to
 * enter the accounts page. On release, a ready stripe starts its background animation and the
 * inner frame activity switches page 250 ms later. Otherwise the stripe slides back to zero margin
 * while its color strip fades out, and the color is then cleared to transparent.
 */
package hu.galneto.otpdirekt.framework.customGUI.threestep;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.accounts.AccountStripe;
import hu.galneto.otpdirekt.util.GUIUtil;

public class ResultStripeContainer {

	LinearLayout container;
	AccountStripe firstStripe;
	int maxMargin;
	float MOVEDIFF = 0.7f;
	LinearLayout parent;
	boolean isLeft;
	
	int colorBlue;
	int colorGreen;
	
	boolean selectedForGoIntoMenu;
	
	public ResultStripeContainer (LinearLayout parent, int itemWidth, int maxMargin){
		this.parent = parent;
		
		this.maxMargin = maxMargin;
		
		LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams( itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		container = new LinearLayout(parent.getContext());
		container.setLayoutParams(params01);
		container.setOrientation(LinearLayout.VERTICAL);
		firstStripe = new AccountStripe(container, GUIUtil.getValue("mobilalkalmazas.ui.menu.accounts", "Kezdőlap"), false, true, true, MenuEnum.Accounts);
		container.addView(firstStripe.getLayout());
		
		colorBlue = parent.getResources().getColor(R.color.SBTextBlue);
	}
	
	public void onMotionMoveX(int absoluteDiff){
		
		// Uses the same scale as the gesture layout, with full length at 0.7 × maxMargin. With
		// maxMargin 500, a drag of ±175 gives 0.5.
		float motionDiffPercentage = (float)Math.abs(absoluteDiff) / (MOVEDIFF * maxMargin);
		firstStripe.setStripeSelected(true);
		firstStripe.setReadyToEnterMenu(stripeSelectedToEnterPage(motionDiffPercentage));
		
		
		// The clamp keeps alpha within 0..255; the ready check above already used the unclamped
		// value.
		if ( motionDiffPercentage > 1.0 ){
			motionDiffPercentage = 1.0f;
		}
		// Example: 0.5 × 255 = 127.5, truncated to 127, so the blue is about half opaque. Any drag
		// past 350 px (maxMargin 500) stays fully opaque.
		int alpha = (int) (motionDiffPercentage * 255);
		int color;

			color = Color.argb(alpha, Color.red(colorBlue), Color.green(colorBlue), Color.blue(colorBlue));

		
		
		firstStripe.setColor(color);
	}
	
	public LinearLayout getFirstStripe(){
		return firstStripe.getLayout();
	}
	
	public LinearLayout getContainer(){
		return container;
	}
	
	/**
	 * The stripe layout's background must be an AnimationDrawable, or the cast throws
	 * ClassCastException. The drawable plays while the page switch waits 250 ms.
	 */
	private void animateChosenStripe(final AccountStripe stripe, final SBInnerFrameActivity frame){
		
		((AnimationDrawable)stripe.getLayout().getBackground()).start();
		
		// A Handler built without a looper argument binds to the calling thread's looper, so run()
		// executes on the thread that called onMotionUp.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				frame.switchToPage(stripe.getMenuToLoadOnChoose());						
			}
		}, 250);
		
	}

	public boolean onMotionUp() {
		
		if ( firstStripe.isReadyToEnterMenu()){
			// The cast assumes the parent's context is an SBInnerFrameActivity; any other host
			// throws ClassCastException here.
			animateChosenStripe(firstStripe, (SBInnerFrameActivity)parent.getContext());
			return false;
		} else {
			DecelerateInterpolator decInterpolator = new DecelerateInterpolator();
			
			LinearLayout stripeLL = firstStripe.getLayout();
			
			int leftMargin = ((LinearLayout.LayoutParams)stripeLL.getLayoutParams()).leftMargin;
			int newLeftMargin = 0;
			
			// The translation runs from the old left margin back to zero over 250 ms with
			// deceleration, while the stored margin is set to zero below. The stripe therefore
			// appears to glide back from where the drag left it.
			Animation translateAnim = new TranslateAnimation(leftMargin, 0, 0, 0);
			translateAnim.setInterpolator(decInterpolator);
			translateAnim.setDuration(250);
	
			Animation alfaAnim = new AlphaAnimation(1.0f, 0.0f);
			alfaAnim.setDuration(250);
			
			alfaAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The color is cleared once the fade ends, because an AlphaAnimation alone
					// does not change the stripe's stored color.
					firstStripe.setColor(Color.TRANSPARENT);
				}
			});
			
			stripeLL.startAnimation(translateAnim);
			firstStripe.getColorStripe().startAnimation(alfaAnim);
			
			((LinearLayout.LayoutParams)stripeLL.getLayoutParams()).leftMargin = newLeftMargin;
		}
		
		
		return true;
		
	}

	
	private boolean stripeSelectedToEnterPage(float reachedPercentage){
		// The test is strict at 0.8 of full length, which means a drag of more than 280 px when
		// maxMargin is 500.
		if ( reachedPercentage > 0.80f ){
			return true;
		}
		
		return false;
	}
}
