/*
 * A compound view that pairs a switch with a titled text field, and the field shows only while the
 * switch is on. Turning the switch on shows the field, focuses it, opens the soft keyboard through
 * the activity passed to setActivity, and puts the cursor at the end of the text. Turning it off
 * hides the field. The state saves as one string, the switch state and the text joined by a pipe.
 * Restoring it sets the switch and the field's visibility while the change listener is detached.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.obbevex.otpdirekt.R;

public class SBSwitchEditText extends LinearLayout implements SBComponent {

    private SBTitledEditText titledEditText;
    private SwitchCompat switchCompat;

    private Context context;
    /**
     * Must be set through setActivity before the user can turn the switch on, because the change
     * listener asks it for the input method service.
     */
    private Activity activity;
    private String componentId;

    public SBSwitchEditText(Context context) {
        super(context);

        this.context = context;
        init();
    }

    public SBSwitchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    public SBSwitchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SBSwitchEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
        init();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requires a context that is an Activity, since getContext() is cast to get the layout
     * inflater. The field starts hidden to match the unchecked switch.
     */
    private void init() {
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.sb_switch_edit_text, this, true);

        titledEditText = view.findViewById(R.id.templateNameEditText);
        titledEditText.setVisibility(View.GONE);

        switchCompat =  view.findViewById(R.id.switcher);
        switchCompat.setOnCheckedChangeListener(getOnCheckedChangeListener());
    }

    /**
     * Builds a new listener on each call, which lets restoreFromParcelableString put one back
     * after detaching it.
     */
    private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    titledEditText.setVisibility(View.VISIBLE);
                    // Focus moves to the field before showSoftInput is asked to open the keyboard
                    // for it.
                    titledEditText.getValueEditText().requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(titledEditText.getValueEditText(), InputMethodManager.SHOW_IMPLICIT);

                    String text = titledEditText.valueEditText.getText().toString();
                    // Puts the cursor after the last character, e.g. at 5 for "hello", so typing
                    // continues the existing text.
                    titledEditText.getValueEditText().setSelection(text.length());
                } else {
                    titledEditText.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Only the switch is enabled or disabled. super is not called, so this layout's own enabled
     * flag and the text field stay as they are.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        switchCompat.setEnabled(isEnabled);
    }

    public void setSwitchTitle(String title) {
        switchCompat.setText(title);
    }

    public void setEditTextTitle(String title) {
        titledEditText.setTitle(title);
    }

    public void showError(String message) {
        titledEditText.setError(message);
    }

    public String getEditTextValue() {
        return this.titledEditText.getValueEditText().getText().toString();
    }

    public boolean isChecked() {
        return this.switchCompat.isChecked();
    }

    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Class<?> getTypeOfValue() {
        return String.class;
    }

    /**
     * Returns the field's text even while the switch is off and the field hidden. isChecked tells
     * the two cases apart.
     */
    @Override
    public Object getValue() {
        return this.titledEditText.getValueEditText().getText().toString();
    }

    @Override
    public void setValue(Object value) {

        this.titledEditText.setValue(value);
    }

    @Override
    public void setTitle(String title) {
        setEditTextTitle(title);
    }

    /**
     * Gives e.g. "true|1234" or "false|". Text that itself holds pipes survives, because the
     * restore splits at the first pipe only.
     */
    @Override
    public String getParcelableString() {
        return isChecked() + "|" + getValue();
    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {

        if (parcelableString == null)
            return;

        // A limit of 2 splits only at the first pipe: "true|a|b" gives ["true", "a|b"], and
        // "false" with no pipe gives one element.
        String[] split = parcelableString.split("\\|", 2);
        boolean checked = split[0].equals("true");

        // Restore the switch state without triggering the listener
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(checked);

        // Visibility is set here by hand because the detached listener will not do it. No focus or
        // keyboard is requested on restore.
        if (checked) {
            titledEditText.setVisibility(View.VISIBLE);
            String text = titledEditText.valueEditText.getText().toString();
            titledEditText.getValueEditText().setSelection(text.length());
        } else
            titledEditText.setVisibility(View.GONE);

        switchCompat.setOnCheckedChangeListener(getOnCheckedChangeListener());

        // An empty text saves as e.g. "true|", which splits to ["true", ""], and the current text
        // is left as it is.
        if (split.length == 1 || split[1].isEmpty())
            return;

        String val = split[1];
        titledEditText.setValue(val);
    }

    @Override
    public void getParcelable(Bundle outState) {

    }

    @Override
    public void restoreFromParcelable(Bundle savedInstanceState) {

    }
}
