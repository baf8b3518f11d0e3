/*
 * Runs a fingerprint-gated round trip that encrypts a string with an AES key kept in the Android
 * Keystore and later decrypts it. The constructor sets up the keystore, the key generator and one
 * AES/CBC/PKCS7 cipher, and records whether fingerprints are enrolled. startEncrypt or
 * startDecrypt then prepares the key for the current alias, initialises that shared cipher and
 * passes it, wrapped in a CryptoObject, to an authentication dialog fragment. encrypt and decrypt
 * receive the authenticated CryptoObject, finish the cipher and report through
 * FingerprintCallback. Ciphertext and IV are stored Base64-encoded in a private preferences file
 * under keys prefixed by the alias, so a decrypt has to use the alias of the earlier encrypt.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * One instance holds a single cipher, the current alias and the pending secret, so each operation
 * started on it relies on those fields until its callback fires.
 */
@TargetApi(Build.VERSION_CODES.M)
public class KeystoreManager {
    /**
     * The same tag is used for both the encrypt and the decrypt dialog.
     */
    private static final String DIALOG_FRAGMENT_TAG = "myFragment";
    private static final String TAG = "KeystoreManager";

    private static final String KEYSTORE_NAME = "AndroidKeyStore";
    private static final String SHARED_PREFERENCES_NAME = "fingerprint_data";

    /**
     * Both preference keys are prefixed with the alias, so each alias keeps its own ciphertext and
     * IV pair.
     */
    private static final String SP_ENCODED_STR_KEY = "encodedString";
    private static final String SP_IV_KEY = "initVector";
    /**
     * Passed to createKey; from API 24 on, false keeps the key valid when a new fingerprint is
     * enrolled, and below API 24 the flag is not applied.
     */
    private static final boolean INVALIDATE_KEY_BY_ENROLLED = false;

    private SharedPreferences sharedPreferences;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private Cipher mCipher;
    private Activity activity;
    /**
     * Gates startEncrypt and startDecrypt. It stays false when no fingerprint service exists,
     * which turns both into no-ops.
     */
    private boolean hasEnrolledFingerprints;

    /**
     * Serves as both the keystore alias and the preference key prefix; the two-argument
     * startEncrypt overwrites it.
     */
    private String alias;

    /**
     * Plaintext held from startEncrypt until tryEncrypt runs after authentication.
     */
    private String secretData;
    private FingerprintCallback fingerprintCallback;
    private boolean isPinButtonVisible;

    public KeystoreManager(Activity activity, String alias, FingerprintCallback fingerprintCallback) {
        this(activity, alias, false, fingerprintCallback);
    }

    public KeystoreManager(Activity activity, String alias, boolean isPinButtonVisible, FingerprintCallback fingerprintCallback) {
        this.sharedPreferences = activity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.fingerprintCallback = fingerprintCallback;
        this.activity = activity;
        this.alias = alias;
        this.isPinButtonVisible = isPinButtonVisible;

        // Failure to obtain the keystore, the generator or the cipher is rethrown unchecked, so
        // construction itself fails.
        try {
            mKeyStore = KeyStore.getInstance(KEYSTORE_NAME);
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_NAME);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        try {
            mCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }

        // Without a fingerprint service the callback is told there are no enrolled fingerprints,
        // and the flag stays false.
        FingerprintManager fingerprintManager = getFingerprintManager();
        if (fingerprintManager == null) {
            fingerprintCallback.noEnrolledFingerprints();
            return;
        }

        hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints();
        if (!hasEnrolledFingerprints) {
            if (fingerprintCallback != null) {
                fingerprintCallback.noEnrolledFingerprints();
            }
        }
    }

    private KeyguardManager getKeyguardManager() {
        return activity.getSystemService(KeyguardManager.class);
    }

    protected InputMethodManager getInputMethodManager() {
        return activity.getSystemService(InputMethodManager.class);
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected FingerprintManager getFingerprintManager() {
        FingerprintManager systemService = activity.getSystemService(FingerprintManager.class);
        // Falls back to lookup by service name when the class-based lookup returns null.
        return systemService == null ? (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE) : systemService;
    }



    /**
     * Loads the keystore and fetches the secret key by alias. In encrypt mode the provider chooses
     * the IV, which tryEncrypt later reads from the cipher; in decrypt mode the IV stored for the
     * alias is used. Every path either returns true or throws.
     */
    private boolean initCipher(Cipher cipher, String alias, boolean encryptMode) throws KeyPermanentlyInvalidatedException {
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(alias, null);
            if (encryptMode) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } else {
                byte[]initVector = getIvFromSP(sharedPreferences);
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(initVector));
            }
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            // Rethrown so the start methods can report an invalidated key through its own
            // callback, apart from other failures.
            throw e;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException
                | InvalidAlgorithmParameterException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Expects the CryptoObject whose cipher was initialised by startEncrypt and then unlocked by
     * fingerprint authentication.
     */
    protected void encrypt(@Nullable FingerprintManager.CryptoObject cryptoObject) {
        tryEncrypt(cryptoObject.getCipher());
    }

    protected void decrypt(@Nullable FingerprintManager.CryptoObject cryptoObject) {
        tryDecrypt(cryptoObject.getCipher());
    }

    private void tryEncrypt(Cipher cipher) {
        try {
            // getBytes and tryDecrypt's new String both use the platform default charset, so the
            // round trip matches on the same device.
            byte[] bytes = cipher.doFinal(secretData.getBytes());
            String encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
            // The IV is saved next to the ciphertext because decryption must initialise the cipher
            // with the same IV.
            saveEncodedDataToSharedPreferences(sharedPreferences, cipher.getIV(), encodedString);
            fingerprintCallback.successEncryptEnd(secretData);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            Toast.makeText(
                    activity, "Failed to encrypt the data with the generated key. ",
                    Toast.LENGTH_LONG).show();
            Log.e(TAG, "Failed to encrypt the data with the generated key." + e.getMessage());
            fingerprintCallback.failedEncrypt();
        }
    }

    private void tryDecrypt(Cipher cipher) {
        try {
            // Reads the ciphertext stored for the current alias and undoes its Base64 encoding.
            byte[] encryptedInfoBytes = Base64.decode(getEncodedStrFromSP(sharedPreferences), Base64.DEFAULT);
            byte[] decryptedInfo = cipher.doFinal(encryptedInfoBytes);
            String decryptedString = new String(decryptedInfo);
            fingerprintCallback.decryptFinished(decryptedString);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            // A block or padding failure is reported as a null result instead of a string.
            fingerprintCallback.decryptFinished(null);
        }
    }

    /**
     * apply writes asynchronously; the IV and the ciphertext are committed together in one edit.
     */
    private void saveEncodedDataToSharedPreferences(SharedPreferences sharedPreferences, byte[] initVector, String encodedString) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(alias + SP_IV_KEY, Base64.encodeToString(initVector, Base64.DEFAULT));
        edit.putString(alias + SP_ENCODED_STR_KEY, encodedString);
        edit.apply();
    }

    /**
     * Removes only the ciphertext entry; the IV entry and the keystore key for the alias stay.
     */
    public void removePrivateKey() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(alias + SP_ENCODED_STR_KEY);
        edit.apply();
    }

    private String getEncodedStrFromSP(SharedPreferences sp) {
        return sp.getString(alias + SP_ENCODED_STR_KEY, "");
    }

    private byte[] getIvFromSP(SharedPreferences sp) {
        return Base64.decode(sp.getString(alias + SP_IV_KEY, ""), Base64.DEFAULT);
    }

    /**
     * The key requires user authentication for each use, and its CBC mode and PKCS7 padding match
     * the cipher transformation. Parameter or state errors are only logged, so the caller goes on
     * and initCipher may then fail.
     */
    private void createKey(String keyName, boolean invalidatedByEnrollment) {
        try {
            mKeyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // setInvalidatedByBiometricEnrollment is available only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
            }

            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException
                | CertificateException
                | IOException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void startEncrypt(String inputData) {
        startEncrypt(inputData, alias);
    }

    /**
     * The secret and the alias are stored before the key is created, and a new key is generated on
     * every encrypt start. Encryption itself happens only once encrypt is called with the
     * authenticated cipher.
     */
    public void startEncrypt(String inputData, String alias) {
        if (!hasEnrolledFingerprints) {
            return;
        }

        this.secretData = inputData;
        this.alias = alias;

        createKey(alias, INVALIDATE_KEY_BY_ENROLLED);

        try {
            if (initCipher(mCipher, alias, true)) {
                FingerprintAuthenticationDialogFragment fragment = new FingerprintAuthenticationDialogFragment();
                fragment.setPinButtonVisibility(isPinButtonVisible);
                fragment.setCryptoObject(new FingerprintManager.CryptoObject(mCipher));
                fragment.setKeystoreManager(this);
                fragment.setStage(
                        FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
                fragment.setStatus(FingerprintAuthenticationDialogFragment.Status.ENCRYPT);
                fragment.show(activity.getFragmentManager(), DIALOG_FRAGMENT_TAG);
            }
        } catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            fingerprintCallback.onKeyPermanentlyInvalidatedException();
            return;
        } catch (Exception e){
            e.printStackTrace();
            fingerprintCallback.failedEncrypt();
            return;
        }
    }

    /**
     * Unlike startEncrypt, no key is generated; the existing key and the stored IV for the current
     * alias are used.
     */
    public void startDecrypt() {
        if (!hasEnrolledFingerprints) {
            return;
        }
        try {
            if (initCipher(mCipher, alias, false)) {
                FingerprintAuthenticationDialogFragment fragment = new FingerprintAuthenticationDialogFragment();
                fragment.setPinButtonVisibility(isPinButtonVisible);
                fragment.setCryptoObject(new FingerprintManager.CryptoObject(mCipher));
                fragment.setKeystoreManager(this);
                fragment.setStatus(FingerprintAuthenticationDialogFragment.Status.DECRYPT);
                fragment.setStage(FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
                fragment.show(activity.getFragmentManager(), DIALOG_FRAGMENT_TAG);
            }
        }
        catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            fingerprintCallback.onKeyPermanentlyInvalidatedException();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Clears the whole fingerprint preferences file, for every alias; keystore keys are not
     * touched.
     */
    public static void clearSP(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.apply();
    }

    public FingerprintCallback getFingerprintCallback() {
        return fingerprintCallback;
    }
}
