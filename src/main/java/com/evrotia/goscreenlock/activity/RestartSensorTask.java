/*
 * Restarts the shake guide animation from the beginning by stopping it and then starting it again.
 */
package com.evrotia.goscreenlock.activity;

final class RestartSensorTask implements Runnable {

	final LockScreenShakeActivity activity;

	RestartSensorTask(LockScreenShakeActivity paramLockScreenShakeActivity) {
		activity = paramLockScreenShakeActivity;
	}

	@Override
	public final void run() {
		activity.guideAnimation.stop();
		activity.guideAnimation.start();
	}

}
