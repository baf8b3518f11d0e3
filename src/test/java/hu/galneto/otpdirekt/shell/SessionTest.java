package hu.galneto.otpdirekt.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.IntroActivity;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;

/** Part 1, job 8: the language switch and the logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void theLanguageSwitchChangesTheDictionary() {
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(IntroActivity.class).setup(); // loads the dictionary of the stored language
        LanguageProperties.instance().setLanguage("hu");
        assertEquals("SMS jóváhagyás", GUIUtil.getValue("mobilalkalmazas.ui.smsdialog.title", "?"));
        LanguageProperties.instance().setLanguage("en");
        assertEquals("SMS approval", GUIUtil.getValue("mobilalkalmazas.ui.smsdialog.title", "?"));
        assertEquals("en", LanguageProperties.instance().getLanguage());
    }

    @Test
    public void logoutEndsTheSessionAtTheMiddleware() throws Exception {
        hu.galneto.otpdirekt.communication.session.Session.logout();
        AndroidKeyStoreStandIn.install();
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        MiddlewareServer.start();
        MiddlewareServer.store().reset();
        Robolectric.buildActivity(com.obbevex.otpdirekt.qrcheque.SplashScreen.class).create(); // the session's timers need it
        Identity.setLoginMethod(Identity.LoginMethod.JELSZOALAPU);
        OTPCommunicationFactory.communicationInstance().setIsInitialAccount("1177301612345678");
        Output_HB_BEJELENTKEZES out = OTPCommunicationFactory.communicationInstance()
                .call_MOBILBEJELENTKEZES(new Input_MOBILBEJELENTKEZES("12345678", "Jelszo12", false));
        assertTrue(out.getWholeMessage(), out.isSiker());
        assertTrue(MiddlewareServer.store().sessions.containsValue(MiddlewareServer.store().customer("12345678")));

        OTPCommunicationFactory.communicationInstance().call_MobilAlkalmazasKilepes();
        for (int i = 0; i < 100 && !MiddlewareServer.store().sessions.isEmpty(); i++) {
            Thread.sleep(100); // the logout message goes on a background thread
        }
        assertTrue("the middleware ends the session", MiddlewareServer.store().sessions.isEmpty());
        assertTrue("the app forgets its login", !Identity.isLoggedIn());
    }
}
