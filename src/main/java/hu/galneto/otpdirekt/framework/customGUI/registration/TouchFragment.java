/*
 * Registration step where the user can switch on fingerprint login before the registration request
 * is sent. Each switch change is mirrored into a static flag on RegistrationContainerFragment.
 * When next is pressed, a checked switch routes through stepperManager.startEncrypt, while an
 * unchecked one starts registration directly with the fingerprint flag false. successEncrypt
 * starts the same registration with the flag true.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.GUIUtil;

public class TouchFragment extends RegistrationStepFragment {

    private TextView touchTitle;
    private TextView touchInfo;
    private TextView touchInfoText;

    private SwitchCompat touchSwitch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fragment_touch, null);

        touchTitle = (TextView) root.findViewById(R.id.touchTitle);
        touchInfo = (TextView) root.findViewById(R.id.touchInfo);
        touchInfoText = (TextView) root.findViewById(R.id.touchInfoText);
        touchSwitch = (SwitchCompat) root.findViewById(R.id.touchSwitch);

        touchTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.info.title", "Ujjlenyomat azonosítás"));
        touchInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.info.text", "A PIN kód helyett Önnek lehetősége van alternatív azonosítási mód használatára."));
        touchInfoText.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.info.second.text", "Ezt most vagy akár később is beállíthatja."));
        touchSwitch.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.switch.title", "Ujjlenyomat azonosítás"));
        // The flag is static, so it is shared by all instances and keeps the last toggled value
        // even after this view is destroyed.
        touchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                RegistrationContainerFragment.setTouchSwitchIsChecked(b);
            }
        });

        return root;
    }

    public void successEncrypt() {
        stepperManager.startSBREGISZTRACIO(true);
    }

    @Override
    void nextButtonClicked() {
        // The null check covers a click that arrives before onCreateView has built the switch, and
        // in that case registration starts without fingerprint.
        if (touchSwitch != null && touchSwitch.isChecked()) {
            RegistrationContainerFragment.setTouchSwitchIsChecked(touchSwitch.isChecked());
            stepperManager.startEncrypt();
        } else {
            stepperManager.startSBREGISZTRACIO(false);
        }
    }

    @Override
    String getNextButtonTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.nextButton.title", "Tovább");
    }

    @Override
    String getToolbarTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.title", "SmartBank regisztráció");
    }

    @Override
    public boolean defaultNextButtonStatus() {
        // Both switch positions lead somewhere in nextButtonClicked, so the step reports true
        // without depending on any input.
        return true;
    }
}
