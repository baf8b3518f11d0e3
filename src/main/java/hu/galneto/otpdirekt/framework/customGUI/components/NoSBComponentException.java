/*
 * Checked exception for an unsupported list entry or a failed component lookup.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

public class NoSBComponentException extends Exception {
	private static final long serialVersionUID = -3895735531259474761L;

	public NoSBComponentException() {
		super();
	}
}
