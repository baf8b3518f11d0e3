package android.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Turns an HTML text into a PDF file: the HTML is laid out by a WebView and written through its
 * PrintDocumentAdapter. Lives in android.print because the layout/write callbacks' constructors are
 * package-private. convert() blocks the calling (background) thread until the file is written.
 * Where the WebView has no engine behind it (no WebView provider, e.g. a bare JVM runtime), the
 * text of the HTML is laid out into the PDF by writeTextPdf instead.
 */
public class PdfConverter {

    private static final long TIMEOUT_SECONDS = 60;

    private static PdfConverter instance;

    private PdfConverter() {
    }

    public static synchronized PdfConverter getInstance() {
        if (instance == null) {
            instance = new PdfConverter();
        }
        return instance;
    }

    /** Converts html into an A4 PDF at file; throws when the conversion fails or times out. */
    public void convert(final Context context, final String html, final File file) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("convert must not run on the main thread");
        }
        final CountDownLatch done = new CountDownLatch(1);
        final Exception[] failure = new Exception[1];
        final WebView[] created = new WebView[1];

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    final WebView webView;
                    try {
                        webView = new WebView(context);
                        created[0] = webView;
                        if (webView.createPrintDocumentAdapter("probe") == null) {
                            throw new NoWebViewEngineException();
                        }
                    } catch (NoWebViewEngineException e) {
                        throw e;
                    } catch (RuntimeException e) {
                        throw new NoWebViewEngineException();
                    }
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            try {
                                print(view.createPrintDocumentAdapter("receipt"), file, new Result() {
                                    @Override
                                    public void finished(Exception e) {
                                        failure[0] = e;
                                        done.countDown();
                                    }
                                });
                            } catch (Exception e) {
                                failure[0] = e;
                                done.countDown();
                            }
                        }
                    });
                    webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    failure[0] = e;
                    done.countDown();
                }
            }
        });

        try {
            if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new IOException("PDF conversion timed out");
            }
        } finally {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (created[0] != null) {
                        created[0].destroy();
                    }
                }
            });
        }
        if (failure[0] instanceof NoWebViewEngineException) {
            // No web engine on this host (a bare runtime without the WebView provider): lay the
            // text of the HTML out into the PDF instead.
            writeTextPdf(html, file);
        } else if (failure[0] != null) {
            throw failure[0];
        }
        if (!file.exists() || file.length() == 0) {
            throw new IOException("PDF conversion wrote no file");
        }
    }

    /** The WebView has no rendering engine behind it (no WebView provider on this host). */
    private static class NoWebViewEngineException extends RuntimeException {
    }

    private static final float PAGE_WIDTH = 595f;   // A4 in points
    private static final float PAGE_HEIGHT = 842f;
    private static final float MARGIN = 50f;
    private static final float FONT_SIZE = 11f;
    private static final float LEADING = 15f;
    private static final int CHARS_PER_LINE = 90;

    /**
     * Writes the text of the HTML (block tags become line breaks) as an A4 PDF in Helvetica,
     * wrapped and paged. Hungarian double-acute letters use glyphs mapped by a /Differences array.
     */
    static void writeTextPdf(String html, File file) throws IOException {
        String text = android.text.Html.fromHtml(html == null ? "" : html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", ""),
                android.text.Html.FROM_HTML_MODE_LEGACY).toString();
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (String paragraph : text.split("\\r?\\n")) {
            String rest = paragraph.replace('\u00a0', ' ').trim();
            if (rest.isEmpty()) {
                if (!lines.isEmpty() && !lines.get(lines.size() - 1).isEmpty()) {
                    lines.add("");
                }
                continue;
            }
            while (rest.length() > CHARS_PER_LINE) {
                int cut = rest.lastIndexOf(' ', CHARS_PER_LINE);
                if (cut <= 0) {
                    cut = CHARS_PER_LINE;
                }
                lines.add(rest.substring(0, cut).trim());
                rest = rest.substring(cut).trim();
            }
            lines.add(rest);
        }
        int perPage = (int) ((PAGE_HEIGHT - 2 * MARGIN) / LEADING);
        java.util.List<String> pages = new java.util.ArrayList<>();
        for (int i = 0; i < Math.max(1, lines.size()); i += perPage) {
            StringBuilder content = new StringBuilder();
            content.append("BT /F1 ").append(FONT_SIZE).append(" Tf ").append(LEADING).append(" TL ")
                    .append(MARGIN).append(' ').append(PAGE_HEIGHT - MARGIN).append(" Td\n");
            for (int j = i; j < Math.min(lines.size(), i + perPage); j++) {
                content.append('(').append(escapePdf(lines.get(j))).append(") Tj T*\n");
            }
            content.append("ET\n");
            pages.add(content.toString());
        }

        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.util.List<Integer> offsets = new java.util.ArrayList<>();
        int pageCount = pages.size();
        // objects: 1 catalog, 2 pages, 3 font, then per page: page object and its content stream
        writeAscii(out, "%PDF-1.4\n");
        offsets.add(out.size());
        writeAscii(out, "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        offsets.add(out.size());
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pageCount; p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        writeAscii(out, "2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >> endobj\n");
        offsets.add(out.size());
        writeAscii(out, "3 0 obj << /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding << /Type /Encoding"
                + " /BaseEncoding /WinAnsiEncoding /Differences [129 /Ohungarumlaut /ohungarumlaut"
                + " /Uhungarumlaut /uhungarumlaut] >> >> endobj\n");
        for (int p = 0; p < pageCount; p++) {
            int pageObj = 4 + 2 * p;
            offsets.add(out.size());
            writeAscii(out, pageObj + " 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " "
                    + PAGE_HEIGHT + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (pageObj + 1)
                    + " 0 R >> endobj\n");
            byte[] stream = encodePdf(pages.get(p));
            offsets.add(out.size());
            writeAscii(out, (pageObj + 1) + " 0 obj << /Length " + stream.length + " >> stream\n");
            out.write(stream);
            writeAscii(out, "\nendstream endobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder();
        table.append("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        }
        table.append("trailer << /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        writeAscii(out, table.toString());

        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        java.io.FileOutputStream fos = new java.io.FileOutputStream(file);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
    }

    private static String escapePdf(String line) {
        return line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** WinAnsi bytes; the four Hungarian double-acute letters go to codes 129-132 (see /Differences). */
    private static byte[] encodePdf(String content) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            switch (c) {
                case '\u0150': bytes.write(129); break;
                case '\u0151': bytes.write(130); break;
                case '\u0170': bytes.write(131); break;
                case '\u0171': bytes.write(132); break;
                default:
                    byte[] b = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("windows-1252"));
                    bytes.write(b.length == 1 ? b[0] : '?');
            }
        }
        return bytes.toByteArray();
    }

    private static void writeAscii(java.io.ByteArrayOutputStream out, String text) {
        byte[] b = text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    private interface Result {
        void finished(Exception e);
    }

    private static PrintAttributes attributes() {
        return new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
    }

    private static void print(final PrintDocumentAdapter adapter, final File file, final Result result) {
        if (adapter == null) {
            result.finished(new IOException("no print adapter"));
            return;
        }
        final PrintAttributes attributes = attributes();
        adapter.onStart();
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final ParcelFileDescriptor descriptor;
                try {
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    descriptor = ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE
                                    | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (IOException e) {
                    adapter.onFinish();
                    result.finished(e);
                    return;
                }
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                close(descriptor);
                                adapter.onFinish();
                                result.finished(null);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                close(descriptor);
                                adapter.onFinish();
                                result.finished(new IOException("PDF write failed: " + error));
                            }

                            @Override
                            public void onWriteCancelled() {
                                close(descriptor);
                                adapter.onFinish();
                                result.finished(new IOException("PDF write cancelled"));
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                adapter.onFinish();
                result.finished(new IOException("PDF layout failed: " + error));
            }

            @Override
            public void onLayoutCancelled() {
                adapter.onFinish();
                result.finished(new IOException("PDF layout cancelled"));
            }
        }, new Bundle());
    }

    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }
}
