package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;

/** The scheduled (standing) transfers are listed, and one's details load from the bank. */
@RunWith(RobolectricTestRunner.class)
public class FutureTransfersTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    @Test
    public void standingOrderIsListedWithItsDetails() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.FutureTransfers);
        InnerApp.clickRow(a, "12001101-12345676"); // the row shows the target account
        assertTrue(InnerApp.waitFor(() -> InnerApp.texts(a.getWindow().getDecorView()).contains("Közös költség"), 10000));
        // type, method, frequency and status read from the language file, not as raw keys
        assertTrue(InnerApp.texts(a.getWindow().getDecorView()).containsAll(java.util.List.of("Regular", "Transfer", "Monthly", "Active")));
    }
}
