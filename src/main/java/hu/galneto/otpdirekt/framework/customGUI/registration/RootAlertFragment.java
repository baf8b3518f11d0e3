/*
 * Shows a registration screen with a title, two info texts and accept and reject buttons, and
 * hands the user's choice to the hosting activity as a RegistrationController. onCreateView fills
 * every text from GUIUtil.getValue keys with inline defaults and sets the toolbar title through
 * the controller. onClick then routes accept to startRegistration and reject to backToIntro.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.util.GUIUtil;

public class RootAlertFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "RootAlertFragment";

    private TextView rootLabel;
    private TextView rootInfo;
    private TextView acceptQuestion;

    private SBButton acceptButton;
    private SBButton rejectButton;
    /**
     * The host activity cast to its controller interface. It stays null only if the fragment had
     * no activity when its view was built, and then clicks are ignored.
     */
    private RegistrationController registrationController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fragment_root_alert, null);
        // The cast throws ClassCastException if the host activity does not implement
        // RegistrationController. A null activity passes the cast and is caught by the check
        // below.
        registrationController = (RegistrationController) getActivity();
        if(registrationController != null) {
            registrationController.setToolbarTitle(getToolbarTitle());
        }

        rootLabel = (TextView) root.findViewById(R.id.rootLabel);
        rootInfo = (TextView) root.findViewById(R.id.rootInfo);
        acceptQuestion = (TextView) root.findViewById(R.id.acceptQuestion);

        acceptButton = (SBButton) root.findViewById(R.id.acceptButton);
        rejectButton = (SBButton) root.findViewById(R.id.notAcceptButton);

        rootLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.root.android.title", "Az Ön készüléket feltört (rootolt)!"));
        rootInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.root.text1", "A feltört operációs rendszer miatt telefonja könnyebben sebezhető, ami veszélyezteti az alkalmazás biztonságát."));
        // The question text is parsed as HTML, and the LinkMovementMethod set next makes any links
        // in it respond to taps.
        acceptQuestion.setText(Html.fromHtml(GUIUtil.getValue("mobilalkalmazas.ui.registration.root.text2", "Elfogadja a használati feltételeket?")));
        acceptQuestion.setMovementMethod(LinkMovementMethod.getInstance());
        acceptButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.root.button.accept", "Elfogadom"));
        rejectButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.root.button.reject", "Nem fogadom el"));


        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by reference, so a click from any other view falls through both
        // branches and does nothing.
        if(registrationController == null) return;
        if(v == rejectButton) {
            registrationController.backToIntro();
        } else if(v == acceptButton) {
            registrationController.startRegistration();
        }
    }

    private String getToolbarTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.registration.root.title", "SmartBank regisztráció");
    }
}
