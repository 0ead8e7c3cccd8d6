/*
 * Accelerometer listener that turns readings into shake callbacks: the constructor registers it,
 * pause and resume unregister and register it again, and onSensorChanged compares each reading
 * with gravity. Shakes within a second of the last are dropped.
 */
package com.sytenex.masterchef.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the device is shaken (the accelerometer, gravity removed, goes past a
 * threshold). Listens from construction until pause().
 */
public class ShakeListener implements SensorEventListener {

	private static final float SHAKE_THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
	private static final long MIN_INTERVAL_MS = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakeListener listener;
	private long lastShake;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		resume();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void resume() {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void pause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// At rest the reading's length is about g, so force is near 0; the threshold needs 2.5 g
		// beyond that.
		double force = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
		long now = System.currentTimeMillis();
		// lastShake starts at 0, so the first strong reading passes the interval check; it is also
		// set when no listener is attached.
		if (force > SHAKE_THRESHOLD && now - lastShake > MIN_INTERVAL_MS) {
			lastShake = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
