/*
 * Wraps a labelled Spinner whose choices are CustomItem objects. It inflates the shared selector
 * layout and binds an ArrayAdapter directly to the items list, so the add methods change that list
 * and then only notify the adapter. A selection can be set by position or by an item's key string,
 * and getValue hands back the selected CustomItem. State is saved into and restored from a Bundle
 * under keys built from componentId plus the two postfixes, while the string-based save and
 * restore do nothing.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;

import java.util.ArrayList;
import java.util.List;

public class SBCustomItemSelector extends SBSelector implements SBComponent {

    /**
     * Appended to componentId to form the Bundle key of the saved item list; POSTFIX_LIST_SELECTED
     * forms the key of the saved selected position in the same way.
     */
    public final static String POSTFIX_LIST = "_list";
    public final static String POSTFIX_LIST_SELECTED = "_list_selected";

    Spinner valueSpinner;
    SBTextView titleLabel;

    /**
     * The list the adapter is built on; ArrayAdapter keeps this same List rather than a copy, so
     * it must be mutable for the add, remove and clear methods to work.
     */
    List<CustomItem> items;

    int editTextId;
    String componentId;
    String title;
    String balanceTitle;
    String balance;

    public SBCustomItemSelector(Context context, List<CustomItem> items) {
        super(context, new String[0]);
        this.items = items;
        initView(items);
    }

    public SBCustomItemSelector(Context context, AttributeSet attrs, List<CustomItem> items) {
        super(context, attrs);
        this.items = items;
        initView(items);
    }

    /**
     * Starts from an empty ArrayList so items can be added later with addItem or addItems.
     */
    public SBCustomItemSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();
        initView(items);
    }

    private void initView(List<CustomItem> items) {

        // The context must be an Activity, otherwise this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.sbselector, this, true);

        titleLabel = findViewById(android.R.id.title);
        valueSpinner = findViewById(R.id.selector);

        // The chosen item is drawn with spinner_chosenitem, and its text goes into
        // android.R.id.text1, taken from each CustomItem's toString as ArrayAdapter does by
        // default.
        ArrayAdapter<CustomItem> adapter = new ArrayAdapter<CustomItem>(getContext(), R.layout.spinner_chosenitem, android.R.id.text1, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        valueSpinner.setAdapter(adapter);
    }

    @Override
    public void setComponentOrientation(int orientation) {

        LinearLayout contentLayout = findViewById(android.R.id.content);

        contentLayout.setOrientation(orientation);

        // Horizontal puts label and spinner side by side with zero widths and weights 0.36 and
        // 0.64, so the label gets 36% of the width. Vertical stacks them at full width. Any other
        // value only changes the container's orientation.
        switch (orientation) {
            case LinearLayout.HORIZONTAL: {

                LinearLayout.LayoutParams titleLabelLS = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleLabelLS.weight = 0.36f;
                titleLabel.setLayoutParams(titleLabelLS);

                LinearLayout.LayoutParams valueEditTextLS = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                valueEditTextLS.weight = 0.64f;
                valueSpinner.setLayoutParams(valueEditTextLS);

            }
            break;

            case LinearLayout.VERTICAL: {

                // One LayoutParams instance is shared by both children.
                LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ls.weight = 1.0f;

                titleLabel.setLayoutParams(ls);
                valueSpinner.setLayoutParams(ls);
            }
            break;


        }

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
    public CustomItem getValue() {
        // Returns the selected CustomItem, or null when the spinner has nothing selected.
        return (CustomItem) valueSpinner.getSelectedItem();
    }

    @Override
    public void setValue(Object value) {
        // Only String keys are handled; any other type, null included, is ignored.
        if (value instanceof String) {
            String valueToSet = getTypeOfValue().cast(value);
            if (valueSpinner == null) {
                valueSpinner = findViewById(R.id.edittext);
            }
            valueSpinner.setSelection(findPositionByElement(valueToSet));
        }
    }

    /**
     * Scans the items in order, comparing the key with each item's getKey, and the first match
     * wins. With no match it returns the current position, so setValue leaves the selection
     * unchanged. For example, key "B" over items keyed A, B, B gives 1.
     */
    private int findPositionByElement(String keyStringOfElement) {
        SpinnerAdapter adapter = valueSpinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (keyStringOfElement.equals(((CustomItem) adapter.getItem(i)).getKey())) {
                return i;
            }
        }
        return valueSpinner.getSelectedItemPosition();
    }

    @Override
    public void setSelection(int position) {
        // Positions at or past the item count are ignored instead of being passed to the spinner.
        if (valueSpinner.getAdapter().getCount() > position) {
            valueSpinner.setSelection(position);
        }
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (titleLabel == null) {
            titleLabel = findViewById(android.R.id.title);
        }
        titleLabel.setText(title);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setErrorMode(boolean errors) {
        titleLabel.setErrorMode(errors);
    }

    @Override
    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        // Attaching is posted to the spinner's message queue, so the listener is set only after
        // work already queued on the UI thread has run, and selections made before then do not
        // reach it.
        valueSpinner.post(new Runnable() {
            public void run() {
                valueSpinner.setOnItemSelectedListener(listener);
            }
        });
    }

    public void setItems(List<CustomItem> items) {
        this.items = items;
        // Replaces the adapter rather than changing the old one, so the new list becomes the
        // backing list that later add and remove calls change.
        ArrayAdapter<CustomItem> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_chosenitem, android.R.id.text1, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        valueSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void addItems(List<CustomItem> items) {
        ArrayAdapter<CustomItem> adapter = (ArrayAdapter) valueSpinner.getAdapter();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void addItem(CustomItem item) {
        ArrayAdapter<CustomItem> adapter = (ArrayAdapter) valueSpinner.getAdapter();
        // the adapter is backed by the items list itself
        this.items.add(item);
        adapter.notifyDataSetChanged();
    }

    public void removeItems(List<CustomItem> items) {
        ArrayAdapter<CustomItem> adapter = (ArrayAdapter) valueSpinner.getAdapter();
        this.items.removeAll(items);
        for (CustomItem item : items) {
            adapter.remove(item);
        }
        adapter.notifyDataSetChanged();
    }

    public void clear() {
        ArrayAdapter<CustomItem> adapter = (ArrayAdapter) valueSpinner.getAdapter();
        this.items.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    public void removeItem(CustomItem item) {
        ArrayAdapter<CustomItem> adapter = (ArrayAdapter) valueSpinner.getAdapter();
        this.items.remove(item);
        adapter.remove(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getBalanceTitle() {
        return balanceTitle;
    }

    @Override
    public void setBalanceTitle(String balanceTitle) {
        this.balanceTitle = balanceTitle;
    }

    @Override
    public Spinner getValueSpinner() {
        return valueSpinner;
    }

    @Override
    public void restoreFromParcelable(Bundle savedInstanceState) {
        ArrayList<CustomItem> items = savedInstanceState.getParcelableArrayList(getComponentId() + POSTFIX_LIST);
        // Leaves the component untouched when no list was saved under this component's key.
        if (items == null) {
            return;
        }
        setItems(items);
        // Bundle.getInt gives 0 when the position key is absent, so the first item is selected in
        // that case. The string saved under the bare componentId is not read back here.
        valueSpinner.setSelection(savedInstanceState.getInt(getComponentId() + POSTFIX_LIST_SELECTED));

    }

    @Override
    public void getParcelable(Bundle toSaveState) {
        // The list is saved as a copy in an ArrayList, whatever List type items is. The selected
        // position goes under componentId plus
        // "_list_selected". The selected item's value, when not null, goes under the bare
        // componentId.
        toSaveState.putParcelableArrayList(getComponentId() + POSTFIX_LIST, new ArrayList<CustomItem>(items));
        // getSelectedItemPosition is AdapterView.INVALID_POSITION (-1) when nothing is selected,
        // and that value is saved as it is.
        toSaveState.putInt(getComponentId() + POSTFIX_LIST_SELECTED, valueSpinner.getSelectedItemPosition());
        CustomItem item = (CustomItem) valueSpinner.getSelectedItem();
        if (item != null && item.getValue() != null) {
            toSaveState.putString(getComponentId(), item.getValue());
        }
    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {

    }

    /**
     * Returns an empty string; this component's state is carried only by getParcelable and
     * restoreFromParcelable.
     */
    @Override
    public String getParcelableString() {
        return "";
    }
}
