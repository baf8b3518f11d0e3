/*
 * Listens to the light sensor and turns the camera torch and the lamp button on when it is dark
 * and off when it is bright. start stores the camera manager to drive and registers the listener,
 * setLampButton supplies the button, and stop unregisters the listener. Readings are ignored until
 * both the camera manager and the button are set.
 */
package hu.galneto.qr.client;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import hu.galneto.qr.client.camera.CameraManager;

/**
 * Detects ambient light and switches on the front light when very dark, and off
 * again when sufficiently light.
 */
final class AmbientLightManager implements SensorEventListener {

	/**
	 * The two thresholds leave a gap. A reading between 45 and 450 lux, such as 100, leaves the
	 * torch as it was, so it does not flicker near a single cut-off.
	 */
	private static final float TOO_DARK_LUX = 45.0f;
	private static final float BRIGHT_ENOUGH_LUX = 450.0f;

	private final Context context;
	private CameraManager cameraManager;
	private LampButton lampButton;
	private Sensor lightSensor;

	AmbientLightManager(Context context) {
		this.context = context;
	}

	void start(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
		PreferenceManager.getDefaultSharedPreferences(context);
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		// Without a light sensor no listener is registered, and stop then does nothing.
		if (lightSensor != null) {
			sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	void stop() {
		if (lightSensor != null) {
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(this);
			cameraManager = null;
			lightSensor = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// For a light sensor, values[0] is the illuminance in lux.
		float ambientLightLux = sensorEvent.values[0];
		if (cameraManager != null && lampButton != null) {
			
			if (ambientLightLux <= TOO_DARK_LUX) {
				cameraManager.setTorch(true);
				lampButton.changeState(true);
			} else if (ambientLightLux >= BRIGHT_ENOUGH_LUX) {
				cameraManager.setTorch(false);
				lampButton.changeState(false);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// do nothing
	}

	public void setLampButton(LampButton lampButton) {
		this.lampButton = lampButton;
	}

}
