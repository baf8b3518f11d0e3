package hu.galneto.otpdirekt.server.device;

import java.io.File;

/**
 * Cheque scanning: points TesseractUtil's setting otpdirekt.tessdata (the phone's unpacked
 * /mnt/sdcard/tesseract/tessdata) at this machine's tesseract data, Debian's tesseract-ocr-hun
 * (/usr/share/tesseract-ocr/VERSION/tessdata/hun.traineddata).
 */
public final class Tessdata {

    private Tessdata() {
    }

    public static void point() {
        File[] versions = new File("/usr/share/tesseract-ocr").listFiles();
        for (File version : versions == null ? new File[0] : versions) {
            if (new File(version, "tessdata/hun.traineddata").isFile()) {
                System.setProperty("otpdirekt.tessdata", new File(version, "tessdata").getPath());
            }
        }
    }
}
