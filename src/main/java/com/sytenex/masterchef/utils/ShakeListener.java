package com.sytenex.masterchef.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * The base project's shake listener, which also listens again after pause().
 */
public class ShakeListener extends com.zalsanor.baseprojectui.interfaces.ShakeListener {

	private final SensorManager sensorManager;

	public ShakeListener(Context context) {
		super(context);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void resume() {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}
}
