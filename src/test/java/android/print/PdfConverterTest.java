package android.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Receipts are turned from HTML into PDF files (PdfCreateAsyncTask calls this off the main thread). */
@RunWith(RobolectricTestRunner.class)
public class PdfConverterTest {

    private static String convert(final Context context, final String html, final File file) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<?> future = executor.submit(() -> {
                PdfConverter.getInstance().convert(context, html, file);
                return null;
            });
            while (!future.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            future.get();
        } finally {
            executor.shutdownNow();
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void receiptHtmlBecomesPdfWithItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "receipts/123.pdf");
        String pdf = convert(context, "<html><head><style>td{color:red}</style></head><body><h1>Belföldi átutalás</h1>"
                + "<table><tr><td>Összeg</td><td>1 000 Ft</td></tr><tr><td>Közlemény</td><td>Lakbér (ő, ű)</td></tr>"
                + "</table></body></html>", file);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.trim().endsWith("%%EOF"));
        assertTrue(pdf.contains("Belf\u00f6ldi \u00e1tutal\u00e1s"));
        assertTrue(pdf.contains("Lakb\u00e9r \\(\u0082, \u0084\\)"));
        assertTrue("style text is not printed", !pdf.contains("color:red"));
    }

    @Test
    public void longReceiptIsPaged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = 0; i < 120; i++) {
            html.append("<p>Sor ").append(i).append("</p>");
        }
        String pdf = convert(context, html.append("</body></html>").toString(), new File(context.getCacheDir(), "long.pdf"));
        assertTrue(pdf.contains("/Count 5 "));
        assertEquals(5, pdf.split("/Type /Page /Parent").length - 1);
    }

    @Test
    public void convertRefusesTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try {
            PdfConverter.getInstance().convert(context, "<p>x</p>", new File(context.getCacheDir(), "x.pdf"));
            fail("the main thread would deadlock waiting for itself");
        } catch (IllegalStateException expected) {
            // the WebView must be driven from the main thread while the caller waits
        }
    }
}
