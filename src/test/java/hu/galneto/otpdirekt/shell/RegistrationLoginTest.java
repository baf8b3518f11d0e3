package hu.galneto.otpdirekt.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obbevex.otpdirekt.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hu.galneto.otpdirekt.framework.RegistrationActivity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;

/** Registering this device starts with the password login against the bank middleware. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationLoginTest {

    private RegistrationActivity activity;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        MiddlewareServer.start();
        MiddlewareServer.store().reset();
        hu.galneto.otpdirekt.communication.session.Session.logout(); // no login left over from another test
        // registration is started from the intro (the outer frame), as a first-time user does
        Robolectric.buildActivity(hu.galneto.otpdirekt.framework.IntroActivity.class).setup();
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.nextButton) != null, 3000);
        activity.findViewById(R.id.nextButton).performClick(); // the education page's "next"
        waitFor(() -> activity.findViewById(R.id.hazEditText) != null, 3000);
    }

    private void login(String password) {
        ((SBTitledEditText) activity.findViewById(R.id.hazEditText)).getValueEditText().setText("12345678");
        ((SBTitledEditText) activity.findViewById(R.id.accountNumberEditText)).getValueEditText().setText("1177301612345676");
        ((SBTitledEditText) activity.findViewById(R.id.passwordEditText)).getValueEditText().setText(password);
        tap(activity.findViewById(R.id.stepper).findViewById(R.id.nextButton));
    }

    /** A finger's tap at the view's centre, where it shows on the window. */
    private void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue("on the window at y " + at[1], at[1] >= 0 && at[1] + v.getHeight() <= activity.getWindow().getDecorView().getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP })
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
    }

    @Test
    public void rightPasswordMovesOnToThePin() {
        login("Jelszo12");
        ViewPager pager = activity.findViewById(R.id.viewPager);
        waitFor(() -> pager.getCurrentItem() == 1, 10000);
        assertEquals(1, pager.getCurrentItem());
        TextView title = activity.findViewById(R.id.authResultTitle);
        assertEquals("Thank you, identification successful!", title.getText().toString());
        assertTrue("the bar shows the page's title", activity.findViewById(R.id.title).isShown());
    }

    /** Presses the digits on the keyboard of the registration step shown at position page. */
    private void typePin(ViewPager pager, int page, String pin) {
        android.app.Fragment step = activity.getFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        assertNotNull("step " + page, step);
        View keyboard = step.getView().findViewById(R.id.keyboard);
        int[] ids = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : pin.toCharArray()) {
            assertEquals("the key shows its digit", String.valueOf(c), ((TextView) keyboard.findViewById(ids[c - '0'])).getText().toString());
            keyboard.findViewById(ids[c - '0']).performClick();
        }
        assertNotNull("the delete key holds its image", keyboard.findViewById(R.id.buttonX).findViewById(R.id.buttonXImage));
        TextView shown = step.getView().findViewById(R.id.pinEditText);
        assertTrue("the PIN shows as dots", shown.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    /** The whole registration: password login, PIN twice, the device's key sent and approved with the SMS code. */
    @Test
    public void registrationStoresTheProfile() {
        register();
        assertEquals("the registered profile is stored", 1, RegistrationSharedPreferences.getStoredUserData(activity, "12345678").size());
        assertTrue(MiddlewareServer.store().customer("12345678").devices.size() == 1);
    }

    /** After registering, the login screen logs in with the PIN (one-time code of the access token, signed) and opens the inner app. */
    @Test
    public void registeredDeviceLogsInWithItsPin() {
        register();
        hu.galneto.otpdirekt.communication.session.Session.logout();
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        waitFor(() -> outer.findViewById(R.id.button_login) != null, 5000);
        outer.findViewById(R.id.button_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.numpad) != null, 5000);
        View numpad = ShadowDialog.getLatestDialog().findViewById(R.id.numpad);
        assertNotNull("the PIN pad is shown", numpad);
        TextView pin = ShadowDialog.getLatestDialog().findViewById(R.id.pin_tv);
        assertTrue("the PIN shows as dots", pin.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        int[] ids = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : "739182".toCharArray()) {
            numpad.findViewById(ids[c - '0']).performClick();
        }
        numpad.findViewById(R.id.buttonOK).performClick();
        android.content.Intent[] started = new android.content.Intent[1];
        waitFor(() -> {
            for (android.content.Intent i; (i = shadowOf(outer).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && SBInnerFrameActivity.class.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        }, 20000);
        assertNotNull("the PIN login opens the inner app", started[0]);
        assertEquals("Minta Mária", hu.galneto.otpdirekt.communication.session.Session.getBejelentkezesiAdatok().getName());
        // the login's registration state and approval device, in the app's words: approvals with the PIN
        assertEquals("AKTIV", hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper.getRegisztracioStatuszPreferences("12345678"));
        assertEquals("QRTOKEN", hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper.getJovahagyoEszkozPreferences("12345678"));
    }

    private void register() {
        login("Jelszo12");
        ViewPager pager = activity.findViewById(R.id.viewPager);
        waitFor(() -> pager.getCurrentItem() == 1, 10000);
        View next = activity.findViewById(R.id.stepper).findViewById(R.id.nextButton);
        tap(next);
        waitFor(() -> pager.getCurrentItem() == 2, 3000);
        typePin(pager, 2, "739182");
        tap(next); // the PIN pages' large title bar leaves "Next" in the window
        waitFor(() -> pager.getCurrentItem() == 3, 3000);
        assertEquals(3, pager.getCurrentItem());
        typePin(pager, 3, "739182");
        tap(next);
        waitFor(() -> !MiddlewareServer.store().smsOutbox.isEmpty(), 15000);
        assertTrue("the middleware sends an approval code", !MiddlewareServer.store().smsOutbox.isEmpty());
        String code = MiddlewareServer.store().smsOutbox.get(MiddlewareServer.store().smsOutbox.size() - 1).code;
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.smsdialog_password) != null, 5000);
        Dialog sms = ShadowDialog.getLatestDialog();
        ((TextView) sms.findViewById(R.id.smsdialog_password)).setText(code);
        sms.findViewById(R.id.smsdialog_okbutton).performClick();
        waitFor(() -> !RegistrationSharedPreferences.getStoredUserData(activity, "12345678").isEmpty(), 15000);
    }

    /** On a phone with a fingerprint sensor: registered with the fingerprint (after its declaration), the login takes a touch instead of the PIN. */
    @Test
    public void registeredWithAFingerprintLogsInWithATouch() {
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(activity.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get(); // its steps as this phone offers them
        waitFor(() -> activity.findViewById(R.id.nextButton) != null, 3000);
        activity.findViewById(R.id.nextButton).performClick();
        waitFor(() -> activity.findViewById(R.id.hazEditText) != null, 3000);
        login("Jelszo12");
        ViewPager pager = activity.findViewById(R.id.viewPager);
        waitFor(() -> pager.getCurrentItem() == 1, 10000);
        View next = activity.findViewById(R.id.stepper).findViewById(R.id.nextButton);
        next.performClick();
        typePin(pager, 2, "739182");
        next.performClick();
        typePin(pager, 3, "739182");
        next.performClick();
        assertEquals("the fingerprint step", 4, pager.getCurrentItem());
        ((android.widget.CompoundButton) activity.findViewById(R.id.touchSwitch)).setChecked(true);
        next.performClick();
        waitFor(() -> activity.findViewById(R.id.yesButton) != null && activity.findViewById(R.id.yesButton).isShown(), 3000);
        activity.findViewById(R.id.yesButton).performClick(); // the declaration: only I use this phone's fingerprint
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> false, 300);
        showsTheSensor(ShadowDialog.getLatestDialog());
        sensor.authenticationSucceeds();
        waitFor(() -> !MiddlewareServer.store().smsOutbox.isEmpty(), 15000);
        String code = MiddlewareServer.store().smsOutbox.get(MiddlewareServer.store().smsOutbox.size() - 1).code;
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.smsdialog_password) != null, 5000);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.smsdialog_password)).setText(code);
        ShadowDialog.getLatestDialog().findViewById(R.id.smsdialog_okbutton).performClick();
        waitFor(() -> !RegistrationSharedPreferences.getStoredUserData(activity, "12345678").isEmpty(), 15000);
        assertFalse("the declaration went with its answer", activity.findViewById(R.id.yesButton).isShown());

        hu.galneto.otpdirekt.communication.session.Session.logout();
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        waitFor(() -> outer.findViewById(R.id.button_login) != null, 5000);
        outer.findViewById(R.id.button_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.fingerprint_status) != null, 5000);
        waitFor(() -> false, 300);
        showsTheSensor(ShadowDialog.getLatestDialog());
        sensor.authenticationSucceeds();
        waitFor(() -> hu.galneto.otpdirekt.communication.session.Session.getBejelentkezesiAdatok() != null, 20000);
        assertEquals("Minta Mária", hu.galneto.otpdirekt.communication.session.Session.getBejelentkezesiAdatok().getName());
    }

    /** The fingerprint dialog shows the sensor's image, the status line and Cancel within its window. */
    private static void showsTheSensor(Dialog d) {
        View window = d.getWindow().getDecorView();
        for (int id : new int[] { R.id.fingerprint_icon, R.id.fingerprint_status, R.id.cancel_button }) {
            View v = d.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(v.getResources().getResourceEntryName(id) + " at y " + at[1] + ", " + v.getHeight() + " high", v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= window.getHeight());
        }
    }

    @Test
    public void wrongPasswordIsRefused() {
        login("Rossz123");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null, 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("incorrect"));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Lets background calls (network, tasks) finish: real time passes and the main looper runs. */
    static void waitFor(BooleanSupplier done, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
