package hu.galneto.otpdirekt.communication;

import java.nio.ByteBuffer;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords (RFC 6238: HMAC-SHA1, 6 digits) from a Base32 secret, as
 * authenticator apps make them.
 */
public class GoogleTOTPManager {

	private static final int DIGITS = 6;

	public static class GoogleTOTPGenerator {
		private final byte[] key;
		private final long stepSeconds;

		public GoogleTOTPGenerator(String secret, long stepSeconds) {
			this.key = base32Decode(secret);
			this.stepSeconds = stepSeconds;
		}

		/** The code of the time step that holds timeMillis. */
		public String generate(long timeMillis) {
			long counter = (timeMillis / 1000L) / stepSeconds;
			try {
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(new SecretKeySpec(key, "HmacSHA1"));
				byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
				int offset = hash[hash.length - 1] & 0x0f;
				int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
						| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
				int otp = binary % (int) Math.pow(10, DIGITS);
				return String.format(Locale.US, "%0" + DIGITS + "d", otp);
			} catch (Exception e) {
				throw new IllegalStateException("TOTP generation failed", e);
			}
		}
	}

	/** RFC 4648 Base32 (case-insensitive, padding and spaces ignored). */
	static byte[] base32Decode(String s) {
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
		String in = s.toUpperCase(Locale.US).replace("=", "").replace(" ", "");
		ByteBuffer out = ByteBuffer.allocate(in.length() * 5 / 8 + 1);
		int buffer = 0, bits = 0;
		for (char c : in.toCharArray()) {
			int v = alphabet.indexOf(c);
			if (v < 0) {
				throw new IllegalArgumentException("not a Base32 secret");
			}
			buffer = (buffer << 5) | v;
			bits += 5;
			if (bits >= 8) {
				out.put((byte) (buffer >> (bits - 8)));
				bits -= 8;
			}
		}
		byte[] result = new byte[out.position()];
		out.flip();
		out.get(result);
		return result;
	}
}
