/*
 * Passes the contract number to the ancestor and stores under fixed keys the cancel mode
 * VISSZAVEZETES2 and the caller's amount, which this class does not check; isActive and
 * isJovahagyasNeeded return true.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithContractNumber;

public class Input_031BNORMAL extends InputAncestorWithContractNumber {

	public static final String DEPOSIT_CANCEL_MODE = "isDepositCancelMode";
	public static final String DEPOSIT_CANCEL_MODE_STR = "VISSZAVEZETES2";
	public static final String CANCEL_AMOUNT = "isCancelAmount";
	
	public Input_031BNORMAL(String contractNumber, String amount) {
		super(contractNumber);

		setObject(DEPOSIT_CANCEL_MODE, DEPOSIT_CANCEL_MODE_STR);
		setObject(CANCEL_AMOUNT, amount);
	}

	@Override public boolean isActive() {
		return true;
	}

	@Override public boolean isJovahagyasNeeded() {
		return true;
	}
}
