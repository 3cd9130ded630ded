/*
 * Each run broadcasts the app's minute-tick action from the lock screen activity, for receivers
 * registered for that action.
 */
package com.evrotia.goscreenlock.activity;

import android.content.Intent;

final class TimeTickRunnable implements Runnable {
	final LockScreenActivity activity;

	TimeTickRunnable(LockScreenActivity lockScreenActivity) {
		activity = lockScreenActivity;
	}

	public final void run() {
		Intent intent = new Intent("com.evrotia.goscreenlock.time_minute_tick");
		activity.sendBroadcast(intent);
	}
}
