/*
 * Shows a single title label whose text is always upper-cased, whether it comes from setValue or
 * setTitle. getValue returns the upper-cased text, while the label's tag holds the string as
 * passed in. Inflation is skipped in the layout editor, so the label is looked up by id when first
 * needed. No state is saved or restored.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

public class SBUnderLinedCapitalTextView extends LinearLayout implements
        SBComponent {
    SBTextView titleLabel;
    String title;
    String componentId;

    public SBUnderLinedCapitalTextView(Context context) {
        super(context);
        if (!isInEditMode()) initView();
    }

    public SBUnderLinedCapitalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) initView();
    }

    private void initView() {
        ((Activity) getContext()).getLayoutInflater().inflate(
                R.layout.sbunderlinedcapitaltextview, this, true);
        titleLabel = findViewById(android.R.id.title);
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
        return title;
    }

    public void setValue(Object newValue) {
        if (newValue instanceof String) {
            // String.toUpperCase() uses the default locale, so the result can vary with the device
            // language.
            title = getTypeOfValue().cast(newValue).toUpperCase();
            if (titleLabel == null)
                titleLabel = (SBTextView) findViewById(android.R.id.title);
            titleLabel.setText(title);
            // The tag keeps the caller's original casing, unlike the title field.
            titleLabel.setTag(newValue);
        }
    }

    public void setTitle(String newTitle) {
        // A null title throws here, because toUpperCase is called before anything else.
        this.title = newTitle.toUpperCase();
        if (titleLabel == null)
            titleLabel = (SBTextView) findViewById(android.R.id.title);
        titleLabel.setText(title);
    }

    public View getView() {
        return this;
    }

    public String getParcelableString() {
        return null;
    }

    public void restoreFromParcelableString(String parcelable) {
    }

    public void getParcelable(Bundle parcelableObject) {
    }

    public void restoreFromParcelable(Bundle newValue) {
    }
}
