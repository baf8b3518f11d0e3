package hu.galneto.otpdirekt.communication.output.output_000;

/**
 *
 * Links that an account might have
 *
 */
public enum AccountLinks {
	/**
	 * Inserting a constant before this one would shift its ordinal.
	 */
	DOMESTIC_FORINT_TRANSFER,
	ACCOUNT_HISTORY
}
