package hu.galneto.otpdirekt.shell;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;

/** Part 1, job 5: with two registered profiles the login screen's chooser offers both and a new registration. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChooserTest {

    @Test
    public void theChooserOffersEveryStoredProfile() {
        AndroidKeyStoreStandIn.install();
        Session.logout();
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        RegistrationSharedPreferences.saveUserData(RuntimeEnvironment.getApplication(),
                new SBProfile("Minta Mária", "12345678", "1177301612345678", "GEZDGNBVGY3TQOJQ", null, true, false));
        RegistrationSharedPreferences.saveUserData(RuntimeEnvironment.getApplication(),
                new SBProfile("Teszt Tamás", "87654321", "1177301699990000", "GEZDGNBVGY3TQOJR", null, false, false));
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        View chooser = outer.findViewById(R.id.profileChooser);
        List<String> texts = new ArrayList<>();
        collect(chooser, texts);
        assertTrue(texts.toString(), texts.contains("Minta Mária"));
        assertTrue(texts.toString(), texts.contains("Teszt Tamás"));
        assertTrue(texts.toString(), texts.contains("Új szerződés regisztrálása"));
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
