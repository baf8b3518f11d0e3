package hu.galneto.otpdirekt.framework.customGUI.components.countychooser;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;

/**
 * A titled form component choosing several items (the counties of a county vignette) with a
 * MultiSelectionSpinner. Its value is the list of chosen items.
 */
public class SBMultiSelector extends LinearLayout implements SBComponent {

    private String componentId;
    private final SBTextView titleLabel;
    private final MultiSelectionSpinner valueSpinner;

    public SBMultiSelector(Context context, List<CustomItem> items) {
        super(context);
        setOrientation(VERTICAL);
        titleLabel = new SBTextView(context);
        addView(titleLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        valueSpinner = new MultiSelectionSpinner(context);
        addView(valueSpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        valueSpinner.setCustomItems(items);
    }

    public MultiSelectionSpinner getValueSpinner() {
        return valueSpinner;
    }

    public void setSelectorDialogTitle(String title, String selectButton, String cancelButton) {
        valueSpinner.setDialogTexts(title, selectButton, cancelButton);
    }

    public void setMultipleItemSelectorListener(MultiSelectionSpinner.OnMultipleItemsSelectedListener listener) {
        valueSpinner.setListener(listener);
    }

    public void setErrorMode(boolean isError) {
        titleLabel.setErrorMode(isError);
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
        return List.class;
    }

    @Override
    public Object getValue() {
        return valueSpinner.getSelectedCustomItems();
    }

    @Override
    public void setValue(Object value) {
    }

    @Override
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    @Override
    public String getParcelableString() {
        return null;
    }

    @Override
    public void getParcelable(Bundle bundle) {
        bundle.putIntegerArrayList(componentId + "_selected", new ArrayList<>(valueSpinner.getSelectedIndices()));
    }

    @Override
    public void restoreFromParcelable(Bundle bundle) {
    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {
    }
}
