/*
 * Registration step that asks for the code received by SMS. It fills its title, info text and
 * input title from GUIUtil.getValue keys that carry built-in defaults. Pressing next does not read
 * the entered code: it sets the stepper manager's success flag to false and moves to the next
 * step.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.util.GUIUtil;

public class RegistrationConfirmFragment extends RegistrationStepFragment {


    private TextView smsTitle;

    private TextView smsInfo;

    private SBTitledEditText smsEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the three views looked up below must exist
        // in this layout.
        View view = View.inflate(getActivity(), R.layout.fragment_registration_confirm, null);

        smsTitle = view.findViewById(R.id.smsTitle);
        smsInfo = view.findViewById(R.id.smsInfo);
        smsEditText = view.findViewById(R.id.smsEditText);

        smsTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.confirm.info.title", "Regisztráció megerősítése"));
        smsInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.confirm.info.text", "A szerződéshez tartozó mobiltelefinszámra SMS megerősítő kódot küldtünk."));
        smsEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.registration.confirm.sms.title", "SMS-ben kapott kód"));

        return view;
    }

    @Override
    void nextButtonClicked() {
        // The flag is set before goToNextStep, so the next step already sees false.
        stepperManager.setSuccess(false);
        stepperManager.goToNextStep();
    }

    @Override
    String getNextButtonTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.confirm.nextButton.title", "Megerősítem");
    }

    @Override
    String getToolbarTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.confirm.title", "SmartBank regisztráció");
    }

    @Override
    public boolean defaultNextButtonStatus() {
        // Next starts disabled, and this class contains no code that enables it.
        return false;
    }
}
