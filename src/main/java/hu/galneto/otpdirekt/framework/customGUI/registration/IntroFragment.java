/*
 * Entry screen offered before registration, with two actions. One opens NVUActivity for online
 * identification. The other starts CheckRootTask on the thread-pool executor with this fragment as
 * listener. onCheckRootFinished then either shows a rooted-device alert or opens
 * RegistrationActivity and finishes the current activity.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.RegistrationActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.functions.nemvalosideju.NVUActivity;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.root.CheckRootTask;

import java.util.Map;

public class IntroFragment extends SmartBankFragment implements CheckRootTask.OnCheckRootFinishedListener {

    private View rootView;
    private SBButton registrationButton;
    private SBButton onlineIdentification;

    private TextView infoText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews, which looks up every control through it.
        rootView = View.inflate(getActivity(), R.layout.intro_fragment, null);
        initViews();
        return rootView;
    }

    @Override
    public void init() {

    }

    private void initViews() {

        onlineIdentification = (SBButton) rootView.findViewById(R.id.onlineIdentificationButton);
        // This title is fixed rather than looked up through GUIUtil.getValue like the other
        // labels.
        onlineIdentification.setTitle("Selfie számlanyitás");
        onlineIdentification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent onlineIdentificationIntent = new Intent(getActivity(), NVUActivity.class);
                startActivity(onlineIdentificationIntent);
            }
        });

        registrationButton = (SBButton) rootView.findViewById(R.id.registrationButton);
        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using THREAD_POOL_EXECUTOR lets the check run alongside other AsyncTasks instead
                // of waiting on the default serial executor. Each tap starts a new task.
                new CheckRootTask(getActivity(), IntroFragment.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        infoText = (TextView) rootView.findViewById(R.id.infoText);

        registrationButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.intro.regButton.title", "Regisztráció"));
        infoText.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.intro.label.title", "A meg\u0102\u015fjult SmartBank haszn\u0102\u02c7lat\u0102\u02c7hoz el\u0139\u2018sz\u0102\u00b6r regisztr\u0102\u02c7lnia kell k\u0102\u00a9sz\u0102\u013dl\u0102\u00a9k\u0102\u00a9t!"));

    }

    private View.OnClickListener getRootedPopupClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Finishing the current activity keeps the intro screen out of the back stack once
     * registration opens.
     */
    private void goToRegistration() {
        Intent registrationIntent = new Intent(getActivity(), RegistrationActivity.class);
        startActivity(registrationIntent);
        getActivity().finish();
    }

    @Override
    public void onCheckRootFinished(boolean isDeviceRooted, Map<String, String> privateInfosMap) {
        // A rooted device only gets an alert, and registration is not opened.
        if (isDeviceRooted) {
            GUIUtil.showAlert(getActivity(), "", GUIUtil.getValue("mobilalkalmazas.ui.registration.intro.root.popup.msg", "Az \u0102\u2013n k\u0102\u00a9sz\u0102\u013dl\u0102\u00a9ke felt\u0102\u00b6rt. A regisztr\u0102\u02c7ci\u0102\u0142 nem enged\u0102\u00a9lyezett."), "Ok", getRootedPopupClickListener());
        } else {
            goToRegistration();
        }
    }

}
