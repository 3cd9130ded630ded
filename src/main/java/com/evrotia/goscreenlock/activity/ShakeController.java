package com.evrotia.goscreenlock.activity;

import android.hardware.SensorManager;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.util.shake.ShakeDetector;
import com.evrotia.goscreenlock.util.shake.ShakeListener;

/**
 * Shake unlock on the lock screen: while the screen is resumed and shake unlock is on, a shake at
 * least as strong as the calibrated effort unlocks it, the way the emergency unlock does.
 */
final class ShakeController implements ShakeListener {

	private final LockScreenActivity activity;
	// The same rate as the calibration screen, so strengths compare alike.
	private final ShakeDetector detector;

	ShakeController(LockScreenActivity activity) {
		this.activity = activity;
		detector = new ShakeDetector(activity.getApplicationContext(), this, SensorManager.SENSOR_DELAY_FASTEST);
	}

	final void resume() {
		if (KeyguardSettings.getInstance().isShakeUnlock()) {
			detector.start();
		}
	}

	final void pause() {
		detector.stop();
	}

	final void release() {
		detector.stop();
	}

	public final void onShakeStart() {
	}

	public final void onShake(float strength) {
		if (KeyguardSettings.getInstance().isShakeUnlock()
				&& strength >= KeyguardSettings.getInstance().getShakeEffort()) {
			detector.stop();
			activity.onStateChanged(null);
		}
	}
}
