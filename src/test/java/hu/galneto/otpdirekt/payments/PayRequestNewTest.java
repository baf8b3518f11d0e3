package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.obbevex.otpdirekt.R;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.server.MwStore;

/** A new payment request goes out to the payer, who finds it among his incoming ones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class PayRequestNewTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    @Test
    public void newRequestReachesThePayer() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.PayRequestNew);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isIG2UtalandoOsszeg") != null, 10000));
        View root = a.getWindow().getDecorView();
        InnerApp.type(root, "p1isIG2AtutaloSzamlaszama", "11773016-99990000");
        InnerApp.type(root, "p1isIG2AtutaloNeve", "Teszt Tamás");
        InnerApp.type(root, "p1isIG2UtalandoOsszeg", "3500");
        InnerApp.type(root, "p1isIG2Kozlemeny", "Vacsora");
        Calendar due = Calendar.getInstance(); // the payment deadline: the next 24th, picked on the field's date picker
        do due.add(Calendar.DATE, 1); while (due.get(Calendar.DATE) != 24);
        View deadline = ((View) InnerApp.component(root, "p1isReqdExDt")).findViewById(R.id.dateButton);
        assertTrue(InnerApp.waitFor(() -> InnerApp.onWindow(deadline), 10000)); // under its title, not beside it 0 wide
        deadline.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the app sends it as yyyyMMdd235959999
        shadowOf(Looper.getMainLooper()).idle();
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        assertTrue(InnerApp.waitFor(() -> !InnerApp.store().customer("87654321").payRequests.isEmpty(), 30000));
        MwStore.PayRequest in = InnerApp.store().customer("87654321").payRequests.get(0);
        assertTrue(in.incoming);
        assertEquals(InnerApp.MAIN, in.partnerAccount);
        assertEquals(0, new BigDecimal("3500").compareTo(in.amount));
    }

    /** An amount beyond the whole-number range gets the 10 million message on the form; nothing is sent. */
    @Test
    public void anAmountOfBillionsGetsTheTenMillionMessage() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.PayRequestNew);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isIG2UtalandoOsszeg") != null, 10000));
        View root = a.getWindow().getDecorView();
        InnerApp.type(root, "p1isIG2AtutaloSzamlaszama", "11773016-99990000");
        InnerApp.type(root, "p1isIG2AtutaloNeve", "Teszt Tamás");
        InnerApp.type(root, "p1isIG2UtalandoOsszeg", "3000000000");
        InnerApp.type(root, "p1isIG2Kozlemeny", "Lakás");
        InnerApp.click(a, "Tovább");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "A kérelem összege legfeljebb 10 millió forint lehet.") != null, 10000));
        assertTrue(InnerApp.store().customer("87654321").payRequests.isEmpty());
    }
}
