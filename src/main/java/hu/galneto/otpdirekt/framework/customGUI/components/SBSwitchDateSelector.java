/*
 * Pairs an SBSwitch with an SBDateSelector and reports a single String value: null when the switch
 * is checked, otherwise the date selector's value. Through onCheckedChanged, checking the switch
 * hides the date selector and unchecking shows it; setValue drives the same pair from the value
 * side. After justDateSelector, the switch is hidden and ignored, so the value always comes from
 * the date selector. The string save form uses the literal "null" for an empty value, and the
 * Bundle methods store nothing.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

public class SBSwitchDateSelector extends LinearLayout implements SBComponent, CompoundButton.OnCheckedChangeListener {

    TextView title;
    SBSwitch switcher;
    SBDateSelector dateSelector;
    String componentId;

    private boolean isJustDateSelector = false;

    public SBSwitchDateSelector(Context context) {
        super(context);
        // In the layout-editor preview no views are inflated, so the child fields stay null.
        // setValue, onCheckedChanged and justDateSelector look the views up again when needed.
        if (!isInEditMode())
            initView();
    }

    public SBSwitchDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            initView();
    }

    private void initView() {
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.sbswitchdateselector, this, true);
        switcher = findViewById(R.id.switcher);
        // The switch starts GONE, and nothing in this class makes it visible again.
        switcher.setVisibility(View.GONE);
        title = findViewById(com.obbevex.otpdirekt.R.id.title);
        dateSelector = findViewById(R.id.dateselector);
        switcher.setOnCheckedChangeListener(this);
    }

    @Override
    public String getComponentId() {
        return this.componentId;
    }

    @Override
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    @Override
    public Object getValue() {
        if (isJustDateSelector)
            return dateSelector.getValue();
        else {
            // Casts through the switch's declared Boolean type and then unboxes; a checked switch
            // means no date.
            if ((boolean) switcher.getTypeOfValue().cast(switcher.getValue())) {
                return null;
            } else
                return dateSelector.getValue();
        }
    }

    /**
     * Replaces the inner switch's checked listener with a no-op, which detaches this class, so
     * date visibility no longer follows the switch. The new touch listener consumes every touch,
     * so the switch cannot be toggled, and it replaces SBSwitch's drag listener.
     */
    public void disableSwitch(View.OnClickListener listener) {
        switcher.getValueSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        switcher.getValueSwitch().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // This resolves to the enclosing SBSwitchDateSelector's performClick, which
                    // fires whatever click listener is set on it when the finger lifts.
                    performClick();
                }
                return true;
            }
        });
    }

    /**
     * null checks the switch and hides the date selector. Any other value unchecks the switch,
     * passes the value to the date selector and shows it.
     */
    @Override
    public void setValue(Object object) {
        if (dateSelector == null)
            dateSelector = findViewById(R.id.dateselector);
        if (switcher == null)
            switcher = findViewById(R.id.switcher);
        if (object == null) {
            switcher.setValue(true);
            dateSelector.setVisibility(GONE);
        } else {
            switcher.setValue(false);
            dateSelector.setValue(object);
            dateSelector.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the same title on the switch, recolored to the darker grey, and on this component's own
     * title view.
     */
    @Override
    public void setTitle(String title) {
        switcher.setTitle(title);
        switcher.setTitleTextColor(R.color.SBDarkerTextGrey);
        this.title.setText(title);
    }

    public void setDateSelectorTitle(String title) {
        dateSelector.setTitle(title);
    }

    @Override
    public String getParcelableString() {
        if (getValue() == null) {
            return "null";
        }
        // Class.cast throws ClassCastException if the date selector's value is not a String.
        return getTypeOfValue().cast(getValue());
    }

    /**
     * Enables or disables both children; the container's own enabled state is unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        switcher.setEnabled(enabled);
        dateSelector.setEnabled(enabled);
    }

    /**
     * s must not be null. After a "null" restore, the date selector's own parcelable string goes
     * back through setValue. A non-null result there unchecks the switch and shows the selector
     * again.
     */
    @Override
    public void restoreFromParcelableString(String s) {

        if (s.equals("null")) {
            setValue(null);
        } else {
            setValue(s);
        }
        if (s.equals("null") && dateSelector != null) {
            setValue(getDateSelector().getParcelableString());
        }
    }

    /**
     * Hides the date selector while the switch is checked and shows it otherwise, so the screen
     * matches getValue's null-when-checked rule.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (dateSelector == null)
            dateSelector = findViewById(R.id.dateselector);
        if (b) {
            dateSelector.setVisibility(GONE);
        } else {
            dateSelector.setVisibility(VISIBLE);
        }
    }


    @Override
    public void getParcelable(Bundle bundle) {

    }

    @Override
    public void restoreFromParcelable(Bundle bundle) {

    }

    /**
     * Makes getValue ignore the switch from now on, shows the date selector and hides the switch.
     */
    public void justDateSelector() {
        this.isJustDateSelector = true;
        if (dateSelector == null)
            dateSelector = findViewById(R.id.dateselector);
        dateSelector.setVisibility(VISIBLE);
        if (switcher == null)
            switcher = findViewById(R.id.switcher);
        switcher.setVisibility(GONE);
    }

    public SBDateSelector getDateSelector() {
        return this.dateSelector;
    }

    public SBSwitch getSwitch() {
        return this.switcher;
    }

    @Override
    public View getView() {
        return this;
    }
}
