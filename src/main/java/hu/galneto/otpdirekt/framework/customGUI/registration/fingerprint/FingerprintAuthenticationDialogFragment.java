/*
 * Shows a non-cancelable dialog that waits for a fingerprint. Once one is accepted, it asks the
 * KeystoreManager to encrypt or decrypt with the supplied CryptoObject, then closes. The caller
 * must inject the manager, crypto object, status and PIN button visibility through the setters
 * before the dialog is shown, since onCreateView and onResume read them. FingerprintUiHelper does
 * the sensor work: listening starts in onResume, stops in onPause, and success comes back through
 * onAuthenticated. The PIN and cancel buttons skip the sensor and report through the manager's
 * FingerprintCallback.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint;

import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.GUIUtil;

public class FingerprintAuthenticationDialogFragment extends DialogFragment implements FingerprintUiHelper.Callback {

    private Button mCancelButton;
    private View mFingerprintContent;
    private Button mPinButton;
    /**
     * Read only in onCreateView, so setPinButtonVisibility takes effect only when called before
     * the view is built.
     */
    private boolean isPinButtonVisible = false;

    /**
     * Only FINGERPRINT changes the layout in updateStage and enables listening in onResume.
     */
    private Stage mStage = Stage.FINGERPRINT;

    private KeystoreManager keystoreManager;

    private FingerprintManager.CryptoObject mCryptoObject;

    private FingerprintUiHelper mFingerprintUiHelper;
    private InputMethodManager mInputMethodManager;

    /**
     * Chooses encrypt or decrypt on success, and a status left null falls to decrypt.
     */
    private Status status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the injected manager, crypto object and status across
        // configuration changes, since those arrive through setters rather than arguments.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.panel.title", "Hitelesítés"));
        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        TextView touchDescription = (TextView) v.findViewById(R.id.fingerprint_description);
        touchDescription.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.panel.msg", "Erősítse meg ujjlenyomatát a folytatáshoz"));

        mPinButton = (Button) v.findViewById(R.id.pin_button);
        mPinButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.panel.pinButton", "PIN megadása"));
        mPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keystoreManager.getFingerprintCallback().failedEncrypt();
                FingerprintAuthenticationDialogFragment.this.dismiss();
            }
        });
        mPinButton.setVisibility(isPinButtonVisible?View.VISIBLE:View.GONE);

        mCancelButton = (Button) v.findViewById(R.id.cancel_button);
        mCancelButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.panel.cancelButton", "Mégse"));
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keystoreManager.getFingerprintCallback().onCancelClicked();
                FingerprintAuthenticationDialogFragment.this.dismiss();
            }
        });
        mFingerprintContent = v.findViewById(R.id.fingerprint_container);
        // keystoreManager must already be set at this point, otherwise this dereferences null.
        mFingerprintUiHelper = new FingerprintUiHelper(keystoreManager.getFingerprintManager(),
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status), this);
        updateStage();
        mFingerprintUiHelper.isFingerprintAuthAvailable();
        // Back presses and outside taps no longer dismiss the dialog, so it closes through its
        // buttons or a successful match.
        setCancelable(false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStage == Stage.FINGERPRINT) {
            // Listening is paired with stopListening in onPause, so the sensor is released
            // whenever the dialog leaves the foreground and restarted on return.
            mFingerprintUiHelper.startListening(mCryptoObject);
        }
    }

    public void setStage(Stage stage) {
        mStage = stage;
    }

    @Override
    public void onPause() {
        super.onPause();
        mFingerprintUiHelper.stopListening();
    }



    @Override
    public void onAuthenticated() {
        // The dialog is dismissed after the keystore call returns, on the same thread.
        if(status == Status.ENCRYPT) {
            keystoreManager.encrypt(mCryptoObject);
        } else {
            keystoreManager.decrypt(mCryptoObject);
        }
        FingerprintAuthenticationDialogFragment.this.dismiss();
    }

    @Override
    public void onError() {

    }

    public void setKeystoreManager(KeystoreManager km) {
        keystoreManager = km;
        mInputMethodManager = keystoreManager.getInputMethodManager();
    }

    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }
    public enum Status {
        ENCRYPT,
        DECRYPT
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setPinButtonVisibility(boolean b) {
        this.isPinButtonVisible = b;
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    private boolean checkPassword(String password) {
        return password.length() > 0 ;
    }


    private void updateStage() {
        // NEW_FINGERPRINT_ENROLLED and PASSWORD fall through to an empty case, leaving the layout
        // as inflated.
        switch (mStage) {
            case FINGERPRINT:
                mCancelButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.panel.cancelButton", "Mégse"));
                mFingerprintContent.setVisibility(View.VISIBLE);
                break;
            case NEW_FINGERPRINT_ENROLLED:
            case PASSWORD: {
                break;
            }
        }
    }
}
