package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchDateSelector;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.functions.transfers.tavszamladijnet.TavszamlaThreeStep;
import hu.galneto.otpdirekt.server.MwStore;
import hu.galneto.otpdirekt.util.DateUtil;

/** An electronic bill from the list is paid (summary, SMS approval, result), then the next one rejected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class EBillTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    @Test
    public void eBillIsPaid() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Tavszamla);
        InnerApp.clickRow(a, "Demo Telekom");
        InnerApp.click(a, "Kiegyenlítés");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        MwStore.Customer me = InnerApp.store().customer("12345678");
        for (MwStore.EBill e : me.eBills) {
            assertEquals(e.beneficiary, "TAVSZAMLA".equals(e.consortium) ? "FIZETVE" : "ROGZITETT", e.status);
        }
        assertEquals(0, new BigDecimal("244310").compareTo(me.account(InnerApp.MAIN).balance));
        // the result's next payment opens the bill-payment page (its back stack still holds the paid bill's steps)
        InnerApp.click(a, "Új utalás");
        InnerApp.clickRow(a, "Demo Vízművek");
        InnerApp.click(a, "Elutasítás");
        InnerApp.click(a, "Jóváhagyás");
        assertTrue(InnerApp.waitFor(() -> "ELUTASITVA".equals(me.eBills.get(1).status), 10000));
    }

    /** Díjnet's bill on the bill-payment page: its details offer paying and rejecting; it is rejected. */
    @Test
    public void dijnetBillIsRejected() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Payment);
        InnerApp.clickRow(a, "Demo Vízművek");
        assertTrue("pay offered", InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Kiegyenlítés") != null, 10000));
        InnerApp.click(a, "Elutasítás");
        InnerApp.click(a, "Jóváhagyás");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals("ELUTASITVA", InnerApp.store().customer("12345678").eBills.get(1).status);
    }

    /** A scheduled payment: its PDF receipt gives the chosen value date, as the summary does. */
    @Test
    public void aScheduledPaymentsReceiptGivesItsValueDate() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Tavszamla);
        InnerApp.clickRow(a, "Demo Telekom");
        InnerApp.click(a, "Kiegyenlítés");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3); // before the bill's due date
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "switchDateSelector") != null, 10000));
        ((SBSwitchDateSelector) InnerApp.component(a.getWindow().getDecorView(), "switchDateSelector")).setValue(day);
        InnerApp.click(a, "Tovább");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Időzített fizetés") != null, 10000));
        List<PdfRow> rows = TavszamlaThreeStep.getTavszamlaPdfList();
        assertEquals("Értéknap", rows.get(rows.size() - 1).getName());
        assertEquals(DateUtil.inputDateFormat(day.getTime()), rows.get(rows.size() - 1).getValue());
    }
}
