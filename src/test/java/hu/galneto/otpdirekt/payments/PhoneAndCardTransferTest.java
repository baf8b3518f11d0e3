package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import android.view.View;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.android.material.textfield.TextInputLayout;
import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBPhoneNumberEditText;
import hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.other.RegisteredDevice;

/** Money sent to a phone number, and from card to card (form, summary, SMS approval, result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class PhoneAndCardTransferTest {

    @After
    public void logout() {
        Part3Bank.close();
    }

    private static void approve(SBInnerFrameActivity a) {
        Part3Bank.click(a, "Tovább");
        Part3Bank.click(a, "Jóváhagyás");
        Part3Bank.approveBySms();
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
    }

    @Test
    public void moneyReachesThePhoneNumbersOwner() {
        SBInnerFrameActivity a = Part3Bank.open(MenuEnum.PhoneNumberTransfer);
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.component(a.getWindow().getDecorView(), "p1isTargetPhone") != null, 10000));
        View root = a.getWindow().getDecorView();
        SBPhoneNumberEditText phone = (SBPhoneNumberEditText) Part3Bank.component(root, "p1isTargetPhone");
        assertSame(phone.getValueEditText(), ((TextInputLayout) phone.findViewById(R.id.textInputLayoutPhoneNumber)).getEditText()); // under its title
        assertTrue(Part3Bank.onWindow(phone.findViewById(R.id.contactsIV))); // the contacts picker beside the field
        Part3Bank.type(root, "p1isTransferAmount", "3000");
        Part3Bank.component(root, "p1isTargetPhone").setValue("+36201112222"); // the other customer's phone
        Part3Bank.type(root, "p1isGranteeName", "Teszt Tamás");
        Part3Bank.type(root, "p1isNarration1", "Mozi");
        approve(a);
        assertEquals(0, new BigDecimal("251300").compareTo(Part3Bank.store().customer("12345678").account(Part3Bank.MAIN).balance));
        assertEquals(0, new BigDecimal("13000").compareTo(Part3Bank.store().customer("87654321").account(Part3Bank.OTHER).balance));
    }

    @Test
    public void moneyToAPhoneNoCustomerHoldsIsParked() {
        SBInnerFrameActivity a = Part3Bank.open(MenuEnum.PhoneNumberTransfer);
        RegisteredDevice.register("739182"); // approved with the PIN, as on a registered phone
        UserActivationHelper.saveUserActivationPreferences("12345678", "AKTIV", "QRTOKEN");
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.component(a.getWindow().getDecorView(), "p1isTargetPhone") != null, 10000));
        View root = a.getWindow().getDecorView();
        Part3Bank.type(root, "p1isTransferAmount", "3000");
        Part3Bank.component(root, "p1isTargetPhone").setValue("+36705556677"); // no customer's phone
        Part3Bank.type(root, "p1isGranteeName", "Nagy Nóra");
        Part3Bank.click(a, "Tovább");
        Part3Bank.click(a, "Jóváhagyás");
        RegisteredDevice.typePin("739182");
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Megbízását befogadtuk! A megbízás "
                + "feldolgozása legkésőbb a célszámla kedvezményezett általi megadását követő banki munkanapon történik meg.") != null, 30000));
    }

    @Test
    public void cardToCardTransferIsDebited() {
        SBInnerFrameActivity a = Part3Bank.open(MenuEnum.CardToCardTransfer);
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.component(a.getWindow().getDecorView(), "p1isTargetCard") != null, 10000));
        View root = a.getWindow().getDecorView();
        Part3Bank.type(root, "p1isTransferAmount", "2500");
        // the drop-down of the debit card lists the account's cards (its rows: spinner_dropdown)
        android.widget.Spinner cards = ((hu.galneto.otpdirekt.framework.customGUI.components.SBObjectSelector<?>) Part3Bank.component(root, "p1isInitialCard")).getValueSpinner();
        View row = cards.getAdapter().getDropDownView(1, null, cards);
        assertTrue(((android.widget.TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString().startsWith("5101-2112-9876-5439"));
        Part3Bank.type(root, "p1isTargetCard", "4111111111111111");
        approve(a);
        assertEquals(0, new BigDecimal("251800").compareTo(Part3Bank.store().customer("12345678").account(Part3Bank.MAIN).balance));
    }
}
