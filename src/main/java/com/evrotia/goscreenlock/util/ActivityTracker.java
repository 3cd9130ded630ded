package com.evrotia.goscreenlock.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the lock activity that was paused without being unlocked (e.g. by the screen going
 * off), so that SCREEN_ON can bring it back.
 */
public final class ActivityTracker {

	private static WeakReference<Activity> pausedLocker = null;

	/** The lock activity is in front again. */
	public static synchronized void markResumed() {
		pausedLocker = null;
	}

	public static synchronized void markPaused(Activity activity) {
		pausedLocker = new WeakReference<Activity>(activity);
	}

	/** The lock view was released (unlocked or closed): nothing is left to bring back. */
	public static synchronized void resetTracking() {
		pausedLocker = null;
	}

	/**
	 * True while a paused lock activity is still open, not finishing.
	 */
	public static synchronized boolean isLockerActive() {
		Activity activity = pausedLocker != null ? pausedLocker.get() : null;
		return activity != null && !activity.isFinishing();
	}
}
