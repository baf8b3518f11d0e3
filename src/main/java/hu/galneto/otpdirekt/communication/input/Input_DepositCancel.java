/*
 * Turns a Record_007 into a deposit-cancel request by wrapping an inner 031 request built from the
 * record's contract id and formatted principal amount. The wrapper ancestor works on the wrapped
 * input.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputWrapperAncestor;
import hu.galneto.otpdirekt.communication.output.output_007.Record_007;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Wraps Input_031ANORMAL or Input_031BNORMAL.
 */
public class Input_DepositCancel extends InputWrapperAncestor {

	/**
	 * A single static formatter is configured once by the static block below. It allows at most
	 * two fraction digits, uses no grouping and uses a comma as the decimal separator, so 1234.5
	 * becomes "1234,5" and 1234.567 becomes "1234,57".
	 */
	private static DecimalFormat format = new DecimalFormat();
	static {
		format.setMaximumFractionDigits(2);
		format.setGroupingUsed(false);
		DecimalFormatSymbols dfs = format.getDecimalFormatSymbols();
		dfs.setDecimalSeparator(',');
		format.setDecimalFormatSymbols(dfs);
	}

	public Input_DepositCancel(Record_007 record, boolean normal) {
		// When normal is true the 031B variant is built, and otherwise the 031A variant; both
		// receive the same two arguments.
		if (normal) {
			input = new Input_031BNORMAL(record.getSzerzodes_azonosito(), format.format(record.getTokeosszeg()));
		} else {
			input = new Input_031ANORMAL(record.getSzerzodes_azonosito(), format.format(record.getTokeosszeg()));
		}
	}
	
	@Override
	public boolean isTechnicalDataNeeded() {
		return true;
	}
}
