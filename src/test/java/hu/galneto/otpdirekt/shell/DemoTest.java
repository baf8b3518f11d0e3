package hu.galneto.otpdirekt.shell;

import static hu.galneto.otpdirekt.shell.RegistrationLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;

/** The outer menu's demo logs in on the simulated server and opens the inner app. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @After
    public void tearDown() {
        WebServiceCall.setSimulateServer(false);
    }

    @Test
    public void demoLogsInOnTheSimulatedServerAndOpensTheInnerApp() {
        Intent inner = startDemo(new SBOuterFrameActivity[1]);
        assertNotNull("the demo login opens the inner app", inner);
        assertEquals(SBInnerFrameActivity.class.getName(), inner.getComponent().getClassName());
        assertEquals("Demo Dániel", Session.getBejelentkezesiAdatok().getName());

        SBInnerFrameActivity activity = Robolectric.buildActivity(SBInnerFrameActivity.class, inner).setup().get();
        waitFor(() -> activity.getActualFragment() != null, 5000);
        assertTrue(activity.getMenuHandler().getTitle() != null || activity.getSupportActionBar() != null);
        assertEquals(2, Session.getSzamlak().getSzamlak().size());
    }

    /** The demo ends with its logout: the customer's own profile (and the middleware) come back for her login. */
    @Test
    public void theDemosLogoutSwitchesTheSimulatedServerOff() {
        SBInnerFrameActivity activity = Robolectric.buildActivity(SBInnerFrameActivity.class, startDemo(new SBOuterFrameActivity[1])).setup().get();
        waitFor(() -> activity.getActualFragment() != null, 5000);
        activity.logoutWithWebServiceCall();
        waitFor(activity::isFinishing, 10000);
        assertFalse(WebServiceCall.isSimulateServer());
        assertEquals("12345678", Identity.getSelectedProfile().getHaz());
    }

    /** The outer frame, reached with a registered profile, starts the demo: the inner app's intent (null if none came). */
    public static Intent startDemo(SBOuterFrameActivity[] outerOut) {
        AndroidKeyStoreStandIn.install();
        Session.logout();
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        SBProfile profile = new SBProfile("Minta Mária", "12345678", "1177301612345676", "GEZDGNBVGY3TQOJQ", null, true, false);
        RegistrationSharedPreferences.saveUserData(RuntimeEnvironment.getApplication(), profile);
        RegistrationSharedPreferences.saveSelectedHaz(RuntimeEnvironment.getApplication(), "12345678");
        SBOuterFrameActivity outer = outerOut[0] = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        outer.startDemo();
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(outer).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && SBInnerFrameActivity.class.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        }, 10000);
        return started[0];
    }
}
