package hu.galneto.otpdirekt.part3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.chequescanning.CameraActivity;
import hu.galneto.otpdirekt.functions.transfers.chequescanning.CheckData;

/**
 * Part 3 job 14: the cheque scanner is started and its answer (CHECK_DATA_P_STR) prefills the
 * forint transfer, which is then sent. The scanner's own character recognition (tess-two, native
 * code) cannot load on the JVM, so the scanner's answer is given here as the camera screen would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class ChequeScanningTest {

    @After
    public void logout() {
        Part3Bank.close();
    }

    @Test
    public void scannedChequePrefillsTheTransfer() {
        SBInnerFrameActivity a = Part3Bank.open(MenuEnum.Accounts);
        a.startChequeScanning(); // as the menu's cheque scanning item does
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        CheckData cheque = new CheckData();
        cheque.setAccountNumber("11773016-99990000");
        cheque.setSum(4200);
        cheque.setBeneficiary("Teszt Tamás");
        cheque.setNarration("Csekk 123");
        shadowOf(a).receiveResult(camera, 4, new Intent().putExtra(CheckData.PARCELABLE_DEF_STRING, cheque));
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.component(a.getWindow().getDecorView(), "p1isTransferAmount") != null, 10000));
        Part3Bank.waitFor(() -> false, 500);
        Part3Bank.click(a, "Tovább");
        Part3Bank.click(a, "Jóváhagyás");
        assertTrue(Part3Bank.texts(a.getWindow().getDecorView()).contains("Teszt Tamás"));
        Part3Bank.approveBySms();
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals(0, new BigDecimal("14200").compareTo(Part3Bank.store().customer("87654321").account(Part3Bank.OTHER).balance));
    }
}
