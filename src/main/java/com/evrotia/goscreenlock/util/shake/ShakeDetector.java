package com.evrotia.goscreenlock.util.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer and reports shakes. A shake starts when the acceleration beyond gravity
 * reaches MOVE_THRESHOLD and ends once it has stayed below that for QUIET_NANOS; it is then reported
 * with its peak.
 */
public final class ShakeDetector implements SensorEventListener {

	static final float MOVE_THRESHOLD = 1.0f;
	static final long QUIET_NANOS = 200000000L;

	private final SensorManager sensorManager;
	private final Sensor accelerometer;
	private final ShakeListener listener;
	/** Sensor rate, a SensorManager.SENSOR_DELAY_* value. */
	private final int rate;

	private boolean listening = false;
	private boolean shaking = false;
	private float peak = 0;
	private long lastMoveTime = 0;

	public ShakeDetector(Context context, ShakeListener listener, int rate) {
		this.listener = listener;
		this.rate = rate;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
	}

	public synchronized void start() {
		if (!listening && accelerometer != null) {
			shaking = false;
			listening = sensorManager.registerListener(this, accelerometer, rate);
		}
	}

	public synchronized void stop() {
		if (listening) {
			sensorManager.unregisterListener(this);
			listening = false;
		}
		shaking = false;
	}

	/**
	 * Listens again if the detector was stopped, e.g. while feedback for the last shake played.
	 */
	public void check() {
		start();
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float strength = Math.abs((float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
		boolean started = false;
		boolean ended = false;
		float shakePeak = 0;
		synchronized (this) {
			if (!listening) {
				return;
			}
			if (strength >= MOVE_THRESHOLD) {
				if (!shaking) {
					shaking = true;
					started = true;
					peak = 0;
				}
				peak = Math.max(peak, strength);
				lastMoveTime = event.timestamp;
			} else if (shaking && event.timestamp - lastMoveTime >= QUIET_NANOS) {
				shaking = false;
				ended = true;
				shakePeak = peak;
			}
		}
		if (started) {
			listener.onShakeStart();
		}
		if (ended) {
			listener.onShake(shakePeak);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
