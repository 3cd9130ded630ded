/*
 * Background thread that waits half a second, then applies the lock on its holder and sets the
 * holder's locked flag; an interrupt only cuts the wait short.
 */
package com.evrotia.goscreenlock.keyguard;

final class DelayedUnlockThread extends Thread {
	final AppContextHolder owner;

	DelayedUnlockThread(AppContextHolder holder) {
		owner = holder;
	}

	public final void run() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		owner.applyLock(true);
		AppContextHolder.setLockedFlag(owner, true);
	}
}
