package hu.galneto.otpdirekt.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_SZAMLA_EGYENLEG_LEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_SZAMLA_EGYENLEG_LEKERDEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.functions.login.SBAccountBalance;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.MwStore;

/** Balances before login (SZAMLA_EGYENLEG_LEKERDEZES) with a registered device's access token. */
@RunWith(RobolectricTestRunner.class)
public class BalancesBeforeLoginTest {

    @Before
    public void setUp() {
        com.facebook.FacebookSdk.sdkInitialize(org.robolectric.RuntimeEnvironment.getApplication());
        org.robolectric.Robolectric.buildActivity(com.obbevex.otpdirekt.qrcheque.SplashScreen.class).create(); // the connection check's context
        MiddlewareServer.start();
        MiddlewareServer.store().reset();
        MwStore.Device d = new MwStore.Device();
        d.appId = "APP-1";
        d.accessToken = "GEZDGNBVGY3TQOJQ";
        MiddlewareServer.store().customer("12345678").devices.add(d);
    }

    @After
    public void tearDown() {
        WebServiceCall.setSimulateServer(false);
    }

    private static Output_SZAMLA_EGYENLEG_LEKERDEZES ask(String token, String... accounts) {
        Set<String> set = new LinkedHashSet<>(List.of(accounts));
        return OTPCommunicationFactory.communicationInstance().call_SZAMLA_EGYENLEG_LEKERDEZES(
                new Input_SZAMLA_EGYENLEG_LEKERDEZES("APP-1", "12345678", token, set));
    }

    @Test
    public void theDeviceSeesItsAccountsBalances() {
        Output_SZAMLA_EGYENLEG_LEKERDEZES out = ask("GEZDGNBVGY3TQOJQ", "1177301612345676", "1177399900000000");
        List<SBAccountBalance> b = out.getAccountBalances();
        assertEquals(2, b.size());
        assertEquals("SIKER", b.get(0).getStatus());
        assertEquals("HUF", b.get(0).getDeviza());
        assertEquals("NEMLETEZOSZAMLA", b.get(1).getStatus());
    }

    /** The login page's "set it up": the settings login opens the account list, whose tick turns the balance on at login. */
    @Test
    public void settingsLoginOpensTheAccountListWhoseTickShowsTheBalanceAtLogin() {
        android.content.Intent settingsLogin = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                hu.galneto.otpdirekt.framework.SBInnerFrameActivity.class).putExtra(hu.galneto.otpdirekt.framework.SBOuterFrameActivity.EXTRA_IS_SETTINGS_LOGIN, "Settings");
        try {
            hu.galneto.otpdirekt.framework.SBInnerFrameActivity a = hu.galneto.otpdirekt.payments.InnerApp.open(null, settingsLogin);
            assertTrue(hu.galneto.otpdirekt.payments.InnerApp.waitFor(() -> a.getActualFragment() instanceof hu.galneto.otpdirekt.functions.other.settings.SettingsAccountListFragment
                    && a.findViewById(com.obbevex.otpdirekt.R.id.checkBox) != null, 8000));
            assertEquals(hu.galneto.otpdirekt.functions.login.LoginFragment.AccountBoxType.INFO_BOX,
                    hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences.getBalanceBoxTypeInLogin(a, "12345678"));
            a.findViewById(com.obbevex.otpdirekt.R.id.checkBox).performClick();
            assertEquals(hu.galneto.otpdirekt.functions.login.LoginFragment.AccountBoxType.BALANCE,
                    hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences.getBalanceBoxTypeInLogin(a, "12345678"));
        } finally {
            hu.galneto.otpdirekt.payments.InnerApp.close();
        }
    }

    /** The login page's quick balances: the answer names each account by the digits after "117", shown in 8-8 form. */
    @Test
    public void theLoginPageShowsTheTickedAccountsNumbers() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        MwStore.Device d = new MwStore.Device();
        d.appId = RegistrationSharedPreferences.getAppId(app);
        d.accessToken = "GEZDGNBVGY3TQOJQ";
        MiddlewareServer.store().customer("12345678").devices.add(d);
        SBProfile profile = new SBProfile("Minta Mária", "12345678", "1177301612345676", "GEZDGNBVGY3TQOJQ", null, true, false);
        RegistrationSharedPreferences.saveUserData(app, profile);
        RegistrationSharedPreferences.saveSelectedHaz(app, "12345678");
        Identity.setSelectedProfile(profile);
        RegistrationSharedPreferences.saveAccountsToLogin(app, "12345678",
                new LinkedHashSet<>(List.of("1177301612345676|Lakossági számla", "1177601987654323|Deviza számla")));
        SBOuterFrameActivity a = org.robolectric.Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        android.widget.TextView number = a.findViewById(com.obbevex.otpdirekt.R.id.tvAccountNumber);
        hu.galneto.otpdirekt.payments.InnerApp.waitFor(() -> number.getText().length() > 0, 10000);
        assertEquals("11773016-12345676", number.getText().toString());
        // the page's parts lie apart, each with a size, and the second balance page scrolls into the window
        Rect login = frame(a.findViewById(com.obbevex.otpdirekt.R.id.button_login));
        for (int id : new int[] {com.obbevex.otpdirekt.R.id.profileChooser, com.obbevex.otpdirekt.R.id.balancePager,
                com.obbevex.otpdirekt.R.id.szepkartya_image, com.obbevex.otpdirekt.R.id.broker_image, com.obbevex.otpdirekt.R.id.gepkocsiimage, com.obbevex.otpdirekt.R.id.otpay_image})
            assertTrue(login + " " + frame(a.findViewById(id)), !frame(a.findViewById(id)).isEmpty() && !Rect.intersects(login, frame(a.findViewById(id))));
        View second = ((ViewGroup) a.findViewById(com.obbevex.otpdirekt.R.id.balancePager).findViewById(com.obbevex.otpdirekt.R.id.pagerChild)).getChildAt(1);
        second.requestRectangleOnScreen(new Rect(0, 0, second.getWidth(), second.getHeight()), true);
        assertTrue(frame(second).toString(), frame(second).left >= 0 && frame(second).right <= a.getWindow().getDecorView().getWidth());
    }

    private static Rect frame(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test
    public void aWrongAccessTokenIsRefused() {
        Output_SZAMLA_EGYENLEG_LEKERDEZES out = ask("WRONGTOKEN", "1177301612345676");
        assertTrue(out.isError());
        assertTrue(out.getDefaultMessages().toString(), out.getDefaultMessages().contains("NEMLETEZOREGISZTRACIO"));
    }

    @Test
    public void theDemoAnswersFromItsTestXml() {
        WebServiceCall.setSimulateServer(true);
        List<SBAccountBalance> b = ask("DEMO", "1177301699999999", "1177601699999998").getAccountBalances();
        assertEquals(2, b.size());
        assertEquals("EUR", b.get(1).getDeviza());
        assertEquals("1250", b.get(1).getBalance());
    }
}
