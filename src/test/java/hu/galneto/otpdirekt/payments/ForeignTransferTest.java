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
        InnerApp.close();
    }

    @Test
    public void euroTransferIsDebited() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Accounts);
        assertTrue(InnerApp.waitFor(() -> hu.galneto.otpdirekt.communication.session.Session.selectedAccount != null, 10000));
        InnerApp.clickRow(a, "Deviza számla"); // the euro account chosen on the accounts page
        assertEquals(InnerApp.EUR, hu.galneto.otpdirekt.communication.session.Session.selectedAccount.getAccountNumber());
        a.switchToPage(MenuEnum.ForeignCurrencyTransfer);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTransferAmount") != null, 10000));
        View root = a.getWindow().getDecorView();
        InnerApp.type(root, "p1isTargetAccount", "11773016-55555555");
        InnerApp.type(root, "p1isName", "Teszt Tamás");
        InnerApp.type(root, "p1isTransferAmount", "100");
        InnerApp.type(root, "p1isNarration1", "Szállás");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals(0, new BigDecimal("1150.50").compareTo(InnerApp.store().customer("12345678").account(InnerApp.EUR).balance));
    }

    /** From the forint account to a secondary id, an amount with fillér above ten million is checked with the bank, then summed up. */
    @Test
    public void aLargeAmountWithFillerToASecondaryIdGoesOnToTheSummary() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.ForeignCurrencyTransfer);
        View root = InnerApp.secondaryIdForm(a, "25000000,50");
        InnerApp.type(root, "p1isProxyValue", "+36201112222"); // Teszt Tamás's phone
        InnerApp.type(root, "p1isNarration1", "Lakás");
        InnerApp.click(a, "Tovább");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Jóváhagyás") != null, 10000));
    }

    /** A comma typed after the whole part of the amount stays as its decimal mark, and the fillér follow it. */
    @Test
    public void aTypedCommaStaysInTheAmount() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.ForeignCurrencyTransfer);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTransferAmount") != null, 10000));
        android.widget.EditText amount = ((hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText)
                InnerApp.component(a.getWindow().getDecorView(), "p1isTransferAmount")).getValueEditText();
        amount.setText("12");
        amount.append(",");
        assertEquals("12,", amount.getText().toString());
        amount.append("5");
        assertEquals("12,5", amount.getText().toString());
    }
}
