package hu.galneto.otpdirekt.part3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestDetailActivity;
import hu.galneto.otpdirekt.server.MwStore;

/** Part 3 job 13: the payment-request list from the menu, a request's details, and paying it (SMS approval). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class PayRequestListTest {

    @After
    public void logout() {
        Part3Bank.close();
    }

    /** Opens the list from the menu, taps the incoming request and answers its details with this button. */
    private static SBInnerFrameActivity answer(String button) {
        SBInnerFrameActivity a = Part3Bank.open(MenuEnum.PayRequestList);
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Demo Webáruház Kft.") != null, 10000));
        android.view.View row = Part3Bank.withText(a.getWindow().getDecorView(), "Demo Webáruház Kft.");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        row.performClick(); // the row of the incoming request
        Intent detail = Part3Bank.started(a, PayRequestDetailActivity.class);
        assertNotNull("the details open", detail);
        PayRequestDetailActivity d = Robolectric.buildActivity(PayRequestDetailActivity.class, detail).setup().get();
        Part3Bank.click(d, button);
        shadowOf(a).receiveResult(detail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        return a;
    }

    @Test
    public void incomingRequestIsListedAndPaid() {
        SBInnerFrameActivity a = answer("Fizetek");
        Part3Bank.click(a, "Tovább");
        Part3Bank.click(a, "Jóváhagyás");
        Part3Bank.approveBySms();
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        MwStore.Customer me = Part3Bank.store().customer("12345678");
        assertEquals(0, new BigDecimal("249310").compareTo(me.account(Part3Bank.MAIN).balance)); // 254 300 - 4 990
        assertNotEquals("BEERKEZETT", me.payRequests.get(0).status);
    }

    @Test
    public void incomingRequestIsDeclined() {
        SBInnerFrameActivity a = answer("Elutasítom");
        Part3Bank.click(a, "Tovább");
        Part3Bank.click(a, "Jóváhagyás");
        assertTrue(Part3Bank.waitFor(() -> "ELUTASITOTT".equals(Part3Bank.store().customer("12345678").payRequests.get(0).status), 10000));
        assertEquals(0, new BigDecimal("254300").compareTo(Part3Bank.store().customer("12345678").account(Part3Bank.MAIN).balance));
    }
}
