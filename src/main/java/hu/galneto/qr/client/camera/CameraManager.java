package hu.galneto.qr.client.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import hu.galneto.qr.client.camera.exposure.DefaultExposureInterface;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera (legacy API), runs its preview on a surface, hands preview frames (NV21)
 * to a callback and switches the torch.
 */
public final class CameraManager {

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private boolean torch;

	public CameraManager(Context context) {
		this.context = context;
	}

	/** Opens the camera; holder may be null (no preview surface, frames still come). */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null)
				throw new IOException("no back-facing camera");
			Camera.Parameters parameters = camera.getParameters();
			new DefaultExposureInterface().setExposure(parameters, false);
			try {
				camera.setParameters(parameters);
			} catch (RuntimeException e) {
				// the device refused the exposure settings; the defaults stay
			}
			camera.setDisplayOrientation(90);
		}
		if (holder != null)
			camera.setPreviewDisplay(holder);
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			torch = false;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** Every preview frame goes to the callback until stopPreview. */
	public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
		if (camera != null)
			camera.setPreviewCallback(callback);
	}

	/** Size of the preview frames (width, height), or null when the camera is closed. */
	public synchronized Camera.Size getPreviewSize() {
		return camera == null ? null : camera.getParameters().getPreviewSize();
	}

	public synchronized boolean isTorchOn() {
		return torch;
	}

	/** Switches the flash light on or off when the camera has one. */
	public synchronized void setTorch(boolean newSetting) {
		if (camera == null || newSetting == torch)
			return;
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		String mode = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		if (modes != null && !modes.contains(mode))
			return;
		parameters.setFlashMode(mode);
		try {
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			return;
		}
		torch = newSetting;
	}
}
