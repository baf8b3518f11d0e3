package hu.galneto.otpdirekt.functions.other.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.registration.privatekeystore.PrivateKeyPinManager;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.other.RegisteredDevice;
import hu.galneto.otpdirekt.payments.InnerApp;

/** Settings: password change approved on the middleware stand-in; PIN change, then a PIN login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class PasswordAndPinChangeTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    private static boolean passwordLogin(String password) {
        Session.logout();
        Identity.setLoginMethod(Identity.LoginMethod.JELSZOALAPU);
        OTPCommunicationFactory.communicationInstance().setIsInitialAccount(InnerApp.MAIN);
        return OTPCommunicationFactory.communicationInstance()
                .call_MOBILBEJELENTKEZES(new Input_MOBILBEJELENTKEZES("12345678", password, false)).isSiker();
    }

    private static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : String.join(" | ", InnerApp.texts(d.getWindow().getDecorView()));
    }

    /** The password form (no menu leads to it: the inner frame opens it as the app's fragments do) sends the change, the SMS code approves it. */
    @Test
    public void passwordChangeIsApprovedAndTheNextLoginTakesTheNewPassword() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        a.switchContent(new PasswordChangeFragment());
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.sbEditTextOldPassword) != null, 5000));
        ((EditText) a.findViewById(R.id.sbEditTextOldPassword)).setText("Jelszo12");
        ((EditText) a.findViewById(R.id.sbEditTextNewPassword)).setText("Uj2Jelszo");
        ((EditText) a.findViewById(R.id.sbEditTextNewPasswordAgain)).setText("Uj2Jelszo");
        InnerApp.click(a, "Módosítás");
        InnerApp.approveBySms();
        assertTrue("the bank keeps the new password",
                InnerApp.waitFor(() -> "Uj2Jelszo".equals(InnerApp.store().customer("12345678").password), 15000));
        assertTrue("the app keeps it as its login data", InnerApp.waitFor(() -> "Uj2Jelszo".equals(Identity.getIsSecretData()), 5000));

        assertFalse("the old password no longer logs in", passwordLogin("Jelszo12"));
        assertTrue("the new one does", passwordLogin("Uj2Jelszo"));
    }

    /** A wrong current password is refused by the bank before any approval; a short new one by the app. */
    @Test
    public void wrongCurrentOrShortNewPasswordIsRefused() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        a.switchContent(new PasswordChangeFragment());
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.sbEditTextOldPassword) != null, 5000));
        int sms = InnerApp.store().smsOutbox.size();
        ((EditText) a.findViewById(R.id.sbEditTextOldPassword)).setText("Rossz123");
        ((EditText) a.findViewById(R.id.sbEditTextNewPassword)).setText("Uj2Jelszo");
        ((EditText) a.findViewById(R.id.sbEditTextNewPasswordAgain)).setText("Uj2Jelszo");
        InnerApp.click(a, "Módosítás");
        assertTrue(InnerApp.waitFor(() -> dialogTexts().length() > 0, 10000));
        assertFalse(dialogTexts(), dialogTexts().contains("sikeresen"));
        assertEquals("no approval code is sent", sms, InnerApp.store().smsOutbox.size());

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) a.findViewById(R.id.sbEditTextOldPassword)).setText("Jelszo12");
        ((EditText) a.findViewById(R.id.sbEditTextNewPassword)).setText("Uj2");
        ((EditText) a.findViewById(R.id.sbEditTextNewPasswordAgain)).setText("Uj2");
        InnerApp.click(a, "Módosítás");
        assertTrue(dialogTexts(), InnerApp.waitFor(() -> dialogTexts().contains("Az új jelszó formátuma nem megfelelő."), 5000));
        assertEquals("Jelszo12", InnerApp.store().customer("12345678").password);
    }

    /** PIN change from the settings: the current PIN opens the key, the new PIN keeps it; the login screen then takes the new PIN. */
    @Test
    public void pinChangeKeepsTheKeyUnderTheNewPinAndTheNextLoginTakesIt() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        RegisteredDevice.register("739182");
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.textViewPinChange) != null, 5000));
        a.findViewById(R.id.textViewPinChange).performClick();
        RegisteredDevice.typePin("739182");
        assertTrue("the new PIN is asked", InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sbEditTextNewPin) != null, 10000));
        InnerApp.waitFor(() -> false, 300); // the dialog's buttons get their checks when it shows
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sbEditTextNewPin)).setText("281946");
        ((EditText) d.findViewById(R.id.sbEditTextNewPinAgain)).setText("281946");
        ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialogTexts() + " / " + ((EditText) d.findViewById(R.id.sbEditTextNewPin)).getError(),
                InnerApp.waitFor(() -> dialogTexts().toLowerCase().contains("sikeres"), 5000));
        assertNotNull("the key opens with the new PIN",
                new PrivateKeyPinManager(RuntimeEnvironment.getApplication()).getPrivateKeyWithPin("281946", "12345678"));

        // the login screen: the new PIN signs the device login
        Session.logout();
        SBOuterFrameActivity outer = RegisteredDevice.logIn("281946");
        Intent[] started = new Intent[1];
        InnerApp.waitFor(() -> {
            for (Intent i; (i = shadowOf(outer).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && SBInnerFrameActivity.class.getName().equals(i.getComponent().getClassName()))
                    started[0] = i;
            return started[0] != null;
        }, 20000);
        assertNotNull("the PIN login opens the inner app", started[0]);
    }
}
