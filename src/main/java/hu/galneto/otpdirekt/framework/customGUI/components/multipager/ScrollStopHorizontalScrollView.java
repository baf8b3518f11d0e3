/*
 * Detects by polling when horizontal scrolling has come to rest. startScrollerTask samples scrollX
 * and checks again every 100 ms until two samples match, then calls the stop listener once. It
 * also records the direction of the latest scroll change for the listener to read.
 */
package hu.galneto.otpdirekt.framework.customGUI.components.multipager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollStopHorizontalScrollView extends HorizontalScrollView {
    private int initialPosition;

    private boolean isScrollingRight;
    /**
     * Polling interval in milliseconds, passed to postDelayed.
     */
    private int newCheck = 100;

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    private OnScrollStoppedListener onScrollStoppedListener;

    public ScrollStopHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener onScrollStoppedListener) {
        this.onScrollStoppedListener = onScrollStoppedListener;
    }

    private Runnable scrollerTask = new Runnable() {

        public void run() {

            int newPosition = getScrollX();
            if (initialPosition - newPosition == 0) {// has stopped

                if (onScrollStoppedListener != null) {

                    onScrollStoppedListener.onScrollStopped();
                }
            } else {
                // Still moving: the new offset becomes the baseline for the next check.
                initialPosition = getScrollX();
                ScrollStopHorizontalScrollView.this.postDelayed(scrollerTask, newCheck);
            }
        }
    };

    public void startScrollerTask() {

        initialPosition = getScrollX();
        ScrollStopHorizontalScrollView.this.postDelayed(scrollerTask, newCheck);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // True when the offset decreased, i.e. the view is scrolling back toward offset 0; every
        // scroll change overwrites it, animated ones included.
        isScrollingRight = l < oldl;
    }

    public boolean isScrollingRight() {
        return isScrollingRight;
    }
}
