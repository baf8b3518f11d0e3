/*
 * Callbacks that the fingerprint dialog's buttons report through: the PIN button calls
 * failedEncrypt, and cancel calls onCancelClicked.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint;

public interface FingerprintCallback {
    public void successEncryptEnd(String encryptedData);
    public void failedEncrypt();
    public void decryptFinished(String decryptedData);
    public void onCancelClicked();
    public void noEnrolledFingerprints();
    public void onKeyPermanentlyInvalidatedException();
}
