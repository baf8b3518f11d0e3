package hu.galneto.otpdirekt.shell;

import static hu.galneto.otpdirekt.shell.RegistrationLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.IntroActivity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterMobileDummy;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;

/** The language switch, the logout, the session timeout, push messages. */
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

    /** A password login at the middleware (as the registration makes it). */
    private static void login() {
        hu.galneto.otpdirekt.communication.session.Session.logout();
        AndroidKeyStoreStandIn.install();
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        MiddlewareServer.start();
        MiddlewareServer.store().reset();
        Robolectric.buildActivity(com.obbevex.otpdirekt.qrcheque.SplashScreen.class).create(); // the session's timers need it
        Identity.setLoginMethod(Identity.LoginMethod.JELSZOALAPU);
        OTPCommunicationFactory.communicationInstance().setIsInitialAccount("1177301612345676");
        Output_HB_BEJELENTKEZES out = OTPCommunicationFactory.communicationInstance()
                .call_MOBILBEJELENTKEZES(new Input_MOBILBEJELENTKEZES("12345678", "Jelszo12", false));
        assertTrue(out.getWholeMessage(), out.isSiker());
        assertTrue(MiddlewareServer.store().sessions.containsValue(MiddlewareServer.store().customer("12345678")));
    }

    @Test
    public void logoutEndsTheSessionAtTheMiddleware() throws Exception {
        login();

        OTPCommunicationFactory.communicationInstance().call_MobilAlkalmazasKilepes();
        for (int i = 0; i < 100 && !MiddlewareServer.store().sessions.isEmpty(); i++) {
            Thread.sleep(100); // the logout message goes on a background thread
        }
        assertTrue("the middleware ends the session", MiddlewareServer.store().sessions.isEmpty());
        assertTrue("the app forgets its login", !Identity.isLoggedIn());
    }

    /** The middleware's SessionTimeout (600 s): a warning one minute before, then the logout. */
    @Test
    public void anIdleSessionIsWarnedThenLoggedOut() {
        org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true); // alarms go off as the clock passes them
        login();
        SBInnerFrameActivity inner = Robolectric.buildActivity(SBInnerFrameActivity.class).setup().get();
        hu.galneto.otpdirekt.payments.InnerApp.landed(inner); // the account list and its bill notice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600 - 60));
        StringBuilder shown = new StringBuilder();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        assertTrue("the warning is shown: " + shown, ShadowDialog.getLatestDialog().isShowing() && shown.toString().contains("perc"));
        assertTrue("not yet logged out", Identity.isLoggedIn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> MiddlewareServer.store().sessions.isEmpty() && inner.isFinishing(), 10000);
        assertTrue("the middleware ends the session", MiddlewareServer.store().sessions.isEmpty());
        assertTrue("the inner app closes", inner.isFinishing());
    }

    /** Restarting the session's timers before the timer service runs starts that service. */
    @Test
    public void restartingTheTimersStartsTheTimeoutService() {
        hu.galneto.otpdirekt.communication.webservice.TimeoutService.restartTimer();
        java.util.List<String> started = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) // others' too (the SDKs')
            started.add(String.valueOf(i.getComponent()));
        assertTrue(started.toString(), started.contains(String.valueOf(new android.content.ComponentName(RuntimeEnvironment.getApplication(),
                hu.galneto.otpdirekt.communication.webservice.TimeoutService.class))));
    }

    /** A push message becomes a notification; tapping it starts the app, which hands its menu and profile on. */
    @Test
    public void aPushMessageOpensTheMenuItNames() {
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        RegistrationSharedPreferences.saveUserData(RuntimeEnvironment.getApplication(),
                new SBProfile("Minta Mária", "12345678", "1177301612345676", "GEZDGNBVGY3TQOJQ", null, true, false));
        RegistrationSharedPreferences.saveSelectedHaz(RuntimeEnvironment.getApplication(), "12345678");
        Intent push = new Intent().putExtra("meta", "{\"haz\":\"12345678\",\"menuopen\":\"MailBox\"}")
                .putExtra("gcm.notification.title", "Új üzenet").putExtra("gcm.notification.body", "Új levele érkezett");
        Robolectric.buildService(com.obbevex.otpdirekt.SBFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Új levele érkezett", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        var splash = Robolectric.buildActivity(com.obbevex.otpdirekt.qrcheque.SplashScreen.class, tapped).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SBOuterMobileDummy.class.getName(), next.getComponent().getClassName());
        assertEquals("MailBox", next.getStringExtra("menuOpen"));
        assertEquals("12345678", next.getStringExtra("withHaz"));
        assertTrue(next.getBooleanExtra("fromPush", false));
    }

    /** A data-only push (no notification part, as a silent update sends it) shows nothing; the service takes it without failing. */
    @Test
    public void aDataOnlyPushShowsNoNotification() {
        Intent push = new Intent().putExtra("meta", "{\"haz\":\"12345678\",\"menuopen\":\"MailBox\"}");
        Robolectric.buildService(com.obbevex.otpdirekt.SBFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    /** A tapped link to the app goes to the splash screen (the manifest's filter), which opens the domestic transfer with what the link carries. */
    @Test
    public void aLinkOpensTheDomesticTransfer() {
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        RegistrationSharedPreferences.saveUserData(RuntimeEnvironment.getApplication(),
                new SBProfile("Minta Mária", "12345678", "1177301612345678", "GEZDGNBVGY3TQOJQ", null, true, false));
        RegistrationSharedPreferences.saveSelectedHaz(RuntimeEnvironment.getApplication(), "12345678");
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("otpdirekt://pay/qrcode=AAAA")).addCategory(Intent.CATEGORY_BROWSABLE);
        var found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link.setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
        assertEquals(com.obbevex.otpdirekt.qrcheque.SplashScreen.class.getName(), found.activityInfo.name);
        var splash = Robolectric.buildActivity(com.obbevex.otpdirekt.qrcheque.SplashScreen.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SBOuterMobileDummy.class.getName(), next.getComponent().getClassName());
        assertEquals("DomesticTransfer", next.getStringExtra("menuOpen"));
    }

    private static void texts(android.view.View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
