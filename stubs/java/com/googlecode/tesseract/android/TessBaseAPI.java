// Stand-in for TessBaseAPI of tesseract-android-tools/tess-two (its native code does not load on this JVM): the members
// TesseractUtil calls, handed on to the system's libtesseract (Debian: tesseract-ocr, tesseract-ocr-hun) through tess4j's
// JNA binding (tess4j bundles Windows libraries only, so JNA loads the system's libtesseract.so.5 on any CPU).
package com.googlecode.tesseract.android;

import com.sun.jna.Pointer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

public class TessBaseAPI {
    /**
     * Modes as the callers number them (the API's first, Tesseract 3.00 numbering: 0 auto, 1 column, 2 block, 3 line,
     * 4 word, 5 character), in Tesseract 5's numbers. Tesseract 5's character mode drops some characters that it reads
     * well as a one-character word, so a character is read as a word.
     */
    private static final int SINGLE_CHAR = 5;
    private static final int[] PAGE_SEG_MODES = {
            ITessAPI.TessPageSegMode.PSM_AUTO, ITessAPI.TessPageSegMode.PSM_SINGLE_COLUMN,
            ITessAPI.TessPageSegMode.PSM_SINGLE_BLOCK, ITessAPI.TessPageSegMode.PSM_SINGLE_LINE,
            ITessAPI.TessPageSegMode.PSM_SINGLE_WORD, ITessAPI.TessPageSegMode.PSM_SINGLE_WORD};

    private final TessAPI api = TessAPI.INSTANCE;
    private final Map<String, String> variables = new LinkedHashMap<>();
    private String datapath;
    private String language;
    private int pageSegMode = 2;
    private ByteBuffer image;
    private int width, height, bytesPerPixel, bytesPerLine;

    /** The library's own log switch: the engine prints nothing either way. */
    public void setDebug(boolean enabled) {
    }

    /** datapath: the folder of LANGUAGE.traineddata. The engine starts when the text is read (see getUTF8Text). */
    public boolean init(String datapath, String language) {
        this.datapath = datapath;
        this.language = language;
        return new File(datapath, language + ".traineddata").isFile();
    }

    public void setPageSegMode(int mode) {
        pageSegMode = mode;
    }

    public boolean setVariable(String var, String value) {
        variables.put(var, value);
        return true;
    }

    public void setImage(byte[] imagedata, int width, int height, int bpp, int bpl) {
        image = ByteBuffer.allocateDirect(imagedata.length);
        image.put(imagedata).flip();
        this.width = width;
        this.height = height;
        bytesPerPixel = bpp;
        bytesPerLine = bpl;
    }

    /**
     * The system's models stand in for the app's own: Debian's Hungarian model has no '<' and '>', which the cheques'
     * code lines are made of and which the app reads one character at a time, so single characters are read with the
     * English model (tesseract-ocr-eng, part of tesseract-ocr), other text with the language asked for. A whitelist
     * keeps the gaps between words, as in Tesseract 3 (Tesseract 5 counts the space as a character).
     */
    public String getUTF8Text() {
        boolean oneChar = pageSegMode == SINGLE_CHAR;
        ITessAPI.TessBaseAPI handle = api.TessBaseAPICreate();
        try {
            if (api.TessBaseAPIInit3(handle, datapath, oneChar ? "eng" : language) != 0) {
                return null;
            }
            api.TessBaseAPISetPageSegMode(handle, PAGE_SEG_MODES[pageSegMode]);
            for (Map.Entry<String, String> variable : variables.entrySet()) {
                boolean whitelist = variable.getKey().equals("tessedit_char_whitelist") && !oneChar;
                api.TessBaseAPISetVariable(handle, variable.getKey(), variable.getValue() + (whitelist ? " " : ""));
            }
            api.TessBaseAPISetImage(handle, image, width, height, bytesPerPixel, bytesPerLine);
            Pointer text = api.TessBaseAPIGetUTF8Text(handle);
            if (text == null) {
                return null;
            }
            String result = text.getString(0, "UTF-8");
            api.TessDeleteText(text);
            return result;
        } finally {
            api.TessBaseAPIEnd(handle);
            api.TessBaseAPIDelete(handle);
        }
    }

    public void end() {
        image = null;
    }
}
