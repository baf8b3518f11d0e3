/*
 * Encodes bytes as text in a 41-symbol alphabet (digits, capital letters and $ + - / :) and
 * decodes that text back to bytes. Each pair of bytes is read as one number from 0 to 65535 and
 * written as three base-41 digits, and a lone trailing byte as one or two digits. Decoding reads
 * the text in groups of three symbols and rebuilds the bytes. BASE41_MAP is the one table both
 * directions read: the encoders search it by value, the decoder looks symbols up by key.
 */
package hu.galneto.otpdirekt.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Base41 {
	public static String separate = "*";
	/**
	 * Holds 41 entries mapping each symbol to its digit value 0 to 40; each value appears once,
	 * which the reverse searches in forgat2 and forgat1 rely on.
	 */
	public static final HashMap<String, Integer> BASE41_MAP = new HashMap<String, Integer>();

	static {
		BASE41_MAP.put("0", 0);
		BASE41_MAP.put("1", 1);
		BASE41_MAP.put("2", 2);
		BASE41_MAP.put("3", 3);
		BASE41_MAP.put("4", 4);
		BASE41_MAP.put("5", 5);
		BASE41_MAP.put("6", 6);
		BASE41_MAP.put("7", 7);
		BASE41_MAP.put("8", 8);
		BASE41_MAP.put("9", 9);
		BASE41_MAP.put("A", 10);
		BASE41_MAP.put("B", 11);
		BASE41_MAP.put("C", 12);
		BASE41_MAP.put("D", 13);
		BASE41_MAP.put("E", 14);
		BASE41_MAP.put("F", 15);
		BASE41_MAP.put("G", 16);
		BASE41_MAP.put("H", 17);
		BASE41_MAP.put("I", 18);
		BASE41_MAP.put("J", 19);
		BASE41_MAP.put("K", 20);
		BASE41_MAP.put("L", 21);
		BASE41_MAP.put("M", 22);
		BASE41_MAP.put("N", 23);
		BASE41_MAP.put("O", 24);
		BASE41_MAP.put("P", 25);
		BASE41_MAP.put("Q", 26);
		BASE41_MAP.put("R", 27);
		BASE41_MAP.put("S", 28);
		BASE41_MAP.put("T", 29);
		BASE41_MAP.put("U", 30);
		BASE41_MAP.put("V", 31);
		BASE41_MAP.put("W", 32);
		BASE41_MAP.put("X", 33);
		BASE41_MAP.put("Y", 34);
		BASE41_MAP.put("Z", 35);
		BASE41_MAP.put("$", 36);
		BASE41_MAP.put("+", 37);
		BASE41_MAP.put("-", 38);
		BASE41_MAP.put("/", 39);
		BASE41_MAP.put(":", 40);
	}

	/**
	 * Takes each character as the first byte of its ISO-8859-2 encoding, then encodes those bytes
	 * in pairs as the byte-array overload does. Any exception drops the partial result and returns
	 * null.
	 */
	public static String base41Encode(String s) {
		String base41String = "";
		String t = "";
		for (int i = 0; i < s.length(); i = i + 2) {
			try {

				int bByte1 = s.substring(i, i + 1).getBytes("ISO-8859-2")[0];
				if (i + 2 <= s.length()) {
					int bByte2 = s.substring(i + 1, i + 2).getBytes("ISO-8859-2")[0];
					t = forgat2(bByte1, bByte2);
				} else {
					t = forgat1(bByte1);
				}
				base41String += t;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return base41String;
	}

	public static String base41Encode(byte[] bytes) {
		String base41String = "";
		String t = "";
		// Steps two bytes at a time; with an odd length the last byte goes through forgat1 alone,
		// so 19 bytes give nine three-symbol groups plus one short group.
		for (int i = 0; i < bytes.length; i = i + 2) {
			try {
				int bByte1 = bytes[i];
				if (i + 2 <= bytes.length) {
					int bByte2 = bytes[i + 1];
					t = forgat2(bByte1, bByte2);
				} else {
					t = forgat1(bByte1);
				}
				base41String += t;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return base41String;
	}

	/**
	 * Input is a string of '0' and '1' characters, eight per byte, so 32 characters give two
	 * three-symbol groups. A group that runs past the end makes substring throw: a length of 20
	 * fails on substring(16, 24) and returns null.
	 */
	public static String base41Encode2(String s) {

		String base41String = "";
		String t = "";
		// each step reads two 8-bit binary groups
		for (int i = 0; i < s.length(); i = i + 16) {
			try {
				int bByte1 = Integer.parseInt(s.substring(i, i + 8), 2);
				if (i + 16 <= s.length()) {
					int bByte2 = Integer.parseInt(s.substring(i + 8, i + 16), 2);
					t = forgat2(bByte1, bByte2);
				} else {
					t = forgat1(bByte1);
				}
				base41String += t;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return base41String;
	}

	/**
	 * Writes the value bByte1*256+bByte2 as three base-41 digits, most significant first. Example:
	 * bytes 1 and 2 give 258 = 0*1681 + 6*41 + 12, which is "06C". The largest value, 65535, has a
	 * leading digit of 38, so three digits always suffice.
	 */
	private static String forgat2(int bByte1, int bByte2) {
		String base41String = "";
		String first2 = "";
		String second2 = "";
		String third2 = "";
		int num = 0;
		int first = 0;
		int second = 0;
		int third = 0;
		// Bytes from the byte[] overload arrive signed, so negatives are shifted into 0 to 255; -1
		// becomes 255.
		if (bByte1 < 0) {
			bByte1 = bByte1 + 256;
		}
		if (bByte2 < 0) {
			bByte2 = bByte2 + 256;
		}

		num = bByte1 * 256 + bByte2;
		first = num / (41 * 41);
		second = (num - (first * 41 * 41)) / 41;
		third = num - first * 41 * 41 - second * 41;
		// Finds each digit's symbol by scanning the whole map for the entry with that value.
		for (Map.Entry<String, Integer> entry : BASE41_MAP.entrySet()) {
			if (entry.getValue().equals(first)) {
				first2 = entry.getKey();

			}
			if (entry.getValue().equals(second)) {
				second2 = entry.getKey();

			}
			if (entry.getValue().equals(third)) {
				third2 += entry.getKey();
			}

		}
		base41String = first2 + second2 + third2;
		return base41String;
	}

	/**
	 * Encodes one trailing byte: values up to 40 as a single symbol, larger values as two base-41
	 * digits. Example: 200 gives 4 and 36, that is "4$"; 7 gives just "7". The largest, 255, gives
	 * "69".
	 */
	private static String forgat1(int number) {
		String base41String = "";
		String first = "";
		String second = "";
		int num1 = 0;
		int num2 = 0;
		if (number < 0) {
			number = number + 256;
		}
		num1 = number / 41;

		if (number > 40) {
			num2 = number - num1 * 41;
		} else {
			num2 = number;
		}

		for (Map.Entry<String, Integer> entry : BASE41_MAP.entrySet()) {
			if (number > 40 && entry.getValue().equals(num1)) {
				first += entry.getKey();

			}
			if (entry.getValue().equals(num2)) {
				second += entry.getKey();

			}
		}
		base41String = first + second;
		return base41String;
	}

	/**
	 * Splits the text into groups of three symbols, letting the last group be shorter, and
	 * collects the bytes each group yields in order.
	 */
	public static byte[] base41DecodeToByteArray(String value) {
		ArrayList<Byte> bList = new ArrayList<Byte>();
		for (int i = 0; i < value.length(); i = i + 3) {
			String t = "";
			if (i + 3 < value.length()) {
				t = value.substring(i, i + 3);
			} else {
				t = value.substring(i, value.length());
			}
			forgatDecode(t, bList);
		}
		byte[] b = new byte[bList.size()];
		for (int i = 0; i < bList.size(); i++) {
			b[i] = bList.get(i);
		}

		return b;
	}

	/**
	 * Rebuilds the number a group stands for and splits it into a high and a low byte, stored
	 * signed. A three-symbol group always adds two bytes; a shorter group comes from forgat1 with
	 * a value of at most 255, so its high byte is zero and only the low byte is added. Example:
	 * "4$" gives 200, added as byte -56. A symbol missing from BASE41_MAP makes get return null,
	 * and unboxing it throws NullPointerException.
	 */
	private static void forgatDecode(String text, ArrayList<Byte> bList) {
		int first = 0;
		int second = 0;
		int third = 0;
		int first2 = 0;
		int second2 = 0;
		int num = 0;

		if (text.length() == 3) {
			first = BASE41_MAP.get(text.substring(0, 1));
			second = BASE41_MAP.get(text.substring(1, 2));
			third = BASE41_MAP.get(text.substring(2, 3));
		} else if (text.length() == 2) {
			first = 0;
			second = BASE41_MAP.get(text.substring(0, 1));
			third = BASE41_MAP.get(text.substring(1, 2));
		} else {
			first = 0;
			second = 0;
			third = BASE41_MAP.get(text.substring(0, 1));
		}

		num = 41 * 41 * first + 41 * second + third;
		if (num != 0) {
			first2 = num / 256;
			second2 = num - 256 * first2;
			if (first2 >= 128) {
				first2 = first2 - 256;
			}
			if (second2 >= 128) {
				second2 = second2 - 256;
			}
		}

		byte a = (byte) first2;
		byte b = (byte) second2;
		if (a != 0 || text.length() >= 3) {
			bList.add(a);
		}
		bList.add(b);

	}

	/**
	 * for testing
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Round-trips the bytes 0 to 18 and prints the result; the odd count sends the last byte
		// through the one-symbol path.
		byte[] bytes = { (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8,
				(byte) 9, (byte) 10, (byte) 11, (byte) 12, (byte) 13, (byte) 14, (byte) 15, (byte) 16, (byte) 17,
				(byte) 18 };
		String a = base41Encode(bytes);
		byte[] decoded = base41DecodeToByteArray(a);
		for (int i = 0; i < decoded.length; i++) {
			System.out.println(decoded[i]);
		}
	}
}
