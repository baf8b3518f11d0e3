package hu.galneto.otpdirekt.payments;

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
import org.robolectric.annotation.GraphicsMode;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestDetailActivity;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestFilterActivity;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestPayOrDeclineFragment;
import hu.galneto.otpdirekt.server.MwStore;
import hu.galneto.otpdirekt.util.DateUtil;

/** The payment-request list from the menu, a request's details, and paying it (SMS approval). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class PayRequestListTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    /** Opens the list from the menu, taps the incoming request and answers its details with this button (their title bar on top, the button scrolled into the window). */
    private static SBInnerFrameActivity answer(String button) {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.PayRequestList);
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Demo Webáruház Kft.") != null, 10000));
        android.view.View row = InnerApp.withText(a.getWindow().getDecorView(), "Demo Webáruház Kft.");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        row.performClick(); // the row of the incoming request
        Intent detail = InnerApp.started(a, PayRequestDetailActivity.class);
        assertNotNull("the details open", detail);
        PayRequestDetailActivity d = Robolectric.buildActivity(PayRequestDetailActivity.class, detail).setup().get();
        android.view.View toolbar = d.findViewById(com.obbevex.otpdirekt.R.id.toolbar), answer = InnerApp.withText(d.getWindow().getDecorView(), button);
        assertTrue(y(toolbar) < y(InnerApp.withText(d.getWindow().getDecorView(), "Tranzakció részletei")) && toolbar.getHeight() > 0); // the title bar on top
        answer.requestRectangleOnScreen(new android.graphics.Rect(0, 0, answer.getWidth(), answer.getHeight()), true); // the page scrolls it in
        assertTrue(y(answer) >= y(toolbar) + toolbar.getHeight() && answer.getHeight() > 0 && y(answer) + answer.getHeight() <= d.getWindow().getDecorView().getHeight());
        answer.performClick();
        shadowOf(a).receiveResult(detail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        return a;
    }

    @Test
    public void incomingRequestIsListedAndPaid() {
        SBInnerFrameActivity a = answer("Fizetek");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        MwStore.Customer me = InnerApp.store().customer("12345678");
        assertEquals(0, new BigDecimal("249310").compareTo(me.account(InnerApp.MAIN).balance)); // 254 300 - 4 990
        assertNotEquals("BEERKEZETT", me.payRequests.get(0).status);
    }

    /** The summary of paying a request: its validity is the request's end, as on the form; the receipt's beneficiary is the requester. */
    @Test
    public void paySummaryShowsTheRequestsEndAndTheRequester() {
        SBInnerFrameActivity a = answer("Fizetek");
        InnerApp.click(a, "Tovább");
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Jóváhagyás") != null, 10000));
        MwStore.PayRequest r = InnerApp.store().customer("12345678").payRequests.get(0);
        SBTitledTextView validity = a.findViewById(com.obbevex.otpdirekt.R.id.isReqdExDt);
        assertEquals(DateUtil.textMonth(r.expiry), validity.getValueLabel().getText().toString());
        assertTrue(PayRequestPayOrDeclineFragment.getpayRequestPayPdfList().stream().anyMatch(row -> r.partnerName.equals(row.getValue())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the details with real text sizes
    public void incomingRequestIsDeclined() {
        SBInnerFrameActivity a = answer("Elutasítom");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        assertTrue(InnerApp.waitFor(() -> "ELUTASITOTT".equals(InnerApp.store().customer("12345678").payRequests.get(0).status), 10000));
        assertEquals(0, new BigDecimal("254300").compareTo(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance));
    }

    /** The filter from the list, with real text sizes: its toolbar on top, the account selector below it, Query scrolled into the window. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filterIsAskedFromItsPage() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.PayRequestList);
        InnerApp.click(a, "szűrés");
        PayRequestFilterActivity f = Robolectric.buildActivity(PayRequestFilterActivity.class, InnerApp.started(a, PayRequestFilterActivity.class)).setup().get();
        android.view.View toolbar = f.findViewById(com.obbevex.otpdirekt.R.id.toolbar), account = f.findViewById(com.obbevex.otpdirekt.R.id.accountSelectorCard).findViewById(com.obbevex.otpdirekt.R.id.accountName);
        assertTrue(y(toolbar) < y(account) && account.getHeight() > 0);
        android.view.View query = InnerApp.withText(f.getWindow().getDecorView(), "Lekérdezés");
        query.requestRectangleOnScreen(new android.graphics.Rect(0, 0, query.getWidth(), query.getHeight()), true); // the page scrolls it in
        assertTrue(y(query) > y(toolbar) && y(query) + query.getHeight() <= f.getWindow().getDecorView().getHeight());
        query.performClick();
        assertTrue(shadowOf(f).getResultIntent().getBooleanExtra("filterChanged", false));
    }

    /** The filter recreated as the phone turns: its fields are there again, and back hands them to the list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filterIsBuiltAgainWhenRecreated() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.PayRequestList);
        InnerApp.click(a, "szűrés");
        org.robolectric.android.controller.ActivityController<PayRequestFilterActivity> c = Robolectric.buildActivity(PayRequestFilterActivity.class, InnerApp.started(a, PayRequestFilterActivity.class)).setup();
        c.recreate();
        PayRequestFilterActivity f = c.get();
        assertNotNull("Query after the turn", InnerApp.withText(f.getWindow().getDecorView(), "Lekérdezés"));
        f.onBackPressed();
        assertTrue(f.isFinishing());
        assertNotNull(shadowOf(f).getResultIntent().getStringExtra("kerelemKezdetFilter"));
    }

    private static int y(android.view.View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }
}
