package hu.galneto.szepkartya.model;

/**
 * The encrypted card identifier and code of the last balance login, reused by the history
 * queries of other date ranges.
 */
public class LastLogin {

	public static String isIdentificationData;
	public static String isSecretData;
}
