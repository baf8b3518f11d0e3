/*
 * Combines an auto-complete text field and a button, both inflated from one layout into this
 * LinearLayout, behind the SBComponent contract. Construction inflates the layout, disables the
 * field and gives the button a close icon. Text goes in through setValue or setTitle. It comes out
 * through getEditTextValue or the Bundle methods, which save and restore the text and visibility
 * under keys prefixed with componentId, so the id must be set before saving and again before
 * restoring.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.obbevex.otpdirekt.R;

/**
 * Custom component: auto-complete text field with an enable button
 */
public class SBAutoEdit extends LinearLayout implements SBComponent {

    private static final String SUPERSTATE = "superState";
    private static final String VALUE =  "value";
    private Context context;
    private Activity activity;
    private int inputType;

    private int editType;

    /**
     * Suffix of the Bundle key for the field's text; joined with componentId it gives keys such as
     * "id.AUTO_KEY".
     */
    String AUTO_KEY = "AUTO_KEY";

    /**
     * EditText that can be edited
     */
    public AutoCompleteTextView autoCompleteTextview;

    public SBButton button;

    /**
     * Last String passed to setValue; typing in the field does not update it, so it can differ
     * from getEditTextValue.
     */
    String value;

    String componentId;

    int editTextId;


    public SBAutoEdit(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SBAutoEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Inflates the component
     */


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        // The context must be an Activity, since this cast and the drawable lookup below throw
        // ClassCastException otherwise. The layout is attached to this view, so the returned view
        // is this container and findViewById searches its children.
        View inflate = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.motorway_autocomplete_layout, this, true);
        autoCompleteTextview = ((AutoCompleteTextView) inflate.findViewById(R.id.sbAutoEditText));

        button = (SBButton) inflate.findViewById(R.id.btnEnable);

        // When the field's Editable is non-null, the component and the field are disabled and the
        // button is given the close icon at construction time.
        if (autoCompleteTextview.getText() != null) {

            this.setEnabled(false);
            button.setBackground(((Activity) getContext()).getDrawable(R.drawable.ic_close_icon));
            autoCompleteTextview.setEnabled(false);
        }


    }

    /**
     * getter method for the underlying EditTextView
     *
     * @return EditText that can be edited
     */
    public AutoCompleteTextView getValueEditText() {
        return autoCompleteTextview;
    }

    /**
     * EditText edited by the user
     *
     * @return String value belonging to EditText
     */
    public String getEditTextValue() {
        // Reads the live text shown in the field, unlike getValue, which returns only what
        // setValue stored.
        return autoCompleteTextview.getText().toString();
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
    public Object getValue() {
        return value;
    }

    @Override
    public void setTitle(String title) {
        setEditTextTitle(title);
    }

    /**
     * Sets the text of the auto-complete field
     *
     * @param title to change to
     */
    public void setEditTextTitle(String title) {
        autoCompleteTextview.setText(title);
    }


    @Override
    public String getParcelableString() {
        return autoCompleteTextview.getText().toString();
    }

    @Override
    public void getParcelable(Bundle bundle) {
        bundle.putInt(componentId+".visible", this.getVisibility());

        // The text key is AUTO_KEY prefixed with componentId, like the visibility key.
        // restoreFromParcelable reads the same key.
        bundle.putString(componentId+"."+this.AUTO_KEY, this.getValueEditText().getText().toString());
    }

    @Override
    public void restoreFromParcelable(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, which equals View.VISIBLE, so a bundle saved
        // under another componentId leaves the component visible.
        setVisibility(bundle.getInt(componentId+".visible"));

        // A missing key yields null, which setValue ignores because null is not a String, so the
        // field keeps its current text.
        this.setValue(bundle.getString(componentId+"."+this.AUTO_KEY));
    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {

    }

    @Override
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {

            this.value = getTypeOfValue().cast(value);
            // Looks the field up again if the reference is still null when setValue runs.
            if (autoCompleteTextview==null) autoCompleteTextview = (AutoCompleteTextView) findViewById(R.id.sbAutoEditText);
            autoCompleteTextview.setText(this.value);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
