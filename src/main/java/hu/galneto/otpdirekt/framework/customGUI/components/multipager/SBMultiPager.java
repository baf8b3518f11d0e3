/*
 * Builds a horizontally swiping row of cards. init inflates a scroll view that holds a row
 * container, and subclasses create the cards through getPagerItem, sizing them with the width and
 * margin helpers here. On each finger lift, the touch listener starts the scroll view's stop
 * polling and, for a near-stationary tap, reports the pager type and current step to the click
 * listener. When scrolling stops, the stop listener picks the previous, next, first or last card
 * from the scroll offset and direction, then animates scrollX to that card. currentStep is the
 * state shared between the tap report and this snapping.
 */
package hu.galneto.otpdirekt.framework.customGUI.components.multipager;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;

public abstract class SBMultiPager extends LinearLayout {

    public enum PagerType {
        PARTNER, ATM, BALANCE, CURRENCY;
    }

    public interface OnItemClickListener {
        void onClick(PagerType pagerType, int currentIndex);
    }

    /**
     * Passed through GUIUtil.getDp; subtracted from the screen width once in createEmptyItems and
     * again for the first and last card in getPagerItemWidth.
     */
    protected static final int EDGE_PAGE_GAP = 15;
    protected static final int DEFAULT_EMPTY_ITEM_SIZE = 3;
    /**
     * Raw scrollX pixels, not converted: offsets from 1 up to this value keep the current step
     * instead of moving to another card.
     */
    private static final int SCROLL_THRESHOLD = 50;
    private static final int FIRST_LEFT_MARGIN = 10;
    private static final int OTHER_LEFT_MARGIN = 5;
    private static final int OTHER_RIGHT_MARGIN = 5;
    private static final int LAST_RIGHT_MARGIN = 10;
    private static final int MIDDLE_PAGE_GAP = 9;
    protected static final int TOP_BOTTOM_MARGIN = 10;

    /**
     * Converted through GUIUtil.getDp and subtracted from a non-first card's left edge when
     * snapping, so a strip of the previous card stays in view.
     */
    private static final int EDGE_SHOW_WIDTH = 30;

    protected Context context;

    /**
     * Index in pagerChild of the card the pager last snapped to; init resets it to 0 and the touch
     * listener reports it on a click.
     */
    private int currentStep;
    private ScrollStopHorizontalScrollView pager;
    protected LinearLayout pagerChild;

    private static final int ANIMATOR_DURATION = 300;

    private OnItemClickListener onClickListener;
    protected boolean isInitBefore;

    public SBMultiPager(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public SBMultiPager(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init();
    }

    public SBMultiPager(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SBMultiPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    protected void init() {

        // Clears earlier content, so a repeated init rebuilds the pager instead of stacking a
        // second layout.
        removeAllViews();
        isInitBefore = false;

        // Inflated without a parent, so the layout's root attributes are not applied; addView
        // below attaches it with this LinearLayout's default params.
        View root = inflate(context, R.layout.balance_pager, null);

        currentStep = 0;

        pager = (ScrollStopHorizontalScrollView) root.findViewById(R.id.pager);
        pagerChild = (LinearLayout) root.findViewById(R.id.pagerChild);
        pagerChild.removeAllViews();

        pager.scrollTo(0, 0);

        // Both listeners close over this instance's pager, pagerChild and currentStep.
        pager.setOnTouchListener(getPagerOnTouchLister());
        pager.setOnScrollStoppedListener(getOnScrollStoppedListener());

        addView(root);
    }

    public void createEmptyItems() {
        createEmptyItems(getDefaultEmptyItemSize());
    }

    /**
     * Appends count cards after any existing ones, all given the same base width: the screen width
     * minus the edge gap, unless count is 1. SBPartnerPager passes that width to
     * setItemRootViewParams, which narrows it per position. Example: a 1080 px screen where
     * getDp(15)=45 and getDp(48)=144 gives a base of 1035, then 990 for the first and last of
     * three cards and 891 for the middle one.
     */
    public void createEmptyItems(int count) {
        float displayWidth = getScreenWidth();

        int firstPageWidth = (int) displayWidth - (count == 1 ? 0 : GUIUtil.getDp(context, EDGE_PAGE_GAP));
        for (int i = 0; i < count; i++) {
            View item = getPagerItem(i, firstPageWidth, count);
            pagerChild.addView(item);
        }
    }

    private View.OnTouchListener getPagerOnTouchLister() {
        return new View.OnTouchListener() {
            private float startX;
            private float startY;
            private static final int CLICK_ACTION_THRESHOLD = 10;

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endX = event.getX();
                        float endY = event.getY();
                        // Every lift starts the stop polling, taps included; a tap that never
                        // moves the offset snaps after one polling interval.
                        pager.startScrollerTask();
                        if (onClickListener != null) {
                            if (isClick(startX, endX, startY, endY)) {
                                // currentStep is still the value from before this gesture, since
                                // the snap runs only after polling detects the stop.
                                onClickListener.onClick(getPagerType(), currentStep);
                            }
                        }
                        break;
                }
                // Returning false lets the scroll view still receive every event and scroll
                // normally; this listener only observes.
                return false;
            }

            // A click means the finger moved at most 10 raw pixels on both axes: 8 px across and 3
            // px down is a click, 12 px across is not.
            private boolean isClick(float startX, float endX, float startY, float endY) {
                float differenceX = Math.abs(startX - endX);
                float differenceY = Math.abs(startY - endY);
                if (differenceX > CLICK_ACTION_THRESHOLD | differenceY > CLICK_ACTION_THRESHOLD) {
                    return false;
                }
                return true;
            }
        };
    }

    private ScrollStopHorizontalScrollView.OnScrollStoppedListener getOnScrollStoppedListener() {
        return new ScrollStopHorizontalScrollView.OnScrollStoppedListener() {

            @Override
            public void onScrollStopped() {

                // With fewer than two cards there is nowhere to snap to, and this also keeps
                // getChildAt below from running on an empty row.
                if (pagerChild.getChildCount() < 2) {
                    return;
                }

                int targetX = 0;
                int scrollTo = pager.getScrollX();
                int targetStep = currentStep;

                // scrollTo > T -> elmozdul (ertekenkent) egyet balra vagy jobbra (elemet valtott)
                // ellenkezo esetben visszahozza az elobbi elemre
                if (scrollTo > SCROLL_THRESHOLD) {
                    // isScrollingRight is true when the offset was decreasing, so the pager goes
                    // one card back toward index 0, clamped at 0.
                    if (pager.isScrollingRight()) {
                        targetStep -= 1;
                        if (targetStep < 0) {
                            targetStep = 0;
                        }
                    } else {
                        // Moving forward, an offset of at least one screen width jumps straight to
                        // the last card; otherwise the pager goes one card forward, clamped to the
                        // last index. Example on a 1080 px screen: offset 1200 selects the last
                        // card, and offset 300 from step 0 selects card 1.
                        if (scrollTo >= getScreenWidth()) {
                            targetStep = pagerChild.getChildCount() - 1;
                        } else {
                            targetStep += 1;
                            if (targetStep >= pagerChild.getChildCount()) {
                                targetStep -= 1;
                            }
                        }
                    }

                } else if (scrollTo == 0) {
                    // Offset 0 always selects the first card; offsets from 1 to 50 match no
                    // branch, so the pager pulls back to currentStep.
                    targetStep = 0;
                }

                currentStep = targetStep;

                targetX = pagerChild.getChildAt(targetStep).getLeft();

                if (targetStep != 0) {
                    // Except for the first card, the snap stops short by the edge width so part of
                    // the previous card peeks in.
                    targetX -= GUIUtil.getDp(context, EDGE_SHOW_WIDTH);
                }

                // ObjectAnimator drives the scroll view's setScrollX over 300 ms; those frames
                // update the direction flag but do not restart stop polling.
                ObjectAnimator animator = ObjectAnimator.ofInt(pager, "scrollX", targetX);
                animator.setDuration(ANIMATOR_DURATION);
                animator.start();
            }
        };
    }

    protected float getScreenWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * A single card keeps the full width, the first and last lose the edge gap, and middle cards
     * lose getDp(48).
     */
    protected int getPagerItemWidth(int width, int position, int size) {

        if (size == 1) {
            return width;
        }

        if (position == 0 || position == size - 1) {
            return width - GUIUtil.getDp(context, EDGE_PAGE_GAP);
        }
        return width - GUIUtil.getDp(context, 48);
    }

    protected int getLeftMargin(int position) {
        if (position == 0) {
            return GUIUtil.getDp(context, FIRST_LEFT_MARGIN);
        }
        return GUIUtil.getDp(context, OTHER_LEFT_MARGIN);
    }

    protected int getRightMargin(int position, int size) {

        // A lone card gets the first-card value on the right, matching the left margin from
        // getLeftMargin(0).
        if (size == 1) {
            return GUIUtil.getDp(context, FIRST_LEFT_MARGIN);
        }

        if (position == size - 1) {
            return GUIUtil.getDp(context, LAST_RIGHT_MARGIN);
        }
        return GUIUtil.getDp(context, OTHER_RIGHT_MARGIN);
    }

    protected abstract PagerType getPagerType();

    protected abstract View getPagerItem(int position, int width, int size);

    protected abstract void setFirstItemParams(View rootView);

    protected int getDefaultEmptyItemSize() {
        return DEFAULT_EMPTY_ITEM_SIZE;
    }

    public abstract void showError(String text);

    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Grows the card from its last laid-out width (0 if it was never laid out) to the full screen
     * width over 300 ms, keeping its height. setFirstItemParams runs first, so the subclass sets
     * the card's margins before the animation starts.
     */
    protected void setFirstItemWiden(View item) {
        item.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int startingWidth = item.getWidth();
        int height = item.getHeight();
        int targetWidth = (int) getScreenWidth();
        setFirstItemParams(item);
        ResizeAnimation a = new ResizeAnimation(item, startingWidth, height, targetWidth, height);
        item.startAnimation(a);
    }

    /**
     * Removes from the end of the list backwards so earlier positions stay valid, which requires
     * the list to be in ascending order. Example: [3, 4] removes child 4 and then child 3;
     * removing 3 first would shift the old child 4 into slot 3.
     */
    protected void removeUnnecessaryItems(List<Integer> pozList) {
        if (pozList != null && pozList.size() > 0) {
            for (int i = pozList.size() - 1; i >= 0; i--) {
                pagerChild.removeViewAt(pozList.get(i));
            }
        }
    }

    protected void removeAllViewExceptFirst() {
        // Walks down from the last child to index 1, leaving only child 0.
        for (int i = pagerChild.getChildCount() - 1; i > 0; i--) {
            pagerChild.removeViewAt(i);
        }
    }

    protected void setItemRootViewParams(View root, int widt, int position, int size) {
        int width = getPagerItemWidth(widt, position, size);
        root.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
        // The card's position also becomes its view id.
        root.setId(position);
    }

    protected void setItemCardViewParams(CardView card, int position, int size) {
        // The cast requires the card's parent in the item layout to be a LinearLayout; the margins
        // are changed on the existing params object.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) card.getLayoutParams();
        params.setMargins(getLeftMargin(position), GUIUtil.getDp(context, TOP_BOTTOM_MARGIN), getRightMargin(position, size),
                GUIUtil.getDp(context, TOP_BOTTOM_MARGIN));
    }

    protected View getFirstView() {
        return pagerChild.getChildAt(0);
    }

    /**
     * Blends the view's layout width and height between the from and to values and requests a
     * layout on each frame; the view's params must be LinearLayout.LayoutParams.
     */
    public class ResizeAnimation extends Animation {
        private float mToHeight;
        private float mToWidth;
        private float mFromHeight;
        private float mFromWidth;
        private View mView;

        public ResizeAnimation(View v, float fromWidth, float fromHeight, float toWidth, float toHeight) {
            mToHeight = toHeight;
            mToWidth = toWidth;
            mFromHeight = fromHeight;
            mFromWidth = fromWidth;
            mView = v;
            setDuration(ANIMATOR_DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend by interpolatedTime, e.g. a width going from 900 to 1080 is 990 at time
            // 0.5.
            float height = (mToHeight - mFromHeight) * interpolatedTime + mFromHeight;
            float width = (mToWidth - mFromWidth) * interpolatedTime + mFromWidth;
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mView.getLayoutParams();
            p.height = (int) height;
            p.width = (int) width;
            mView.requestLayout();
        }
    }
}
