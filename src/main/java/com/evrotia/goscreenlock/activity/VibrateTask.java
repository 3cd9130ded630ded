/*
 * Timer task that vibrates for 200 ms and sleeps for the same time, holding the timer thread until
 * the buzz ends before logging.
 */
package com.evrotia.goscreenlock.activity;

import android.util.Log;

import java.util.TimerTask;

final class VibrateTask extends TimerTask {

	final LockScreenShakeActivity activity;

	VibrateTask(LockScreenShakeActivity paramLockScreenShakeActivity) {
		activity = paramLockScreenShakeActivity;
	}

	@Override
	public final void run() {
		try {
			activity.vibrator.vibrate(200L);
			Thread.sleep(200L);
			Log.d("Sensor", "Vibrate!!!!");
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

}
