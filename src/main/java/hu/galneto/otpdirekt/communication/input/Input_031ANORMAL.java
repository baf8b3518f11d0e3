/*
 * Builds a request on a contract number: the number goes to the ancestor, and a fixed cancel mode
 * plus the given amount go into the map. The parser is set to show info messages too and the
 * refresh is forced.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithContractNumber;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

public class Input_031ANORMAL extends InputAncestorWithContractNumber {

	public static final String IMMEDIATELY_DEPOSIT_CANCEL_MODE = "isImmediatelyDepositCancelMode";
	public static final String IMMEDIATELY_DEPOSIT_CANCEL_MODE_STR = "FELTORES1";
	public static final String IMMEDIATELY_CANCEL_AMOUNT = "isImmediatelyCancelAmount";
	
	/**
	 * @param contractNumber contract number passed to the ancestor
	 * @param amount = isImmediatelyCancelAmount
	 */
	public Input_031ANORMAL(String contractNumber, String amount) {
		super(contractNumber);

		// The mode is always FELTORES1; only the amount comes from the caller, stored as given
		// even if null.
		setObject(IMMEDIATELY_DEPOSIT_CANCEL_MODE, IMMEDIATELY_DEPOSIT_CANCEL_MODE_STR);
		setObject(IMMEDIATELY_CANCEL_AMOUNT, amount);
	}
	
	@Override
	public ParserTemplate getParser() {
		ParserTemplate parser = super.getParser();
		parser.setShowInfoMsgsToo(true);
		return parser;
	}
	
	@Override
	public InputAncestor.RefreshType getRefreshType() {
		return InputAncestor.RefreshType.FORCE_REFRESH;
	}
	
	@Override public boolean isActive() {
		return true;
	}

	@Override public boolean isJovahagyasNeeded() {
		return true;
	}
}
