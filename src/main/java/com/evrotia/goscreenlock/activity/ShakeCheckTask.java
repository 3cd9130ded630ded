/*
 * Timer task that runs one check on the activity's shake detector each time it fires, on the
 * timer's thread.
 */
package com.evrotia.goscreenlock.activity;

import java.util.TimerTask;

final class ShakeCheckTask extends TimerTask {

	final LockScreenShakeActivity activity;

	ShakeCheckTask(LockScreenShakeActivity paramLockScreenShakeActivity) {
		activity = paramLockScreenShakeActivity;
	}

	@Override
	public final void run() {
		activity.shakeDetector.check();
	}

}
