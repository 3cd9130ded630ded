/*
 * CountDownTimer for a PasswordView lockout with one-second ticks. Each tick writes the remaining
 * seconds into the label. At the end it re-enables entry and keyboard and resets the failure
 * count. Both callbacks do nothing once the view is destroyed.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.os.CountDownTimer;

import com.evrotia.goscreenlock.pro.R;

final class PasswordLockoutTimer extends CountDownTimer {

	final PasswordView passwordView;

	PasswordLockoutTimer(PasswordView passwordView, long millisInFuture) {
		super(millisInFuture, 1000L);
		this.passwordView = passwordView;
	}

	@Override
	public void onFinish() {
		if (!this.passwordView.destroyed) {
			this.passwordView.passwordEntry.setEnabled(true);
			this.passwordView.passwordLabel
					.setText(R.string.keyguard_password_enter_password_code);
			this.passwordView.keyboard.setEnabled(true);
			this.passwordView.failedAttempts = 0;
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (!this.passwordView.destroyed) {
			// Integer division truncates, so 29,600 ms remaining shows as 29 seconds.
			int secondsCountdown = (int) (millisUntilFinished / 1000);

			String message = this.passwordView
					.getContext()
					.getString(
							R.string.lockscreen_too_many_failed_attempts_countdown,
							secondsCountdown);
			this.passwordView.passwordLabel.setText(message);
		}
	}

}
