package hu.galneto.otpdirekt.functions.other.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.customGUI.registration.privatekeystore.PrivateKeyPinManager;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.other.RegisteredDevice;
import hu.galneto.otpdirekt.functions.other.settings.accountsort.AccountSortListFragment;
import hu.galneto.otpdirekt.functions.other.settings.accountsort.AccountSortSharedPreferences;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.payments.InnerApp;

/** Settings: the language, the PIN reminder and deleting the profile, from the inner menu's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class SettingsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        InnerApp.close();
    }

    /** The latest showing dialog whose text contains one of parts. */
    private static Dialog asking(String... parts) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            for (String part : parts)
                if (d.isShowing() && String.join(" ", InnerApp.texts(d.getWindow().getDecorView())).contains(part))
                    found = d;
        return found;
    }

    private static String shown() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs())
            sb.append(d.isShowing()).append(InnerApp.texts(d.getWindow().getDecorView())).append('\n');
        return sb.toString();
    }

    private static SBInnerFrameActivity settings() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        assertTrue(InnerApp.waitFor(() -> a.getActualFragment() instanceof SettingsFragment
                && a.findViewById(R.id.languageSelector) != null, 8000));
        return a;
    }

    /** The selector offers the other language; choosing it builds the page again in that language. */
    @Test
    public void theLanguageSwitchesAndBack() {
        SBInnerFrameActivity a = settings();
        String before = OTPCommunicationFactory.languageInstance().getLanguage();
        String other = "hu".equals(before) ? "en" : "hu";
        assertEquals("hu".equals(before) ? "English" : "Magyar", ((TextView) a.findViewById(R.id.languageSelector)).getText().toString());
        a.findViewById(R.id.languageSelector).performClick();
        assertTrue(InnerApp.waitFor(() -> other.equals(OTPCommunicationFactory.languageInstance().getLanguage()), 8000));
        assertTrue("the page is built again", InnerApp.waitFor(() -> a.findViewById(R.id.languageSelector) != null
                && ("hu".equals(other) ? "English" : "Magyar").contentEquals(((TextView) a.findViewById(R.id.languageSelector)).getText()), 8000));
        a.findViewById(R.id.languageSelector).performClick();
        assertTrue(InnerApp.waitFor(() -> before.equals(OTPCommunicationFactory.languageInstance().getLanguage()), 8000));
    }

    /** On: a reminder is due in 30 days; when it fires it is shown and set again. Off: a due reminder shows nothing. */
    @Test
    public void thePinReminderIsScheduledShownAndSwitchedOff() {
        SBInnerFrameActivity a = settings();
        CompoundButton reminder = a.findViewById(R.id.pinNotification);
        assertTrue("on by default", reminder.isChecked());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        reminder.setChecked(false);
        reminder.setChecked(true);
        ShadowAlarmManager.ScheduledAlarm due = alarms.getNextScheduledAlarm();
        assertNotNull("a reminder is set", due);
        long days = (due.getTriggerAtMs() - System.currentTimeMillis()) / (24L * 3600 * 1000);
        assertTrue(String.valueOf(days), days >= 29 && days <= 30);

        Intent fired = shadowOf(due.operation).getSavedIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        new PinNotificationPublisher().onReceive(app, fired);
        assertEquals("the reminder is shown", 1, shadowOf(nm).size());

        reminder.setChecked(false);
        assertFalse(PinNotificationSharedPreferences.isNotify(app));
        nm.cancelAll();
        new PinNotificationPublisher().onReceive(app, fired);
        assertEquals("switched off: nothing shown", 0, shadowOf(nm).size());
    }

    /** A row's new name, sent to the bank; the account order (a finger's drag on a row's handle moves the row), kept when the page is left (the Accounts page's list, the next login's order). */
    @Test
    public void accountsAreRenamedAndReordered() {
        SBInnerFrameActivity a = settings();
        a.findViewById(R.id.settingAccountSort).performClick();
        assertTrue(InnerApp.waitFor(() -> a.getActualFragment() instanceof AccountSortListFragment
                && a.findViewById(R.id.accountName) != null, 8000));
        AccountSortListFragment f = (AccountSortListFragment) a.getActualFragment();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) f.getView();
        List<Szamla> before = new ArrayList<>(Session.getSzamlak().getSzamlak());
        assertTrue(before.size() >= 2);

        String number = before.get(0).getAccountNumber();
        list.getChildAt(0).performClick();
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etRename) != null, 5000));
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.etRename)).setText("Utazás");
        d.findViewById(android.R.id.button1).performClick();
        assertTrue("the bank keeps the name", InnerApp.waitFor(() -> "Utazás".equals(InnerApp.store().customer("12345678").account(number).name), 10000));
        assertTrue(InnerApp.waitFor(() -> "Utazás".equals(Session.getSzamlak().getSzamlak().get(0).getName()), 5000));

        drag(list.getChildAt(1).findViewById(R.id.dragView), list.getChildAt(0).findViewById(R.id.accountName)); // the second row's handle onto the first row
        assertEquals(before.get(1).getName(), InnerApp.texts(list).get(0));
        a.onBackPressed(); // the page left: the order is kept, for the Accounts page and the next login
        List<Szamla> sorted = AccountSortSharedPreferences.getSortedAccounts(app, "12345678", before);
        assertEquals(before.get(1).getAccountNumber(), sorted.get(0).getAccountNumber());
        assertEquals(before.get(0).getAccountNumber(), sorted.get(1).getAccountNumber());
        assertEquals("the Accounts page's list", before.get(1).getAccountNumber(), Session.getSzamlak().getSzamlak().get(0).getAccountNumber());

        // logged out (the inner app gone, as on a phone), then in again with the PIN: the login's list is in that order
        RegisteredDevice.register("739182");
        a.logoutWithWebServiceCall();
        assertTrue(InnerApp.waitFor(a::isFinishing, 10000));
        new android.app.Instrumentation().callActivityOnDestroy(a);
        RegisteredDevice.logIn("739182");
        assertTrue(InnerApp.waitFor(() -> Session.getSzamlak() != null && Session.getSzamlak().getSzamlak().size() == before.size(), 20000));
        assertEquals("the next login's list", before.get(1).getAccountNumber(), Session.getSzamlak().getSzamlak().get(0).getAccountNumber());
    }

    /** Fingerprint login turned on (the declaration's yes, the PIN, a touch); Settings shown again by Account order's back asks for no finger. */
    @Test
    public void theFingerprintIsAskedOnceWhenTurnedOn() {
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        RegisteredDevice.register("739182");
        SBInnerFrameActivity a = settings();
        CompoundButton touch = a.findViewById(R.id.sbSwitchTouchId);
        touch.performClick();
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.yesButton) != null && a.findViewById(R.id.yesButton).isShown(), 8000));
        a.findViewById(R.id.yesButton).performClick();
        RegisteredDevice.typePin("739182");
        assertTrue(InnerApp.waitFor(() -> asking("Köszönjük") != null, 8000));
        asking("Köszönjük").findViewById(android.R.id.button1).performClick();
        assertTrue(InnerApp.waitFor(() -> fingerprintDialog() != null, 8000));
        sensor.authenticationSucceeds();
        assertTrue(InnerApp.waitFor(() -> fingerprintDialog() == null && ((CompoundButton) a.findViewById(R.id.sbSwitchTouchId)).isChecked(), 8000));

        a.findViewById(R.id.settingAccountSort).performClick();
        assertTrue(InnerApp.waitFor(() -> a.getActualFragment() instanceof AccountSortListFragment && a.findViewById(R.id.accountName) != null, 8000));
        a.onBackPressed();
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.sbSwitchTouchId) != null, 8000));
        InnerApp.waitFor(() -> false, 1000);
        assertNull("no finger asked for again: " + shown(), fingerprintDialog());
        assertTrue(((CompoundButton) a.findViewById(R.id.sbSwitchTouchId)).isChecked());
    }

    private static Dialog fingerprintDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.fingerprint_status) != null ? d : null;
    }

    /** Account order's back, back after a page's steps left on the back stack (a Díjnet bill rejected): Settings, then the Accounts page alone. */
    @Test
    public void accountOrdersBackBackLeadsToAccountsAfterAnEarlierPagesSteps() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Payment);
        InnerApp.clickRow(a, "Demo Vízművek");
        InnerApp.click(a, "Elutasítás");
        InnerApp.click(a, "Jóváhagyás");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        a.switchToPage(MenuEnum.Settings);
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.settingAccountSort) != null, 8000));
        a.findViewById(R.id.settingAccountSort).performClick();
        assertTrue(InnerApp.waitFor(() -> a.getActualFragment() instanceof AccountSortListFragment && a.findViewById(R.id.accountName) != null, 8000));
        a.onBackPressed();
        assertTrue(String.valueOf(a.getActualFragment()), a.getActualFragment() instanceof SettingsFragment);
        a.onBackPressed();
        assertTrue(String.valueOf(a.getActualFragment()), InnerApp.waitFor(() -> a.getActualFragment() instanceof hu.galneto.otpdirekt.functions.accounts.AccountsFragment, 8000));
        assertEquals("one page shown", 1, ((android.view.ViewGroup) a.findViewById(R.id.content_frame)).getChildCount());
    }

    /** A finger put on from's centre, drawn onto to's centre, held still and lifted. */
    private static void drag(View from, View to) {
        int[] p = new int[2], q = new int[2];
        from.getLocationInWindow(p);
        to.getLocationInWindow(q);
        float x0 = p[0] + from.getWidth() / 2f, y0 = p[1] + from.getHeight() / 2f, x1 = q[0] + to.getWidth() / 2f, y1 = q[1] + to.getHeight() / 2f;
        ShadowChoreographer.setPaused(true); // frames as the clock passes, as on a phone (a row held at the list's edge asks for one each frame)
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 12; i++) {
            if (i == 11) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            float k = Math.min(i, 10) / 10f;
            from.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                    i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k, y0 + (y1 - y0) * k, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Activating the registration: refused by the bank within a day of registering; later approved by SMS code, then active. */
    @Test
    public void theRegistrationIsActivatedADayAfterRegistering() {
        SBInnerFrameActivity a = settings();
        RegisteredDevice.register("739182");
        UserActivationHelper.saveUserActivationPreferences("12345678", "AKTIVALASRAVAR", "MOBILTOKEN");
        a.switchToPage(MenuEnum.Settings); // the page built again for the waiting registration
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.activateSwitch) != null
                && !((CompoundButton) a.findViewById(R.id.activateSwitch)).isChecked(), 8000));

        ((CompoundButton) a.findViewById(R.id.activateSwitch)).setChecked(true);
        assertTrue(shown(), InnerApp.waitFor(() -> asking("Aktiválom") != null, 5000));
        asking("Aktiválom").findViewById(android.R.id.button1).performClick();
        assertTrue(shown(), InnerApp.waitFor(() -> asking("24 óra") != null, 30000));
        asking("24 óra").findViewById(android.R.id.button1).performClick();
        assertFalse(InnerApp.store().customer("12345678").devices.get(0).active);

        InnerApp.store().customer("12345678").devices.get(0).registered = new java.util.Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        ((CompoundButton) a.findViewById(R.id.activateSwitch)).setChecked(true);
        assertTrue(shown(), InnerApp.waitFor(() -> asking("Aktiválom") != null, 5000));
        asking("Aktiválom").findViewById(android.R.id.button1).performClick();
        InnerApp.approveBySms();
        assertTrue("the bank activates it", InnerApp.waitFor(() -> InnerApp.store().customer("12345678").devices.get(0).active, 30000));
        assertTrue("the app knows", InnerApp.waitFor(() -> "AKTIV".equals(UserActivationHelper.getRegisztracioStatuszPreferences("12345678")), 5000));
        assertEquals("later approvals take the PIN", "QRTOKEN", UserActivationHelper.getJovahagyoEszkozPreferences("12345678"));
    }

    /** Blocking access (its page: no menu leads to it) closes the customer's channel at the bank; a later login is refused. */
    @Test
    public void blockingAccessClosesTheChannel() {
        SBInnerFrameActivity a = settings();
        a.switchContent(new DisableAccessFragment());
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.buttonDisableAccess) != null, 5000));
        a.findViewById(R.id.buttonDisableAccess).performClick();
        assertTrue(InnerApp.waitFor(() -> InnerApp.store().customer("12345678").blocked, 15000));
        Session.logout();
        hu.galneto.otpdirekt.communication.session.Identity.setLoginMethod(hu.galneto.otpdirekt.communication.session.Identity.LoginMethod.JELSZOALAPU);
        assertFalse(OTPCommunicationFactory.communicationInstance().call_MOBILBEJELENTKEZES(
                new hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES("12345678", "Jelszo12", false)).isSiker());
    }

    /** Deleting the profile (after a yes) removes this device from the bank and its key and profile from the phone. */
    @Test
    public void deletingTheProfileRemovesTheRegistration() {
        SBInnerFrameActivity a = settings();
        RegisteredDevice.register("739182");
        assertEquals(1, InnerApp.store().customer("12345678").devices.size());
        a.findViewById(R.id.deleteRegistration).performClick();
        // (the app's language file may be English or Hungarian)
        assertTrue(shown(), InnerApp.waitFor(() -> asking("törölni", "delete") != null, 5000));
        asking("törölni", "delete").findViewById(android.R.id.button1).performClick();
        assertTrue("the bank forgets the device",
                InnerApp.waitFor(() -> InnerApp.store().customer("12345678").devices.isEmpty(), 15000));
        assertTrue("the phone forgets the profile",
                InnerApp.waitFor(() -> RegistrationSharedPreferences.getStoredUserData(app, "12345678").isEmpty(), 5000));
        assertNull(new PrivateKeyPinManager(app).getPrivateKeyWithPin("739182", "12345678"));
    }
}
