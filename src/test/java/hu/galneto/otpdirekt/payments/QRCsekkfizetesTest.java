package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import android.os.Bundle;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;

/** A scanned postal QR cheque is read by the bank, its terms accepted, and paid by card (summary, SMS approval, result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class QRCsekkfizetesTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    @Test
    public void postalChequeIsPaidByCard() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Accounts);
        Bundle scan = new Bundle();
        scan.putString("SCAN_RESULT", "HTTP://IQR.HU/Q/D0000001");
        a.switchToPage(MenuEnum.QRCheque, scan); // where the login with a scanned postal code leads
        assertTrue(InnerApp.waitFor(() -> InnerApp.texts(a.getWindow().getDecorView()).contains("DEMO GAZMUVEK"), 10000)); // the decoded cheque
        // the terms are not accepted yet: their page (the login's address of them) opens, and the bank keeps the acceptance
        android.content.Intent terms = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        android.app.Activity t = org.robolectric.Robolectric.buildActivity(hu.galneto.otpdirekt.functions.other.QRCsekkfizetes.ASZFActivity.class, terms).setup().get();
        assertFalse("the terms page stays to be read", t.isFinishing());
        InnerApp.click(t, "Elfogadom");
        assertTrue(InnerApp.waitFor(() -> t.isFinishing() && InnerApp.store().postalTermsAccepted.contains("12345678"), 10000));
        hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector email =
                (hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector) InnerApp.component(a.getWindow().getDecorView(), "p1emailSelector");
        email.setSelection(0); // the customer's address for the postal notice
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals(0, new BigDecimal("241310").compareTo(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance));
        assertNotNull(InnerApp.store().postalCheques.get(0).lastPaid);
    }
}
