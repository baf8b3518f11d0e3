package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager the user cannot swipe: the registration moves between its steps only from code
 * (setCurrentItem).
 */
public class SwipeLockedViewPager extends ViewPager {

    public SwipeLockedViewPager(Context context) {
        super(context);
    }

    public SwipeLockedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
