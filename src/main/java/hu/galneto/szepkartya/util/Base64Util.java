package hu.galneto.szepkartya.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

/**
 * Base64 helpers (android.util.Base64 flags) and the encryption of the card data with the bank's
 * certificate.
 */
public class Base64Util {

	public static byte[] decode(String str, int flags) {
		return Base64.decode(str, flags);
	}

	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}

	/**
	 * Encrypts data with the RSA public key of the X.509 certificate (PEM or DER text) and returns
	 * it Base64 encoded without line breaks; null when data or certificate is missing or unusable.
	 */
	public static String encodeDataWithX509andBase64(String data, String certificate) {
		try {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(certificate.trim().getBytes(Charset.forName("ISO-8859-1"))));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
			return Base64.encodeToString(cipher.doFinal(data.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
