/*
 * Counts down a gesture lockout in one-second ticks and writes the seconds left into the hint
 * text. When it ends, it re-enables the gesture view, restores the unlock hint and calls
 * ConfirmLockGesture.finishLockout. Both callbacks do nothing once the activity's countdownTimer
 * is null.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.os.CountDownTimer;

import com.evrotia.goscreenlock.pro.R;

final class GestureLockoutTimer extends CountDownTimer
{
	final ConfirmLockGesture gesture;

	GestureLockoutTimer(ConfirmLockGesture confirmGesture, long millisInFuture)
	{
		super(millisInFuture, 1000L);
		gesture = confirmGesture;
	}

	@Override
	public final void onFinish()
	{
		if (gesture.countdownTimer != null)
		{
			gesture.gestureView.setEnabled(true);
			gesture.hintText.setText(gesture.getString(R.string.gesture_unlock));
			ConfirmLockGesture.finishLockout(gesture);
		}
	}

	@Override
	public final void onTick(long millisUntilFinished)
	{
		if (gesture.countdownTimer != null)
		{
			// Truncating division, so 4,999 ms left shows 4.
			int secondsRemaining = (int) (millisUntilFinished / 1000L);
			gesture.hintText.setText(gesture.getString(R.string.lockscreen_too_many_failed_attempts_countdown, Integer.valueOf(secondsRemaining)));
		}
	}

}
