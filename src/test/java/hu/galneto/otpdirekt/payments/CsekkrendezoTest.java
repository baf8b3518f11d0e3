package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.math.BigDecimal;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.pdfshare.FileProviders;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoThreeStep;

/** The bill organiser lists the unpaid bill, which is paid by transfer (summary, SMS approval, result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class CsekkrendezoTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    @Test
    public void billIsPaidByTransfer() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Csekkrendezo);
        InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Demo Áramszolgáltató") != null, 10000);
        InnerApp.clickRow(a, "Demo Áramszolgáltató");

        InnerApp.click(a, "Fizetés átutalással");
        InnerApp.click(a, "Tovább"); // the form is filled from the bill
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Adatok ellenőrzése") != null, 10000));
        assertTrue(InnerApp.texts(a.getWindow().getDecorView()).contains("AR-000123"));
        // the receipt's beneficiary row holds the name as the summary shows it
        assertTrue(CsekkrendezoThreeStep.getcsekkrendezoPdfList().stream().anyMatch(r -> "Demo Áramszolgáltató".equals(r.getValue())));
        InnerApp.click(a, "Tovább"); // on the summary
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertTrue(InnerApp.store().customer("12345678").bills.get(0).paid);
        assertEquals(0, new BigDecimal("238410").compareTo(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance));

        a.switchToPage(MenuEnum.Csekkrendezo); // the list shows the bill as paid
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Fizetve") != null, 10000));
    }

    @Test
    public void billDocumentIsKeptInTheAppsOwnFiles() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Csekkrendezo);
        shadowOf(a).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InnerApp.clickRow(a, "Demo Áramszolgáltató");
        String name = InnerApp.store().customer("12345678").bills.get(0).id + ".pdf";

        InnerApp.click(a, "Letöltés");
        Intent[] view = new Intent[1];
        assertTrue(InnerApp.waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                view[0] = i; // the viewer asked to show the bill
            }
            return view[0] != null;
        }, 10000));
        // the bill is written to the app's own files, not to the shared storage
        assertTrue(new File(a.getFilesDir(), name).exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), name).exists());
        // the viewer is granted the file through the app's provider
        assertEquals(FileProviders.getFileUri(new File(a.getFilesDir(), name)), view[0].getData());
        assertTrue((view[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
