package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBAutoEdit;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.motorwayticketdialog.SBListDialog;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckDetailActivity;
import hu.galneto.otpdirekt.server.MwStore;

/** An e-vignette bought with the card (form, summary, SMS approval, result); the vehicle then has it, Transaction check lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class MotorwayTicketTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    @Test
    public void vignetteIsBought() {
        buy();
        boolean bought = false;
        for (MwStore.Vignette v : InnerApp.store().vignettes) {
            bought |= "ABC123".equals(v.plate);
        }
        assertTrue(bought);
        assertTrue(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance.compareTo(new java.math.BigDecimal("254300")) < 0);
    }

    @Test
    public void boughtVignetteIsRepeatedFromTransactionCheck() {
        SBInnerFrameActivity a = buy();
        a.switchToPage(MenuEnum.TransactionCheck);
        InnerApp.clickRow(a, "Autópálya-matrica vásárlás");
        Intent detail = InnerApp.started(a, TransactionCheckDetailActivity.class);
        assertNotNull("the details open", detail);
        TransactionCheckDetailActivity d = Robolectric.buildActivity(TransactionCheckDetailActivity.class, detail).setup().get();
        InnerApp.click(d, "Megismétlem");
        shadowOf(a).receiveResult(detail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isRendszam") != null, 10000));
        View root = a.getWindow().getDecorView();
        InnerApp.waitFor(() -> false, 500); // the category's listener rebuilds the types
        assertEquals("ABC123", ((SBTitledEditText) InnerApp.component(root, "p1isRendszam")).getValueEditText().getText().toString());
        assertEquals("D1", ((SBCustomItemSelector) InnerApp.component(root, "p1isCategory")).getValue().getKey());
        assertEquals("HETI", ((SBCustomItemSelector) InnerApp.component(root, "p1isType")).getValue().getKey());
    }

    /** A second one of the same type for the same vehicle: the summary's notice lists the vignette it has, until its end. */
    @Test
    public void aVignetteTheVehicleHasIsNoticedWithItsEnd() {
        SBInnerFrameActivity a = buy();
        a.switchToPage(MenuEnum.MotorwayTicket);
        fill(a);
        InnerApp.click(a, "Tovább");
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SBListDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.obbevex.otpdirekt.R.id.tvValidTo) != null, 10000));
        TextView validTo = ShadowDialog.getLatestDialog().findViewById(com.obbevex.otpdirekt.R.id.tvValidTo);
        assertEquals(MwStore.ymd(InnerApp.store().vignettes.get(0).validTo) + " 00:00:00", validTo.getText().toString());
    }

    /** The yearly county entry of the type list (after the category's other types): the county selector opens for it. */
    @Test
    public void yearlyCountyTypeOffersTheCounties() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.MotorwayTicket);
        fill(a);
        View root = a.getWindow().getDecorView();
        ((SBCustomItemSelector) InnerApp.component(root, "p1isType")).setValue("EVES_MEGYEI");
        assertTrue(InnerApp.waitFor(() -> ((View) InnerApp.component(root, "p1Megye")).isShown(), 5000));
    }

    /** Buys a vignette for ABC123 with the form's first category and type, approved by the SMS code. */
    private static SBInnerFrameActivity buy() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.MotorwayTicket);
        fill(a);
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        return a;
    }

    /** Fills the form for ABC123 with its first category and type. */
    private static void fill(SBInnerFrameActivity a) {
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isRendszam") != null, 10000));
        View root = a.getWindow().getDecorView();
        InnerApp.type(root, "p1isRendszam", "ABC123");
        ((SBCustomItemSelector) InnerApp.component(root, "p1isFelsegjelzes")).setValue("H");
        SBCustomItemSelector category = (SBCustomItemSelector) InnerApp.component(root, "p1isCategory");
        assertTrue(InnerApp.waitFor(() -> category.getValueSpinner().getCount() > 1, 5000));
        category.setSelection(1);
        for (int i = 0; i < category.getChildCount(); i++) // its title and list, with no 0-wide copy beside them
            assertTrue(!category.getChildAt(i).isShown() || InnerApp.onWindow(category.getChildAt(i)));
        assertTrue(InnerApp.onWindow(((SBAutoEdit) InnerApp.component(root, "p1ESZAMLANEV")).button)); // the company search's button beside its field
        SBCustomItemSelector type = (SBCustomItemSelector) InnerApp.component(root, "p1isType");
        assertTrue(InnerApp.waitFor(() -> type.getValueSpinner().getCount() > 1, 5000));
        InnerApp.waitFor(() -> false, 500); // the category's listener rebuilds the types
        type.setSelection(1);
        InnerApp.waitFor(() -> false, 300);
        InnerApp.type(root, "p1isVevoEmail", "minta@example.com");
    }
}
