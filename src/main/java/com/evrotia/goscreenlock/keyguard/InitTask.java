/*
 * Runnable that, when run, sets the owning settings' saveReady field to true.
 */
package com.evrotia.goscreenlock.keyguard;

final class InitTask implements Runnable {
	final KeyguardSettings owner;

	InitTask(KeyguardSettings paramKeyguardSettings) {
		owner = paramKeyguardSettings;
	}

	public final void run() {
		owner.saveReady = true;
	}
}
