package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.purchase.qrwebshop.QRWebshopFragment;
import hu.galneto.otpdirekt.server.MwStore;

/** A webshop's QR code is scanned (the scanner's answer) and the order is paid by card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class QRWebshopTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    @Test
    public void scannedWebshopOrderIsPaid() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Accounts);
        pay(a, "otpdirekt://qr?WEBSHOPFIZETES|P0000001|W0000001|3490|HUF|Demo Webáruház|Rendelés 7");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        MwStore.WebshopOrder o = InnerApp.store().webshopOrders.get(0);
        assertTrue(o.paid);
        assertEquals(0, new BigDecimal("250810").compareTo(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance));

        pay(a, "otpdirekt://qr?WEBSHOPFIZETES|P0000001|W0000002|2150|HUF|Demo Webáruház|Rendelés 8"); // the shop's next order
        assertTrue(InnerApp.waitFor(() -> InnerApp.store().webshopOrders.stream().allMatch(w -> w.paid), 10000));
        assertEquals(0, new BigDecimal("248660").compareTo(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance));
    }

    @Test
    public void orderTheCardCannotCoverIsRefused() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Accounts);
        MwStore.Account main = InnerApp.store().customer("12345678").account(InnerApp.MAIN);
        main.balance = new BigDecimal("2800"); // less than the order's 3 490 Ft, with no credit line
        main.creditLimit = BigDecimal.ZERO;
        pay(a, "otpdirekt://qr?WEBSHOPFIZETES|P0000001|W0000001|3490|HUF|Demo Webáruház|Rendelés 7");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "A tranzakció sikertelen volt.") != null, 10000));
        assertFalse(InnerApp.store().webshopOrders.get(0).paid);
        assertEquals(0, new BigDecimal("2800").compareTo(main.balance));
    }

    /** The web shop's QR code scanned on the login page (QR login, the PIN): the order opens, paid from the account list's account. */
    @Test
    public void webshopLoginOpensTheOrder() {
        Session.selectedAccount = null; // a first login: no account chosen yet
        SBInnerFrameActivity a = InnerApp.open(null, new Intent().putExtra(SBOuterFrameActivity.EXTRA_IS_SETTINGS_LOGIN, "WebShop")
                .putExtra(SBOuterFrameActivity.QRPARAM, "otpdirekt://qr?WEBSHOPFIZETES|P0000001|W0000001|3490|HUF|Demo Webáruház|Rendelés 7"));
        assertTrue(a.getActualFragment() instanceof QRWebshopFragment);
        assertNotNull(InnerApp.withText(a.getWindow().getDecorView(), "Rendelés 7"));
        InnerApp.click(a, "Tovább");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Jóváhagyás") != null, 10000));
    }

    /** Scans a demo web shop's order (the scanner's answer), pays it by the first card and approves it. */
    private static void pay(SBInnerFrameActivity a, String qr) {
        QRWebshopFragment.startQRReading(a); // as the menu's QR webshop item does
        Intent scan = shadowOf(a).getNextStartedActivity();
        Intent result = new Intent().putExtra("SCAN_RESULT", qr);
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, result);
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
    }
}
