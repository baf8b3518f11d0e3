/*
 * Wraps an SBEditText inside a TextInputLayout as a titled input field that implements
 * SBComponent. The constructor picks one of several layouts by layoutType and reads XML attributes
 * (edit type, input type) before configuring the edit text, then registers itself as the edit
 * text's TextWatcher so every change clears the error and reaches an optional callback. The value
 * field changes only through setValue, while the saved state and getParcelableString read the live
 * text. Visibility is stored in a Bundle under a key built from componentId.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;
import com.google.android.material.textfield.TextInputLayout;

public class SBTitledEditText extends LinearLayout implements SBComponent, TextWatcher {
    /**
     * Set only by the constructor that takes a layout type; every other constructor leaves NONE,
     * which inflates the default layout.
     */
    private LAYOUT_TYPE layoutType = LAYOUT_TYPE.NONE;
    public enum LAYOUT_TYPE {NONE, AMOUNT, ACCOUNT, NARRATION, OPPOSITE, AMOUNT_WITH_COMMA, TELEKOD}
    /**
     * Codes 0 to 5 choose an SBEditText edit type in initView. Only the attribute constructors set
     * it, so a view built from code with a layout type keeps 0 and gets EDIT_NORMAL.
     */
    private int editType = 0;
    /**
     * Zero means no input type was given, and initView then leaves the edit text's own input type
     * alone.
     */
    private int inputType = 0;
    String hint;
    SBEditText valueEditText;
    TextInputLayout textInputLayout;
    String value;
    String componentId;
    /**
     * Becomes the inner edit text's id. Only the int constructor sets it; with the others setId
     * receives 0.
     */
    int editTextId;

    public SBTitledEditText(Context context) {
        super(context);
        initView();
    }

    public SBTitledEditText(Context context, LAYOUT_TYPE layoutType) {
        super(context);
        this.layoutType = layoutType;
        initView();
    }

    public SBTitledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttr must run before initView, because initView reads the editType and inputType it
        // fills in.
        initAttr(attrs);
        initView();
    }

    public SBTitledEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(attrs);
        initView();
    }

    @TargetApi(21)
    public SBTitledEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(attrs);
        initView();
    }

    public SBTitledEditText(Context context, int id) {
        super(context);
        editTextId = id;
        initView();
    }

    private void initAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SBTitledEditText);
        // Reads the attribute at styleable index 2 whether or not it is present, so a missing
        // attribute gives edit type 0.
        editType = typedArray.getInt(2, 0);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // Only index 0 is handled; any other attribute present in the set is skipped.
                case 0:
                    inputType = typedArray.getInt(attr,0);
                    break;
            }
        }
        typedArray.recycle();
    }

    public void setMaxCount(int maxCount) {
        valueEditText.setMaxLength(maxCount);
        // Replaces every filter already on the edit text with just this length filter. With
        // maxCount 10, input stops at 10 characters and the counter shows the count against 10.
        valueEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});

        textInputLayout.setCounterEnabled(true);
        textInputLayout.setCounterMaxLength(maxCount);
    }

    /**
     * Requires an Activity context for its inflater, or the cast throws. Each inflated layout must
     * hold an SBEditText with id edittext, and that view is looked up once the layout switch is
     * done.
     */
    private void initView() {
        //1) Ha valamelyik altipus nincs meghivva, default layout: sbtitlededittext
        switch (layoutType) {
            case NONE:
                ((Activity) getContext()).getLayoutInflater().inflate(R.layout.sbtitlededittext, this, true);
                textInputLayout = findViewById(R.id.textInputLayout);
                break;
            // AMOUNT and AMOUNT_WITH_COMMA inflate the same layout and differ only in their
            // layoutType value.
            case AMOUNT:
                ((Activity) getContext()).getLayoutInflater().inflate(R.layout.domestic_step1_amount, this, true);
                textInputLayout = findViewById(R.id.textInputLayoutAmount);
                break;
            case ACCOUNT:
                ((Activity) getContext()).getLayoutInflater().inflate(R.layout.domestic_step1_account, this, true);
                textInputLayout = findViewById(R.id.textInputLayoutAccount);
                break;
            case NARRATION:
                ((Activity) getContext()).getLayoutInflater().inflate(R.layout.domestic_step1_narration, this, true);
                textInputLayout = findViewById(R.id.textInputLayoutNarration);
                break;
            case OPPOSITE:
                ((Activity) getContext()).getLayoutInflater().inflate(R.layout.domestic_step1_opposite, this, true);
                textInputLayout = findViewById(R.id.textInputLayoutOpposite);
                break;
            case AMOUNT_WITH_COMMA:
                ((Activity) getContext()).getLayoutInflater().inflate(R.layout.domestic_step1_amount, this, true);
                textInputLayout = findViewById(R.id.textInputLayoutAmount);
                break;
            case TELEKOD:
                ((Activity) getContext()).getLayoutInflater().inflate(R.layout.threedsec_telekod, this, true);
                textInputLayout = findViewById(R.id.textInputLayoutTelekod);
                // Adds the toggle that shows or hides the typed characters for this layout only.
                textInputLayout.setPasswordVisibilityToggleEnabled(true);
                break;
        }
        //2) Eredmenykent visszakapjuk az adott komponenst
        valueEditText = (SBEditText) findViewById(R.id.edittext);
        // Runs after inflation, so the edit text no longer has its layout id and later
        // findViewById(R.id.edittext) lookups depend on editTextId.
        valueEditText.setId(editTextId);

        //3) Adott komponenshez tartozo alapertekek beallitasa

        if (inputType != 0){
            valueEditText.setInputType(inputType);
        }

        switch (editType) {
        case 0:
            valueEditText.setEditType(SBEditText.EditTypeEnum.EDIT_NORMAL);
            break;
        case 1:
            valueEditText.setEditType(SBEditText.EditTypeEnum.EDIT_ACCOUNT);
            break;
        case 2:
            valueEditText.setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT);
            break;
        case 3:
            valueEditText.setEditType(SBEditText.EditTypeEnum.EDIT_CARD);
            break;
        case 4:
            valueEditText.setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT_WITH_COMMA);
            break;
        case 5:
            valueEditText.setEditType(SBEditText.EditTypeEnum.EDIT_TELEKOD);
            break;
        // Any code outside 0 to 5 falls back to normal editing.
        default:
            valueEditText.setEditType(SBEditText.EditTypeEnum.EDIT_NORMAL);
            break;
    }

        // Txt Watcher interface beadasa
        valueEditText.addTextChangedListener(SBTitledEditText.this);
    }

    public String getEditComponentId() {
        // Reads the inner edit text's own component id, which is separate from this view's
        // componentId field.
        return valueEditText.componentId;
    }

    public void setEditComponentId(String componentId) {
        valueEditText.setComponentId(componentId);
    }

    public void setComponentOrientation(int orientation) {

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
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    @Override
    public Object getValue() {
        // Returns the last String passed to setValue (or null), not what the user has typed since;
        // use getEditTextValue or getParcelableString for the live text.
        return value;
    }

    @Override
    public void setValue(Object newValue) {
        // Non-String input, including null, is ignored, so both value and the displayed text stay
        // as they were.
        if (newValue instanceof String) {
            value = getTypeOfValue().cast(newValue);
            if (valueEditText == null)
                valueEditText = (SBEditText) findViewById(R.id.edittext);
            // setText triggers afterTextChanged, so setting a value also clears any error and
            // notifies the after-text listener.
            valueEditText.setText(value);
        }
    }

    @Override
    public void setTitle(String newTitle) {
        // The fallback lookup uses the default layout's id and matters only while the field is
        // still null.
        if (textInputLayout == null)
            textInputLayout = findViewById(R.id.textInputLayout);
        textInputLayout.setHint(newTitle);
    }

    public void setTitle(Spannable newTitle) {
        if (textInputLayout == null)
            textInputLayout = findViewById(R.id.textInputLayout);
        textInputLayout.setHint(newTitle.toString());
    }

    @Override
    public View getView() {
        return this;
    }

    public void setErrorMode(boolean errorMode) {
        // An empty message puts the layout into its error state without showing text; null clears
        // the error.
        textInputLayout.setError(errorMode ? "" : null);
    }

    public void setError(String error){
        textInputLayout.setError(error);
    }

    public void setHint(String hint) { }

    public SBEditText getValueEditText() {
        return valueEditText;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code that allows parent classes to save state
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        //end

        state.putParcelable(SUPERSTATE, superState);
        // Saves the live text, not the value field.
        state.putString(VALUE, valueEditText.getText().toString());

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // begin boilerplate code so parent classes can restore state
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable(SUPERSTATE);
        super.onRestoreInstanceState(superState);
        // end

        setValue(bundle.getString(VALUE));
    }

    private static final String SUPERSTATE = "superState";
    private static final String VALUE = "value";

    @Override
    public String getParcelableString() {
        return valueEditText.getText().toString();
    }

    @Override
    public void restoreFromParcelableString(String parcelable) {
        setValue(parcelable);
    }

    @Override
    public void getParcelable(Bundle parcelableObject) {
        // With a null componentId the key becomes "null.visible", so such components share one
        // entry.
        parcelableObject.putInt(componentId + ".visible", getVisibility());
    }

    @Override
    public void restoreFromParcelable(Bundle newValue) {
        // A missing key yields 0, which equals View.VISIBLE, so the view is shown when nothing was
        // saved.
        setVisibility(newValue.getInt(componentId + ".visible"));
    }


    private BeforeTextChangedListener beforeTextChangedListener;

    public void setBeforeTextChangedListener(BeforeTextChangedListener listener) {
        this.beforeTextChangedListener = listener;
    }

    public interface BeforeTextChangedListener {
        void beforeTextChanged(Editable s);
    }

    private AfterTextChangedListener afterTextChangedListener;

    public void setAfterTextChangedListener(AfterTextChangedListener listener) {
        this.afterTextChangedListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change, whether typed or set through setValue, removes the current error message.
        setError(null);
        if (afterTextChangedListener != null) {
            afterTextChangedListener.afterTextChanged(s);
        }
    }

    public interface AfterTextChangedListener {
        void afterTextChanged(Editable s);
    }

    public String getEditTextValue() {
        // Depends on SBEditText.getValue returning a non-null object, since toString is called on
        // the result.
        return valueEditText.getValue().toString();
    }

    @Override
    public void setEnabled(boolean status) {
        // Only the inner edit text is enabled or disabled; super.setEnabled is not called, so this
        // layout keeps its own enabled state.
        valueEditText.setEnabled(status);
    }
}
