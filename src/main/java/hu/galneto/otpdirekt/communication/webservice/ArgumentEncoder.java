package hu.galneto.otpdirekt.communication.webservice;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the request XML for the bank middleware: the UTF-8 bytes are XOR-ed with a repeating
 * key and sent as Base64 (no line breaks); decrypt reverses it. Deterministic, so it also hides
 * preference keys and values (decrypt(encrypt(x)) == x).
 */
public class ArgumentEncoder {

	private static final String KEY = "MOBILALKALMAZAS";

	public static String encrypt(String data) {
		return encrypt(data, KEY);
	}

	public static String decrypt(String data) {
		return decrypt(data, KEY);
	}

	public static String encrypt(String data, String key) {
		return Base64.encodeToString(xor(data.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
	}

	public static String decrypt(String data, String key) {
		return new String(xor(Base64.decode(data, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] in, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++) {
			out[i] = (byte) (in[i] ^ k[i % k.length]);
		}
		return out;
	}
}
