package hu.galneto.carprizedraw.framework.gui.list;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks; subclasses override only what they need.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
