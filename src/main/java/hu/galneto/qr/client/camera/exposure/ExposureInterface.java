/*
 * Strategy hook for applying or locking exposure on given camera parameters.
 */
package hu.galneto.qr.client.camera.exposure;

import android.hardware.Camera;

public interface ExposureInterface {
	void setExposure(Camera.Parameters parameters, boolean lock);

}
