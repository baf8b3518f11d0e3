package hu.galneto.otpdirekt.shell;

import static hu.galneto.otpdirekt.shell.RegistrationLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.RegistrationActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.SlidingMenuItem;
import hu.galneto.otpdirekt.functions.deeplink.ProfileChooserFragment;
import hu.galneto.otpdirekt.functions.login.LoginFragment;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.MwStore;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;

/** Several profiles: the login screen's chooser, adding and deleting a profile, the deep link's chooser. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChooserTest {

    /** Two registered profiles, the first (12345678) selected. */
    private static void twoProfiles() {
        AndroidKeyStoreStandIn.install();
        Session.logout();
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        RegistrationSharedPreferences.saveUserData(RuntimeEnvironment.getApplication(),
                new SBProfile("Minta Mária", "12345678", "1177301612345676", "GEZDGNBVGY3TQOJQ", null, true, false));
        RegistrationSharedPreferences.saveUserData(RuntimeEnvironment.getApplication(),
                new SBProfile("Teszt Tamás", "87654321", "1177301699990000", "GEZDGNBVGY3TQOJR", null, false, false));
        RegistrationSharedPreferences.saveSelectedHaz(RuntimeEnvironment.getApplication(), "12345678");
    }

    @Test
    public void theChooserOffersEveryStoredProfile() {
        twoProfiles();
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        View chooser = outer.findViewById(R.id.profileChooser);
        List<String> texts = new ArrayList<>();
        collect(chooser, texts);
        assertTrue(texts.toString(), texts.contains("Minta Mária"));
        assertTrue(texts.toString(), texts.contains("Teszt Tamás"));
        assertTrue(texts.toString(), texts.contains("Register a new contract"));
    }

    @Test
    public void addingAProfileStartsANewRegistration() {
        twoProfiles();
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        View add = find(outer.findViewById(R.id.profileChooser), "Register a new contract");
        while (!add.isClickable()) add = (View) add.getParent();
        add.performClick();
        Intent next = shadowOf(outer).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the registration may return to the login", next.getBooleanExtra("canReturn", false));
    }

    /** The balance box's "not now" takes the whole box (its text and buttons) away. */
    @Test
    public void notNowTakesTheBalanceBoxAway() {
        twoProfiles();
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        assertTrue(outer.findViewById(R.id.balanceInfo).isShown());
        outer.findViewById(R.id.notNowButton).performClick();
        assertTrue(outer.findViewById(R.id.balanceInfo) == null || !outer.findViewById(R.id.balanceInfo).isShown());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deletingAProfileEndsItsRegistrationAtTheBankAndOnTheDevice() throws Exception {
        twoProfiles();
        MiddlewareServer.start();
        MiddlewareServer.store().reset();
        MwStore.Device device = new MwStore.Device(); // this device is registered at the bank for 12345678
        device.appId = RegistrationSharedPreferences.getAppId(RuntimeEnvironment.getApplication());
        device.accessToken = "GEZDGNBVGY3TQOJQ";
        MiddlewareServer.store().customer("12345678").devices.add(device);
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        java.lang.reflect.Field menus = outer.getMenuHandler().getClass().getDeclaredField("menus"); // the drawer's entries
        menus.setAccessible(true);
        for (SlidingMenuItem m : (List<SlidingMenuItem>) menus.get(outer.getMenuHandler())) if ("DeleteReg".equals(m.getId())) outer.getMenuHandler().onListItemClick(m);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "yes"
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != sure, 10000);
        assertTrue("the bank forgets the device", MiddlewareServer.store().customer("12345678").devices.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "deleted": OK
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Session.getProfiles().size());
        assertEquals("87654321", Identity.getSelectedProfile().getHaz());
        assertEquals(1, RegistrationSharedPreferences.getStoredUserData(outer, "").size());
        List<String> texts = new ArrayList<>();
        collect(outer.findViewById(R.id.profileChooser), texts);
        assertTrue(texts.toString(), !texts.contains("Minta Mária") && texts.contains("Teszt Tamás"));
    }

    @Test
    public void theDrawersProfileListSwitchesAndEditsAProfile() {
        twoProfiles();
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        outer.findViewById(R.id.header_button).performClick(); // the drawer's header: the profile list
        android.widget.ListView list = outer.findViewById(R.id.spinner_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        View teszt = find(list, "Teszt Tamás");
        while (teszt.getId() != R.id.llDetails) teszt = (View) teszt.getParent();
        teszt.performClick();
        assertEquals("87654321", Identity.getSelectedProfile().getHaz());
        list.getChildAt(1).findViewById(R.id.ibtnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(outer.getContent()), outer.getContent() instanceof hu.galneto.otpdirekt.functions.other.settings.ProfileSettingsFragment);
    }

    @Test
    public void aDeepLinkWithSeveralProfilesLetsTheUserChooseThenLogsIn() {
        twoProfiles();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), SBOuterFrameActivity.class).putExtra("menuOpen", "MailBox");
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(outer.getContent()), outer.getContent() instanceof ProfileChooserFragment);
        View teszt = find(outer.getContent().getView(), "Teszt Tamás");
        assertNotNull("the chooser lists the profiles", teszt);
        while (!teszt.isClickable()) teszt = (View) teszt.getParent();
        teszt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(outer.getContent()), outer.getContent() instanceof LoginFragment);
        assertEquals("87654321", outer.getSelectedProfileFromDeepLink().getHaz());
        assertEquals("MailBox", SBOuterFrameActivity.getRetrievedMenu());
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        View f = null;
        for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) f = find(((ViewGroup) v).getChildAt(i), text);
        return f;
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
