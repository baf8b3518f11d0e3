package hu.galneto.otpdirekt.framework.customGUI.components.countychooser;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;

/**
 * A spinner whose tap opens a multi-choice dialog of its items; the chosen items show joined by
 * ", " and the listener hears them (as indices, shown strings and items) when the dialog's select
 * button is pressed.
 */
public class MultiSelectionSpinner extends AppCompatSpinner {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);

        void selectedCustomItems(List<CustomItem> customItems);
    }

    private final List<CustomItem> items = new ArrayList<>();
    private boolean[] selection = new boolean[0];
    private final ArrayAdapter<String> adapter;
    private OnMultipleItemsSelectedListener listener;
    private String dialogTitle = "";
    private String selectButtonText = "OK";
    private String cancelButtonText = "Cancel";

    public MultiSelectionSpinner(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    public void setDialogTexts(String title, String selectButton, String cancelButton) {
        this.dialogTitle = title;
        this.selectButtonText = selectButton;
        this.cancelButtonText = cancelButton;
    }

    public void setCustomItems(List<CustomItem> customItems) {
        items.clear();
        if (customItems != null) {
            items.addAll(customItems);
        }
        selection = new boolean[items.size()];
        refreshText();
    }

    public List<CustomItem> getSelectedCustomItems() {
        List<CustomItem> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selection[i]) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selection[i]) {
                selected.add(i);
            }
        }
        return selected;
    }

    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<>();
        for (CustomItem item : getSelectedCustomItems()) {
            selected.add(item.getValue());
        }
        return selected;
    }

    @Override
    public boolean performClick() {
        final boolean[] working = selection.clone();
        String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).getValue();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(dialogTitle)
                .setMultiChoiceItems(labels, working, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        working[which] = isChecked;
                    }
                })
                .setPositiveButton(selectButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selection = working;
                        refreshText();
                        if (listener != null) {
                            listener.selectedIndices(getSelectedIndices());
                            listener.selectedStrings(getSelectedStrings());
                            listener.selectedCustomItems(getSelectedCustomItems());
                        }
                    }
                })
                .setNegativeButton(cancelButtonText, null)
                .show();
        return true;
    }

    private void refreshText() {
        StringBuilder sb = new StringBuilder();
        for (String s : getSelectedStrings()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(s);
        }
        adapter.clear();
        adapter.add(sb.toString());
        adapter.notifyDataSetChanged();
    }
}
