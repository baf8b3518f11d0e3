/*
 * Shows the registration introduction screen, which lays out the three steps: identification, PIN
 * choice and fingerprint setup. Every label comes from GUIUtil.getValue with a Hungarian default.
 * The Next button checks the device at tap time and sends a rooted device to the root step, while
 * other devices start registration. The host activity is cast both to RegistrationActivity and to
 * RegistrationController, so it must be both.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.RegistrationActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.Root;

public class EducationFragment extends Fragment {

    public static final String TAG = "EducationFragment";

    /**
     * Host activity captured in onCreateView. The click handler below uses it to move between
     * registration steps.
     */
    private RegistrationActivity registrationActivity;

    private RelativeLayout authCircle;
    private RelativeLayout pinCircle;
    private RelativeLayout touchCircle;

    private TextView first;
    private TextView second;
    private TextView third;

    private TextView authLabel;
    private TextView authInfo;

    private TextView pinLabel;
    private TextView pinInfo;

    private TextView touchLabel;
    private TextView touchInfo;

    private SBButton nextButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied.
        View view = View.inflate(getActivity(), R.layout.fragment_education, null);

        registrationActivity = (RegistrationActivity) getActivity();
        // Casting the same activity to the controller interface throws ClassCastException if the
        // host does not implement it.
        RegistrationController registration = (RegistrationController) getActivity();
        if (registration != null) {
            registration.setToolbarTitle(getToolbarTitle());
        }

        first = (TextView) view.findViewById(R.id.first);
        second = (TextView) view.findViewById(R.id.second);
        third = (TextView) view.findViewById(R.id.third);

        authCircle = (RelativeLayout) view.findViewById(R.id.authCircle);
        pinCircle = (RelativeLayout) view.findViewById(R.id.pinCircle);
        touchCircle = (RelativeLayout) view.findViewById(R.id.touchCircle);

        nextButton = (SBButton) view.findViewById(R.id.nextButton);

        authLabel = (TextView) view.findViewById(R.id.authLabel);
        authInfo = (TextView) view.findViewById(R.id.authInfo);

        pinLabel = (TextView) view.findViewById(R.id.pinLabel);
        pinInfo = (TextView) view.findViewById(R.id.pinInfo);

        touchLabel = (TextView) view.findViewById(R.id.touchLabel);
        touchInfo = (TextView) view.findViewById(R.id.touchInfo);

        // Each bringToFront moves a view to the end of its parent's drawing order, so the step
        // circles and then the numbers are drawn above overlapping siblings. The later calls end
        // up on top.
        authCircle.bringToFront();
        pinCircle.bringToFront();
        touchCircle.bringToFront();

        first.bringToFront();
        second.bringToFront();
        third.bringToFront();

        authLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.education.title1", "Azonosítás"));
        authInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.education.text1", "Az internetbank vagy korábbi SmartBank belépés során használt adatait (aznosító, számlaszám és jelszó) szükséges megadnia."));
        pinLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.education.title2", "PIN kód választás"));
        pinInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.education.text2", "Az új SmartBank használatához csak egy 6-8 jegyű számokból álló PIN kódra lesz szüksége. Ezt a regisztráció során Ön állítja be."));
        touchLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.education.title3", "Ujjlenyomat azonosítás beállítása"));
        touchInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.education.text3", "A PIN kód helyett lehetősége van más azonosítási mód beállítására is. Ezt beállíthatja a regisztráció során vagy akár később is."));
        nextButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.button.forward", "Tovább"));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips navigation when no host activity was captured.
                if (registrationActivity != null) {
                    // The root check runs on every tap, not once at creation, so the result
                    // reflects the device state at that moment.
                    if (Root.isDeviceRooted(getActivity())) {
                        registrationActivity.goToRootStep();
                    } else {
                        registrationActivity.startRegistration();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Toolbar title pushed to the controller when the view is created.
     */
    private String getToolbarTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.education.title", "SmartBank regisztráció");
    }
}
