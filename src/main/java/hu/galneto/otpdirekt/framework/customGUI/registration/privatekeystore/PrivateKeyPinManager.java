/*
 * Stores a string, such as a private key, encrypted under a PIN in the default SharedPreferences,
 * and generates RSA key pairs whose parts can be exported as Base64. The AES key is the SHA-256
 * digest of the PIN's UTF-8 bytes, and both directions use the same IV, so decrypting with the
 * same PIN and alias returns the stored text. Storing reports failure as false and reading reports
 * it as null. A wrong PIN usually fails the padding check and so also yields null.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration.privatekeystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PrivateKeyPinManager {

    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final String SECRET_KEY_ALGORITHM = "AES";
    private static final String PASSWORD_HASH_ALGORITHM = "SHA-256";
    private static final String STRING_ENCODING = "UTF-8";
    private static final String SHARED_PREFERENCES_KEY_PREFIX = "pk_pin_aes";
    /**
     * Returned both for a missing entry and for any exception while reading.
     */
    private static final String EXCEPTION_RETURN_VALUE = null;
    /**
     * Key size in bits for generateKeys.
     */
    private static final int RSA_KEY_SIZE = 2048;

    private Context context;

    public PrivateKeyPinManager(Context context) {
        this.context = context;
    }

    public boolean setPrivateKeyWithPin(String pin, String alias, String privateKey) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            SecretKeySpec secretKeySpec = createKey(pin);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, getIV());

            byte[] encrypted;
            encrypted = cipher.doFinal(privateKey.getBytes(STRING_ENCODING));
            // Base64.DEFAULT inserts line breaks, which Base64.decode accepts when reading back.
            String encodedKey = new String(Base64.encode(encrypted, Base64.DEFAULT), STRING_ENCODING);

            // The entry key is the prefix followed by the alias, so alias "main" is stored under
            // "pk_pin_aesmain".
            edit.putString(SHARED_PREFERENCES_KEY_PREFIX + alias, encodedKey);
            // commit writes synchronously before true is returned.
            edit.commit();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void removePrivateKey(String alias) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.remove(SHARED_PREFERENCES_KEY_PREFIX + alias);
        edit.apply();
    }

    /**
     * Clears every entry in the default preferences, not only the ones this class wrote.
     */
    public static void clearSP(Context context){
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.clear();
        edit.apply();
    }

    public String getPrivateKeyWithPin(String pin, String alias) {
        try {
            String encodedKeyFromSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context).getString(SHARED_PREFERENCES_KEY_PREFIX + alias, "");

            // A missing entry returns null without building a key or cipher.
            if (encodedKeyFromSharedPrefs.equals("")) {
                return EXCEPTION_RETURN_VALUE;
            }

            SecretKeySpec secretKeySpec = createKey(pin);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, getIV());

            byte[] encrypted = Base64.decode(encodedKeyFromSharedPrefs, Base64.DEFAULT);
            byte[] decoded = cipher.doFinal(encrypted);
            return new String(decoded, STRING_ENCODING);

        } catch (Exception e) {
            e.printStackTrace();
            return EXCEPTION_RETURN_VALUE;
        }
    }

    /**
     * A SHA-256 digest is always 32 bytes, so any PIN, for example "1234", becomes a 256-bit AES
     * key.
     */
    private SecretKeySpec createKey(String pin) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance(PASSWORD_HASH_ALGORITHM);
        messageDigest.update(pin.getBytes(STRING_ENCODING));
        byte[] sha256 = new byte[32];

        System.arraycopy(messageDigest.digest(), 0, sha256, 0, sha256.length);
        return new SecretKeySpec(sha256, SECRET_KEY_ALGORITHM);
    }

    /**
     * Builds a new array on each call with the same content; 16 bytes is the AES block size.
     */
    private AlgorithmParameterSpec getIV() {
        byte[] iv = new byte[16];
        Arrays.fill(iv, (byte) 0x00);
        return new IvParameterSpec(iv);
    }

    /**
     * Returns null when RSA key generation is unavailable.
     */
    public KeyPair generateKeys() {
        KeyPair keyPair = null;
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(RSA_KEY_SIZE);
            keyPair = keyGen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return keyPair;
    }

    public String getPublicKeyStringFromKeyPair(KeyPair keyPair) {
        // NO_WRAP keeps the encoded key on a single line.
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public String getPrivateKeyStringFromKeyPair(KeyPair keyPair) {
        return Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * Static getters expose the constants above unchanged.
     */
    public static String getExceptionReturnValue() {
        return EXCEPTION_RETURN_VALUE;
    }

    public static String getPasswordHashAlgorithm() {
        return PASSWORD_HASH_ALGORITHM;
    }

    public static String getSecretKeyAlgorithm() {
        return SECRET_KEY_ALGORITHM;
    }

    public static String getSharedPreferencesKeyPrefix() {
        return SHARED_PREFERENCES_KEY_PREFIX;
    }

    public static String getStringEncoding() {
        return STRING_ENCODING;
    }

    public static String getTRANSFORMATION() {
        return TRANSFORMATION;
    }
}
