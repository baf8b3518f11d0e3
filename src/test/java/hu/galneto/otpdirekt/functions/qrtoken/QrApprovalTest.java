package hu.galneto.otpdirekt.functions.qrtoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.Input_DomesticForintTransfer;
import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELTITKOSADATMODOSITAS;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.FragmentTag;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.functions.other.RegisteredDevice;
import hu.galneto.otpdirekt.functions.other.settings.PasswordChangeFragment;
import hu.galneto.qr.client.CaptureActivity;
import hu.galneto.otpdirekt.payments.InnerApp;
import hu.galneto.otpdirekt.server.MwStore;

/**
 * QR approval past the PIN: the registered device approves a parked command with its PIN,
 * a one-time code of its access token and the key's signature (JOVAHAGYASKULDES, private-key based).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class QrApprovalTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    /** The code the bank shows for a command waiting for approval is scanned from the inner menu's QR approval and approved with the PIN. */
    @Test
    public void aScannedApprovalCodeIsApprovedWithThePin() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        RegisteredDevice.register("739182");
        // another channel (the internet bank) sends a password change: it waits for approval and the answer carries its QR code
        OutputAncestor parked = WebServiceCall.sendMessage(new Input_OTPUGYFELTITKOSADATMODOSITAS("Jelszo12", "Uj2Jelszo", "Uj2Jelszo"));
        String code = parked.getQrtoken();
        assertTrue(String.valueOf(code), code != null && code.startsWith("JOVAHAGYAS|"));
        assertEquals("Jelszo12", InnerApp.store().customer("12345678").password);

        // the internet bank shows the code after its help address; the inner menu's QR approval reads it
        scan(a, "http://localhost/qrjovahagyas*" + code);
        RegisteredDevice.typePin("739182");

        assertTrue("the command ran once approved",
                InnerApp.waitFor(() -> "Uj2Jelszo".equals(InnerApp.store().customer("12345678").password), 15000));
        assertTrue(String.valueOf(a.getActualFragment()), InnerApp.waitFor(() -> a.getActualFragment() instanceof SBDeafultResultPage, 5000));
        assertEquals(SBDeafultResultPage.ResultType.SIKER.getId(), a.getActualFragment().getArguments().getInt("resultType"));
        assertEquals("the approved command's id", parked.getTransactionId(), a.getActualFragment().getArguments().getString("TR_ID"));
    }

    /** A transfer left waiting, whose money another debit took meanwhile, is approved by QR: its refusal shows and no money moves. */
    @Test
    public void aCommandRefusedOnceApprovedShowsItsRefusal() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        RegisteredDevice.register("739182");
        OutputAncestor parked = WebServiceCall.sendMessage(new Input_DomesticForintTransfer(false, "1070002412345676", "Kovács Kft.",
                "200000", "", "", null, "", "", null, null));
        MwStore.Account main = InnerApp.store().customer("12345678").account(InnerApp.MAIN);
        InnerApp.store().book(main, new BigDecimal("-160000"), "ATUTALAS", "Teszt Tamás", InnerApp.OTHER, null); // 194 300 Ft left
        scan(a, "http://localhost/qrjovahagyas*" + parked.getQrtoken());
        RegisteredDevice.typePin("739182");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Nincs elegendő fedezet.") != null, 15000));
        assertEquals(SBDeafultResultPage.ResultType.SIKERTELEN.getId(), a.getActualFragment().getArguments().getInt("resultType"));
        assertEquals(0, new BigDecimal("94300").compareTo(main.balance));
    }

    /** A login code the internet bank shows is scanned and signed with the PIN (HBQRBELEPES); a code of another kind is refused. */
    @Test
    public void aScannedLoginCodeStartsTheInternetBankLogin() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        RegisteredDevice.register("739182");
        scan(a, "http://localhost/qrbelepes*QRBELEPES|S-4711");
        RegisteredDevice.typePin("739182");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Ön sikeresen elindította a bejelentkezési folyamatot.") != null, 15000));

        scan(a, "http://localhost/qr*FIZETES");
        assertTrue(InnerApp.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && String.join(" ", InnerApp.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("nem kezelhet"), 5000));
    }

    /** A bare login code with an '*' only in its data is still a login code. */
    @Test
    public void aLoginCodeWithAnAsteriskInItsDataStartsTheLogin() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        RegisteredDevice.register("739182");
        scan(a, "QRBELEPES|S-47*11");
        RegisteredDevice.typePin("739182");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Ön sikeresen elindította a bejelentkezési folyamatot.") != null, 15000));
    }

    /** A registration code read by the inner menu's QR approval shows the registration page there. */
    @Test
    public void aRegistrationCodeReadInTheInnerMenuShowsItsPage() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        scan(a, "QRTOKENREG|tipus=REGISTRATION;azonosito=12345678;kod=R9");
        assertTrue(String.valueOf(a.getActualFragment()), InnerApp.waitFor(() -> a.getActualFragment() instanceof QRApprovalRegistrationFragment, 15000));
    }

    /** The QR code of a command is cancelled and the app leaves the screen before the poll ends: the dialog still closes. */
    @Test
    public void theQrDialogClosesWhenItsPollEndsInTheBackground() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        a.switchContent(new PasswordChangeFragment());
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.sbEditTextOldPassword) != null, 5000));
        new ApprovalWorkflowClass((ApprovalWorkflowCallback) a.getActualFragment()).createQRDialog("QR-1", "T-1");
        DialogFragment[] qr = new DialogFragment[1];
        assertTrue(InnerApp.waitFor(() -> (qr[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(FragmentTag.QR_APPROVE.getValue())) != null
                && qr[0].getDialog() != null && qr[0].getDialog().findViewById(R.id.qr_cancelbutton) != null, 5000));
        qr[0].getDialog().findViewById(R.id.qr_cancelbutton).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, new Bundle()); // the app goes to the background
        assertTrue(InnerApp.waitFor(() -> !qr[0].isAdded(), 10000));
    }

    /** The inner menu's QR approval (startQrAndAuthenticate): the scanner opens and reads text. */
    private static void scan(SBInnerFrameActivity a, String text) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        a.startQrAndAuthenticate();
        Intent scan = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && CaptureActivity.class.getName().equals(i.getComponent().getClassName()))
                scan = i;
        assertNotNull("the scanner opens", scan);
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    /** A command of the app itself, when the device approves by QR token: the PIN pad instead of the SMS code. */
    @Test
    public void theAppsOwnCommandIsApprovedWithThePinWhenTheDeviceIsTheQrToken() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Settings);
        RegisteredDevice.register("739182");
        UserActivationHelper.saveUserActivationPreferences("12345678", "AKTIV", "QRTOKEN");
        a.switchContent(new PasswordChangeFragment());
        assertTrue(InnerApp.waitFor(() -> a.findViewById(R.id.sbEditTextOldPassword) != null, 5000));
        ((EditText) a.findViewById(R.id.sbEditTextOldPassword)).setText("Jelszo12");
        ((EditText) a.findViewById(R.id.sbEditTextNewPassword)).setText("Uj2Jelszo");
        ((EditText) a.findViewById(R.id.sbEditTextNewPasswordAgain)).setText("Uj2Jelszo");
        InnerApp.click(a, "Módosítás");
        RegisteredDevice.typePin("739182");
        assertTrue("the bank keeps the new password",
                InnerApp.waitFor(() -> "Uj2Jelszo".equals(InnerApp.store().customer("12345678").password), 15000));
        assertTrue(InnerApp.waitFor(() -> "Uj2Jelszo".equals(Identity.getIsSecretData()), 5000));
    }
}
