/*
 * Registration step that collects a PIN through a custom numeric keyboard instead of the system
 * keyboard. The fragment registers itself as the keyboard's click listener and builds the PIN one
 * digit at a time in a TextView. It enables the stepper's next button only while the PIN has 6 to
 * 8 digits. On next, the PIN is checked with AppUtil.validatePINCode: a passing PIN is stored on
 * the stepper manager as the first PIN before advancing, and a failing one shows an alert.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.OnButtonClickedListener;
import hu.galneto.otpdirekt.framework.customGUI.components.SBNumKeyboard;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

public class PinFragment extends RegistrationStepFragment implements OnButtonClickedListener {

    protected SBNumKeyboard keyboard;

    protected TextView pinEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without a parent, so the container argument goes unused. This must
        // run before any keyboard callback, because those callbacks dereference pinEditText.
        View view = View.inflate(getActivity(), R.layout.fragment_pin_reg, null);

        keyboard = view.findViewById(R.id.keyboard);
        // Registering this fragment as the listener routes digit, delete and OK presses into the
        // methods below.
        keyboard.setOnButtonClickListener(this);
        pinEditText = view.findViewById(R.id.pinEditText);
        pinEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.registration.pin.hint", "PIN kód"));

        return view;
    }

    @Override
    void nextButtonClicked() {

        String firstPin = String.valueOf(pinEditText.getText().toString());

        // Only a PIN accepted by validatePINCode is stored; the keyboard enforces the length but
        // not the content.
        if (AppUtil.validatePINCode(firstPin)) {
            stepperManager.setFirstPin(firstPin);
            clearPinEditText();
            stepperManager.goToNextStep();

        } else {
            GUIUtil.showAlert(getActivity(),
                    "",
                    GUIUtil.getValue("mobilalkalmazas.ui.pin.noSecure", "Az ÖN által megadott PIN kód nem elég biztonságos."),
                    "ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }

        // This runs on both branches, so a rejected PIN has to be typed again from the start.
        clearPinEditText();
    }

    protected void clearPinEditText() {
        // This covers calls made before onCreateView has assigned the field.
        if (pinEditText == null) {
            return;
        }

        pinEditText.setText("");
    }


    @Override
    String getNextButtonTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.pin.nextButton.title", "Tovább");
    }

    @Override
    String getToolbarTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.pin.title", "Adja meg PIN kódját!");
    }

    public String getMainTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.pin.title", "Adja meg PIN kódját!");
    }

    public String getSubTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.pin.text", "A PIN-kódnak 6-8 számjegyűnek kell lennie." );
    }

    @Override
    public void onNumberClicked(int number) {
        String actualPin = pinEditText.getText().toString();

        // Caps the PIN at 8 digits: a ninth press is ignored and the button state stays as it is.
        if (actualPin.length() == 8) {
            return;
        }

        String newPin = actualPin + String.valueOf(number);

        pinEditText.setText(newPin);

        // For example, the fifth digit gives length 5 and keeps next disabled, while the sixth
        // gives length 6 and enables it.
        if (newPin.length() >= 6) {
            stepperManager.nextButtonEnabled();
        } else {
            stepperManager.nextButtonDisabled();
        }
    }

    @Override
    public void onDeleteClicked() {
        String actualPin = pinEditText.getText().toString();

        // Delete on an empty field does nothing, which keeps substring from getting a negative end
        // index.
        if (actualPin.length() == 0) {
            return;
        }

        String newPin = actualPin.substring(0, actualPin.length()-1);

        pinEditText.setText(newPin);

        // Uses the same 6-digit threshold as onNumberClicked, so deleting from 6 digits to 5
        // disables next again.
        if (newPin.length() >= 6) {
            stepperManager.nextButtonEnabled();
        } else {
            stepperManager.nextButtonDisabled();
        }
    }

    @Override
    public void onDeleteLongClicked() {
        clearPinEditText();
    }

    @Override
    public boolean defaultNextButtonStatus() {
        // Next starts disabled because an empty PIN is below the 6-digit minimum.
        return false;
    }

    /**
     * The keyboard's OK key has no action here; the step advances only through the next button.
     */
    @Override
    public void onOKClicked() {

    }
}
