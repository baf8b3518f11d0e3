/*
 * Creates a 2048-bit RSA key pair, keeps both halves in the "PINCHECKPREFERENCE" preferences, and
 * encrypts and decrypts byte arrays with RSA and PKCS#1 padding. Before it is stored, each encoded
 * key goes through transformTo (a per-byte subtraction, then AES/CBC encryption with the fixed key
 * and IV) and is then Base64-encoded; getKey reverses this with Base64 decoding and transformBack.
 * The byte[] overloads of getPublicKey and getPrivateKey rebuild key objects from X.509 and PKCS#8
 * bytes. Failures are logged or printed and become null results rather than exceptions. A fixed
 * request public key is also exposed as Base64 text.
 */
package hu.galneto.otpdirekt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RSAUtil {

    /**
     * This name is used by the key factories and the pair generator; the cipher calls spell out
     * their own transformation strings.
     */
    private static final String ALGORITHM_NAME = "RSA";
    /**
     * These are the preference keys the wrapped keys are stored under; changing either one leaves
     * keys that are already stored unreachable.
     */
    private static final String PUBLICNAME = "PuKNAMEA";
    private static final String PRIVATENAME = "PrKNAMEA";
    /**
     * Besides setting the generated key length, this fixes the RSA block at 256 bytes.
     */
    private static final int KEY_SIZE = 2048;

    // placeholder key material (32-byte AES key)
    private static final byte[] aesBytes = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };

    // placeholder IV (16 bytes)
    private static final byte[] ivBytes = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Generates a 2048-bit pair and overwrites both stored keys. Errors are only logged, so the
     * caller cannot tell whether keys were stored.
     */
    public static void generateKeyPair(Context context) {
        final KeyPairGenerator keyGen;
        try {
            // Generation and both saves share one try, so an exception thrown after the first
            // saveKey leaves the new public key stored beside the old private key.
            keyGen = KeyPairGenerator.getInstance(ALGORITHM_NAME);

            final SecureRandom srand = new SecureRandom();
            keyGen.initialize(KEY_SIZE, srand);
            final KeyPair key = keyGen.genKeyPair();

            saveKey(context, key.getPublic(), PUBLICNAME);
            saveKey(context, key.getPrivate(), PRIVATENAME);
        } catch (final Exception e) {
            EQLLogger.logError("generateKeyPair error: " + e.getMessage());
        }
    }

    public static PublicKey getPublicKey(final byte[] bkey) {
        PublicKey publicKey = null;
        // Null input returns null at once; the parsing failures caught below also end in null.
        if (null == bkey) {
            return null;
        }
        // The bytes must be in X.509 SubjectPublicKeyInfo form, which is what getEncoded returns
        // for an RSA public key; malformed bytes are logged and give null.
        final X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(bkey);
        try {
            final KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_NAME);
            publicKey = keyFactory.generatePublic(x509Spec);
        } catch (final NoSuchAlgorithmException e) {
            EQLLogger.logError(e.getMessage());
        } catch (final InvalidKeySpecException e) {
            EQLLogger.logError(e.toString());
        }
        return publicKey;
    }

    public static PrivateKey getPrivateKey(final byte[] bkey) {
        PrivateKey privateKey = null;
        if (null == bkey) {
            return null;
        }
        // The bytes must be in PKCS#8 form, as produced by getEncoded on the generated private
        // key.
        final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bkey);
        try {
            final KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_NAME);
            privateKey = keyFactory.generatePrivate(keySpec);
        } catch (final NoSuchAlgorithmException e) {
            EQLLogger.logError(e.getMessage());
        } catch (final InvalidKeySpecException e) {
            EQLLogger.logError(e.getMessage());
        }
        return privateKey;
    }

    /**
     * PKCS#1 padding limits input to the key size in bytes minus 11, which is 245 bytes for a
     * 2048-bit key. Longer input or any other failure returns null.
     */
    public static byte[] encrypt(final byte[] encodedData, final Key pk) {
        byte[] cipherText = null;
        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pk);
            cipherText = cipher.doFinal(encodedData);
        } catch (Exception e) {
            EQLLogger.logError("encrypt error: " + e.getMessage());
        }
        return cipherText;
    }

    public static byte[] decrypt(final byte[] data, final Key pk) {
        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pk);
            // A wrong key or altered data fails the padding check; the error is logged and null is
            // returned.
            byte[] output = cipher.doFinal(data);
            return output;
        } catch (final Exception e) {
            EQLLogger.logError("decrypt error: " + e.toString());
        }
        return null;
    }

    private RSAUtil() {
    }

    private static void saveKey(Context context, Key key, String alias) {
        // The encoded key is wrapped by transformTo before Base64, so getKey must apply
        // transformBack after decoding; commit blocks, so the key is written before
        // generateKeyPair returns.
        String saveBase64EncodedString = Base64Util.encodeToString(transformTo(key.getEncoded()), Base64.NO_WRAP);

        SharedPreferences sharedPreferences = context.getSharedPreferences("PINCHECKPREFERENCE",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(alias, saveBase64EncodedString).commit();
    }

    private static byte[] getKey(Context context, String alias) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PINCHECKPREFERENCE",
                Context.MODE_PRIVATE);

        // An absent alias gives null, and the key getters pass this through as a null key.
        String savedString = sharedPreferences.getString(alias, null);

        if (savedString == null) {
            return null;
        }

        // The order is the reverse of saveKey: decode Base64 first, then unwrap; any unwrap
        // failure gives null.
        return transformBack(Base64Util.decode(savedString, Base64.NO_WRAP));
    }


    public static PrivateKey getPrivateKey(Context context) {
        // The result is null when no key has been generated yet, or when the stored bytes fail to
        // unwrap or parse.
        return getPrivateKey(getKey(context, PRIVATENAME));
    }

    public static PublicKey getPublicKey(Context context) {
        return getPublicKey(getKey(context, PUBLICNAME));
    }

    public static String getPublicKeyBase64String(Context context) {
        // A stored public key is required: with none, this is null and getEncoded below throws
        // NullPointerException.
        Key key = getPublicKey(context);

        return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }

    public static void generateBytesRandom() {
        // Only logs 32 random values in the range -128..127 as comma-separated text; nothing is
        // stored or returned.
        SecureRandom generator = new SecureRandom();
        String response = "";
        for (int i = 0; i < 32; i++) {
            response += (generator.nextInt(256) - 128) + ", ";
        }

        EQLLogger.logError("bytes: " + response);
    }

    public static byte[] transformBack(final byte[] canDeviceToken) {
        final byte[] decodedBytes;
        SecretKeySpec secretKeySpec;

        try {
            secretKeySpec = new SecretKeySpec(aesBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key and IV must match those in transformTo exactly, or decryption fails with
            // BadPaddingException and null is returned.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));

            decodedBytes = cipher.doFinal(canDeviceToken);

            // This undoes the subtraction in transformTo after decryption; += narrows back to
            // byte, so sums wrap modulo 256 (120 + 10 becomes -126).
            for (int i = 0; i < decodedBytes.length; i++)
                decodedBytes[i] += aesBytes[i % aesBytes.length] + ivBytes[i % ivBytes.length];


        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return null;
        }

        return decodedBytes;
    }

    public static byte[] transformTo(final byte[] canDeviceToken) {
        byte[] encodedBytes = null;
        SecretKeySpec secretKeySpec;

        try {

            // Offsets are subtracted in place, so the caller's array is altered; they cycle
            // through the 32 key bytes and 16 IV bytes by index modulo each length, and byte
            // wraparound keeps the step exactly reversible.
            for (int i = 0; i < canDeviceToken.length; i++) {
                canDeviceToken[i] -= aesBytes[i % aesBytes.length] + ivBytes[i % ivBytes.length];

            }
            secretKeySpec = new SecretKeySpec(aesBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));

            // PKCS5 padding rounds the output up to the next multiple of 16 bytes, so 294 input
            // bytes become 304.
            encodedBytes = cipher.doFinal(canDeviceToken);

        } catch (NullPointerException e) {
            // A null input fails when its length is read and is caught here, so the method returns
            // null.
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return null;
        }

        return encodedBytes;
    }

    /**
     * getRequestRSAPublicKey returns this Base64 text as is, including its embedded line breaks,
     * so any decoder used on it must accept them.
     */
    private static final String REQUEST_RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAubIlq7HvtEpbllXYhUS6\n" +
            "RgqRzU2HNDuLvumGr1/yxUG3fXeEHTnPQQM2W4SGUuVV41cVjvewP27qVs8tJgWR\n" +
            "p0RnCSBV3IuIfes+MRjqufd5OnvFUDpMsPCuLuKsn7U4wbRG8CR0Wu894kO1rkUn\n" +
            "e5P97tVCekMbAHi3QmzNmn3l3WutIt2r2lwVbFgjXdbIaEi0LLqKnSj8jJFr6KUI\n" +
            "iwhRCkAYFbimi5YUCkMVOX7n6+30M1mx87/G079twtG1SpkjBdzXyXGYc5Ae6eVd\n" +
            "knVgRTmIGazAymMvuHGxef4zvDQcKCiASPS13Cxr75CEcINQB8ioOgKrUT0w50gu\n" +
            "uwIDAQAB";


    private static final String TEST_REQUEST_RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2hWRpK5KGJvVnZ8ZBJsq\n" +
            "VZTmRdOx6rR7B557fyomr/3ePZYFsVl89UNKbOV/qA1j+dVT/6S2fh4WvbbUWuJm\n" +
            "EPw4nJd3MAH0xdIVj0Mp27MOLL7hIup5u825LphdbwTpDLSMMaJxmFNQa0Fdg+sV\n" +
            "pmPIoJjRYFDGgwxz4o44IjYqy1MSrjemKW7mBRCpTQVPrxs2Ug4TiKsFB1ZawfYY\n" +
            "F/5OnV6okfkXzUWn4Axt6rGb4b9KLH8y6SvHnKAdDWohvCZDIQCM3KJXW8+Ra4wz\n" +
            "wLGFZGUPUiqZcogJeiUeY9SmODWOsu6Yn8iL7Zb0S3xQscxZYlLNInOGfsNiy3zz\n" +
            "lQIDAQAB";

    public static String getRequestRSAPublicKey() {
        return REQUEST_RSA_PUBLIC_KEY;
    }
}
