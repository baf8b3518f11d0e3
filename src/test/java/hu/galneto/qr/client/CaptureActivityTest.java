package hu.galneto.qr.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The QR scanner: the camera (Robolectric's) delivers preview frames, zxing reads the code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's SBApplication is not compiled yet
public class CaptureActivityTest {

    private CaptureActivity start() {
        CaptureActivityParams params = new CaptureActivityParams();
        params.setTitle("Beolvasás");
        params.setFinishesAtBackground(true);
        Intent intent = new Intent().putExtra(CaptureActivity.PARAMS_INTENT_STRING, params);
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        return c.get();
    }

    /** An NV21 frame of the camera's preview size with the QR code of text drawn in its middle. */
    private static byte[] frame(String text) throws Exception {
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        byte[] yuv = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(yuv, (byte) 0xff);
        if (text != null) {
            int side = Math.min(w, h) * 3 / 4;
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int x0 = (w - side) / 2, y0 = (h - side) / 2;
            for (int y = 0; y < side; y++)
                for (int x = 0; x < side; x++)
                    if (m.get(x, y))
                        yuv[(y0 + y) * w + x0 + x] = 0;
        }
        return yuv;
    }

    /** Lets the decode thread work and its answer reach the main thread. */
    private static void settle(Activity a) throws InterruptedException {
        for (int i = 0; i < 50 && !a.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void aFrameWithACodeReturnsItsText() throws Exception {
        CaptureActivity a = start();
        a.onPreviewFrame(frame("JOVAHAGYAS|TR000042"), null);
        settle(a);

        assertTrue(a.isFinishing());
        ShadowActivity s = shadowOf(a);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        assertEquals("JOVAHAGYAS|TR000042", s.getResultIntent().getStringExtra(CaptureActivity.SCAN_RESULT));
    }

    @Test
    public void framesWithoutACodeKeepTheScannerOpen() throws Exception {
        CaptureActivity a = start();
        a.onPreviewFrame(frame(null), null);
        settle(a);
        assertFalse(a.isFinishing());
    }

    @Test
    public void backCancelsAndThePinButtonAsksForThePinPage() {
        CaptureActivity a = start();
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        CaptureActivity b = start();
        findButton(b.getWindow().getDecorView(), "PIN").performClick();
        assertTrue(b.isFinishing());
        assertEquals(CaptureActivity.RESULT_ENTER_PIN, shadowOf(b).getResultCode());
    }

    @Test
    public void goingToTheBackgroundGivesTheScanUp() {
        CaptureActivityParams params = new CaptureActivityParams();
        params.setFinishesAtBackground(true);
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra(CaptureActivity.PARAMS_INTENT_STRING, params)).setup();
        c.pause().stop();
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
    }

    private static Button findButton(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText()))
            return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null)
                    return b;
            }
        return null;
    }
}
