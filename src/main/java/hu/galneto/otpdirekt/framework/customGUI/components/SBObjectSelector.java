/*
 * A titled spinner whose entries are Parcelable objects shown through ObjectSpinnerAdapter; the
 * selected object itself is the component's value. The constructors and setItems each build a
 * fresh adapter from the given list. getParcelable stores the list and the selected position in a
 * Bundle under keys prefixed by the component id. restoreFromParcelable reads them back, so both
 * must run with the same id.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.adapters.ObjectSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SBObjectSelector<T extends Parcelable> extends SBSelector implements SBComponent {

	SBTextView titleLabel;
	Spinner valueSpinner;
	String componentId;
	int editTextId;

	String balance;

	String balanceTitle;

	String title;

	List<T> items;
	/**
	 * The superclass receives an empty string array. The entries come only from this class's own
	 * adapter.
	 */
	public SBObjectSelector(Context context, List<T> list) {
		super(context, new String[0]);
		items = list;
		initView(list);
	}

	public SBObjectSelector(Context context, AttributeSet attrs, List<T> items) {
		super(context, attrs);
		this.items = items;
		initView(this.items);
	}

	public SBObjectSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new ArrayList<>();
		initView(items);
	}

	/**
	 * The context is cast to Activity to get its inflater, so constructing this view with any
	 * other context throws ClassCastException.
	 */
	private void initView(List<T> items) {
		Activity activity = (Activity) getContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		inflater.inflate(R.layout.sbselector, this, true);
		titleLabel = (SBTextView) this.findViewById(android.R.id.title);
		valueSpinner = (Spinner) this.findViewById(R.id.selector);

		ObjectSpinnerAdapter spinnerAdapter = new ObjectSpinnerAdapter(this.getContext());

		spinnerAdapter.setItems(items);
		valueSpinner.setAdapter(spinnerAdapter);
	}





	/**
	 * In horizontal mode both widths are 0 and the weights split the row 36/64 between title and
	 * spinner. In vertical mode one full-width params object is shared by both views. Any other
	 * value changes only the orientation.
	 */
	@Override
	public void setComponentOrientation(int orientation) {
		LinearLayout content = (LinearLayout) findViewById(android.R.id.content);
		content.setOrientation(orientation);
		switch (orientation) {
			case LinearLayout.HORIZONTAL:
				LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
				lpTitle.weight = 0.36f;
				titleLabel.setLayoutParams(lpTitle);
				LinearLayout.LayoutParams lpSpinner = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
				lpSpinner.weight = 0.64f;
				valueSpinner.setLayoutParams(lpSpinner);
				break;
			case LinearLayout.VERTICAL:
				LinearLayout.LayoutParams lpTitleVertical = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lpTitleVertical.weight = 1f;
				titleLabel.setLayoutParams(lpTitleVertical);
				valueSpinner.setLayoutParams(lpTitleVertical);
				break;
		}

	}

	@Override
	public String getComponentId() {
		return this.componentId;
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
		// This returns the adapter's item object, or null when nothing is selected.
		return valueSpinner.getSelectedItem();
	}

	@Override
	public void setValue(Object value) {
		if (this.valueSpinner == null) {
			this.valueSpinner = (Spinner) this.findViewById(R.id.edittext);
		}
		// If the value is not among the items, findPositionByElement returns the current position,
		// so the selection stays where it was.
		valueSpinner.setSelection(findPositionByElement(value));


	}



	@Override
	public void setSelection(int pos) {

		// A position equal to or above the item count is ignored. For example, with 3 items, pos 3
		// changes nothing.
		if (valueSpinner.getAdapter().getCount() > pos) {
			valueSpinner.setSelection(pos);
		}
	}

	/**
	 * A linear scan that calls equals on o, so o must not be null. It returns the first matching
	 * index. For example, an item at position 2 returns 2; if nothing matches, it falls back to
	 * the spinner's current position.
	 */
	private int findPositionByElement(Object o) {

		SpinnerAdapter adapter = valueSpinner.getAdapter();
		int index = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (o.equals(adapter.getItem(i))) {
				index = i;
				return index;
			}
		}
		return valueSpinner.getSelectedItemPosition();

	}


	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
		if (this.titleLabel == null) {
			this.titleLabel = (SBTextView) this.findViewById(android.R.id.title);
		}
		titleLabel.setText(title);
	}

	@Override
	public void setErrorMode(boolean flag) {
		titleLabel.setErrorMode(flag);
	}

	@Override
	public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
		// The listener is attached on a later pass of the view's message queue rather than during
		// this call.
		valueSpinner.post(new Runnable() {
			@Override
			public void run() {
				valueSpinner.setOnItemSelectedListener(listener);
			}
		});
	}

	/**
	 * Replacing the adapter resets the selection. Callers that need a position must set it again
	 * afterwards, as restoreFromParcelable does.
	 */
	public void setItems(List<T> items){
		this.items = items;
		ObjectSpinnerAdapter spinnerAdapter = new ObjectSpinnerAdapter(this.getContext());
		spinnerAdapter.setItems(items);
        valueSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
	}

	@Override
	public String getParcelableString() {
		// An empty string is returned because this component's state travels through the Bundle
		// methods below instead.
		return "";
	}

	@Override
	public String getBalanceTitle() {
		return this.balanceTitle;
	}

	@Override
	public void setBalanceTitle(String s) {
		this.balanceTitle = s;
	}

	@Override
	public Spinner getValueSpinner() {
		return valueSpinner;
	}

	@Override
	public void restoreFromParcelableString(String savedState) {

	}

	@Override
	public void restoreFromParcelable(Bundle bundle){
		setItems(bundle.<T>getParcelableArrayList(this.getComponentId() + "_list"));
		valueSpinner.setSelection(bundle.getInt(this.getComponentId() + "_list_selected"));
	}

	@Override
	public void getParcelable(Bundle bundle){
		// The raw cast requires items to be an ArrayList at runtime. A list of any other kind
		// throws ClassCastException here.
		bundle.putParcelableArrayList(this.getComponentId() + "_list", (ArrayList) items);
		bundle.putInt(this.getComponentId() + "_list_selected", valueSpinner.getSelectedItemPosition());
	}

}
