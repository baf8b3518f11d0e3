/*
 * Shows an information text and a button that disables access. Each tap runs a new DisableTask
 * bound to the host activity, which makes the server call and handles the result. The fragment
 * keeps no state of its own, and init does nothing.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Letiltás
 */
public class DisableAccessFragment extends SmartBankFragment {

    @Override
    public void init() {
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.settings.disableaccess", "Hozzáférés letiltása");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated with a null parent, so the root's XML layout parameters are not
        // applied. The explicit MATCH_PARENT parameters below make it fill the space instead.
        View rootView = inflater.inflate(R.layout.settings_disable_access, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tv = (TextView) rootView.findViewById(R.id.textViewDisableAccess);
        tv.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.disableaccess.info", "Felhívjuk figyelmét, hogy a hozzáférés letiltás eredménye mind a SmartBank, mind az OTPdirekt internetes szolgáltatás letiltása lesz. Amennyiben csak a SmartBank szolgáltatás igénybevételét szeretné megszüntetni, úgy azt az OTPdirekt internetes szolgáltatás Igénylések menüpontjában a deregisztráció segítségével teheti meg."));

        SBButton disableButton = (SBButton) rootView.findViewById(R.id.buttonDisableAccess);
        disableButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.disable", "Letiltás"));

        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task is created on every tap, because an AsyncTask instance can be
                // executed only once.
                DisableTask task = new DisableTask();
                // The activity must be set before execute, because onPreExecute already uses it to
                // show the progress dialog.
                task.setMyActivity(getActivity());
                task.execute();
            }
        });

        // Swallows clicks so they don't reach views underneath
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rootView;
    }

}
