/*
 * Builds a labelled on/off switch with an info button by inflating a layout chosen by SwitchColor
 * into itself. It exposes this as an SBComponent whose value is the switch's checked state. Values
 * are saved and restored through a Bundle, under keys built from componentId, while the
 * string-based save methods carry nothing. A touch listener on the switch asks ancestor views not
 * to intercept its drags, except a short leftward one, so a scrolling ancestor does not take over
 * a gesture meant for the switch.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Egyéni SBSwitch konponens
 */
public class SBSwitch extends LinearLayout implements SBComponent {

    /**
     * Holds the actual checked state; getValue and getSwitchValue read it from here.
     */
    Switch toggleButton;
    SBTextView titleLabel;
    ImageButton infoButton;
    String componentId;
    boolean value;
    String title;

    /**
     * Uses the green layout, because DEFAULT maps to it.
     */
    public SBSwitch(Context context) {
        super(context);
        initView(SwitchColor.DEFAULT);
    }

    public SBSwitch(Context context, SwitchColor color) {
        super(context);
        initView(color);
    }

    public SBSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(SwitchColor.DEFAULT);
    }

    /**
     * The context must be an Activity, since the cast takes its LayoutInflater. Inflating with
     * attach set to true puts the layout's views directly under this LinearLayout, so findViewById
     * on this view finds them. The switch texts come from GUIUtil, with the given fallback texts.
     */
    private void initView(SwitchColor color) {
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        inflater.inflate(color.drawable, this, true);
        titleLabel = (SBTextView) findViewById(android.R.id.title);
        toggleButton = (Switch) findViewById(R.id.toggleButton);
        infoButton = (ImageButton) findViewById(R.id.imageButtonInfo);
        toggleButton.setTextOff(GUIUtil.getValue("mobilalkalmazas.ui.switch.off", "KI"));
        toggleButton.setTextOn(GUIUtil.getValue("mobilalkalmazas.ui.switch.on", "BE"));

        // viewPagerTouchListener has a field initializer, which Java runs before this constructor
        // body, so the listener is already set here.
        toggleButton.setOnTouchListener(viewPagerTouchListener);
    }


    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public Class<Boolean> getTypeOfValue() {
        return Boolean.class;
    }

    @Override
    public Object getValue() {
        return toggleButton.isChecked();
    }

    @Override
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /**
     * Non-Boolean input, including null, is ignored. setChecked notifies any checked-change
     * listener only when the state actually changes.
     */
    @Override
    public void setValue(Object object) {
        if (object instanceof Boolean) {
            value = (Boolean)object;
            toggleButton.setChecked(value);
        }
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        titleLabel.setText(title);
    }

    /**
     * Only the inner switch is enabled or disabled; the container and the info button keep their
     * state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        toggleButton.setEnabled(enabled);
    }

    /**
     * This component persists through getParcelable and restoreFromParcelable instead. The string
     * form is always null, and restoring from a string does nothing.
     */
    @Override
    public String getParcelableString() {
        return null;
    }

    @Override
    public void restoreFromParcelableString(String s) {
    }

    public void setPopupText(String title, String message, String buttonText) {
        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Looks up a LinearLayout with id android.R.id.content inside the inflated layout and sets its
     * orientation. HORIZONTAL moves the switch's gravity to the right and VERTICAL to the left;
     * any other value only changes the orientation.
     */
    public void setComponentOrientation(int orientation) {
        LinearLayout layout = findViewById(android.R.id.content);
        layout.setOrientation(orientation);
        switch (orientation){
            case HORIZONTAL:
                toggleButton.setGravity(Gravity.RIGHT);
                break;
            case VERTICAL:
                toggleButton.setGravity(Gravity.LEFT);
                break;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public boolean getSwitchValue( ) {
        return toggleButton.isChecked();
    }

    /**
     * resId is a color resource id. If it cannot be resolved, the error is logged and the current
     * color stays.
     */
    public void setTitleTextColor(int resId) {
        try {
            titleLabel.setTextColor(getContext().getResources().getColor(resId));
        } catch (Exception e) {
            EQLLogger.logError("SBSwitch: No resource found for the given color.");
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        toggleButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setInfoButtonVisibility(int visibility) {
        infoButton.setVisibility(visibility);
    }

    public void setInfoButtonOnClickListener(View.OnClickListener listener) {
        infoButton.setOnClickListener(listener);
    }

    /**
     * Writes visibility under componentId plus ".visible" and the checked state under componentId.
     * componentId must therefore be set and unique within the bundle.
     */
    @Override
    public void getParcelable(Bundle bundle) {
        bundle.putInt(componentId + ".visible", getVisibility());
        bundle.putBoolean(componentId, (Boolean) getValue());
    }

    /**
     * Missing keys read as 0 and false, which mean VISIBLE and unchecked.
     */
    @Override
    public void restoreFromParcelable(Bundle bundle) {
        setVisibility(bundle.getInt(componentId + ".visible"));
        setValue(bundle.getBoolean(componentId));
    }

    public Switch getValueSwitch(){
        return this.toggleButton;
    }

    public SBTextView getTitleLabel() {
        return titleLabel;
    }

    //swipe az pager ovan horizontal swipe--- > viewpager gombot nem nyomhatjuk meg
    OnTouchListener viewPagerTouchListener = new OnTouchListener() {
        // The X position at the last ACTION_DOWN; every move is compared with it, not with the
        // previous move.
        private int prevMx;

        //parent viewgroupot vegye klikkeles alol
        private ViewGroup parent = SBSwitch.this;

        // Calling requestDisallowInterceptTouchEvent on this layout passes the request up to its
        // ancestors. A drag to the right by any amount, or to the left by more than 10 px, stops
        // them intercepting. For example, with a down at x=100, a move to 95 lets a parent
        // intercept, while a move to 85 does not.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int mx = (int)event.getX();

            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    //elfogja az eventet
                    prevMx = mx;
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // ha jobbra mozdul, vagy balra 10px-nel tobbet
                    if (mx - prevMx > 0 || prevMx - mx > 10) {
                        //takarja el alole
                        parent.requestDisallowInterceptTouchEvent(true);
                    } else {
                        //ha nem eseteben ne takarja, kattinthato a viewpager gomb
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //ne takarja fel onclick eseten, hogy lehessen kattintani
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Returning false leaves the event unconsumed, so the switch still handles it
            // normally.
            return false;

        }
    };


    /**
     * Switch tema eltipusai
     */
    public enum SwitchColor{
        /**
         * DEFAULT and GREEN inflate the same layout.
         */
        DEFAULT(R.layout.sbswitch_green), GREEN(R.layout.sbswitch_green),BLUE(R.layout.sbswitch_blue);

        /**
         * The layout resource id that initView inflates.
         */
        int drawable;

        SwitchColor(int drawable) {
            this.drawable = drawable;
        }
    }


}
