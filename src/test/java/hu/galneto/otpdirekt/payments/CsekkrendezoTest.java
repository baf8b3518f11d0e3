package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoThreeStep;

/** The bill organiser lists the unpaid bill, which is paid by transfer (summary, SMS approval, result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class CsekkrendezoTest {

    @After
    public void logout() {
        Part3Bank.close();
    }

    @Test
    public void billIsPaidByTransfer() {
        SBInnerFrameActivity a = Part3Bank.open(MenuEnum.Csekkrendezo);
        Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Demo Áramszolgáltató") != null, 10000);
        Part3Bank.clickRow(a, "Demo Áramszolgáltató");

        Part3Bank.click(a, "Fizetés átutalással");
        Part3Bank.click(a, "Tovább"); // the form is filled from the bill
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Adatok ellenőrzése") != null, 10000));
        assertTrue(Part3Bank.texts(a.getWindow().getDecorView()).contains("AR-000123"));
        // the receipt's beneficiary row holds the name as the summary shows it
        assertTrue(CsekkrendezoThreeStep.getcsekkrendezoPdfList().stream().anyMatch(r -> "Demo Áramszolgáltató".equals(r.getValue())));
        Part3Bank.click(a, "Tovább"); // on the summary
        Part3Bank.approveBySms();
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertTrue(Part3Bank.store().customer("12345678").bills.get(0).paid);
        assertEquals(0, new BigDecimal("238410").compareTo(Part3Bank.store().customer("12345678").account(Part3Bank.MAIN).balance));

        a.switchToPage(MenuEnum.Csekkrendezo); // the list shows the bill as paid
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Fizetve") != null, 10000));
    }
}
