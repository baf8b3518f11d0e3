/*
 * Callback contract with two methods, each given the approval-send output: one for a confirmed
 * outcome, one for a rejected one.
 */
package hu.galneto.otpdirekt.framework.customGUI.smsdialog;

import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES;

public interface SmsCodeConfirmListener {
	void confirmed(Output_JOVAHAGYASKULDES output);
	void rejected(Output_JOVAHAGYASKULDES output);
}
