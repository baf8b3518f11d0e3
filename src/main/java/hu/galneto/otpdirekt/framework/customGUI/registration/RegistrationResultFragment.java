/*
 * Shows the result screen at the end of registration. onCreateView inflates the layout and keeps
 * the icon, title, info and button views in fields, and setResultData later fills them for success
 * or failure. On success it stores the chosen PIN's length and the touch-authentication choice for
 * the selected haz, and wires the button to the login screen. On failure it shows the server
 * message and wires the button back to the intro step. The step uses no shared next button, so its
 * next-button hooks return empty or false values.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.functions.other.settings.TouchIdSharedPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;

public class RegistrationResultFragment extends RegistrationStepFragment {

    private RelativeLayout resultIconBackground;
    private ImageView resultIcon;
    private TextView resultTitle;
    private TextView resultInfo;
    private SBButton button;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; the fragment framework attaches the view that
        // onCreateView returns.
        View v = View.inflate(getActivity(), R.layout.fragment_reg_result, null);

        resultIconBackground = (RelativeLayout) v.findViewById(R.id.resultIconBackground);
        resultTitle = (TextView) v.findViewById(R.id.resultTitle);
        resultInfo = (TextView) v.findViewById(R.id.resultInfo);
        button = (SBButton) v.findViewById(R.id.button);
        resultIcon = (ImageView) v.findViewById(R.id.resultIcon);

        return v;
    }

    /**
     * Must run after onCreateView, because every view field is null until then. outputAncestor is
     * read only on the failure path, so it may be null when isSuccess is true.
     */
    protected void setResultData(final boolean isSuccess, OutputAncestor outputAncestor) {
        if (isSuccess) {
            resultIconBackground.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.green_circle));
            resultIcon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_check_white_24dp));

            resultTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.after.reg.success", "Sikeres regisztráció"));
            resultInfo.setVisibility(View.GONE);
            button.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.after.reg.success.button.title", "Ugrás a kezdőlapra"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stepperManager.goToLogin();
                }
            });

            // mentsd el a hozzá tartozó sharedpreference-be az aktuális pin kódunk hosszát
            String haz = stepperManager.getSelectedHaz();
            // Only the length of the first entered PIN is kept, under the selected haz.
            // getPinLength reads it back and returns 0 for a haz that never saved one.
            int pinLength = stepperManager.getFirstPin().length();
            RegistrationSharedPreferences.savePinLength(getActivity(), haz, pinLength);
            // elmentjük ezt az új státuszt a global prefernciesben
            TouchIdSharedPreferences.setTouchEnabledInSettings(haz, stepperManager.isTouchAuth());

        } else {
            resultIconBackground.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.red_circle));
            resultIcon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_warning_white_24dp));

            resultTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.after.reg.fail.title", "Hiba!"));
            resultInfo.setVisibility(View.VISIBLE);

            // A null output leaves an empty info line. A non-null output whose getWholeMessage is
            // null matches neither branch, so the info view keeps whatever text it already had.
            if (outputAncestor == null) {
                resultInfo.setText("");
            } else if (outputAncestor != null && outputAncestor.getWholeMessage() != null) {
                // This one message code is replaced by the text looked up for that key; any other
                // message is shown exactly as received.
                if (outputAncestor.getWholeMessage().equals("mw.DEVICEBLACKLISTED")) {
                    resultInfo.setText(GUIUtil.getValue("mw.DEVICEBLACKLISTED", "A készülék regisztrálása nem sikerült, kérjük, hívja az ügyfélszolgálatot, vagy keressen fel egy bankfiókot."));
                } else {
                    resultInfo.setText(outputAncestor.getWholeMessage());
                }
            }

            button.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.after.reg.fail.button.title", "Megpróbálom újra"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry sends the user back to the stepper's intro step.
                    stepperManager.backToIntro();
                }
            });
        }
    }

    @Override
    String getToolbarTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.after.reg.title", "SmartBank regisztráció");
    }

    /**
     * This step reports that it needs no shared next button, and the next-button hooks below are
     * empty or false to match.
     */
    @Override
    boolean needNextButton() {
        return false;
    }

    @Override
    void nextButtonClicked() {
    }

    @Override
    String getNextButtonTitle() {
        return "";
    }

    @Override
    public boolean defaultNextButtonStatus() {
        return false;
    }
}
