/*
 * Second PIN step: it reuses the PinFragment screen with confirmation texts and checks that the
 * entered PIN equals the first PIN held by stepperManager. On a match it saves the private key
 * with the PIN, clears the field, and continues to the fingerprint step when that is enabled, or
 * else starts the SB registration call directly. On a mismatch it clears the field and shows an
 * alert.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.content.DialogInterface;

import hu.galneto.otpdirekt.util.GUIUtil;

public class PinConfirmFragment extends PinFragment {

    @Override
    String getToolbarTitle() {
        // Toolbar title and main title share the same text key.
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.second.pin.title", "PIN kód megerősítése!");
    }

    @Override
    public String getMainTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.second.pin.title", "PIN kód megerősítése!");
    }

    @Override
    public String getSubTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.second.pin.text", "Kérjük, adja meg újra a PIN kódot");
    }

    @Override
    String getNextButtonTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.second.pin.nextButton.title", "Tovább");
    }

    @Override
    void nextButtonClicked() {
        // The button is disabled before validation, whichever branch follows.
        stepperManager.nextButtonDisabled();
        if (isPinValid()) {
            stepperManager.savePrivateKeyWithPin();
            clearPinEditText();
            // With fingerprint enabled, the fingerprint step comes next, and registration is
            // started from there.
            if (stepperManager.isFingerprintEnabled()) {
                stepperManager.goToNextStep();
            } else {
                stepperManager.startSBREGISZTRACIO(false);
            }
        } else {
            clearPinEditText();
            GUIUtil.showAlert(getActivity(), "", GUIUtil.getValue("mobilalkalmazas.ui.pin.notMatch", "A PIN kódok nem egyeznek!"), "Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    private boolean isPinValid() {
        // Exact string comparison, so "1234" and "01234" do not match.
        return String.valueOf(pinEditText.getText().toString()).equals(stepperManager.getFirstPin());
    }
}
