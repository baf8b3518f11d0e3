/*
 * Registration step shown after identification succeeds: it fills in the heading, the information
 * text and the PIN prompt, then moves to the next step through the inherited stepperManager. Every
 * text comes from GUIUtil.getValue, which is given a key and a Hungarian default string. A touch
 * on the overlay view and the next button both lead to nextButtonClicked, and the step reports its
 * next button as enabled from the start.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.util.GUIUtil;

public class AuthResultFragment extends RegistrationStepFragment {

    private TextView authResultTitle,authResultInfo,pinInfoText;
    private SBEditText pinEditText;
    private View clickedView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= View.inflate(getActivity(), R.layout.fragment_auth_result, null);

        authResultTitle = view.findViewById(R.id.authResultTitle);
        authResultInfo = view.findViewById(R.id.authResultInfo);
        pinInfoText = view.findViewById(R.id.pinInfoText);
        pinEditText = view.findViewById(R.id.pinEditText);
        clickedView = view.findViewById(R.id.clickedView);

        authResultTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.afterlogin.info.title", "Köszönjük, az azonosítás sikeres!"));
        authResultInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.afterlogin.info.text", "A SmartBank használatához a későbbiekben csak PIN kódot kell megadnia."));
        authResultInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.afterlogin.info.text", "A SmartBank használatához a későbbiekben csak PIN kódot kell megadnia."));
        pinInfoText.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.afterlogin.pin.info", "Kérjük, adjon meg egy 6-8 jegyű számokat tartalmazó PIN kódot, majd ismételje meg a kódot!"));
        pinEditText.setHint("PIN kód");

        // Any touch on this view first takes focus away from the PIN field, then advances the
        // registration exactly as the next button does.
        clickedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pinEditText.clearFocus();

                nextButtonClicked();

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        return view;
    }

    @Override
    public void nextButtonClicked() {
        // Advances without reading or checking the PIN field.
        stepperManager.goToNextStep();
    }

    @Override
    public String getNextButtonTitle() {
        // The next-button label for this step is read through GUIUtil, with a Hungarian default.
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.afterlogin.nextButton.title", "PIN megadása");
    }

    @Override
    String getToolbarTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.afterlogin.title", "SmartBank regisztráció");
    }

    @Override
    public boolean defaultNextButtonStatus() {
        // Returns true on every call, whatever the PIN field contains.
        return true;
    }
}
