package hu.galneto.otpdirekt.part3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;

/** Part 3: in the demo the three-step transfer form comes up after the account fetch (no endless placeholder). */
@RunWith(RobolectricTestRunner.class)
public class DemoTransferFormTest {

    @After
    public void tearDown() {
        WebServiceCall.setSimulateServer(false);
    }

    @Test
    public void demoTransferFormAppears() {
        Session.logout();
        AndroidKeyStoreStandIn.install();
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        SBProfile profile = new SBProfile("Minta Mária", "12345678", "1177301612345676", "GEZDGNBVGY3TQOJQ", null, true, false);
        RegistrationSharedPreferences.saveUserData(RuntimeEnvironment.getApplication(), profile);
        RegistrationSharedPreferences.saveSelectedHaz(RuntimeEnvironment.getApplication(), "12345678");
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        outer.startDemo();
        Intent[] started = new Intent[1];
        assertTrue(Part3Bank.waitFor(() -> {
            for (Intent i; (i = shadowOf(outer).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && SBInnerFrameActivity.class.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        }, 10000));
        SBInnerFrameActivity a = Robolectric.buildActivity(SBInnerFrameActivity.class, started[0]).setup().get();
        Part3Bank.waitFor(() -> a.getActualFragment() != null, 5000);
        a.switchToPage(MenuEnum.DomesticTransfer);
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.component(a.getWindow().getDecorView(), "p1isTransferAmount") != null, 10000));
    }
}
