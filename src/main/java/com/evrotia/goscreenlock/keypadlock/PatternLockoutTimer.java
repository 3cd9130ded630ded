/*
 * CountDownTimer for the pattern lockout. Each one-second tick writes the remaining seconds into
 * the view's status. The finish re-enables the pattern view, restores the instruction text, zeroes
 * the failure count and sets LockStore.lockMode to 0. Both callbacks act only while the view still
 * holds a timer, which release nulls.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.os.CountDownTimer;

import com.evrotia.goscreenlock.pro.R;

final class PatternLockoutTimer extends CountDownTimer {

	final PatternUnlockView view;

	PatternLockoutTimer(PatternUnlockView view, long millisInFuture) {
		super(millisInFuture, 1000L);
		this.view = view;
	}

	@Override
	public void onFinish() {
		if (this.view.lockoutTimer != null) {
			this.view.patternView.setEnabled(true);
			this.view.statusMessage = this.view
					.getContext()
					.getString(R.string.lockscreen_pattern_instructions);
			this.view.updateStatus();
			this.view.failedAttempts = 0;
			LockStore.lockMode = 0;
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (this.view.lockoutTimer != null) {
			int secondsCountdown = (int) (millisUntilFinished / 1000);
			this.view.statusMessage = this
					.view
					.getContext()
					.getString(
							R.string.lockscreen_too_many_failed_attempts_countdown,
							secondsCountdown);
			this.view.updateStatus();
		}
	}

}
