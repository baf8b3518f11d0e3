/*
 * An on/off switch, laid out from the login switch layout, serves as a component whose value is
 * its checked state as a Boolean. The on and off labels come from GUIUtil lookups with fallbacks,
 * and setTexts can replace them. A touch listener asks ancestor views not to intercept drags on
 * the switch. Saved state goes into a Bundle keyed by the component id: the visibility under the
 * id plus ".visible" and the checked state under the id itself.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.GUIUtil;

public class SBSwitchSimple extends LinearLayout implements SBComponent {

    public SBSwitchSimple(Context context) {
        super(context);
        initView();
    }

    public SBSwitchSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    
    Switch switchButton;
    String componentId;
    boolean value;

    private void initView() {
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.sbswitch_green_login, this, true);
        switchButton = (Switch) findViewById(R.id.toggleButton);
        switchButton.setTextOff(GUIUtil.getValue("mobilalkalmazas.ui.switch.off", "KI"));
        switchButton.setTextOn(GUIUtil.getValue("mobilalkalmazas.ui.switch.on", "BE"));

        // The listener returns false, so the switch still receives and handles every touch itself.
        switchButton.setOnTouchListener(viewPagerTouchListener);
    }

    public void setTexts(String onText, String offText){
        switchButton.setTextOff(offText);
        switchButton.setTextOn(onText);

        switchButton.refreshDrawableState();
        refreshDrawableState();
    }
    
    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Class<Boolean> getTypeOfValue() {
        return Boolean.class;
    }

    @Override
    public Object getValue() {
        return switchButton.isChecked();
    }

    @Override
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /**
     * Values that are not Boolean, including null, are ignored and leave the switch as it is.
     */
    @Override
    public void setValue(Object value) {
        if (value instanceof Boolean){
            this.value = (boolean) value;
            switchButton.setChecked(this.value);
        }
    }
    

    public boolean getSwitchValue() {
        return this.switchButton.isChecked();
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getParcelableString() {
        return null;
    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {

    }

    /**
     * Call after setComponentId: both keys are built from componentId, and two switches with the
     * same id would overwrite each other's entries.
     */
    @Override
    public void getParcelable(Bundle outState) {
        outState.putInt(componentId + ".visible", getVisibility());
        outState.putBoolean(componentId, (boolean) getValue());
    }

    /**
     * A missing key reads as 0, which is View.VISIBLE, and as false for the checked state.
     */
    @Override
    public void restoreFromParcelable(Bundle savedInstanceState) {
        setVisibility(savedInstanceState.getInt(componentId + ".visible"));
        setValue(savedInstanceState.getBoolean(componentId));
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        switchButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setComponentOrientation(int i) {
        //do nothing
    }

    public Switch getValueSwitch() {
        return switchButton;
    }

    // Keeps a parent (e.g. a ViewPager) from stealing horizontal drags on the switch
    View.OnTouchListener viewPagerTouchListener = new View.OnTouchListener() {

        private int prevMx;
        // This layout itself; requestDisallowInterceptTouchEvent passes the request up through all
        // of its ancestors.
        private ViewGroup parent = SBSwitchSimple.this;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int mx = (int) event.getX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    prevMx = mx;
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // prevMx stays at the touch-down x, so each move is measured against that
                    // point. Any drag to the right, or more than 10 px to the left, keeps
                    // ancestors from intercepting. A left drag of 10 px or less hands the gesture
                    // back to them. E.g. with touch-down at 50, a move to 45 hands it back and a
                    // move to 38 keeps it.
                    if (mx - prevMx > 0 || prevMx - mx > 10)
                        parent.requestDisallowInterceptTouchEvent(true);
                    else
                        parent.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger always releases the hold, so later gestures on ancestors
                    // work normally.
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        }
    };
}
