package hu.galneto.otpdirekt.part3;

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
import hu.galneto.otpdirekt.server.MwStore;

/** Part 3 job 13: a new payment request goes out to the payer, who finds it among his incoming ones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class PayRequestNewTest {

    @After
    public void logout() {
        Part3Bank.close();
    }

    @Test
    public void newRequestReachesThePayer() {
        SBInnerFrameActivity a = Part3Bank.open(MenuEnum.PayRequestNew);
        assertTrue(Part3Bank.waitFor(() -> Part3Bank.component(a.getWindow().getDecorView(), "p1isIG2UtalandoOsszeg") != null, 10000));
        View root = a.getWindow().getDecorView();
        Part3Bank.type(root, "p1isIG2AtutaloSzamlaszama", "11773016-99990000");
        Part3Bank.type(root, "p1isIG2AtutaloNeve", "Teszt Tamás");
        Part3Bank.type(root, "p1isIG2UtalandoOsszeg", "3500");
        Part3Bank.type(root, "p1isIG2Kozlemeny", "Vacsora");
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.add(java.util.Calendar.DATE, 10); // the payment deadline
        Part3Bank.component(root, "p1isReqdExDt").setValue(due.getTime());
        Part3Bank.click(a, "Tovább");
        Part3Bank.click(a, "Jóváhagyás");
        assertTrue(Part3Bank.waitFor(() -> !Part3Bank.store().customer("87654321").payRequests.isEmpty(), 30000));
        MwStore.PayRequest in = Part3Bank.store().customer("87654321").payRequests.get(0);
        assertTrue(in.incoming);
        assertEquals(Part3Bank.MAIN, in.partnerAccount);
        assertEquals(0, new BigDecimal("3500").compareTo(in.amount));
    }
}
