/*
 * Provides the OCR support for cheque scanning. It makes sure the Hungarian traineddata file
 * exists under TESS_DATA_PATH, either by gunzipping a bundled resource or by downloading and
 * gunzipping it, and then runs Tesseract on bitmaps. Both install paths write to
 * LANGUAGE_FILE_PATH and set the same success flag in the SETTINGS_FILE preferences.
 * recognizeString needs that file in place, because it starts a new engine from TESS_DATA_PATH on
 * every call.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.googlecode.tesseract.android.TessBaseAPI;

import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

import org.xml.sax.InputSource;

public class TesseractUtil {
	/**
	 * Passed to init, and also forms the data file name and the suffix of the preference key.
	 */
	private static final String LANGUAGE = "hun";
	private static final String LANGUAGE_FILE_END = ".traineddata";
	// Setting otpdirekt.tessdata: another folder holding hun.traineddata (e.g. the desktop's tesseract data).
	private static final String TESS_DATA_PATH = System.getProperty("otpdirekt.tessdata", "/mnt/sdcard/tesseract/tessdata");
	/**
	 * Full path Tesseract reads for the language; with the default folder it is
	 * /mnt/sdcard/tesseract/tessdata/hun.traineddata.
	 */
	private static final String LANGUAGE_FILE_PATH = TESS_DATA_PATH + "/"
			+ LANGUAGE + LANGUAGE_FILE_END;
	// whitelist
	private static final String HUN_CHARS = "A" + (char) 0x00C1 + "BC"
			+ "DE" + (char) 0x00C9 + "FGHI" + (char) 0x00CD + "JKLMNO"
			+ (char) 0x00D3 + (char) 0x00D6 + (char) 0x0150 + "PQRSTU"
			+ (char) 0x00DA + (char) 0x00DC + (char) 0x0170 + "VWXYZ"
			+ "a" + (char) 0x00E1 + "bcde"
			+ (char) 0x00E9 + "fghi" + (char) 0x00ED + "jklmno"
			+ (char) 0x00F3 + (char) 0x00F6 + (char) 0x0151 + "pqrstu"
			+ (char) 0x00FA + (char) 0x00FC + (char) 0x0171 + "vwxyz"
			+ "0123456789,.-";

	private static final String SETTINGS_FILE = "SETTINGS_FILE";

	/**
	 * The stored key is this prefix plus "_" plus LANGUAGE.
	 */
	private static final String SUCCESS_DOWNLOAD = "SUCCESDOWNLOADTESSDATA";

	/**
	 * Only checks that the file exists and never reads the preference flag. The result of
	 * unpackFile is discarded, so a failed unpack shows only as its stack trace.
	 */
	public static void tesseractIsAvailable(Context ctx) {
		EQLLogger.logError("tesseractIsAvailable!!");
		File recFile = new File(LANGUAGE_FILE_PATH);
		EQLLogger.logError("rfile: " + recFile);
		if (!recFile.exists()) {
			EQLLogger.logError("unpacking: " + recFile);
			unpackFile(ctx);
		}
	}

	public static boolean unpackFile(Context ctx) {
		InputStream res = null;
		GZIPInputStream inputgz = null;
		OutputStream os = null;
		try {
			EQLLogger.logError("UNZIPPING TESSERACT!");
			// Reads the bundled gzip copy named hun.traineddata.gx through ResourceUtil.
			res = ResourceUtil
							.getResource(LANGUAGE + LANGUAGE_FILE_END + ".gx");
			inputgz = new GZIPInputStream(res);
			File fold = new File(TESS_DATA_PATH);
			// Creates the folder and its parents if missing; the result is not checked, so a
			// failure surfaces when the output stream opens.
			fold.mkdirs();
			File zptmp = new File(LANGUAGE_FILE_PATH);
			zptmp.createNewFile();
			byte[] buffer = new byte[8192];
			int read = -1;
			os = new FileOutputStream(zptmp);
			while ((read = inputgz.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
			os.flush();
			os.close();
			inputgz.close();
			EQLLogger.logError("UNZIPPING ENDED!");
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(os);
			// os is non-null only once the output file was opened, so a partly written file is
			// removed, while an earlier failure leaves any existing file untouched.
			if (os != null) {
				new File(LANGUAGE_FILE_PATH).delete();
			}
			return false;
		} finally {
			// Runs on both paths; on success the streams were already closed above, and
			// closeQuietly ignores any error from closing them again.
			closeQuietly(os);
			closeQuietly(inputgz);
			closeQuietly(res);
		}
		// Reached only when no exception occurred.
		SharedPreferences settings = ctx.getSharedPreferences(SETTINGS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SUCCESS_DOWNLOAD + "_" + LANGUAGE, true);
		editor.commit();
		return true;
	}

	public static boolean downloadFile(Context ctx) {
		Log.e("Downloading file", "TESSERECT");
		InputStream input = null;
		BufferedInputStream bufis = null;
		OutputStream os = null;
		FileInputStream fis = null;
		GZIPInputStream inputgz = null;
		try {
			final URL url = new URL(
					"https://tesseract-ocr.googlecode.com/files/hun.traineddata.gz");
			URLConnection connection = url.openConnection();

			// This is -1 when the server sends no length; it is used only in the progress output.
			long fileLength = connection.getContentLength();
			// download the file
			input = connection.getInputStream();
			// getByteStream returns the stream passed in, so bufis reads the raw response bytes.
			InputSource ins = new InputSource(input);
			bufis = new BufferedInputStream(
					ins.getByteStream(), 8 * 1024);

			File fold = new File(TESS_DATA_PATH);
			fold.mkdirs();
			// The compressed download goes to a side file with a .zp suffix, so the real data file
			// is written only after the whole archive has arrived.
			File zptmp = new File(LANGUAGE_FILE_PATH + ".zp");
			zptmp.createNewFile();

			os = new FileOutputStream(zptmp);

			byte[] data = new byte[8192];
			long total = 0;
			int count = -1;
			while ((count = bufis.read(data)) != -1) {
				total += count;
				// publishing the progress....
				System.out.println("downloaded: " + total + "/" + fileLength);
				os.write(data, 0, count);
			}
			os.flush();
			os.close();
			bufis.close();

			// Second pass: decompresses the side file into the real data file, after which the
			// side file is deleted.
			fis = new FileInputStream(zptmp);
			inputgz = new GZIPInputStream(fis);
			total = 0;
			File rfile = new File(LANGUAGE_FILE_PATH);

			rfile.createNewFile();
			os = new FileOutputStream(rfile);
			while ((count = inputgz.read(data)) != -1) {
				total += count;
				System.out.println("unzipped: " + total);
				os.write(data, 0, count);
			}
			os.flush();
			os.close();
			inputgz.close();
			zptmp.delete();
		} catch (Exception e) {
			e.printStackTrace();
			// No flag is written on failure.
			return false;
		} finally {
			closeQuietly(os);
			closeQuietly(inputgz);
			closeQuietly(fis);
			closeQuietly(bufis);
			closeQuietly(input);
		}

		SharedPreferences settings = ctx.getSharedPreferences(SETTINGS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SUCCESS_DOWNLOAD + "_" + LANGUAGE, true);
		editor.commit();
		return true;
	}

	public static String recognizeString(Bitmap img) {
		return recognizeString(img, false, false);
	}

	/**
	 * allchar picks the whitelist and onechar the segmentation mode. A fresh engine is created and
	 * ended on each call, so calls share no state but each one pays the init cost.
	 */
	public static String recognizeString(Bitmap img, boolean allchar,
			boolean onechar) {
		TessBaseAPI baseApi = new TessBaseAPI();
		// DEBUG
		baseApi.setDebug(true);
		baseApi.init(TESS_DATA_PATH, LANGUAGE);

		if (onechar) {
			// Mode 5 when a single character is expected, mode 2 otherwise.
			baseApi.setPageSegMode(5);
		} else {
			baseApi.setPageSegMode(2);
		}

		baseApi.setVariable("tessedit_accuracyvspeed", "0");
		if (!allchar) {
			// Without allchar, only digits and the two angle brackets can be recognised.
			baseApi.setVariable("tessedit_char_whitelist", "<0123456789>");

		} else {
			baseApi.setVariable("tessedit_char_whitelist", HUN_CHARS);
		}

		// Sized from row bytes rather than width so that row padding fits; for example, 100 rows
		// of 400 bytes give a 40000-byte buffer.
		ByteBuffer buff = ByteBuffer.allocate(img.getHeight()
				* img.getRowBytes());
		img.copyPixelsToBuffer(buff);
		// Bytes per pixel come from row bytes divided by width; for example, a row 100 pixels wide
		// of 400 bytes gives 4.
		baseApi.setImage(buff.array(), img.getWidth(), img.getHeight(),
				img.getRowBytes() / img.getWidth(), img.getRowBytes());

		String recognizedText = baseApi.getUTF8Text();
		// Must come after getUTF8Text, since the engine is released here.
		baseApi.end();
		Log.d("TESSRES", recognizedText);
		return recognizedText;
	}

	/**
	 * Uses the digit-and-bracket whitelist with the single-character mode.
	 */
	public static String recognizeChar(Bitmap img2) {
		return recognizeString(img2, false, true);
	}

	/**
	 * Ignores null and swallows close errors, so it can be called on streams that were never
	 * opened or are already closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
