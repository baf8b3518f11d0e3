package hu.galneto.qr.client.camera.open;

import android.app.Activity;
import android.hardware.Camera;

public interface OpenCameraInterface {

	/**
	 * Opens a camera.
	 * @return handle to {@link Camera} that was opened
	 */
	Camera open();

	/**
	 * Rotation in degrees for the camera preview in the given activity.
	 */
	int getCameraDegrees(Activity activity);

}
