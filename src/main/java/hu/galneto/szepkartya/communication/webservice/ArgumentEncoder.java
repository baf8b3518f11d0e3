package hu.galneto.szepkartya.communication.webservice;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the request XML for the bank middleware: the UTF-8 bytes are XOR-ed with a repeating
 * key and sent as Base64 (no line breaks). The middleware reverses it with the same key.
 */
public class ArgumentEncoder {

	private static final String KEY = "SZEPKARTYA";

	public static String encrypt(String data) {
		return encrypt(data, KEY);
	}

	public static String encrypt(String data, String key) {
		byte[] in = data.getBytes(Charset.forName("UTF-8"));
		byte[] k = key.getBytes(Charset.forName("UTF-8"));
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++) {
			out[i] = (byte) (in[i] ^ k[i % k.length]);
		}
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}
}
