/*
 * Renders a string as a QR code bitmap through ZXing and builds the default parameters for the QR
 * capture screen. generateQRCodeForBase64String encodes the text into a BitMatrix, and toBitmap
 * turns each set module black and every other module white.
 */
package hu.galneto.otpdirekt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.obbevex.otpdirekt.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import hu.galneto.qr.client.CaptureActivityParams;

public class QRUtil {

	public static final Bitmap generateQRCodeForBase64String(
			String base64String, int scale) {
		try {
			QRCodeWriter qrwriter = new QRCodeWriter();
			// scale is used as both width and height, so the bitmap is square; an encoding failure
			// is printed and null is returned, so callers have to handle null.
			BitMatrix bitMatrix = qrwriter.encode(base64String,
					BarcodeFormat.QR_CODE, scale, scale);
			Bitmap bitmapImage = toBitmap(bitMatrix);
			return bitmapImage;

		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}

	}

	public static Bitmap toBitmap(BitMatrix matrix) {
		int height = matrix.getHeight();
		int width = matrix.getWidth();
		int[] pixels = new int[width * height];

		int black = Color.rgb(0x00, 0x00, 0x00);
		int white = Color.rgb(0xFF, 0xFF, 0xFF);

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Pixels are stored row by row, so module (x, y) lands at index y*width+x; in a
				// matrix 100 wide, (3, 2) goes to index 203.
				pixels[y * width + x] = matrix.get(x, y) ? black : white;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height,
				Bitmap.Config.ARGB_8888);
		return bitmap;
	}

	public static CaptureActivityParams generateDefaultActivityParams(Context context) {
		CaptureActivityParams params = new CaptureActivityParams();
		params.setImageLampOn(R.drawable.lampa2);
		params.setImageLampOff(R.drawable.lampa);
		// The screen title comes from GUIUtil, with "Beolvasás" passed alongside the key.
		params.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrtoken.qrcode.title", "Beolvasás"));
		params.setHelperImage(R.drawable.qr_feher);					
		params.setFoundHelperImage(R.drawable.qr_zold);
		params.setBack(R.drawable.nyil);
		// Whether orientation is locked to portrait follows the isMobile boolean resource.
		params.setOrientationOnlyPortrait(context.getResources().getBoolean(R.bool.isMobile));
		params.setFinishesAtBackground(true);
		// One specific device model additionally has its orientation fixed at 0.
		if("GT-S5360".equals(Build.MODEL)){
			params.setOrientationOnly0(true);
		}
		return params;
	}

}
