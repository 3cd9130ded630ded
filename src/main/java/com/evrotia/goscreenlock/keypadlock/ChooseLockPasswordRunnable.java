/*
 * Runnable that applies its stored LockPasswordStage to a ChooseLockPassword when it runs, and
 * skips the change once that screen's destroyed flag is set.
 */
package com.evrotia.goscreenlock.keypadlock;

final class ChooseLockPasswordRunnable implements Runnable {

	final ChooseLockPassword password;

	private final LockPasswordStage stage;

	ChooseLockPasswordRunnable(ChooseLockPassword password,
			LockPasswordStage stage) {
		this.password = password;
		this.stage = stage;
	}

	public void run() {
		if (!this.password.destroyed)
			this.password.setStage(this.stage);
	}
}
