/*
 * ListView for DepositorBook rows whose adapter and swipe listener are created together by
 * initAdapter. It exposes its CpdAdapter directly and shifts getPositionForView down by one, which
 * gives the adapter index the drag listener uses.
 */
package hu.galneto.carprizedraw.framework.gui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.obbevex.otpdirekt.R;

import hu.galneto.carprizedraw.entity.DepositorBook;

import java.util.List;

public class CpdList extends ListView {

	private CpdAdapter adapter;

	public CpdList(Context context) {
		super(context);
		init(context);
	}

	public CpdList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CpdList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
	}
	
	/**
	 * Must run before updateList, which otherwise throws a NullPointerException because adapter is
	 * still null; each call creates a fresh listener and adapter.
	 */
	public void initAdapter(List<DepositorBook> bookList) {
		CpdDragListener newTouchListener = new CpdDragListener(this);
		adapter = new CpdAdapter(getContext(), R.layout.list_item, bookList, newTouchListener);
		setAdapter(adapter);
	}
	
	@Override
	public CpdAdapter getAdapter() {
		// Returns the typed field, which is null until initAdapter has run.
		return adapter;
	}
	
	public void updateList(List<DepositorBook> bookList) {
		adapter.updateEntries(bookList);
	}
	
	/**
	 * Example: ListView position 3 gives adapter index 2; a view that is not in the list yields
	 * INVALID_POSITION minus one, which is -2.
	 */
	@Override
	public int getPositionForView(View view) {
		// one less than the ListView position
		return super.getPositionForView(view) - 1;
	}
}
