/*
 * Models one account: its display name, number, currency code, rights list and an error flag, with
 * an abstract balance supplied by subclasses. Several results are computed from these fields: the
 * display name, a formatted balance with its currency mark, a cached list of page links, and the
 * customer's active cards on this account, which are fetched through the communication factory.
 * Static classifiers sort account number strings into OTP, corporate, private, self-government,
 * technical and securities kinds. They do this by reading fixed character positions, and each one
 * builds on isOTPAccount, which requires the "117" prefix and at least 16 characters.
 */
package hu.galneto.otpdirekt.communication.output.output_000;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.validator.AccountValidator;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Szamla {
	/**
	 * Lengths of the short and long account number forms, checked by the classifiers below.
	 */
	public static final int LONGACCOUNT_LENGTH = 24;
	public static final int SHORTACCOUNT_LENGTH = 16;
	public static final String OTPCODE = "117";

	/**
	 * Returns false if the validator records any entry in the map. Otherwise the number must also
	 * start with "117". A null number is rejected before validation runs.
	 */
	public static boolean isOTPSzamla(final String num) {
		if (num == null) {
			return false;
		}

		final Map<String, String> valid = new HashMap<>();

		AccountValidator.validateAccount(valid, "null", num);
		if (valid.keySet().size() > 0) {
			return false;
		}

		if (num.startsWith(OTPCODE)) {
			return true;
		}

		return false;
	}

	/**
	 * A display name set by the user; getName prefers it over szamla_neve when it is non-empty.
	 */
	String name;

	String szamla_neve;

	String accountNumber;

	String kcode;

	String devizanem_out;

	List<String> jogok = new ArrayList<>();

	/**
	 * Any value other than exactly "HUF" counts as foreign currency, including null and the empty
	 * string.
	 */
	public boolean isDevizaSzamla() {
		return !"HUF".equals(devizanem_out);
	}
	
	/**
	 * Unlike isDevizaSzamla, a null or empty currency code returns false here, so only a non-empty
	 * code other than "HUF" gives true.
	 */
	public boolean isDevizaSzamlaOrNull() {
		if ("HUF".equals(devizanem_out)) {
			return false;
		}
		else if (devizanem_out == null || devizanem_out.equals("")) {
			return false;
		}
		else {
			return true;
		}
	}

	boolean hibas;
	
	/**
	 * Built on the first getAccountLinks call and then reused, so later currency or
	 * subclass-relevant changes do not alter it.
	 */
	List<AccountLinks> buttons = null;
	
	public List<AccountLinks> getAccountLinks() {
		if (buttons == null) {
			buttons = new ArrayList<>();

			// A forint BankSzamla gets the domestic transfer link ahead of the history link; every
			// other account gets only the history link.
			if (this instanceof BankSzamla && !this.isDevizaSzamla()) {
				buttons.add(AccountLinks.DOMESTIC_FORINT_TRANSFER);
			}
			buttons.add(AccountLinks.ACCOUNT_HISTORY);
		}
		return buttons;
	}
	
	public List<Record_OTPUGYFELKARTYALEKERDEZES> getBankkartyak() {
		final List<Record_OTPUGYFELKARTYALEKERDEZES> result = new ArrayList<>();
		// Fetches the full card list on each call. accountNumber must be non-null, and each card's
		// status must be non-null, because equals is called on both.
		final Output_OTPUGYFELKARTYALEKERDEZES output = OTPCommunicationFactory.communicationInstance()
				.getBankkartyak();
		
		if (output != null && output.getKartyak() != null) {
			for (final Record_OTPUGYFELKARTYALEKERDEZES kartya : output.getKartyak()) {
				// Keeps only cards tied to this account whose status is "1".
				if (this.accountNumber.equals(kartya.getSzamlaszam()) && kartya.getKartyastatusz().equals("1")) {
					result.add(kartya);
				}
			}
		}		
		return result;
	}

	public String getName() {

		// Traced cases: name null with szamla_neve "" gives ""; name "" with szamla_neve "Bér"
		// formats "Bér"; name "" with szamla_neve "" reaches the formatter with "".
		if (this.name == null && this.szamla_neve == null)
			return "";

		if (this.name == null && this.szamla_neve.equals(""))
			return "";

		if ("".equals(this.name) && this.szamla_neve == null)
			return "";

		if (this.name != null && !this.name.equals("")) {
			return this.name;

		}

		return FormatUtil.formatAccountName(this.szamla_neve, true);
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getAccountNumber() {
		return this.accountNumber;
	}

	public void setAccountNumber(final String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getKcode() {
		return this.kcode;
	}

	public void setKcode(final String kcode) {
		this.kcode = kcode;
	}

	public String getDevizanem_out() {
		return this.devizanem_out;
	}

	public void setDevizanem_out(final String devizanem_out) {
		this.devizanem_out = devizanem_out;
	}

	public List<String> getJogok() {
		return this.jogok;
	}

	public void setJogok(final List<String> jogok) {
		this.jogok = jogok;
	}

	public abstract Double getBalance();

	public boolean isHibas() {
		return this.hibas;
	}

	public void setHibas(final boolean hibas) {
		this.hibas = hibas;
	}

	public void setSzamla_neve(final String szamla_neve) {
		this.szamla_neve = szamla_neve;
	}

	public String getSzamla_neve() {
		return this.szamla_neve;
	}

	/**
	 * Formats the subclass balance, adds one space, then appends the mark for the three-letter
	 * currency code.
	 */
	public String getBalanceStringWithCurrency() {
		final Double balance = this.getBalance();
		String st = FormatUtil.formatAmount(balance, false) + " ";
		st = st + FormatUtil.formatCurrencyFrom3DigitToMark(this.getDevizanem_out());
		return st;

	}

	public static boolean isSecuritiesAccount(String accNumStr) {
		boolean isSecAcc = false;
		if (isOTPAccount(accNumStr)) {
			if (accNumStr.length() < 9) {
				return false;
			}
			else {
				// Example: "1178000040000000" is OTP, has no corporate, private or self-government
				// pattern, and has '4' at index 8, so it is a securities account.
				if (!isCorporateAccount(accNumStr) && !isPrivateAccount(accNumStr) && !isSelfGovernmentAccount(accNumStr)) {
					if (accNumStr.substring(8, 9).equals("4")) {
						isSecAcc = true;
					}
				}
			}
		}
		return isSecAcc;
	}	

	public static boolean isOTPAccount(String accNumStr) {
		boolean isOTPAcc = false;
		// Strings shorter than 16 characters are not OTP accounts, so every classifier that relies
		// on this check rejects them.
		if (accNumStr != null && accNumStr.length() >= SHORTACCOUNT_LENGTH) {
			if (accNumStr.substring(0, 3).equals(OTPCODE)) {
				isOTPAcc = true;
			}
		}
		return isOTPAcc;
	}

	public static boolean isCorporateAccount(String accNumStr) {
		return (isCorporateForeignExchangeAccount(accNumStr) || isCorporateHUFAccount(accNumStr));
	}

	public static boolean isCorporateForeignExchangeAccount(String accNumStr) {
		boolean isCorpForexAcc = false;
		// The substring runs before the OTP check, so the input must be non-null and at least 5
		// characters long.
		String global = accNumStr.substring(3, 5);
		if (isOTPAccount(accNumStr)) {
			if (global.equals("63") || global.equals("64")) {
				isCorpForexAcc = true;
			}
		}
		return isCorpForexAcc;
	}

	public static boolean isCorporateHUFAccount(String accNumStr) {
		boolean isCorpHufAcc = false;
		String global = accNumStr.substring(3, 5);
		if (isOTPAccount(accNumStr)) {
			// Index 8 must be '2', and digits 3–4 must not be a private, self-government or
			// corporate foreign-exchange code.
			if (accNumStr.substring(8, 9).equals("2")) {
				if (!global.equals("70") && !global.equals("71") && !global.equals("72") && !global.equals("73")
						&& !global.equals("74") && !global.equals("75") && !global.equals("76") && !global.equals("77")
						&& !global.equals("78") && !global.equals("63") && !global.equals("64") && !global.equals("51")) {
					isCorpHufAcc = true;
				}
			}
			// A technical account counts as corporate HUF even when the digit rules above fail.
			if (isTechnicalAccount(accNumStr)) {
				isCorpHufAcc = true;
			}
		}
		return isCorpHufAcc;
	}

	public static boolean isTechnicalAccount(String accNumStr) {
		boolean isTecnAcc = false;
		if (isOTPAccount(accNumStr)) {
			if (accNumStr.substring(3, 8).equals("69006")) {
				isTecnAcc = true;
			}
		}
		return isTecnAcc;
	}

	public static boolean isPrivateAccount(String accNumStr) {
		return (isPrivateHUFAccount(accNumStr) || isPrivateForeignExchangeAccount(accNumStr));
	}

	public static boolean isPrivateHUFAccount(String accNumStr) {
		boolean isPrivHufAcc = false;
		String global = accNumStr.substring(3, 5);
		if (isOTPAccount(accNumStr)) {
			if (global.equals("70") || global.equals("71") || global.equals("72") || global.equals("73")
					|| global.equals("74") || global.equals("77") || global.equals("78")) {
				isPrivHufAcc = true;
			}
		}
		return isPrivHufAcc;
	}

	public static boolean isPrivateForeignExchangeAccount(String accNumStr) {
		boolean isPrivForAcc = false;
		String global = accNumStr.substring(3, 5);
		if (isOTPAccount(accNumStr)) {
			if (global.equals("75") || global.equals("76")) {
				isPrivForAcc = true;
			}
		}
		return isPrivForAcc;
	}

	public static boolean isSelfGovernmentAccount(String accNumStr) {
		return (isSelfGovernmentHUFAccount(accNumStr) || isSelfGovernmentExchangeAccount(accNumStr));
	}

	public static boolean isSelfGovernmentExchangeAccount(String accNumStr) {
		boolean isSelfGovForAcc = false;
		// Only 16-character numbers qualify: digits 3–4 must be "51" and digits 5–6 must not be
		// "00".
		if (isOTPAccount(accNumStr) && accNumStr.length() == SHORTACCOUNT_LENGTH) {
			if (accNumStr.substring(3, 5).equals("51") && !accNumStr.substring(5, 7).equals("00")) {
				isSelfGovForAcc = true;
			}
		}
		return isSelfGovForAcc;
	}

	public static boolean isSelfGovernmentHUFAccount(String accNumStr) {
		return (isSelfGovernmentHUFMainAccount(accNumStr) || isSelfGovernmentHUFViceAccount(accNumStr));
	}

	public static boolean isSelfGovernmentHUFMainAccount(String accNumStr) {
		boolean isSelfGovHUFAcc = false;
		if (isOTPAccount(accNumStr)
				&& (accNumStr.length() == SHORTACCOUNT_LENGTH || (accNumStr.length() == LONGACCOUNT_LENGTH && accNumStr.endsWith("00000000")))) {
			if (accNumStr.substring(8, 10).equals("15") || accNumStr.substring(8, 10).equals("16")) {
				// Digits 3–4 "51" are excluded here, unlike in the outer vice-account check.
				if (!accNumStr.substring(3, 5).equals("51") && !isCorporateAccount(accNumStr)
						&& !isPrivateAccount(accNumStr)) {
					isSelfGovHUFAcc = true;
				}
			}
		}
		return isSelfGovHUFAcc;
	}

	public static boolean isSelfGovernmentHUFViceAccount(String accNumStr) {
		return (isSelfGovernmentOuterHUFViceAccount(accNumStr) || isSelfGovernmentInnerHUFViceAccount(accNumStr));
	}

	public static boolean isSelfGovernmentOuterHUFViceAccount(String accNumStr) {
		boolean isSelfGovHUFViAcc = false;
		// Only 24-character numbers with a non-zero last block qualify. Digits 8–9 must be "15" or
		// "16".
		if (isOTPAccount(accNumStr) && accNumStr.length() == LONGACCOUNT_LENGTH && !(accNumStr.endsWith("00000000"))) {
			if (accNumStr.substring(8, 10).equals("15") || accNumStr.substring(8, 10).equals("16")) {
				if (!isCorporateAccount(accNumStr) && !isPrivateAccount(accNumStr)) {
					isSelfGovHUFViAcc = true;
				}
			}
		}
		return isSelfGovHUFViAcc;
	}

	public static boolean isSelfGovernmentInnerHUFViceAccount(String accNumStr) {
		boolean isInnerSelfGovHUFViAcc = false;
		if (isOTPAccount(accNumStr)) {
			// Matches on digits 3–7 alone, for any OTP-length number.
			if (accNumStr.substring(3, 8).equals("51009")) {
				isInnerSelfGovHUFViAcc = true;
			}
		}
		return isInnerSelfGovHUFViAcc;
	}

}
