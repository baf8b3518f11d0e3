package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchDateSelector;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.qr.QRChequeFragment;
import hu.galneto.otpdirekt.util.Base41;

/** A scanned QR bill is checked by the bank and paid by card (summary, SMS approval, result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class QRChequeTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    /** A number field of a QR bill: its binary digits (whole bytes) in Base41. */
    private static String number(String decimal) {
        StringBuilder bits = new StringBuilder(new BigInteger(decimal).toString(2));
        while (bits.length() % 8 != 0) {
            bits.insert(0, '0');
        }
        return Base41.base41Encode2(bits.toString());
    }

    /** The menu's QR bill item reads a bill (layout 2: account, beneficiary, amount in fillér), which the bank checks. */
    private static SBInnerFrameActivity scannedBill() {
        return scannedBill("QR*1*2*" + number("1177301699990000") + "*0Teszt Tamas*" + number("250000"));
    }

    private static SBInnerFrameActivity scannedBill(String qr) {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Accounts);
        QRChequeFragment.startQRReading(a); // as the menu's QR bill item does
        Intent scan = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
        assertTrue(InnerApp.waitFor(() -> InnerApp.texts(a.getWindow().getDecorView()).contains("Teszt Tamas"), 10000)); // the checked bill
        return a;
    }

    @Test
    public void scannedQrBillIsPaidByCard() {
        SBInnerFrameActivity a = scannedBill();
        InnerApp.click(a, "Kártyával fizetek");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals(0, new BigDecimal("251800").compareTo(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance));
        assertEquals(0, new BigDecimal("12500").compareTo(InnerApp.store().customer("87654321").account(InnerApp.OTHER).balance));
    }

    /** Paid by transfer instead: the forint transfer opens filled in from the bill. */
    @Test
    public void scannedQrBillIsPaidByTransfer() {
        SBInnerFrameActivity a = scannedBill();
        InnerApp.click(a, "Átutalással fizetés");
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isGranteeName") != null, 10000));
        assertEquals("Teszt Tamas", InnerApp.component(a.getWindow().getDecorView(), "p1isGranteeName").getValue());
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals(0, new BigDecimal("12500").compareTo(InnerApp.store().customer("87654321").account(InnerApp.OTHER).balance));
    }

    /** A bill with a due date (layout 1: account, amount, payer id, beneficiary, date) paid by transfer: the transfer date can be chosen up to that day only. */
    @Test
    public void theDueDateOfAQrBillLimitsTheTransferDate() {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 5);
        String day = new SimpleDateFormat("yyyyMMdd").format(due.getTime());
        SBInnerFrameActivity a = scannedBill("QR*1*1*0*" + number("1177301699990000") + "*" + number("2500") + "*" + number("123456")
                + "*0Teszt Tamas*" + number(day));
        InnerApp.click(a, "Átutalással fizetés");
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTransferDate") != null, 10000));
        SBSwitchDateSelector date = (SBSwitchDateSelector) InnerApp.component(a.getWindow().getDecorView(), "p1isTransferDate");
        assertEquals(day, new SimpleDateFormat("yyyyMMdd").format(date.getDateSelector().getMaxDate().getTime()));
    }
}
