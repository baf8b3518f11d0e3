/*
 * Checked exception thrown when a listed component has a null or empty id.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

public class NoComponentIdException extends Exception {

	private static final long serialVersionUID = -2642292727121298929L;

	public NoComponentIdException() {
		super();
	}
}
