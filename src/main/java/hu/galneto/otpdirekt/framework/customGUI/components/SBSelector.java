/*
 * Wraps a title label and a Spinner of strings in one layout, exchanging the selected string or
 * position with callers. Construction inflates the layout through the Context cast to Activity and
 * backs the spinner with an ArrayAdapter over a resizable list, which setItems replaces and the
 * add and remove methods edit in place. Values are set by matching strings against adapter items,
 * and state round-trips only as the selected position through the parcelable-string pair.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.obbevex.otpdirekt.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SBSelector extends LinearLayout implements SBComponent {

    String componentId;
    int editTextId;
    String title;
    String balanceTitle;
    String balance;
    SBTextView titleLabel;
    Spinner valueSpinner;

    public SBSelector(Context context, String[] items, int style) {
        super(context);

        initView(items);
    }

    public SBSelector(Context context, String[] items) {
        super(context);

        initView(items);
    }

    public SBSelector(Context context, AttributeSet set, String[] items) {
        super(context, set);

        initView(items);
    }

    public SBSelector(Context context, AttributeSet set) {
        super(context, set);

        initView(new String[]{});
    }

    /**
     * Requires the view's Context to be an Activity, since the layout inflater is taken from it.
     */
    private void initView(String[] items) {
        ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.sbselector_mobile, this, true);
        titleLabel = (SBTextView) this.findViewById(android.R.id.title);

        valueSpinner = (Spinner) findViewById(R.id.selector);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(),
                R.layout.spinner_chosenitem, android.R.id.text1, new ArrayList<String>(Arrays.asList(items)));
        adapter.setDropDownViewResource(R.layout.spinner_dropdown); // The drop down vieww
        valueSpinner.setAdapter(adapter);
    }

    public void setComponentOrientation(int orientation) {
        // Looks up android.R.id.content inside this component's own inflated layout, which must
        // provide it.
        LinearLayout linearLayout = ((LinearLayout) this.findViewById(android.R.id.content));
        linearLayout.setOrientation(orientation);
        LayoutParams titleLp, valueLP;

        switch (orientation) {
            case VERTICAL:
                // Vertical: title and spinner share one full-width params object with equal
                // weight.
                titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                titleLp.weight = 1;
                titleLabel.setLayoutParams(titleLp);
                valueSpinner.setLayoutParams(titleLp);
                break;

            case HORIZONTAL:
                // Horizontal: zero widths with weights 0.36 and 0.64 give the title about a third
                // of the row and the spinner the rest; any other value only changes the
                // orientation.
                titleLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                titleLp.weight = 0.36f;
                titleLabel.setLayoutParams(titleLp);

                valueLP = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                valueLP.weight = 0.64f;
                valueSpinner.setLayoutParams(valueLP);
                break;
            default:
                break;
        }
    }

    @Override
    public void getParcelable(Bundle parcelable) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void restoreFromParcelable(Bundle parcelable) {

    }

    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public void setComponentId(String id) {
        this.componentId = id;
    }

    @Override
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    @Override
    public Object getValue() {
        // Returns the selected item string, or null when nothing is selected, as with an empty
        // adapter.
        return valueSpinner.getSelectedItem();
    }

    public String getAccountBalance()
    {
        return  balance;
    }

    @Override
    public void setValue(Object newValue) {
        if (newValue instanceof String) {
            String string = getTypeOfValue().cast(newValue);
            if (valueSpinner == null) {
                valueSpinner = (Spinner) findViewById(R.id.edittext);
            }
            // An unmatched string keeps the current position, since findPositionByElement falls
            // back to it.
            int position = findPositionByElement(string);
            valueSpinner.setSelection(position);
        }
    }

    public void setSelection(int position)
    {
        // Positions at or beyond the item count are ignored rather than passed to the spinner.
        if (valueSpinner.getAdapter().getCount() > position)
        {
            valueSpinner.setSelection(position);
        }
    }

    public int getSelection()
    {
        return valueSpinner.getSelectedItemPosition();
    }

    /**
     * Linear search by equals; when items repeat, the first equal one wins.
     */
    private int findPositionByElement(String element) {
        SpinnerAdapter adapter = valueSpinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (element.equals(adapter.getItem(i))) {
                return i;
            }
        }
        return valueSpinner.getSelectedItemPosition();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (titleLabel == null) {
            titleLabel = (SBTextView) findViewById(android.R.id.title);
        }
        // A null or empty title hides the label; a later non-empty title sets the text but does
        // not make it visible again.
        if (title == null || title.equals("")) {
            titleLabel.setVisibility(GONE);
        }
        titleLabel.setText(title);
    }

    public void setErrorMode(boolean isError) {
        titleLabel.setErrorMode(isError);
    }

    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        if (listener != null) {
            // The listener is attached in a Runnable posted to the spinner, so it takes effect
            // only after this call returns and queued work runs; null is ignored here, and
            // nullOnItemSelectedListener detaches instead.
            valueSpinner.post(new Runnable() {
                @Override
                public void run() {
                    valueSpinner.setOnItemSelectedListener(listener);
                }
            });
        }
    }

    public void nullOnItemSelectedListener() {
        valueSpinner.setOnItemSelectedListener(null);
    }

    public void setItems(String[] items) {
        setItems(items, R.layout.spinner_chosenitem);
    }

    public void setItems(String[] items, int resource) {
        // A fresh adapter replaces the old one, dropping earlier items and the selection; resource
        // must contain a TextView with id android.R.id.text1.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this.getContext(), resource, android.R.id.text1, new ArrayList<String>(Arrays.asList(items)));

        adapter.setDropDownViewResource(R.layout.spinner_dropdown); // The drop down vieww
        valueSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setTitleVisibleGone() {
        titleLabel.setVisibility(GONE);
    }

    public void addItems(String[] items) {
        // The cast holds because each adapter set in this class is an ArrayAdapter of strings over
        // an ArrayList.
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) valueSpinner.getAdapter();

        for (String item : items) {
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public void addItem(String item) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) valueSpinner.getAdapter();
        adapter.add(item);
        adapter.notifyDataSetChanged();
    }

    public void removeItems(String[] items) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) valueSpinner.getAdapter();
        for (String item : items) {
            // Removes only the first item equal to each given string; absent strings are skipped.
            adapter.remove(item);
        }
        adapter.notifyDataSetChanged();
    }

    public void removeItem(String item) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) valueSpinner.getAdapter();
        adapter.remove(item);
        adapter.notifyDataSetChanged();
    }

    public String getBalanceTitle() {
        return balanceTitle;
    }

    public void setBalanceTitle(String balanceTitle) {
        this.balanceTitle = balanceTitle;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the spinner is enabled or disabled; super is not called, so this layout's own
        // enabled state stays as it was.
        valueSpinner.setEnabled(enabled);
    }

    @Override
    public String getParcelableString() {
        // Saves the position as decimal text, -1 when nothing is selected.
        return Integer.toString(valueSpinner.getSelectedItemPosition());
    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {
        if(parcelableString != null) {
            // The string must parse as an integer or Integer.parseInt throws
            // NumberFormatException; null is skipped.
            valueSpinner.setSelection(Integer.parseInt(parcelableString));
        }
    }

    public Spinner getValueSpinner() {
        return valueSpinner;
    }
}
