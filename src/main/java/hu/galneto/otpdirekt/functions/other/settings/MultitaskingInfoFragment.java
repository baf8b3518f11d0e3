/*
 * Shows an info screen about multitasking, reusing the settings_disable_access layout. It fills
 * that layout's text view with a message looked up by key, with Hungarian text passed as the
 * default. It labels the single button OK, and pressing it leaves the screen through the hosting
 * activity's back handling.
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

public class MultitaskingInfoFragment extends SmartBankFragment {
    /**
     * Nothing needs preparing here, because all view setup happens in onCreateView.
     */
    @Override
    public void init() {

    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.settings.multitasking", "Multitasking");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout parameters of the XML root, so the next
        // line sets MATCH_PARENT for both width and height explicitly.
        View view = inflater.inflate(R.layout.settings_disable_access, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The ids come from the shared disable-access layout, so only the texts set below make
        // this screen different.
        TextView textViewDisableAccess = view.findViewById(R.id.textViewDisableAccess);
        String textAD = GUIUtil.getValue("mobilalkalmazas.ui.settings.multitasking.info",
                "Itt állíthatja be, hogy az OTP SmartBank multitasking alkalmazásként fusson-e vagy sem. Engedélyezése esetén a 'home' gomb megnyomása, illetve bejövő hívás esetén " +
                        "az alkalmazás a háttérben tovább fut, így Ön közben más programokat is használhat. Az OTPdirekt Smartbank háttérbe küldése, majd újra előhívása " +
                        "közben a bank által alkalmazott időkorlát lejárhat, amely esetben további tranzakcióhoz ismét be kell jelentkezni. " +
                        "Az OTPdirekt SmartBank háttérben történő futási ideje alatt a készülék használatának illetéktelenektől való megóvása ügyfeleink feladata, " +
                        "amelynek elmaradásából eredő esetleges károkért az OTP Bank semmiféle felelősséget nem vállal.");

        textViewDisableAccess.setText(textAD);

        SBButton buttonAllowNetworkMessage = (SBButton) view.findViewById(R.id.buttonDisableAccess);
        buttonAllowNetworkMessage.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.buttonok", "OK"));

        buttonAllowNetworkMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getActivity() returns null once the fragment is detached. The try block
                    // catches the resulting exception and prints it, and in that case the tap does
                    // nothing.
                    getActivity().onBackPressed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        });

        return view;
    }
}
