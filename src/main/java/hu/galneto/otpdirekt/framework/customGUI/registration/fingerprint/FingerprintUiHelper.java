package hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Listens to the fingerprint sensor for the dialog and shows the state in its icon and status
 * text; a recognised finger is reported after a short pause, a hard error at once.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private static final long SUCCESS_DELAY_MILLIS = 300;

    public interface Callback {
        void onAuthenticated();

        void onError();
    }

    private final FingerprintManager fingerprintManager;
    private final ImageView icon;
    private final TextView errorTextView;
    private final Callback callback;
    private CancellationSignal cancellationSignal;
    private boolean selfCancelled;

    public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView, Callback callback) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.errorTextView = errorTextView;
        this.callback = callback;
    }

    public boolean isFingerprintAuthAvailable() {
        try {
            return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;
        try {
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        } catch (SecurityException e) {
            showError(e.getMessage());
            return;
        }
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_fp_40px);
        }
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!selfCancelled) {
            showError(errString);
            if (icon != null) {
                icon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                }, SUCCESS_DELAY_MILLIS);
            } else {
                callback.onError();
            }
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.panel.notRecognized", "Az ujjlenyomat nem ismerhető fel. Próbálja újra."));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_fingerprint_success);
        }
        if (errorTextView != null) {
            errorTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.panel.success", "Ujjlenyomat felismerve"));
        }
        if (icon != null) {
            icon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onAuthenticated();
                }
            }, SUCCESS_DELAY_MILLIS);
        } else {
            callback.onAuthenticated();
        }
    }

    private void showError(CharSequence error) {
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_fingerprint_error);
        }
        if (errorTextView != null) {
            errorTextView.setText(error);
            errorTextView.setTextColor(errorTextView.getResources().getColor(R.color.ErrorRed));
        }
    }
}
