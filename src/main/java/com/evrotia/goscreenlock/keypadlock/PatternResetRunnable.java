/*
 * Runnable posted after a wrong pattern; it clears the drawn pattern unless the view has been
 * released.
 */
package com.evrotia.goscreenlock.keypadlock;

final class PatternResetRunnable implements Runnable {

	final PatternUnlockView view;

	PatternResetRunnable(PatternUnlockView view) {
		this.view = view;
	}

	public void run() {
		if (!this.view.destroyed)
			this.view.patternView.clearPattern();
	}

}
