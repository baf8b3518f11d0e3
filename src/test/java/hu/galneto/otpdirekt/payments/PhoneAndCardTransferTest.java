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
import hu.galneto.otpdirekt.functions.transfers.transfertophonenumber.PhoneNumberTransferFragment;

/** Money sent to a phone number, and from card to card (form, summary, SMS approval, result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class PhoneAndCardTransferTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    private static void approve(SBInnerFrameActivity a) {
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
    }

    @Test
    public void moneyReachesThePhoneNumbersOwner() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.PhoneNumberTransfer);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTargetPhone") != null, 10000));
        View root = a.getWindow().getDecorView();
        SBPhoneNumberEditText phone = (SBPhoneNumberEditText) InnerApp.component(root, "p1isTargetPhone");
        assertSame(phone.getValueEditText(), ((TextInputLayout) phone.findViewById(R.id.textInputLayoutPhoneNumber)).getEditText()); // under its title
        assertTrue(InnerApp.onWindow(phone.findViewById(R.id.contactsIV))); // the contacts picker beside the field
        InnerApp.type(root, "p1isTransferAmount", "3000");
        InnerApp.component(root, "p1isTargetPhone").setValue("+36201112222"); // the other customer's phone
        InnerApp.type(root, "p1isGranteeName", "Teszt Tamás");
        InnerApp.type(root, "p1isNarration1", "Mozi");
        approve(a);
        assertEquals(0, new BigDecimal("251300").compareTo(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance));
        assertEquals(0, new BigDecimal("13000").compareTo(InnerApp.store().customer("87654321").account(InnerApp.OTHER).balance));
    }

    /** A narration longer than one 28-character line shows whole on the summary and its receipt row. */
    @Test
    public void aLongNarrationShowsWholeOnTheSummary() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.PhoneNumberTransfer);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTargetPhone") != null, 10000));
        View root = a.getWindow().getDecorView();
        InnerApp.type(root, "p1isTransferAmount", "3000");
        InnerApp.component(root, "p1isTargetPhone").setValue("+36201112222");
        InnerApp.type(root, "p1isGranteeName", "Teszt Tamás");
        InnerApp.type(root, "p1isNarration1", "Mozijegy és vacsora a születésnapodra");
        InnerApp.click(a, "Tovább");
        String whole = "Mozijegy és vacsora a szület\nésnapodra";
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), whole) != null, 10000));
        assertTrue(PhoneNumberTransferFragment.phoneNumberTransferPdfList().stream().anyMatch(r -> whole.equals(r.getValue())));
    }

    @Test
    public void moneyToAPhoneNoCustomerHoldsIsParked() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.PhoneNumberTransfer);
        RegisteredDevice.register("739182"); // approved with the PIN, as on a registered phone
        UserActivationHelper.saveUserActivationPreferences("12345678", "AKTIV", "QRTOKEN");
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTargetPhone") != null, 10000));
        View root = a.getWindow().getDecorView();
        InnerApp.type(root, "p1isTransferAmount", "3000");
        InnerApp.component(root, "p1isTargetPhone").setValue("+36705556677"); // no customer's phone
        InnerApp.type(root, "p1isGranteeName", "Nagy Nóra");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        RegisteredDevice.typePin("739182");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Megbízását befogadtuk! A megbízás "
                + "feldolgozása legkésőbb a célszámla kedvezményezett általi megadását követő banki munkanapon történik meg.") != null, 30000));
    }

    @Test
    public void cardToCardTransferIsDebited() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.CardToCardTransfer);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTargetCard") != null, 10000));
        View root = a.getWindow().getDecorView();
        InnerApp.type(root, "p1isTransferAmount", "2500");
        // the drop-down of the debit card lists the account's cards (its rows: spinner_dropdown)
        android.widget.Spinner cards = ((hu.galneto.otpdirekt.framework.customGUI.components.SBObjectSelector<?>) InnerApp.component(root, "p1isInitialCard")).getValueSpinner();
        View row = cards.getAdapter().getDropDownView(1, null, cards);
        assertTrue(((android.widget.TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString().startsWith("5101-2112-9876-5439"));
        InnerApp.type(root, "p1isTargetCard", "4111111111111111");
        approve(a);
        assertEquals(0, new BigDecimal("251800").compareTo(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance));
    }
}
