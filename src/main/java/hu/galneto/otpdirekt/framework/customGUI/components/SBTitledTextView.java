/*
 * Shows a title and a value in two SBTextViews inflated from one layout, and lets callers restyle
 * either label or lay them out side by side or stacked. In the layout editor nothing is inflated,
 * so both label fields stay null and the setters look the labels up by id on demand. A boolean XML
 * attribute can make the value bold. The value is saved to and restored from a Bundle under the
 * componentId key.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

public class SBTitledTextView extends LinearLayout implements SBComponent {
    SBTextView titleLabel;
    SBTextView valueLabel;
    Context context;
    String title;
    String componentId;

    public SBTitledTextView(Context context) {
        super(context);
        this.context = context;
        if (!isInEditMode()) initView(null);
    }

    public SBTitledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!isInEditMode()) initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.sbtitledtextview, this, true);
        titleLabel = (SBTextView) findViewById(android.R.id.title);
        valueLabel = (SBTextView) findViewById(android.R.id.text1);
        if (attrs != null) {
            // Reuses the SBTitledEditText styleable; index 1 is read as the bold flag for the
            // value text.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SBTitledEditText);
            boolean bold = typedArray.getBoolean(1, false);
            if (bold) {
                valueLabel.setTypeface(Typeface.DEFAULT_BOLD);
            }
            typedArray.recycle();
        }
    }

    public void setComponentOrientation(int orientation) {
        ((LinearLayout) findViewById(android.R.id.content)).setOrientation(orientation);
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
                valueLabel.setGravity(Gravity.RIGHT);

                LinearLayout.LayoutParams titleLabelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLabel.setLayoutParams(titleLabelParam);

                // Zero width with weight 1 makes the value fill whatever width the wrapped title
                // leaves, and its right gravity pushes the text to the far edge.
                LinearLayout.LayoutParams valueLayoutParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                valueLayoutParam.weight = 1f;
                valueLabel.setLayoutParams(valueLayoutParam);
                break;

            case LinearLayout.VERTICAL:
                valueLabel.setGravity(Gravity.LEFT);

                // Both labels share one params object, each taking the full width on its own row.
                LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParam.weight = 1f;
                titleLabel.setLayoutParams(labelParam);
                valueLabel.setLayoutParams(labelParam);
                break;
        }
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public Class<String> getTypeOfValue() {
        return String.class;
    }

    public Object getValue() {
        return valueLabel.getValue();
    }

    public void setValue(Object newValue) {
        if (valueLabel == null)
            valueLabel = (SBTextView) findViewById(android.R.id.text1);
        valueLabel.setValue(newValue);
        // The raw object is also kept as the label's tag, so the caller's original value stays
        // available from the view.
        valueLabel.setTag(newValue);
    }

    public void setTitle(String newTitle) {
        // The title field keeps the raw string, even when setHtmlTitle shows it as formatted HTML.
        this.title = newTitle;
        if (titleLabel == null)
            titleLabel = (SBTextView) findViewById(android.R.id.title);
        titleLabel.setText(newTitle);
    }

    public void setHtmlTitle(String newTitle) {
        this.title = newTitle;
        if (titleLabel == null)
            titleLabel = (SBTextView) findViewById(android.R.id.title);
        titleLabel.setText(Html.fromHtml(newTitle));
    }

    public SBTextView getTitleLabel() {
        return titleLabel;
    }

    public SBTextView getValueLabel() {
        return valueLabel;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getParcelableString() {
        return null;
    }

    @Override
    public void restoreFromParcelableString(String parcelable) {
    }

    @Override
    public void getParcelable(Bundle parcelableObject) {
        // Casts the value to String, so a label holding any other type throws here; a null
        // componentId is used as the key "null".
        parcelableObject.putString(componentId, (String) getValue());
    }

    @Override
    public void restoreFromParcelable(Bundle newValue) {
        // A missing key gives null, which is passed on unchanged to setValue.
        setValue(newValue.getString(componentId));
    }

    public void setErrorMode(boolean errorMode) {
        // Only the title label shows the error mode; the value label is left alone.
        titleLabel.setErrorMode(errorMode);
    }

    public void setTitleLabelTextSize(int size) {
        // TextView.setTextSize(float) reads the number as scaled pixels, so 14 means 14sp.
        getTitleLabel().setTextSize(size);
    }

    public void setTitleLabelTextColor(int color) {
        getTitleLabel().setTextColor(color);
    }

    public void setTitleLabelTypeface(int typefaceStyle) {
        // Keeps the label's current typeface family and only changes the style, for example
        // Typeface.BOLD.
        getTitleLabel().setTypeface(getTitleLabel().getTypeface(), typefaceStyle);
    }

    public void setValueLabelTextSize(int size) {
        getValueLabel().setTextSize(size);
    }

    public void setValueLabelTextColor(int color) {
        getValueLabel().setTextColor(color);
    }

    public void setValueLabelTypeface(int typefaceStyle) {
        getValueLabel().setTypeface(getValueLabel().getTypeface(), typefaceStyle);
    }
}
