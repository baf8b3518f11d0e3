/*
 * Parses OCR text of a cheque's code lines into CheckData and verifies a check code. Code lines
 * are runs of angle-bracketed fields that seperateStringBYltgt splits into lists. getCheckData
 * reads the sum and narration according to the technical code in the last top field and takes the
 * account number from the beneficiary text, or else from the bottom line; getBeneficiaryFrom picks
 * the name line. checkSum folds a digit string through cdvcheck and compares the entry of cdvlast
 * it lands on with the given code.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.util.Log;

import hu.galneto.otpdirekt.communication.input.validator.AccountValidator;
import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CheckUtil {

	/**
	 * Indexed by digit plus previous state; its values are 0–9 and it has 19 entries, so the index
	 * stays in range.
	 */
	private static int cdvcheck[] = { 0, 9, 4, 6, 8, 2, 7, 1, 3, 5, 0, 9, 4, 6,
			8, 2, 7, 1, 3 };
	/**
	 * Indexed by the final state from cdvcheck.
	 */
	private static String[] cdvlast = { "09", "90", "81", "72", "63", "54",
			"45", "36", "27", "18" };

	/**
	 * Each flag says whether the sum or the narration is read from the top line. Lookup is by
	 * "TC_" plus the last field, so any other code throws and getCheckData returns null.
	 */
	private enum TechnicalCode {
		TC_51(true, true),
		TC_52(false, true),
		TC_53(true, false),
		TC_54(false, false),
		TC_55(false, false);
		private boolean sum;
		private boolean narration;

		public boolean isSum() {
			return sum;
		}

		public boolean isNarration() {
			return narration;
		}

		private TechnicalCode(boolean sum, boolean narration) {
			this.sum = sum;
			this.narration = narration;
		}
	}

	public static void main(String[] args) {

		String stre = " <27> <107002062789320951100005> <03686443> <606> <54>";

		checkSum(stre);

	}

	/**
	 * The first bracketed field is the expected code, and the rest are concatenated into the digit
	 * string. For the sample in main, code is "27".
	 */
	public static boolean checkSum(String str) {
		str = str.trim();
		List<String> lst = seperateStringBYltgt(str);
		if (lst == null) {
			return false;
		}

		String code = null;
		String cdv = "";

		for (String sCode : lst) {

			if (code == null) {
				code = sCode;
				continue;
			}
			cdv += sCode;

		}

		// An empty field list, e.g. from blank input, fails the check.
		if (code == null) {
			return false;
		}

		return checkSum(cdv, code);

	}

	/*
	 * <31> <107002062789320951100005> [ <1234567> <606> <09>
	 */
	public static boolean checkSum(String sum, String code) {
		Log.e("STR", sum);
		Log.e("STR", code);

		int cdvNum = 0;
		int number = 0;
		for (int i = 0; i < sum.length(); i++) {

			number = ((int) sum.charAt(i)) - ((int) '0');
			// Any non-digit character fails the check; an empty string leaves state 0 and yields
			// "09".
			if (number < 0 || number > 9) {
				return false;
			}

			// Trace for "12": state 0, then '1' gives cdvcheck[1]=9, then '2' gives
			// cdvcheck[11]=9, so the expected code is cdvlast[9]="18".
			cdvNum = cdvcheck[number + cdvNum];
		}
		String cdvSTR = cdvlast[cdvNum];

		Log.e("CDV", cdvSTR + " " + cdvNum);
		if (cdvSTR.equals(code)) {
			return true;
		}
		return false;

	}

	private static List<String> seperateStringBYltgt(String str) {

		try {
			// All spaces are removed, so each field must then start with '<'. A missing '>' makes
			// substring throw, which is caught and returns null. Example: "<27> <12>" gives
			// ["27","12"].
			str = str.replace(" ", "");

			List<String> lst = new ArrayList<String>();

			int index;

			while (str.length() > 0) {

				if (str.charAt(0) != '<') {
					return null;
				}

				index = str.indexOf('>');

				String temp = str.substring(1, index);
				lst.add(temp);
				str = str.substring(index + 1);

			}

			return lst;

		} catch (Exception exc) {
			exc.printStackTrace();
			return null;
		}
	}

	public static CheckData getCheckData(String bottom, String top,
			String beneficiary) {

		try {

			CheckData ret = new CheckData();

			Log.d("AAAAA", "topLine: " + top);
			Log.d("AAAAA", "bottomLine: " + bottom);

			Log.d("AAAAA", "beneficary: " + beneficiary);

			List<String> bottomList;
			List<String> topList;
			String tmpstr;

			bottomList = seperateStringBYltgt(bottom);

			topList = seperateStringBYltgt(top);

			// A null top list or an unknown code throws and lands in the catch, returning null.
			TechnicalCode technicalCode = TechnicalCode.valueOf("TC_"
					+ topList.get(topList.size() - 1));

			if (technicalCode.isSum()) {

				// The sum is the third-from-last top field; a non-numeric value makes parseInt
				// throw and the method return null.
				tmpstr = topList.get(topList.size() - 3);

				ret.setSum(Integer.parseInt(tmpstr));

				if (ret.getSum() == null)
					return null;

			}

			if (technicalCode.isNarration()) {

				// The narration is the second top field.
				ret.setNarration(topList.get(1));

				if (ret.getNarration() == null)
					return null;

			}
			String[] benfLines = beneficiary.split("\n");
			for (int i = 0; i < benfLines.length; i++) {

				// The letter O is replaced with zero before FormatUtil.returnJustNumbers. The
				// first line that AccountValidator accepts and that does not start with 0 wins.
				String cand = FormatUtil.returnJustNumbers(benfLines[i]
						.replace("O", "0"));

				if (AccountValidator.isValidAccount(cand)) {
					if (!cand.startsWith("0")) {
						ret.setAccountNumber(cand);
						break;
					}
				}

			}

			if (ret.getAccountNumber() == null) {
				// Fallback to the second bottom field, which is not passed through
				// AccountValidator; a leading 0 leaves the account number null.
				tmpstr = bottomList.get(1);
				tmpstr = FormatUtil.returnJustNumbers(tmpstr.replace("O", "0"));
				if (!tmpstr.startsWith("0")) {
					ret.setAccountNumber(tmpstr);
				}
			}

			ret.setBeneficiary(getBeneficiaryFrom(beneficiary,
					ret.getAccountNumber()));

			return ret;

		} catch (Exception exc) {
			exc.printStackTrace();
			return null;
		}

	}

	/**
	 * Returns the line that follows the last line setting a new maximum of digits. Lines "Name",
	 * "12345678", "Street 5" give "Street 5". If the record line is last, the earlier pick stays;
	 * empty text gives "".
	 */
	private static String getBeneficiaryFrom(String text, String accountno) {
		Log.e("BENEFICIARYFROM:", text);

		StringTokenizer tokenizer = new StringTokenizer(text, "\n");
		String tmpbeneficiary = "";
		int maxnum = 0;
		boolean pos = true;
		String nextToken = "";

		int lnum;
		int i;
		while (tokenizer.hasMoreTokens()) {

			nextToken = tokenizer.nextToken();

			if (pos) {
				pos = false;
				tmpbeneficiary = nextToken;
			}

			lnum = 0;
			for (i = 0; i < nextToken.length(); i++) {

				if (nextToken.charAt(i) >= (int) '0'
						&& nextToken.charAt(i) <= (int) '9') {
					lnum++;
				}

			}

			if (lnum > maxnum) {
				maxnum = lnum;
				pos = true;
			}

		}

		return tmpbeneficiary;

	}

}
