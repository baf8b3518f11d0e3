package hu.galneto.otpdirekt.functions.qrtoken;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** QR approval: the QR PIN's rules and the approval codes' form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrPinAndCodeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSavedPinIsAcceptedAndAWrongOneCountsDown() throws Exception {
        assertFalse(PinChecker.isSavedPin(app));
        PinChecker.savePin(app, "4826");
        assertTrue(PinChecker.isSavedPin(app));

        assertNull(PinChecker.isGoodPin(app, "4826"));
        String wrong = PinChecker.isGoodPin(app, "1111");
        assertNotNull(wrong);
        assertTrue(wrong, wrong.endsWith(": 2)"));
        assertNotNull(PinChecker.isGoodPin(app, "2222"));
        // a good PIN starts the count again
        assertNull(PinChecker.isGoodPin(app, "4826"));
        assertTrue(PinChecker.isGoodPin(app, "3333").endsWith(": 2)"));
    }

    @Test
    public void theThirdWrongPinInARowDeletesThePin() {
        PinChecker.savePin(app, "4826");
        try {
            PinChecker.isGoodPin(app, "0000");
            PinChecker.isGoodPin(app, "0001");
            PinChecker.isGoodPin(app, "0002");
            fail("the third wrong PIN must end the tries");
        } catch (PinChecker.PinCheckerException e) {
            assertNotNull(e.getMessage());
        }
        assertFalse(PinChecker.isSavedPin(app));
    }

    @Test
    public void registeredCustomersAreKeptPerDevice() {
        assertFalse(PinChecker.isRegistered(app));
        PinChecker.addUgyfelAzonosito(app, "12345678");
        assertTrue(PinChecker.isRegistered(app));
        assertEquals(PinChecker.getEszkozAzonosito(app), PinChecker.getEszkozAzonosito(app));
        PinChecker.removeUgyfelAzonosito(app, "12345678");
        assertFalse(PinChecker.isRegistered(app));
    }

    @Test
    public void approvalCodesReadBackAndBadOnesAreRefused() {
        String url = new QRApprovalItem("AP123", "12345678", QRApprovalItem.QRApprovalItemType.APPROVE).generateURL();
        QRApprovalItem item = new QRApprovalItem(url);
        assertEquals(QRApprovalItem.QRApprovalItemType.APPROVE, item.getType());
        assertEquals("AP123", item.getCode());
        assertEquals("12345678", item.getOtpdirekt_id());

        // a scanned registration code reaches the item without its url part
        QRApprovalItem reg = new QRApprovalItem("tipus=REGISTRATION;azonosito=87654321;kod=R9", false);
        assertEquals(QRApprovalItem.QRApprovalItemType.REGISTRATION, reg.type);

        for (String bad : new String[] {"", "tipus=PAY;azonosito=1;kod=2", "tipus=APPROVE;kod=2"}) {
            try {
                new QRApprovalItem(bad, false);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
