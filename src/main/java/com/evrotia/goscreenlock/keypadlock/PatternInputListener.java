/*
 * Receives patterns drawn on a PatternUnlockView's LockPatternView and checks them with LockStore.
 * A match shows the correct display mode, clears the status and calls onUnlock. A miss shows the
 * wrong mode. It then either posts a clear after two seconds or, at five counted failures, starts
 * the lockout timer.
 */
package com.evrotia.goscreenlock.keypadlock;

import com.evrotia.goscreenlock.pro.R;

import java.util.List;

final class PatternInputListener implements LockListener {

	final PatternUnlockView view;

	private PatternInputListener(PatternUnlockView view) {
		this.view = view;
	}

	PatternInputListener(PatternUnlockView view, byte param) {
		this(view);
	}

	@Override
	public void onPatternDrawn(List list) {
		if (!this.view.destroyed) {
			if (LockStore.matchesGesture(list)) {
				LockStore.lockMode = 0;
				this.view.patternView
						.setDisplayMode(CheckResult.Correct);
				view.statusMessage = "";
				this.view.updateStatus();
				this.view.callback
						.onUnlock();
			} else {
				this.view.patternView
						.setDisplayMode(CheckResult.Wrong);
				// very short patterns do not count as failed attempts
				if (list.size() >= 3) {
					this.view.failedAttempts = this.view.failedAttempts + 1;
				}
				if (this.view.failedAttempts >= 5) {
					long deadline = LockStore.setUnlockDeadline();
					this.view.startLockoutTimer(deadline);
				} else {
					this.view.statusMessage = this
							.view
							.getContext()
							.getString(R.string.lockscreen_pattern_wrong);
					this.view.updateStatus();
					this.view.patternView.postDelayed(
							this.view.clearPatternRunnable, 2000L);
				}
			}
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onReset() {
		// Cancelling the pending clear keeps an earlier miss's delayed runnable from wiping a
		// newly started pattern.
		if (!this.view.destroyed)
			this.view.patternView
					.removeCallbacks(this.view.clearPatternRunnable);
	}

}
