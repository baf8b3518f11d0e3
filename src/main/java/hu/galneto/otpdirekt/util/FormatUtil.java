/*
 * Stateless helpers that turn raw strings and numbers into display text: account, card, tax and
 * phone numbers get dashes or a template, amounts get space-grouped whole parts and two decimals,
 * distances switch between metres and kilometres, and server messages are stripped and translated
 * through the communication factory's language lookup.
 */
package hu.galneto.otpdirekt.util;

import android.content.Context;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.output.OutputMessage;

import java.text.CharacterIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class FormatUtil {

	private final static String PHONENUMMBER_TEMPLATE = "***(**)***-**-**";
	private static final String ERROR_KEY_SECTION_SEPARATOR = ".";

	/**
	 * Inserting at 16 before 8 keeps the second position from shifting: 111111112222222233333333
	 * becomes 11111111-22222222-33333333; with 16 or fewer characters only the dash at 8 is added,
	 * and null returns null.
	 */
	public static String formatAccountNumber(String number) {
		if (number != null) {
			if (number.length() > 16) {
				number = number.substring(0, 16) + "-" + number.substring(16);
			}
			if (number.length() > 8) {
				number = number.substring(0, 8) + "-" + number.substring(8);
			}
		}
		return number;
	}

	public static String formatCardNumber(String number) {
		if (number != null) {
			// Length is checked before dashes are stripped, so only a 15-character input gets the
			// 4-6-5 grouping, e.g. 123456789012345 becomes 1234-567890-12345.
			if (number.length() == 15) {
				number = number.replaceAll("-", "");
				number = number.substring(0, 4) + "-" + number.substring(4, 10) + "-" + number.substring(10);
			} else {

				number = number.replaceAll("-", "");
				// Positions run from 16 down to 4 so each insert leaves the lower positions
				// unshifted: 1234567812345678 becomes 1234-5678-1234-5678; a dash is added only
				// where characters follow it.
				for (int i = 16; i > 0; i -= 4) {
					if (number.length() > i) {
						number = number.substring(0, i) + "-" + number.substring(i);
					}
				}
			}
		}
		return number;
	}

	public static final String formatSpinnerAccount(final String accountName, final String accountNumber,
			final String accountAvaibleBalance, final String accountCurrency) {

		String accountSpinnerStr = "";

		accountSpinnerStr = formatAccountNumber(accountNumber) + "\n";
		accountSpinnerStr += accountName + "\n";

		accountSpinnerStr += accountAvaibleBalance + " " + accountCurrency;

		return accountSpinnerStr;
	}

	public static String replaceNullWithEmpty(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	public static String returnJustNumbers(String str) {
		return str.replaceAll("\\D+", "");
	}

	public static String formatPhoneNumberByValue(String phoneNumber) {
		String temp = new String(phoneNumber);
		String phoneNumTemplate = PHONENUMMBER_TEMPLATE;

		// Each input character fills the next asterisk of the 12-slot template, so 123456789012
		// gives 123(45)678-90-12; shorter input leaves asterisks in place, and characters past the
		// twelfth change nothing.
		for (int i = 0; i < temp.length(); i++) {
			phoneNumTemplate = phoneNumTemplate.replaceFirst("\\*", String.valueOf(temp.charAt(i)));
		}

		return phoneNumTemplate.toString();
	}

	public static String formatAmount(String amount, boolean alwaysShowDecimals) {

		try {
			return formatAmount(Double.valueOf(Double.parseDouble(amount)), alwaysShowDecimals);
		} catch (Exception e) {
			return amount;
		}

	}

	public static String formatAmount(Double amount, boolean alwaysShowDecimals) {
		Double d = amount != null ? amount : 0;
		Long l = Long.valueOf((long) Math.abs(d));

		String s = l.toString();
		StringBuilder sb = new StringBuilder();
		int j = s.length();
		// Takes the whole part of the absolute value and groups it from the right in threes, with
		// a space before each full group: 1234567 gives 1 234 567; the minus sign is added
		// afterwards.
		while (j > 0) {
			if (j > 3) {
				sb.insert(0, s.substring(j - 3, j));
				sb.insert(0, " ");
			} else {
				sb.insert(0, s.substring(0, j));
			}
			j -= 3;
		}
		if (d < 0)
			sb.insert(0, "-");
		NumberFormat formatter = new DecimalFormat();
		formatter.setGroupingUsed(false);
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');

		((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
		// The fraction comes from a second DecimalFormat pass with grouping off and '.' forced as
		// the separator, so splitting on '.' yields the whole and fraction parts.
		String strTemp = formatter.format(d);
		String[] decArray = strTemp.split("\\.");
		// A fraction is shown when it is non-zero or when alwaysShowDecimals is set, and a
		// one-digit fraction is padded: 1234567.5 ends as 1 234 567.50, and 12.0 with
		// alwaysShowDecimals as 12.00.
		if ((decArray != null && decArray.length > 1 && !"".equals(decArray[1])
				&& Integer.parseInt(decArray[1]) != 0) || alwaysShowDecimals) {
			sb.append(".");
			if (decArray != null && decArray.length > 1) {
				sb.append(decArray[1]);
				if (decArray[1].length() == 1) {
					sb.append("0");
				}
			} else {
				sb.append("00");
			}
		}
		return sb.toString();
	}

	/**
	 * Pads 0 to 9 with a leading zero and keeps only the last two digits of longer values: 7 gives
	 * 07, and 123 gives 23.
	 */
	public static String toTwoDigits(int i) {
		String s;
		if (i > 9) {
			s = Integer.toString(i);
		} else {
			s = "0" + i;
		}
		if (s.length() > 2)
			s = s.substring(s.length() - 2, s.length());
		return s;
	}

	public static int[] parseDate(String date) {
		// Expects three dot-separated integers, with spaces around them allowed; the middle one is
		// reduced by one, so 10. 3. 7 gives {10, 2, 7}. Fewer parts or non-numeric parts throw.
		String[] dateArray = date.split("\\.");
		return new int[] { Integer.parseInt(dateArray[0].trim()), Integer.parseInt(dateArray[1].trim()) - 1,
				Integer.parseInt(dateArray[2].trim()) };
	}

	public static String formatCurrencyFrom3DigitToMark(String currency) {
		// Case-insensitive: huf gives Ft and eur gives EUR; other codes come back as given. Null
		// throws, which formatAmountWithCurrency avoids by passing an empty string.
		if (currency.toUpperCase().equals("HUF")) {
			return "Ft";
		} else if (currency.toUpperCase().equals("EUR")) {
			return "EUR";
		}

		return currency;
	}

	public static String formatAmountWithCurrency(Double amount, boolean alwaysShowDecimals, String currency) {
		if (currency == null) {
			currency = "";
		}
		return formatAmount(amount, alwaysShowDecimals) + " " + formatCurrencyFrom3DigitToMark(currency);
	}

	public static String formatTransferAmountToTwoDigits(String amount) {
		// Switches to a comma separator and pads to two decimals: 12 gives 12,00, 12, gives 12,00,
		// and 12,5 gives 12,50; three or more decimals are left as they are, and empty input stays
		// empty.
		amount = amount.replace(".", ",");
		if (amount.length() > 0) {
			int index = amount.indexOf(",");
			if (index < 0) {
				amount = amount + ",00";
			} else if (index == amount.length() - 1) {
				amount = amount + "00";
			} else if (index == amount.length() - 2) {
				amount = amount + "0";
			}

			// index was found before padding, so it still marks a leading comma: ,5 becomes ,50
			// and then 0,50.
			if (index == 0) {
				amount = "0" + amount;
			}
		}
		return amount;
	}

	public static String concatenateErrors(List<OutputMessage> messages) {
		StringBuffer result = new StringBuffer();

		boolean isFirst = true;
		for (OutputMessage message : messages) {
			if (isFirst) {
				isFirst = false;
			} else {
				result.append("\n");
			}

			result.append(translateMessage(message.getMessage()));
		}

		return result.toString();
	}

	/**
	 * Drops the last dot-separated section of the key until the language lookup returns something
	 * other than the key itself, then returns that translation: a.b.c with only a.b known gives
	 * the text of a.b. If no prefix is known, the original message is returned untranslated.
	 */
	private static String translateMessage(String message) {
		String translatedMessage = message;
		int lastIndex = 0;
		while (lastIndex != -1) {
			if (!OTPCommunicationFactory.languageInstance().getMessage(translatedMessage).equals(translatedMessage)) {
				break;
			}
			lastIndex = translatedMessage.lastIndexOf(ERROR_KEY_SECTION_SEPARATOR);

			if (lastIndex != -1) {
				translatedMessage = translatedMessage.substring(0, lastIndex);
			}
		}

		if (lastIndex == -1) {
			translatedMessage = message;
		} else {
			translatedMessage = OTPCommunicationFactory.languageInstance().getMessage(translatedMessage);

		}
		return translatedMessage;
	}

	public static String formatDistance(double dis) {

		DecimalFormat df = new DecimalFormat();
		StringBuilder txt = new StringBuilder("");

		// Below 1 gives 0 m, below 1000 whole metres, below 10000 kilometres with one decimal, and
		// above that whole kilometres: 2345 gives 2.3 km and 23456 gives 23 km; the separators
		// follow the default locale.
		if (dis < 1) {
			txt.append("0 m");
		} else if (dis < 1e3) {
			df.setMaximumFractionDigits(0);
			txt.append(df.format(dis) + " m");
		} else if (dis < 1e4) {
			df.setMaximumFractionDigits(1);
			txt.append(df.format(dis / 1e3) + " km");
		} else {
			df.setMaximumFractionDigits(0);
			txt.append(df.format(dis / 1e3) + " km");
		}

		return txt.toString();

	}

	public static String errorMessageFormatter(String str) {
		try {
			CharacterIterator it = new StringCharacterIterator(str);
			int length = str.length();
			int start = 0;
			char ch = it.first();
			for (; ch != CharacterIterator.DONE; ch = it.next()) {
				if (ch == '=') {
					break;
				}
				start++;
			}
			// no '=' found: keep everything after the first character
			if (ch == CharacterIterator.DONE) {
				start = 0;
			}

			// Keeps the text after the first '=' and drops the final character, then removes each
			// ERROR: occurrence: key=ERROR:Bad input] gives Bad input. Any exception, such as from
			// null or empty input, returns str unchanged.
			start = start + 1;
			length = length - 1;
			String withouthHashPart = str.substring(start, length);
			int withouthHashPartLength = withouthHashPart.length();
			CharacterIterator itW = new StringCharacterIterator(withouthHashPart);
			StringBuffer extStr = new StringBuffer(withouthHashPart);
			for (int i = 0; i + 5 < extStr.length(); i++) {
				if (extStr.charAt(i) == 'E' && extStr.charAt(i + 1) == 'R' && extStr.charAt(i + 2) == 'R'
						&& extStr.charAt(i + 3) == 'O' && extStr.charAt(i + 4) == 'R' && extStr.charAt(i + 5) == ':') {
					extStr.delete(i, i + 6);
				}
			}
			EQLLogger.log("withouttheerrorword: " + extStr);
			return String.valueOf(extStr);
		} catch (Exception e) {
			EQLLogger.log("---------errorMessageFormatter message: " + str);
			return str;
		}
	}

	public static String stringToFormDisplayFormat(String str) {
		if (str == null || str.equals("") || str.equals(" ")) {
			str = "-";
		}
		return str;
	}

	/**
	 * In Hungarian the label follows date, and with isFrom set the from or from2 text is chosen by date's
	 * last one or two characters. Other languages put the label before date.
	 */
	public static String displayDateSelectorString(boolean isFrom, String date) {
		String result = "";
		if (LanguageProperties.instance().getLanguage().equals("hu")) {
			if (!isFrom) {
				result = date + GUIUtil.getValue("mobilalkalmazas.ui.accountHistory." + (isFrom ? "from" : "to"), isFrom ? "-tól"
						: "-ig");
			} else {
				// Picks from2 when date ends in 1, 4, 5, 7, 9, 10, 12 or 22, and from otherwise;
				// e.g. a date ending in 15 takes from2 and one ending in 20 takes from. date needs
				// at least two characters unless it ends in 1.
				if (!date.substring(date.length() - 1, date.length()).equals("1")
						&& !date.substring(date.length() - 2, date.length()).equals("12")
						&& !date.substring(date.length() - 2, date.length()).equals("22")
						&& !date.substring(date.length() - 1, date.length()).equals("4")
						&& !date.substring(date.length() - 1, date.length()).equals("5")
						&& !date.substring(date.length() - 1, date.length()).equals("7")
						&& !date.substring(date.length() - 1, date.length()).equals("9")
						&& !date.substring(date.length() - 2, date.length()).equals("10")) {
					result = date + GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.from", "-tól");
				} else {
					result = date + GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.from2", "-től");
				}
			}

		} else {
			result = GUIUtil.getValue("mobilalkalmazas.ui.accountHistory." + (isFrom ? "from" : "to"), isFrom ? "from" : "to")
					+ " " + date;
		}
		return result;

	}

	public static String toLowerCaseWithExceptions(String origingal) {
		if (origingal == null || "".equals(origingal)) {
			return origingal;
		}
		if (origingal.toUpperCase().equals(origingal)) {
			if (Constants.LOWERCASE_EXCEPTIONS.contains(origingal)) {
				return origingal;
			}
			// Only all-uppercase input that is not itself an exception word reaches here. Each
			// exception's lowercase form, even inside a longer word, gets its listed spelling
			// back, and then the first character is uppercased: if ATM were listed, ATM CARD would
			// become ATM card.
			origingal = origingal.toLowerCase();
			for (String exception : Constants.LOWERCASE_EXCEPTIONS) {
				origingal = origingal.replace(exception.toLowerCase(), exception);
			}
			origingal = origingal.length() > 0 ? origingal.substring(0, 1).toUpperCase() + origingal.substring(1, origingal.length()) : origingal;
		}
		return origingal;
	}

	public static String formatAccountNumberByDash(Context context, String number) {

		String formatedNumber = formatAccountNumber(number);
		// When list_layout_isunder is false, each dash is followed by a line break so every group
		// sits on its own line: 11111111-22222222 becomes 11111111- and 22222222 on the next line.
		if (!context.getResources().getBoolean(R.bool.list_layout_isunder)) {
			String[] numberAppended = formatedNumber.split("-");
			if (numberAppended != null && numberAppended.length > 0) {

				StringBuilder sb = new StringBuilder("");
				boolean isFirst = true;
				for (int i = 0; i < numberAppended.length; i++) {
					if (!isFirst) {
						sb.append("-\n");
					}
					sb.append(numberAppended[i]);
					isFirst = false;
				}
				formatedNumber = sb.toString();
			}
		}
		return formatedNumber;
	}

	/**
	 * Lowercases the account name and capitalizes each word.
	 * 
	 * @param account
	 *            - the text to transform
	 * @param upperAfterHyphen
	 *            - whether letters following a hyphen are uppercased too
	 */
	public static String formatAccountName(String account, boolean upperAfterHyphen) {
		if (account == null) {
			return "";
		}

		if (upperAfterHyphen) {
			// WordUtils.capitalize only uppercases after whitespace, so the hyphen pass is needed
			// for ABC-DEF GHI to become Abc-Def Ghi instead of Abc-def Ghi.
			return UpperAfterHyphen(WordUtils.capitalize(account.toLowerCase()));
		}

		return WordUtils.capitalize(account.toLowerCase());
	}

	private static String UpperAfterHyphen(String account) {
		char[] chars = account.toCharArray();

		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == '-') {
				chars[i + 1] = Character.toUpperCase(chars[i + 1]);
			}
		}
		return String.valueOf(chars);
	}
	
	public static String cutMessage(List<OutputMessage> ms){
		List<OutputMessage> ar = new ArrayList<OutputMessage>();
		for(OutputMessage m : ms){
			if(!m.getMessage().equals(GUIUtil.getValue("jsp.staticinfo.RESULT_SUCCESS", "A tranzakci\u00f3 feldolgoz\u00e1sa sikeresen megt\u00f6rt\u00e9nt."))){
				ar.add(m);
			}
		}
		return FormatUtil.concatenateErrors(ar);
	}

    /**
     * The last three characters of the userId remain, the other
     * characters will be replaced by asterisks (*).
     *
     * @param userId
     * @return formatted userId
     */
    public static String formatUserId(String userId) {
        if (userId == null) {
            return "";
        }
        if (userId.length() <= 3) {
            return userId;
        }

        String result = "";
        int separatedLength = 3;
        int length = userId.length();
        for (int i = 0; i < length - separatedLength; i++) {
            result += "*";
        }

        return result + userId.substring(length - separatedLength, length);
    }

    public static String formatTaxNumber(String taxNum) {
        // Eleven or more characters are split 8-1-2 and anything past the eleventh is dropped:
        // 12345678901 gives 12345678-9-01; shorter input comes back unchanged, and null throws.
        if (taxNum.length() >= 11) {
            return taxNum.substring(0, 8) + "-" + taxNum.substring(8, 9)
                    + "-" + taxNum.substring(9, 11);
        }
        return taxNum;
    }
}
