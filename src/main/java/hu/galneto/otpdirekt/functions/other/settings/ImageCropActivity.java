package hu.galneto.otpdirekt.functions.other.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import hu.galneto.otpdirekt.util.GUIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a profile picture from the gallery (extra ACTION = action-gallery) or the camera
 * (action-camera), crops its centre square, scales it to at most MAX_SIZE pixels and stores it as
 * a JPEG in the app's files. Returns RESULT_OK with image-path, RESULT_CANCELED when the user
 * backs out, or RESULT_ERROR with error_msg.
 */
public class ImageCropActivity extends Activity {

	public static final String ACTION = "ACTION";
	public static final String ACTION_GALLERY = "action-gallery";
	public static final String ACTION_CAMERA = "action-camera";
	public static final String IMAGE_PATH = "image-path";
	public static final String ERROR_MSG = "error_msg";
	public static final int RESULT_ERROR = RESULT_FIRST_USER;
	public static final int MAX_SIZE = 512;

	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			return; // the picker is already open
		String action = getIntent().getStringExtra(ACTION);
		Intent intent;
		int request;
		if (ACTION_GALLERY.equals(action)) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			request = REQUEST_GALLERY;
		} else if (ACTION_CAMERA.equals(action)) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			request = REQUEST_CAMERA;
		} else {
			error(GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.imageError", "A kép nem olvasható be."));
			return;
		}
		try {
			startActivityForResult(intent, request);
		} catch (ActivityNotFoundException e) {
			error(GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.noImageApp", "Nincs a képet szolgáltató alkalmazás a készüléken."));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Bitmap picture = null;
		try {
			if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
				picture = load(data.getData());
			} else if (requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null) {
				// without EXTRA_OUTPUT the camera returns a small picture in "data"
				picture = (Bitmap) data.getExtras().get("data");
			}
		} catch (IOException e) {
			picture = null;
		}
		if (picture == null) {
			error(GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.imageError", "A kép nem olvasható be."));
			return;
		}
		try {
			File file = save(crop(picture));
			Intent result = new Intent();
			result.putExtra(IMAGE_PATH, file.getAbsolutePath());
			setResult(RESULT_OK, result);
			finish();
		} catch (IOException e) {
			error(GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.imageSaveError", "A kép nem menthető."));
		}
	}

	private Bitmap load(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null)
			return null;
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/** The centre square of the picture, at most MAX_SIZE pixels wide. */
	static Bitmap crop(Bitmap picture) {
		int side = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
		if (side > MAX_SIZE)
			square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
		return square;
	}

	private File save(Bitmap picture) throws IOException {
		File file = new File(getFilesDir(), "profile_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!picture.compress(Bitmap.CompressFormat.JPEG, 90, out))
				throw new IOException("cannot write " + file);
		} finally {
			out.close();
		}
		return file;
	}

	private void error(String message) {
		Intent result = new Intent();
		result.putExtra(ERROR_MSG, message);
		setResult(RESULT_ERROR, result);
		finish();
	}
}
