/*
 * Declares no members and implements no interface, so it holds no state.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

public class SBAmountEditText {
	
}
