package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.pdfshare.FileProviders;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoThreeStep;
import hu.galneto.otpdirekt.server.MiddlewareServer;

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

    /** The provider list answers an error: its alert shows, and its refresh asks again without holding the screen meanwhile. */
    @Test
    public void aProviderListErrorIsShownAndItsRefreshKeepsTheScreenFree() {
        Map<String, MiddlewareServer.Template> templates = ReflectionHelpers.getStaticField(MiddlewareServer.class, "TEMPLATES");
        MiddlewareServer.Template providers = templates.get("WTEBPPSZOLGALTATOLISTA");
        AtomicInteger calls = new AtomicInteger();
        MiddlewareServer.register("WTEBPPSZOLGALTATOLISTA", c -> {
            calls.incrementAndGet();
            LockSupport.parkNanos(2_000_000_000L); // a slow network
            return c.error("TECHNIKAIHIBA");
        });
        try {
            SBInnerFrameActivity a = InnerApp.open(MenuEnum.Csekkrendezo);
            assertTrue("the error shows", InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
            android.app.Dialog first = ShadowDialog.getLatestDialog();
            int before = calls.get();
            long start = System.currentTimeMillis();
            first.findViewById(android.R.id.button1).performClick(); // Frissít
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the screen is held", System.currentTimeMillis() - start < 1000);
            assertTrue("asked again: " + calls.get() + " " + before, InnerApp.waitFor(() -> calls.get() > before && ShadowDialog.getLatestDialog() != first
                    && ShadowDialog.getLatestDialog().isShowing(), 10000));
        } finally {
            MiddlewareServer.register("WTEBPPSZOLGALTATOLISTA", providers);
        }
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
