package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import android.view.View;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;

/** A euro transfer within the bank from the euro account (form, summary, SMS approval, result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class ForeignTransferTest {

    @After
    public void logout() {
        Part3Bank.close();
    }

    @Test
    public void euroTransferIsDebited() {
        SBInnerFrameActivity a = Part3Bank.open(MenuEnum.Accounts);
        assertTrue(Part3Bank.waitFor(() -> hu.galneto.otpdirekt.communication.session.Session.selectedAccount != null, 10000));
        Part3Bank.clickRow(a, "Deviza számla"); // the euro account chosen on the accounts page
        assertEquals(Part3Bank.EUR, hu.galneto.otpdirekt.communication.session.Session.selectedAccount.getAccountNumber());
        a.switchToPage(MenuEnum.ForeignCurrencyTransfer);
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.component(a.getWindow().getDecorView(), "p1isTransferAmount") != null, 10000));
        View root = a.getWindow().getDecorView();
        Part3Bank.type(root, "p1isTargetAccount", "11773016-55555555");
        Part3Bank.type(root, "p1isName", "Teszt Tamás");
        Part3Bank.type(root, "p1isTransferAmount", "100");
        Part3Bank.type(root, "p1isNarration1", "Szállás");
        Part3Bank.click(a, "Tovább");
        Part3Bank.click(a, "Jóváhagyás");
        Part3Bank.approveBySms();
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals(0, new BigDecimal("1150.50").compareTo(Part3Bank.store().customer("12345678").account(Part3Bank.EUR).balance));
    }

    /** From the forint account to a secondary id, an amount with fillér above ten million is checked with the bank, then summed up. */
    @Test
    public void aLargeAmountWithFillerToASecondaryIdGoesOnToTheSummary() {
        SBInnerFrameActivity a = Part3Bank.open(MenuEnum.ForeignCurrencyTransfer);
        View root = Part3Bank.secondaryIdForm(a, "25000000,50");
        Part3Bank.type(root, "p1isProxyValue", "+36201112222"); // Teszt Tamás's phone
        Part3Bank.type(root, "p1isNarration1", "Lakás");
        Part3Bank.click(a, "Tovább");
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Jóváhagyás") != null, 10000));
    }
}
