/*
 * Opens the default camera through the old Camera API and always reports a fixed 90-degree display
 * rotation.
 */
package hu.galneto.qr.client.camera.open;

import android.app.Activity;
import android.hardware.Camera;

/**
 * 
 *         基本的旧版相机打开类
 * 
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

	@Override
	public Camera open() {
		return Camera.open();
	}

	@Override
	public int getCameraDegrees(Activity activity) {
		return 90;
	}
}
