package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;

/** In the demo the three-step transfer form comes up after the account fetch (no endless placeholder). */
@RunWith(RobolectricTestRunner.class)
public class DemoTransferFormTest {

    @After
    public void tearDown() {
        WebServiceCall.setSimulateServer(false);
    }

    @Test
    public void demoTransferFormAppears() {
        Intent started = hu.galneto.otpdirekt.shell.DemoTest.startDemo(new SBOuterFrameActivity[1]);
        assertNotNull(started);
        SBInnerFrameActivity a = Robolectric.buildActivity(SBInnerFrameActivity.class, started).setup().get();
        InnerApp.landed(a);
        a.switchToPage(MenuEnum.DomesticTransfer);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTransferAmount") != null, 10000));
    }
}
