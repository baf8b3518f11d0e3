/*
 * Binds DepositorBook entries to recycled list rows, filling the number, last query time and, when
 * the Controller allows it, the draw status. Every row's swipeable overlay gets the same touch
 * listener passed in by CpdList, and the row's book number is stored on the overlay so the delete
 * button can find it. updateEntries replaces the whole backing list, and remove(int) lets the drag
 * listener delete by position after its animation.
 */
package hu.galneto.carprizedraw.framework.gui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obbevex.otpdirekt.R;

import hu.galneto.carprizedraw.entity.DepositorBook;
import hu.galneto.carprizedraw.framework.controller.Controller;
import hu.galneto.carprizedraw.framework.gui.components.CpdListItem;
import hu.galneto.carprizedraw.framework.gui.components.CpdTextView;

import java.util.List;

public class CpdAdapter extends ArrayAdapter<DepositorBook> {

	private LayoutInflater inflater;
	/**
	 * A single listener instance is shared by every row, so it keeps the state of one gesture at a
	 * time.
	 */
	private View.OnTouchListener touchListener;

	public CpdAdapter(Context context, int textViewResourceId, List<DepositorBook> bookList,
			View.OnTouchListener listener) {
		super(context, textViewResourceId, bookList);
		this.inflater = LayoutInflater.from(context);
		this.touchListener = listener;
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public DepositorBook getItem(int position) {
		return super.getItem(position);
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	
	/**
	 * ArrayAdapter removes the first entry equal to the book, so with duplicate books an earlier
	 * copy may go instead of the one at whichPos; a null entry is skipped.
	 */
	public void remove(int whichPos) {
		DepositorBook book = getItem(whichPos);
		if(book != null) {
			remove(book);
		}
	}
	
	@Override
	public void remove(DepositorBook object) {
		super.remove(object);
	}
	
	/**
	 * A non-null v is a recycled row whose holder was stored as its tag, which saves repeated
	 * findViewById calls.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View listItem = v;
		ViewHolder holder;
		if (v == null) {
			listItem = inflater.inflate(R.layout.list_item, null);

			holder = new ViewHolder();
			holder.overlay = (CpdListItem) listItem.findViewById(R.id.list_item);

			holder.numberText = (CpdTextView) holder.overlay.findViewById(R.id.lbl_list_item_number);
			holder.queryDateText = (CpdTextView) holder.overlay.findViewById(R.id.lbl_list_item_query_date);
			holder.stateText = (CpdTextView) holder.overlay.findViewById(R.id.lbl_list_item_state);

			listItem.setTag(holder);
		} else {
			holder = (ViewHolder) listItem.getTag();
		}

		DepositorBook book = getItem(position);
		if(book != null) {
			// Listener and number are set on each bind because a recycled overlay may still carry
			// another book's number.
			holder.overlay.setOnTouchListener(touchListener);
			holder.overlay.setNumber(book.getNumber());
			holder.numberText.setText(book.getNumber());
			holder.queryDateText.setText(book.getLastTimeOfQuery());
			// Status is cleared rather than left alone, otherwise a recycled row would show the
			// previous book's status.
			if(Controller.INSTANCE.isNumberStatusVisible(book.getNumber())) {
				holder.stateText.setText(book.getDrawResult().getStatus());
			} else {
				holder.stateText.setText("");
			}
		}
		return listItem;
	}
	
	/**
	 * A null list leaves the current entries untouched, while an empty list clears them.
	 */
	public void updateEntries(List<DepositorBook> bookList) {
		if(bookList != null) {
			clear();
			for(DepositorBook book : bookList) {
				add(book);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's child views so that binding does no lookups.
	 */
	private static class ViewHolder {
		private CpdListItem overlay;
		private CpdTextView numberText;
		private CpdTextView queryDateText;
		private CpdTextView stateText;
	}
}
