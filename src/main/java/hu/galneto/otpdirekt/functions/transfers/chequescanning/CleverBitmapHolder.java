/*
 * Wraps an encoded image, given as bytes or a file path, and hands out rectangular sections as a
 * Bitmap or as byte[][] through ImageUtil. From API 10 it uses a BitmapRegionDecoder so only
 * requested regions are decoded. If creating the decoder throws IOException, or on older versions,
 * the whole image is decoded into bitmap. Every accessor checks bitmap first and otherwise uses
 * the decoder.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;

import java.io.IOException;

public class CleverBitmapHolder {

	@SuppressLint("NewApi")
	private static class BitmapRegionDecoderHolder {
		public BitmapRegionDecoder decoder;
		private BitmapFactory.Options options = new BitmapFactory.Options();

		public Bitmap decodeRegion(Rect rect) {

			return decoder.decodeRegion(rect, options);

		}

	}

	@SuppressLint("NewApi")
	public CleverBitmapHolder(byte[] array) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {

				decoderHolder = new BitmapRegionDecoderHolder();
				// With isShareable true the decoder may keep a reference to the array, so callers
				// should not change it afterwards.
				decoderHolder.decoder = BitmapRegionDecoder.newInstance(array,
						0, array.length, true);

			} catch (IOException e) {

				e.printStackTrace();
				decoderHolder = null;
				// Whole-image fallback; a null result means the data cannot be decoded, reported
				// as IllegalArgumentException with the IOException as cause.
				bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
				if (bitmap == null) {
					throw new IllegalArgumentException("Image cannot be decoded", e);
				}
			}
		} else {
			bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
		}
	}

	@SuppressLint("NewApi")
	public CleverBitmapHolder(String path) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {

				decoderHolder = new BitmapRegionDecoderHolder();
				decoderHolder.decoder = BitmapRegionDecoder.newInstance(path,
						true);

			} catch (IOException e) {

				e.printStackTrace();
				decoderHolder = null;
				bitmap = BitmapFactory.decodeFile(path);
				if (bitmap == null) {
					throw new IllegalArgumentException("Image cannot be decoded", e);
				}
			}
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}
	}

	public int getWidth() {
		return bitmap != null ? bitmap.getWidth() : decoderHolder.decoder
				.getWidth();
	}

	public int getHeight() {
		return bitmap != null ? bitmap.getHeight() : decoderHolder.decoder
				.getHeight();
	}

	public Bitmap getBmpSectionRealBitmap(Rect rect) {
		return bitmap != null ? ImageUtil.getBitmapFromBMPRealBitmap(bitmap,
				rect) : decoderHolder.decodeRegion(rect);
	}

	public byte[][] getBitmapSection(Rect rect) {
		if (bitmap != null) {
			return ImageUtil.getBitmapFromBMP(bitmap, rect);
		} else {
			// The decoded region is its own image, so it is converted from origin 0,0. The
			// temporary bitmap is recycled once its bytes are copied.
			Bitmap bmp = decoderHolder.decodeRegion(rect);
			byte[][] ret;

			ret = ImageUtil.getBitmapFromBMP(bmp, new Rect(0, 0, rect.width(),
					rect.height()));
			bmp.recycle();
			return ret;
		}

	}

	/**
	 * Frees whichever backing is in use; the holder cannot serve sections afterwards.
	 */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		} else {
			decoderHolder.decoder.recycle();
		}
	}

	/**
	 * A non-null bitmap marks whole-image mode, which the accessors test before using
	 * decoderHolder.
	 */
	Bitmap bitmap;

	BitmapRegionDecoderHolder decoderHolder;
}
