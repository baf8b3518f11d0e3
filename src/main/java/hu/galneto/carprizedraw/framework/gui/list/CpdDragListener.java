/*
 * Touch listener for list rows that tells a tap from a horizontal swipe. A left swipe slides a
 * row's overlay left by the delete button's width and wires that button; a right swipe on an open
 * row slides it back. A tap on a closed row asks the Controller to query its number. Pressing
 * delete removes the number through the Controller, slides the row off screen, collapses its
 * height, and then removes the entry from the adapter at the position taken when the click
 * happened.
 */
package hu.galneto.carprizedraw.framework.gui.list;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.carprizedraw.framework.controller.Controller;
import hu.galneto.carprizedraw.framework.gui.components.CpdButton;
import hu.galneto.carprizedraw.framework.gui.components.CpdListItem;
import hu.galneto.carprizedraw.util.AppUtil;

public class CpdDragListener implements View.OnTouchListener {

	/**
	 * startX is the raw screen X at ACTION_DOWN; deltaX is positive when the finger has moved
	 * left.
	 */
	private int startX;
	private int deltaX;
	private CpdList list;
	/**
	 * Row offset when open, equal to the delete button's width in pixels.
	 */
	private int dist;
	private int swipeSlop;
	private CpdListItem overlayItem;
	/**
	 * Becomes true once movement passes swipeSlop and is reset on each release.
	 */
	private boolean isSwiping;
	private DecelerateInterpolator interpolator;
	private static final int SWIPE_DURATION = 200;
	private static final int COLLAPSE_DURATION = 200;
	private static final int DELETE_DURATION = 500;

	public CpdDragListener(CpdList list) {
		this.list = list;
		this.isSwiping = false;
		this.dist = list.getResources().getDimensionPixelSize(R.dimen.delete_btn_width);
		swipeSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
		interpolator = new DecelerateInterpolator();
	}

	@Override
	public boolean onTouch(View v, final MotionEvent event) {
		// Raw screen X is used because the view's own coordinates would shift while it moves.
		int x = (int) event.getRawX();
		// Returning true for DOWN is needed for the later MOVE and UP events of the gesture to
		// reach this listener.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = x;
			overlayItem = (CpdListItem)v;
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, a start at 300 and a finger at 250 gives deltaX 50, a left swipe, which
			// counts as swiping if it exceeds a slop of 16.
			deltaX = startX - x;
			int absDeltaX = Math.abs(deltaX);
	        if (absDeltaX > swipeSlop) {
	            isSwiping = true;
	        }
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// a cancelled touch is handled only while swiping
			if(event.getAction() == MotionEvent.ACTION_CANCEL && !isSwiping) {
				break;
			}
			RelativeLayout.LayoutParams layoutParams = 
					(RelativeLayout.LayoutParams) v.getLayoutParams();
			if (isSwiping) {
				// A swipe in the direction the row already faces changes nothing; only opposite
				// swipes toggle the state.
				if(overlayItem.isStateOpenForDelete()) {
		    		if (deltaX < 0) {
		    			// The margins move the row to its final place at once, and the animation
		    			// starts dist pixels away so it appears to slide from where it was.
		    			TranslateAnimation animation = new TranslateAnimation(-dist, 0, 0, 0);
			    		animation.setInterpolator(interpolator);
			    		animation.setDuration(SWIPE_DURATION);
				    	layoutParams.leftMargin = 0;
				    	layoutParams.rightMargin = 0;
				    	v.setLayoutParams(layoutParams);
				    	v.startAnimation(animation);
				    	overlayItem.swapState();
					}
				} else {
			    	if (deltaX > 0) {
			    		TranslateAnimation animation = new TranslateAnimation(dist, 0, 0, 0);
			    		animation.setInterpolator(interpolator);
			    		animation.setDuration(SWIPE_DURATION);
			    		// Margins of -dist and +dist shift the overlay left by the button width,
			    		// keeping its own width.
			    		layoutParams.leftMargin = -dist;
				    	layoutParams.rightMargin = dist;
			    		v.setLayoutParams(layoutParams);
				    	v.startAnimation(animation);
				    	overlayItem.swapState();
				    	initDeleteButton(v);
			    	}
				}
		    } else {
		    	// A tap on an open row does nothing, so the user must close it before querying.
		    	if(!overlayItem.isStateOpenForDelete()) {
					// This uses CpdList's shifted position as the adapter index.
					int position = list.getPositionForView(v);
					String number = list.getAdapter().getItem(position).getNumber();
					Controller.INSTANCE.queryNumbers(number);
				}
		    }
			v.setLayoutParams(layoutParams);
			isSwiping = false;
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * The overlay's parent is the row root that holds the delete button; bringing the button to
	 * the front lets it take clicks above the overlay. The click listener is replaced each time
	 * the row opens.
	 */
	private void initDeleteButton(final View listItem) {
		final RelativeLayout rootLayout = (RelativeLayout)listItem.getParent();
		final CpdListItem cpdListItem = (CpdListItem)listItem;
		CpdButton btnDelete = (CpdButton) rootLayout.findViewById(R.id.btn_list_item_delete);
		btnDelete.bringToFront();
		btnDelete.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View button) {
						String number = cpdListItem.getNumber();
						Controller.INSTANCE.deleteNumber(number);
						deleteAnimation(rootLayout);
					}
				});
	}
	
	/**
	 * AnimationSet(false) lets each child keep its own interpolator: the slide takes 500 ms, then
	 * the collapse runs for 200 ms after a 500 ms offset.
	 */
	private void deleteAnimation(final RelativeLayout viewToRemove) {
		final AnimationSet animationSet = new AnimationSet(false);
		final TranslateAnimation swipeDeleteAnimation = createSwipeAnimation(viewToRemove);
		animationSet.addAnimation(swipeDeleteAnimation);
		final Animation listCollapseAnimation = createCollapseAnimation(viewToRemove);
		animationSet.addAnimation(listCollapseAnimation);
		viewToRemove.startAnimation(animationSet);
	}
	
	private TranslateAnimation createSwipeAnimation(final RelativeLayout view) {
		int width = view.getWidth();
		final TranslateAnimation swipeDeleteAnimation = new TranslateAnimation(0, -width, 0, 0);
		swipeDeleteAnimation.setInterpolator(this.interpolator);
		swipeDeleteAnimation.setDuration(DELETE_DURATION);
		return swipeDeleteAnimation;
	}
	
	private Animation createCollapseAnimation(final RelativeLayout view) {
		// Measured height is read once, before any shrinking.
		final int initialHeight = view.getMeasuredHeight();

		Animation a = new Animation()
		{
		    @Override
		    protected void applyTransformation(float interpolatedTime, Transformation t) {
		        if(1 == interpolatedTime) {
		            view.setVisibility(View.GONE);
		        } else {
		            // For example, a height of 120 at interpolatedTime 0.5 becomes 60; at exactly
		            // 1 the row is hidden with GONE instead.
		            view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
		            view.requestLayout();
		        }
		    }

		    @Override
		    public boolean willChangeBounds() {
		        return true;
		    }
		};

		a.setDuration(COLLAPSE_DURATION);
		a.setStartOffset(DELETE_DURATION);
		a.setAnimationListener(createAnimationCallback(view));
		
		return a;
	}
	
	private AnimationListenerAdapter createAnimationCallback(final RelativeLayout view) {
		final CpdAdapter adapter = list.getAdapter();
		// The position is captured when the button is clicked, not when the animation ends.
		final int deletePosition = list.getPositionForView(view);
		return new AnimationListenerAdapter() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// post the removal to the message queue
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// Runs from the queue after onAnimationEnd returns, on the thread that
						// created the Handler, rather than inside the animation callback.
						adapter.remove(deletePosition);
						adapter.notifyDataSetChanged();
						list.setAdapter(adapter);
						// older runtimes need a full view refresh
						if(!AppUtil.isRuntimePostGingerbread()) {
							Controller.INSTANCE.refreshView();
						}
					}
				});
			}
			
		};
	}
}
