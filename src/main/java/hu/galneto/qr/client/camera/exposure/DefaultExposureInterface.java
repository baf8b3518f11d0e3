/*
 * Exposure strategy that leaves the camera parameters unchanged, whatever the lock flag.
 */
package hu.galneto.qr.client.camera.exposure;

import android.hardware.Camera;

public final class DefaultExposureInterface implements ExposureInterface {

	@Override
	public void setExposure(Camera.Parameters parameters, boolean lock) {
		// Do nothing
	}
	
}
