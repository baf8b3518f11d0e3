/*
 * Callback interface for number presses, delete, long-press delete and OK events.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

public interface OnButtonClickedListener {
	public void onNumberClicked(int number);
	public void onDeleteClicked();
	public void onOKClicked();
	public void onDeleteLongClicked();
}
