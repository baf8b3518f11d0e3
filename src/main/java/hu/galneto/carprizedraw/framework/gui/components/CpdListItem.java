package hu.galneto.carprizedraw.framework.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The sliding overlay of a list row: remembers the row's book number and whether it is swiped
 * open to show the delete button.
 */
public class CpdListItem extends RelativeLayout {

	private String number;
	private boolean stateOpenForDelete;

	public CpdListItem(Context context) {
		super(context);
	}

	public CpdListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CpdListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isStateOpenForDelete() {
		return stateOpenForDelete;
	}

	public void swapState() {
		stateOpenForDelete = !stateOpenForDelete;
	}
}
