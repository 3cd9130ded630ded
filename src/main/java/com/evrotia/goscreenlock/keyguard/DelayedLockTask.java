/*
 * Runnable that, when run, asks AppContextHolder to show the lock screen for the holder and
 * context captured at construction.
 */
package com.evrotia.goscreenlock.keyguard;

import android.content.Context;

final class DelayedLockTask implements Runnable {
	final AppContextHolder owner;
	private final Context context;

	DelayedLockTask(AppContextHolder holder, Context context) {
		owner = holder;
		this.context = context;
	}

	public final void run() {
		AppContextHolder.showLockScreen(owner, context);
	}
}
